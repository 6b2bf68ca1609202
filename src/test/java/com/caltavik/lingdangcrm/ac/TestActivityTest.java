/*
 * Checks that pressing the attendance test screen's button sends one record that the server
 * decrypts and stores, and that a record encrypted under another RSA public key is refused
 * instead. Before each test the attendance address, read from a system property, is pointed at the
 * parent class's server. After each test, reset clears that property and puts back the shared
 * static public key, which the second test overwrites.
 */
package com.caltavik.lingdangcrm.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.caltavik.framework.rsa.Constants;
import com.caltavik.lingdangcrm.LoggedInTest;
import com.caltavik.lingdangcrm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;

/**
 * The attendance test screen (TestActivity), started by its intent: its button sends an RSA/3DES-encrypted record to
 * the attendance address (the online parameter ATTENDANCE_URL pointing at the server stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest extends LoggedInTest {

	/**
	 * Copy of the shared static key taken when the test object is built, so reset can restore it
	 * after a test replaces it.
	 */
	private final String publicKey = Constants.publicKey;

	@Before
	public void pointAtServer() {
		System.setProperty("umeng.online.ATTENDANCE_URL", server.getBaseUrl() + "/app/api/AttendanceAction_attendance");
	}

	@After
	public void reset() {
		System.clearProperty("umeng.online.ATTENDANCE_URL");
		Constants.publicKey = publicKey;
	}

	private void pressButton() {
		Activity a = Robolectric.buildActivity(TestActivity.class, new Intent(app, TestActivity.class)).setup().get();
		a.findViewById(R.id.btnView).performClick();
	}

	@Test
	public void buttonSendsRecordTheServerDecryptsAndStores() {
		long before = System.currentTimeMillis();
		pressButton();
		// The record travels off the main thread, so the test polls until the server lists it.
		waitFor(() -> !server.attendance().isEmpty());
		assertEquals(1, server.attendance().size());
		Map<String, String> rec = server.attendance().get(0);
		assertEquals("04050112", rec.get("sn"));
		assertEquals("abc201401010000", rec.get("idnum"));
		long time = Long.parseLong(rec.get("attendtime"));
		// The record's time must lie between the instant before the press and the instant after
		// the server had it.
		assertTrue(time >= before && time <= System.currentTimeMillis());
	}

	@Test
	public void recordEncryptedWithAnotherKeyIsRefused() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		// A fresh 1024-bit key, X.509-encoded and Base64-encoded, unrelated to the server's, so
		// the server must put the record only in its refused list.
		Constants.publicKey = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPublic().getEncoded());
		pressButton();
		waitFor(() -> !server.refusedAttendance().isEmpty());
		assertEquals(1, server.refusedAttendance().size());
		assertTrue(server.attendance().isEmpty());
	}
}
