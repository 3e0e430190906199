package com.huawei.bocar_driver.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.MyLog;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.parser.Result;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.IRequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base activity: joins the application's activity stack, wires the back and OK buttons of the
 * title bar, shows the progress dialog around requests and handles request errors the same way
 * as MyFragment.
 */
public class MyActivity extends FragmentActivity implements View.OnClickListener, IRequestListener {

	/**
	 * Any code not used by other requests of this activity works; it only tells this answer apart
	 * in onRequestPermissionsResult.
	 */
	private static final int REQUEST_LOCATION_PERMISSION = 0x4c4f;

	private static final String[] LOCATION_PERMISSIONS = new String[]{
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION};

	protected View backBtn;
	protected View okBtn;
	protected AlertDialog pDialog;
	private String TAG = null;
	/** tasks waiting for the answer to the location permission request */
	private final List<Runnable> locationTasks = new ArrayList<Runnable>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = this.getClass().getSimpleName();
		MyLog.i(TAG, "--------------->onCreate()");
		// Added here and removed in onDestroy, so the list holds every created, not yet destroyed
		// MyActivity.
		MyApplication.activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyLog.i(TAG, "--------->onDestroy()");
		MyApplication.activityList.remove(this);
		// A dialog still showing when the activity is destroyed would leak its window.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	/**
	 * Call after setContentView: looks up the optional btn_back and btn_ok views.
	 */
	protected void initViews() {
		backBtn = findViewById(R.id.btn_back);
		okBtn = findViewById(R.id.btn_ok);
		// Both views are optional; layouts without them are fine.
		if (backBtn != null)
			backBtn.setOnClickListener(this);
		if (okBtn != null)
			okBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v != null && v == backBtn) {
			finish();
		}
	}

	protected String getUrl(String path) {
		return MyApplication.getInstance().getUrl(path);
	}

	protected void toast(String msg) {
		// Uses the application context, so the toast does not hold on to this activity.
		Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	protected void toast(int msgId) {
		Toast.makeText(MyApplication.getInstance(), msgId, Toast.LENGTH_SHORT).show();
	}

	protected void showProgressDialog(int resIdx) {
		showProgressDialog(getString(resIdx));
	}

	protected void showProgressDialog(String tip) {
		// An open dialog is closed first, so at most one is shown and its reference is not lost.
		closeProgressDialog();
		pDialog = Common.showProgressDialog(this, tip);
	}

	protected void closeProgressDialog() {
		Common.closeProgressDialog(this, pDialog);
	}

	/**
	 * @return true while the activity is neither finishing nor destroyed
	 */
	protected boolean isAlive() {
		return !isFinishing() && !isDestroyed();
	}

	/**
	 * Runs the task once the location permission is granted: at once when it already is,
	 * otherwise after the user has answered the request. A null task only asks for the permission.
	 */
	public void startRequestLocation(Runnable task) {
		// Before API 23 permissions are granted at install time, so the task runs at once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasLocationPermission()) {
			if (task != null) {
				task.run();
			}
			return;
		}
		if (task != null) {
			// Tasks from repeated calls collect here, and all of them run on the next answer.
			locationTasks.add(task);
		}
		requestPermissions(LOCATION_PERMISSIONS, REQUEST_LOCATION_PERMISSION);
	}

	private boolean hasLocationPermission() {
		for (String permission : LOCATION_PERMISSIONS) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_LOCATION_PERMISSION) {
			return;
		}
		// Copied and cleared before running, so a task that asks again queues into an empty list
		// and no task runs twice.
		List<Runnable> tasks = new ArrayList<Runnable>(locationTasks);
		locationTasks.clear();
		// Checks the actual state rather than grantResults, so both permissions must be granted. A
		// cancelled dialog also drops the tasks.
		if (hasLocationPermission()) {
			for (Runnable task : tasks) {
				task.run();
			}
		} else {
			// Waiting tasks are dropped, not kept for a later request.
			toast(R.string.permission_location_and_storage);
		}
	}

	/**
	 * Opens the system settings page of this app, so the user can grant a permission by hand.
	 */
	protected void goToAppSetting() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		startActivity(intent);
	}

	@Override
	public void onPrepare() {
		showProgressDialog(R.string.str_handling);
	}

	@Override
	public void onComplete() {
		closeProgressDialog();
	}

	@Override
	public void onSuccess(String content) {
	}

	@Override
	public void onException(Exception ex) {
		toast(R.string.str_opt_failed);
	}

	@Override
	public void onError(String resp) {
		try {
			// result 2 is made by HttpUtils when the server could not be reached
			if (resp.contains("\"result\":\"2\"")) {
				Common.showToast(R.string.str_allot_alert_unopen_network);
				return;
			}
			Result<Object> result = new JsonParser<Object>().parserResult(resp);
			if (result == null) {
				return;
			}
			// "denied" anywhere in the error text gives the generic failure message.
			if (result.getError() != null && result.getError().toString().contains("denied")) {
				toast(R.string.str_opt_failed);
			} else if (result.getError() instanceof Map) {
				Map errorMap = (Map) result.getError();
				// An error given as a map carries "cn" and "en" texts, and Common.getLocaleString
				// chooses between them.
				Common.showToast(Common.getLocaleString((String) errorMap.get("cn"), (String) errorMap.get("en")));
			} else if (result.getError() != null) {
				Common.showToast(result.getError().toString());
			} else if (result.getErrorInfo() != null) {
				Common.showToast(result.getErrorInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			toast(R.string.str_opt_failed);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the dialog so it is not left over a screen that is no longer visible.
		closeProgressDialog();
	}
}
