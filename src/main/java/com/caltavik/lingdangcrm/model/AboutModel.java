/*
 * Wraps one AboutBean, reached as result.obj, beside the inherited code and msg.
 */
package com.caltavik.lingdangcrm.model;

public class AboutModel extends BasicDataModel {
	private static final long serialVersionUID = 1L;
	
	public AboutInfo result;
	
	public static class AboutInfo{
		public AboutBean obj;
	}
	
}
