/*
 * Drives the app's web shell end to end against a local CRM server started for each test. The
 * loginToMain helper logs in through LoginActivity and builds the mainActivity it starts. Each
 * test then acts as a page would, through the javatojs bridge fetched from the current tab's
 * WebView. Results are checked as last-loaded URLs, started intents, notifications, dialogs or
 * records the server kept. Background work posts to the main looper, so waitFor polls a condition
 * while idling it. setUp clears static state that outlives activities.
 */
package com.caltavik.lingdangcrm.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.contacts.CrtMPContactsActivity;
import com.caltavik.lingdangcrm.ac.user.LoginActivity;
import com.caltavik.lingdangcrm.ac.user.Login_html;
import com.caltavik.lingdangcrm.util.Store;
import com.intsig.openapilib.OpenApi;
import com.wenjoy.dojo.ResponseJSON;

import crmserver.CrmServer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The web shell (mainActivity's tabs and their javatojs bridge, settings/logout, Login_html, the Cordova plugin,
 * mainHtml) and its services (badge, track, photo upload, business cards), from a login against the server stand-in.
 * A WebView runs no JavaScript here: the bridge is called as a page would, a page load is the URL the WebView got.
 */
@RunWith(RobolectricTestRunner.class)
public class WebShellTest {

	/**
	 * User id the tests expect for the zhangsan login; page URLs, track file names and server
	 * queries are all keyed on it.
	 */
	private static final int USERID = 1;

	private CrmServer server;
	private Application app;

	@Before
	public void setUp() {
		// Port 0 lets the server take a free port; getBaseUrl carries it into every URL below.
		server = CrmServer.start(0);
		app = RuntimeEnvironment.getApplication();
		// Static fields outlive a test in the same JVM, so a photo URL or response entry left by
		// an earlier test would leak into this one.
		mainFragment.PhotoImageUrl = null;
		ResponseJSON.getInstance().getJsonObjects().clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void tabsLoadTheirServerPagesAndBackGoesToThePage() {
		mainActivity main = loginToMain();
		// Every tab loads the same server URL and only the tab parameter changes, e.g. tab=work
		// for the work button.
		String page = server.getBaseUrl()
				+ "/mobileindex.php?module=Home&action=index&tab=%s&userid=" + USERID + "&responseType=htmlfive";
		assertEquals("news", main.tabname);
		assertEquals(String.format(page, "news"), url(main.newswebview));

		int[] buttons = { R.id.radio_main_work, R.id.radio_main_crm, R.id.radio_main_me, R.id.radio_main_apply };
		String[] tabs = { "work", "crm", "me", "apply" };
		CordovaWebView[] views = new CordovaWebView[4];
		for (int i = 0; i < buttons.length; i++) {
			click(main, buttons[i]);
			assertEquals(tabs[i], main.tabname);
		}
		views[0] = main.workwebview;
		views[1] = main.crmwebview;
		views[2] = main.mewebview;
		views[3] = main.applywebview;
		for (int i = 0; i < tabs.length; i++) {
			assertEquals(String.format(page, tabs[i]), url(views[i]));
		}
		// After the last click the apply button shows the bottom text colour.
		assertEquals(main.getResources().getColor(R.color.bottom_text_color),
				((TextView) main.findViewById(R.id.radio_main_apply)).getCurrentTextColor());

		// Back runs the current page's backForAndroid(); the activity stays
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("javascript:backForAndroid()", url(main.applywebview));
		assertTrue(!main.isFinishing());

		// a tab shown again reloads its page only after the page asked for it
		click(main, R.id.radio_main_reminds);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(main, R.id.radio_main_work);
		click(main, R.id.radio_main_reminds);
		// The news view's last URL is still the back call, so showing the tab again did not reload
		// it.
		assertEquals("javascript:backForAndroid()", url(main.newswebview));
		bridge(main).NewsRefresh();
		click(main, R.id.radio_main_work);
		click(main, R.id.radio_main_reminds);
		// Once the page has asked through NewsRefresh, the next showing reloads the news page URL.
		assertEquals(String.format(page, "news"), url(main.newswebview));
	}

	@Test
	public void logoutInSettingsOpensLoginHtmlWhichLogsInAgain() throws Exception {
		mainActivity main = loginToMain();
		// getSettings starts SettingActivity for a result, and main acts on that result.
		bridge(main).getSettings();
		IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());

		SettingActivity sa = Robolectric.buildActivity(SettingActivity.class, settings.intent).setup().get();
		sa.findViewById(R.id.logoutView).performClick();
		assertTrue(sa.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(sa).getResultCode());
		// The result is delivered to main explicitly; on RESULT_OK main starts Login_html,
		// finishes and stores login_flg as "false".
		shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Login_html.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals("false", Store.getVal(main, "login_flg"));

		// the login page logs in again through its bridge and opens the tabs
		final Login_html login = Robolectric.buildActivity(Login_html.class, next).setup().get();
		// Login_html gives its WebView the plain id 100, not a resource id.
		WebView page = (WebView) login.findViewById(100);
		assertEquals("file:///android_asset/www/login.html", url(page));
		Login_html.WebAppInterface js = (Login_html.WebAppInterface) shadowOf(page).getJavascriptInterface("javatojs");
		// A wrong password makes the page load a javascript:loginFailed(...) URL, and the activity
		// stays open.
		js.login(server.getBaseUrl(), "demo", "zhangsan", "wrong");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The view is looked up again on each poll.
				return url((WebView) login.findViewById(100)).startsWith("javascript:loginFailed(");
			}
		});
		// The correct password finishes Login_html, starts mainActivity and sets login_flg to
		// "true".
		js.login(server.getBaseUrl(), "demo", "zhangsan", "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertEquals(mainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("true", Store.getVal(login, "login_flg"));
	}

	@Test
	public void pluginIntentOpensMainAndAnswersWithTheResponseList() throws Exception {
		Login_html page = Robolectric.buildActivity(Login_html.class).setup().get();
		CordovaWebView webView = (CordovaWebView) page.findViewById(100);
		// The plugin is looked up by its registered name in the plugin manager of Login_html's web
		// view.
		CordovaPlugin plugin = webView.pluginManager.getPlugin("Plugin_intent");
		final List<PluginResult> answers = new ArrayList<PluginResult>();
		// Results are collected in a list instead of being sent to a page, so the test can read
		// what the plugin answers.
		CallbackContext callback = new CallbackContext("Plugin_intent1", webView) {
			@Override
			public void sendPluginResult(PluginResult result) {
				answers.add(result);
			}
		};
		// One entry in the shared response list; the plugin's answer must be this list serialized,
		// [{"name":"crm"}].
		JSONObject item = new JSONObject();
		item.put("name", "crm");
		ResponseJSON.getInstance().getJsonObjects().add(item);

		// The first argument becomes the infos extra, and mainActivity is started with request
		// code 200.
		assertTrue(plugin.execute("intent", new JSONArray("[\"from-page\"]"), callback));
		IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(mainActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("from-page", started.intent.getStringExtra("infos"));
		assertEquals(200, started.requestCode);

		// Even a cancelled result makes the plugin answer OK once, with the list.
		shadowOf(page).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, answers.size());
		assertEquals(PluginResult.Status.OK.ordinal(), answers.get(0).getStatus());
		assertEquals("[{\"name\":\"crm\"}]", answers.get(0).getStrMessage());
	}

	@Test
	public void mainHtmlShowsItsPage() {
		loginToMain();
		// loginToMain leaves the login stored, and mainHtml's bridge reads it back.
		mainHtml shell = Robolectric.buildActivity(mainHtml.class).setup().get();
		assertEquals("file:///android_asset/www/main.html", url((WebView) shell.findViewById(R.id.main_html_webview)));
		WebView page = (WebView) shell.findViewById(R.id.main_html_webview);
		mainHtml.WebAppInterface js = (mainHtml.WebAppInterface) shadowOf(page).getJavascriptInterface("javatojs");
		assertEquals(USERID + "," + server.getBaseUrl().substring("http://".length()), js.getLoginInfo());
	}

	@Test
	public void mainHtmlOffersTheMissingCardAppsDownload() throws Exception {
		// Only base_url is stored and no card app is installed, so the call ends in a download
		// dialog.
		Store.saveVal(app, "base_url", server.getBaseUrl());
		mainHtml shell = Robolectric.buildActivity(mainHtml.class).setup().get();
		WebView page = (WebView) shell.findViewById(R.id.main_html_webview);
		mainHtml.WebAppInterface js = (mainHtml.WebAppInterface) shadowOf(page).getJavascriptInterface("javatojs");
		// Called on its own thread as a page's bridge call would be; the dialog is posted to the
		// main looper, hence the idle after join.
		Thread bridge = new Thread(() -> js.createContactsInfoByCard(0));
		bridge.start();
		bridge.join();
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pageGetsThePasswordAsOneQueryValue() {
		mainActivity main = loginToMain();
		// Unencoded, the & would split the value into two parameters; parsing the bridge's query
		// string must give c3 back whole.
		Store.saveVal(main, "passw", "12&34");
		assertEquals("12&34", Uri.parse("?" + bridge(main).getUrlRelateInfo()).getQueryParameter("c3"));
	}

	@Test
	public void badgeShowsTheUnreadCountAndTheLatestReminderIsNotified() throws Exception {
		mainActivity main = loginToMain();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// badge is private in mainActivity and is read by reflection.
		final TextView badge = ReflectionHelpers.getField(main, "badge");

		bridge(main).showbadgeValue();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return badge.getVisibility() == View.VISIBLE;
			}
		});
		// The server starts this user with two unread reminders, and the reminder text becomes the
		// ticker of notification 100.
		assertEquals("2", badge.getText().toString());
		assertEquals("客户“北京星河科技有限公司”今天需要回访", shadowOf(nm).getNotification(100).tickerText.toString());
		// The reminds button must sit inside the main radio group.
		assertSame(main.m_radioGroup, main.findViewById(R.id.radio_main_reminds).getParent());

		// A third reminder raises the count to 3 and replaces notification 100 under the same id,
		// so the manager still holds exactly one.
		server.addReminder(USERID, "新的审批等待处理");
		bridge(main).showbadgeValue();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "3".equals(badge.getText().toString());
			}
		});
		Notification n = shadowOf(nm).getNotification(100);
		assertEquals("新的审批等待处理", n.tickerText.toString());
		assertEquals(1, shadowOf(nm).size());
	}

	@Test
	public void alarmPositionsAreUploadedByUploadTrack() throws Exception {
		// Location needs both permissions and a last known GPS fix; the fix's longitude and
		// latitude start each uploaded point.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(116.31);
		here.setLatitude(39.98);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		mainActivity main = loginToMain();
		final mainFragment.WebAppInterface js = bridge(main);
		// setAppVersion starts LocationService with the version as APPVERSION; other services may
		// be started first, hence the loop.
		js.setAppVersion("6.4.0");
		Intent service;
		do {
			service = shadowOf(app).getNextStartedService();
		} while (!service.getComponent().getClassName().equals(LocationService.class.getName()));
		assertEquals("6.4.0", service.getStringExtra("APPVERSION"));
		// The service is built and given its start command explicitly, and the idle lets it
		// schedule its alarm.
		Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
		idle();

		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The service repeats every 10 s; each send below plays one tick, which records one
		// position.
		assertEquals(10 * 1000, alarm.interval);
		alarm.operation.send();
		idle();
		alarm.operation.send();
		idle();

		// the page calls the bridge on its own thread, which waits for the upload
		final FutureTask<String> upload = new FutureTask<String>(new Callable<String>() {
			public String call() {
				return js.uploadTrack();
			}
		});
		new Thread(upload).start();
		// Polling keeps idling the main looper while the other thread blocks in uploadTrack.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return upload.isDone();
			}
		});
		assertEquals("yes", upload.get());
		List<String> points = server.trackPoints(USERID);
		// Two ticks give two points, each beginning with the fix's "116.31,39.98,".
		assertEquals(2, points.size());
		assertTrue(points.get(0), points.get(0).startsWith("116.31,39.98,"));
	}

	@Test
	public void positionFileOfMoreThanOneBatchIsSavedWhole() throws Exception {
		// 25 lines exceed one batch, going by the test's name; saving must still deliver all 25,
		// and the handler sees 0.
		FileOperation file = trackFile(25, ".txt");
		assertEquals(0, track("saveTrackPosition", file));
		assertEquals(25, server.trackPoints(USERID).size());
	}

	@Test
	public void uploadWithoutTodaysFileFailsAndKeepsTheServerTrack() throws Exception {
		// The first upload reads today's _1 file and reports 1; after the file is deleted the same
		// call reports -1 and the two points already sent stay on the server.
		FileOperation file = trackFile(2, "_1.txt");
		assertEquals(1, track("uploadTrack", file));
		// Path of the track file: filesDir/demo/, today's yyyyMMdd date, user id 1, then "_1.txt".
		new File(app.getFilesDir(), "demo/" + today() + USERID + "_1.txt").delete();
		assertEquals(-1, track("uploadTrack", file));
		assertEquals(2, server.trackPoints(USERID).size());
	}

	@Test
	public void deleteFileUnderDataDeletesTheNamedFile() throws Exception {
		// The name is given without the demo folder; the file under filesDir/demo must be gone
		// afterwards.
		trackFile(1, "_1.txt").deleteFileUnderData(today() + USERID + "_1.txt");
		assertTrue(!new File(app.getFilesDir(), "demo/" + today() + USERID + "_1.txt").exists());
	}

	@Test
	public void photoTakenOnTheCrmTabIsUploadedAndItsUrlReachesThePage() throws Exception {
		// Registers MediaScanner under the media authority so starting the camera can get an
		// output Uri.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		mainActivity main = loginToMain();
		click(main, R.id.radio_main_crm);
		mainFragment.WebAppInterface js = bridge(main);
		// With "camera", the bridge starts an image capture for a result; the module name travels
		// with the upload.
		js.createPhotoImage("camera", "Accounts");
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test plays the camera: it writes an 80x60 JPEG to the EXTRA_OUTPUT file before
		// delivering RESULT_OK.
		FileOutputStream photo = new FileOutputStream(new File(out.getPath()));
		Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		photo.close();

		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The upload runs in the background and ends by setting the static PhotoImageUrl.
				return mainFragment.PhotoImageUrl != null;
			}
		});
		String url = js.getPhotoImageUrl();
		assertEquals(1, server.uploads().size());
		assertEquals("saveCRMPhotoAttachments", server.uploads().get(0).get("method"));
		assertEquals("Accounts", server.uploads().get(0).get("module"));
		// The page gets the base URL, a slash and the path the server recorded for the upload.
		assertEquals(server.getBaseUrl() + "/" + server.uploads().get(0).get("path"), url);
		// A second read returns "", so the page gets each url once.
		assertEquals("", js.getPhotoImageUrl());
	}

	@Test
	public void photoTakenWhileTheShellWasRecreatedIsUploaded() throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		mainActivity main = loginToMain();
		click(main, R.id.radio_main_crm);
		bridge(main).createPhotoImage("camera", "Accounts");
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		// Saves and restores state as the system does when it recreates the activity during the
		// capture; the new instance must still upload the pending photo with its module.
		Bundle state = new Bundle();
		new Instrumentation().callActivityOnSaveInstanceState(main, state);
		mainActivity again = Robolectric.buildActivity(mainActivity.class, main.getIntent()).setup(state).get();
		FileOutputStream photo = new FileOutputStream(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		photo.close();
		shadowOf(again).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.uploads().size() == 1;
			}
		});
		assertEquals("Accounts", server.uploads().get(0).get("module"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does: no picture, no bitmap
	public void photoTheCameraDidNotWriteIsNotUploaded() {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		mainActivity main = loginToMain();
		click(main, R.id.radio_main_crm);
		bridge(main).createPhotoImage("camera", "Accounts");
		// No file was written at EXTRA_OUTPUT, so decoding yields no bitmap and nothing reaches
		// the server.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		idle();
		assertEquals(0, server.uploads().size());
	}

	/** The business-card app is installed and offers its capture screen (also StartApp's cardapp step). */
	public static void installCardApp(Application app) {
		// The installed package lets the app find the card app; the resolve info makes its
		// recognize action resolve to a Capture activity.
		PackageInfo cardApp = new PackageInfo();
		cardApp.packageName = OpenApi.CARD_APP_PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(cardApp);
		ResolveInfo capture = new ResolveInfo();
		capture.activityInfo = new ActivityInfo();
		capture.activityInfo.packageName = OpenApi.CARD_APP_PACKAGE;
		capture.activityInfo.name = OpenApi.CARD_APP_PACKAGE + ".Capture";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(OpenApi.ACTION_RECOGNIZE).setPackage(OpenApi.CARD_APP_PACKAGE), capture);
	}

	@Test
	public void cardRecognizedByTheCardAppReachesTheCrmPage() {
		installCardApp(app);

		mainActivity main = loginToMain();
		click(main, R.id.radio_main_crm);
		mainFragment.WebAppInterface js = bridge(main);
		// With the card app present, the call starts the recognize action under
		// REQUEST_CODE_RECOGNIZE.
		js.createContactsInfoByCard(0);
		IntentForResult card = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(OpenApi.ACTION_RECOGNIZE, card.intent.getAction());
		assertEquals(mainActivity.REQUEST_CODE_RECOGNIZE, card.requestCode);

		String vcf = "BEGIN:VCARD\nVERSION:3.0\nFN:王小明\nTEL:13900000000\nEND:VCARD";
		// The card app hands back its vCard as result_vcf; the shell calls setContactsInfoByCard
		// on the crm page and keeps the text for getContactsInfo.
		shadowOf(main).receiveResult(card.intent, Activity.RESULT_OK, new Intent().putExtra("result_vcf", vcf));
		assertEquals("javascript:setContactsInfoByCard()", url(main.crmwebview));
		assertEquals(vcf, js.getContactsInfo());
		// and opens the contact form the server fills from the card
		Intent form = shadowOf(main).getNextStartedActivity();
		assertEquals(CrtMPContactsActivity.class.getName(), form.getComponent().getClassName());
		assertEquals(vcf, form.getStringExtra("arg_content"));
	}

	@Test
	public void cardAppMissingOffersItsDownload() throws Exception {
		mainActivity main = loginToMain();
		click(main, R.id.radio_main_crm);
		mainFragment.WebAppInterface js = bridge(main);
		// as the page calls it: on the WebView's bridge thread
		Thread page = new Thread(() -> js.createContactsInfoByCard(0));
		page.start();
		page.join();
		idle();
		// Without the card app a dialog is shown; its positive button starts an ACTION_VIEW intent
		// for the download.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * The device's media provider, as far as starting the camera needs it: for an app targeting SDK 19 Android
	 * has it scan the EXTRA_OUTPUT file and hands the camera the Uri it answers (here the file's own).
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers the scan with the file's own Uri under EXTRA_STREAM; the other provider methods
		 * return empty values because the camera launch does not use them.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Logs in on LoginActivity as a user would and opens the mainActivity it starts. */
	private mainActivity loginToMain() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_url_view)).setText(server.getBaseUrl());
		((EditText) login.findViewById(R.id.login_account_view)).setText("demo");
		((EditText) login.findViewById(R.id.login_user_view)).setText("zhangsan");
		((EditText) login.findViewById(R.id.login_pwd_view)).setText("123456");
		// Login runs off the main thread after the click, so the started activity is polled for.
		login.findViewById(R.id.login_btn).performClick();
		final List<Intent> started = new ArrayList<Intent>();
		final LoginActivity l = login;
		// LoginActivity may start other activities first; each poll takes the next started intent
		// and keeps only mainActivity's.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent i = shadowOf(l).getNextStartedActivity();
				if (i != null && i.getComponent().getClassName().equals(mainActivity.class.getName())) {
					started.add(i);
				}
				return !started.isEmpty();
			}
		});
		mainActivity main = Robolectric.buildActivity(mainActivity.class, started.get(0)).setup().get();
		// Lets work posted during mainActivity's setup run before tests inspect it.
		idle();
		return main;
	}

	private static String today() {
		// Date part of track file names, eight digits in yyyyMMdd form.
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** Today's track file of the user (the name's end: ".txt" or "_1.txt") with that many positions appended. */
	private FileOperation trackFile(int lines, String end) throws Exception {
		// Files live under filesDir/demo, demo being the account name, and are keyed on user id 1.
		FileOperation file = new FileOperation(app, app.getFilesDir().getAbsolutePath(), "demo", USERID);
		for (int i = 0; i < lines; i++) {
			file.writeFileUnderData("116." + i + ",39.98,2026-12-18 08:00:00\n", today() + USERID + end);
		}
		return file;
	}

	/** Runs the track thread for that operation and returns the result it hands its handler (0: none). */
	private int track(String operation, FileOperation file) {
		// The Message only holds a value: the handler copies what into it, so 0 stays if no
		// message arrives.
		final Message result = new Message();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				result.what = msg.what;
			}
		};
		// run() executes the thread body on the test thread; its handler messages wait on the main
		// looper until the idle below.
		new LocationThread(handler, operation, server.getBaseUrl() + "/mobileindex.php?", USERID, "6.4.0", "demo", file).run();
		idle();
		return result.what;
	}

	/** The bridge the current tab's page sees as javatojs. */
	private static mainFragment.WebAppInterface bridge(mainActivity main) {
		// Maps tabname to its web view; any name not listed falls through to the apply view.
		CordovaWebView current = "news".equals(main.tabname) ? main.newswebview : "work".equals(main.tabname) ? main.workwebview
				: "crm".equals(main.tabname) ? main.crmwebview : "me".equals(main.tabname) ? main.mewebview : main.applywebview;
		Object js = shadowOf(current).getJavascriptInterface("javatojs");
		// Fails at once if the current tab's view has no javatojs interface.
		assertNotNull(js);
		return (mainFragment.WebAppInterface) js;
	}

	private static void click(mainActivity main, int id) {
		main.findViewById(id).performClick();
		idle();
	}

	private static String url(WebView view) {
		return shadowOf(view).getLastLoadedUrl();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (background threads post to it), at most 10 s. */
	private static void waitFor(Callable<Boolean> condition) {
		// Deadline of 10 s; each round sleeps 20 ms, then idles the main looper so posted results
		// can land.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out");
				}
				Thread.sleep(20);
				idle();
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
