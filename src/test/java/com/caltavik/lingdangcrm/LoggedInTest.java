package com.caltavik.lingdangcrm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.caltavik.lingdangcrm.service.CheckLoginService;
import com.caltavik.lingdangcrm.util.Store;

import crmserver.CrmServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Tests that start logged in as zhangsan against the server stand-in: the stored login, then the session check that
 * stores the user and the module list, as after a start with login_flg set.
 */
public abstract class LoggedInTest {

	protected CrmServer server;
	protected Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = CrmServer.start(0);
		Store.saveVal(app, "base_url", server.getBaseUrl());
		Store.saveVal(app, "user_name", "zhangsan");
		Store.saveVal(app, "passw", "123456");
		Store.saveVal(app, "login_flg", "true");
		Robolectric.buildService(CheckLoginService.class).create().startCommand(0, 1);
		waitFor(() -> !Store.getVal(app, "appname").isEmpty());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Idles the main looper until done (the app's HTTP replies arrive from other threads), 5 s at most. */
	protected static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
