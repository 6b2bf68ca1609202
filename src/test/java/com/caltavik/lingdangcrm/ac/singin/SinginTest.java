/*
 * Walks from the sign-in tile, through the list of zhangsan's subordinates, to one subordinate's
 * sign-ins, checking the name search and the month filter. The month to choose is computed from
 * the clock exactly as the seed places the older sign-ins, 40 days back, so the expected rows hold
 * on any run date.
 */
package com.caltavik.lingdangcrm.ac.singin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavik.lingdangcrm.LoggedInTest;
import com.caltavik.lingdangcrm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Sign-ins (签到) as zhangsan (id 1), manager of lisi (2) and wangwu (3); the seed signs lisi in today and twice 40
 * days ago, in an earlier month.
 */
@RunWith(RobolectricTestRunner.class)
public class SinginTest extends LoggedInTest {

	@Test
	public void subUserOpensTheirSignInsOfAChosenMonth() {
		Activity subUsers = fromTile("Singin");
		assertEquals(SubUserActivity.class, subUsers.getClass());
		waitFor(() -> names(subUsers).size() > 0);
		assertEquals("[李四, 王五]", names(subUsers).toString());

		// the search filters the loaded names, and an empty search brings them all back
		TextView search = (TextView) subUsers.findViewById(R.id.searchText);
		search.setText("王");
		// Pressing Enter starts the search; no button is clicked.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("[王五]", names(subUsers).toString());
		search.setText("");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("[李四, 王五]", names(subUsers).toString());

		ListView lv = list(subUsers);
		// Position 0 is 李四, the first name in the restored list.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Activity singins = next(subUsers);
		assertEquals(SinginListActivity.class, singins.getClass());
		assertEquals("李四签到", title(singins));
		waitFor(() -> names(singins).size() > 0);
		// Before any month is chosen, only the sign-in dated today shows.
		assertEquals("[拜访长江建材]", names(singins).toString());

		// the month filter: the month 40 days back
		String month = new SimpleDateFormat("yyyy年M月").format(new Date(System.currentTimeMillis() - 40L * 86400_000L));
		// Forty days is longer than any month, so the formatted month always differs from the
		// current one.
		singins.findViewById(R.id.center_title_tv).performClick();
		ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.common_listview);
		int pos = -1;
		// Finds the popup option whose title equals that month text; its position is then clicked.
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			if (month.equals(((com.caltavik.lingdangcrm.model.comm.OptionBean) options.getAdapter().getItem(i)).getTitle())) {
				pos = i;
			}
		}
		options.performItemClick(null, pos, pos);
		waitFor(() -> names(singins).size() == 2);
		assertEquals("[拜访华东物流, 公司签到]", names(singins).toString());
		// After filtering, the title shows the chosen month in place of the user's name.
		assertEquals(month, title(singins));
	}
}
