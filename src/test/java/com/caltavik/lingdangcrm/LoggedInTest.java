package com.caltavik.lingdangcrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltavik.lingdangcrm.ac.IndexActivity;
import com.caltavik.lingdangcrm.ac.accounts.items.IAccountsBean;
import com.caltavik.lingdangcrm.ac.anno.item.IAnnoBean;
import com.caltavik.lingdangcrm.ac.approve.items.IApproveBean;
import com.caltavik.lingdangcrm.ac.contacts.items.IContactsBean;
import com.caltavik.lingdangcrm.ac.cr.items.ICRBean;
import com.caltavik.lingdangcrm.ac.potentials.items.IPotentialsBean;
import com.caltavik.lingdangcrm.ac.singin.items.ISinginBean;
import com.caltavik.lingdangcrm.ac.singin.items.ISubUserBean;
import com.caltavik.lingdangcrm.ac.so.items.IProductBean;
import com.caltavik.lingdangcrm.ac.so.items.ISaleOrderBean;
import com.caltavik.lingdangcrm.ac.user.items.IPopUserBean;
import com.caltavik.lingdangcrm.model.index.IndexModuleBean;
import com.caltavik.lingdangcrm.service.CheckLoginService;
import com.caltavik.lingdangcrm.ui.BottomRefreshListView;
import com.caltavik.lingdangcrm.ui.detail.PIDetailView;
import com.caltavik.lingdangcrm.ui.detail.UIParentView;
import com.caltavik.lingdangcrm.util.ApplicationUtil;
import com.caltavik.lingdangcrm.util.Store;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import crmserver.CrmServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Tests that start logged in as zhangsan against the server stand-in: the stored login, then the session check that
 * stores the user and the module list, as after a start with login_flg set. Also the helpers the tests share to work
 * the app's screens as a person would.
 */
public abstract class LoggedInTest {

	protected CrmServer server;
	protected Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = CrmServer.start(0);
		storeLogin();
		checkLogin();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The login as stored after a login as zhangsan on this server. */
	protected void storeLogin() {
		Store.saveVal(app, "base_url", server.getBaseUrl());
		Store.saveVal(app, "user_name", "zhangsan");
		Store.saveVal(app, "passw", "123456");
		Store.saveVal(app, "login_flg", "true");
	}

	/** The session check the app runs after start: saves user_info, index_module, appname, then broadcasts CheckLogin. */
	protected void checkLogin() {
		Robolectric.buildService(CheckLoginService.class).create().startCommand(0, 1);
		waitFor(() -> !Store.getVal(app, "appname").isEmpty());
	}

	/** Starts the server stand-in again from its seed, changed as a test needs, and logs in to it again. */
	protected void start(Consumer<JsonObject> change) throws IOException {
		server.stop();
		JsonObject seed = JsonParser.parseString(Files.readString(Paths.get("stubs/crm-server/seed.json"))).getAsJsonObject();
		change.accept(seed);
		Path file = Files.createTempFile("seed", ".json");
		Files.writeString(file, seed.toString());
		server = CrmServer.start(0, file);
		storeLogin();
		checkLogin();
	}

	/** The same with another page size for the lists (the seed's holds every record). */
	protected void pageSize(int size) throws IOException {
		start(seed -> seed.getAsJsonObject("settings").addProperty("pageSize", String.valueOf(size)));
	}

	/** Drags the list up as a finger would until its end shows, then lifts the finger. */
	public static void scrollToEnd(ListView lv) {
		float x = lv.getWidth() / 2f, y = lv.getHeight() * 0.9f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 200 && lv.canScrollVertically(1); i++) {
			y -= 20;
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Types the text into the search box and presses Enter, as a keyboard sends it; returns the requests sent. */
	public static long enterSearch(Activity a, String text) {
		TextView search = (TextView) a.findViewById(R.id.searchText);
		search.setText(text);
		long before = requests();
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		settle();
		return requests() - before;
	}

	/** The server requests the app has sent so far. */
	public static long requests() {
		return ((ThreadPoolExecutor) ApplicationUtil.getExecutor(RuntimeEnvironment.getApplication())).getTaskCount();
	}
	/** Takes the fragment's view down and builds it again, the fragment kept (as a back stack or pager does). */
	public static void rebuildView(Fragment f) {
		FragmentManager fm = f.getFragmentManager();
		fm.beginTransaction().detach(f).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(f).commit();
		fm.executePendingTransactions();
	}
	/** Idles the main looper until done (the app's HTTP replies arrive from other threads), 5 s at most. */
	public static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets replies that should not come have their chance. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The text of the latest toast, "" if none. */
	public static String toast() {
		return ShadowToast.getLatestToast() == null ? ""
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.center_title_tv)).getText().toString();
	}

	/** A screen started as the app starts it (title and home menu; forms also the right menu), set up. */
	protected <T extends Activity> ActivityController<T> open(Class<T> cls, String title) {
		return open(cls, title, true);
	}

	/** The same, with or without the right menu (without it a list shows its add menu only as the server allows). */
	protected <T extends Activity> ActivityController<T> open(Class<T> cls, String title, boolean rightMenu) {
		Intent intent = new Intent(app, cls).putExtra("arg_home_menu", true).putExtra("arg_had_right_menu", rightMenu)
				.putExtra("arg_title_text", title);
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** A detail screen as its startAc opens it (from a list). */
	protected <T extends Activity> T detail(Class<T> cls, String title, Serializable bean) {
		Intent intent = new Intent(app, cls).putExtra("arg_home_menu", true).putExtra("arg_title_text", title)
				.putExtra("arg_bean", bean);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen the module grid's tile of the module opens, set up. */
	protected static Activity fromTile(String module) {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		GridView grid = (GridView) index.findViewById(R.id.index_grid);
		ListAdapter adapter = grid.getAdapter();
		waitFor(() -> adapter.getCount() > 0);
		for (int i = 0; i < adapter.getCount(); i++) {
			if (module.equals(((IndexModuleBean) adapter.getItem(i)).getModule())) {
				grid.performItemClick(adapter.getView(i, null, grid), i, i);
			}
		}
		return next(index);
	}

	/** The activity the last one started, set up. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** The screen the activity started last, given a copy of its intent as on a device (extras marshalled). */
	protected static Activity next(Activity from) {
		Intent started = shadowOf(from).getNextStartedActivity();
		Parcel p = Parcel.obtain();
		started.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		try {
			Class<? extends Activity> cls = Class.forName(copy.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, copy).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static BottomRefreshListView list(Activity a) {
		return (BottomRefreshListView) a.findViewById(R.id.common_listview);
	}

	/** The names of the list's rows (a sale order's: its subject; a user's: the last name). */
	protected static List<String> names(Activity a) {
		return names(list(a));
	}

	protected static List<String> names(ListView lv) {
		List<String> l = new ArrayList<>();
		for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++) {
			Object row = lv.getAdapter().getItem(i);
			String name = row instanceof IAccountsBean ? ((IAccountsBean) row).getAccountsBean().getA()
					: row instanceof IContactsBean ? ((IContactsBean) row).getContactsBean().getA()
					: row instanceof IPotentialsBean ? ((IPotentialsBean) row).getPotentialsBean().getA()
					: row instanceof ICRBean ? ((ICRBean) row).getCRBean().getA()
					: row instanceof ISaleOrderBean ? ((ISaleOrderBean) row).getSaleOrderBean().getB()
					: row instanceof IProductBean ? ((IProductBean) row).getProductBean().getA()
					: row instanceof IPopUserBean ? ((IPopUserBean) row).getUserBean().getLastname()
					: row instanceof IAnnoBean ? ((IAnnoBean) row).getAnnoBean().getA()
					: row instanceof IApproveBean ? ((IApproveBean) row).getApproveBean().getA()
					: row instanceof ISubUserBean ? ((ISubUserBean) row).getSubUser().getLastname()
					: row instanceof ISinginBean ? ((ISinginBean) row).getSinginBean().getA() : null;
			if (name != null) {
				l.add(name);
			}
		}
		return l;
	}

	/** Clicks the list row with this name. */
	protected static void clickRow(Activity a, String name) {
		ListView lv = list(a);
		int pos = names(a).indexOf(name);
		assertTrue(name, pos >= 0);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/** The field row of a form or detail with this field name. */
	protected static UIParentView field(View v, String fieldname) {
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

	protected static UIParentView field(Activity a, String fieldname) {
		return field(a.findViewById(R.id.detail_content), fieldname);
	}

	/** The input of a form or detail field. */
	protected static TextView content(Activity a, String fieldname) {
		return (TextView) field(a, fieldname).findViewById(R.id.contentView);
	}

	/** The form or detail, once its field has loaded. */
	protected static <T extends Activity> T loaded(T a, String fieldname) {
		waitFor(() -> field(a, fieldname) != null);
		return a;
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
			if (title.equals(text(row, R.id.titleView))) {
				items.performItemClick(row, pos, pos);
				return text(row, R.id.countView);
			}
		}
		throw new AssertionError("no related item " + title);
	}
}
