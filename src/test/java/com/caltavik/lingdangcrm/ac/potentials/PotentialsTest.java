/*
 * Covers opportunities from the home grid through to the forms that pick them: the tiles, the
 * paged and filtered list, detail editing, both create forms, the picker behind a form's
 * opportunity field and an account's related list. Screens are built with Robolectric, or from the
 * intent the previous screen started. Picker results are handed back to the form through
 * receiveResult. Assertions wait on visible names, toasts or server records, since these change
 * only after the triggering click.
 */
package com.caltavik.lingdangcrm.ac.potentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.caltavik.lingdangcrm.LoggedInTest;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.IndexActivity;
import com.caltavik.lingdangcrm.ac.accounts.AccountsDetailActivity;
import com.caltavik.lingdangcrm.ac.cr.ContactRecordsActivity;
import com.caltavik.lingdangcrm.ac.cr.CrtCRActivity;
import com.caltavik.lingdangcrm.model.accounts.AccountsBean;
import com.caltavik.lingdangcrm.model.index.IndexModuleBean;
import com.caltavik.lingdangcrm.ui.detail.UIParentView;
import com.caltavik.lingdangcrm.util.ArgConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Opportunities (销售机会): the grid tile, list, detail, create, quick create, the picker of a form field and the
 * related list of an account. zhangsan owns 301, 302, 304-307; 303 and 307 are won; account 101 has
 * 301 and 305.
 */
@RunWith(RobolectricTestRunner.class)
public class PotentialsTest extends LoggedInTest {

	/**
	 * Clicks the tile whose label matches and checks that the started activity carries that label
	 * as its title text. It then returns that activity's class name, which the caller compares
	 * with the expected screen.
	 */
	private String tile(IndexActivity index, String label) {
		GridView grid = (GridView) index.findViewById(R.id.index_grid);
		// The grid fills only after setup, so the search over its items waits until it has some.
		waitFor(() -> grid.getAdapter().getCount() > 0);
		for (int pos = 0; pos < grid.getAdapter().getCount(); pos++) {
			if (label.equals(((IndexModuleBean) grid.getAdapter().getItem(pos)).getLabel())) {
				grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
			}
		}
		Intent next = shadowOf(index).getNextStartedActivity();
		assertEquals(label, next.getStringExtra("arg_title_text"));
		return next.getComponent().getClassName();
	}

	@Test
	public void gridTilesOpenBothModules() {
		// A plain main intent is enough for the index to show its tiles.
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		assertEquals(PotentialsActivity.class.getName(), tile(index, "销售机会"));
		assertEquals(ContactRecordsActivity.class.getName(), tile(index, "联系记录"));
	}

	@Test
	public void listPagesFiltersAndSearches() throws Exception {
		// Zhangsan's six opportunities at 5 a page: the first page shows 5 rows, one load more
		// brings 6, and a further load more adds nothing.
		pageSize(5);
		PotentialsActivity list = open(PotentialsActivity.class, "销售机会").get();
		waitFor(() -> names(list).size() > 0);
		assertEquals("我的", title(list));
		assertEquals(5, names(list).size());
		// The visible right title image is the add menu that the create tests open.
		assertEquals(View.VISIBLE, list.findViewById(R.id.title_right_imv).getVisibility());
		list(list).onLoadMore();
		waitFor(() -> names(list).size() == 6);
		assertEquals(6, names(list).size());
		list(list).onLoadMore();
		settle();
		assertEquals(6, names(list).size());

		// every user's won opportunities
		popupItem(list, R.id.center_title_tv, 2);
		// Item 2 of the title popup selects the won view across all users, so 303 and 307 both
		// show whoever owns them.
		waitFor(() -> names(list).size() == 2);
		assertEquals("已赢单", title(list));
		assertEquals("[长江建材仓储改造, 青山电子生产线升级]", names(list).toString());
		// searched within that view
		((TextView) list.findViewById(R.id.searchText)).setText("青山");
		// The search applies inside the won view: of its two rows, only the one matching 青山
		// remains.
		list.findViewById(R.id.searchImage).performClick();
		waitFor(() -> names(list).size() == 1);
		assertEquals("[青山电子生产线升级]", names(list).toString());
	}

	@Test
	public void detailEditsSavesAndTheListReloads() {
		ActivityController<PotentialsActivity> lc = open(PotentialsActivity.class, "销售机会");
		waitFor(() -> names(lc.get()).size() > 0);
		clickRow(lc.get(), "星河科技年度续约");
		lc.pause();
		PotentialsDetailActivity detail = next(lc.get(), PotentialsDetailActivity.class);
		waitFor(() -> field(detail, "amount") != null);
		assertEquals("销售机会详情", title(detail));
		assertEquals("120000", content(detail, "amount").getText().toString());
		// The detail opens read-only; the amount becomes editable only after the first click on
		// the right title button.
		assertFalse(content(detail, "amount").isEnabled());

		detail.findViewById(R.id.title_right_round_tv).performClick();
		content(detail, "amount").setText("150000");
		content(detail, "potentialname").setText("星河科技三年续约");
		detail.findViewById(R.id.title_right_round_tv).performClick();
		// Both edited fields must reach record 301 on the server.
		waitFor(() -> "星河科技三年续约".equals(server.record("Potentials", "301").get("potentialname")));
		assertEquals("150000", server.record("Potentials", "301").get("amount"));
		waitFor(() -> "修改记录成功".equals(toast()));
		// The button label returning to 编辑 shows that the detail left edit mode after saving.
		assertEquals("编辑", ((TextView) detail.findViewById(R.id.title_right_round_tv)).getText().toString());
		// the list behind reloads on the edit broadcast
		waitFor(() -> names(lc.get()).contains("星河科技三年续约"));
		assertTrue(names(lc.get()).contains("星河科技三年续约"));
	}

	@Test
	public void createFromAddMenuShowsItInTheList() {
		ActivityController<PotentialsActivity> lc = open(PotentialsActivity.class, "销售机会");
		waitFor(() -> names(lc.get()).size() > 0);
		popupItem(lc.get(), R.id.title_right_imv, 1);
		lc.pause();
		CrtPotentialsActivity crt = next(lc.get(), CrtPotentialsActivity.class);
		// Only the full form has the probability field, so waiting for it confirms that the full
		// form opened rather than the quick one.
		waitFor(() -> field(crt, "probability") != null);
		assertEquals("新建销售机会", title(crt));
		content(crt, "potentialname").setText("Beta 项目");
		field(crt, "account_id").getFieldBean().setVal("103");
		crt.findViewById(R.id.title_right_round_tv).performClick();
		waitFor(crt::isFinishing);

		assertEquals("新增记录成功", toast());
		waitFor(() -> names(lc.get()).contains("Beta 项目"));
		assertTrue(names(lc.get()).contains("Beta 项目"));
	}

	@Test
	public void quickCreateNeedsItsAccount() throws Exception {
		PotentialsActivity list = open(PotentialsActivity.class, "销售机会").get();
		waitFor(() -> names(list).size() > 0);
		popupItem(list, R.id.title_right_imv, 0);
		QuickCrtPotentialsActivity crt = next(list, QuickCrtPotentialsActivity.class);
		waitFor(() -> field(crt, "potentialname") != null);
		assertEquals("快速新建销售机会", title(crt));
		// The quick form leaves out probability.
		assertNull(field(crt, "probability"));
		int before = server.records("Potentials").size();
		content(crt, "potentialname").setText("速建机会");

		crt.findViewById(R.id.title_right_round_tv).performClick();
		// The name is already set, so the missing account is what blocks the save; after settle,
		// the server count is unchanged.
		assertEquals("客户不能够为空", toast());
		settle();
		assertEquals(before, server.records("Potentials").size());

		field(crt, "account_id").getFieldBean().setVal("104");
		crt.findViewById(R.id.title_right_round_tv).performClick();
		waitFor(crt::isFinishing);
		assertEquals(before + 1, server.records("Potentials").size());
	}

	@Test
	public void pickerFillsTheOpportunityFieldOfAForm() {
		CrtCRActivity crt = open(CrtCRActivity.class, "新建联系记录").get();
		waitFor(() -> field(crt, "potential_id") != null);
		// Clicking the field's content view starts the picker for a result, which is checked below
		// by class, request code and title text.
		content(crt, "potential_id").performClick();

		ShadowActivity.IntentForResult started = shadowOf(crt).getNextStartedActivityForResult();
		assertEquals(PopPotentialsActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(ArgConfig.REQ_POP_ACCOUNT_CODE.intValue(), started.requestCode);
		assertEquals("销售机会", started.intent.getStringExtra("arg_title_text"));
		PopPotentialsActivity picker = Robolectric.buildActivity(PopPotentialsActivity.class, started.intent).setup().get();
		waitFor(() -> names(picker).size() > 0);
		// the user's own, first page
		assertEquals(6, names(picker).size());
		// The picker shows all six of zhangsan's own opportunities on its first page, so 长江建材仓储改造,
		// which is not his, is absent.
		assertFalse(names(picker).contains("长江建材仓储改造"));
		clickRow(picker, "海岸物流运输管理");
		assertTrue(picker.isFinishing());
		shadowOf(crt).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		UIParentView potential = field(crt, "potential_id");
		assertEquals("海岸物流运输管理", content(crt, "potential_id").getText().toString());
		assertEquals("304", potential.getFieldBean().getHiddenvalue());
		// Picking an opportunity fills only its own field; the account field's hidden value stays
		// empty.
		assertEquals("", field(crt, "account_id").getFieldBean().getHiddenvalue());
	}

	@Test
	public void accountDetailOpensItsOpportunities() {
		AccountsBean account = new AccountsBean();
		account.setCurid("101");
		AccountsDetailActivity detail = detail(AccountsDetailActivity.class, "客户详情", account);
		// The related entry's count is 2, for account 101's opportunities 301 and 305, listed
		// below in that order.
		assertEquals("2", clickRelated(detail, "销售机会"));

		RiPotentialsActivity ri = next(detail, RiPotentialsActivity.class);
		waitFor(() -> names(ri).size() > 0);
		assertEquals("相关销售机会", ri.getIntent().getStringExtra("arg_title_text"));
		assertEquals("[星河科技年度续约, 星河科技移动办公]", names(ri).toString());
	}
}
