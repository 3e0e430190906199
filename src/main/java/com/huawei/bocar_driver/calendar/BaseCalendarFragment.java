/*
 * Hosts a month calendar whose pager maps a long run of page positions onto four reused grid
 * pages. onCreate reads the start month and options, builds the page adapter and four grid
 * adapters once, hands each page its adapter and this fragment as click listener, and may register
 * for mark broadcasts. onCreateView then builds the header, the weekday row and the pager. Each
 * page change goes through showMonth, which updates the title, tells the listener and gives months
 * to the shown page and its neighbours. All grid adapters share one marks map, so parsing new
 * marks and calling refreshGrids redraws every page.
 */
package com.huawei.bocar_driver.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.bocar_driver.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 月历: a header (left cancel button, previous / next month arrows, "yyyy-MM"), the weekday names
 * and a pager of month grids that can be swiped or moved with the arrows. Four page fragments are
 * reused for all months. Arguments: "year", "month" (1-12), "sixWeeksInCalendar",
 * "showNavigationArrows" and "startDay" (the day marks, read by the subclass).
 *
 * Day marks given as text (startDay and the "taskList" extra of the "misson_return" broadcast)
 * are a JSON array of {"carDate":"yyyy-MM-dd","status":"..."}.
 */
public abstract class BaseCalendarFragment extends Fragment implements AdapterView.OnItemClickListener {
	private static final String TAG = "BaseCalendarFragment";
	public static final String YEAR = "year";
	public static final String MONTH = "month";
	public static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";
	public static final String SHOW_NAVIGATION_ARROWS = "showNavigationArrows";
	public static final String START_DAY = "startDay";
	/** 日期标记更新的广播 */
	public static final String ACTION_TASK_LIST = "misson_return";
	public static final String EXTRA_TASK_LIST = "taskList";
	/** 起始月份所在的页 */
	private static final int PAGE_OFFSET = 1000;

	/** 日期 "yyyy-MM-dd" -> 状态 */
	protected final HashMap<String, String> marks = new HashMap<String, String>();
	private int startYear;
	private int startMonth;
	private boolean sixWeeksInCalendar = true;
	private boolean showNavigationArrows = true;
	/**
	 * Pager position of the shown month. PAGE_OFFSET is the start month and each step of one is
	 * one month; the pager holds PAGE_OFFSET * 2 positions, so there is room in both directions.
	 */
	private int currentPosition = PAGE_OFFSET;
	private CaldroidListener caldroidListener;

	private ViewPager pager;
	private TextView titleTv;
	private FragmentPagerAdapter monthPagerAdapter;
	/**
	 * Index i belongs to page i of the month pager adapter, and pager position p is drawn by
	 * gridAdapters[p % 4].
	 */
	private final BaseCalendarGridAdapter[] gridAdapters = new BaseCalendarGridAdapter[4];
	private final SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy-MM", Locale.US);

	/**
	 * Replaces all marks with the broadcast's list and redraws every grid. It is registered on the
	 * application context in onCreate and removed in onDestroy.
	 */
	private final BroadcastReceiver taskListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			parseTaskList(intent.getStringExtra(EXTRA_TASK_LIST));
			refreshGrids();
		}
	};
	private boolean receiverRegistered;

	/** 4 页的月份适配器 */
	protected abstract FragmentPagerAdapter newMonthPagerAdapter(FragmentManager fm);

	/** 每页的日期格适配器 */
	protected abstract BaseCalendarGridAdapter newGridAdapter(Context context);

	/** 从参数读出日期标记 */
	protected abstract void readMarks(Bundle args);

	/** 左侧取消按钮 */
	protected abstract void onLeftCancel();

	/** 是否接收 misson_return 广播更新标记 */
	protected boolean receivesTaskList() {
		return true;
	}

	public void setCaldroidListener(CaldroidListener caldroidListener) {
		this.caldroidListener = caldroidListener;
		// 视图已建好时补发当前月份
		if (caldroidListener != null && pager != null) {
			caldroidListener.onChangeMonth(monthOfPosition(currentPosition).get(Calendar.MONTH) + 1,
					monthOfPosition(currentPosition).get(Calendar.YEAR));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Calendar now = Calendar.getInstance();
		startYear = now.get(Calendar.YEAR);
		startMonth = now.get(Calendar.MONTH) + 1;
		// Missing arguments keep the current month and leave both flags true; readMarks runs only
		// when there is a Bundle.
		Bundle args = getArguments();
		if (args != null) {
			startYear = args.getInt(YEAR, startYear);
			startMonth = args.getInt(MONTH, startMonth);
			sixWeeksInCalendar = args.getBoolean(SIX_WEEKS_IN_CALENDAR, true);
			showNavigationArrows = args.getBoolean(SHOW_NAVIGATION_ARROWS, true);
			readMarks(args);
		}
		// 页与日期格适配器只建一次, so a new view of this fragment finds the same pages
		monthPagerAdapter = newMonthPagerAdapter(getChildFragmentManager());
		for (int i = 0; i < gridAdapters.length; i++) {
			gridAdapters[i] = newGridAdapter(requireContext());
			gridAdapters[i].setMarks(marks);
			// Each page fragment is fetched by index and given its grid adapter and this fragment
			// as click listener; CalendarDateGridFragment keeps both until its view exists.
			CalendarDateGridFragment page = (CalendarDateGridFragment) monthPagerAdapter.getItem(i);
			page.setGridAdapter(gridAdapters[i]);
			page.setOnItemClickListener(this);
		}
		if (receivesTaskList()) {
			Context app = requireContext().getApplicationContext();
			IntentFilter filter = new IntentFilter(ACTION_TASK_LIST);
			// The flag exists from API 33. RECEIVER_NOT_EXPORTED stops other apps from sending
			// this broadcast to the receiver.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				app.registerReceiver(taskListReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				app.registerReceiver(taskListReceiver, filter);
			}
			// Remembered so onDestroy unregisters only what was registered, since unregistering an
			// unknown receiver throws.
			receiverRegistered = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.calendar_month_view, container, false);
		titleTv = (TextView) view.findViewById(R.id.calendar_title);
		view.findViewById(R.id.calendar_left_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLeftCancel();
			}
		});
		View prev = view.findViewById(R.id.calendar_prev);
		View next = view.findViewById(R.id.calendar_next);
		prev.setVisibility(showNavigationArrows ? View.VISIBLE : View.INVISIBLE);
		next.setVisibility(showNavigationArrows ? View.VISIBLE : View.INVISIBLE);
		// 箭头直接换页, without the sliding animation
		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving the pager fires onPageSelected, so showMonth runs for arrow taps just as
				// it does for swipes.
				pager.setCurrentItem(currentPosition - 1, false);
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(currentPosition + 1, false);
			}
		});

		// 星期标题, Sunday first
		LinearLayout weekdays = (LinearLayout) view.findViewById(R.id.calendar_weekdays);
		// getShortWeekdays is indexed by the Calendar day constants 1-7, so SUNDAY + i walks from
		// Sunday to Saturday in the default locale.
		String[] names = new DateFormatSymbols().getShortWeekdays();
		for (int i = 0; i < 7; i++) {
			TextView dayName = new TextView(getContext());
			dayName.setText(names[Calendar.SUNDAY + i]);
			dayName.setGravity(Gravity.CENTER);
			dayName.setTextColor(getResources().getColor(R.color.color_7c7c7c));
			// Width 0 with weight 1 gives each of the seven names an equal share of the row.
			weekdays.addView(dayName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}

		pager = (ViewPager) view.findViewById(R.id.calendar_pager);
		pager.setAdapter(new InfinitePagerAdapter(monthPagerAdapter, PAGE_OFFSET * 2));
		// This is set before the page listener is attached, so the first month is shown by the
		// explicit showMonth call below rather than by onPageSelected.
		pager.setCurrentItem(currentPosition);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showMonth(position);
			}
		});
		showMonth(currentPosition);
		return view;
	}

	/**
	 * 显示某页的月份: the listener hears about it first (it may clear the selection), then the
	 * page and its neighbours get their months.
	 */
	private void showMonth(int position) {
		currentPosition = position;
		Calendar month = monthOfPosition(position);
		titleTv.setText(titleFormat.format(month.getTime()));
		if (caldroidListener != null) {
			caldroidListener.onChangeMonth(month.get(Calendar.MONTH) + 1, month.get(Calendar.YEAR));
		}
		// Gives months to positions position-1 through position+2: four consecutive positions that
		// map to four different grid adapters. This keeps the shown page and the neighbours the
		// pager holds ready all current. Example: at position PAGE_OFFSET + 1, positions
		// PAGE_OFFSET to PAGE_OFFSET + 3 give adapters 0, 1, 2 and 3 the start month through three
		// months later.
		for (int p = position - 1; p <= position + 2; p++) {
			Calendar pageMonth = monthOfPosition(p);
			gridAdapters[p % gridAdapters.length].setMonth(pageMonth.get(Calendar.MONTH) + 1,
					pageMonth.get(Calendar.YEAR), sixWeeksInCalendar);
		}
	}

	/**
	 * Counts whole months from the first day of the start month, so the year rolls over; clear()
	 * drops the time of day. Example: with startMonth 11, position PAGE_OFFSET + 3 gives February
	 * of the next year.
	 */
	private Calendar monthOfPosition(int position) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(startYear, startMonth - 1, 1);
		cal.add(Calendar.MONTH, position - PAGE_OFFSET);
		return cal;
	}

	/**
	 * Every page is redrawn because the marks map and the selected day are shared, so a change on
	 * one page can alter cells on another.
	 */
	private void refreshGrids() {
		for (BaseCalendarGridAdapter adapter : gridAdapters) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped grid is found through its own adapter, so one listener serves all four pages.
		BaseCalendarGridAdapter adapter = (BaseCalendarGridAdapter) parent.getAdapter();
		Date date = adapter.getDate(position);
		// The selection is stored before refreshGrids, so the old selected cell, possibly on a
		// neighbouring page, loses its fill.
		adapter.selectDate(position, view);
		refreshGrids();
		if (caldroidListener != null) {
			caldroidListener.onSelectDate(date, view);
		}
	}

	/**
	 * 解析日期标记, a JSON array of {"carDate":"yyyy-MM-dd","status":"..."}; empty text clears them
	 */
	protected void parseTaskList(String content) {
		// Cleared first, so an empty or unreadable broadcast removes earlier marks; on a JSON
		// error, the items read before the error stay.
		marks.clear();
		if (TextUtils.isEmpty(content)) {
			return;
		}
		try {
			JSONArray array = new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// A missing carDate does not split into three parts, so addMark skips it.
				addMark(item.optString("carDate"), item.optString("status"));
			}
		} catch (JSONException e) {
			Log.e(TAG, "day marks not readable: " + content, e);
		}
	}

	/**
	 * 加一个标记; the day is year, month, day separated by "-" or "/" ("2024/5/7" too), anything
	 * after a space is ignored
	 */
	protected void addMark(String day, String status) {
		// Splitting on "-", "/" or space and parsing each part rebuilds the key in the zero-padded
		// yyyy-MM-dd form the grid looks up. Month 5 and day 7 become 05 and 07. A non-numeric
		// part makes parseInt throw, and that day is skipped.
		String[] parts = day == null ? new String[0] : day.trim().split("[-/ ]");
		if (parts.length < 3) {
			return;
		}
		try {
			marks.put(String.format(Locale.US, "%04d-%02d-%02d", Integer.parseInt(parts[0]),
					Integer.parseInt(parts[1]), Integer.parseInt(parts[2])), status);
		} catch (NumberFormatException e) {
			Log.e(TAG, "day mark not readable: " + day);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// These views belonged to the destroyed view; the adapters and page fragments stay for the
		// next onCreateView.
		pager = null;
		titleTv = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiverRegistered) {
			// Uses the application context, matching the registration in onCreate.
			requireContext().getApplicationContext().unregisterReceiver(taskListReceiver);
			receiverRegistered = false;
		}
		// Drops the highlighted-cell view held by the grid adapter subclass. One call covers all
		// four adapters because the subclasses shown keep it in a static field.
		gridAdapters[0].setStartView(null);
	}
}
