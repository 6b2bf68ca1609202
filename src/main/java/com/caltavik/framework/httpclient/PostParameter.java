package com.caltavik.framework.httpclient;

/**
 * One form parameter of an HttpClient request; a null value is sent as "".
 */
public class PostParameter {

	public final String name;
	public final String value;

	public PostParameter(String name, String value) {
		this.name = name;
		this.value = value == null ? "" : value;
	}

	public PostParameter(String name, int value) {
		this(name, String.valueOf(value));
	}
}
