package com.caltavik.framework.task.http;

/**
 * One file part of a multipart upload (HttpUrlHelper.uploadFile): the form field name and the file name
 * sent with it.
 */
public class FileUploadEntity {

	public String name;
	public String filename;

	public FileUploadEntity(String name, String filename) {
		this.name = name;
		this.filename = filename;
	}
}
