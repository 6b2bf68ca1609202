package com.caltavik.lingdangcrm.ac.so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavik.lingdangcrm.LoggedInTest;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.accounts.AccountsDetailActivity;
import com.caltavik.lingdangcrm.ac.contacts.ContactsDetailActivity;
import com.caltavik.lingdangcrm.model.accounts.AccountsBean;
import com.caltavik.lingdangcrm.model.contacts.ContactsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Sale orders (销售单) with product rows, against the server stand-in as zhangsan (id 1), who owns order 501
 * (星河科技2024续约: 1 x CRM企业版 80000 -10% +6%, 2 x 培训服务 5000 +6%; 86920.00); lisi owns 502 (长江建材首单).
 */
@RunWith(RobolectricTestRunner.class)
public class SaleOrdersTest extends LoggedInTest {

	/** The list as the grid's 销售单 tile opens it, loaded. */
	private ActivityController<SaleOrderActivity> openList() {
		ActivityController<SaleOrderActivity> c = open(SaleOrderActivity.class, "销售单", false);
		// Waits on rows rather than names, because these list rows show four texts each.
		waitFor(() -> rows(c.get()).size() > 0);
		return c;
	}

	/** Each row as shown: subject | account | status | amount line. */
	private static List<String> rows(Activity a) {
		List<String> l = new ArrayList<>();
		ListView lv = list(a);
		// Footer views are subtracted, so only order rows are read.
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			l.add(text(row, R.id.titleView) + "|" + text(row, R.id.contentView1) + "|" + text(row, R.id.contentView2)
					+ "|" + text(row, R.id.contentView3));
		}
		return l;
	}

	private static String shown(Activity a, String fieldname) {
		return content(a, fieldname).getText().toString();
	}

	/** Opens the picker of a form field, picks the row showing name, and hands the result back. */
	private static void pick(Activity form, String fieldname, String name) {
		content(form, fieldname).performClick();
		// The form must have started an activity for a result. Its intent both builds the picker
		// and later routes the reply.
		Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
		Activity picker;
		try {
			// The picker class is resolved from the intent's component, so one helper serves
			// account and product fields alike.
			picker = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		ListView lv = list(picker);
		// Waits until the picker has at least one row besides its footers.
		waitFor(() -> lv.getAdapter().getCount() > lv.getFooterViewsCount());
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (name.equals(text(row, R.id.titleView))) {
				// Only the first row whose title matches is clicked.
				lv.performItemClick(row, i, i);
				break;
			}
		}
		// The name serves as the failure message, so a missing row shows which pick failed.
		assertTrue(name, picker.isFinishing());
		shadowOf(form).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The detail of an order, opened from the list; loaded. */
	private SaleOrderDetailActivity openDetail(Activity list, String subject) {
		clickRow(list, subject);
		SaleOrderDetailActivity detail = next(list, SaleOrderDetailActivity.class);
		// The rowtotal1 field exists only once the first product line is built, so its presence
		// marks the detail as loaded.
		waitFor(() -> field(detail, "rowtotal1") != null);
		return detail;
	}

	private static void clickTitle(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main looper runs the work posted by the click, so the form's mode change is
		// in place before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listPagesSearchesAndFiltersByView() throws Exception {
		// With one order per page, each load more brings exactly one row.
		pageSize(1);

		SaleOrderActivity list = openList().get();
		assertEquals("我的", title(list));
		// Zhangsan's view holds only order 501.
		assertEquals("[星河科技2024续约|北京星河科技有限公司|已审批|金额：86920.00]", rows(list).toString());
		assertEquals(View.VISIBLE, list.findViewById(R.id.title_right_imv).getVisibility());

		// In the all view, the first page holds only 502; one load more adds 501 below it.
		popupItem(list, R.id.center_title_tv, 1);
		waitFor(() -> rows(list).size() == 1 && rows(list).get(0).startsWith("长江建材首单"));
		assertEquals("全部", title(list));
		list(list).onLoadMore();
		waitFor(() -> rows(list).size() == 2);
		assertEquals("星河科技2024续约", rows(list).get(1).split("\\|")[0]);

		((TextView) list.findViewById(R.id.searchText)).setText("长江");
		// 长江 matches only order 502, which has the status 创建 and the total 31800.00.
		list.findViewById(R.id.searchImage).performClick();
		waitFor(() -> rows(list).size() == 1);
		assertEquals("[长江建材首单|南京长江建材|创建|金额：31800.00]", rows(list).toString());
	}

	@Test
	public void createsOrderWithTwoProductLines() {
		ActivityController<SaleOrderActivity> lc = openList();
		popupItem(lc.get(), R.id.title_right_imv, 0);
		lc.pause();
		CrtSoActivity crt = next(lc.get(), CrtSoActivity.class);
		waitFor(() -> field(crt, "productid1") != null);
		assertEquals("新建销售单", title(crt));
		content(crt, "subject").setText("青山电子新单");
		pick(crt, "account_id", "杭州青山电子");

		// a second line only once the first has its product
		crt.findViewById(R.id.addPruductView).performClick();
		assertEquals("您还有未设置的产品", toast());
		assertEquals(null, field(crt, "productid2"));
		pick(crt, "productid1", "CRM标准版");
		// CRM标准版 at 20000 with a 6% second tax gives 20000 × 1.06 = 21200.00 and a margin of 1 −
		// 8000 / 21200 = 62.26%.
		assertEquals("CRM标准版|10用户/年|1|20000|8000|0|6|0|62.26|21200.00", line(crt, 1));

		crt.findViewById(R.id.addPruductView).performClick();
		// The new second line starts empty.
		assertEquals("", shown(crt, "productid2"));
		pick(crt, "productid2", "实施服务");
		// the pick fills its own line only
		assertEquals("CRM标准版", shown(crt, "productid1"));
		content(crt, "qty2").setText("3");
		// Three units of 实施服务 at 2000 with 6% tax give 3 × 2000 × 1.06 = 6360.00; the margin is
		// per unit, 1 − 1200 / 2120 = 43.40%.
		assertEquals("实施服务|人天|3|2000|1200|0|0|6|43.40|6360.00", line(crt, 2));

		crt.findViewById(R.id.title_right_round_tv).performClick();
		waitFor(crt::isFinishing);
		assertEquals("新增记录成功", toast());
		waitFor(() -> rows(lc.get()).size() == 2);
		// The order total sums its lines, 21200 + 6360 = 27560.00, and the new order tops the list
		// above 501.
		assertEquals("青山电子新单|杭州青山电子|创建|金额：27560.00", rows(lc.get()).get(0));
		assertEquals(2, rows(lc.get()).size());

		// Reopened from the list, both lines show as entered, so both reached the server.
		SaleOrderDetailActivity detail = openDetail(lc.get(), "青山电子新单");
		assertEquals("CRM标准版|10用户/年|1|20000|8000|0|6|0|62.26|21200.00", line(detail, 1));
		assertEquals("实施服务|人天|3|2000|1200|0|0|6|43.40|6360.00", line(detail, 2));
		assertEquals("27560.00", shown(detail, "total"));
	}

	/** A product line as shown: product|spec|qty|price|cost|tax1|tax2|tax3|margin|total. */
	private static String line(Activity a, int n) {
		StringBuilder sb = new StringBuilder();
		for (String f : new String[] {"productid", "productsheet", "qty", "listprice", "productcost", "tax1", "tax2",
				"tax3", "margin", "rowtotal"}) {
			sb.append(sb.length() == 0 ? "" : "|").append(shown(a, f + n));
		}
		return sb.toString();
	}

	@Test
	public void detailEditsALineCancelsAndSaves() {
		ActivityController<SaleOrderActivity> lc = openList();
		SaleOrderDetailActivity detail = openDetail(lc.get(), "星河科技2024续约");
		assertEquals("销售单详情", title(detail));
		// The margin uses the rates as a sum, 1 − 30000 / (80000 × (1 − 10% + 6%)) = 60.94%. The
		// total multiplies them instead: 80000 × 0.9 × 1.06 = 76320.00.
		assertEquals("CRM企业版|50用户/年|1|80000|30000|0|6|0|60.94|76320.00", line(detail, 1));
		assertEquals("培训服务|场|2|5000|2000|0|0|6|62.26|10600.00", line(detail, 2));
		assertEquals("86920.00", shown(detail, "total"));
		// The detail opens read-only.
		assertFalse(content(detail, "qty2").isEnabled());

		clickTitle(detail, R.id.title_right_round_tv);
		assertTrue(content(detail, "qty2").isEnabled());
		content(detail, "qty2").setText("3");
		// The line total follows the quantity at once: 3 × 5000 × 1.06 = 15900.00.
		assertEquals("15900.00", shown(detail, "rowtotal2"));
		// The left title button cancels the edit, restoring the loaded 10600.00 and read mode.
		clickTitle(detail, R.id.title_left_round_tv);
		assertEquals("10600.00", shown(detail, "rowtotal2"));
		assertFalse(content(detail, "qty2").isEnabled());

		clickTitle(detail, R.id.title_right_round_tv);
		content(detail, "qty2").setText("3");
		// This second click saves, giving a new order total of 76320 + 15900 = 92220.00.
		clickTitle(detail, R.id.title_right_round_tv);
		waitFor(() -> "92220.00".equals(server.record("SalesOrder", "501").get("total")));
		waitFor(() -> "修改记录成功".equals(toast()));
		waitFor(() -> "92220.00".equals(shown(detail, "total")));
		assertEquals("培训服务|场|3|5000|2000|0|0|6|62.26|15900.00", line(detail, 2));
		assertEquals("编辑", ((TextView) detail.findViewById(R.id.title_right_round_tv)).getText().toString());
		// The list row behind the detail updates to the new amount without being reopened.
		waitFor(() -> rows(lc.get()).get(0).endsWith("金额：92220.00"));
		assertEquals("星河科技2024续约|北京星河科技有限公司|已审批|金额：92220.00", rows(lc.get()).get(0));
	}

	@Test
	public void relatedOrdersOfAnAccountAndOfAContact() {
		AccountsBean account = new AccountsBean();
		account.setCurid("101");
		AccountsDetailActivity accountDetail = detail(AccountsDetailActivity.class, "客户详情", account);
		// Account 101's related list holds only order 501.
		clickRelated(accountDetail, "销售单");
		RiSaleOrdersActivity ri = next(accountDetail, RiSaleOrdersActivity.class);
		waitFor(() -> rows(ri).size() > 0);
		assertEquals("相关销售单", ri.getIntent().getStringExtra("arg_title_text"));
		assertEquals("[星河科技2024续约|北京星河科技有限公司|已审批|金额：86920.00]", rows(ri).toString());
		clickRow(ri, "星河科技2024续约");
		SaleOrderDetailActivity detail = next(ri, SaleOrderDetailActivity.class);
		waitFor(() -> field(detail, "rowtotal2") != null);

		ContactsBean contact = new ContactsBean();
		// Contact 204 leads to lisi's order 502, so this related list is not limited to zhangsan's
		// own orders.
		contact.setCurid("204");
		ContactsDetailActivity contactDetail = detail(ContactsDetailActivity.class, "联系人详情", contact);
		clickRelated(contactDetail, "销售单");
		RiSaleOrdersActivity ri2 = next(contactDetail, RiSaleOrdersActivity.class);
		waitFor(() -> rows(ri2).size() > 0);
		assertEquals("[长江建材首单|南京长江建材|创建|金额：31800.00]", rows(ri2).toString());
	}

	@Test
	public void newLineIsNumberedAfterTheLastAndMustGetAProduct() {
		SaleOrderDetailActivity detail = openDetail(openList().get(), "星河科技2024续约");
		clickTitle(detail, R.id.title_right_round_tv);
		detail.findViewById(R.id.addPruductView).performClick();
		for (String f : new String[] {"productid3", "qty3", "listprice3", "tax33", "rowtotal3"}) {
			assertEquals(f, "", field(detail, f).getFieldBean().getHiddenvalue());
		}
		detail.findViewById(R.id.addPruductView).performClick();
		assertEquals("您还有未设置的产品", toast());
		assertEquals(null, field(detail, "productid4"));

		// the empty line stops the save: its product is required
		clickTitle(detail, R.id.title_right_round_tv);
		assertEquals("产品不能够为空", toast());
		// a new pick in a line refills that line only
		pick(detail, "productid1", "实施服务");
		assertEquals("实施服务|人天|1|2000|1200|0|0|6|37.50|1908.00", line(detail, 1));
		assertEquals("培训服务", shown(detail, "productid2"));
		pick(detail, "productid3", "CRM标准版");
		detail.findViewById(R.id.addPruductView).performClick();
		assertEquals("productid4", field(detail, "productid4").getFieldBean()
				.getFieldname());
	}

	@Test
	public void eleventhLineIsNumberedElevenAndSaved() {
		ActivityController<SaleOrderActivity> lc = openList();
		SaleOrderDetailActivity detail = openDetail(lc.get(), "星河科技2024续约");
		clickTitle(detail, R.id.title_right_round_tv);
		// Adds nine lines, 3 to 11, each with 实施服务 at 2000 × 1.06 = 2120 per unit.
		for (int n = 3; n <= 11; n++) {
			detail.findViewById(R.id.addPruductView).performClick();
			pick(detail, "productid" + n, "实施服务");
		}
		content(detail, "qty11").setText("2");
		clickTitle(detail, R.id.title_right_round_tv);
		// 86920 + 8 x 2120 + 2 x 2120
		waitFor(() -> "108120.00".equals(server.record("SalesOrder", "501").get("total")));
		assertEquals("108120.00", server.record("SalesOrder", "501").get("total"));
	}

	@Test
	public void marginSetsThePriceAndPriceOrDiscountSetTheMarginAndTotal() {
		SaleOrderDetailActivity detail = openDetail(openList().get(), "星河科技2024续约");
		clickTitle(detail, R.id.title_right_round_tv);
		// line 1: cost 30000, discount 10%, taxes 6%
		content(detail, "margin1").setText("50");
		// 30000 / ((1 - 50%) x (1 - 10% + 6%)); total 1 x price x 90% x 106%
		assertEquals("62500.00", shown(detail, "listprice1"));
		assertEquals("59625.00", shown(detail, "rowtotal1"));
		content(detail, "listprice1").setText("40000");
		// 1 - 30000 / (40000 x 96%)
		assertEquals("21.88", shown(detail, "margin1"));
		assertEquals("38160.00", shown(detail, "rowtotal1"));
		// With no discount, the margin becomes 1 − 30000 / (40000 × 1.06) = 29.25% and the total
		// 40000 × 1.06 = 42400.00.
		content(detail, "discount1").setText("0");
		assertEquals("29.25", shown(detail, "margin1"));
		assertEquals("42400.00", shown(detail, "rowtotal1"));
		// an emptied price leaves the margin as it was
		content(detail, "listprice1").setText("");
		assertEquals("29.25", shown(detail, "margin1"));
	}

	@Test
	public void createNeedsItsRequiredFields() {
		SaleOrderActivity list = openList().get();
		popupItem(list, R.id.title_right_imv, 0);
		CrtSoActivity crt = next(list, CrtSoActivity.class);
		waitFor(() -> field(crt, "productid1") != null);
		// The subject is checked first, before the missing product.
		crt.findViewById(R.id.title_right_round_tv).performClick();
		assertEquals("主题不能够为空", toast());
		content(crt, "subject").setText("无产品的单");
		pick(crt, "account_id", "杭州青山电子");
		crt.findViewById(R.id.title_right_round_tv).performClick();
		// With subject and account set, the lone empty product line is what blocks the save.
		assertEquals("产品不能够为空", toast());
		settle();
		assertFalse(crt.isFinishing());
		// The server still holds only the two seeded orders, 501 and 502.
		assertEquals(2, server.records("SalesOrder").size());
	}

	@Test
	public void saveEndingAfterTheDetailClosedUpdatesTheList() {
		ActivityController<SaleOrderActivity> lc = openList();
		clickRow(lc.get(), "星河科技2024续约");
		// The detail is built from the list's started intent under its own controller, so the test
		// can destroy it.
		ActivityController<SaleOrderDetailActivity> dc = Robolectric.buildActivity(SaleOrderDetailActivity.class,
				shadowOf(lc.get()).getNextStartedActivity()).setup();
		clickTitle(loaded(dc.get(), "qty2"), R.id.title_right_round_tv);
		content(dc.get(), "qty2").setText("3");
		// The save is clicked without idling the looper, and the detail is destroyed right after,
		// so the save ends only after the detail is gone.
		dc.get().findViewById(R.id.title_right_round_tv).performClick();
		dc.pause().stop().destroy();
		// The list must still update to 92220.00 once that save ends.
		waitFor(() -> rows(lc.get()).get(0).endsWith("金额：92220.00"));
		assertEquals("星河科技2024续约|北京星河科技有限公司|已审批|金额：92220.00", rows(lc.get()).get(0));
	}
}
