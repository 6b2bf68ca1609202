/*
 * Serializable bean for one product: the name string A, curid, fpy and a ReturnValueBean holding
 * its price and tax strings. A FieldBean can carry one of these.
 */
package com.caltavik.lingdangcrm.model.so;

import java.io.Serializable;

public class ProductBean  implements Serializable {
	
	private String A;//     产品名称
    private String curid;// : 2059,
    private String fpy;//: "CPMC",
    /**
     * ReturnValueBean is itself Serializable, which serializing this bean requires.
     */
    private ReturnValueBean returnvalue;//:  对应的下属产品
    
	public String getA() {
		return A;
	}
	public void setA(String a) {
		A = a;
	}
	public String getCurid() {
		return curid;
	}
	public void setCurid(String curid) {
		this.curid = curid;
	}
	public String getFpy() {
		return fpy;
	}
	public void setFpy(String fpy) {
		this.fpy = fpy;
	}
	public ReturnValueBean getReturnvalue() {
		return returnvalue;
	}
	public void setReturnvalue(ReturnValueBean returnvalue) {
		this.returnvalue = returnvalue;
	}
	
	
}
