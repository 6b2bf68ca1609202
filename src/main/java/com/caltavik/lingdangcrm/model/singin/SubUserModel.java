/*
 * Response model whose result holds the list of SubUserBean entries.
 */
package com.caltavik.lingdangcrm.model.singin;

import com.caltavik.lingdangcrm.model.BasicDataModel;

import java.util.ArrayList;

public class SubUserModel extends BasicDataModel {
	
	private static final long serialVersionUID = 1L;
	
	public SubUserInfo result;
	
	public static class SubUserInfo{
		public ArrayList<SubUserBean> list;
	}

}
