/*
 * Drives the accounts module end to end under Robolectric against the test server. Each test opens
 * the list through the base class helper, waits for rows, then taps views and follows each started
 * intent into the detail, create, quick-create, related-list or picker screen. Results are checked
 * both on screen and in the server's stored records, so a passing write test shows the request
 * reached the server. Several tests pause the list before working in a child screen and later wait
 * on the list again, which shows the list updates while it is paused and not on resume.
 */
package com.caltavik.lingdangcrm.ac.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltavik.lingdangcrm.LoggedInTest;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ui.detail.PIDetailView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Accounts (客户): list, search, view filter, add menu, detail edit/save/cancel, related list, create, quick
 * create and the account picker of a form field, against the CRM server stand-in as user zhangsan (id 1), who
 * owns accounts 101-106.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends LoggedInTest {

	/** The accounts list as IndexActivity's grid opens it, loaded. */
	private ActivityController<AccountsActivity> openList() {
		ActivityController<AccountsActivity> c = open(AccountsActivity.class, "客户", false);
		// The first page arrives asynchronously, so the controller is returned only once a row is
		// shown; callers can then read rows straight away.
		waitFor(() -> names(c.get()).size() > 0);
		return c;
	}

	/** On a short screen five rows fill the list, so a drag to its end asks for the next page. */
	@Test
	@Config(qualifiers = "h300dp")
	public void listShowsMyAccountsAndLoadsMorePages() throws Exception {
		// With five rows a page, the user's six accounts split as 5 on page 1 and 1 on page 2, and
		// page 3 is empty; the later asserts trace exactly that.
		pageSize(5);
		AccountsActivity list = openList().get();
		assertEquals("我的", title(list));
		assertEquals(5, names(list).size());
		// The add button shows because the default seed lets the user create accounts;
		// addMenuOnlyWithCreatePermission covers the opposite case.
		assertEquals(View.VISIBLE, list.findViewById(R.id.title_right_imv).getVisibility());

		// scrolling to the end asks for page 2, the last one
		scrollToEnd(list(list));
		waitFor(() -> names(list).size() == 6);
		assertEquals(6, names(list).size());
		assertTrue(names(list).contains("北京星河科技有限公司"));
		// An account outside the user's own six never joins, so paging stays within the 我的 view.
		assertFalse(names(list).contains("南京长江建材"));
		// no page 3
		scrollToEnd(list(list));
		// settle lets any request from the second drag finish; the count staying at six shows the
		// empty page adds nothing and duplicates nothing.
		settle();
		assertEquals(6, names(list).size());
	}

	@Test
	public void searchFindsAccounts() {
		AccountsActivity list = openList().get();
		((TextView) list.findViewById(R.id.searchText)).setText("杭州");
		list.findViewById(R.id.searchImage).performClick();
		// The search replaces the rows rather than appending to them, so the wait is for exactly
		// one row.
		waitFor(() -> names(list).size() == 1);
		assertEquals("[杭州青山电子]", names(list).toString());
	}

	@Test
	public void viewFilterFromTitleShowsThatView() {
		AccountsActivity list = openList().get();
		list.findViewById(R.id.center_title_tv).performClick();
		// The view menu is a PopupWindow, not part of the activity's views, so it is reached
		// through the application shadow's latest popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView views = (ListView) popup.getContentView().findViewById(R.id.common_listview);
		assertEquals(3, views.getAdapter().getCount());
		// Position 2 is the last of the three views; choosing it reloads the list and renames the
		// title after that view.
		views.performItemClick(null, 2, 2);
		waitFor(() -> names(list).size() == 3);

		assertEquals("重点客户", title(list));
		// every user's accounts rated A
		assertEquals(3, names(list).size());
		assertTrue(names(list).contains("武汉东湖软件"));
	}

	@Test
	public void addMenuOnlyWithCreatePermission() throws Exception {
		// start rebuilds the server from a seed that the lambda edits first; here the accounts
		// form's createpermit becomes "no" before the list opens.
		start(seed -> seed.getAsJsonObject("forms").getAsJsonObject("Accounts").addProperty("createpermit", "no"));
		AccountsActivity list = openList().get();
		assertEquals(View.GONE, list.findViewById(R.id.title_right_imv).getVisibility());
	}

	@Test
	public void detailEditsAndSaves() {
		ActivityController<AccountsActivity> lc = openList();
		clickRow(lc.get(), "杭州青山电子");
		// Pausing the list matches what Android does when the detail covers it, so the later
		// checks on the list prove it updates while paused.
		lc.pause();
		AccountsDetailActivity detail = next(lc.get(), AccountsDetailActivity.class);
		// field returns null until the detail's form has been built from the server reply, so the
		// form is not read too early.
		waitFor(() -> field(detail, "phone") != null);
		assertEquals("客户详情", title(detail));
		TextView phone = content(detail, "phone");
		assertEquals("0571-55550003", phone.getText().toString());
		// Fields start disabled. The right title button then toggles between 编辑 and 保存 and enables
		// them, while the left one becomes 取消.
		assertFalse(phone.isEnabled());

		TextView edit = (TextView) detail.findViewById(R.id.title_right_round_tv);
		assertEquals("编辑", edit.getText().toString());
		edit.performClick();
		assertTrue(phone.isEnabled());
		assertEquals("保存", edit.getText().toString());
		assertEquals("取消", ((TextView) detail.findViewById(R.id.title_left_round_tv)).getText().toString());
		phone.setText("0571-55559999");
		content(detail, "accountname").setText("杭州青山电子集团");
		edit.performClick();
		// The save is asynchronous, so the server's record 103 is polled for the new name; the
		// phone was sent in the same request and can then be checked directly.
		waitFor(() -> "杭州青山电子集团".equals(server.record("Accounts", "103").get("accountname")));

		assertEquals("0571-55559999", server.record("Accounts", "103").get("phone"));
		// The label goes back to 编辑 only once the reply is handled, so waiting on it orders the
		// toast and disabled-field checks after the reply.
		waitFor(() -> "编辑".contentEquals(edit.getText()));
		assertEquals("修改记录成功", toast());
		assertEquals("0571-55559999", content(detail, "phone").getText().toString());
		assertFalse(content(detail, "phone").isEnabled());
		// the list behind it reloads on the edit broadcast
		waitFor(() -> names(lc.get()).contains("杭州青山电子集团"));
		assertTrue(names(lc.get()).contains("杭州青山电子集团"));
	}

	@Test
	public void detailCancelDropsEdits() {
		AccountsActivity list = openList().get();
		clickRow(list, "杭州青山电子");
		AccountsDetailActivity detail = next(list, AccountsDetailActivity.class);
		waitFor(() -> field(detail, "phone") != null);
		detail.findViewById(R.id.title_right_round_tv).performClick();
		content(detail, "phone").setText("0000");

		// Cancel's restore of the form runs through the main looper, so the looper is idled before
		// the form is read.
		detail.findViewById(R.id.title_left_round_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0571-55550003", content(detail, "phone").getText().toString());
		assertFalse(content(detail, "phone").isEnabled());
		assertEquals("编辑", ((TextView) detail.findViewById(R.id.title_right_round_tv)).getText().toString());
		// editing again and saving posts the record as it was, not the dropped edit
		detail.findViewById(R.id.title_right_round_tv).performClick();
		// The second tap saves with no new typing. The server keeping the original number shows
		// cancel reset the values that get posted, and not just the text on screen.
		detail.findViewById(R.id.title_right_round_tv).performClick();
		waitFor(() -> "修改记录成功".equals(toast()));
		assertEquals("0571-55550003", server.record("Accounts", "103").get("phone"));
	}

	@Test
	public void relatedItemOpensItsList() {
		AccountsActivity list = openList().get();
		clickRow(list, "北京星河科技有限公司");
		AccountsDetailActivity detail = next(list, AccountsDetailActivity.class);
		waitFor(() -> detail.findViewById(R.id.detail_content) != null
				&& ((ViewGroup) detail.findViewById(R.id.detail_content)).getChildCount() > 0);
		ViewGroup content = (ViewGroup) detail.findViewById(R.id.detail_content);
		// The related-lists panel is the last child added to detail_content, and its last row is
		// the sub-account list.
		PIDetailView related = (PIDetailView) content.getChildAt(content.getChildCount() - 1);
		ListView items = (ListView) related.findViewById(R.id.common_listview);
		int pos = items.getAdapter().getCount() - 1;
		// getView builds the row as the adapter would show it, so its title and count can be read
		// and the same view passed to performItemClick.
		View row = items.getAdapter().getView(pos, null, items);
		assertEquals("下级客户", ((TextView) row.findViewById(R.id.titleView)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.countView)).getText().toString());
		items.performItemClick(row, pos, pos);

		RiAccountsActivity ri = next(detail, RiAccountsActivity.class);
		waitFor(() -> names(ri).size() > 0);
		assertEquals("相关下级客户", ri.getIntent().getStringExtra("arg_title_text"));
		assertEquals("[上海远航贸易公司]", names(ri).toString());
	}

	@Test
	public void createFromAddMenuShowsNewAccountInList() {
		ActivityController<AccountsActivity> lc = openList();
		// Entry 1 of the add menu is full create; quickCreateNeedsItsRequiredField uses entry 0,
		// quick create.
		popupItem(lc.get(), R.id.title_right_imv, 1);
		lc.pause();
		CrtAccountsActivity crt = next(lc.get(), CrtAccountsActivity.class);
		waitFor(() -> field(crt, "accountname") != null);
		assertEquals("新建客户", title(crt));
		content(crt, "accountname").setText("Aardvark Ltd");
		content(crt, "phone").setText("010-1234");
		crt.findViewById(R.id.title_right_round_tv).performClick();
		// The screen finishes only after the server accepts the record, so this wait also waits
		// for the request.
		waitFor(crt::isFinishing);

		assertEquals("新增记录成功", toast());
		waitFor(() -> names(lc.get()).contains("Aardvark Ltd"));
		assertTrue(names(lc.get()).contains("Aardvark Ltd"));
		lc.resume();
		// Resuming after the update must keep the new row and not drop it in a reload.
		assertTrue(names(lc.get()).contains("Aardvark Ltd"));
	}

	@Test
	public void quickCreateNeedsItsRequiredField() throws Exception {
		AccountsActivity list = openList().get();
		popupItem(list, R.id.title_right_imv, 0);
		QuickCrtAccountsActivity crt = next(list, QuickCrtAccountsActivity.class);
		waitFor(() -> field(crt, "accountname") != null);
		assertEquals("快速新建客户", title(crt));
		// The quick form offers fewer fields than the full one, so email is absent.
		assertNull(field(crt, "email"));
		int before = server.records("Accounts").size();

		crt.findViewById(R.id.title_right_round_tv).performClick();
		// The empty-name toast is checked right after the click with no wait, because validation
		// runs before any request; the unchanged record count after settle shows nothing was
		// posted.
		assertEquals("客户名称不能够为空", toast());
		settle();
		assertFalse(crt.isFinishing());
		assertEquals(before, server.records("Accounts").size());

		content(crt, "accountname").setText("速建客户");
		crt.findViewById(R.id.title_right_round_tv).performClick();
		waitFor(crt::isFinishing);
		assertEquals(before + 1, server.records("Accounts").size());
	}

	@Test
	public void pickerFillsFormFieldAndOnlyIt() {
		AccountsActivity list = openList().get();
		popupItem(list, R.id.title_right_imv, 1);
		CrtAccountsActivity crt = next(list, CrtAccountsActivity.class);
		waitFor(() -> field(crt, "parentid") != null);
		content(crt, "parentid").performClick();

		// A picker field starts its picker for a result, so the intent comes from
		// getNextStartedActivityForResult and the picker is built by hand from it.
		Intent pick = shadowOf(crt).getNextStartedActivityForResult().intent;
		assertEquals("上级客户", pick.getStringExtra("arg_title_text"));
		PopAccountsActivity picker = Robolectric.buildActivity(PopAccountsActivity.class, pick).setup().get();
		waitFor(() -> names(picker).size() > 0);
		// the user's own accounts only
		assertEquals(6, names(picker).size());
		clickRow(picker, "北京星河科技有限公司");
		assertTrue(picker.isFinishing());
		// receiveResult hands the picker's result back to the form as Android would on return; the
		// field then shows the name and keeps id 101 as its hidden value.
		shadowOf(crt).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		assertEquals("北京星河科技有限公司", content(crt, "parentid").getText().toString());
		assertEquals("101", field(crt, "parentid").getFieldBean().getHiddenvalue());
		// the other picker field of the form keeps its value
		assertEquals("张三", content(crt, "assigned_user_id").getText().toString());

		content(crt, "accountname").setText("北京星河分公司");
		crt.findViewById(R.id.title_right_round_tv).performClick();
		waitFor(crt::isFinishing);
		// The saved record's parentid of 101 shows the hidden value is what gets posted, not the
		// shown name.
		assertNotNull(server.records("Accounts").stream().filter(a -> "北京星河分公司".equals(a.get("accountname"))
				&& "101".equals(a.get("parentid"))).findFirst().orElse(null));
	}

	@Test
	public void saveEndingAfterTheDetailClosedUpdatesTheList() {
		ActivityController<AccountsActivity> lc = openList();
		clickRow(lc.get(), "杭州青山电子");
		ActivityController<AccountsDetailActivity> dc = Robolectric.buildActivity(AccountsDetailActivity.class,
				shadowOf(lc.get()).getNextStartedActivity()).setup();
		// loaded waits until the named field exists and returns the activity, so the edit click
		// can be chained onto it.
		loaded(dc.get(), "accountname").findViewById(R.id.title_right_round_tv).performClick();
		content(dc.get(), "accountname").setText("杭州青山电子集团");
		dc.get().findViewById(R.id.title_right_round_tv).performClick();
		// The detail is destroyed right after the save tap, before the reply; the list still
		// showing the new name shows the update does not depend on the detail being alive.
		dc.pause().stop().destroy();
		waitFor(() -> names(lc.get()).contains("杭州青山电子集团"));
		assertTrue(names(lc.get()).contains("杭州青山电子集团"));
	}

	@Test
	public void enterInTheSearchBoxSearchesOnce() {
		AccountsActivity list = openList().get();
		// enterSearch types the text, presses Enter and returns a count of searches, which must be
		// one.
		assertEquals(1, enterSearch(list, "杭州"));
		waitFor(() -> names(list).size() == 1);
		assertEquals("[杭州青山电子]", names(list).toString());
	}
}
