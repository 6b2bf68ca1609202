/*
 * Sends the company-account login as a form POST of module User, action UserAuthen, name and
 * password, with the reply parsed into UserInfoModel for the caller's callback. After a successful
 * reply the caller passes its LoginInfo to save, which writes the account, credentials, user,
 * module list, app name and login flag through Store. siteRoot is a separate helper that
 * normalises a typed server address.
 */
package com.caltavik.lingdangcrm.ac.user;

import android.content.Context;

import com.caltavik.framework.task.http.HttpTaskBuilder;
import com.caltavik.framework.task.http.callback.JsonCallback;
import com.caltavik.lingdangcrm.model.user.UserInfoModel;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.Store;
import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;

import java.io.IOException;

/**
 * @description：企业账号登录的请求和保存，供登录页共用（网页登录页 Login_html；LoginActivity 的同一段登录代码）：
 * 与 CheckLoginService 相同的 User/UserAuthen 验证，code 1 时按各处读取的方式保存登录信息
 */
public class UserLogin {

	/**
	 * 服务器地址保存为站点根（不带 /mobileindex.php?）：去掉末尾的 "/"，没有协议时加 http://
	 */
	public static String siteRoot(String url) {
		String root = url == null ? "" : url.trim();
		while (root.endsWith("/")) {
			root = root.substring(0, root.length() - 1);
		}
		if (!Utils.isEmpty(root) && !root.startsWith("http://") && !root.startsWith("https://")) {
			root = "http://" + root;
		}
		return root;
	}

	/**
	 * 向 base_url 的登录地址提交用户名和密码，结果（UserInfoModel）交给 callback
	 */
	public static void authen(Context ctx, String userName, String passw, JsonCallback<UserInfoModel> callback) {
		// The back type must be set before the task runs so the reply is parsed into
		// UserInfoModel.
		callback.setBackType(UserInfoModel.class);
		HttpTaskBuilder builder = new HttpTaskBuilder(UrlConstant.getInstance().getLoginUrl(ctx));
		builder.addPostParam("module", "User");
		builder.addPostParam("action", "UserAuthen");
		builder.addPostParam("user_name", userName);
		builder.addPostParam("user_password", passw);
		builder.setType(HttpTaskBuilder.TYPE_FORM_POST).setCallback(callback)
				.executeOnExecutor(ctx.getApplicationContext(), ApplicationUtil.getExecutor(ctx));
	}

	/**
	 * 保存 code 1 的登录结果：之后 WelcomeActivity 直接进入主界面，CheckLoginService 重新验证
	 */
	public static void save(Context ctx, String account, String userName, String passw, UserInfoModel.LoginInfo info) {
		Store.saveVal(ctx, "corporate_account", account);
		Store.saveVal(ctx, "user_name", userName);
		Store.saveVal(ctx, "passw", passw);
		try {
			// info must not be null. If saveObject throws, the rest of this block is skipped, but
			// appname and login_flg are still saved below.
			Store.saveObject(ctx, "user_info", info.userinfo);
			// With no list in the reply, any index_module saved earlier is left unchanged.
			if (info.list != null) {
				Store.saveObject(ctx, "index_module", info.list);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Store.saveVal(ctx, "appname", info.appname == null ? "" : info.appname);
		Store.saveVal(ctx, "login_flg", "true");
		UrlConstant.Experienc_bol = false;
	}
}
