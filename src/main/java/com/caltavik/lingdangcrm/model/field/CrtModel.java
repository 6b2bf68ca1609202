/*
 * Response model whose result holds a list of BlockLabelInfo blocks. The clone method gives a
 * shallow copy that shares the same result object.
 */
package com.caltavik.lingdangcrm.model.field;

import com.caltavik.lingdangcrm.model.BasicDataModel;

import java.util.ArrayList;

public class CrtModel extends BasicDataModel implements Cloneable{
	private static final long serialVersionUID = 1L;
	
	public CrtInfo result;
	
	public static class CrtInfo{
		public ArrayList<BlockLabelInfo> list;
	}
	
	@Override
	public Object clone() {
		CrtModel o = null;
		try {
			o = (CrtModel) super.clone();
		} catch (CloneNotSupportedException e) {
			// If the superclass clone throws, the trace is printed and null is returned, so
			// callers must check for null.
			e.printStackTrace();
		}
		return o;
	}
}
