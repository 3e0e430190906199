package com.huawei.bocar_driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.example.utilslibrary.utils.LanguageUtil;
import androidx.viewpager.widget.ViewPager;

import com.huawei.bocar_driver.activity.WelcomeActivity;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * The host side of the app under Robolectric: launches the launcher activity, starts the
 * activities the app asks for, hands results back to their callers, and lets requests finish.
 * Like a device it binds services for real, runs the services the app starts and plays sounds.
 */
public class AppHost {
	private static class Entry {
		ActivityController<? extends Activity> controller;
		Entry caller;
		int requestCode;
		Intent intent;
	}

	private final List<Entry> stack = new ArrayList<>();
	/** Started services by class name. */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private int startId;
	/** Intents the app sent to other apps (dialer, settings...), newest last. */
	public final List<Intent> external = new ArrayList<>();
	private int externalShown;
	/** Time advanced so far; the wall clock (System.currentTimeMillis) is not moved by the looper. */
	private long advanced;
	/** Requests for activities of other apps (camera, gallery, settings), with their callers, for a test to answer. */
	private final List<Entry> outside = new ArrayList<>();

	public Activity launch() {
		System.setProperty("robolectric.bindRealServices", "true");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		newProcess();
		try { // a new process: the file provider's roots (under this test's data dir) are read again
			Field roots = FileProvider.class.getDeclaredField("sCache");
			roots.setAccessible(true);
			((Map<?, ?>) roots.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(MyApplication.getInstance(), WelcomeActivity.class);
		push(intent, null, -1);
		settle();
		return top();
	}

	/** Ends every activity and starts the app again as a new process would: statics reset, settings kept. */
	public Activity restart() throws Exception {
		for (Entry e : stack) {
			e.controller.get().finish();
		}
		follow();
		// the ended process's other windows (dialogs, popups, windows over other apps) go with it
		WindowManager wm = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			wm.removeViewImmediate(v);
		}
		ShadowDialog.reset();
		setStatic(WelcomeActivity.class, "isStarted", false);
		setStatic(LanguageUtil.class, "language", null);
		setStatic(Class.forName("com.huawei.bocar_driver.util.HttpUtils"), "cookieStore1", null);
		MyApplication.getInstance().onCreate();
		return launch();
	}

	/**
	 * Drops the in-memory state a new process would not have, which Robolectric keeps from an
	 * earlier application: the location and trace singletons (they hold that application's
	 * location manager) and the library's running GPS distance and service flags.
	 */
	private static void newProcess() {
		try {
			setStatic(Class.forName("com.huawei.bocar_driver.map.BaiduLocationManager"), "instance", null);
			Class<?> trace = Class.forName("com.huawei.s00308600.asfactory.yytrace.SBDYYTraceApi");
			setStatic(trace, "instance", null);
			Class<?> gps = Class.forName("com.huawei.s00308600.asfactory.yytrace.SJGpsDisApi");
			setStatic(gps, "lastPoint", null);
			setStatic(gps, "gpsDis", 0f);
			Class<?> monitor = Class.forName("com.huawei.s00308600.asfactory.yytrace.SJMonitorService");
			setStatic(monitor, "isRunning", false);
			setStatic(monitor, "isCheck", false);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** Runs what is due on the main looper, lets pending requests finish, and follows navigation. */
	public void settle() {
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			boolean changed = follow() | runServices();
			boolean busy = requestsRunning();
			quiet = changed || busy ? 0 : quiet + 1;
			if (busy) {
				sleep(20);
	}
		}
	}

	/**
	 * Settles until the condition holds or 10 s have passed, for work on plain threads that settle
	 * does not see (an upload, the image loader); returns the condition.
	 */
	public boolean until(BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			sleep(50);
			settle();
		}
		return condition.getAsBoolean();
	}

	/** Advances the clock, running what falls due, then settles. */
	public void advance(Duration duration) {
		for (long left = duration.toMillis(); left > 0; left -= 60000) {
			long step = Math.min(left, 60000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			advanced += step;
			settle();
			fireDueAlarms();
		}
	}

	/** Fires the alarms whose time has come, on the elapsed clock or on the wall clock. */
	private void fireDueAlarms() {
		AlarmManager am = (AlarmManager) MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			boolean elapsed = alarm.getType() == AlarmManager.ELAPSED_REALTIME
					|| alarm.getType() == AlarmManager.ELAPSED_REALTIME_WAKEUP;
			long now = elapsed ? SystemClock.elapsedRealtime() : System.currentTimeMillis() + advanced;
			if (alarm.getTriggerAtMs() <= now) {
				shadowOf(am).fireAlarm(alarm);
				settle();
			}
		}
	}

	private boolean follow() {
		boolean changed = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			Activity a = e.controller.get();
			if (a.isFinishing() || a.isDestroyed()) {
				stack.remove(i);
				if (!a.isDestroyed()) {
					e.controller.pause().stop().destroy();
				}
				if (e.caller != null && e.requestCode >= 0 && stack.contains(e.caller)) {
					ShadowActivity s = shadowOf(a);
					shadowOf(e.caller.controller.get()).callOnActivityResult(e.requestCode,
							s.getResultCode(), s.getResultIntent());
				}
				if (i == stack.size() && !stack.isEmpty()) {
					top(stack).controller.restart().resume();
				}
				changed = true;
			}
		}
		Entry caller = stack.isEmpty() ? null : top(stack);
		ShadowActivity.IntentForResult next = nextStarted();
		if (next != null) {
			if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
				for (Entry e : stack) {
					e.controller.get().finish();
				}
				follow();
			} else if (caller != null) {
				caller.controller.pause().stop();
			}
			push(next.intent, caller, next.requestCode);
			changed = true;
		}
		return changed;
	}

	/**
	 * The next activity started by the app, from activities and the application alike. Robolectric
	 * logs each start in two lists (intents, intents for result); only this one is read, so a start
	 * is taken once.
	 */
	static ShadowActivity.IntentForResult nextStarted() {
		try {
			Method m = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivityForResult");
			m.setAccessible(true);
			return (ShadowActivity.IntentForResult) m.invoke(Shadow.extract(InstrumentationRegistry.getInstrumentation()));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Creates the services the app started (once each) and hands them each start; destroys stopped ones. */
	private boolean runServices() {
		ShadowApplication app = shadowOf(MyApplication.getInstance());
		boolean changed = false;
		for (Intent i; (i = app.getNextStoppedService()) != null; ) {
			ServiceController<? extends Service> c = services.remove(i.getComponent().getClassName());
			if (c != null) {
				c.destroy();
				changed = true;
			}
		}
		for (Intent i; (i = app.getNextStartedService()) != null; ) {
			if (i.getComponent() == null || bound(i.getComponent())) {
				continue; // a bound service is run by the binding
			}
			String name = i.getComponent().getClassName();
			ServiceController<? extends Service> c = services.get(name);
			try {
				if (c == null) {
					c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create();
					services.put(name, c);
				}
			} catch (ClassNotFoundException e) {
				continue; // not one of the app's services
			}
			c.withIntent(i).startCommand(0, ++startId);
			changed = true;
		}
		return changed;
	}

	/** Whether Robolectric's real binding holds a record of the service. */
	private static boolean bound(ComponentName component) {
		try {
			Object shadow = Shadow.extract(ShadowInstrumentation.getInstrumentation());
			Field f = ShadowInstrumentation.class.getDeclaredField("realBoundServices");
			f.setAccessible(true);
			Object real = f.get(shadow);
			Field records = real.getClass().getDeclaredField("records");
			records.setAccessible(true);
			return ((Map<?, ?>) records.get(real)).containsKey(component);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Entry top(List<Entry> stack) {
		return stack.get(stack.size() - 1);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (Exception e) {
			return null; // not one of the app's activities
		}
	}

	private void push(Intent intent, Entry caller, int requestCode) {
		Class<? extends Activity> cls = activityClass(intent);
		Entry e = new Entry();
		e.caller = caller;
		e.requestCode = requestCode;
		if (cls == null) { // not one of the app's activities: an outside app takes it
			external.add(intent);
			e.intent = intent;
			outside.add(e);
			return;
		}
		stack.add(e);
		e.controller = Robolectric.buildActivity(cls, intent).setup();
	}

	/** The intent the app last handed to an outside app, while that app has not answered. */
	public Intent outside() {
		return outside.isEmpty() ? null : outside.get(outside.size() - 1).intent;
	}

	/** The outside app asked last answers (and closes): its result goes to the screen that asked for it. */
	public void answer(int resultCode, Intent data) {
		if (outside.isEmpty()) {
			settle();
		} else {
			answerOutside(outside().getAction(), resultCode, data);
		}
	}

	/** The last request for another app's activity with the given action, or null. */
	public Intent outside(String action) {
		for (int i = outside.size() - 1; i >= 0; i--) {
			if (java.util.Objects.equals(action, outside.get(i).intent.getAction())) {
				return outside.get(i).intent;
			}
		}
		return null;
	}

	/**
	 * Answers the last request for another app's activity with the given action, as that app would:
	 * hands the result to the caller. Returns the request's intent, or null when there is none.
	 */
	public Intent answerOutside(String action, int resultCode, Intent data) {
		for (int i = outside.size() - 1; i >= 0; i--) {
			Entry e = outside.get(i);
			if (java.util.Objects.equals(action, e.intent.getAction())) {
				outside.remove(i);
				if (e.caller != null && stack.contains(e.caller)) {
					boolean back = e.caller == top(stack);
					if (back) {
						e.caller.controller.restart();
					}
					if (e.requestCode >= 0) {
						shadowOf(e.caller.controller.get()).callOnActivityResult(e.requestCode, resultCode, data);
					}
					if (back) {
						e.caller.controller.resume();
					}
				}
				settle();
				return e.intent;
			}
		}
		return null;
	}

	private static boolean requestsRunning() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		if (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) {
			return true;
		}
		try {
			Field f = Class.forName("com.huawei.bocar_driver.util.HttpUtils").getDeclaredField("sExecutor");
			f.setAccessible(true);
			ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
			return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
		} catch (Exception e) {
			return false;
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The newest dialog still showing (one may be open over another). */
	private static Dialog shownDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The window the user sees: an overlay window, a showing dialog, else the top activity. */
	public View screen() {
		View overlay = overlay();
		if (overlay != null) {
			return overlay;
		}
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		View last = windows.isEmpty() ? null : windows.get(windows.size() - 1);
		if (last != null && last.getClass().getName().startsWith(PopupWindow.class.getName()) && last.isShown()) {
			return last;
		}
		Dialog d = shownDialog();
		if (d != null && d.isShowing()) {
			return d.getWindow().getDecorView();
		}
		Activity a = top();
		return a == null ? null : a.getWindow().getDecorView();
	}

	/** Runs the work with System.exit turned into an exception; gives the exit status (-1: none). */
	public static int exitStatusOf(Runnable work) {
		SecurityManager previous = System.getSecurityManager();
		int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			work.run();
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(previous);
		}
		return status[0];
	}

	/** The newest window the app has put over the others (PushNewAllotWindow...), or null. */
	public static View overlay() {
		WindowManager wm = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		for (int i = views.size() - 1; i >= 0; i--) {
			ViewGroup.LayoutParams p = views.get(i).getLayoutParams();
			if (p instanceof WindowManager.LayoutParams
					&& ((WindowManager.LayoutParams) p).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
				return views.get(i);
			}
		}
		return null;
	}

	/** A finger moved over a view, from (x0,y0) to (x1,y1) in its own coordinates, through its window. */
	public void drag(View v, float x0, float y0, float x1, float y1) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		View root = v.getRootView();
		long t0 = SystemClock.uptimeMillis();
		int steps = x0 == x1 && y0 == y1 ? 2 : 10;
		// after a move the finger rests a moment before it lifts, so a list does not fling on
		long rest = steps == 2 ? 0 : 400;
		for (int i = 0; i <= steps + 1; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float k = Math.min(i, steps) / (float) steps;
			long gap = i == 0 ? 0 : i > steps ? rest : 20;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(gap));
			MotionEvent ev = MotionEvent.obtain(t0, SystemClock.uptimeMillis(), action, at[0] + x0 + (x1 - x0) * k,
					at[1] + y0 + (y1 - y0) * k, 0);
			root.dispatchTouchEvent(ev);
			ev.recycle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		settle();
	}

	public List<View> visibleViews() {
		List<View> out = new ArrayList<>();
		collect(screen(), out);
		return out;
	}

	private static void collect(View v, List<View> out) {
		// a pager's pages off to the side are not on screen
		if (v == null || v.getVisibility() != View.VISIBLE
				|| v.getParent() instanceof ViewPager && !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v.getParent() instanceof ViewPager && v.getLeft() != ((View) v.getParent()).getScrollX()) {
			return; // a page beside the one shown
		}
		out.add(v);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	public static String idName(View v) {
		try {
			return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "";
		}
	}

	/** A view of the screen by its id name or its text. */
	public View find(String key) {
		return find(key, false);
	}

	private View find(String key, boolean enabledOnly) {
		for (View v : visibleViews()) {
			if ((key.equals(idName(v))
					|| (v instanceof TextView && key.contentEquals(((TextView) v).getText())))
					&& (v.isEnabled() || !enabledOnly)) {
				return v;
			}
		}
		return null;
	}

	/** Clicks the first enabled view of that id or text (a disabled view takes no taps). */
	public boolean tap(String key) {
		View v = find(key, true);
		if (v == null) {
			return false;
		}
		View item = v;
		while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)
				&& !item.isClickable()) {
			item = (View) item.getParent();
		}
		if (item.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) item.getParent();
			int pos = list.getPositionForView(item);
			list.performItemClick(item, pos, list.getItemIdAtPosition(pos));
		} else {
			item.performClick();
		}
		settle();
		return true;
	}

	public boolean type(String key, String text) {
		View v = find(key);
		if (!(v instanceof TextView)) {
			return false;
		}
		((TextView) v).setText(text);
		settle();
		return true;
	}

	public void back() {
		if (!outside.isEmpty()) {
			answer(Activity.RESULT_CANCELED, null);
			return;
		}
		Dialog d = shownDialog();
		if (d != null && d.isShowing()) {
			d.onBackPressed();
		} else if (top() != null) {
			top().onBackPressed();
		}
		settle();
	}

	public String describe() {
		StringBuilder sb = new StringBuilder();
		for (; externalShown < external.size(); externalShown++) {
			Intent i = external.get(externalShown);
			sb.append("(to another app: ").append(i.getAction()).append(i.getData() == null ? "" : " " + i.getData())
					.append(")\n");
		}
		Activity a = top();
		sb.append(a == null ? "(no activity)" : a.getClass().getSimpleName());
		Dialog d = shownDialog();
		if (overlay() != null) {
			sb.append(" + window");
		} else if (d != null && d.isShowing()) {
			sb.append(" + dialog");
		}
		if (!outside.isEmpty()) {
			sb.append(" + outside app: ").append(outside().getAction()).append(' ')
					.append(outside().getType() != null ? outside().getType() : outside().getData());
		}
		sb.append('\n');
		for (View v : visibleViews()) {
			String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
			String id = idName(v);
			if (id.isEmpty() && text.isEmpty()) {
				continue;
			}
			sb.append("  ").append(id.isEmpty() ? "-" : id).append(' ').append(v.getClass().getSimpleName());
			if (!text.isEmpty()) {
				sb.append(" \"").append(text.replace('\n', ' ')).append('"');
			}
			if (!v.isEnabled()) {
				sb.append(" disabled");
			}
			if (v instanceof WebView) {
				HostWebView web = Shadow.extract(v);
				sb.append(" ").append(web.getLastLoadedUrl() == null ? "" : web.page());
				for (String js : web.newScripts()) {
					sb.append("\n    js: ").append(js);
				}
			}
			if (v instanceof Checkable && ((Checkable) v).isChecked()) {
				sb.append(" checked");
			}
			sb.append('\n');
		}
		return sb.toString();
	}
}
