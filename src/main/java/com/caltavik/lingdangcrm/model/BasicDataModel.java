/*
 * Base holding a numeric code and a message, which the response models extend.
 */
package com.caltavik.lingdangcrm.model;

import java.io.Serializable;

public class BasicDataModel implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public int code;
	public String msg;
	

}
