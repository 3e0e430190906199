/*
 * Shows a ProgressBar in the title bar in place of a progress dialog: it appears when a request
 * starts and hides on completion and in onStop. Subclasses must assign titleProgressBar; while it
 * is null, every call does nothing.
 */
package com.huawei.bocar_driver.activity;

import android.view.View;
import android.widget.ProgressBar;

public class MyTitleProgressActivity extends MyActivity {
	protected ProgressBar titleProgressBar;

	@Override
	protected void initViews() {
		super.initViews();
	}

	@Override
	protected void showProgressDialog(int id) {
		if (titleProgressBar != null) {
			titleProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void closeProgressDialog() {
		if (titleProgressBar != null) {
			titleProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPrepare() {
		showProgressDialog(0);
	}

	@Override
	public void onComplete() {
		closeProgressDialog();
	}

	@Override
	protected void onStop() {
		super.onStop();
		closeProgressDialog();
	}
}
