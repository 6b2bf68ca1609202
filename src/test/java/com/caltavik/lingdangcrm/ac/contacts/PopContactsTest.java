/*
 * Drives the sale order form's contact field end to end. The click must start PopContactsActivity
 * for a result, and the picker is then built from that same intent. Its finishing result is fed
 * back to the form, whose field must show the chosen name and carry the contact id as its hidden
 * value.
 */
package com.caltavik.lingdangcrm.ac.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.caltavik.lingdangcrm.LoggedInTest;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.so.CrtSoActivity;
import com.caltavik.lingdangcrm.ui.detail.UIParentView;
import com.caltavik.lingdangcrm.util.ArgConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The contact picker (PopContactsActivity) as a form's contact field (uitype 57, the sale order's 联系人) opens it,
 * against the CRM server stand-in as zhangsan; the seed's contacts include 陈明 (201), 刘芳 (202), 周杰 (203).
 */
@RunWith(RobolectricTestRunner.class)
public class PopContactsTest extends LoggedInTest {

	@Test
	public void contactFieldOfFormPicksOneContact() {
		CrtSoActivity crt = open(CrtSoActivity.class, "新建销售单").get();
		waitFor(() -> field(crt, "contact_id") != null);
		content(crt, "contact_id").performClick();

		// The request code ties the reply to the contact field, and the picker's result is handed
		// back below with this same intent.
		ShadowActivity.IntentForResult started = shadowOf(crt).getNextStartedActivityForResult();
		Intent pick = started.intent;
		assertEquals(PopContactsActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(ArgConfig.REQ_POP_USER_CODE.intValue(), started.requestCode);
		PopContactsActivity picker = Robolectric.buildActivity(PopContactsActivity.class, pick).setup().get();
		waitFor(() -> names(picker).contains("周杰"));
		clickRow(picker, "周杰");
		// A row click alone must finish the picker, so the form needs no further step before the
		// result arrives.
		assertTrue(picker.isFinishing());
		shadowOf(crt).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		UIParentView contact = field(crt, "contact_id");
		assertEquals("周杰", ((TextView) contact.findViewById(R.id.contentView)).getText().toString());
		assertEquals("203", contact.getFieldBean().getHiddenvalue());
	}
}
