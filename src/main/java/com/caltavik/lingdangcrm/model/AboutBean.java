package com.caltavik.lingdangcrm.model;

import java.io.Serializable;

/**
 * The "about" record of AboutModel's reply; nothing reads its fields yet.
 */
public class AboutBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
