/*
 * Exercises the contact record screens against the server seed: the paged and filtered list,
 * editing from the detail, the full and quick create forms, and the related lists opened from an
 * account and from a contact. Tests wait on visible row names, toasts or server records rather
 * than asserting at once, because these change only after the triggering click. The list's
 * controller is kept and paused while a child screen is on top, so a test can later check how the
 * list reacts to a save made there.
 */
package com.caltavik.lingdangcrm.ac.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.accounts.AccountsDetailActivity;
import com.caltavik.lingdangcrm.ac.contacts.ContactsDetailActivity;
import com.caltavik.lingdangcrm.LoggedInTest;
import com.caltavik.lingdangcrm.model.accounts.AccountsBean;
import com.caltavik.lingdangcrm.model.contacts.ContactsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/**
 * Contact records (联系记录): list, detail, create, quick create and the related lists of an account and of a contact.
 * zhangsan owns 401-403 and 405-407 (newest first); account 101 has 401, 403 and 405, contact 201 has
 * 401 and 405.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactRecordsTest extends LoggedInTest {

	/**
	 * Returns the controller rather than the activity, so callers can pause the list and read it
	 * again after a child screen has saved.
	 */
	private ActivityController<ContactRecordsActivity> openList() {
		ActivityController<ContactRecordsActivity> c = open(ContactRecordsActivity.class, "联系记录");
		waitFor(() -> names(c.get()).size() > 0);
		return c;
	}

	@Test
	public void listPagesFiltersAndSearches() throws Exception {
		// With pages of 5, zhangsan's six records take two pages: five rows first, then one more
		// after a load more.
		pageSize(5);
		ContactRecordsActivity list = openList().get();
		assertEquals("我的", title(list));
		assertEquals("[合同邮件, 物流方案介绍, 报价跟进, 发票确认, 上门演示]", names(list).toString());
		list(list).onLoadMore();
		waitFor(() -> names(list).size() == 6);
		assertEquals("续约条款沟通", names(list).get(5));
		// A further load more finds nothing left, and after settle the list must still hold
		// exactly 6 rows.
		list(list).onLoadMore();
		settle();
		assertEquals(6, names(list).size());

		// every user's records: lisi's 需求调研 shows
		popupItem(list, R.id.center_title_tv, 1);
		// Item 1 of the title popup, clicked just above, switches to the every-user view, whose
		// first page again stops at 5 rows.
		waitFor(() -> names(list).contains("需求调研"));
		assertEquals("全部", title(list));
		assertEquals(5, names(list).size());
		// by account name
		((TextView) list.findViewById(R.id.searchText)).setText("星河");
		// The search matches the account name, which gives account 101's three records.
		list.findViewById(R.id.searchImage).performClick();
		waitFor(() -> names(list).size() == 3);
		assertEquals("[报价跟进, 发票确认, 续约条款沟通]", names(list).toString());
	}

	@Test
	public void detailSaveUpdatesTheListRowInPlace() {
		ActivityController<ContactRecordsActivity> lc = openList();
		clickRow(lc.get(), "发票确认");
		// Pausing the list mirrors it being covered by the detail, so the row update checked below
		// must reach a list that is not in the foreground.
		lc.pause();
		CRDetailActivity detail = next(lc.get(), CRDetailActivity.class);
		waitFor(() -> field(detail, "subject") != null);
		assertEquals("联系记录详情", title(detail));
		assertEquals("北京星河科技有限公司", content(detail, "account_id").getText().toString());

		// The first click on the right title button enters edit mode and makes the subject
		// editable; the second click saves.
		detail.findViewById(R.id.title_right_round_tv).performClick();
		content(detail, "subject").setText("发票与合同确认");
		detail.findViewById(R.id.title_right_round_tv).performClick();
		// Waiting on the server record first proves the save arrived before the list is checked.
		waitFor(() -> "发票与合同确认".equals(server.record("ContactRecords", "403").get("subject")));
		waitFor(() -> names(lc.get()).contains("发票与合同确认"));

		assertEquals("修改记录成功", toast());
		// the saved record replaces its row (from the reply's list3), in its place
		assertEquals("发票与合同确认", names(lc.get()).get(3));
		assertEquals(6, names(lc.get()).size());
		waitFor(() -> field(detail, "subject") != null && !content(detail, "subject").isEnabled());
		assertEquals("发票与合同确认", content(detail, "subject").getText().toString());
	}

	@Test
	public void createFromAddMenuPutsTheRecordOnTop() {
		ActivityController<ContactRecordsActivity> lc = openList();
		// Item 1 of the add popup opens the full create form; item 0 opens the quick form.
		popupItem(lc.get(), R.id.title_right_imv, 1);
		lc.pause();
		CrtCRActivity crt = next(lc.get(), CrtCRActivity.class);
		waitFor(() -> field(crt, "nexttime") != null);
		assertEquals("新建联系记录", title(crt));
		content(crt, "subject").setText("电话回访");
		// The account id is set straight on the field bean, skipping its picker.
		field(crt, "account_id").getFieldBean().setVal("104");
		crt.findViewById(R.id.title_right_round_tv).performClick();
		waitFor(crt::isFinishing);

		assertEquals("新增记录成功", toast());
		assertEquals("电话回访", names(lc.get()).get(0));
		assertEquals(7, names(lc.get()).size());
		Map<String, String> saved = server.records("ContactRecords").stream()
				.filter(r -> "电话回访".equals(r.get("subject"))).findFirst().get();
		assertEquals("104", saved.get("account_id"));
		// The contact time was never typed, yet the saved record must have one.
		assertFalse(saved.get("contacttime").isEmpty());
	}

	@Test
	public void quickCreateNeedsItsSubject() throws Exception {
		ContactRecordsActivity list = openList().get();
		popupItem(list, R.id.title_right_imv, 0);
		QuickCrtCRActivity crt = next(list, QuickCrtCRActivity.class);
		waitFor(() -> field(crt, "subject") != null);
		assertEquals("快速新建联系记录", title(crt));
		// The quick form has no next-time field, which tells it apart from the full form.
		assertNull(field(crt, "nexttime"));
		int before = server.records("ContactRecords").size();

		crt.findViewById(R.id.title_right_round_tv).performClick();
		// The empty subject is rejected at once; after settle, the unchanged server count shows
		// that nothing was stored.
		assertEquals("主题不能够为空", toast());
		settle();
		assertEquals(before, server.records("ContactRecords").size());

		content(crt, "subject").setText("速记");
		field(crt, "account_id").getFieldBean().setVal("105");
		crt.findViewById(R.id.title_right_round_tv).performClick();
		waitFor(crt::isFinishing);
		assertEquals(before + 1, server.records("ContactRecords").size());
		assertEquals("速记", names(list).get(0));
	}

	@Test
	public void relatedRecordsOfAnAccountAndOfAContact() {
		AccountsBean account = new AccountsBean();
		account.setCurid("101");
		AccountsDetailActivity accountDetail = Robolectric.buildActivity(AccountsDetailActivity.class,
				new Intent(app, AccountsDetailActivity.class).putExtra("arg_bean", account)).setup().get();
		// clickRelated returns the count shown on the related entry: 3 for account 101, from
		// records 401, 403 and 405.
		assertEquals("3", clickRelated(accountDetail, "联系记录"));
		RiContactRecordsActivity byAccount = next(accountDetail, RiContactRecordsActivity.class);
		waitFor(() -> names(byAccount).size() > 0);
		assertEquals("相关联系记录", byAccount.getIntent().getStringExtra("arg_title_text"));
		assertEquals("[报价跟进, 发票确认, 续约条款沟通]", names(byAccount).toString());

		ContactsBean contact = new ContactsBean();
		contact.setCurid("201");
		ContactsDetailActivity contactDetail = Robolectric.buildActivity(ContactsDetailActivity.class,
				new Intent(app, ContactsDetailActivity.class).putExtra("arg_bean", contact)).setup().get();
		// Contact 201 has only records 401 and 405, so the count is 2.
		assertEquals("2", clickRelated(contactDetail, "联系记录"));
		RiContactRecordsActivity byContact = next(contactDetail, RiContactRecordsActivity.class);
		waitFor(() -> names(byContact).size() > 0);
		assertEquals("[报价跟进, 续约条款沟通]", names(byContact).toString());
	}
}
