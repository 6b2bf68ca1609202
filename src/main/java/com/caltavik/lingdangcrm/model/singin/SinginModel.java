/*
 * Response model whose result holds SinginBean entries in list1 and OptionBean entries in list.
 */
package com.caltavik.lingdangcrm.model.singin;

import com.caltavik.lingdangcrm.model.BasicDataModel;

import java.util.ArrayList;

public class SinginModel extends BasicDataModel{
	private static final long serialVersionUID = 1L;
	
	public SinginInfo result;
	
	public static class SinginInfo{
		public ArrayList<SinginBean> list1;
		public ArrayList<OptionBean> list;
	}
	
}
