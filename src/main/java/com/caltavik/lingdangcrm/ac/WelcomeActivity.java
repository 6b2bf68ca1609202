/*
 * Launch screen that routes by the stored "login_flg". Exactly "true" opens mainActivity and
 * starts CheckLoginService; any other value, including none, opens LoginActivity.
 * UmengOnlieService is started in both cases, then the screen finishes. onResume and onPause
 * report the session to MobclickAgent.
 */
package com.caltavik.lingdangcrm.ac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.user.LoginActivity;
import com.caltavik.lingdangcrm.service.CheckLoginService;
import com.caltavik.lingdangcrm.service.UmengOnlieService;
import com.caltavik.lingdangcrm.util.Store;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		String loginFlg = Store.getVal(this, "login_flg");
		if ("true".equals(loginFlg)) {
			mainActivity.startAc(this);

			Intent service = new Intent(this, CheckLoginService.class);
			startService(service);
		} else {
			LoginActivity.startAc(this);
		}
		//启动收集在线参数service
		Intent umservice = new Intent(this, UmengOnlieService.class);
		startService(umservice);
		finish();

	}
	
	@Override
	    protected void onResume() {
	    	super.onResume();
	    	MobclickAgent.onResume(this);
	    }
	    
	    @Override
	    protected void onPause() {
	    	super.onPause();
	    	MobclickAgent.onPause(this);
	    }

}
