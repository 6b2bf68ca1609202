/*
 * Holds a single public string str; PageViewModel extends it to add paging fields.
 */
package com.caltavik.lingdangcrm.model;

public class CommHintModel {
	
	public String str;
	
}
