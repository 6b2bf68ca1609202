/*
 * A sticky service that configures the shared tracking client and starts it each time the service
 * is started, then stops it when the service is destroyed. The client lives on the application
 * object, not in this service.
 */
package com.caltavik.lingdangcrm.ac;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.caltavik.lingdangcrm.MyBaseApplication;

/**
 * 轨迹定位服务：由 mainActivity.setAppVersion 启动（extra APPVERSION），
 * 开启 MyBaseApplication.TrackLocationClient 持续定位，使 Longitud/latitude 保持最新，
 * AlarmReceiver 每 10 秒把当前位置记入当天的轨迹文件；退出登录后由 mainActivity.onDestroy 停止
 */
public class LocationService extends Service {

	/** 两次定位间隔（毫秒） */
	public static final int SCAN_SPAN = 10 * 1000;

	private String appversion = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, which a sticky restart delivers, keeps the current appversion.
		if (intent != null && intent.getStringExtra("APPVERSION") != null) {
			appversion = intent.getStringExtra("APPVERSION");
		}
		LocationClient client = ((MyBaseApplication) getApplication()).TrackLocationClient;
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// Asks for a fix every SCAN_SPAN ms, that is every 10 s, the same interval as the alarm
		// that reads the position.
		option.setScanSpan(SCAN_SPAN);
		client.setLocOption(option);
		client.start();
		// START_STICKY asks the system to recreate the service after it is killed, with a null
		// intent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		((MyBaseApplication) getApplication()).TrackLocationClient.stop();
		super.onDestroy();
	}
}
