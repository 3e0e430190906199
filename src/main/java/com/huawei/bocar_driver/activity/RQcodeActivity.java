/*
 * Shows the activity_rqcode layout together with the common views set up by the parent's
 * initViews.
 */
package com.huawei.bocar_driver.activity;

import android.os.Bundle;

import com.huawei.bocar_driver.R;

public class RQcodeActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rqcode);
		initViews();
	}
}
