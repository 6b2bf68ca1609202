/*
 * Serializable bean holding a product's pricing: a productsheet reference, list price, product
 * cost, unit price and three tax percentages. Every value is stored as a String, so callers must
 * parse a value before doing arithmetic on it. Any field left unset stays null.
 */
package com.caltavik.lingdangcrm.model.so;

import java.io.Serializable;

public class ReturnValueBean  implements Serializable {
	
	private String productsheet;//": "body.cpmc",
    /**
     * Numbers are kept as text. For example, Double.parseDouble("100000") gives 100000.0, while
     * parsing a null field throws NullPointerException.
     */
    private String listprice;//": "100000",
    private String productcost;//": "50000",
    private String unit_price;//": "100000",
    /**
     * Percentage kept as text such as "0". The three tax fields are set independently, and no
     * setter links them.
     */
    private String tax1_percent;//": "0",
    private String tax2_percent;//": "0",
    private String tax3_percent;//": "0",

	public String getProductsheet() {
		return productsheet;
	}
	public void setProductsheet(String productsheet) {
		this.productsheet = productsheet;
	}
	public String getListprice() {
		return listprice;
	}
	public void setListprice(String listprice) {
		this.listprice = listprice;
	}
	public String getProductcost() {
		return productcost;
	}
	public void setProductcost(String productcost) {
		this.productcost = productcost;
	}
	public String getUnit_price() {
		return unit_price;
	}
	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}
	public String getTax1_percent() {
		return tax1_percent;
	}
	public void setTax1_percent(String tax1_percent) {
		this.tax1_percent = tax1_percent;
	}
	public String getTax2_percent() {
		return tax2_percent;
	}
	public void setTax2_percent(String tax2_percent) {
		this.tax2_percent = tax2_percent;
	}
	public String getTax3_percent() {
		return tax3_percent;
	}
	public void setTax3_percent(String tax3_percent) {
		this.tax3_percent = tax3_percent;
	}
	

	
}
