/*
 * Shows a task-finished screen whose text changes when the launching intent's "pickSucess" extra
 * is true; tapping the finish view broadcasts a refresh action and closes the screen.
 */
package com.huawei.bocar_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;

public class FinishTaskActivity extends MyActivity {

	private TextView textView,sucess_text,finish_notise;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finishtask);
		textView = (TextView) findViewById(R.id.finsh);
		sucess_text = (TextView) findViewById(R.id.sucess_text);
		finish_notise = (TextView) findViewById(R.id.finish_notise);
		
		getIntentExtra();
		
		textView.setOnClickListener(this);
	}

	/**
	 * A missing extra counts as false, so the default text and the finish notice stay visible.
	 */
	private void getIntentExtra() {
		Intent intent = getIntent();
		Boolean  pickSucess = intent.getBooleanExtra("pickSucess", false);
		if(pickSucess){
			sucess_text.setText(R.string.str_pick_success);
			finish_notise.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The base handler always runs first; only a click on the finish view sends the refresh
		// broadcast and closes the screen.
		super.onClick(v);
		if (v.getId()==textView.getId()) {
			Intent flag =new Intent();
			flag.setAction("com.huawei.bocar_driver.Refrush_current");
			MyApplication.getInstance().sendBroadcast(flag);
			finish();
		}
	}
}
