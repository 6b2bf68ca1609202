package com.caltavik.lingdangcrm.model.singin;

import java.io.Serializable;

/**
 * One option of the sign-in list's filter: its title and the value sent as viewid.
 */
public class OptionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title; // shown
	private String value; // sent as viewid

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}
}
