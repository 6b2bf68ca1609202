/*
 * Covers announcements from the module grid: the list and its search, creating with the required
 * title, and editing a detail with cancel and save. After each create or edit the test reads the
 * list it opened first, without reopening it, so the list's own update on the broadcast is what
 * gets checked, along with the order of its rows.
 */
package com.caltavik.lingdangcrm.ac.anno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavik.lingdangcrm.LoggedInTest;
import com.caltavik.lingdangcrm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Announcements (公告) as the module grid opens them, as zhangsan against the stand-in, who published 国庆假期安排
 * (701) and 季度销售冠军 (702).
 */
@RunWith(RobolectricTestRunner.class)
public class AnnoTest extends LoggedInTest {

	private AnnoListActivity openList() {
		AnnoListActivity list = open(AnnoListActivity.class, "公告", false).get();
		// Rows load asynchronously, so the list is returned only once one is shown.
		waitFor(() -> names(list).size() > 0);
		return list;
	}

	/** The title field of the form or detail. */
	private static TextView titleField(Activity a) {
		return content(a, "title");
	}

	@Test
	public void listShowsAnnouncementsAndSearches() {
		AnnoListActivity list = openList();
		// The list shows the newer announcement first.
		assertEquals(Arrays.asList("季度销售冠军", "国庆假期安排"), names(list));
		((TextView) list.findViewById(R.id.searchText)).setText("国庆");
		list.findViewById(R.id.searchImage).performClick();
		waitFor(() -> names(list).size() == 1);
		assertEquals(Arrays.asList("国庆假期安排"), names(list));
	}

	@Test
	public void createNeedsTitleThenAddsRowOnTop() {
		AnnoListActivity list = openList();
		popupItem(list, R.id.title_right_imv, 0);
		CrtAnnoActivity crt = loaded(next(list, CrtAnnoActivity.class), "title");
		assertEquals("新建公告", title(crt));

		TextView save = (TextView) crt.findViewById(R.id.title_right_round_tv);
		save.performClick();
		// The title check runs on the click before any request, so the toast is there at once and
		// the screen stays open.
		assertEquals("标题不能够为空", toast());
		assertFalse(crt.isFinishing());

		titleField(crt).setText("年终总结会");
		content(crt, "content").setText("12月30日下午两点");
		save.performClick();
		waitFor(crt::isFinishing);
		assertEquals("新增记录成功", toast());
		// Two seeded announcements plus the new one make three.
		assertEquals(3, server.records("PublicAnnouncement").size());
		// the AddAnno broadcast puts it on top without a reload
		assertEquals(Arrays.asList("年终总结会", "季度销售冠军", "国庆假期安排"), names(list));
	}

	@Test
	public void detailEditsCancelsAndSavesIntoTheList() {
		AnnoListActivity list = openList();
		ListView lv = list(list);
		// Row 1 is the older announcement, record 701; the row view is built by the adapter so the
		// click passes a real view.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		AnnoDetailActivity detail = loaded(next(list, AnnoDetailActivity.class), "title");
		assertEquals("国庆假期安排", titleField(detail).getText().toString());
		assertFalse(titleField(detail).isEnabled());
		TextView right = (TextView) detail.findViewById(R.id.title_right_round_tv);

		right.performClick();
		titleField(detail).setText("作废");
		detail.findViewById(R.id.title_left_round_tv).performClick();
		// The cancel restore runs later on the main looper, hence the wait for the original title.
		waitFor(() -> "国庆假期安排".contentEquals(titleField(detail).getText()));
		assertFalse(titleField(detail).isEnabled());

		right.performClick();
		assertTrue(titleField(detail).isEnabled());
		titleField(detail).setText("国庆及元旦假期安排");
		right.performClick();
		waitFor(() -> "国庆及元旦假期安排".equals(server.record("PublicAnnouncement", "701").get("title")));
		// The server record changes before the reply is handled, so a second wait covers both the
		// toast and the label returning to 编辑.
		waitFor(() -> "修改记录成功".equals(toast()) && "编辑".contentEquals(right.getText()));
		assertEquals("修改记录成功", toast());
		// the EditAnno broadcast replaces the list row in place
		assertEquals(Arrays.asList("季度销售冠军", "国庆及元旦假期安排"), names(list));
	}
}
