/*
 * Drives the approval centre: three tabbed lists of approvals, the record detail opened from a
 * row, and the operation screen where the user picks one step and saves. Some tests reach the
 * operation or detail screen straight from a bean parsed from JSON, skipping the list. After an
 * approval the centre and detail react to the OperApprove broadcast, which some tests also send by
 * hand to check reloading, paging from page one and the request count. Other tests change the
 * server's seed or post to it directly to set up records that no longer wait for the user.
 */
package com.caltavik.lingdangcrm.ac.approve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavik.framework.httpclient.HttpClient;
import com.caltavik.framework.httpclient.PostParameter;
import com.caltavik.framework.util.GsonUtil;
import com.caltavik.lingdangcrm.LoggedInTest;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.model.approve.ApproveBean;
import com.caltavik.lingdangcrm.model.approve.ApproveDetailBean;
import com.caltavik.lingdangcrm.ui.BottomRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The approval centre (审批) as the module grid opens it, as zhangsan against the stand-in: waiting for him are the
 * sale order 长江建材首单 (step 部门经理审批, then 财务审批 by wangwu) and the opportunity 长江建材仓储改造; he has
 * approved 星河科技2024续约 and 武汉东湖软件.
 */
@RunWith(RobolectricTestRunner.class)
public class ApproveTest extends LoggedInTest {

	private ApproveActivity openCentre() {
		ApproveActivity centre = open(ApproveActivity.class, "审批", false).get();
		// Both the approved and the pending tab must have rows before any test reads them.
		waitFor(() -> titles(centre, 0).size() > 0 && titles(centre, 1).size() > 0);
		return centre;
	}

	/** The list of tab 0 (已审批), 1 (待审批) or 2 (一个月内). */
	private static BottomRefreshListView list(ApproveActivity centre, int tab) {
		// FragmentPagerAdapter tags each page's fragment as "android:switcher:" plus the pager id
		// and the position, so a tab is found by that tag; a tab not created yet, or without a
		// view, gives null.
		ApproveFragment f = (ApproveFragment) centre.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.tab_view_pager + ":" + tab);
		return f == null || f.getView() == null ? null : (BottomRefreshListView) f.getView().findViewById(R.id.common_listview);
	}

	private static List<String> titles(ApproveActivity centre, int tab) {
		return names(list(centre, tab));
	}

	private ApproveOperActivity openOper(String json) {
		// The bean carries only module, title and record id, which is enough for the operation
		// screen to load that record's steps.
		ApproveBean bean = GsonUtil.getGson().fromJson(json, ApproveBean.class);
		Intent intent = new Intent(app, ApproveOperActivity.class).putExtra("arg_home_menu", true).putExtra("arg_bean", bean);
		return Robolectric.buildActivity(ApproveOperActivity.class, intent).setup().get();
	}

	private static ViewGroup steps(Activity oper) {
		return (ViewGroup) oper.findViewById(R.id.approveView);
	}

	@Test
	public void pendingApprovalIsApprovedAndMovesToApprovedTab() {
		ApproveActivity centre = openCentre();
		assertEquals(Arrays.asList("长江建材首单", "长江建材仓储改造"), titles(centre, 1));
		assertFalse(titles(centre, 0).contains("长江建材首单"));

		ListView pending = list(centre, 1);
		// Row 0 of the pending tab is the sale order, whose first step leads on to a second.
		pending.performItemClick(pending.getAdapter().getView(0, null, pending), 0, 0);
		ApproveDetailActivity detail = next(centre, ApproveDetailActivity.class);
		assertEquals("销售单详情", detail.getIntent().getStringExtra("arg_title_text"));
		TextView approve = (TextView) detail.findViewById(R.id.title_right_round_tv);
		// The approve button shows only once the server reports that the record waits for the
		// user.
		waitFor(() -> approve.getVisibility() == View.VISIBLE && "审批".contentEquals(approve.getText()));
		assertEquals("审批", approve.getText().toString());

		approve.performClick();
		ApproveOperActivity oper = next(detail, ApproveOperActivity.class);
		waitFor(() -> steps(oper).getChildCount() == 3);
		// agree (passing to the next step, 财务审批), a divider, reject
		steps(oper).getChildAt(0).performClick();
		((TextView) oper.findViewById(R.id.markView)).setText("同意");
		oper.findViewById(R.id.saveView).performClick();
		waitFor(oper::isFinishing);
		assertEquals("审批成功", toast());

		// the OperApprove broadcast closes the detail and reloads the tabs
		waitFor(() -> titles(centre, 1).size() == 1 && titles(centre, 0).contains("长江建材首单"));
		assertTrue(detail.isFinishing());
		assertEquals(Arrays.asList("长江建材仓储改造"), titles(centre, 1));
		assertTrue(titles(centre, 0).contains("长江建材首单"));
	}

	@Test
	public void operNeedsOneChosenStep() {
		ApproveOperActivity oper = openOper("{modulename:'Potentials',moduletitle:'销售机会',curid:'303'}");
		waitFor(() -> steps(oper).getChildCount() == 3);
		oper.findViewById(R.id.saveView).performClick();
		// With no step chosen the save stops at a toast and the screen stays open.
		assertEquals("还没有选择审批步骤", toast());
		assertFalse(oper.isFinishing());

		// one choice at a time: reject after agree leaves only reject chosen
		View agree = steps(oper).getChildAt(0), reject = steps(oper).getChildAt(2);
		agree.performClick();
		reject.performClick();
		// Each step view's tag is its ApproveDetailBean, whose checked flag holds "checked" or
		// "unchecked"; tapping one step clears the other.
		assertEquals("unchecked", ((ApproveDetailBean) agree.getTag()).getChecked());
		assertEquals("checked", ((ApproveDetailBean) reject.getTag()).getChecked());
		oper.findViewById(R.id.saveView).performClick();
		waitFor(oper::isFinishing);
		assertEquals("审批成功", toast());

		// it waits for nobody now: its steps no longer load
		ApproveOperActivity again = openOper("{modulename:'Potentials',moduletitle:'销售机会',curid:'303'}");
		TextView error = (TextView) again.findViewById(R.id.load_txt);
		waitFor(() -> "该记录没有等待您审批的流程".contentEquals(error.getText()));
		// Once rejected, the record has no pending step, so no step views are added and only the
		// error text shows.
		assertEquals(0, steps(again).getChildCount());
	}

	@Test
	public void recordNotWaitingForMeHasNoApproveButton() {
		ApproveBean bean = GsonUtil.getGson().fromJson("{modulename:'SalesOrder',moduletitle:'销售单',curid:'501'}", ApproveBean.class);
		// detail opens a detail activity straight from a title and bean; record 501 is not waiting
		// for the user.
		ApproveDetailActivity detail = detail(ApproveDetailActivity.class, "销售单详情", bean);
		ViewGroup content = (ViewGroup) detail.findViewById(R.id.detail_content);
		waitFor(() -> content.getChildCount() > 0);
		assertTrue(content.getChildCount() > 0);
		assertEquals(View.GONE, detail.findViewById(R.id.title_right_round_tv).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.title_right_imv).getVisibility());
	}

	@Test
	public void reloadAfterAnApprovalPagesOnFromPageOne() throws Exception {
		// one approval a page
		pageSize(1);

		ApproveActivity centre = openCentre();
		// With one approval a page, the approved tab's two records come as page 1 and page 2.
		list(centre, 0).onLoadMore();
		waitFor(() -> titles(centre, 0).size() == 2);
		List<String> both = titles(centre, 0);

		// After the reload only page 1 shows again, and the next load must ask for page 2, not
		// page 3; the order matching the earlier two rows shows that.
		app.sendBroadcast(new Intent("com.caltavik.lingdangcrm.action.OperApprove"));
		waitFor(() -> titles(centre, 0).size() == 1);
		assertEquals(both.subList(0, 1), titles(centre, 0));
		list(centre, 0).onLoadMore();
		waitFor(() -> titles(centre, 0).size() == 2);
		assertEquals(both, titles(centre, 0));
	}

	@Test
	public void laterPageFoundEmptyLeavesTheList() throws Exception {
		pageSize(1);
		ApproveActivity centre = openCentre();
		// 长江建材仓储改造, on page 2, is rejected meanwhile: page 2 comes empty
		new HttpClient().post(server.getBaseUrl() + "/mobileindex.php?module=Approve", new PostParameter[] {
				new PostParameter("userid", "1"), new PostParameter("action", "SaveApproveLog"),
				new PostParameter("record", "303"), new PostParameter("approveid", "803"),
				new PostParameter("fld_module", "Potentials"), new PostParameter("approvestatus", "2")});
		list(centre, 1).onLoadMore();
		settle();
		// An empty later page leaves the rows already shown in place.
		assertEquals(Arrays.asList("长江建材首单"), titles(centre, 1));
	}

	@Test
	public void saveBeforeAnyStepLoadedAsksForAStep() {
		ApproveOperActivity oper = openOper("{modulename:'SalesOrder',moduletitle:'销售单',curid:'501'}");
		TextView error = (TextView) oper.findViewById(R.id.load_txt);
		waitFor(() -> "该记录没有等待您审批的流程".contentEquals(error.getText()));
		oper.findViewById(R.id.saveView).performClick();
		// No step ever loaded, yet save still asks for a step and does not post.
		assertEquals("还没有选择审批步骤", toast());
	}

	@Test
	public void retryAfterARefusedLoadAsksAgain() throws Exception {
		// 长江建材仓储改造 waits for wangwu first, then (the server's seed again) for zhangsan
		start(seed -> seed.getAsJsonArray("approvals").get(1).getAsJsonObject().getAsJsonArray("steps").get(0)
				.getAsJsonObject().addProperty("approver", "3"));
		ApproveOperActivity oper = openOper("{modulename:'Potentials',moduletitle:'销售机会',curid:'303'}");
		TextView error = (TextView) oper.findViewById(R.id.load_txt);
		waitFor(() -> "该记录没有等待您审批的流程".contentEquals(error.getText()));
		// Restarting with the seed unchanged makes the record wait for the user again, so tapping
		// load_content retries and now finds the three step views.
		start(seed -> { });
		oper.findViewById(R.id.load_content).performClick();
		waitFor(() -> steps(oper).getChildCount() == 3);
		assertEquals(3, steps(oper).getChildCount());
	}

	@Test
	public void tabViewBuiltAgainReloadsOnceOnAnApproval() {
		ApproveActivity centre = openCentre();
		rebuildView(centre.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.tab_view_pager + ":0"));
		// requests counts the calls the server has received so far; only the ones after the
		// broadcast are compared.
		long before = requests();
		app.sendBroadcast(new Intent("com.caltavik.lingdangcrm.action.OperApprove"));
		settle();
		// one reload for each of the three tabs
		assertEquals(before + 3, requests());
	}
}
