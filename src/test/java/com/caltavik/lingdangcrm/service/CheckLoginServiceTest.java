/*
 * Fills the app's store with a logged-in session that points at a fresh local CRM server, then
 * starts CheckLoginService against it. The test waits until login_flg turns "false", and then
 * checks four things: the session data is cleared, WelcomeActivity is started, and a LoginError
 * broadcast was sent.
 */
package com.caltavik.lingdangcrm.service;

import static com.caltavik.lingdangcrm.LoggedInTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.caltavik.framework.util.GsonUtil;
import com.caltavik.lingdangcrm.ac.WelcomeActivity;
import com.caltavik.lingdangcrm.model.user.UserInfoBean;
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

/**
 * The session check started with the main screen: a login the server no longer accepts (code -1) logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckLoginServiceTest {

	private CrmServer server;

	@Before
	public void setUp() {
		// Port 0 picks a free port, so base_url must be read back from the server; each test gets
		// a new in-memory store read from the seed file.
		server = CrmServer.start(0);
		UrlConstant.Experienc_bol = false;
	}

	@After
	public void tearDown() {
		// Stopping frees the port and the server threads, so servers do not pile up across tests.
		server.stop();
	}

	@Test
	public void passwordChangedOnServerLogsOut() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Store.saveVal(app, "base_url", server.getBaseUrl());
		Store.saveVal(app, "login_flg", "true");
		Store.saveVal(app, "user_name", "zhangsan");
		// The assertions below hold only if the server refuses this user name and password pair.
		Store.saveVal(app, "passw", "old-password");
		Store.saveVal(app, "appname", "移动CRM");
		Store.saveObject(app, "user_info", GsonUtil.getGson().fromJson("{\"id\":1,\"user_name\":\"zhangsan\"}", UserInfoBean.class));

		// The check finishes asynchronously, so the test polls login_flg instead of asserting
		// straight away.
		Robolectric.buildService(CheckLoginService.class).create().startCommand(0, 1);
		waitFor(() -> "false".equals(Store.getVal(app, "login_flg")));

		assertEquals("false", Store.getVal(app, "login_flg"));
		assertNull(Store.getObject(app, "user_info"));
		// The logout resets appname to "", so the value stored above must not survive.
		assertEquals("", Store.getVal(app, "appname"));
		Intent welcome = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		// OR-ing over every broadcast passes wherever the LoginError action appears in the list.
		boolean loginError = false;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			loginError |= "com.caltavik.lingdangcrm.action.LoginError".equals(sent.getAction());
		}
		assertTrue(loginError);
	}
}
