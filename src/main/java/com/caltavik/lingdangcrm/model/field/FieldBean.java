/*
 * Serializable description of one form field together with its current value: label, display text,
 * value and hidden value, a typeofdata code, uitype, field name, select options, and optional
 * product and phone data. Two setters keep fields in step. setVal copies the value into
 * hiddenvalue, and setTypeofdata records the code's last character in lastTypeOfData. The order of
 * setter calls therefore matters whenever the hidden value must differ from the value. Lists of
 * these beans make up the fieldinfo of a BlockLabelInfo.
 */
package com.caltavik.lingdangcrm.model.field;

import com.caltavik.lingdangcrm.model.so.ProductBean;
import com.caltavik.lingdangcrm.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class FieldBean implements Serializable {
    private static final long serialVersionUID = 1l;

    private String accountid;

    private String fieldlabel;// "客户名称"
    private String text;// "客户名称"
    private String hiddenvalue;// "客户名称"
    private String val;// "客户名称"
    private String typeofdata;// "V~M"
    private String uitype;// 2
    private String fieldname;// "accountname"
    private String lastTypeOfData;//typeofdata 的最后一个字符

    private String phone;//电话

    private ArrayList<SelectOptionBean> options;

    private String type;
    
    //标记：产品信息$company
	    private String keyMark;
	    /**
	     * Product attached to this field; its returnvalue carries the product's price and tax
	     * strings.
	     */
	    private ProductBean productBean;

    
    
    
    
    public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public ProductBean getProductBean() {
		return productBean;
	}

	public void setProductBean(ProductBean productBean) {
		this.productBean = productBean;
	}

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public String getHiddenvalue() {
		return hiddenvalue;
	}



	public String getKeyMark() {
		return keyMark;
	}

	public void setKeyMark(String keyMark) {
		this.keyMark = keyMark;
	}

	public void setHiddenvalue(String hiddenvalue) {
		this.hiddenvalue = hiddenvalue;
	}

	public String getVal() {
        return val;
    }

    /**
     * Also overwrites hiddenvalue with the same value. Call setHiddenvalue after setVal when the
     * two must differ, because a hidden value set earlier is lost here.
     */
    public void setVal(String val) {
        this.val = val;
        this.hiddenvalue = val;
    }

    public String getFieldlabel() {
        return fieldlabel;
    }

    public void setFieldlabel(String fieldlabel) {
        this.fieldlabel = fieldlabel;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeofdata() {
        return typeofdata;
    }

    /**
     * Keeps lastTypeOfData derived from the new code. When Utils.isEmpty reports the code empty,
     * lastTypeOfData keeps its previous value and is not cleared.
     */
    public void setTypeofdata(String typeofdata) {
        this.typeofdata = typeofdata;

        if (!Utils.isEmpty(typeofdata)) {
            // substring from length minus one yields the final character as a string; for example
            // "V~M" has length 3, so substring(2) gives "M".
            String lastData = typeofdata.substring(typeofdata.length() - 1);
            setLastTypeOfData(lastData);
        }
    }

    public String getUitype() {
        return uitype;
    }

    public void setUitype(String uitype) {
        this.uitype = uitype;
    }

    public String getFieldname() {
        return fieldname;
    }

    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    public ArrayList<SelectOptionBean> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<SelectOptionBean> options) {
        this.options = options;
    }

    public String getLastTypeOfData() {
        return lastTypeOfData;
    }

    /**
     * Public, so a caller can store a value that disagrees with typeofdata. The next non-empty
     * setTypeofdata call overwrites it.
     */
    public void setLastTypeOfData(String lastTypeOfData) {
        this.lastTypeOfData = lastTypeOfData;
    }

}
