package com.caltavik.lingdangcrm.ac.potentials;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltavik.lingdangcrm.LoggedInTest;
import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ac.cr.items.ICRBean;
import com.caltavik.lingdangcrm.ac.potentials.items.IPotentialsBean;
import com.caltavik.lingdangcrm.ui.BottomRefreshListView;
import com.caltavik.lingdangcrm.ui.detail.PIDetailView;
import com.caltavik.lingdangcrm.ui.detail.UIParentView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Logged in as zhangsan (id 1): the list, form and detail screens of opportunities and contact records, looked at
 * and worked as a person would.
 */
public abstract class ModuleScreensTest extends LoggedInTest {

	/** A screen started as the app starts it (title and home menu; forms also the right menu), set up. */
	protected <T extends Activity> ActivityController<T> open(Class<T> cls, String title) {
		Intent intent = new Intent(app, cls).putExtra("arg_home_menu", true).putExtra("arg_had_right_menu", true)
				.putExtra("arg_title_text", title);
		return Robolectric.buildActivity(cls, intent).setup();
	}

	protected static String toast() {
		return ShadowToast.getLatestToast() == null ? ""
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	protected static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.center_title_tv)).getText().toString();
	}

	protected static BottomRefreshListView list(Activity a) {
		return (BottomRefreshListView) a.findViewById(R.id.common_listview);
	}

	/** The names (A) of the list's rows. */
	protected static List<String> names(Activity a) {
		List<String> l = new ArrayList<>();
		ListView lv = list(a);
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			l.add(item instanceof ICRBean ? ((ICRBean) item).getCRBean().getA()
					: ((IPotentialsBean) item).getPotentialsBean().getA());
		}
		return l;
	}

	protected static void clickRow(Activity a, String name) {
		ListView lv = list(a);
		int pos = names(a).indexOf(name);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/** The activity the last one started, set up. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	protected static UIParentView field(View v, String fieldname) {
		if (v instanceof UIParentView && fieldname.equals(((UIParentView) v).getFieldBean().getFieldname())) {
			return (UIParentView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				UIParentView f = field(((ViewGroup) v).getChildAt(i), fieldname);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	protected static UIParentView field(Activity a, String fieldname) {
		return field(a.findViewById(R.id.detail_content), fieldname);
	}

	protected static TextView content(Activity a, String fieldname) {
		return (TextView) field(a, fieldname).findViewById(R.id.contentView);
	}

	/** Picks the item of a title bar popup: the add menu (right) or the views (center). */
	protected static void popupItem(Activity a, int buttonId, int position) {
		a.findViewById(buttonId).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView().findViewById(R.id.common_listview);
		items.performItemClick(null, position, position);
	}

	/** Taps the related item with this title on a detail screen; returns its count. */
	protected static String clickRelated(Activity detail, String title) {
		waitFor(() -> ((ViewGroup) detail.findViewById(R.id.detail_content)).getChildCount() > 0);
		ViewGroup content = (ViewGroup) detail.findViewById(R.id.detail_content);
		PIDetailView related = (PIDetailView) content.getChildAt(content.getChildCount() - 1);
		ListView items = (ListView) related.findViewById(R.id.common_listview);
		for (int pos = 0; pos < items.getAdapter().getCount(); pos++) {
			View row = items.getAdapter().getView(pos, null, items);
			if (title.contentEquals(((TextView) row.findViewById(R.id.titleView)).getText())) {
				items.performItemClick(row, pos, pos);
				return ((TextView) row.findViewById(R.id.countView)).getText().toString();
			}
		}
		throw new AssertionError("no related item " + title);
	}

	/** Lets replies that should not come have their chance. */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
