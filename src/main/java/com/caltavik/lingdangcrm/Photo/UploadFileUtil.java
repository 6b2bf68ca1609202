/*
 * Runs one photo upload on its own thread and finishes by posting a single message to the page
 * handler, whatever the outcome. The message starts as a failure and becomes a success only after
 * a 200 reply whose JSON has code 1 and a non-empty url. Any exception, non-200 status or other
 * reply leaves what at 0 with no obj. The file stream and the connection are released before the
 * message goes out.
 */
package com.caltavik.lingdangcrm.Photo;

import android.content.Context;
import android.os.Message;

import com.caltavik.framework.task.http.FileUploadEntity;
import com.caltavik.framework.util.HttpUrlHelper;
import com.caltavik.lingdangcrm.ac.mainFragment;
import com.caltavik.lingdangcrm.util.StreamTool;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传页面拍照/选择的照片：把文件以 multipart 方式 POST 到 RequestUrl.upload，
 * 服务器回复 {code:1, url:"图片地址"}；结果交给 mainFragment.PhotoHandler
 * （what 1 = 图片地址，页面通过 getPhotoImageUrl() 取走）
 */
public class UploadFileUtil extends Thread {

	public Context context;
	private String filePath;

	public UploadFileUtil(Context context, String filePath) {
		this.context = context;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 0;
		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			File file = new File(filePath);
			in = new FileInputStream(file);
			Map<FileUploadEntity, InputStream> files = new HashMap<FileUploadEntity, InputStream>();
			// The multipart part is named "file" and carries only the file's own name, so
			// /x/y/IMG_1.jpg is sent as IMG_1.jpg.
			files.put(new FileUploadEntity("file", file.getName()), in);
			// RequestUrl.upload is read when run() executes, so it must already hold the page's
			// address when the thread is started.
			conn = HttpUrlHelper.getInstance().uploadFile(RequestUrl.upload,
					new HashMap<String, Object>(), files, null, 0);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String reply = new String(StreamTool.readInputStream(conn.getInputStream()), "UTF-8");
				JSONObject json = new JSONObject(reply);
				// optInt and optString give 0 and an empty string for missing keys, so a reply
				// lacking either key counts as a failure.
				if (json.optInt("code") == 1 && json.optString("url").length() > 0) {
					msg.what = 1;
					msg.obj = json.optString("url");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Sent after the finally block, so failures and exceptions still reach the handler.
		mainFragment.PhotoHandler.sendMessage(msg);
	}
}
