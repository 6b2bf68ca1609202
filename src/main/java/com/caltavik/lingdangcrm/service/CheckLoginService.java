/*
 * Re-checks a saved login in the background each time the service is started. If the stored login
 * flag is "true", the saved user name and password are sent as a form POST to the login URL, and
 * the shared callback handles the reply. On code -1 the saved session keys are wiped,
 * WelcomeActivity is opened and a LoginError broadcast is sent. On code 1 the returned user info,
 * module list and app name are stored, and a CheckLogin broadcast is sent. The service stops
 * itself when there is no saved login, when the callback finishes, or when the task reports an
 * exception.
 */
package com.caltavik.lingdangcrm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.framework.task.http.callback.JsonCallback;
import com.caltavik.lingdangcrm.ac.WelcomeActivity;
import com.caltavik.lingdangcrm.model.user.UserInfoBean;
import com.caltavik.lingdangcrm.model.user.UserInfoModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.Store;
import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;

import java.io.IOException;

public class CheckLoginService extends Service {

	/**
	 * Set in onCreate and used by the callback for Store writes, which happen after onStart has
	 * already run.
	 */
	private Context mContext;
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
	}
	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Only the exact string "true" counts as logged in; null or any other value takes the else
		// branch.
		String check = Store.getVal(CheckLoginService.this, "login_flg");
		if("true".equals(check)) {
			String username = Store.getVal(CheckLoginService.this, "user_name");
			String passw = Store.getVal(CheckLoginService.this, "passw");
			HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getLoginUrl(CheckLoginService.this));
			builder.addPostParam("module", "User");
			builder.addPostParam("action", "UserAuthen");
			builder.addPostParam("user_name", username);
			builder.addPostParam("user_password", passw);
			// The callback checks instanceof UserInfoModel, so a reply parsed into any other type
			// skips straight to stopSelf.
			mCallback.setBackType(UserInfoModel.class);
			// The request runs on the app's executor, so onStart returns at once and the service
			// stays alive until the callback stops it.
			builder.setCallback(mCallback).setType(HttpTaskBuilder.TYPE_FORM_POST).
			executeOnExecutor(getApplicationContext(), ApplicationUtil.getExecutor(CheckLoginService.this));
		} else {
			stopSelf();
		}
	}
	
	/**
	 * One callback instance is shared by every start, and setBackType is applied to it again on
	 * each start.
	 */
	JsonCallback mCallback = new JsonCallback(){

		@Override
		public void callback(Object entity) {
			if (entity instanceof UserInfoModel) {
				UserInfoModel userInfo = (UserInfoModel) entity;
				
				if(userInfo.code == -1) {
					// All four saves share one try, so a failure skips the remaining saves, but
					// the activity and broadcast below still run.
					try {
					Store.saveVal(mContext, "login_flg", "false");
					Store.saveVal(mContext, "user_info", "");
					Store.saveVal(mContext, "index_module", "");
					Store.saveVal(mContext, "appname", "");
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					Intent moveIntent = new Intent(CheckLoginService.this,WelcomeActivity.class);
					// NEW_TASK is needed because the activity is started from a Service context;
					// CLEAR_TOP with SINGLE_TOP reuses an existing WelcomeActivity and clears
					// everything above it.
					moveIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(moveIntent);

					Intent intent = new Intent("com.caltavik.lingdangcrm.action.LoginError");
					sendBroadcast(intent);
				} else if(userInfo.code == 1) {
					// Each of the three saves checks result for null on its own, so a missing part
					// leaves the previously stored value in place.
					if(userInfo.result != null && userInfo.result.userinfo != null) {
						UserInfoBean user = userInfo.result.userinfo;
						try {
							// A failed save is only printed, and the later saves still run.
							Store.saveObject(mContext, "user_info", user);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					if(userInfo.result != null && userInfo.result.list != null) {
						//存储模块列表
						try {
							Store.saveObject(mContext, "index_module", userInfo.result.list);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// An empty or missing appname keeps whatever app name was stored before.
					if(userInfo.result != null && !Utils.isEmpty(userInfo.result.appname)) {
						Store.saveVal(mContext, "appname", userInfo.result.appname);
					}
					
					// Sent for every code 1 reply, even when result was null and nothing was
					// stored.
					Intent intent = new Intent("com.caltavik.lingdangcrm.action.CheckLogin");
					sendBroadcast(intent);
					
				} else{
					// Any other code stores nothing and sends no broadcast.
					String msg = userInfo.msg;
				}
			}
			// the check is done
			stopSelf();
		}

		@Override
		public void onHasAnyException(Throwable e) {
			// When the task reports an exception, stored login values stay untouched.
			stopSelf();
		}
	};
}
