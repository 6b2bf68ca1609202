/*
 * Loads login.html into a Cordova activity with a javatojs bridge. getLastLogin returns the saved
 * address, account and user name as JSON under url, account and user. login moves to the UI
 * thread, checks the fields and authenticates through UserLogin, then either opens mainActivity or
 * calls the page's loginFailed function.
 */
package com.caltavik.lingdangcrm.ac.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.caltavik.framework.task.http.callback.JsonCallback;
import com.caltavik.lingdangcrm.ac.mainActivity;
import com.caltavik.lingdangcrm.model.user.UserInfoModel;
import com.caltavik.lingdangcrm.service.CheckLoginService;
import com.caltavik.lingdangcrm.util.Store;
import com.caltavik.lingdangcrm.util.Utils;

import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：网页登录页（assets/www/login.html），退出登录后打开。页面通过 javatojs 登录：
 * 与 LoginActivity 相同的企业账号登录（UserLogin），成功后进入主界面
 */
public class Login_html extends CordovaActivity {

	private static final String ERROR_MSG = "登录失败";

	public static void startAc(Context context) {
		Intent intent = new Intent(context, Login_html.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init creates appView, which must exist before the bridge is added.
		super.init();
		appView.addJavascriptInterface(new WebAppInterface(), "javatojs");
		loadUrl("file:///android_asset/www/login.html");
	}

	public class WebAppInterface {

		/** 上次登录的服务器地址、企业账号、用户名 */
		@JavascriptInterface
		public String getLastLogin() {
			JSONObject last = new JSONObject();
			try {
				last.put("url", Store.getVal(Login_html.this, "base_url"));
				last.put("account", Store.getVal(Login_html.this, "corporate_account"));
				last.put("user", Store.getVal(Login_html.this, "user_name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return last.toString();
		}

		@JavascriptInterface
		public void login(final String url, final String account, final String userName, final String passw) {
			// Bridge methods are called off the UI thread, so the login work is posted to the UI
			// thread before it touches the activity.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doLogin(url, account, userName, passw);
				}
			});
		}
	}

	private void doLogin(String url, final String account, final String userName, final String passw) {
		String base = UserLogin.siteRoot(url);
		// Only emptiness is checked here; the account and user name are trimmed later, when they
		// are sent and saved.
		if (Utils.isEmpty(base) || Utils.isEmpty(account) || Utils.isEmpty(userName) || Utils.isEmpty(passw)) {
			loginFailed("请填写服务器地址、企业账号、用户名和密码");
			return;
		}
		Store.saveVal(this, "base_url", base);
		UserLogin.authen(this, userName.trim(), passw, new JsonCallback<UserInfoModel>() {
			@Override
			public void callback(UserInfoModel entity) {
				// Only code 1 with user info counts as success. Unlike LoginActivity, code 2 has
				// no SMS route here and is reported through loginFailed.
				if (entity != null && entity.code == 1 && entity.result != null && entity.result.userinfo != null) {
					UserLogin.save(Login_html.this, account.trim(), userName.trim(), passw, entity.result);
					mainActivity.startAc(Login_html.this);
					startService(new Intent(Login_html.this, CheckLoginService.class));
					finish();
				} else {
					loginFailed(entity == null || Utils.isEmpty(entity.msg) ? ERROR_MSG : entity.msg);
				}
			}

			@Override
			public void onHasAnyException(Throwable e) {
				loginFailed(ERROR_MSG);
			}
		});
	}

	/** 页面显示登录失败的原因 */
	private void loginFailed(String msg) {
		// JSONObject.quote turns msg into a quoted, escaped string literal, so quotes or line
		// breaks in it do not break the script call.
		appView.loadUrl("javascript:loginFailed(" + JSONObject.quote(msg) + ")");
	}
}
