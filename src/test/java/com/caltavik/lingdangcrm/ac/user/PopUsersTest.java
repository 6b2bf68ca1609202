/*
 * Tests the user picker PopUsersActivity while logged in through LoggedInTest as user 1, in the
 * two ways callers open it. A form's owner field opens it for a single pick. With
 * ArgConfig.ARG_MORE_FLG it opens for a ticked list that is confirmed from the title bar. Results
 * travel back as a FieldBean under ArgConfig.ARG_BEAN. The first test hands that bean to the form
 * with receiveResult, so the field's shown text and hidden id can be checked. Each test waits for
 * the list to load, since the users arrive from the server asynchronously.
 */
package com.caltavik.lingdangcrm.ac.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caltavik.lingdangcrm.LoggedInTest;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.accounts.CrtAccountsActivity;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.ui.detail.UIParentView;
import com.caltavik.lingdangcrm.util.ArgConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The user picker (PopUsersActivity), as a form's user field opens it and as the work reports open it for several
 * users, against the CRM server stand-in as zhangsan (id 1); the seed's users are 张三 (1), 李四 (2), 王五 (3).
 */
@RunWith(RobolectricTestRunner.class)
public class PopUsersTest extends LoggedInTest {

	@Test
	public void userFieldOfFormPicksOneUser() {
		CrtAccountsActivity crt = open(CrtAccountsActivity.class, "新建客户").get();
		// The owner field is built from data the server sends, so it may not exist right after the
		// screen opens.
		waitFor(() -> field(crt, "assigned_user_id") != null);
		UIParentView owner = field(crt, "assigned_user_id");
		owner.findViewById(R.id.contentView).performClick();

		// The field starts the picker for a result, and the request code must be REQ_POP_USER_CODE
		// for the answer to reach this field.
		ShadowActivity.IntentForResult started = shadowOf(crt).getNextStartedActivityForResult();
		Intent pick = started.intent;
		assertEquals(PopUsersActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(ArgConfig.REQ_POP_USER_CODE.intValue(), started.requestCode);
		PopUsersActivity picker = Robolectric.buildActivity(PopUsersActivity.class, pick).setup().get();
		waitFor(() -> names(picker).size() > 0);
		assertEquals("负责人", title(picker));
		// by pinyin: Li, Wang, Zhang
		assertEquals("[李四, 王五, 张三]", names(picker).toString());
		// A single-pick picker finishes as soon as a row is clicked.
		clickRow(picker, "李四");
		assertTrue(picker.isFinishing());
		// Robolectric does not pass results between activities on its own, so the picker's result
		// is handed to the form here.
		shadowOf(crt).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		owner = field(crt, "assigned_user_id");
		assertEquals("李四", ((TextView) owner.findViewById(R.id.contentView)).getText().toString());
		// The shown text is the name and the hidden value is the user id, 2 for the picked row.
		assertEquals("2", owner.getFieldBean().getHiddenvalue());
	}

	@Test
	public void severalUsersAreTickedAndConfirmed() {
		// The bean passed in marks user 1 as already chosen.
		FieldBean bean = new FieldBean();
		bean.setVal("1");
		bean.setText("张三");
		Intent pick = new Intent(app, PopUsersActivity.class).putExtra("arg_home_menu", true)
				.putExtra("arg_title_text", "选择抄送范围").putExtra(ArgConfig.ARG_BEAN, bean)
				.putExtra(ArgConfig.ARG_MORE_FLG, true);
		PopUsersActivity picker = Robolectric.buildActivity(PopUsersActivity.class, pick).setup().get();
		waitFor(() -> names(picker).size() > 0);
		TextView ok = (TextView) picker.findViewById(R.id.title_right_round_tv);
		// With ARG_MORE_FLG set, the confirm button in the title shows.
		assertEquals(View.VISIBLE, ok.getVisibility());

		// Clicking the pre-chosen row unticks it, so after three clicks users 3 and 2 remain, in
		// click order.
		clickRow(picker, "张三");
		clickRow(picker, "王五");
		clickRow(picker, "李四");
		// In multi mode a click only toggles a row; the screen stays open until confirm is
		// pressed.
		assertFalse(picker.isFinishing());
		ok.performClick();

		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		FieldBean back = (FieldBean) shadowOf(picker).getResultIntent().getSerializableExtra(ArgConfig.ARG_BEAN);
		// Ids come back comma-joined in tick order, 3 then 2, and the same string fills both val
		// and hiddenvalue.
		assertEquals("3,2", back.getVal());
		assertEquals("3,2", back.getHiddenvalue());
		assertEquals("王五,李四", back.getText());
	}

	@Test
	public void enterInTheSearchBoxSearchesOnce() {
		Intent pick = new Intent(app, PopUsersActivity.class).putExtra("arg_home_menu", true)
				.putExtra("arg_title_text", "负责人").putExtra(ArgConfig.ARG_BEAN, new FieldBean());
		PopUsersActivity picker = Robolectric.buildActivity(PopUsersActivity.class, pick).setup().get();
		waitFor(() -> names(picker).size() > 0);
		// Pressing Enter must start exactly one search.
		assertEquals(1, enterSearch(picker, "王"));
		// The filtered list comes back from the server, so the test waits for it to shrink to one
		// row.
		waitFor(() -> names(picker).size() == 1);
		assertEquals("[王五]", names(picker).toString());
	}
}
