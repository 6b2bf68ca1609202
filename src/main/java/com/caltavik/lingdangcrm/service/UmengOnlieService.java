/*
 * Refreshes MobclickAgent online config on a background thread each time the service is started.
 * If the TY_URL parameter comes back non-empty, it replaces the static UrlConstant.TY_BASE_URL.
 * The service stops when the thread finishes, whether the refresh worked or not.
 */
package com.caltavik.lingdangcrm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class UmengOnlieService extends Service {

	private Context mContext;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// onStart runs on the main thread, so the network work goes to a new thread, one per
		// start.
		new CheckOnlineThread().start();
	}
        
	class CheckOnlineThread extends Thread{
    	@Override
		public void run() {
    		try {
	    		initUmengConfig();
    		} catch (Exception e) {
				e.printStackTrace();
			}
    		// This sits outside the try, so the service stops even when the config refresh threw.
    		UmengOnlieService.this.stopSelf();
    	}
    	
    	private void initUmengConfig(){
    		MobclickAgent.updateOnlineConfig(mContext);
    		String ty_url = MobclickAgent.getConfigParams(mContext, "TY_URL");
    		if(!Utils.isEmpty(ty_url)) {
    			// An empty or missing parameter keeps the current base URL.
    			UrlConstant.TY_BASE_URL = ty_url;
    		}
    	}
    }
}
