package com.huawei.bocar_driver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.fragment.AttendanceFragment;
import com.huawei.bocar_driver.fragment.DriverFragment;
import com.huawei.bocar_driver.fragment.OrderFragment;
import com.huawei.bocar_driver.service.GpsService;
import com.huawei.bocar_driver.service.GpsServiceConnection;
import com.huawei.bocar_driver.service.UpDataService;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.view.IndicatorView;

/**
 * Main screen of a driver: tasks, attendance and "my" pages switched by the bottom tab bar. The
 * pages are hidden and shown rather than replaced, so each keeps its state. While it is open the
 * GpsService is bound, so that started and ended trips go to the service.
 */
public class MainFragmentActivity extends MyActivity implements IndicatorView.OnIndicateListener,
		GpsServiceConnection.GpsServiceListener {
	private static final String KEY_TAB = "current_tab";
	private static final String[] TAGS = new String[]{"order", "attendance", "driver"};

	private IndicatorView indicator;
	/**
	 * Position i holds the page tagged TAGS[i].
	 */
	private final Fragment[] fragments = new Fragment[TAGS.length];
	private int current;
	private GpsServiceConnection gpsServiceConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_fragment);
		initViews();
		if (savedInstanceState != null) {
			// Without saved state the first tab (orders) is shown.
			current = savedInstanceState.getInt(KEY_TAB, 0);
		}
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < TAGS.length; i++) {
			// After recreation the fragment manager has already re-added the pages. Finding them
			// by tag reuses them instead of stacking new copies.
			fragments[i] = fm.findFragmentByTag(TAGS[i]);
		}
		showTab(current);
		indicator.setIndicator(current);

		// the service needs a logged-in driver when it starts
		if (MyApplication.getInstance().isLogin()) {
			gpsServiceConnection = new GpsServiceConnection(this);
			bindService(new Intent(this, GpsService.class), gpsServiceConnection, Context.BIND_AUTO_CREATE);
			// uploads the orders finished offline, then again every 3 minutes through AlarmReceiver
			startService(new Intent(this, UpDataService.class));
		}
		Common.checkUpVersion(this, 0);
	}

	@Override
	protected void initViews() {
		super.initViews();
		indicator = (IndicatorView) findViewById(R.id.main_indicator);
		indicator.setOnIndicateListener(this);
	}

	private Fragment createTab(int which) {
		// The index matches TAGS: 0 orders, 1 attendance, 2 driver.
		switch (which) {
			case 1:
				return new AttendanceFragment();
			case 2:
				return new DriverFragment();
			default:
				return new OrderFragment();
		}
	}

	private void showTab(int which) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != which && fragments[i] != null) {
				ft.hide(fragments[i]);
			}
		}
		if (fragments[which] == null) {
			// added hidden first, so that its first show is heard (onHiddenChanged) as later ones
			fragments[which] = createTab(which);
			// Committed at once in its own transaction, so the page exists before ft, begun
			// earlier, shows it.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_fragment_fl, fragments[which], TAGS[which]).hide(fragments[which]).commitNow();
		}
		ft.show(fragments[which]);
		// The commit runs asynchronously; current is updated at once.
		ft.commit();
		current = which;
	}

	@Override
	public void onIndicate(View v, int which) {
		showTab(which);
	}

	@Override
	public void onBinderonSuccess(GpsService.GpsBinder gpsbinder) {
		MyApplication.getInstance().setGpsBinder(gpsbinder);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_TAB, current);
	}

	@Override
	protected void onDestroy() {
		// The service was bound only if a driver was logged in when this screen was created.
		if (gpsServiceConnection != null) {
			unbindService(gpsServiceConnection);
			// a new main screen (e.g. after a language change) may already hold the binder
			boolean another = false;
			// This activity is still in the list here, because MyActivity removes it only in
			// super.onDestroy below.
			for (Activity activity : MyApplication.activityList) {
				another |= activity != this && activity instanceof MainFragmentActivity;
			}
			if (!another) {
				MyApplication.getInstance().setGpsBinder(null);
			}
		}
		super.onDestroy();
	}
}
