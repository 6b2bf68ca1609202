/*
 * Base activity that puts a custom title bar into the ActionBarSherlock action bar and sends taps
 * on it to methods subclasses override. onCreate reads the title and menu flags from the launching
 * intent through handleIntent, then setCustomTitleText inflates the bar once through
 * initCustomTitleView, which reads those flags. onClick maps the bar's left, center and right
 * views to onLeftClick, onCenterClick and onRightClick. A receiver registered in onCreate and
 * removed in onDestroy finishes the activity on the login-error broadcast, and onResume/onPause
 * report to Umeng analytics and set or clear the application's current activity.
 */
package com.caltavik.lingdangcrm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.caltavik.lingdangcrm.dialog.MyDialogInterface;
import com.caltavik.lingdangcrm.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class MyBaseFragmentActivity extends SherlockFragmentActivity implements
		OnClickListener,MyDialogInterface {
	protected ImageView mTitleLeftImv = null;
	protected ImageView mTitleRightImv = null;
	protected TextView mTitleCenterTv = null;
	protected TextView mTitleRightTv = null;
	protected TextView mTitleLeftTv = null;
	private CharSequence mTitleText;
	/**
	 * Simple name of the runtime class, so each subclass gets its own tag.
	 */
	protected String TAG = getClass().getSimpleName();
	public boolean bIsPaused;
	protected boolean mHadLeftMenu;
	protected boolean mHadRightMenu;
	private MyBaseApplication mApplication;
	public static final String ARG_TITLE_TEXT = "arg_title_text";
	public static final String ARG_HOME_MENU = "arg_home_menu";
	public static final String ARG_HAD_LEFT_MENU = "arg_had_left_menu";
	public static final String ARG_HAD_RIGHT_MENU = "arg_had_right_menu"; // 是否有右侧菜单
	/**
	 * Finishes this activity on the login-error action; it is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("com.caltavik.lingdangcrm.action.LoginError")) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = MyBaseApplication.mApp;
		// Must run before the title is set, because initCustomTitleView reads the mHadLeftMenu and
		// mHadRightMenu values that handleIntent fills in.
		if (!handleIntent())
			finish();
		getSupportActionBar().show();
		// The intent's ARG_TITLE_TEXT extra wins, then the activity's own title (its manifest
		// label by default), else an empty center text; every branch inflates the custom bar.
		if (!TextUtils.isEmpty(mTitleText))
			setCustomTitleText(mTitleText);
		else if (!TextUtils.isEmpty(getTitle()))
			setCustomTitleText(getTitle());
		else
			setCustomTitleText(null);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		IntentFilter filter = new IntentFilter("com.caltavik.lingdangcrm.action.LoginError");
		this.registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	/**
	 * Stores the title and writes it into the center TextView, inflating the bar on first use; a
	 * non-empty title also clears the activity's own title, while an empty or null one leaves it
	 * as it is.
	 */
	public void setCustomTitleText(CharSequence title) {
		mTitleText = title;
		if (!TextUtils.isEmpty(title))
			setTitle(null);
		if (mTitleCenterTv == null) {
			initCustomTitleView();
		}
		mTitleCenterTv.setText(mTitleText);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so handleIntent reads the new extras; the bar is not rebuilt,
		// so new menu flags change no icons and a new title is only stored.
		setIntent(intent);
		if (!handleIntent())
			finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// mApplication comes from the static MyBaseApplication.mApp and may be null, hence the
		// checks here and in onPause.
		if (mApplication != null)
			mApplication.setActivity(this);
		bIsPaused = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (mApplication != null)
			mApplication.setActivity(null);
		bIsPaused = true;
	}

	/**
	 * The left icon and left round text both lead to onLeftClick, and likewise on the right; the
	 * center title reaches onCenterClick only after initCenterPop(1) gives it this listener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case (R.id.title_left_imv):
			onLeftClick(v);
			break;
		case (R.id.center_title_tv):
			onCenterClick(v);
			break;
		case (R.id.title_right_imv):
			onRightClick(v);
			break;
		case (R.id.title_left_round_tv):
			onLeftClick(v);
			break;
		case (R.id.title_right_round_tv):
			onRightClick(v);
			break;
		}
	}

	protected void onLeftClick(View view) {
		finish();
	}

	protected void onRightClick(View view) {

	}

	protected void onCenterClick(View view) {

	}

	@Override
	public void onDialogCancel(int msg) {

	}

	@Override
	public void onDialogClick(int msg, int butId, Bundle bundle) {

	}

	/**
	 * Title extra is kept as a String; missing flags default to a visible left icon and a hidden
	 * right one.
	 */
	private boolean handleIntent() {
		Intent intent = getIntent();
		CharSequence titleCs = intent.getCharSequenceExtra(ARG_TITLE_TEXT);
		if (titleCs != null)
			mTitleText = titleCs.toString();
		mHadLeftMenu = intent.getBooleanExtra(ARG_HAD_LEFT_MENU, true);
		mHadRightMenu = intent.getBooleanExtra(ARG_HAD_RIGHT_MENU, false);
		return true;
	}
	
	/**
	 * These four setters need the bar inflated, which onCreate does; each shows its view and sets
	 * the other view on the same side to the given visibility, e.g. View.GONE hides the icon next
	 * to new right text.
	 */
	public void setRightText(String text,int ivVisibility){
		mTitleRightTv.setText(text);
		mTitleRightTv.setVisibility(View.VISIBLE);
		mTitleRightImv.setVisibility(ivVisibility);
	}
	public void setLeftText(String text,int ivVisibility){
		mTitleLeftTv.setText(text);
		mTitleLeftTv.setVisibility(View.VISIBLE);
		mTitleLeftImv.setVisibility(ivVisibility);
	}
	public void setLeftImg(int resId,int tvVisibility){
		mTitleLeftImv.setImageResource(resId);
		mTitleLeftImv.setVisibility(View.VISIBLE);
		mTitleLeftTv.setVisibility(tvVisibility);
	}
	public void setRightImg(int resId,int tvVisibility){
		mTitleRightImv.setImageResource(resId);
		mTitleRightImv.setVisibility(View.VISIBLE);
		mTitleRightTv.setVisibility(tvVisibility);
	}

	/**
	 * Wires the four side views to onClick, applies the left and right flags, and uses ic_back_bg
	 * and settings unless getCustomLeftRes or getCustomRightRes returns a non-zero id.
	 */
	private void initCustomTitleView() {
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		// Inflated without a parent; set as the custom view with layout params that span the action bar.
		View customView = inflater.inflate(R.layout.custom_title_layout, null,
				false);
		mTitleCenterTv = (TextView) customView.findViewById(R.id.center_title_tv);
		mTitleLeftImv = (ImageView) customView.findViewById(R.id.title_left_imv);
		mTitleRightImv = (ImageView) customView.findViewById(R.id.title_right_imv);
		mTitleRightTv = (TextView)customView.findViewById(R.id.title_right_round_tv);
		mTitleLeftTv = (TextView)customView.findViewById(R.id.title_left_round_tv);

		mTitleLeftImv.setOnClickListener(this);
		mTitleRightImv.setOnClickListener(this);
		mTitleRightTv.setOnClickListener(this);
		mTitleLeftTv.setOnClickListener(this);
		// Leaves the center title without a listener until initCenterPop(1) is called.
		initTitleCenterTvClick(mTitleCenterTv, null);
		
		if (mHadLeftMenu)
			mTitleLeftImv.setVisibility(View.VISIBLE);
		else
			mTitleLeftImv.setVisibility(View.GONE);
		int customRes = getCustomLeftRes();
		if(customRes == 0)
			mTitleLeftImv.setImageResource(R.drawable.ic_back_bg);
		else
			mTitleLeftImv.setImageResource(customRes);
		initRightMenu();
		customRes = getCustomRightRes();
		if(customRes == 0)
			mTitleRightImv.setImageResource(R.drawable.settings);
		else
			mTitleRightImv.setImageResource(customRes);
		getSupportActionBar().setCustomView(customView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		getSupportActionBar().setDisplayShowCustomEnabled(true);
	}

	private void initRightMenu() {
		if (mHadRightMenu)
			mTitleRightImv.setVisibility(View.VISIBLE);
		else
			mTitleRightImv.setVisibility(View.GONE);
	}

	/**
	 * Type 1 shows btn_xiala_hover and makes the title clickable; type 2 shows btn_xiala; any
	 * other value removes the drawable; types other than 1 keep the current listener.
	 */
	public void initCenterPop(int type) {
		if(type == 1) {
			mTitleCenterTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.btn_xiala_hover, 0);
			initTitleCenterTvClick(mTitleCenterTv,this);
		} else if(type == 2) {
			mTitleCenterTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.btn_xiala, 0);
		} else {
			mTitleCenterTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
		}
	}

	public void setRightMenu(boolean flg) {
		mHadRightMenu = flg;
		initRightMenu();
	}
	/**
	 * Returning 0 keeps the default icon; read only when the bar is first inflated.
	 */
	protected int getCustomLeftRes(){
		return 0;
	}
	protected int getCustomRightRes(){
		return 0;
	}
	/**
	 * Skips titles that Utils.isEmpty treats as empty and, unlike setCustomTitleText, does not
	 * update mTitleText.
	 */
	public void setCenterTitle(String title) {
		if(!Utils.isEmpty(title))
			mTitleCenterTv.setText(title);
	}
	public void initTitleCenterTvClick(TextView centerTitleTv,OnClickListener listerner) {
		centerTitleTv.setOnClickListener(listerner);
	}
	public String getTitleString() {
		return null;
	}
	
	private Handler mMsgHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;
			default:
				break;
			}
		}
	};

	public void handlerMsg(String msg) {
		mMsgHandler.sendMessage(mMsgHandler.obtainMessage(1, msg));
	}
	
	
}
