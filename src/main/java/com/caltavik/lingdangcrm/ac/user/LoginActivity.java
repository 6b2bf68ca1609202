/*
 * Checks the four login fields and authenticates through UserLogin.authen. On success the callback
 * saves the login, opens mainActivity, starts CheckLoginService and closes; otherwise it may pass
 * the verified user to TyLoginActivity for SMS login. The server address, account and user name
 * are prefilled from Store, and an OK result under REQ_CODE closes this screen as well.
 */
package com.caltavik.lingdangcrm.ac.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.caltavik.framework.task.http.callback.JsonCallback;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.mainActivity;
import com.caltavik.lingdangcrm.model.user.UserInfoBean;
import com.caltavik.lingdangcrm.model.user.UserInfoModel;
import com.caltavik.lingdangcrm.service.CheckLoginService;
import com.caltavik.lingdangcrm.util.MessageUtil;
import com.caltavik.lingdangcrm.util.Store;
import com.caltavik.lingdangcrm.util.Utils;

/**
 * @description：企业账号登录（服务器地址、企业账号、用户名、密码），以及体验登录、短信验证登录的入口
 */
public class LoginActivity extends Activity implements OnClickListener {

	/**
	 * 体验登录、短信验证登录（TyLoginActivity）的请求码
	 */
	public static final int REQ_CODE = 0xA010;

	private static final String ERROR_MSG = "登录失败";

	private EditText mUrlView, mAccountView, mUserView, mPwdView;

	private ProgressDialog mDialog;

	/**
	 * readFields fills these on each tap, and the callback reads mAccount, mUserName and mPassw
	 * when the reply arrives.
	 */
	private String mBaseUrl, mAccount, mUserName, mPassw;

	/**
	 * Set on each login tap; it is true when the SMS entry was tapped, which sends even a code 1
	 * reply on to SMS verification.
	 */
	private boolean mSmsLogin;

	public static void startAc(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mDialog = new ProgressDialog(this);

		mUrlView = (EditText) findViewById(R.id.login_url_view);
		mAccountView = (EditText) findViewById(R.id.login_account_view);
		mUserView = (EditText) findViewById(R.id.login_user_view);
		mPwdView = (EditText) findViewById(R.id.login_pwd_view);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.login_ty_view).setOnClickListener(this);
		findViewById(R.id.login_sms_view).setOnClickListener(this);

		// 上次登录的信息
		mUrlView.setText(Store.getVal(this, "base_url"));
		mAccountView.setText(Store.getVal(this, "corporate_account"));
		mUserView.setText(Store.getVal(this, "user_name"));
	}

	@Override
	public void onClick(View v) {
		// The trial entry needs no input, so it skips validation.
		if (v.getId() == R.id.login_ty_view) {
			TyLoginActivity.startAc(this);
		} else if (readFields()) {
			// 短信验证登录：同样先验证用户名和密码，得到用户的id和手机号
			mSmsLogin = v.getId() == R.id.login_sms_view;
			doLogin();
		}
	}

	/**
	 * 读取输入；服务器地址保存为站点根（不带 /mobileindex.php?），登录地址由它得出
	 */
	private boolean readFields() {
		mBaseUrl = UserLogin.siteRoot(mUrlView.getText().toString());
		mAccount = mAccountView.getText().toString().trim();
		mUserName = mUserView.getText().toString().trim();
		// The password is not trimmed, unlike the account and user name.
		mPassw = mPwdView.getText().toString();

		String empty = null;
		// The checks run in field order, so only the first empty field is reported.
		if (Utils.isEmpty(mBaseUrl)) {
			empty = "请输入服务器地址";
		} else if (Utils.isEmpty(mAccount)) {
			empty = "请输入企业账号";
		} else if (Utils.isEmpty(mUserName)) {
			empty = "请输入用户名";
		} else if (Utils.isEmpty(mPassw)) {
			empty = "请输入密码";
		}
		if (empty != null) {
			MessageUtil.showShortToast(this, empty);
			return false;
		}
		// The address is saved before authenticating, so it is kept even if login fails; the
		// account is saved only after an accepted reply.
		Store.saveVal(this, "base_url", mBaseUrl);
		return true;
	}

	/**
	 * 与 CheckLoginService 相同的登录验证（UserLogin）
	 */
	private void doLogin() {
		mDialog.setTitle("登录");
		mDialog.setMessage("登录提交中...");
		mDialog.show();
		UserLogin.authen(this, mUserName, mPassw, mLoginCallback);
	}

	/**
	 * code 1：保存登录信息并进入主界面；code 2（该用户需要短信验证）或选了短信验证登录：转到短信验证登录；
	 * 其他：提示服务器的消息
	 */
	private JsonCallback<UserInfoModel> mLoginCallback = new JsonCallback<UserInfoModel>() {
		@Override
		public void callback(UserInfoModel entity) {
			hidden();
			UserInfoBean user = null;
			if (entity != null && entity.result != null) {
				user = entity.result.userinfo;
			}
			// user is non-null only when entity is, so entity.code is read only after that check.
			// For example, code 1 without userinfo shows the server message, or ERROR_MSG when
			// that message is empty.
			if (user == null || (entity.code != 1 && entity.code != 2)) {
				MessageUtil.showShortToast(LoginActivity.this,
						entity == null || Utils.isEmpty(entity.msg) ? ERROR_MSG : entity.msg);
				return;
			}
			Context ctx = LoginActivity.this;
			Store.saveVal(ctx, "corporate_account", mAccount);
			if (entity.code == 2 || mSmsLogin) {
				// Only a code 2 message is shown; an SMS login the user chose opens the next
				// screen without a toast.
				if (entity.code == 2 && !Utils.isEmpty(entity.msg)) {
					MessageUtil.showShortToast(ctx, entity.msg);
				}
				// The SMS screen receives the user's mobile and id along with the typed
				// credentials; the full login is not saved at this point.
				TyLoginActivity.startAc(LoginActivity.this, 1, user.getMobile(), user.getId(), mUserName, mPassw);
				return;
			}
			// The login is saved before mainActivity and CheckLoginService are started.
			UserLogin.save(ctx, mAccount, mUserName, mPassw, entity.result);

			mainActivity.startAc(ctx);
			startService(new Intent(ctx, CheckLoginService.class));
			finish();
		}

		@Override
		public void onHasAnyException(Throwable e) {
			hidden();
			MessageUtil.showShortToast(LoginActivity.this, ERROR_MSG);
		}
	};

	private void hidden() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_CODE && resultCode == RESULT_OK) {
			finish();
		}
	}
}
