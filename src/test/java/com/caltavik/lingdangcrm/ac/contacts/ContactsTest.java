package com.caltavik.lingdangcrm.ac.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.caltavik.lingdangcrm.ac.accounts.items.IAccountsBean;
import com.caltavik.lingdangcrm.ac.contacts.items.IContactsBean;
import com.caltavik.lingdangcrm.model.accounts.AccountsBean;
import com.caltavik.lingdangcrm.model.index.IndexModuleBean;
import com.caltavik.lingdangcrm.ui.BottomRefreshListView;
import com.caltavik.lingdangcrm.ui.detail.PIDetailView;
import com.caltavik.lingdangcrm.ui.detail.UIParentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Contacts (联系人) from the module grid: list, paging, view, search, dial, detail edit/cancel/save, related lists,
 * create, quick create and card create, against the CRM server stand-in as zhangsan (id 1), who owns contacts
 * 201-203 and 206-208 (page size 5).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends LoggedInTest {

	/** The row names of a contacts or accounts list. */
	static List<String> names(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.common_listview);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			Object row = lv.getAdapter().getItem(i);
			l.add(row instanceof IContactsBean ? ((IContactsBean) row).getContactsBean().getA()
					: ((IAccountsBean) row).getAccountsBean().getA());
		}
		return l;
	}

	static void clickRow(Activity a, String name) {
		ListView lv = (ListView) a.findViewById(R.id.common_listview);
		int pos = names(a).indexOf(name);
		assertTrue(name, pos >= 0);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/** The field row of a form or detail. */
	static UIParentView field(View v, String fieldname) {
		if (v instanceof UIParentView && fieldname.equals(((UIParentView) v).getFieldBean().getFieldname())) {
			return (UIParentView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			UIParentView f = field(((ViewGroup) v).getChildAt(i), fieldname);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static TextView content(Activity a, String fieldname) {
		return (TextView) field(a.findViewById(R.id.detail_content), fieldname).findViewById(R.id.contentView);
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static <T extends Activity> T loaded(T a, String fieldname) {
		waitFor(() -> field(a.findViewById(R.id.detail_content), fieldname) != null);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	/** The contacts list as the grid's 联系人 tile opens it, loaded. */
	private ActivityController<ContactsActivity> openList() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		GridView grid = (GridView) index.findViewById(R.id.index_grid);
		int pos = 0;
		while (!"Contacts".equals(((IndexModuleBean) grid.getAdapter().getItem(pos)).getModule())) {
			pos++;
		}
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		Intent intent = shadowOf(index).getNextStartedActivity();
		assertEquals(ContactsActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<ContactsActivity> c = Robolectric.buildActivity(ContactsActivity.class, intent).setup();
		waitFor(() -> names(c.get()).size() > 0);
		return c;
	}

	private static void popupItem(int position) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.common_listview)).performItemClick(null, position, position);
	}

	/** The detail's related item with that title, clicked. */
	private static void clickRelated(Activity detail, String title) {
		ViewGroup content = (ViewGroup) detail.findViewById(R.id.detail_content);
		PIDetailView related = (PIDetailView) content.getChildAt(content.getChildCount() - 1);
		ListView items = (ListView) related.findViewById(R.id.common_listview);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			View row = items.getAdapter().getView(i, null, items);
			if (title.contentEquals(((TextView) row.findViewById(R.id.titleView)).getText())) {
				items.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no related " + title);
	}

	@Test
	public void gridTileOpensMyContactsPageByPage() {
		ContactsActivity list = openList().get();
		assertEquals("联系人", list.getIntent().getStringExtra("arg_title_text"));
		assertEquals("我的", text(list, R.id.center_title_tv));
		assertEquals("[陈明, 刘芳, 周杰, 朱莉, 郑强]", names(list).toString());
		assertEquals(View.VISIBLE, list.findViewById(R.id.title_right_imv).getVisibility());

		((BottomRefreshListView) list.findViewById(R.id.common_listview)).onLoadMore();
		waitFor(() -> names(list).size() == 6);
		assertEquals("张伟", names(list).get(5));
	}

	@Test
	public void searchKeepsTheViewPickedFromTheTitle() {
		ContactsActivity list = openList().get();
		list.findViewById(R.id.center_title_tv).performClick();
		popupItem(1);
		waitFor(() -> names(list).contains("吴静"));
		assertEquals("全部", text(list, R.id.center_title_tv));

		((TextView) list.findViewById(R.id.searchText)).setText("南京");
		list.findViewById(R.id.searchImage).performClick();
		waitFor(() -> names(list).size() == 1);
		assertEquals("[吴静]", names(list).toString());
	}

	@Test
	public void dialButtonListsEachNumberAndDialsTheChosenOne() {
		ContactsActivity list = openList().get();
		ListView lv = (ListView) list.findViewById(R.id.common_listview);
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
		assertEquals("tel:010-88880011", dial.getDataString());
		assertFalse(popup.isShowing());
	}

	@Test
	public void detailCancelDropsTheEditAndSaveStoresIt() {
		ActivityController<ContactsActivity> lc = openList();
		clickRow(lc.get(), "周杰");
		lc.pause();
		ContactsDetailActivity detail = loaded(next(lc.get(), ContactsDetailActivity.class), "title");
		assertEquals("联系人详情", text(detail, R.id.center_title_tv));
		assertFalse(content(detail, "title").isEnabled());

		detail.findViewById(R.id.title_right_round_tv).performClick();
		content(detail, "title").setText("董事长");
		detail.findViewById(R.id.title_left_round_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("总经理", content(detail, "title").getText().toString());
		assertFalse(content(detail, "title").isEnabled());

		detail.findViewById(R.id.title_right_round_tv).performClick();
		content(detail, "title").setText("董事长");
		detail.findViewById(R.id.title_right_round_tv).performClick();
		waitFor(() -> "董事长".equals(server.record("Contacts", "203").get("title")));
		assertEquals("修改记录成功", toast());
		assertEquals("编辑", text(detail, R.id.title_right_round_tv));
		// the list behind reloads on the edit broadcast
		ListView lv = (ListView) lc.get().findViewById(R.id.common_listview);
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
		assertEquals("201", ri.getIntent().getStringExtra("arg_contact_id"));
		waitFor(() -> names(ri).size() > 0);
		assertEquals("[北京星河科技有限公司]", names(ri).toString());
	}

	@Test
	public void accountsRelatedContactsAreItsContacts() {
		AccountsBean account = new AccountsBean();
		account.setCurid("101");
		Intent intent = new Intent(app, AccountsDetailActivity.class).putExtra("arg_home_menu", true)
				.putExtra("arg_title_text", "客户详情").putExtra("arg_bean", account);
		AccountsDetailActivity detail = loaded(Robolectric.buildActivity(AccountsDetailActivity.class, intent).setup().get(),
				"accountname");
		clickRelated(detail, "联系人");
		RiContactsActivity ri = next(detail, RiContactsActivity.class);
		waitFor(() -> names(ri).size() > 0);
		assertEquals("相关联系人", ri.getIntent().getStringExtra("arg_title_text"));
		assertEquals("[陈明, 刘芳]", names(ri).toString());
		assertEquals(View.GONE, ri.findViewById(R.id.title_right_imv).getVisibility());
	}

	@Test
	public void createFromAddMenuShowsTheNewContactInTheList() {
		ActivityController<ContactsActivity> lc = openList();
		lc.get().findViewById(R.id.title_right_imv).performClick();
		popupItem(1);
		lc.pause();
		CrtContactsActivity crt = loaded(next(lc.get(), CrtContactsActivity.class), "lastname");
		assertEquals("新建联系人", text(crt, R.id.center_title_tv));
		content(crt, "lastname").setText("安然");
		content(crt, "mobile").setText("13700000001");
		crt.findViewById(R.id.title_right_round_tv).performClick();
		waitFor(crt::isFinishing);

		assertEquals("新增记录成功", toast());
		waitFor(() -> names(lc.get()).contains("安然"));
		assertEquals("安然", names(lc.get()).get(0));
	}

	@Test
	public void quickCreateNeedsTheName() throws Exception {
		ContactsActivity list = openList().get();
		list.findViewById(R.id.title_right_imv).performClick();
		popupItem(0);
		QuickCrtContactsActivity crt = loaded(next(list, QuickCrtContactsActivity.class), "lastname");
		assertEquals("快速新建联系人", text(crt, R.id.center_title_tv));
		assertNull(field(crt.findViewById(R.id.detail_content), "email"));
		int before = server.records("Contacts").size();

		crt.findViewById(R.id.title_right_round_tv).performClick();
		assertEquals("姓名不能够为空", toast());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(crt.isFinishing());
		assertEquals(before, server.records("Contacts").size());

		content(crt, "lastname").setText("速建");
		crt.findViewById(R.id.title_right_round_tv).performClick();
		waitFor(crt::isFinishing);
		assertEquals(before + 1, server.records("Contacts").size());
	}

	@Test
	public void cardFormIsFilledFromTheCardAndSaved() {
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
}
