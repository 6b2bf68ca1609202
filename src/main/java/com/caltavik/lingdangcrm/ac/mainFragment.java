/*
 * A fragment that hosts the JavaScript bridge through which a web page calls into the host
 * mainActivity. The bridge covers tab refreshes, menus, photo capture, location, login state, the
 * device id, SMS, calls and business-card scanning. onCreate reads the stored user and takes the
 * application's shared location client, which InitLocation configures and starts and onStop stops.
 * For photos, createPhotoImage records the file and module on the activity and starts a camera or
 * picker; a message to the static PhotoHandler fills PhotoImageUrl, which getPhotoImageUrl hands
 * to the page once. onTouch records the touch-down point that checkHeightDifference uses to lift
 * cur_view above the soft keyboard.
 */
package com.caltavik.lingdangcrm.ac;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.intsig.openapilib.OpenApi;
import com.caltavik.lingdangcrm.MyBaseApplication;
import com.caltavik.lingdangcrm.ac.user.Login_html;
import com.caltavik.lingdangcrm.model.user.UserInfoBean;
import com.caltavik.lingdangcrm.util.IntentUtil;
import com.caltavik.lingdangcrm.util.Store;
import com.caltavik.lingdangcrm.util.UrlConstant;

import java.io.File;
import java.util.UUID;

public class mainFragment extends Fragment implements View.OnTouchListener {

	/**
	 * The application-wide client assigned in onCreate, so every user of it shares one instance.
	 */
	public LocationClient mLocationClient = null;
	public String mUsername;
	/**
	 * Stays 0 when no user info is stored or reading it throws.
	 */
	public Integer mUserid = 0;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN; checkHeightDifference reads only eventY.
	 */
	public float eventX;
	public float eventY;
	/**
	 * The view that checkHeightDifference measures and shifts; it must be assigned before that
	 * method runs.
	 */
	public View cur_view = null;
	/**
	 * Static so the static PhotoHandler can write it; one slot is shared by every instance and by
	 * the bridge.
	 */
	public static String PhotoImageUrl;

	@Override
	public void onStop() {

		// Guarded because onCreate may have found no client on the application.
		if (mLocationClient != null)
			mLocationClient.stop();

		super.onStop();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取当前用户的ID
		try {
			// Read failures are caught, so the fragment still starts with userid 0 and a null
			// name.
			UserInfoBean user_info = (UserInfoBean) Store.getObject(getActivity(), "user_info");
			if (user_info != null) {
				mUserid = user_info.getId();
				mUsername = user_info.getUser_name();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The cast requires the application class to be MyBaseApplication.
		MyBaseApplication app = (MyBaseApplication) getActivity().getApplication();
		mLocationClient = app.mLocationClient;
	}

	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		public WebAppInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void setStackNum(int StackNum) {
			mainActivity main = (mainActivity) mContext;
			main.StackNum = StackNum;
		}

		@JavascriptInterface
		public void setAppVersion(String strVersion) {
			mainActivity main = (mainActivity) mContext;
			main.appversion = strVersion;
			main.setAppVersion(strVersion);
		}

		// 客户刷新
		@JavascriptInterface
		public void CrmRefresh() {
			// CrmRefresh, NewsRefresh, MeRefresh and WorkRefresh all call tab_refresh; only
			// MeCrmRefresh calls crmRefresh.
			mainActivity main = (mainActivity) mContext;
			main.tab_refresh();
		}

		// 我的CRM刷新
		@JavascriptInterface
		public void MeCrmRefresh() {
			mainActivity main = (mainActivity) mContext;
			main.crmRefresh();
		}

		// 消息刷新
		@JavascriptInterface
		public void NewsRefresh() {
			mainActivity main = (mainActivity) mContext;
			main.tab_refresh();
		}

		// 我刷新
		@JavascriptInterface
		public void MeRefresh() {
			mainActivity main = (mainActivity) mContext;
			main.tab_refresh();
		}

		// 工作刷新
		@JavascriptInterface
		public void WorkRefresh() {
			mainActivity main = (mainActivity) mContext;
			main.tab_refresh();
		}

		// 判断是否联网
		@JavascriptInterface
		public boolean isOnline() {
			return cls_NetWork.connected_Net(mContext);
		}

		// 刷新主界面
		@JavascriptInterface
		public void showbadgeValue() {
			mainActivity main = (mainActivity) mContext;
			main.setBadgeVale();
		}

		@JavascriptInterface
		public String getPhotoImageUrl() {
			// Read-and-clear: later calls return "" until a new result arrives, and before any
			// result the field is still null.
			String imageurl = PhotoImageUrl;

			PhotoImageUrl = "";

			return imageurl;
		}

		@JavascriptInterface
		public void createPhotoImage(String type, String photo_module) {

			mainActivity main = (mainActivity) mContext;
			// Any type other than "camera" opens the gallery picker instead.
			if (type.equals("camera")) {

				Intent intent;

				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				File outDir = main.makePhotoDir();
				// The name is the current millisecond count plus ".jpg"; it is stored on the
				// activity so the result handler can find the file the camera writes.
				String filename = System.currentTimeMillis() + ".jpg";
				File out = new File(outDir, filename);
				Uri uri = Uri.fromFile(out);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

				main.Photo_filename = filename;
				main.Photo_module = photo_module;

				main.startActivityForResult(intent, mainActivity.Photo_Camera_Image);
			} else {
				Intent intent1 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				main.Photo_module = photo_module;
				main.startActivityForResult(intent1, mainActivity.Photo_Choose_Image);

			}
		}

		@JavascriptInterface
		public void getSettings() {
			Intent intent = new Intent(getActivity(), SettingActivity.class);
			// Hands the activity to the settings screen through a static field before starting it;
			// the result returns to the activity under IndexActivity.REQ_CODE.
			SettingActivity.mainactivity = (mainActivity) getActivity();
			getActivity().startActivityForResult(intent, IndexActivity.REQ_CODE);
		}

		@JavascriptInterface
		public void LoginOut() {
			// 退出登录页面
			Login_html.startAc(mContext);
			// Writes the logged-out flag values; getUrlRelateInfo later overwrites these same keys
			// with the opposite values.
			Store.saveVal(mContext, "YES", "no");
			Store.saveVal(mContext, "NO", "yes");
			Store.saveVal(mContext, "login_flg", "false");
			((mainActivity) mContext).finish();
		}

		@JavascriptInterface
		public String getUrlRelateInfo() {

			// These defaults are sent when no user info is stored.
			int Userid = 0;
			String Username = "";

			try {
				// 获取当前用户的ID
				UserInfoBean user_info = (UserInfoBean) Store.getObject(getActivity(), "user_info");
				if (user_info != null) {
					Userid = user_info.getId();
					Username = user_info.getUser_name();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 企业账号
			String enterprise_account = Store.getVal(getActivity(), "corporate_account");

			String login_url = Store.getVal(getActivity(), "");

			// Written before the reads below, so d4 and e5 come out as "yes" and "no".
			Store.saveVal(getActivity(), "YES", "yes");
			Store.saveVal(getActivity(), "NO", "no");

			// With user 5 named ann this gives
			// "loginurl=…&userid=5&a1=<account>&b2=ann&c3=<password>&d4=yes&mobiletype=android&e5=no";
			// only c3 is URI-encoded.
			return "loginurl=" + login_url + "&userid=" + Userid + "&a1=" + enterprise_account.trim() + "&b2=" + Username + "&c3="
					+ Uri.encode(Store.getVal(getActivity(), "passw")) + "&d4=" + Store.getVal(getActivity(), "YES") + "&mobiletype=android&e5=" + Store.getVal(getActivity(), "NO");
		}

		// 隐藏菜单
		@JavascriptInterface
		public void HideBottomMenu() {
			mainActivity main = (mainActivity) mContext;
			main.HideBottomMenu();
		}

		// 显示菜单
		@JavascriptInterface
		public void ShowBottomMenu() {
			mainActivity main = (mainActivity) mContext;
			main.ShowBottomMenu();
		}

		// 上传位置信息
		@JavascriptInterface
		public String uploadTrack() {
			mainActivity main = (mainActivity) mContext;
			return main.uploadTrack();
		}
		
		// 退出系统
		@JavascriptInterface
		public void ExitSystem() {
			mainActivity main = (mainActivity) mContext;
			main.ExitSystem();
		}

		// 获取位置信息
		@JavascriptInterface
		public String getLocation() {
			mainActivity main = (mainActivity) mContext;
			return main.getLocation();
		}

		// 获取手机唯一id
		@JavascriptInterface
		public String getDeviceId() {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String tmDevice, tmSerial, androidId;
			// Prefixing "" turns a null result into the text "null" rather than failing.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = "" + android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

			// The high 64 bits come from the Android id hash and the low 64 from the device hash
			// shifted left 32 and ORed with the serial hash, so the same inputs always give the
			// same id.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			return deviceUuid.toString();
		}

		// 短信群发
		@JavascriptInterface
		public void smsPhone(String phnum) {
			Uri smsToUri = Uri.parse("smsto:" + phnum);
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
			// A single space pre-fills the message body.
			intent.putExtra("sms_body", " ");
			startActivity(intent);
		}

		// 直接拨打电话
		@JavascriptInterface
		public void callPhone(String phnum) {
			// ACTION_CALL dials at once without a confirmation screen and needs the call
			// permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phnum));
			startActivity(intent);
		}

		// 获取url
		@JavascriptInterface
		public String getUrl() {
			return UrlConstant.getInstance().getCommUrl(getActivity());
		}

		// 百度位置初始化
		@JavascriptInterface
		public void InitLocation() {

			// Options must be set before start; results are in bd09ll coordinates with full
			// address data.
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setProdName("灵当crm");
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
			option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
			option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			option.setAddrType("all");// 返回的定位结果包含地址信息
			mLocationClient.setLocOption(option);
			mLocationClient.start();
		}

		// 打开GPS
		@JavascriptInterface
		public void openGPS() {
			Intent intent = new Intent();
			// Opens the location settings screen; NEW_TASK is set because the start goes through a
			// plain Context.
			intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				// Falls back to the general settings screen, and a second failure is silently
				// ignored.
				intent.setAction(Settings.ACTION_SETTINGS);
				try {
					mContext.startActivity(intent);
				} catch (Exception e) {

				}
			}
		}

		// 判断gps是否开启
		@JavascriptInterface
		public boolean isOpenGPS() {
			LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			// 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
			boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
			// 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
			boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);

			// Only the GPS provider decides the result; the network check does not affect it.
			return gps;

		}

		/**
		 * Not annotated, so page script cannot call it; createContactsInfoByCard uses it to pick
		 * an image file.
		 */
		public Intent getPhotoPickIntent() {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			return intent;
		}

		// 直接通过名片获得联系人信息，或直接打开名片全能王扫描界面
		@JavascriptInterface
		public void createContactsInfoByCard(int type) {

			mainActivity main = (mainActivity) mContext;

			OpenApi openApi = main.openApi;

			// Check if CamCard/B+ is installed and has open api
			try {
				// If the scanning app is installed and supports the open API, type 1 starts a
				// gallery pick from this fragment under REQ_CODE_FROM_GALLERY. Any other type
				// starts a capture whose result reaches the activity under REQUEST_CODE_RECOGNIZE.
				// If the app is installed without API support, the link is only printed; if it is
				// not installed, an install dialog is shown.
				if (openApi.isCamCardInstalled(mContext)) {
					if (openApi.isExistAppSupportOpenApi(mContext)) {

						if (type == 1) {
							try {
								Intent intent = getPhotoPickIntent();
								startActivityForResult(intent, mainActivity.REQ_CODE_FROM_GALLERY);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						} else {
							// Call OpenApi to use CamCard/B+ to recognize
							// business cards
							openApi.recognizeCardByCapture((Activity) mContext, mainActivity.REQUEST_CODE_RECOGNIZE, main.params);
						}

					} else {
						System.out.println("camcard download link:" + openApi.getDownloadLink());
					}
				} else {
					System.out.println("camcard download link:" + openApi.getDownloadLink());
					// the page calls on its bridge thread; the dialog needs the main thread
					final String link = openApi.getDownloadLink();
					main.runOnUiThread(new Runnable() { public void run() { gotoDown(link); } });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * "Install" opens the download link through IntentUtil; "Cancel" only closes the dialog.
		 */
		private void gotoDown(final String url) {
			new AlertDialog.Builder(mContext).setTitle("应用下载").setMessage("您还没有安装《名片全能王》请安装后再试试吧!").setPositiveButton("安装", new DialogInterface.OnClickListener() {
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

		// 通过名片全能王获得名片信息
		@JavascriptInterface
		public String getContactsInfo() {
			// Returns whatever card data the activity last stored in vcf.
			mainActivity main = (mainActivity) mContext;
			return main.vcf;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only touch-down is recorded; returning false leaves the event to the view's normal
		// handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			eventX = event.getRawX();
			eventY = event.getRawY();
		}

		return false;
	}

	@SuppressLint("NewApi")
	@TargetApi(11)
	protected void checkHeightDifference() {
		Rect r = new Rect();
		// A local reset to 0 on each call, so the inequality test below compares against 0.
		int mLastHeightDifference = 0;
		cur_view.getWindowVisibleDisplayFrame(r);

		int screenHeight = cur_view.getRootView().getHeight();

		// r.bottom is the position above soft keypad or device button.
		// if keypad is shown, the r.bottom is smaller than that before.
		int heightDifference = screenHeight - (r.bottom - r.top);

		if (heightDifference > (screenHeight / 3)) {

			if (heightDifference != mLastHeightDifference) {

				cur_view.setTranslationY(-(heightDifference - eventY) + 20);
				cur_view.requestLayout();

			}
		} else {

			// When the keyboard is not considered shown, the view returns to its resting position.
			cur_view.setTranslationY(0);
			cur_view.requestLayout();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that loads this class. what 1
	 * stores String.valueOf(obj), so a null obj becomes "null"; any other what clears the URL.
	 */
	public static Handler PhotoHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				PhotoImageUrl = String.valueOf(msg.obj);
			} else {
				PhotoImageUrl = "";
			}
		}
	};

}
