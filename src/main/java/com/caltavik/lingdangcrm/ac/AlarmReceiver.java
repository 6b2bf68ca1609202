/*
 * Each alarm tick either returns quietly or appends the same line to both of today's track files.
 * It stops early when the user has logged out, when either coordinate on the application object is
 * still empty, or when no stored user is found. Any exception while writing is only printed.
 */
package com.caltavik.lingdangcrm.ac;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caltavik.lingdangcrm.MyBaseApplication;
import com.caltavik.lingdangcrm.model.user.UserInfoBean;
import com.caltavik.lingdangcrm.util.Store;
import com.caltavik.lingdangcrm.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * mainActivity.setAppVersion 设的 10 秒闹钟：把当前位置（经度,纬度,时间）追加到当天的两个轨迹文件
 * <企业账号>/<yyyyMMdd><userid>.txt 和 ..._1.txt；后者由页面的 uploadTrack 上传
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MyBaseApplication app = (MyBaseApplication) context.getApplicationContext();
		// 已退出登录（与 mainActivity 停止定位服务的条件相同）
		if ("yes".equals(Store.getVal(context, "NO"))) {
			return;
		}
		if (Utils.isEmpty(app.Longitud) || Utils.isEmpty(app.latitude)) {
			return;
		}
		try {
			UserInfoBean user_info = (UserInfoBean) Store.getObject(context, "user_info");
			if (user_info == null) {
				return;
			}
			int userid = user_info.getId();
			String nowdate = new SimpleDateFormat("yyyyMMdd").format(new Date());
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			// A record is lng,lat,yyyy-MM-dd HH:mm:ss and a newline, one line per tick.
			String record = app.Longitud + "," + app.latitude + "," + time + "\n";
			FileOperation fileobj = new FileOperation(context, context.getFilesDir().getAbsolutePath(),
					Store.getVal(context, "corporate_account"), userid);
			// The date and the user id are joined with no separator, so for user 7 the files are
			// <yyyyMMdd>7.txt and <yyyyMMdd>7_1.txt.
			fileobj.writeFileUnderData(record, nowdate + userid + ".txt");
			fileobj.writeFileUnderData(record, nowdate + userid + "_1.txt");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
