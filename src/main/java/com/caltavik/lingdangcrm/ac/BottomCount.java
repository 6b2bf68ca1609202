/*
 * Fetches the bubble count and the latest reminder with one form POST on its own thread. The
 * constructor opens and configures the connection, so a bad URL throws to the caller there, not
 * inside run(). run() writes the body, parses a 200 reply into the map, disconnects in finally,
 * and then sends the message, so the handler hears back on success, on a non-200 status and on an
 * exception.
 */
package com.caltavik.lingdangcrm.ac;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.caltavik.lingdangcrm.util.StreamTool;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 取底部气泡数量和最新提醒：向服务器 POST 操作 op（getmessagecount），
 * 成功时给 handler 发 what 1 和 Map（count 数量, content 提醒内容, id 提醒 id（"0" 没有）,
 * push_work_reminds（"1" 要提醒））；失败时 what -1、obj 为 null
 */
public class BottomCount extends Thread {

	public Context context;
	private Handler handler;
	private String op;
	private Integer userid;
	private String appversion;
	private HttpURLConnection conn;

	public BottomCount(Handler handler, String op, String url, Integer userid, String appversion) throws IOException {
		this.handler = handler;
		this.op = op;
		this.userid = userid;
		this.appversion = appversion;
		conn = (HttpURLConnection) new URL(url).openConnection();
		// 5 s to connect and 10 s per read; a timeout throws inside run() and the handler gets
		// what -1.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = -1;
		try {
			String body = "module=Home&action=ListView&method=" + op + "&userid=" + userid
					+ "&appversion=" + appversion + "&responseType=htmlfive&ajax=true";
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				JSONObject json = new JSONObject(new String(StreamTool.readInputStream(conn.getInputStream()), "UTF-8"));
				Map<String, String> map = new HashMap<String, String>();
				// Each missing key falls back to a default ("0" or an empty string), so when what
				// is 1 the map always holds all four keys.
				map.put("count", json.optString("count", "0"));
				map.put("content", json.optString("content", ""));
				map.put("id", json.optString("id", "0"));
				map.put("push_work_reminds", json.optString("push_work_reminds", "0"));
				msg.what = 1;
				msg.obj = map;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Disconnecting in finally covers both the success path and exceptions.
			conn.disconnect();
		}
		handler.sendMessage(msg);
	}
}
