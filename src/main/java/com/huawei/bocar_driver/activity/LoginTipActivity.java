/*
 * onCreate sets the layout and then calls initViews. initViews wires the three buttons to onClick
 * and, in view-only mode, swaps the agree and decline pair for close.
 */
package com.huawei.bocar_driver.activity;

import android.os.Bundle;
import android.view.View;

import com.huawei.bocar_driver.Constant;
import com.huawei.bocar_driver.PreferencesWrapper;
import com.huawei.bocar_driver.R;

/**
 * User agreement. Agreeing stores the agreement version under first_tip and answers RESULT_OK;
 * declining answers RESULT_CANCELED. Opened from the settings (extra ISNOTFRIST "1000") it is
 * only shown, with a close button.
 */
public class LoginTipActivity extends MyActivity {
	public static final String EXTRA_NOT_FIRST = "ISNOTFRIST";
	public static final String VIEW_ONLY = "1000";

	private View agreeBtn;
	private View declineBtn;
	private View closeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_tip);
		initViews();
	}

	@Override
	protected void initViews() {
		// The base class wires the optional title-bar back and OK buttons before the three buttons
		// here.
		super.initViews();
		agreeBtn = findViewById(R.id.login_tip_agree);
		declineBtn = findViewById(R.id.login_tip_decline);
		closeBtn = findViewById(R.id.login_tip_close);
		agreeBtn.setOnClickListener(this);
		declineBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		// Any other extra value, or no extra at all, keeps agree and decline and leaves close as
		// the layout sets it.
		if (VIEW_ONLY.equals(getIntent().getStringExtra(EXTRA_NOT_FIRST))) {
			agreeBtn.setVisibility(View.GONE);
			declineBtn.setVisibility(View.GONE);
			closeBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class finishes the screen when the title-bar back button is tapped; this
		// screen's own buttons are matched below.
		super.onClick(v);
		if (v == agreeBtn) {
			PreferencesWrapper.getInstance().setPreferenceStringValue(Constant.FRIST_TIP, Constant.TIP_VER);
			setResult(RESULT_OK);
			finish();
		} else if (v == declineBtn) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (v == closeBtn) {
			// No result is set here, so a caller waiting for a result receives RESULT_CANCELED.
			finish();
		}
	}
}
