/*
 * Covers contacts from the module grid: paging, switching view, search, dialing, detail edit with
 * cancel and save, related lists both ways, full and quick create, and create from a vCard. The
 * list is opened by tapping the grid tile, so the extras checked are the ones the tile really
 * sends. Saves are confirmed in the server's records, and list updates are read from the list
 * opened first, which refreshes on broadcasts. Waits cover every network reply and every
 * broadcast.
 */
package com.caltavik.lingdangcrm.ac.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltavik.lingdangcrm.LoggedInTest;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.IndexActivity;
import com.caltavik.lingdangcrm.ac.accounts.AccountsDetailActivity;
import com.caltavik.lingdangcrm.ac.accounts.RiAccountsActivity;
import com.caltavik.lingdangcrm.ac.contacts.items.IContactsBean;
import com.caltavik.lingdangcrm.model.accounts.AccountsBean;
import com.caltavik.lingdangcrm.model.index.IndexModuleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * Contacts (联系人) from the module grid: list, paging, view, search, dial, detail edit/cancel/save, related lists,
 * create, quick create and card create, against the CRM server stand-in as zhangsan (id 1), who owns contacts
 * 201-203 and 206-208.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends LoggedInTest {

	/** The contacts list as the grid's 联系人 tile opens it, loaded. */
	private ActivityController<ContactsActivity> openList() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		GridView grid = (GridView) index.findViewById(R.id.index_grid);
		int pos = 0;
		// The tile is found by its module, not a fixed position, so a change in the grid's order
		// does not break the tests.
		while (!"Contacts".equals(((IndexModuleBean) grid.getAdapter().getItem(pos)).getModule())) {
			pos++;
		}
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		// The grid only starts an intent; the list activity is built from that intent so its
		// extras are the ones the tile set.
		Intent intent = shadowOf(index).getNextStartedActivity();
		assertEquals(ContactsActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<ContactsActivity> c = Robolectric.buildActivity(ContactsActivity.class, intent).setup();
		waitFor(() -> names(c.get()).size() > 0);
		return c;
	}

	@Test
	public void gridTileOpensMyContactsPageByPage() throws Exception {
		// Five a page splits the user's six contacts as 5 then 1.
		pageSize(5);
		ContactsActivity list = openList().get();
		assertEquals("联系人", list.getIntent().getStringExtra("arg_title_text"));
		assertEquals("我的", title(list));
		assertEquals("[陈明, 刘芳, 周杰, 朱莉, 郑强]", names(list).toString());
		assertEquals(View.VISIBLE, list.findViewById(R.id.title_right_imv).getVisibility());

		// onLoadMore is called directly, asking for page 2 without scrolling.
		list(list).onLoadMore();
		waitFor(() -> names(list).size() == 6);
		assertEquals("张伟", names(list).get(5));
	}

	@Test
	public void searchKeepsTheViewPickedFromTheTitle() {
		ContactsActivity list = openList().get();
		// Entry 1 of the title menu is the 全部 view, which also shows contacts the user does not
		// own.
		popupItem(list, R.id.center_title_tv, 1);
		waitFor(() -> names(list).contains("吴静"));
		assertEquals("全部", title(list));

		((TextView) list.findViewById(R.id.searchText)).setText("南京");
		list.findViewById(R.id.searchImage).performClick();
		waitFor(() -> names(list).size() == 1);
		// The match is not one of the user's own contacts, so the search ran inside the chosen
		// view and not 我的.
		assertEquals("[吴静]", names(list).toString());
	}

	@Test
	public void dialButtonListsEachNumberAndDialsTheChosenOne() {
		ContactsActivity list = openList().get();
		ListView lv = list(list);
		// 陈明 has a mobile and an office number
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.telBtnView).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup numbers = (ViewGroup) popup.getContentView().findViewById(R.id.callParentView);
		assertEquals(2, numbers.getChildCount());
		TextView office = (TextView) numbers.getChildAt(1).findViewById(R.id.phone_view);
		assertEquals("010-88880011", office.getText().toString());
		office.performClick();

		Intent dial = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only opens the dialer with the number, so no call permission is needed; the
		// popup closes after the choice.
		assertEquals("tel:010-88880011", dial.getDataString());
		assertFalse(popup.isShowing());
	}

	@Test
	public void detailCancelDropsTheEditAndSaveStoresIt() {
		ActivityController<ContactsActivity> lc = openList();
		clickRow(lc.get(), "周杰");
		lc.pause();
		ContactsDetailActivity detail = loaded(next(lc.get(), ContactsDetailActivity.class), "title");
		assertEquals("联系人详情", title(detail));
		assertFalse(content(detail, "title").isEnabled());

		detail.findViewById(R.id.title_right_round_tv).performClick();
		content(detail, "title").setText("董事长");
		detail.findViewById(R.id.title_left_round_tv).performClick();
		// The restore after cancel is posted to the main looper, so it is idled before the title
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("总经理", content(detail, "title").getText().toString());
		assertFalse(content(detail, "title").isEnabled());

		detail.findViewById(R.id.title_right_round_tv).performClick();
		content(detail, "title").setText("董事长");
		detail.findViewById(R.id.title_right_round_tv).performClick();
		waitFor(() -> "董事长".equals(server.record("Contacts", "203").get("title")));
		assertEquals("修改记录成功", toast());
		assertEquals("编辑", ((TextView) detail.findViewById(R.id.title_right_round_tv)).getText().toString());
		// the list behind reloads on the edit broadcast
		ListView lv = list(lc.get());
		// Row 2 of the list is the contact edited here, record 203; its bean's getC value is
		// polled until the reloaded row carries the new title.
		waitFor(() -> "董事长".equals(((IContactsBean) lv.getAdapter().getItem(2)).getContactsBean().getC()));
		assertEquals("董事长", ((IContactsBean) lv.getAdapter().getItem(2)).getContactsBean().getC());
	}

	@Test
	public void relatedAccountOfAContactIsItsOwn() {
		ContactsActivity list = openList().get();
		clickRow(list, "陈明");
		ContactsDetailActivity detail = loaded(next(list, ContactsDetailActivity.class), "title");
		clickRelated(detail, "客户");
		RiAccountsActivity ri = next(detail, RiAccountsActivity.class);
		// The related account screen gets the contact's id, 201, and lists only that contact's
		// account.
		assertEquals("201", ri.getIntent().getStringExtra("arg_contact_id"));
		waitFor(() -> names(ri).size() > 0);
		assertEquals("[北京星河科技有限公司]", names(ri).toString());
	}

	@Test
	public void accountsRelatedContactsAreItsContacts() {
		AccountsBean account = new AccountsBean();
		// A bean holding only the id, 101, is enough for the detail to load the whole record.
		account.setCurid("101");
		AccountsDetailActivity detail = loaded(detail(AccountsDetailActivity.class, "客户详情", account), "accountname");
		clickRelated(detail, "联系人");
		RiContactsActivity ri = next(detail, RiContactsActivity.class);
		waitFor(() -> names(ri).size() > 0);
		assertEquals("相关联系人", ri.getIntent().getStringExtra("arg_title_text"));
		assertEquals("[陈明, 刘芳]", names(ri).toString());
		// Related lists hide the add button.
		assertEquals(View.GONE, ri.findViewById(R.id.title_right_imv).getVisibility());
		// without the right button the title bar still spans the bar: the title sits in its middle
		View bar = ri.findViewById(R.id.title_view);
		assertEquals(((View) bar.getParent()).getWidth(), bar.getWidth());
		assertTrue(ri.findViewById(R.id.center_title_tv).getLeft() > ri.findViewById(R.id.title_left_imv).getRight());
	}

	@Test
	public void createFromAddMenuShowsTheNewContactInTheList() {
		ActivityController<ContactsActivity> lc = openList();
		popupItem(lc.get(), R.id.title_right_imv, 1);
		lc.pause();
		CrtContactsActivity crt = loaded(next(lc.get(), CrtContactsActivity.class), "lastname");
		assertEquals("新建联系人", title(crt));
		content(crt, "lastname").setText("安然");
		content(crt, "mobile").setText("13700000001");
		crt.findViewById(R.id.title_right_round_tv).performClick();
		waitFor(crt::isFinishing);

		assertEquals("新增记录成功", toast());
		waitFor(() -> names(lc.get()).contains("安然"));
		// The new contact is listed first.
		assertEquals("安然", names(lc.get()).get(0));
	}

	@Test
	public void quickCreateNeedsTheName() throws Exception {
		ContactsActivity list = openList().get();
		popupItem(list, R.id.title_right_imv, 0);
		QuickCrtContactsActivity crt = loaded(next(list, QuickCrtContactsActivity.class), "lastname");
		assertEquals("快速新建联系人", title(crt));
		// The quick form omits email.
		assertNull(field(crt, "email"));
		int before = server.records("Contacts").size();

		crt.findViewById(R.id.title_right_round_tv).performClick();
		// The empty-name toast comes on the click itself, before any request; the unchanged count
		// after settle confirms nothing was posted.
		assertEquals("姓名不能够为空", toast());
		settle();
		assertFalse(crt.isFinishing());
		assertEquals(before, server.records("Contacts").size());

		content(crt, "lastname").setText("速建");
		crt.findViewById(R.id.title_right_round_tv).performClick();
		waitFor(crt::isFinishing);
		assertEquals(before + 1, server.records("Contacts").size());
	}

	@Test
	public void cardFormIsFilledFromTheCardAndSaved() {
		// The vCard's FN, TEL, ORG and TITLE fill lastname, mobile, account_id and title; the
		// organisation is shown by name but saved as account id 103.
		String vcf = "BEGIN:VCARD\nVERSION:3.0\nFN:赵敏\nTEL:13911112222\nORG:杭州青山电子\nTITLE:采购主管\nEND:VCARD";
		Intent intent = new Intent(app, CrtMPContactsActivity.class).putExtra("arg_home_menu", true)
				.putExtra("arg_had_right_menu", true).putExtra("arg_title_text", "名片新建联系人").putExtra("arg_content", vcf);
		CrtMPContactsActivity crt = loaded(Robolectric.buildActivity(CrtMPContactsActivity.class, intent).setup().get(),
				"lastname");
		assertEquals("赵敏", content(crt, "lastname").getText().toString());
		assertEquals("杭州青山电子", content(crt, "account_id").getText().toString());
		crt.findViewById(R.id.title_right_round_tv).performClick();
		waitFor(crt::isFinishing);

		Map<String, String> saved = server.records("Contacts").stream().filter(c -> "赵敏".equals(c.get("lastname")))
				.findFirst().get();
		assertEquals("13911112222", saved.get("mobile"));
		assertEquals("103", saved.get("account_id"));
		assertEquals("采购主管", saved.get("title"));
	}

	/** On a short screen the list scrolls. */
	@Test
	@Config(qualifiers = "h300dp")
	public void reloadOnAnEditKeepsThePlace() {
		ContactsActivity list = openList().get();
		// setSelection takes effect at the next layout, so the first visible position is polled
		// before the reload broadcast.
		list(list).setSelection(2);
		waitFor(() -> list(list).getFirstVisiblePosition() == 2);
		app.sendBroadcast(new Intent("com.caltavik.lingdangcrm.action.EditContacts"));
		settle();
		assertEquals(2, list(list).getFirstVisiblePosition());
	}
}
