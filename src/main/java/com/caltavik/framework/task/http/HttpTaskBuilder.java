package com.caltavik.framework.task.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.caltavik.framework.task.http.callback.JsonCallback;
import com.caltavik.framework.task.http.exception.HttpConnectionException;
import com.caltavik.framework.util.GsonUtil;
import com.caltavik.framework.util.HttpUrlHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * One request to the CRM server: the URL, the form parameters, the callback. executeOnExecutor sends it
 * on the given executor (HttpUrlHelper is the transport), parses the JSON reply into the callback's back
 * type with GsonUtil, and hands the result or the failure to the callback on the main thread.
 */
public class HttpTaskBuilder {

	private static final String TAG = "HttpTaskBuilder";

	/**
	 * Form POST: parameters as a UTF-8 url-encoded body. The default.
	 */
	public static final int TYPE_FORM_POST = 0;

	private final String mUrl;
	private final List<String[]> mParams = new ArrayList<String[]>();
	private int mType = TYPE_FORM_POST;
	@SuppressWarnings("rawtypes")
	private JsonCallback mCallback;

	public HttpTaskBuilder(String url) {
		mUrl = url;
	}

	/**
	 * Adds a form parameter; the value is sent as its String form, a null value as "".
	 */
	public void addPostParam(String name, Object value) {
		mParams.add(new String[] { name, value == null ? "" : String.valueOf(value) });
	}

	/**
	 * Kind of request; TYPE_FORM_POST (0) is the only one.
	 */
	public HttpTaskBuilder setType(int type) {
		mType = type;
		return this;
	}

	public HttpTaskBuilder setCallback(JsonCallback<?> callback) {
		mCallback = callback;
		return this;
	}

	/**
	 * Sends the request on the executor. The back type is read now, so a callback shared by several
	 * requests may change it for the next one.
	 */
	public void executeOnExecutor(Context appContext, ExecutorService executor) {
		final JsonCallback<?> callback = mCallback;
		final Class<?> backType = callback == null ? null : callback.getBackType();
		final int type = mType;
		final String body = buildBody();
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Object entity = null;
				Throwable error = null;
				try {
					if (type != TYPE_FORM_POST) {
						throw new HttpConnectionException("unknown request type " + type);
					}
					String reply = post(mUrl, body);
					entity = backType == null ? reply : GsonUtil.getGson().fromJson(reply, backType);
				} catch (Throwable e) {
					Log.w(TAG, "request to " + mUrl + " failed", e);
					error = e;
				}
				if (callback != null) {
					deliver(handler, callback, entity, error);
				}
			}
		});
	}

	private void deliver(Handler handler, @SuppressWarnings("rawtypes") final JsonCallback callback,
			final Object entity, final Throwable error) {
		handler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (error != null) {
					callback.onHasAnyException(error);
				} else {
					callback.callback(entity);
				}
			}
		});
	}

	private String buildBody() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] param : mParams) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(param[0], HttpUrlHelper.CHARSET)).append('=')
						.append(URLEncoder.encode(param[1], HttpUrlHelper.CHARSET));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * Sends the request on the caller's thread and returns the reply text (for callers that run their own
	 * background task).
	 */
	public String send() throws Exception {
		return post(mUrl, buildBody());
	}

	/**
	 * POSTs the body and returns the reply text.
	 */
	private static String post(String url, String body) throws Exception {
		HttpURLConnection con = HttpUrlHelper.getInstance().post(url, null, 0);
		try {
			OutputStream out = con.getOutputStream();
			out.write(body.getBytes(HttpUrlHelper.CHARSET));
			out.close();
			return reply(con);
		} finally {
			con.disconnect();
		}
	}

	/**
	 * The reply text (UTF-8) of a sent request; anything but HTTP 200 is an error.
	 */
	public static String reply(HttpURLConnection con) throws Exception {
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
			return new String(bos.toByteArray(), HttpUrlHelper.CHARSET);
		} finally {
			in.close();
		}
	}
}
