/*
 * Hosts the main screen: a tab host with five fragments, switched by a bottom radio bar, and the
 * public CordovaWebView fields that this class calls into. onCreate restores the photo name,
 * module and current tab, registers a screen on/off receiver, loads the stored user and builds the
 * tabs. setAppVersion must then be called to start the one-minute badge poll, the location service
 * and a ten-second repeating alarm. Badge counts and reminder notifications arrive through
 * handler, and the bottom bar is shown or hidden through menuHandler. Camera or gallery photos are
 * shrunk, rewritten as JPEG and uploaded to a URL chosen by tabname and Photo_module, and card
 * recognition results are passed to the CRM page.
 */
package com.caltavik.lingdangcrm.ac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.intsig.openapilib.OpenApi;
import com.intsig.openapilib.OpenApiParams;
import com.caltavik.lingdangcrm.MyBaseApplication;
import com.caltavik.lingdangcrm.Photo.RequestUrl;
import com.caltavik.lingdangcrm.Photo.UploadFileUtil;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.contacts.CrtMPContactsActivity;
import com.caltavik.lingdangcrm.ac.user.Login_html;
import com.caltavik.lingdangcrm.model.user.UserInfoBean;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.Store;
import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.cordova.CordovaWebView;

public class mainActivity extends FragmentActivity {	
	/**
	 * Common server URL prefix from UrlConstant; query parameters are appended straight onto it
	 * for badge polls, track uploads and photo uploads.
	 */
	public String urladdress;
	/**
	 * Stays null when no stored user_info object is found.
	 */
	public Integer mUserid;
	public String mUsername;
	public String enterprise_account;
	public String appversion;
	public int StackNum;
	/**
	 * Static handle to the most recently created instance, overwritten on each onCreate.
	 */
	protected static mainActivity main_this;
	public CordovaWebView crmwebview;
	public CordovaWebView workwebview;
	public CordovaWebView newswebview;
	public CordovaWebView mewebview;
	public CordovaWebView applywebview;
	private int iconnotification;// 主题图标

	
	/**
	 * Path handed to UploadFileUtil; in the gallery branch it briefly holds the source image path
	 * before being replaced by the rewritten copy.
	 */
	private File outFile = null;
	private String picturePath;

	/**
	 * Request codes for camera capture and gallery pick; onActivityResult builds the same upload
	 * URL for both.
	 */
	public static final int Photo_Camera_Image = 100;
	public static final int Photo_Choose_Image = 101;
	/**
	 * Static so a recreated activity reuses the same PowerManager and wake lock; onDestroy sets
	 * wakeLock to null so the next onCreate creates a fresh one.
	 */
	protected static PowerManager pm = null;
	public static PowerManager.WakeLock wakeLock = null;
	public static String screen_on = "yes";
	protected static Context mContext = null;
	private PowerReceiver powerReceiver = new PowerReceiver();
	/**
	 * Per-tab refresh flags compared as the string "yes"; tab_refresh sets the current tab's flag
	 * and crmRefresh sets both crm and apply.
	 */
	public String crmrefresh = "yes";
	public String workrefresh = "yes";
	public String merefresh = "yes";
	public String newsrefresh = "yes";
	public String applyrefresh ="yes";
	
	/**
	 * Id of the last reminder shown; handler skips a reminder with this id, so a reminder returned
	 * by every one-minute poll notifies once.
	 */
	private int prevnotificationid = 0;
	/**
	 * A single Notification object reused for every reminder and posted under id 100, so a new
	 * reminder replaces the previous one in the status bar.
	 */
	private Notification notification;
	private NotificationManager mNotificationManager;
	private TextView main_tab_new_message;

	/**
	 * Camera output file name inside makePhotoDir(), and the module that selects the upload
	 * method.
	 */
	public String Photo_filename;
	public String Photo_module;
	public RadioGroup m_radioGroup;
	
	private UserInfoBean userInfo = null;
	private String ns;
	/**
	 * Starts this activity from any context with the three menu extras set to false.
	 */
	public static void startAc(Context context) {
		Intent intent = new Intent(context, mainActivity.class);
		intent.putExtra("arg_home_menu", false);
		intent.putExtra("arg_had_left_menu", false);
		intent.putExtra("arg_had_right_menu", false);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden on entry and resizes the layout when it opens, so web page
		// inputs are not covered.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		 // Must come before setContentView, as it does here; requesting a window feature after
		 // content is set throws.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main_activity);
		// The receiver is registered on the application context, and onDestroy unregisters it
		// through the same context.
		mContext = getApplicationContext();
		// The camera may outlive this activity: its photo's name, module and tab come back with the saved state.
		if (savedInstanceState != null) {
			Photo_filename = savedInstanceState.getString("Photo_filename");
			Photo_module = savedInstanceState.getString("Photo_module");
			tabname = savedInstanceState.getString("tabname");
		}
		// Lazy static setup: only an instance that finds these null creates them.
		if (pm == null) {
			pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		}
		if (wakeLock == null) {
			wakeLock = pm
					.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ldTrackUpload");
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.SCREEN_ON");
		// Registered on every onCreate and unregistered in onDestroy; the two must stay paired,
		// since unregistering a receiver that is not registered throws.
		mContext.registerReceiver(powerReceiver, filter);

		// 保存当前实例到main_this
		main_this = this;
		urladdress = UrlConstant.getInstance().getCommUrl(this);
		// A missing or unreadable user_info leaves mUserid and mUsername null; the exception is
		// only printed.
		try {
			userInfo = (UserInfoBean) Store.getObject(this, "user_info");
			if (userInfo != null) {
				mUserid = userInfo.getId();
				mUsername = userInfo.getUser_name();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// init() must run before the buttons are wired: it builds the tab host and checks the
		// first radio child, which fires setCurFrag through the group listener.
		init();

		rd_reminds = (RadioButton) findViewById(R.id.radio_main_reminds);
		rd_CRM = (RadioButton) findViewById(R.id.radio_main_crm);
		rd_me = (RadioButton) findViewById(R.id.radio_main_me);
		rd_work = (RadioButton) findViewById(R.id.radio_main_work);
		rd_apply = (RadioButton) findViewById(R.id.radio_main_apply);
		// Click listeners call setCurFrag even for the already checked button, where the group's
		// change listener would not fire.
		rd_CRM.setOnClickListener(rd_listener);
		rd_me.setOnClickListener(rd_listener);
		rd_work.setOnClickListener(rd_listener);
		rd_apply.setOnClickListener(rd_listener);
		rd_reminds.setOnClickListener(rd_listener);

		// 显示badge
		badge = new BadgeView(this, rd_reminds);
		// The notification is built once with sound as its only default; handler fills in the text
		// and intent for each reminder.
		ns = Context.NOTIFICATION_SERVICE; 
		iconnotification = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		String title = "CRM提醒";
		notification = new Notification(iconnotification, title, when);
		notification.defaults = Notification.DEFAULT_SOUND;

		mNotificationManager = (NotificationManager) getSystemService(ns);
		// Publishes this instance to ApplicationUtil and the application object so other code can
		// reach it; each new onCreate overwrites both.
		ApplicationUtil.mainactivity = this;
		((MyBaseApplication) getApplication()).main_activity = this;
		bageVisible = true;

		// Passed with mUserid to FileOperation and LocationThread.
		enterprise_account = Store.getVal(this, "corporate_account");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 清理定位数据文件
		FileOperation fileobj = new FileOperation(this, getFilesDir()
				.getAbsolutePath(), enterprise_account, mUserid);
		fileobj.deleteAllFileExceptFileName();
	}

	/**
	 * Each call runs countRunnable at once, and that run reposts itself, so each call starts its
	 * own one-minute poll chain.
	 */
	public void setAppVersion(String appversion) {
		this.appversion = appversion;
		// 定时刷新红色气泡数量
		countRunnable.run();

		Intent locationintent = new Intent(this, LocationService.class);
		locationintent.putExtra("APPVERSION", appversion);
		startService(locationintent);
		// 通过AlarmManager定时发送广播
		Intent intent = new Intent(this, AlarmReceiver.class);
		// Request code 0 and flags 0 give a later call the same PendingIntent, so setRepeating
		// replaces the earlier alarm rather than adding a second.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		// The first broadcast is due immediately, then every 10 000 ms; ELAPSED_REALTIME_WAKEUP
		// wakes the device for each one.
		long firsttime = SystemClock.elapsedRealtime();
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// 10秒一个周期，不停的发送广播
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firsttime,
				10 * 1000, sender);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("Photo_filename", Photo_filename);
		outState.putString("Photo_module", Photo_module);
		outState.putString("tabname", tabname);
	}

	@Override
	protected void onDestroy() {
		// Stops the badge poll before teardown so countRunnable does not keep posting after the
		// activity is gone.
		destoryHandler();

		if (wakeLock != null) {
			try {
				wakeLock.release();
				wakeLock = null;
			} catch (Exception ex) {

			}
		}
		mContext.unregisterReceiver(powerReceiver);
		// The location service is stopped only when the stored value under key "NO" is "yes";
		// otherwise it keeps running after this activity ends.
		if ("yes".equals(Store.getVal(this, "NO"))) {
			// 停止定位位置
			Intent locationintent = new Intent(this, LocationService.class);
			stopService(locationintent);
		}

		super.onDestroy();
	};

	@Override
	protected void onPause() {
		super.onPause();

	};

	/**
	 * Cancels the pending countRunnable post on handler, which ends the one-minute poll chain.
	 */
	public void destoryHandler() {
		if (countRunnable != null) {
			handler.removeCallbacks(countRunnable);
		}
	}

	/**
	 * Starts a BottomCount thread for getmessagecount and gives it handler, whose handleMessage
	 * reads msg.what and a map with count, content, id and push_work_reminds.
	 */
	public void setBadgeVale() {
		try {
			BottomCount data = new BottomCount(handler,
					"getmessagecount", urladdress, mUserid,
					appversion);
			data.context = this;
			data.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void crmRefresh() {
		// crm 重新刷新，设置crm和apply标签页的刷新标志
		applyrefresh = "yes";
		crmrefresh = "yes";
	}

	// 上传定位跟踪
	private volatile String uploadSuccess = "-1";
	private Handler locationhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what == 1 means success; any other value counts as failure.
			if (msg.what == 1) {
				uploadSuccess = "yes";
			} else {
				uploadSuccess = "no";
			}

		}
	};
	
    /**
     * 获取定位位置
     */
    public String getLocation() {
    	// Returns "longitude,latitude" from the application object, e.g. 116.4 and 39.9 give
    	// "116.4,39.9", or an empty string when Utils.isEmpty reports the longitude empty.
    	String location_temp = "";
		if (!Utils
				.isEmpty(((MyBaseApplication) getApplication()).Longitud)){
			location_temp = String.valueOf(((MyBaseApplication) getApplication()).Longitud) + 
					"," + ((MyBaseApplication) getApplication()).latitude;
		}
		return location_temp;
    }

	/**
	 * Resets the result, starts LocationThread with locationhandler, then returns "yes" or "no"
	 * once the handler has replied; the calling thread is held until then.
	 */
	public String uploadTrack() {

		uploadSuccess = "-1";

		FileOperation fileobj = new FileOperation(this, getFilesDir()
				.getAbsolutePath(), enterprise_account, mUserid);

		LocationThread Locationthread = null;
		Locationthread = new LocationThread(locationhandler,
				"uploadTrack", urladdress, mUserid,
				appversion, enterprise_account, fileobj);
		Locationthread.start();
		// 等待上传线程返回结果
		while (uploadSuccess.equals("-1")) {
		}
		if (uploadSuccess.equals("yes")) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			Date date = new Date(System.currentTimeMillis());
			String nowdate = formatter.format(date);
			String filespace = nowdate + String.valueOf(mUserid)
					+ "_1.txt";
		}
		return uploadSuccess;
	}

	private RadioButton rd_CRM;
	private RadioButton rd_work;
	private RadioButton rd_me;
	private RadioButton rd_apply;

	private BadgeView badge;
	private RadioButton rd_reminds;
	/** 刷新tab页面 **/
	public void tab_refresh() {
		// 设置刷新标识
		if (tabname.equals("crm")) {
			crmrefresh = "yes";
		} else if (tabname.equals("work")) {
			workrefresh = "yes";
		} else if (tabname.equals("news")) {
			newsrefresh = "yes";
		} else if (tabname.equals("me")) {
			merefresh = "yes";
		}else if (tabname.equals("apply")){
			applyrefresh ="yes";
		}
	}

	private FragmentTabHost mTabHost;

	/**
	 * Tags and fragment classes are paired by index; setCurFrag maps reminds to 0, work to 1, crm
	 * to 2, me to 3 and apply to 4.
	 */
	String tabs[] = { "Tab1", "Tab2", "Tab3", "Tab4", "Tab5" };
	Class cls[] = { qinxinfrag.class, workfrag.class, crmfrag.class,
			mefrag.class, applyfrag.class };

	// 初始化标签
	private void init() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Fragments go into realtabcontent; the built-in tab widget is hidden because the bottom
		// radio group does the switching.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setVisibility(View.GONE);
		for (int i = 0; i < tabs.length; i++) {
			mTabHost.addTab(mTabHost.newTabSpec(tabs[i]).setIndicator(tabs[i]),
					cls[i], null);
		}

		// 底部菜单
		m_radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
		m_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				setCurFrag(checkedId);
			}

		});
		m_radioGroup.setVisibility(View.VISIBLE);

		// Checking the first radio child fires the change listener, so its button and fragment are
		// selected on start.
		RadioButton rtmp = (RadioButton) m_radioGroup.getChildAt(0);
		rtmp.toggle();
	}

	private View.OnClickListener rd_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setCurFrag(v.getId());
		}
	};

	
	/** 设置当前页面 */
	private void setCurFrag(int checkedId) {
		// Resets all five buttons to their normal icon and black text, then marks the chosen one;
		// setBounds is needed because setCompoundDrawables uses the drawable's current bounds,
		// unlike its WithIntrinsicBounds variant.
		Resources res = getResources();
		Drawable img_off = res.getDrawable(R.drawable.small_main_qixin);
		img_off.setBounds(0, 0, img_off.getMinimumWidth(),
				img_off.getMinimumHeight());
		RadioButton btn = (RadioButton) findViewById(R.id.radio_main_reminds);
		btn.setCompoundDrawables(null, img_off, null, null);
		btn.setTextColor(Color.BLACK);

		img_off = res.getDrawable(R.drawable.small_main_work);
		img_off.setBounds(0, 0, img_off.getMinimumWidth(),
				img_off.getMinimumHeight());
		RadioButton btn1 = (RadioButton) findViewById(R.id.radio_main_work);
		btn1.setCompoundDrawables(null, img_off, null, null);
		btn1.setTextColor(Color.BLACK);

		img_off = res.getDrawable(R.drawable.small_main_me);
		img_off.setBounds(0, 0, img_off.getMinimumWidth(),
				img_off.getMinimumHeight());
		RadioButton btn2 = (RadioButton) findViewById(R.id.radio_main_me);
		btn2.setCompoundDrawables(null, img_off, null, null);
		btn2.setTextColor(Color.BLACK);

		img_off = res.getDrawable(R.drawable.small_main_crm);
		img_off.setBounds(0, 0, img_off.getMinimumWidth(),
				img_off.getMinimumHeight());
		RadioButton btn3 = (RadioButton) findViewById(R.id.radio_main_crm);
		btn3.setCompoundDrawables(null, img_off, null, null);
		btn3.setTextColor(Color.BLACK);

		img_off = res.getDrawable(R.drawable.small_main_apply);
		img_off.setBounds(0, 0, img_off.getMinimumWidth(),
				img_off.getMinimumHeight());
		RadioButton btn4 = (RadioButton) findViewById(R.id.radio_main_apply);
		btn4.setCompoundDrawables(null, img_off, null, null);
		btn4.setTextColor(Color.BLACK);

		// For an id outside the switch, img_off keeps the last normal icon loaded above (apply),
		// and no tab is changed.
		RadioButton rb = (RadioButton) findViewById(checkedId);
		rb.setTextColor(getResources().getColor(R.color.bottom_text_color));
		switch (checkedId) {
		case R.id.radio_main_reminds:
			img_off = res.getDrawable(R.drawable.small_main_qixin_down);
			mTabHost.setCurrentTabByTag(tabs[0]);

			break;
		case R.id.radio_main_work:
			img_off = res.getDrawable(R.drawable.small_main_work_down);
			mTabHost.setCurrentTabByTag(tabs[1]);

			break;
		case R.id.radio_main_crm:
			img_off = res.getDrawable(R.drawable.small_main_crm_down);
			mTabHost.setCurrentTabByTag(tabs[2]);

			break;
		case R.id.radio_main_apply:
			img_off = res.getDrawable(R.drawable.small_main_apply_down);
			mTabHost.setCurrentTabByTag(tabs[4]);
			break;
		case R.id.radio_main_me:
			img_off = res.getDrawable(R.drawable.small_main_me_down);
			mTabHost.setCurrentTabByTag(tabs[3]);
			break;
		default:
			break;
		}

		img_off.setBounds(0, 0, img_off.getMinimumWidth(),
				img_off.getMinimumHeight());
		rb.setCompoundDrawables(null, img_off, null, null);
		// RadioButton.toggle only checks an unchecked button, so when this runs from the group
		// listener it does nothing and no second callback fires.
		rb.toggle();
	}

	/**
	 * Name of the active page ("crm", "work", "news", "me" or "apply"); it picks the webview for
	 * back presses, the refresh flag and the upload method, and is restored from saved state.
	 */
	public String tabname;

	/* 更新底部气泡数量并发出提醒通知 */
	public Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")  
		public void handleMessage(Message msg) {
			// A positive what carries a map whose count is compared as a string; three or more
			// characters show "99+" with a smaller margin, e.g. "120" gives 99+ and "7" gives 7.
			if (msg.what > 0) {
				Map<String, String> map = (Map<String, String>) msg.obj;
				String count = map.get("count");
				if (count.compareTo("0") > 0) {
					if (count.length() >= 3) {
						badge.setText("99+");										
						badge.setBadgeMargin(15, 10);
					} else {

						badge.setText(map.get("count"));
						badge.setBadgeMargin(35, 10);
					}
					badge.show();
				} else {
					badge.hide();
				}
			}
			// 0不显示数字
			if (msg.what <= 0) {
				badge.hide();
			}

			// The same msg.obj is read again for reminders, also when what is zero or below.
			Map<String, String> updateinfo = (Map<String, String>) msg.obj;

			if (updateinfo != null) {
				String strRemindContent = updateinfo.get("content");
				if (strRemindContent.equals("")) {
					strRemindContent = "测试提醒，不能提醒";
				}
				String tmpid = updateinfo.get("id");
				String push_work_reminds = updateinfo.get("push_work_reminds");

				// Posts only for a nonzero id that differs from the last one shown and when
				// push_work_reminds is "1"; e.g. ids 5, 5, 6 give two notifications.
				if(!tmpid.equals("0") && !tmpid.equals(String.valueOf(prevnotificationid)) && push_work_reminds.equals("1")) {
					prevnotificationid = Integer.parseInt(tmpid);
					CharSequence contentTitle = "CRM提醒"; // 通知栏标题  
					Context context = getApplicationContext(); // 上下文
					CharSequence contentText = strRemindContent; // 通知栏内容  
					Intent notificationIntent = new Intent(mainActivity.this, mainActivity.class);
					// Tapping the notification opens this activity, and FLAG_AUTO_CANCEL removes
					// it on tap.
					PendingIntent contentIntent = PendingIntent.getActivity(mainActivity.this, 0, notificationIntent, 0);  
					notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
					notification.tickerText = contentText;
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					mNotificationManager.notify(100, notification);	
				}

			}
		}

	};

	/**
	 * what -2 hides the bottom bar (INVISIBLE keeps its space) and -1 shows it; other values are
	 * ignored.
	 */
	private Handler menuHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -2) {
				m_radioGroup.setVisibility(View.INVISIBLE);
			}
			else if (msg.what == -1) {
				m_radioGroup.setVisibility(View.VISIBLE);
			}
		}
	};
	
	// 循环更新红色的数量、气泡数量
	private Runnable countRunnable = new Runnable() {
		@Override
		public void run() {
			setBadgeVale();
			// Reposts itself 60 000 ms after each poll until destoryHandler removes it.
			handler.postDelayed(this, 60000);
		}
	};

	/**
	 * Going through menuHandler lets this be called from any thread, since the view change runs on
	 * the handler's thread.
	 */
	public void HideBottomMenu() {
		Message msg = new Message();
		msg.what = -2;
		menuHandler.sendMessage(msg);
		bageVisible = false;
	}

	public void ExitSystem() {
		// 退出程序
		System.exit(0);
	}

	public void ShowBottomMenu() {
		bageVisible = true;
		Message msg = new Message();
		msg.what = -1;
		menuHandler.sendMessage(msg);
	}

	/**
	 * Set by HideBottomMenu and ShowBottomMenu to follow whether the bottom bar is shown.
	 */
	private Boolean bageVisible = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		getApplication();
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tabname.equals("crm")) {
				crmwebview.loadUrl("javascript:backForAndroid()");
			} else if (tabname.equals("news")) {
				newswebview.loadUrl("javascript:backForAndroid()");
			} else if (tabname.equals("work")) {
				workwebview.loadUrl("javascript:backForAndroid()");
			} else if (tabname.equals("me")) {
				mewebview.loadUrl("javascript:backForAndroid()");
			}else if (tabname.equals("apply")) {
				applywebview.loadUrl("javascript:backForAndroid()");
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Request codes for card recognition and gallery card import; only REQUEST_CODE_RECOGNIZE is
	 * handled below.
	 */
	public static final int REQUEST_CODE_RECOGNIZE = 0xB001;
	public static final int REQ_CODE_FROM_GALLERY = 0xB003;
	public String vcf = "";

	/**
	 * Uses the public Pictures folder when external storage is mounted, otherwise the app's
	 * private files folder, creating it if absent.
	 */
	public File makePhotoDir() {
		File outDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			outDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		} else {
			outDir = getFilesDir();
		}

		if (!outDir.exists())
			outDir.mkdirs();
		return outDir;
	}

	@Override
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Photo_Camera_Image
				|| requestCode == Photo_Choose_Image) {
			File outDir = makePhotoDir();
			// 得到要存储图片的文件名称
			String fn = Photo_filename;
			String module = Photo_module;
			
			// Built in the static RequestUrl.upload before any upload thread starts; e.g. tab crm
			// with module Accounts appends &method=saveCRMPhotoAttachments&windowModule=Accounts.
			RequestUrl.upload = urladdress + "module=Home&action=ListView&responseType=htmlfive&ajax=true&appversion="
					+ appversion + "&userid="
					+ String.valueOf(mUserid);
			
			// Tabs other than crm, work, me and apply add no method parameter.
			if (tabname.equals("crm")) {
				RequestUrl.upload = RequestUrl.upload
						+ "&method=saveCRMPhotoAttachments";
				// module存在时附加windowModule参数
				if (module != null && !module.isEmpty()) {
					RequestUrl.upload = RequestUrl.upload + "&windowModule=" + module;
				}
			}else if (tabname.equals("work")) {
				RequestUrl.upload = RequestUrl.upload
						+ "&method=saveAppAttachments";
				
			}else if (tabname.equals("me")) {
				RequestUrl.upload = RequestUrl.upload
						+ "&method=saveMePhoto";
				
			}else if (tabname.equals("apply")) {
				// 签到照片和其他附件使用不同的上传方法
				if (Photo_module.equals("Singin")){
					RequestUrl.upload = RequestUrl.upload
							+ "&method=saveSignPhotoAttachments";
				}else{					
					RequestUrl.upload = RequestUrl.upload
							+ "&method=saveCRMPhotoAttachments";
				}
			} 
			
			if (requestCode == Photo_Camera_Image
					&& resultCode == Activity.RESULT_OK) {
				// 用于保存调用相机拍照后所生成的文件
				// 构造出这个相片的存储路径
				fn = Photo_filename;
				// Reads the image at Photo_filename in the photo folder and writes the reduced
				// JPEG back over the same file.
				outFile = new File(outDir, fn);
				// Sample size 7 is rounded down by the decoder to 4, so a 4000x3000 photo decodes
				// at about 1000x750.
				Bitmap photo = createThumbnail(outFile.getAbsolutePath(), 7);
				FileOutputStream fos = null;
				try {
					if (photo != null) {
						fos = new FileOutputStream(outFile);
					}
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				// Upload starts only when the photo could be decoded and its file written.
				if (fos != null) {
					// Written as JPEG at quality 85.
					photo.compress(Bitmap.CompressFormat.JPEG, 85, fos);
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					picturePath = outFile.getAbsolutePath();
					UploadFileUtil fileload = new UploadFileUtil(this,picturePath);
					fileload.start();
				}
			} else if (requestCode == Photo_Choose_Image && data != null) {
				if (resultCode == Activity.RESULT_OK) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						// 得到图片的全路径
						String[] filePathColumns = { MediaStore.Images.Media.DATA };
						// Resolves the picked content Uri to a file path through the MediaStore
						// DATA column.
						Cursor c = getContentResolver().query(selectedImage,
								filePathColumns, null, null, null);
						c.moveToFirst();
						int columnIndex = c.getColumnIndex(filePathColumns[0]);
						picturePath = c.getString(columnIndex);
						c.close();
						Bitmap photo2 = createThumbnail(picturePath, 7);
						// 构造缩略图的名称
						fn = System.currentTimeMillis() + ".jpg";
						// 构造出这个相片的存储路径
						outFile = new File(outDir, fn);
						picturePath = outFile.getAbsolutePath();
						FileOutputStream fos = null;
						try {
							if (photo2 != null) {
								fos = new FileOutputStream(outFile);
							}
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						}
						// Upload starts only when the image could be decoded and its file written.
						if (fos != null) {
							photo2.compress(Bitmap.CompressFormat.JPEG, 85, fos);
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							UploadFileUtil fileload = new UploadFileUtil(this,picturePath);
							fileload.start();
						}
					}
				}
			}
		}else if (resultCode == Activity.RESULT_OK) {
		    // The recognized card is kept in vcf for the page to read once setContactsInfoByCard()
		    // runs, and opens the contact form the server fills from it.
		    if (requestCode == REQUEST_CODE_RECOGNIZE && tabname.equals("crm")) {
		        String result = data.getStringExtra("result_vcf");
		        vcf = result;
		        if (crmwebview != null) {
					crmwebview.loadUrl("javascript:setContactsInfoByCard()");
				}
		        CrtMPContactsActivity.startAc(this, "名片新建联系人", result);
		    }else if(requestCode == IndexActivity.REQ_CODE){
		    	
		    	// Only a successful result of the settings screen (started by the page's getSettings
		    	// with IndexActivity.REQ_CODE) leads here: the user is sent to the login page and this
		    	// activity closes.
		    	Login_html.startAc(this);
		    	finish();
		    }
		}
	}

	/**
	 * The first pass only fills outWidth and outHeight without decoding pixels; the second decodes
	 * at the sample size in ARGB_8888 and returns null when the file cannot be decoded, which both
	 * callers check before writing.
	 */
	private Bitmap createThumbnail(String filepath, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
		int outWidth = options.outWidth;
		int outHeight = options.outHeight;
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(filepath, options);

		return bitmap;
	}
	
	 OpenApi openApi = OpenApi.instance("YOUR_INTSIG_APP_KEY");
	 /**
	  * Card recognition options, asking for the cropped card image to be returned with the result.
	  */
	 public OpenApiParams params = new OpenApiParams() {
	        {
	            setRecognizeLanguage("");
	            setReturnCropImage(true);
	        }
	};
	 
}
