/*
 * Drives the login screens under Robolectric against a local CrmServer, checking what a login
 * leaves in Store and which screen or service it starts next. setUp points the static
 * UrlConstant.TY_BASE_URL at that server and clears Experienc_bol. tearDown restores the saved
 * address and stops the server, so this static state does not carry into later test classes. Each
 * test fills the four login fields with fill, clicks, and then waits with waitForStart or on a
 * toast, because the login requests finish off the test thread.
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
import com.caltavik.lingdangcrm.model.index.IndexModuleBean;
import com.caltavik.lingdangcrm.model.user.UserInfoBean;
import com.caltavik.lingdangcrm.service.CheckLoginService;
import com.caltavik.lingdangcrm.util.Store;
import com.caltavik.lingdangcrm.util.UrlConstant;

import crmserver.CrmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Native login (LoginActivity) and the SMS-verified login it hands on to TyLoginActivity, against the CRM server
 * stand-in (seed users zhangsan/123456, and wangwu/123456 who must confirm by SMS to 13800000003).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private CrmServer server;
	/**
	 * Value of the static UrlConstant.TY_BASE_URL before setUp replaced it; tearDown writes it
	 * back.
	 */
	private String codeDefault;

	@Before
	public void setUp() {
		// Port 0 lets the server take any free port, so the address must be read from getBaseUrl
		// after start.
		server = CrmServer.start(0);
		// the experience/SMS server of the app: this machine
		codeDefault = UrlConstant.TY_BASE_URL;
		UrlConstant.TY_BASE_URL = server.getBaseUrl() + "/mobileindex.php?";
		// Cleared so each test starts with this static mode flag off, whatever an earlier test
		// left in it.
		UrlConstant.Experienc_bol = false;
	}

	@After
	public void tearDown() {
		UrlConstant.TY_BASE_URL = codeDefault;
		UrlConstant.Experienc_bol = false;
		server.stop();
	}

	@Test
	public void nativeLoginFromStartStoresSessionAndOpensMain() throws Exception {
		// WelcomeActivity is set up only to get the intent it starts for login, so LoginActivity
		// opens with the extras a real start gives it.
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent toLogin = shadowOf(welcome).getNextStartedActivity();
		shadowOf(welcome).clearStartedServices(); // the online-parameter service (TyLoginFragmentTest)
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();

		// The URL is given with a trailing slash, but the base_url assertion below expects it
		// stored without one, so the login trims it.
		fill(login, server.getBaseUrl() + "/", "caltavik", "zhangsan", "123456");
		login.findViewById(R.id.login_btn).performClick();
		Intent main = waitForStart(login);

		assertEquals(mainActivity.class.getName(), main.getComponent().getClassName());
		// Each value the login writes into Store is checked, since later screens and the session
		// check read them from there.
		assertEquals("true", Store.getVal(login, "login_flg"));
		assertEquals(server.getBaseUrl(), Store.getVal(login, "base_url"));
		assertEquals("caltavik", Store.getVal(login, "corporate_account"));
		assertEquals("zhangsan", Store.getVal(login, "user_name"));
		assertEquals("123456", Store.getVal(login, "passw"));
		assertEquals("移动CRM", Store.getVal(login, "appname"));
		assertEquals(1, ((UserInfoBean) Store.getObject(login, "user_info")).getId());
		List<?> modules = (List<?>) Store.getObject(login, "index_module");
		assertEquals("Accounts", ((IndexModuleBean) modules.get(0)).getModule());
		// A successful login starts CheckLoginService and finishes the login screen.
		assertEquals(CheckLoginService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordIsRefusedWithServerMessage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fill(login, server.getBaseUrl(), "caltavik", "zhangsan", "654321");
		login.findViewById(R.id.login_btn).performClick();
		// A refused login starts no screen, so the test waits on the toast count instead of using
		// waitForStart.
		waitFor(() -> ShadowToast.shownToastCount() > 0);

		assertEquals("用户名或密码错误", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// assertFalse is used rather than an equality check, so a missing login_flg (null) also
		// passes.
		assertFalse("true".equals(Store.getVal(login, "login_flg")));
	}

	@Test
	public void smsVerifiedUserLogsInWithTheCodeSentToHisPhone() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fill(login, server.getBaseUrl(), "caltavik", "wangwu", "123456");
		login.findViewById(R.id.login_btn).performClick();
		// For this user the server asks for SMS confirmation, so the login hands on to
		// TyLoginActivity instead of the main screen.
		Intent toSms = waitForStart(login);
		assertEquals(TyLoginActivity.class.getName(), toSms.getComponent().getClassName());

		TyLoginActivity sms = Robolectric.buildActivity(TyLoginActivity.class, toSms).setup().get();
		EditText mobile = (EditText) sms.findViewById(R.id.mobileView);
		// The phone number arrives already filled in and locked against editing.
		assertEquals("13800000003", mobile.getText().toString());
		assertFalse(mobile.isEnabled());
		sms.findViewById(R.id.getYzmView).performClick();
		// Step 2, the code entry, becomes visible only after the code request has answered, so the
		// code can only be read from the server after this wait.
		waitFor(() -> sms.findViewById(R.id.ty_step_2_view).getVisibility() == View.VISIBLE);
		((EditText) sms.findViewById(R.id.yzmView)).setText(server.lastSmsCode("13800000003"));
		// The code typed in is the last one the server recorded for the number, so the test needs
		// no fixed code.
		sms.findViewById(R.id.submitView).performClick();
		Intent main = waitForStart(sms);

		assertEquals(mainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("true", Store.getVal(sms, "login_flg"));
		assertEquals("wangwu", Store.getVal(sms, "user_name"));
		assertEquals("123456", Store.getVal(sms, "passw"));
		assertEquals(3, ((UserInfoBean) Store.getObject(sms, "user_info")).getId());
		// the session check after a restart goes to the same server, once
		UrlConstant.Experienc_bol = false;
		// With the mode flag cleared, getLoginUrl must give the same base address that the SMS
		// step used.
		assertEquals(UrlConstant.TY_BASE_URL, UrlConstant.getInstance().getLoginUrl(sms));
	}

	/**
	 * Fills the four login fields in screen order: server URL, corporate account, user name and
	 * password.
	 */
	private static void fill(Activity login, String url, String account, String user, String pwd) {
		((EditText) login.findViewById(R.id.login_url_view)).setText(url);
		((EditText) login.findViewById(R.id.login_account_view)).setText(account);
		((EditText) login.findViewById(R.id.login_user_view)).setText(user);
		((EditText) login.findViewById(R.id.login_pwd_view)).setText(pwd);
	}

	/**
	 * Polls until from has started another activity and returns its intent. The one-element array
	 * keeps the intent the lambda consumed from getNextStartedActivity.
	 */
	private static Intent waitForStart(Activity from) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		// Fails with a readable message if the wait ended without an intent.
		assertTrue("no screen started", started[0] != null);
		return started[0];
	}

}
