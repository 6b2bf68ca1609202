/*
 * Response carrying one web_url string in result, plus the inherited code and msg.
 */
package com.caltavik.lingdangcrm.model;

/**
 * Function: 开通邮件平台账户系统返回model
 * 
 */
public class AccountModel extends BasicDataModel {

	public AccountInfo result;
	
	public static class AccountInfo{
		public String web_url;
	}
}
