package com.caltavik.framework.httpclient;

import com.caltavik.framework.task.http.FileUploadEntity;
import com.caltavik.framework.task.http.exception.HttpConnectionException;
import com.caltavik.framework.util.HttpUrlHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Blocking requests for callers that run their own background task: a form POST, or a multipart POST of
 * the parameters and one file. Transport: HttpUrlHelper. Anything but HTTP 200 throws.
 */
public class HttpClient {

	public Response post(String url, PostParameter[] params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (PostParameter p : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p.name, HttpUrlHelper.CHARSET)).append('=')
					.append(URLEncoder.encode(p.value, HttpUrlHelper.CHARSET));
		}
		HttpURLConnection con = HttpUrlHelper.getInstance().post(url, null, 0);
		try {
			OutputStream out = con.getOutputStream();
			out.write(sb.toString().getBytes(HttpUrlHelper.CHARSET));
			out.close();
			return read(con);
		} finally {
			con.disconnect();
		}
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
				return read(con);
			} finally {
				con.disconnect();
			}
		} finally {
			in.close();
		}
	}

	private static Response read(HttpURLConnection con) throws Exception {
		int code = con.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new HttpConnectionException("HTTP " + code + " from " + con.getURL());
		}
		InputStream in = con.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return new Response(new String(bos.toByteArray(), HttpUrlHelper.CHARSET));
		} finally {
			in.close();
		}
	}
}
