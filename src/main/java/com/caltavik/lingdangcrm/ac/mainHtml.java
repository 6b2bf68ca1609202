/*
 * Hosts the CRM's HTML front end in a Cordova web view that loads a bundled page and exposes a
 * bridge object, "javatojs", through which the page reads login and device data, starts location,
 * opens the dialer or SMS, and launches business-card recognition. A self-rescheduling task
 * started in onCreate hands the activity's handler to a new BottomCount every two minutes, and
 * handleMessage turns map messages with a new reminder id into a status-bar notification.
 * Recognition and settings results return in onActivityResult, which stores the vCard text for the
 * page or goes back to login. Bridge methods and activity callbacks share fields such as vcf,
 * appversion and StackNum on the activity.
 */
package com.caltavik.lingdangcrm.ac;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.intsig.openapilib.OpenApi;
import com.intsig.openapilib.OpenApiParams;
import com.caltavik.lingdangcrm.MyBaseApplication;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.user.Login_html;
import com.caltavik.lingdangcrm.model.user.UserInfoBean;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.IntentUtil;
import com.caltavik.lingdangcrm.util.Store;
import com.caltavik.lingdangcrm.util.UrlConstant;
import com.caltavik.lingdangcrm.util.Utils;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class mainHtml extends CordovaActivity {
	private CordovaWebView webview;
	private int mUserid;
	private String mUsername;
	private Notification notification ;
	private String ns;
	private NotificationManager mNotificationManager;
	private int iconnotification ;
	private String urladdress;
	/**
	 * Request codes for the card-scanning app; onActivityResult checks REQUEST_CODE_RECOGNIZE to
	 * pick up the recognized vCard.
	 */
	private static final int REQUEST_CODE_RECOGNIZE = 0xb001;
	private static final int REQ_CODE_FROM_GALLERY = 0xb003;
	public String photoPath;
	/**
	 * Sent with every poll; the page can replace it through getAppVersion, so later polls carry
	 * the page's value.
	 */
	public String appversion = "6.4.0";
	public LocationClient mLocationClient = null;
	public String user_pwd;
	public int StackNum;
	/**
	 * Id of the last reminder notified, so a repeated id is not notified twice; e.g. two messages
	 * with id "17" give one notification.
	 */
	private int prevnotificationid=0;		
	private Runnable countRunnable = new Runnable() {

		@Override
		public void run() {

			try {
				// A fresh worker is built on each run with the current urladdress and mUserid; a
				// constructor IOException is only printed, so rescheduling below still happens.
				BottomCount data = new BottomCount(handler,"getmessagecount",urladdress,mUserid,appversion);;
				data.start();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Reposts itself 120,000 ms later on the handler's thread; only removeCallbacks in
			// destoryHandler stops the chain.
			handler.postDelayed(this, 120*1000);
		}
	};
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages are expected to carry a String map with "content" and "id" keys; a null obj
			// skips notification.
			Map<String,String> map=(Map<String, String>) msg.obj;	
			Toast.makeText(mainHtml.this, "ww", Toast.LENGTH_LONG).show();
			if(map!=null){
				String strRemindContent = map.get("content");
				// Empty reminder text is replaced with a fixed fallback message.
				if(strRemindContent.equals(""))
					strRemindContent = "测试提醒，不能提醒";
				String tmpid = map.get("id");
				// Id "0" means no reminder, and an id equal to the last one notified is skipped.
				if(!tmpid.equals("0")&&!tmpid.equals(String.valueOf(prevnotificationid)))
				{//发送一个通知		
					prevnotificationid = Integer.parseInt(tmpid);
					Context context = getApplicationContext();
					CharSequence contentTitle = "CRM提醒";//通知栏标题
					CharSequence contentText = strRemindContent; //通知栏内容  
					Intent notificationIntent = new Intent(mainHtml.this,mainHtml.class); //点击该通知后要跳转的Activity
					// Tapping the notification reopens this activity.
					PendingIntent contentIntent = PendingIntent.getActivity(mainHtml.this, 0, notificationIntent, 0);
					notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
					notification.tickerText = contentText;				
					notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
					//通过通知管理器来发起通知
					mNotificationManager.notify(100,notification);						
				}
				
			}
        }	
	};
	private long exitTime = 0L;
	OpenApi openApi = OpenApi.instance("YOUR_CAMCARD_APP_ID");
	/**
	 * Instance initializer of an anonymous subclass: empty recognition language and a request for
	 * the cropped card image.
	 */
	private OpenApiParams params = new OpenApiParams() {
		{
			setRecognizeLanguage("");
			setReturnCropImage(true);
		}
	};
	/**
	 * Last vCard text from card recognition, empty until a scan succeeds; the page reads it
	 * through getContactsInfo.
	 */
	public String vcf = "";

	public static void startAc(Context cxt){
		Intent intent = new Intent(cxt,mainHtml.class);
		cxt.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keyboard starts hidden and the window resizes when it appears, so page inputs are not
		// covered.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.main_html);
		
		webview = (CordovaWebView) findViewById(R.id.main_html_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setAllowFileAccess(true);
		
		MyBaseApplication baseapp = (MyBaseApplication)getApplication();
		// Shares the web view with the application object so code outside this activity can reach
		// the page.
		baseapp.webview = webview;
		try{
			// With no stored user, or on any exception, mUserid stays 0 and mUsername null, and
			// startup continues.
			UserInfoBean user_info = (UserInfoBean) Store.getObject(this, "user_info");
			if(user_info!=null)
			{
			 mUserid = user_info.getId();
			 mUsername = user_info.getUser_name();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		mLocationClient = ((MyBaseApplication) getApplication()).mLocationClient;		
		
        String[] loginurl = UrlConstant.getInstance().gethtmlUrl(this).split("http://");

		// The bridge copies the user id now, so getLoginInfo reports the id known at creation.
		webview.addJavascriptInterface(new WebAppInterface(this,String.valueOf(mUserid),loginurl[1]), "javatojs");
		
		webview.loadUrl("file:///android_asset/www/main.html");
		long when = System.currentTimeMillis();	
		ns = Context.NOTIFICATION_SERVICE;
		iconnotification = R.drawable.ic_launcher;//通知栏消息图标			      
		String tickerText = "CRM提醒";//状态栏标题
		// One Notification is built here and reused; the handler rewrites its text and flags
		// before each notify.
		notification = new Notification(iconnotification, tickerText, when);		
		notification.defaults = Notification.DEFAULT_SOUND;
		mNotificationManager = (NotificationManager)getSystemService(ns);	
		ApplicationUtil.mainobj = this;
		// Must be set before countRunnable.run below, because the first poll reads it immediately.
		urladdress = UrlConstant.getInstance().getCommUrl(this);
		// Called directly so the first poll starts at once on the main thread; it then reschedules
		// itself.
		countRunnable.run();
	}
	@Override
	public void onDestroy() {
		destoryHandler();
		super.onDestroy();
	}
	
	public void destoryHandler() {
		if (countRunnable != null) {
			handler.removeCallbacks(countRunnable);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean back = false;
		// Back is passed to the page's backForAndroid function and consumed, so the activity never
		// closes on back by itself.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			webview.loadUrl("javascript:backForAndroid()");
			back = true;
		}else{
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}	
	public class WebAppInterface {
	    Context mContext;
	    private String loginurl;
		private String userid;

	    /** Instantiate the interface and set the context */
	    public WebAppInterface(Context c,String userid,String loginurl) {
	        mContext = c;
	        this.userid = userid;
	        this.loginurl = loginurl;
	    }
	    public Intent getPhotoPickIntent() {
	      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	      intent.addCategory(Intent.CATEGORY_OPENABLE);
	      intent.setType("image/*");
	      return intent;
	    }

	    @JavascriptInterface
	    public void setStackNum(int StackNum){
	    	mainHtml app = (mainHtml)mContext;
	    	app.StackNum = StackNum;
	    }
	    @JavascriptInterface
	    public void getAppVersion(String strVersion){
	    	mainHtml app = (mainHtml)mContext;
	    	app.appversion = strVersion;
	    }
	    @JavascriptInterface
	    public String getDeviceId(){
	    	final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

		    final String tmDevice, tmSerial, androidId;
		    // Prefixing "" turns a null from the telephony APIs into the text "null" so hashCode
		    // never meets null.
		    tmDevice = "" + tm.getDeviceId();
		    tmSerial = "" + tm.getSimSerialNumber();
		    androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);

		    // High 64 bits come from the Android id hash; low bits are the device-id hash shifted
		    // up 32 bits OR'd with the SIM serial hash, which is sign-extended, so a negative
		    // serial hash sets all upper bits.
		    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		    return deviceUuid.toString();
	    }
	    
		@JavascriptInterface
	    public void createContactsInfoByCard(int select) {
	        OpenApi openApi = mainHtml.this.openApi;
	        
	        try {
	            if (openApi.isCamCardInstalled(mContext)) {
	                if (openApi.isExistAppSupportOpenApi(mContext)) {
	                    if (select == 1) { // 从相册选取一张图片识别名片
	                        try {
	                        	
	                            Intent photoPickerIntent = getPhotoPickIntent();
	                            mainHtml.this.startActivityForResult(photoPickerIntent, REQ_CODE_FROM_GALLERY);

	                        } catch (ActivityNotFoundException anf) {
	                        	anf.printStackTrace();
	                        }
	                    } else { // 开始拍照识别名片
	                    	openApi.recognizeCardByCapture((Activity)mContext, REQUEST_CODE_RECOGNIZE, params);
	                    }
	                } else {
	                	// Scanner installed but without open-API support: the download link is
	                	// only logged.
	                	System.out.println("camcard download link:" + openApi.getDownloadLink());
	                }
	            } else {
	            	System.out.println("camcard download link:" + openApi.getDownloadLink());
	            	// the page calls on its bridge thread; the dialog needs the main thread
	            	final String link = openApi.getDownloadLink();
	            	runOnUiThread(new Runnable() { public void run() { gotoDown(link); } });
	            }

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    
	    /**
	     * Offers to install the card scanner; "安装" hands the link to IntentUtil.url, "取消" just
	     * dismisses the dialog.
	     */
	    private void gotoDown(final String url) {
	    	//提示下载
	        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	        builder.setTitle("应用下载").setMessage("您还没有安装《名片全能王》请安装后再试试吧!")
	                .setPositiveButton("安装", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        IntentUtil.url(mContext, url);
	                    }
	                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        
	                    }
	                }).show();
	    }
	    
	    @JavascriptInterface
	    public String getContactsInfo() {
	        return vcf;
	    }
	    
	    @JavascriptInterface
	    public String getLoginInfo(){
	    	// Returns "userid,loginurl", e.g. "42,host/crm".
	    	return String.valueOf(userid)+","+loginurl;
	    }
	    
	    @JavascriptInterface
	    public void getSettings()
	    {
	       Intent intent = new Intent(mContext, SettingActivity.class);
		   // Its OK result arrives in onActivityResult under IndexActivity.REQ_CODE and logs the
		   // user out.
		   startActivityForResult(intent, IndexActivity.REQ_CODE);
	    }
	    
	    @JavascriptInterface
	    public String getLocation(){
	    	mainHtml app = (mainHtml)mContext;
	    	return app.getLocation();	
	    }
	    
	    @JavascriptInterface
	    public String getUrl(){
	    	return UrlConstant.getInstance().getCommUrl(getActivity());
	    }
	    
	    @JavascriptInterface
	    public void openGPS(){
	    	Intent mIntent = new Intent();
	    	// Tries the location settings screen first and falls back to general settings; a
	    	// second failure is ignored.
	    	mIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
	    	mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	try{
	    		mContext.startActivity(mIntent);
	    	}catch (ActivityNotFoundException ex){
	    		mIntent.setAction(Settings.ACTION_SETTINGS);
	    		try {
	    			mContext.startActivity(mIntent);
	    		}
	    		catch (Exception e) {
	    		}
	    	}
	    }
	    
	    @JavascriptInterface
	    public boolean isOpenGPS(){
	    	boolean isOpen = false;
	    	LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	    	// Only the GPS provider decides the result; network provider state does not change it.
	    	boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);  	  
	    	boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	    	if(gps)
	    		isOpen = true;
	    	return isOpen;
	    }
	    
	    @JavascriptInterface
	    public void callPhone(String phnum){
	    	// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
	    	Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phnum)); 
	    	startActivity(dialIntent);
	    	
	    }
	    
	    @JavascriptInterface
	    public void smsPhone(String phnum){
	    	Uri smsToUri = Uri.parse("smsto:"+phnum);
	    	Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
	    	// Opens the SMS composer for the number with a single-space body.
	    	intent.putExtra("sms_body", " ");
	    	startActivity(intent);
	    }
	    
	    /**
	     * Options must be set before start; results use Baidu "bd09ll" coordinates and include
	     * address data.
	     */
	    @JavascriptInterface
	    public void InitLocation()
	    {
	    	LocationClientOption option = new LocationClientOption();
			//设置定位模式
			option.setOpenGps(true);
			option.setProdName("灵当crm");
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			//返回的定位结果是百度经纬度
			option.setCoorType("bd09ll");
			//返回的定位结果包含地址信息
			option.setIsNeedAddress(true);
		    option.setAddrType("all");
		    mLocationClient.setLocOption(option);
		    mLocationClient.start();
	    }
	    
	    @JavascriptInterface
	    public void LoginOut()
	    {
	    	// Opens the login page, stores login_flg "yes", then finishes this activity.
	    	Login_html.startAc(mContext);
	    	Store.saveVal(mContext, "login_flg", "yes");
	    	mainHtml app = (mainHtml)mContext;
	    	app.finish();
	    }
	    
	    @JavascriptInterface
	    public void clearCache()
	    {

	    	
	    }
	}
	/**
	 * Returns "longitude,latitude" from the application object, e.g. "116.4,39.9", or an empty
	 * string when longitude is empty.
	 */
	public String getLocation()
	{
		String strloc="";
		
		if(!Utils.isEmpty(((MyBaseApplication) getApplication()).Longitud))
			strloc = new StringBuilder(String.valueOf(((MyBaseApplication) getApplication()).Longitud)).append(",").append(((MyBaseApplication) getApplication()).latitude).toString();
		
		return strloc;
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A Cordova plugin that requested an activity result gets it first, before this activity's
		// own handling.
		CordovaPlugin callback = this.activityResultCallback;
		if (callback != null) {
			callback.onActivityResult(requestCode, resultCode, intent);
		}
		
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_RECOGNIZE) {
				 // vcf is set before the page function runs, so the page finds the new vCard in
				 // place when it is told.
				 vcf = intent.getStringExtra("result_vcf");
				 webview.loadUrl("javascript:setContactsInfoByCard()");
				 
			}else if (requestCode == IndexActivity.REQ_CODE) {///从设置退出登录
				
				// Any OK result from settings sends the user back to the login page and closes
				// this screen.
				Login_html.startAc(mainHtml.this);
				mainHtml.this.finish();
				
			}
		}
	}
}
