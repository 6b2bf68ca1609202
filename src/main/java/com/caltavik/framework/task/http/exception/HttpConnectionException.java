package com.caltavik.framework.task.http.exception;

/**
 * A request could not be made or answered: bad URL, no connection, or a reply other than HTTP 200.
 */
public class HttpConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpConnectionException(String msg) {
		super(msg);
	}
}
