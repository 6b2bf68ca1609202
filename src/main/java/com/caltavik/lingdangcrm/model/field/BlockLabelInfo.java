/*
 * Serializable bean for one labelled block of a form: a label string, a block type string, the
 * list of FieldBean entries it holds, and a boolean flag. The block lists of CrtModel, DetailModel
 * and SoDetailModel are built from these beans.
 */
package com.caltavik.lingdangcrm.model.field;

import java.io.Serializable;
import java.util.ArrayList;

public class BlockLabelInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String blocklabel;// :"基本信息",
    private String blocktype;// :"editview",
    private ArrayList<FieldBean> fieldinfo;//editview
    
	
    //产品专用属性
    private boolean hadProductFlg;
    
	public boolean isHadProductFlg() {
		return hadProductFlg;
	}
	public void setHadProductFlg(boolean hadProductFlg) {
		this.hadProductFlg = hadProductFlg;
	}
	public String getBlocktype() {
		return blocktype;
	}
	public void setBlocktype(String blocktype) {
		this.blocktype = blocktype;
	}
	/**
	 * Returns the held list itself, not a copy, so changes made through it alter this block. It is
	 * null until setFieldinfo is called.
	 */
	public ArrayList<FieldBean> getFieldinfo() {
		return fieldinfo;
	}
	public void setFieldinfo(ArrayList<FieldBean> fieldinfo) {
		this.fieldinfo = fieldinfo;
	}
	public String getBlocklabel() {
		return blocklabel;
	}
	public void setBlocklabel(String blocklabel) {
		this.blocklabel = blocklabel;
	}
	
}
