package com.caltavik.framework.httpclient;

import com.caltavik.framework.task.http.FileUploadEntity;
import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.framework.util.HttpUrlHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Blocking requests for callers that run their own background task: a form POST, or a multipart POST of
 * the parameters and one file, sent as HttpTaskBuilder sends. Anything but HTTP 200 throws.
 */
public class HttpClient {

	public Response post(String url, PostParameter[] params) throws Exception {
		HttpTaskBuilder builder = new HttpTaskBuilder(url);
		for (PostParameter p : params) {
			builder.addPostParam(p.name, p.value);
		}
		return new Response(builder.send());
	}

	/**
	 * One text part per parameter and the file as part fileParamName.
	 */
	public Response multPartURL(String fileParamName, String url, PostParameter[] params, File file)
			throws Exception {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (PostParameter p : params) {
			values.put(p.name, p.value);
		}
		InputStream in = new FileInputStream(file);
		try {
			Map<FileUploadEntity, InputStream> files = new HashMap<FileUploadEntity, InputStream>();
			files.put(new FileUploadEntity(fileParamName, file.getName()), in);
			HttpURLConnection con = HttpUrlHelper.getInstance().uploadFile(url, values, files, null, 0);
			try {
				return new Response(HttpTaskBuilder.reply(con));
			} finally {
				con.disconnect();
			}
		} finally {
			in.close();
		}
	}
}
