/*
 * Tests the SMS-code login screens: the experience login, where a phone number confirmed by code
 * logs in as the user the server returns, and the copy screen that confirms a given user. The
 * experience server address reaches the app through the system property umeng.online.TY_URL, which
 * setUp points at a local CrmServer. tearDown clears the property, restores TY_BASE_URL and the
 * mode flag, and stops the server. Each test reaches step 2 through codeSent or the same steps,
 * then types a code based on the one the server last sent.
 */
package com.caltavik.lingdangcrm.ac.user;

import static com.caltavik.lingdangcrm.LoggedInTest.toast;
import static com.caltavik.lingdangcrm.LoggedInTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.WelcomeActivity;
import com.caltavik.lingdangcrm.ac.mainActivity;
import com.caltavik.lingdangcrm.model.user.UserInfoBean;
import com.caltavik.lingdangcrm.service.UmengOnlieService;
import com.caltavik.lingdangcrm.util.Store;
import com.caltavik.lingdangcrm.util.UrlConstant;

import crmserver.CrmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Experience login (TyLoginActivity/TyLoginFragment, type 0): the experience server address comes from the online
 * parameter TY_URL (Umeng stand-in: system property), read by UmengOnlieService that the start screen starts.
 */
@RunWith(RobolectricTestRunner.class)
public class TyLoginFragmentTest {

	/**
	 * Phone number the experience tests use; the code sent to it is read back from the server with
	 * lastSmsCode.
	 */
	private static final String PHONE = "13912345678";

	private CrmServer server;
	/**
	 * TY_BASE_URL as it was before the tests; the first test lets UmengOnlieService overwrite it.
	 */
	private String codeDefault;

	@Before
	public void setUp() {
		server = CrmServer.start(0);
		codeDefault = UrlConstant.TY_BASE_URL;
		UrlConstant.Experienc_bol = false;
		// The online-parameter service reads this property, so it is set before any test starts
		// that service.
		System.setProperty("umeng.online.TY_URL", server.getBaseUrl() + "/mobileindex.php?");
	}

	@After
	public void tearDown() {
		System.clearProperty("umeng.online.TY_URL");
		UrlConstant.TY_BASE_URL = codeDefault;
		UrlConstant.Experienc_bol = false;
		server.stop();
	}

	@Test
	public void experienceLoginFromStartUsesOnlineAddress() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent toLogin = shadowOf(welcome).getNextStartedActivity();
		// The start screen also starts the online-parameter service. Robolectric only records that
		// start, so the test runs the service itself.
		Intent online = shadowOf(welcome).getNextStartedService();
		assertEquals(UmengOnlieService.class.getName(), online.getComponent().getClassName());
		// Flags 0 and startId 1, as for a first start.
		Robolectric.buildService(UmengOnlieService.class, online).create().startCommand(0, 1);
		// The service sets TY_BASE_URL off the test thread, so the test waits until the address
		// points at this server.
		waitFor(() -> UrlConstant.TY_BASE_URL.startsWith(server.getBaseUrl()));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		// The experience link opens TyLoginActivity, which codeSent checks.
		login.findViewById(R.id.login_ty_view).performClick();
		TyLoginActivity ty = codeSent(shadowOf(login).getNextStartedActivity());
		((EditText) ty.findViewById(R.id.yzmView)).setText(server.lastSmsCode(PHONE));
		ty.findViewById(R.id.submitView).performClick();
		// A one-element array lets the lambda keep the intent it consumed from
		// getNextStartedActivity.
		Intent[] main = new Intent[1];
		waitFor(() -> (main[0] = shadowOf(ty).getNextStartedActivity()) != null);

		assertEquals(mainActivity.class.getName(), main[0].getComponent().getClassName());
		// The server logs the experience phone in as user 9, and the app switches to experience
		// mode, with common requests going to TY_BASE_URL.
		assertEquals(9, ((UserInfoBean) Store.getObject(ty, "user_info")).getId());
		assertTrue(UrlConstant.Experienc_bol);
		assertEquals(server.getBaseUrl() + "/mobileindex.php?", UrlConstant.getInstance().getCommUrl(ty));
		assertTrue(ty.isFinishing());
	}

	@Test
	public void wrongCodeIsRefused() {
		// This test skips the start screen, so it sets the address itself.
		UrlConstant.TY_BASE_URL = server.getBaseUrl() + "/mobileindex.php?";
		TyLoginActivity ty = codeSent(new Intent(RuntimeEnvironment.getApplication(), TyLoginActivity.class));
		// The wrong code is chosen to differ from the real one: 000001 if the server sent 000000,
		// otherwise 000000.
		String code = server.lastSmsCode(PHONE);
		((EditText) ty.findViewById(R.id.yzmView)).setText(code.equals("000000") ? "000001" : "000000");
		// Clears earlier toasts so the wait below only sees toasts shown after the submit.
		ShadowToast.reset();
		ty.findViewById(R.id.submitView).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > 0);

		assertEquals("验证码错误或已过期", toast());
		assertNull(shadowOf(ty).getNextStartedActivity());
		// A refused code keeps the screen open for another try.
		assertFalse(ty.isFinishing());
	}

	/** Opens the experience screen, types the phone and asks for a code: step 2 shows. */
	private static TyLoginActivity codeSent(Intent intent) {
		// Fails early if the caller passed an intent for another screen.
		assertEquals(TyLoginActivity.class.getName(), intent.getComponent().getClassName());
		TyLoginActivity ty = Robolectric.buildActivity(TyLoginActivity.class, intent).setup().get();
		((EditText) ty.findViewById(R.id.mobileView)).setText(PHONE);
		ty.findViewById(R.id.getYzmView).performClick();
		// The assertion after the wait fails if the wait ended without step 2 showing.
		waitFor(() -> ty.findViewById(R.id.ty_step_2_view).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, ty.findViewById(R.id.ty_step_2_view).getVisibility());
		return ty;
	}

	@Test
	public void copyScreenLogsInTheUserItIsStartedFor() {
		// Stored first because the copy screen is opened directly, with no earlier login to save
		// base_url.
		Store.saveVal(RuntimeEnvironment.getApplication(), "base_url", server.getBaseUrl());
		// The extras carry type 1 and the phone, id, name and password of user 3.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopyOfTyLoginActivity.class).putExtra("arg_type", 1)
				.putExtra("arg_mobile", "13800000003").putExtra("arg_id", 3).putExtra("arg_user_name", "wangwu")
				.putExtra("arg_passw", "123456");
		CopyOfTyLoginActivity ty = Robolectric.buildActivity(CopyOfTyLoginActivity.class, intent).setup().get();
		assertEquals("13800000003", ((EditText) ty.findViewById(R.id.mobileView)).getText().toString());
		ty.findViewById(R.id.getYzmView).performClick();
		waitFor(() -> ty.findViewById(R.id.ty_step_2_view).getVisibility() == View.VISIBLE);
		((EditText) ty.findViewById(R.id.yzmView)).setText(server.lastSmsCode("13800000003"));
		ty.findViewById(R.id.submitView).performClick();
		// This screen finishes itself instead of starting the main screen, so the test waits on
		// isFinishing.
		waitFor(ty::isFinishing);
		assertEquals("登录成功", toast());
		// The user name passed in the intent is the one that ends up in Store.
		assertEquals("wangwu", Store.getVal(ty, "user_name"));
	}
}
