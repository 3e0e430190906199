package com.huawei.bocar_driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.bocar_driver.activity.WelcomeActivity;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * The host side of the app under Robolectric: launches the launcher activity, starts the
 * activities the app asks for, hands results back to their callers, and lets requests finish.
 */
public class AppHost {
	private static class Entry {
		ActivityController<? extends Activity> controller;
		Entry caller;
		int requestCode;
		Intent intent;
	}

	private final List<Entry> stack = new ArrayList<>();
	/** Requests for activities of other apps (camera, gallery, settings), with their callers, for a test to answer. */
	private final List<Entry> outside = new ArrayList<>();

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
			boolean changed = follow();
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
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		settle();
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

	private static Entry top(List<Entry> stack) {
		return stack.get(stack.size() - 1);
	}

	@SuppressWarnings("unchecked")
	private void push(Intent intent, Entry caller, int requestCode) {
		Class<? extends Activity> cls;
		try {
			cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (Exception e) {
			Entry other = new Entry();
			other.caller = caller;
			other.requestCode = requestCode;
			other.intent = intent;
			outside.add(other);
			return; // not one of the app's activities
		}
		Entry e = new Entry();
		e.caller = caller;
		e.requestCode = requestCode;
		stack.add(e);
		e.controller = Robolectric.buildActivity(cls, intent).setup();
	}

	/** The last request for another app's activity with the given action, or null. */
	public Intent outside(String action) {
		for (int i = outside.size() - 1; i >= 0; i--) {
			if (action.equals(outside.get(i).intent.getAction())) {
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
			if (action.equals(e.intent.getAction())) {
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

	/** The window the user sees: a showing popup window or dialog, else the top activity. */
	public View screen() {
		PopupWindow p = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
		if (p != null && p.isShowing()) {
			return p.getContentView().getRootView();
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			return d.getWindow().getDecorView();
		}
		Activity a = top();
		return a == null ? null : a.getWindow().getDecorView();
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
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			d.onBackPressed();
		} else if (top() != null) {
			top().onBackPressed();
		}
		settle();
	}

	public String describe() {
		StringBuilder sb = new StringBuilder();
		Activity a = top();
		sb.append(a == null ? "(no activity)" : a.getClass().getSimpleName());
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			sb.append(" + dialog");
		}
		PopupWindow p = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
		if (p != null && p.isShowing()) {
			sb.append(" + popup");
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
