/*
 * Robolectric tests that drive the app's native home screens against a CrmServer, checking both
 * the views and what the server recorded. Each test builds its activities itself with Robolectric.
 * It then passes Intents between them by hand: it reads the next started activity, or the next
 * activity started for a result, and returns results through receiveResult. setUp starts the
 * server and stores a login, and tests that need a session call checkLogin first. takePhoto and
 * Documents provide the camera file and a content provider for the picture tests.
 */
package com.caltavik.lingdangcrm.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavik.lingdangcrm.LoggedInTest;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.accounts.PopAccountsActivity;
import com.caltavik.lingdangcrm.ac.helpdesk.HelpDeskActivity;
import com.caltavik.lingdangcrm.ac.home.HomeActivity;
import com.caltavik.lingdangcrm.ac.pic.PicActivity;
import com.caltavik.lingdangcrm.ac.user.Login_html;
import com.caltavik.lingdangcrm.model.index.IndexModuleBean;

import crmserver.CrmServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/**
 * Native home: the module grid (IndexActivity), settings/logout from it, feedback, the Home and HelpDesk
 * web pages, and send photo, against the CRM server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeHomeTest extends LoggedInTest {

	/** The stored login only: a test runs the session check where it needs it. */
	@Before
	@Override
	public void setUp() {
		// server and app are inherited fields that the helpers used below (pageUrl, takePhoto, the
		// toast and wait helpers) read, so they are set before anything else.
		server = CrmServer.start(0);
		app = RuntimeEnvironment.getApplication();
		storeLogin();
	}

	/**
	 * Builds the exact URL a web screen loads, so comparing it with getLastLoadedUrl checks every
	 * query parameter; e.g. pageUrl("Home") gives the base URL plus
	 * "/mobileindex.php?module=Home&action=index&userid=1&viewid=SmOwner_Search_Me&responseType=htmlfive".
	 */
	private String pageUrl(String module) {
		return server.getBaseUrl() + "/mobileindex.php?module=" + module
				+ "&action=index&userid=1&viewid=SmOwner_Search_Me&responseType=htmlfive";
	}

	@Test
	public void gridShowsModulesAfterCheckLoginAndOpensOne() {
		// The launcher entry: no extras
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		GridView grid = (GridView) index.findViewById(R.id.index_grid);
		// Before checkLogin the grid is empty, so a count of 0 shows that the launcher entry alone
		// loads no modules.
		assertEquals(0, grid.getAdapter().getCount());

		checkLogin();
		ListAdapter adapter = grid.getAdapter();
		// The modules arrive after the session check, so waitFor polls the count until it grows
		// before the exact number is asserted.
		waitFor(() -> adapter.getCount() > 0);
		assertEquals(12, adapter.getCount());
		assertEquals("移动CRM", title(index));

		// The loop keeps the last item whose module is HelpDesk; if there is none, pos stays -1
		// and the click below is made with that position.
		int pos = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			if ("HelpDesk".equals(((IndexModuleBean) adapter.getItem(i)).getModule())) {
				pos = i;
			}
		}
		grid.performItemClick(adapter.getView(pos, null, grid), pos, pos);
		// The grid's click only queues the HelpDesk start; the test reads that Intent back instead
		// of a screen opening.
		Intent next = shadowOf(index).getNextStartedActivity();
		assertEquals(HelpDeskActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("客服工单", next.getStringExtra("arg_title_text"));

		// HelpDesk is built from the very Intent the grid sent, so the title extra and the page
		// URL pass through just as in the app.
		HelpDeskActivity helpDesk = Robolectric.buildActivity(HelpDeskActivity.class, next).setup().get();
		WebView webView = (WebView) helpDesk.findViewById(R.id.webView);
		assertEquals(pageUrl("HelpDesk"), shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void settingsLogoutOpensLoginPage() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		index.findViewById(R.id.title_right_imv).performClick();
		// Settings is opened for a result, so the Intent is taken from the for-result queue and
		// handed back with the result below.
		Intent settings = shadowOf(index).getNextStartedActivityForResult().intent;
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
		setting.findViewById(R.id.logoutView).performClick();
		assertTrue(setting.isFinishing());
		// Logout finishes the settings screen, and the test delivers its result code and data to
		// index by hand, which is what leads index to open the login page and finish.
		shadowOf(index).receiveResult(settings, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());

		assertEquals(Login_html.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		assertTrue(index.isFinishing());
	}

	@Test
	public void feedbackIsStoredByServer() {
		checkLogin();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		feedback.findViewById(R.id.submitView).performClick();
		// With empty content the form is refused with a toast before anything is sent.
		assertEquals("请填写反馈意见", toast());

		((TextView) feedback.findViewById(R.id.contentView)).setText("列表希望能按时间排序");
		feedback.findViewById(R.id.submitView).performClick();
		// The stored feedback and the success toast are awaited separately, since each may appear
		// at a different time after the click.
		waitFor(() -> !server.feedback().isEmpty());
		waitFor(() -> "感谢您的反馈，我们会尽快处理".equals(toast()));

		Map<String, String> stored = server.feedback().get(0);
		assertEquals("1", stored.get("userid"));
		assertEquals("zhangsan", stored.get("username"));
		assertEquals("列表希望能按时间排序", stored.get("content"));
		assertEquals("感谢您的反馈，我们会尽快处理", toast());
	}

	@Test
	public void homePageLoadsFailsAndRetries() throws Exception {
		checkLogin();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		WebView webView = (WebView) home.findViewById(R.id.home_webView);
		String url = shadowOf(webView).getLastLoadedUrl();
		assertEquals(pageUrl("Home"), url);

		View loading = home.findViewById(R.id.load_content);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// The client callbacks are called by hand to act out a refused connection; after the
		// error, the loading area shows its text and hides the spinner.
		client.onPageStarted(webView, url, null);
		client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", url);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.load_txt).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.loading_progress).getVisibility());

		// retry: a tap on the error loads the page again, which now succeeds
		shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
		loading.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(View.VISIBLE, webView.getVisibility());
	}

	@Test
	public void homeAndHelpDeskKeepTheirRetryViewWhenAFailedPageFinishes() {
		checkLogin();
		// Both screens get the same sequence: onPageFinished follows the error as a WebView
		// reports it, and the retry view must stay visible while the WebView is INVISIBLE, not
		// GONE.
		for (Activity a : new Activity[] { open(HomeActivity.class, "首页").get(), open(HelpDeskActivity.class, "客服工单").get() }) {
			WebView webView = (WebView) a.findViewById(a instanceof HomeActivity ? R.id.home_webView : R.id.webView);
			WebViewClient client = shadowOf(webView).getWebViewClient();
			String url = shadowOf(webView).getLastLoadedUrl();
			client.onPageStarted(webView, url, null);
			client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", url);
			client.onPageFinished(webView, url);
			assertEquals(View.VISIBLE, a.findViewById(R.id.load_content).getVisibility());
			assertEquals(View.INVISIBLE, webView.getVisibility());
		}
	}

	@Test
	public void sendPhotoStoredByServer() throws Exception {
		checkLogin();
		PicActivity pic = Robolectric.buildActivity(PicActivity.class).setup().get();
		pic.findViewById(R.id.submitView).performClick();
		assertEquals("请添加照片", toast());

		Intent camera = takePhoto(pic);
		shadowOf(pic).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("请添加照片", toast());

		// the account, as the account picker hands it back
		pic.findViewById(R.id.accountView).performClick();
		// The account view opens the picker for a result, and the picker is built from that same
		// Intent.
		Intent pick = shadowOf(pic).getNextStartedActivityForResult().intent;
		assertEquals("com.caltavik.lingdangcrm.ac.accounts.PopAccountsActivity", pick.getComponent().getClassName());
		PopAccountsActivity picker = Robolectric.buildActivity(PopAccountsActivity.class, pick).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.common_listview);
		// Waiting for more than one row lets the list load from the server; 9 names means every
		// account, not only the user's own.
		waitFor(() -> list.getCount() > 1);
		// every account, not only the user's own: the picker is asked with noprfiledata
		assertEquals(9, names(list).size());
		View row = list.getAdapter().getView(0, null, list);
		String account = ((TextView) row.findViewById(R.id.titleView)).getText().toString();
		list.performItemClick(row, 0, 0);
		// After the main looper runs, the picked name appears in pic, with no receiveResult call
		// from the test.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(account, ((TextView) pic.findViewById(R.id.accountView)).getText().toString());

		((TextView) pic.findViewById(R.id.titleView)).setText("客户门店照片");
		pic.findViewById(R.id.submitView).performClick();
		// Submitting finishes pic once the upload is done; the accountid is checked by looking up
		// the chosen name among the server's Accounts records.
		waitFor(() -> pic.isFinishing());

		List<Map<String, String>> uploads = server.uploads();
		assertEquals(1, uploads.size());
		assertEquals("1", uploads.get(0).get("userid"));
		assertEquals("1", uploads.get(0).get("imagefromtype"));
		assertEquals(server.records("Accounts").stream().filter(a -> account.equals(a.get("accountname")))
				.findFirst().get().get("id"), uploads.get(0).get("accountid"));
		assertEquals("客户门店照片", uploads.get(0).get("description"));
		assertEquals("发送成功", toast());
	}

	@Test
	public void photoTakenWhileTheScreenWasRecreatedIsKept() throws Exception {
		ActivityController<PicActivity> c = Robolectric.buildActivity(PicActivity.class).setup();
		Intent camera = takePhoto(c.get());
		// recreate rebuilds the activity, so the camera result goes to a new instance; a bitmap on
		// imgView shows that the photo's file was kept across it.
		c.recreate();
		shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, null);
		assertNotNull(((BitmapDrawable) c.get().findViewById(R.id.imgView).getBackground()).getBitmap());
	}

	@Test
	public void galleryPictureWithoutAFilePathClosesItsQuery() {
		PicActivity pic = Robolectric.buildActivity(PicActivity.class).setup().get();
		Robolectric.setupContentProvider(Documents.class, "docs");
		pic.findViewById(R.id.picBtn).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.from_gallery_view).performClick();
		Intent gallery = shadowOf(pic).getNextStartedActivityForResult().intent;
		shadowOf(pic).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/1")));
		// picked is the last cursor Documents returned; it being closed shows that the query is
		// closed even when no file path is found.
		assertTrue(Documents.picked.isClosed());
	}

	/** A document provider: its picture has a name but no file path. */
	public static class Documents extends WebShellTest.MediaScanner {
		/**
		 * Static so the test can reach the cursor the provider made; each query replaces it.
		 */
		static MatrixCursor picked;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The only column is DISPLAY_NAME, so the picture has a name but no path column.
			picked = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
			picked.addRow(new Object[] {"shop.jpg"});
			return picked;
		}
	}

	/** Takes a photo from the screen's popup (storage mounted): the camera writes the file it was given. */
	private Intent takePhoto(Activity pic) throws Exception {
		// Mounted storage and a MediaStore provider are set up before the click, so the popup's
		// camera option runs with both.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(WebShellTest.MediaScanner.class, MediaStore.AUTHORITY);
		pic.findViewById(R.id.picBtn).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.from_camera_view).performClick();
		Intent camera = shadowOf(pic).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test plays the camera: it writes a 40x30 JPEG to the EXTRA_OUTPUT path the app
		// supplied, so the file exists when the result is delivered.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return camera;
	}
}
