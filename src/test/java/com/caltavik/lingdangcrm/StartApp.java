package com.caltavik.lingdangcrm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;

import com.caltavik.lingdangcrm.ac.WebShellTest;
import com.caltavik.lingdangcrm.ac.WebShellTest.MediaScanner;
import com.intsig.openapilib.OpenApi;
import com.caltavik.lingdangcrm.ui.detail.UIParentView;

/**
 * The host's part of starting the app (what Android does on a device): starts the manifest's LAUNCHER activity (or
 * -Dactivity=.X), follows the activities and services the app starts, hands results back, and runs the steps a
 * person would take, given as -Dsteps="step;step;...":
 * <ul>
 * <li>{@code text:ID=VALUE} types VALUE into the view with id ID (ID#N: the Nth view with that id); {@code ask:ID} asks for the value on the
 * console (e.g. an SMS code that the server printed)</li>
 * <li>{@code click:ID} clicks the view with id ID; {@code clicktext:TEXT} clicks the view showing TEXT; {@code ID#N}
 * (in text: and click:) is the N-th view with id ID</li>
 * <li>{@code tap:ID} touches the middle of the view with id ID (e.g. the current page of a pager)</li>
 * <li>{@code page:N} moves the first ViewPager to page N (a swipe); {@code scroll:ID} drags the list with id ID to its
 * end (a list asks for its next page there)</li>
 * <li>{@code js:NAME.method(arg,...)} calls a page's JavaScript bridge NAME as the page would, printing its answer</li>
 * <li>{@code camera} answers the app's camera request with a picture; {@code alarm} fires the alarms the app set;
 * {@code gps:LNG,LAT} moves the device there; {@code cardapp} installs the business-card app, {@code card:VCARD}
 * answers its card request with that vCard text ("\n" between lines)</li>
 * <li>{@code back}; {@code wait:MS}; {@code restart} (the launcher again, stored settings kept); {@code launch:.X} (the
 * launcher entry X, as from its icon)</li>
 * </ul>
 * It prints each activity and service started, toasts and notifications, the last screen's view tree (class, id,
 * text, WebView URL), and saves a PNG of the last screen
 * in target/start/. Run: {@code mvn -q test -Dtest=StartApp [-Dactivity=.X] [-Dsteps=...]}.
 */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {RealTabHostShadow.class, RealTabHostShadow.RealTabSpec.class})
public class StartApp {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	private final List<Service> services = new ArrayList<>();
	private final Map<String, ShadowActivity.IntentForResult> pending = new HashMap<>();
	private final Set<Notification> shown = new HashSet<>();
	private Application app;

	public static void main(String[] args) {
		if (args.length > 0 && !args[0].isEmpty()) {
			System.setProperty("activity", args[0]);
		}
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// the device's storage card is in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		launch(System.getProperty("activity", ""));
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.isEmpty()) {
				continue;
			}
			System.out.println(">>> " + step);
			run(step);
			settle();
		}
		Activity top = top();
		if (top == null) {
			System.out.println("=== no activity left");
			return;
		}
		System.out.print(describe(top));
		File png = new File("target/start/" + top.getClass().getSimpleName() + ".png");
		png.getParentFile().mkdirs();
		View decor = top.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		decor.draw(canvas);
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("=== screenshot: " + png.getPath());
		System.out.flush();
	}

	private void launch(String name) throws Exception {
		if (name.isEmpty()) {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(app.getPackageName());
			List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
			if (found.isEmpty()) {
				throw new IllegalStateException("no LAUNCHER activity in the manifest");
			}
			// the first LAUNCHER entry in the manifest's order (the app's own launcher; others are further entries)
			List<String> launchers = new ArrayList<>();
			for (ResolveInfo r : found) {
				launchers.add(r.activityInfo.name);
			}
			for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_ACTIVITIES).activities) {
				if (launchers.contains(a.name)) {
					name = a.name;
					break;
				}
			}
		} else if (name.startsWith(".")) {
			name = app.getPackageName() + name;
		}
		open(new Intent(Intent.ACTION_MAIN).setClassName(app, name), -1);
		settle();
	}

	private void run(String step) throws Exception {
		Activity top = top();
		String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
		if (step.startsWith("text:")) {
			String id = arg.substring(0, arg.indexOf('='));
			((TextView) find(top, id)).setText(arg.substring(arg.indexOf('=') + 1));
		} else if (step.startsWith("ask:")) {
			System.out.print("? " + arg + ": ");
			System.out.flush();
			((TextView) find(top, arg)).setText(new BufferedReader(new InputStreamReader(System.in)).readLine().trim());
		} else if (step.startsWith("click:")) {
			find(top, arg).performClick();
		} else if (step.startsWith("clicktext:")) {
			View v = null;
			for (View root : roots(top)) {
				v = v != null ? v : findText(root, arg);
			}
			if (v == null) {
				throw new IllegalArgumentException("no view shows \"" + arg + "\"");
			}
			while (!v.isClickable() && v.getParent() instanceof View) {
				if (v.getParent() instanceof AdapterView) {
					// a row of a list or grid: the list's item click
					AdapterView<?> list = (AdapterView<?>) v.getParent();
					int at = list.getPositionForView(v);
					list.performItemClick(v, at, list.getItemIdAtPosition(at));
					return;
				}
				v = (View) v.getParent();
			}
			v.performClick();
		} else if (step.startsWith("tap:")) {
			View v = find(top, arg);
			int[] at = new int[2];
			v.getLocationInWindow(at);
			float x = at[0] + v.getWidth() / 2f;
			float y = at[1] + v.getHeight() / 2f;
			long t = SystemClock.uptimeMillis();
			View decor = top.getWindow().getDecorView();
			decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		} else if (step.startsWith("scroll:")) {
			LoggedInTest.scrollToEnd((ListView) find(top, arg));
		} else if (step.startsWith("page:")) {
			ViewPager pager = findOf(top.getWindow().getDecorView(), ViewPager.class);
			pager.setCurrentItem(Integer.parseInt(arg), false);
		} else if (step.startsWith("js:")) {
			callBridge(top, arg);
		} else if (step.equals("camera")) {
			ShadowActivity.IntentForResult r = pending.remove(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try (FileOutputStream photo = new FileOutputStream(out.getPath())) {
				Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
				picture.eraseColor(Color.rgb(0x33, 0x99, 0x66));
				picture.compress(Bitmap.CompressFormat.JPEG, 90, photo);
			}
			shadowOf(top).receiveResult(r.intent, Activity.RESULT_OK, null);
		} else if (step.equals("cardapp")) {
			WebShellTest.installCardApp(app);
		} else if (step.startsWith("card:")) {
			ShadowActivity.IntentForResult r = pending.remove(OpenApi.ACTION_RECOGNIZE);
			shadowOf(top).receiveResult(r.intent, Activity.RESULT_OK,
					new Intent().putExtra("result_vcf", arg.replace("\\n", "\n")));
		} else if (step.equals("alarm")) {
			for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class))
					.getScheduledAlarms()) {
				alarm.operation.send();
			}
		} else if (step.startsWith("gps:")) {
			Location at = new Location(LocationManager.GPS_PROVIDER);
			at.setLongitude(Double.parseDouble(arg.split(",")[0]));
			at.setLatitude(Double.parseDouble(arg.split(",")[1]));
			at.setTime(System.currentTimeMillis());
			for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				Location l = new Location(at);
				l.setProvider(provider);
				shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
			}
		} else if (step.equals("back")) {
			top.onBackPressed();
		} else if (step.startsWith("wait:")) {
			Thread.sleep(Long.parseLong(arg));
		} else if (step.startsWith("launch:")) {
			launch(arg);
		} else if (step.equals("restart")) {
			while (!stack.isEmpty()) {
				top().finish();
				settle();
			}
			launch(System.getProperty("activity", ""));
		} else {
			throw new IllegalArgumentException("unknown step " + step);
		}
	}

	/** Calls NAME.method(args) on the JavaScript interface NAME of the first WebView that has it. */
	private void callBridge(Activity top, String call) throws Exception {
		String name = call.substring(0, call.indexOf('.'));
		String method = call.substring(call.indexOf('.') + 1, call.indexOf('('));
		String inner = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')).trim();
		String[] args = inner.isEmpty() ? new String[0] : inner.split(",");
		List<WebView> views = new ArrayList<>();
		collect(top.getWindow().getDecorView(), WebView.class, views);
		for (WebView w : views) {
			Object bridge = shadowOf(w).getJavascriptInterface(name);
			if (bridge == null) {
				continue;
			}
			for (Method m : bridge.getClass().getMethods()) {
				if (m.getName().equals(method) && m.getParameterCount() == args.length) {
					Object[] values = new Object[args.length];
					for (int i = 0; i < args.length; i++) {
						String a = args[i].trim().replaceAll("^['\"]|['\"]$", "");
						Class<?> t = m.getParameterTypes()[i];
						values[i] = t == int.class || t == Integer.class ? Integer.valueOf(a) : a;
					}
					// a page calls its bridge on the WebView's own thread, not on the main thread
					FutureTask<Object> task = new FutureTask<>(() -> m.invoke(bridge, values));
					new Thread(task, "JavaBridge").start();
					while (!task.isDone()) {
						shadowOf(Looper.getMainLooper()).idle();
						follow();
						Thread.sleep(50);
					}
					System.out.println("<<< " + task.get());
					return;
				}
			}
		}
		throw new IllegalArgumentException("no bridge " + call);
	}

	/** Lets the main looper and the app's threads run, then follows what the app started or finished. */
	private void settle() throws Exception {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			follow();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (shown.add(n)) {
				System.out.println("=== notification: " + shadowOf(n).getContentTitle() + " / "
						+ shadowOf(n).getContentText());
			}
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null) {
			CharSequence text = ShadowToast.getTextOfLatestToast();
			if (toast.getView() != null) {
				List<TextView> texts = new ArrayList<>();
				collect(toast.getView(), TextView.class, texts);
				text = texts.isEmpty() ? text : texts.get(0).getText();
			}
			System.out.println("=== toast: " + text);
			ShadowToast.reset();
		}
	}

	private void follow() throws Exception {
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			if (service.getComponent() == null) {
				continue;
			}
			Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
			System.out.println("=== service " + cls.getName());
			Service s = Robolectric.buildService(cls, service).create().startCommand(0, services.size() + 1).get();
			services.add(s);
		}
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			int code = -1;
			Activity top = top();
			ShadowActivity.IntentForResult r = null;
			if (top != null) {
				r = shadowOf(top).peekNextStartedActivityForResult();
				if (r != null && r.intent.filterEquals(next)) {
					code = shadowOf(top).getNextStartedActivityForResult().requestCode;
				} else {
					r = null;
				}
			}
			if (next.getComponent() != null) {
				open(next, code);
			} else if (top != null && next.getAction() != null) {
				// another app's screen (camera, gallery, dialer): kept for a step that answers it
				System.out.println("=== asked another app: " + next);
				if (r != null) {
					pending.put(next.getAction(), r);
				}
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				Activity done = c.get();
				c.pause().stop().destroy();
				stack.remove(i);
				int code = requestCodes.remove(i);
				if (wasTop && !stack.isEmpty()) {
					Activity caller = top();
					if (code != -1) {
						shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
								shadowOf(done).getResultIntent());
					}
					stack.get(stack.size() - 1).restart().resume();
				}
			}
		}
	}

	private void open(Intent intent, int requestCode) throws Exception {
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause();
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("=== started " + cls.getName());
		// as on a device, the started screen gets a copy of the intent (its extras marshalled), not the caller's objects
		Parcel copy = Parcel.obtain();
		intent.writeToParcel(copy, 0);
		copy.setDataPosition(0);
		intent = Intent.CREATOR.createFromParcel(copy);
		copy.recycle();
		stack.add(Robolectric.buildActivity(cls, intent).setup());
		requestCodes.add(requestCode);
	}

	private Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The windows on the screen, top-most first: popups and dialogs, then the activity. */
	private static List<View> roots(Activity a) {
		List<View> roots = new ArrayList<>();
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Field views = global.getDeclaredField("mViews");
			views.setAccessible(true);
			roots.addAll((List<View>) views.get(global.getMethod("getInstance").invoke(null)));
		} catch (ReflectiveOperationException e) {
			// only the activity's window then
		}
		roots.removeIf(v -> !v.isShown());
		Collections.reverse(roots);
		if (!roots.contains(a.getWindow().getDecorView())) {
			roots.add(a.getWindow().getDecorView());
		}
		return roots;
	}

	private static View find(Activity a, String id) {
		int res = a.getResources().getIdentifier(id, "id", a.getPackageName());
		View v = null;
		for (View root : roots(a)) {
			v = v != null || res == 0 ? v : root.findViewById(res);
		}
		if (v == null && res == 0) {
			// not a view id: the name of a form field (e.g. subject, productid2), that field's content view
			List<UIParentView> fields = new ArrayList<>();
			for (View root : roots(a)) {
				collect(root, UIParentView.class, fields);
			}
			for (UIParentView f : fields) {
				if (v == null && f.getFieldBean() != null && id.equals(f.getFieldBean().getFieldname())) {
					v = f.findViewById(R.id.contentView);
				}
			}
		}
		if (v == null) {
			throw new IllegalArgumentException("no view #" + id + " in " + a.getClass().getSimpleName());
		}
		return v;
	}

	private static View findText(View v, String text) {
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView
				&& text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findText(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static <T extends View> T findOf(View v, Class<T> cls) {
		List<T> all = new ArrayList<>();
		collect(v, cls, all);
		return all.isEmpty() ? null : all.get(0);
	}

	private static <T extends View> void collect(View v, Class<T> cls, List<T> out) {
		if (cls.isInstance(v)) {
			out.add(cls.cast(v));
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), cls, out);
			}
		}
	}

	private static String describe(Activity a) {
		StringBuilder sb = new StringBuilder();
		sb.append("=== screen ").append(a.getClass().getName()).append(" (title: ").append(a.getTitle()).append(")\n");
		dump(a.getWindow().getDecorView(), 0, sb);
		return sb.toString();
	}

	private static void dump(View v, int depth, StringBuilder sb) {
		if (v.getVisibility() == View.GONE) {
			return;
		}
		for (int i = 0; i < depth; i++) {
			sb.append("  ");
		}
		sb.append(v.getClass().getSimpleName().isEmpty() ? v.getClass().getName() : v.getClass().getSimpleName());
		if (v.getId() != View.NO_ID) {
			try {
				sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (Resources.NotFoundException e) {
				sb.append(" #").append(v.getId());
			}
		}
		if (v instanceof TextView) {
			sb.append(" \"").append(((TextView) v).getText()).append('"');
		}
		if (v instanceof WebView) {
			sb.append(" url=").append(shadowOf((WebView) v).getLastLoadedUrl());
		}
		sb.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append(']');
		if (v.getVisibility() == View.INVISIBLE) {
			sb.append(" (invisible)");
		}
		sb.append('\n');
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), depth + 1, sb);
			}
		}
	}
}
