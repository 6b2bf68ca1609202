package com.caltavik.lingdangcrm.Photo;

/**
 * 页面照片的上传地址，由 mainActivity.onActivityResult 按当前标签页拼好后交给 UploadFileUtil
 */
public class RequestUrl {

	public static String upload;
}
