package com.caltavik.lingdangcrm.ac.anno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltavik.lingdangcrm.LoggedInTest;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.anno.item.IAnnoBean;
import com.caltavik.lingdangcrm.ui.detail.UIParentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Announcements (公告) as the module grid opens them, as zhangsan against the stand-in, who published 国庆假期安排
 * (701) and 季度销售冠军 (702).
 */
@RunWith(RobolectricTestRunner.class)
public class AnnoTest extends LoggedInTest {

	private AnnoListActivity openList() {
		Intent intent = new Intent(app, AnnoListActivity.class).putExtra("arg_home_menu", true)
				.putExtra("arg_title_text", "公告");
		AnnoListActivity list = Robolectric.buildActivity(AnnoListActivity.class, intent).setup().get();
		waitFor(() -> titles(list).size() > 0);
		return list;
	}

	private static List<String> titles(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.common_listview);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			l.add(((IAnnoBean) lv.getAdapter().getItem(i)).getAnnoBean().getA());
		}
		return l;
	}

	private static String toast() {
		return ShadowToast.getLatestToast() == null ? ""
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** The input of a form or detail field. */
	private static TextView content(View v, String fieldname) {
		if (v instanceof UIParentView && fieldname.equals(((UIParentView) v).getFieldBean().getFieldname())) {
			return (TextView) v.findViewById(R.id.contentView);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = content(((ViewGroup) v).getChildAt(i), fieldname);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	private static TextView title(Activity form) {
		return content(form.findViewById(R.id.detail_content), "title");
	}

	@Test
	public void listShowsAnnouncementsAndSearches() {
		AnnoListActivity list = openList();
		assertEquals(Arrays.asList("季度销售冠军", "国庆假期安排"), titles(list));
		((TextView) list.findViewById(R.id.searchText)).setText("国庆");
		list.findViewById(R.id.searchImage).performClick();
		waitFor(() -> titles(list).size() == 1);
		assertEquals(Arrays.asList("国庆假期安排"), titles(list));
	}

	@Test
	public void createNeedsTitleThenAddsRowOnTop() {
		AnnoListActivity list = openList();
		list.findViewById(R.id.title_right_imv).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView().findViewById(R.id.common_listview);
		items.performItemClick(null, 0, 0);
		CrtAnnoActivity crt = next(list, CrtAnnoActivity.class);
		waitFor(() -> title(crt) != null);
		assertEquals("新建公告", ((TextView) crt.findViewById(R.id.center_title_tv)).getText().toString());

		TextView save = (TextView) crt.findViewById(R.id.title_right_round_tv);
		save.performClick();
		assertEquals("标题不能够为空", toast());
		assertFalse(crt.isFinishing());

		title(crt).setText("年终总结会");
		content(crt.findViewById(R.id.detail_content), "content").setText("12月30日下午两点");
		save.performClick();
		waitFor(crt::isFinishing);
		assertEquals("新增记录成功", toast());
		assertEquals(3, server.records("PublicAnnouncement").size());
		// the AddAnno broadcast puts it on top without a reload
		assertEquals(Arrays.asList("年终总结会", "季度销售冠军", "国庆假期安排"), titles(list));
	}

	@Test
	public void detailEditsCancelsAndSavesIntoTheList() {
		AnnoListActivity list = openList();
		ListView lv = (ListView) list.findViewById(R.id.common_listview);
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		AnnoDetailActivity detail = next(list, AnnoDetailActivity.class);
		waitFor(() -> title(detail) != null);
		assertEquals("国庆假期安排", title(detail).getText().toString());
		assertFalse(title(detail).isEnabled());
		TextView right = (TextView) detail.findViewById(R.id.title_right_round_tv);

		right.performClick();
		title(detail).setText("作废");
		detail.findViewById(R.id.title_left_round_tv).performClick();
		waitFor(() -> "国庆假期安排".contentEquals(title(detail).getText()));
		assertFalse(title(detail).isEnabled());

		right.performClick();
		assertTrue(title(detail).isEnabled());
		title(detail).setText("国庆及元旦假期安排");
		right.performClick();
		waitFor(() -> "国庆及元旦假期安排".equals(server.record("PublicAnnouncement", "701").get("title")));
		waitFor(() -> "修改记录成功".equals(toast()) && "编辑".contentEquals(right.getText()));
		assertEquals("修改记录成功", toast());
		// the EditAnno broadcast replaces the list row in place
		assertEquals(Arrays.asList("季度销售冠军", "国庆及元旦假期安排"), titles(list));
	}
}
