/*
 * Adds page number, page count and previous/next page flags to CommHintModel's str.
 */
package com.caltavik.lingdangcrm.model;

public class PageViewModel extends CommHintModel {

	public Integer curpagenum;
	public Integer pagecount;
	public String haveprevpage;
	public String havenextpage;
	
}
