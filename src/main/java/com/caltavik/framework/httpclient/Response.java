package com.caltavik.framework.httpclient;

/**
 * Reply of an HttpClient request: the body text.
 */
public class Response {

	private final String mBody;

	Response(String body) {
		mBody = body;
	}

	public String asString() {
		return mBody;
	}
}
