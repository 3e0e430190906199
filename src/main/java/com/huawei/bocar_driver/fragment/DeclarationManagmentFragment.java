/*
 * Hosts an IndicatorPickUpSendOff indicator and keeps it in step with its own selection. initData
 * registers this fragment as the indicator's listener and selects position 0, and each onIndicate
 * callback is routed back to setIndicator.
 */
package com.huawei.bocar_driver.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.view.IndicatorPickUpSendOff;

public class DeclarationManagmentFragment extends MyFragment implements View.OnClickListener,
		IndicatorPickUpSendOff.OnIndicateListener {

	private IndicatorPickUpSendOff mIndicator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_declaration, container, false);
		return view;
	}

	@Override
	protected void initViews() {

		super.initViews();

		mIndicator = (IndicatorPickUpSendOff) findViewById(R.id.matel_indicator);
	}

	public void selectFragment(int position) {
		mIndicator.setIndicator(position);
	}

	@Override
	public void onIndicate(View v, int which) {
		selectFragment(which);
	}

	@Override
	public void initData() {
		// The listener is set before the first selection. MyFragment runs initData after
		// initViews, so mIndicator is already found here.
		mIndicator.setOnIndicateListener(this);
		selectFragment(0);
	}
}
