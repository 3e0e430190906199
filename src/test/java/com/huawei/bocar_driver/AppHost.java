package com.huawei.bocar_driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import com.huawei.bocar_driver.activity.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The host side of the app under Robolectric: launches the launcher activity, starts the
 * activities the app asks for, hands results back to their callers, and lets requests finish.
 */
public class AppHost {
	private static class Entry {
		ActivityController<? extends Activity> controller;
		Entry caller;
		int requestCode;
	}

	private final List<Entry> stack = new ArrayList<>();
	/** Intents the app sent to other apps (dialer, settings...), newest last. */
	public final List<Intent> external = new ArrayList<>();
	/** Services the host runs when the app starts them, by class. */
	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
	private int externalShown;
	/** Time advanced so far; the wall clock (System.currentTimeMillis) is not moved by the looper. */
	private long advanced;

	public Activity launch() {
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
		setStatic(WelcomeActivity.class, "isStarted", false);
		setStatic(Class.forName("com.huawei.bocar_driver.util.HttpUtils"), "cookieStore1", null);
		MyApplication.getInstance().onCreate();
		return launch();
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
			boolean changed = follow() | runStartedServices();
			boolean busy = requestsRunning();
			quiet = changed || busy ? 0 : quiet + 1;
			if (busy) {
				sleep(20);
			}
		}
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
		ShadowActivity.IntentForResult next = caller == null
				? null : shadowOf(caller.controller.get()).getNextStartedActivityForResult();
		if (next == null && caller == null) {
			Intent intent = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
			next = intent == null ? null : new ShadowActivity.IntentForResult(intent, -1);
		}
		if (next != null && activityClass(next.intent) == null) {
			external.add(next.intent);
			return true;
		}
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

	/** Creates (once) and starts the services the app asked for, as the system would. */
	@SuppressWarnings("unchecked")
	private boolean runStartedServices() {
		boolean any = false;
		Intent intent;
		while ((intent = shadowOf(MyApplication.getInstance()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				ServiceController<? extends Service> service = services.get(cls);
				if (service == null) {
					service = Robolectric.buildService(cls, intent).create();
					services.put(cls, service);
				}
				service.withIntent(intent).startCommand(0, 1);
				any = true;
			} catch (ClassNotFoundException | NullPointerException e) {
				external.add(intent);
			}
		}
		return any;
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
		stack.add(e);
		e.controller = Robolectric.buildActivity(cls, intent).setup();
	}

	private static boolean requestsRunning() {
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
		Dialog d = shownDialog();
		if (d != null && d.isShowing()) {
			return d.getWindow().getDecorView();
		}
		Activity a = top();
		return a == null ? null : a.getWindow().getDecorView();
	}

	/** The newest window the app added over other apps (TYPE_APPLICATION_OVERLAY), if one is showing. */
	@SuppressWarnings("unchecked")
	public View overlay() {
		try {
			Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
			Field f = global.getClass().getDeclaredField("mViews");
			f.setAccessible(true);
			List<View> views = new ArrayList<>((List<View>) f.get(global));
			for (int i = views.size() - 1; i >= 0; i--) {
				ViewGroup.LayoutParams lp = views.get(i).getLayoutParams();
				if (lp instanceof WindowManager.LayoutParams
						&& ((WindowManager.LayoutParams) lp).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
					return views.get(i);
				}
			}
		} catch (Exception e) {
			// no window manager state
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
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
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
		for (View v : visibleViews()) {
			if (key.equals(idName(v))
					|| (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) {
				return v;
			}
		}
		return null;
	}

	public boolean tap(String key) {
		View v = find(key);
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
		if (d != null && d.isShowing()) {
			sb.append(" + dialog");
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
			if (v instanceof Checkable && ((Checkable) v).isChecked()) {
				sb.append(" checked");
			}
			sb.append('\n');
		}
		return sb.toString();
	}
}
