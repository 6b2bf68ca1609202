/*
 * Tests the work report screens while logged in through LoggedInTest as user 1, against a local
 * CrmServer whose seed holds reports 961 and 963. It covers the feed and its view filter, one
 * user's reports, writing a report with a photo and copy-to users, likes, replies and paging.
 * Helpers read state from the list adapter rather than the screen. reports and replyTexts keep
 * only adapter items of the report or reply row types, so header and footer rows are skipped, and
 * ids and row are built on top of reports. Screens are opened by clicks and fetched with next.
 * Results from a picker or the camera are handed back with receiveResult.
 */
package com.caltavik.lingdangcrm.ac.workreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltavik.lingdangcrm.LoggedInTest;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.user.PopUsersActivity;
import com.caltavik.lingdangcrm.ac.workreport.items.IBackWorkreportBean;
import com.caltavik.lingdangcrm.ac.workreport.items.IWorkReportBean;
import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.model.workreport.WorkReportBean;
import com.caltavik.lingdangcrm.util.ArgConfig;
import com.caltavik.lingdangcrm.util.Store;
import com.caltavik.framework.httpclient.HttpClient;
import com.caltavik.framework.httpclient.PostParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Work reports (工作汇报) as zhangsan (id 1) against the stand-in: its seed holds 961 (lisi's daily report, liked by
 * zhangsan, one reply) and 963 (zhangsan's weekly report, no likes or replies).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkReportTest extends LoggedInTest {

	/** The reports of a list (header and footer left out). */
	private static List<WorkReportBean> reports(Activity a) {
		List<WorkReportBean> l = new ArrayList<>();
		ListView lv = list(a);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Only report rows implement IWorkReportBean, so header and footer items fail this
			// test and are skipped.
			if (lv.getAdapter().getItem(i) instanceof IWorkReportBean) {
				l.add(((IWorkReportBean) lv.getAdapter().getItem(i)).getWorkReport());
			}
		}
		return l;
	}

	private static List<String> ids(Activity a) {
		List<String> l = new ArrayList<>();
		reports(a).forEach(b -> l.add(b.getCurid()));
		return l;
	}

	/** The row view of report id in the feed, as the list shows it. */
	private static View row(Activity a, String id) {
		// Asserting pos makes a missing id fail with the id as its message.
		int pos = ids(a).indexOf(id);
		assertTrue(id, pos >= 0);
		// getView with no recycled view builds a fresh row, so its texts reflect the adapter's
		// data at the time of the call.
		return list(a).getAdapter().getView(pos, null, list(a));
	}

	private static Activity feed() {
		// Opened from the home grid tile; the reports load from the server after the screen
		// appears.
		Activity feed = fromTile("WorkReport");
		waitFor(() -> reports(feed).size() > 0);
		return feed;
	}

	@Test
	public void feedFromTheGridFiltersByViewAndOpensOneUsersReports() {
		Activity feed = feed();
		assertEquals(WorkReportActivity.class, feed.getClass());
		assertEquals("[963, 961]", ids(feed).toString());
		View lisi = row(feed, "961");
		assertEquals("李四", text(lisi, R.id.usernameView));
		assertEquals("日志", text(lisi, R.id.typeView));
		assertEquals("现场调研能更快发现问题", text(lisi, R.id.xindeView));
		// xindeView is hidden for 963, which has no text for it, while 961 shows its text.
		assertEquals(View.GONE, row(feed, "963").findViewById(R.id.xindeView).getVisibility());

		// the view filter of the title: 我的
		popupItem(feed, R.id.center_title_tv, 1);
		// Item 1 of the title popup keeps only the logged-in user's own reports, so only 963
		// stays.
		waitFor(() -> ids(feed).size() == 1);
		assertEquals("[963]", ids(feed).toString());
		assertEquals("我的", title(feed));

		// back to all, then the avatar of lisi's report: lisi's reports
		popupItem(feed, R.id.center_title_tv, 0);
		// Item 0 restores the full list of two reports.
		waitFor(() -> ids(feed).size() == 2);
		// The avatar opens UserReprotActivity, which lists only that report author's reports.
		row(feed, "961").findViewById(R.id.avatarView).performClick();
		Activity user = next(feed);
		assertEquals(UserReprotActivity.class, user.getClass());
		waitFor(() -> reports(user).size() > 0);
		assertEquals("[961]", ids(user).toString());
		assertEquals("李四工作汇报", title(user));
	}

	@Test
	public void reportWithPhotoAndTwoCopyToUsersLeadsTheFeed() throws Exception {
		Activity feed = feed();
		// Item 0 of the title-bar popup opens the screen for a new report.
		popupItem(feed, R.id.title_right_imv, 0);
		Activity crt = next(feed);
		assertEquals(CrtWorkReportActivity.class, crt.getClass());
		assertEquals("请填写今日工作总结", ((TextView) crt.findViewById(R.id.zongjieView)).getHint().toString());

		// empty texts: the code's own messages, nothing sent
		crt.findViewById(R.id.title_right_round_tv).performClick();
		// Validation runs before any request, so the toast is already there without a wait.
		assertEquals("总结不能够为空", toast());
		((TextView) crt.findViewById(R.id.zongjieView)).setText("完成星河科技续约");
		crt.findViewById(R.id.title_right_round_tv).performClick();
		assertEquals("计划不能够为空", toast());
		((TextView) crt.findViewById(R.id.jihuaView)).setText("拜访华东物流");

		// copy to lisi and wangwu through the user picker
		crt.findViewById(R.id.chaosongView).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(crt).getNextStartedActivityForResult();
		assertEquals(PopUsersActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The copy-to picker is asked for several users through ARG_MORE_FLG.
		assertTrue(pick.intent.getBooleanExtra(ArgConfig.ARG_MORE_FLG, false));
		FieldBean cc = new FieldBean();
		cc.setVal("2,3");
		cc.setText("李四,王五");
		shadowOf(crt).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(ArgConfig.ARG_BEAN, cc));
		// With ids 2 and 3 handed back, the field shows a count of 2.
		assertEquals("2个同事", text(crt.getWindow().getDecorView(), R.id.chaosongView));

		// @lisi goes into the summary, the field last in focus
		crt.findViewById(R.id.zongjieView).requestFocus();
		// The @ button opens the picker too. Its answer is appended to the focused summary text
		// and leaves the copy-to count unchanged.
		crt.findViewById(R.id.altView).performClick();
		pick = shadowOf(crt).getNextStartedActivityForResult();
		FieldBean at = new FieldBean();
		at.setVal("2");
		at.setText("李四");
		shadowOf(crt).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(ArgConfig.ARG_BEAN, at));
		assertEquals("完成星河科技续约@李四", text(crt.getWindow().getDecorView(), R.id.zongjieView));
		assertEquals("2个同事", text(crt.getWindow().getDecorView(), R.id.chaosongView));

		// photo writes a small JPEG where the camera intent asked and returns RESULT_OK, after
		// which the preview shows.
		photo(crt);
		assertEquals(View.VISIBLE, crt.findViewById(R.id.picView).getVisibility());

		// the server out of reach: the code's failure message, the screen stays
		Store.saveVal(app, "base_url", "http://127.0.0.1:1");
		// Port 1 on the local host normally refuses connections, so the send fails and the screen
		// must stay open.
		crt.findViewById(R.id.title_right_round_tv).performClick();
		waitFor(() -> "发送失败".equals(toast()));
		assertEquals("发送失败", toast());
		assertFalse(crt.isFinishing());
		// The real address goes back so the next send succeeds.
		Store.saveVal(app, "base_url", server.getBaseUrl());

		crt.findViewById(R.id.title_right_round_tv).performClick();
		waitFor(crt::isFinishing);
		assertEquals("发送成功", toast());
		// The new report heads the feed once the create screen finishes, so index 0 is the one
		// just sent.
		WorkReportBean mine = reports(feed).get(0);
		assertEquals("完成星河科技续约@李四", mine.getF());
		// E holds the author id 1 and B the author name, and the image path the server returns
		// starts with storage/.
		assertEquals("1", mine.getE());
		assertEquals("张三", mine.getB());
		assertTrue(mine.getWorkimage(), mine.getWorkimage().startsWith("storage/"));
		assertEquals(View.VISIBLE, row(feed, mine.getCurid()).findViewById(R.id.picView).getVisibility());

	}

	@Test
	public void likeCountsOnceAndRepliesShowOnTheReport() {
		Activity feed = feed();
		// 963 not liked yet: liked once; the second time the code refuses before asking the server
		row(feed, "963").findViewById(R.id.zhanParentView).performClick();
		// 963 is report 0 of the feed, and its like count is a string that becomes 1 after the
		// first like.
		waitFor(() -> "1".equals(reports(feed).get(0).getJ()));
		assertEquals("点赞成功", toast());
		assertEquals("1", text(row(feed, "963"), R.id.zhanView));
		// The second click is refused on the client, so the toast is checked without a wait.
		row(feed, "963").findViewById(R.id.zhanParentView).performClick();
		assertEquals("您已经赞过,不能够重复赞哦", toast());

		// the replies of 961
		int pos = ids(feed).indexOf("961");
		// pos is passed both as position and as row id, as performItemClick needs both.
		list(feed).performItemClick(row(feed, "961"), pos, pos);
		Activity replies = next(feed);
		assertEquals(BackWorkReportListActivity.class, replies.getClass());
		assertEquals("日志详情", title(replies));
		waitFor(() -> replyTexts(replies).size() > 0);
		assertEquals("[方案周三前给我看一下]", replyTexts(replies).toString());

		// a reply from the report's header: empty is refused, then sent
		replies.findViewById(R.id.backParentView).performClick();
		Activity reply = next(replies);
		assertEquals("回复日志", title(reply));
		// An empty reply is refused before anything is sent.
		reply.findViewById(R.id.title_right_round_tv).performClick();
		assertEquals("回复内容不能够为空", toast());
		((TextView) reply.findViewById(R.id.contentView)).setText("已收到");
		int[] told = {0}; // the rows the list view was last told of
		ListAdapter rows = list(replies).getAdapter();
		// The observer records the count each time the adapter notifies, so the test can check
		// that the list view was told of the new row.
		rows.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0] = rows.getCount();
			}
		});
		reply.findViewById(R.id.title_right_round_tv).performClick();
		waitFor(reply::isFinishing);
		assertEquals("回复成功", toast());
		// The new reply shows first, above the older one.
		assertEquals("[已收到, 方案周三前给我看一下]", replyTexts(replies).toString());
		// Equal counts show that the adapter announced the change after the new reply was added.
		assertEquals(rows.getCount(), told[0]);
		assertEquals("2", text(replies.getWindow().getDecorView(), R.id.backView));
		// The feed row's reply count is updated too, from 1 to 2.
		assertEquals("2", text(row(feed, "961"), R.id.backView));

		// a reply to a reply names its author
		ListView lv = list(replies);
		// Adapter positions include headers, so this points at the second reply row, the seed
		// reply, whose author the new reply screen names.
		int at = lv.getHeaderViewsCount() + 1;
		lv.getAdapter().getView(at, null, lv).findViewById(R.id.backView).performClick();
		Activity again = next(replies);
		assertEquals("@张三:", ((TextView) again.findViewById(R.id.contentView)).getText().toString());
	}

	@Test
	public void feedLoadsItsNextPage() throws Exception {
		// 4 more reports by zhangsan: 6, one page holds 5
		pageSize(5);
		for (int i = 0; i < 4; i++) {
			// Reports are posted straight to the server API as user 1, without using the screens.
			new HttpClient().post(server.getBaseUrl() + "/mobileindex.php?module=WorkReport", new PostParameter[] {
					new PostParameter("userid", "1"), new PostParameter("action", "Save"), new PostParameter("savetype", "1"),
					new PostParameter("worksummary", "总结" + i), new PostParameter("workplan", "计划" + i)});
		}
		Activity feed = feed();
		assertEquals(5, reports(feed).size());
		// onLoadMore asks for the next page, which appends the one remaining report, 961, at index
		// 5.
		list(feed).onLoadMore();
		waitFor(() -> reports(feed).size() == 6);
		assertEquals("961", ids(feed).get(5));
	}

	/** A photo from the camera for the screen (the storage card is in). */
	private static void photo(Activity a) throws Exception {
		// Marks external storage as mounted before the camera is chosen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(R.id.paizhaoView).performClick();
		// The choice of photo source appears in a PopupWindow, reached through the application
		// shadow.
		PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		dialog.getContentView().findViewById(R.id.from_camera_view).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		// The camera intent names its output file in EXTRA_OUTPUT, and a 32x24 JPEG is written
		// there in place of a camera shot.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream photo = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		}
		// RESULT_OK with no data, as a camera that wrote to EXTRA_OUTPUT returns it.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void photoRemovedByALongPressIsNotSent() throws Exception {
		Activity feed = feed();
		popupItem(feed, R.id.title_right_imv, 0);
		Activity crt = next(feed);
		((TextView) crt.findViewById(R.id.zongjieView)).setText("总结");
		((TextView) crt.findViewById(R.id.jihuaView)).setText("计划");
		photo(crt);
		// A long press on the preview removes the photo, so the report is sent with an empty image
		// path.
		crt.findViewById(R.id.picView).performLongClick();
		crt.findViewById(R.id.title_right_round_tv).performClick();
		waitFor(crt::isFinishing);
		assertEquals("", reports(feed).get(0).getWorkimage());

		// the same for a reply
		int pos = ids(feed).indexOf("961");
		list(feed).performItemClick(row(feed, "961"), pos, pos);
		Activity replies = next(feed);
		waitFor(() -> replyTexts(replies).size() > 0);
		replies.findViewById(R.id.backParentView).performClick();
		Activity reply = next(replies);
		((TextView) reply.findViewById(R.id.contentView)).setText("已收到");
		photo(reply);
		reply.findViewById(R.id.picView).performLongClick();
		reply.findViewById(R.id.title_right_round_tv).performClick();
		waitFor(reply::isFinishing);
		ListView lv = list(replies);
		// The first row after the headers is the newest reply, the one just sent.
		assertEquals("", ((IBackWorkreportBean) lv.getAdapter().getItem(lv.getHeaderViewsCount())).getBackWorkreportBean()
				.getWorkimage());
	}

	/**
	 * Collects the text of each reply row, read through getE, and skips rows of other types.
	 */
	private static List<String> replyTexts(Activity a) {
		List<String> l = new ArrayList<>();
		ListView lv = list(a);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) instanceof IBackWorkreportBean) {
				l.add(((IBackWorkreportBean) lv.getAdapter().getItem(i)).getBackWorkreportBean().getE());
			}
		}
		return l;
	}
}
