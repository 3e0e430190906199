/*
 * Shows a list of calls taken from the shared `MyApplication.tempData` object. The views are bound
 * in `initViews`, and the adapter then receives that list.
 */
package com.huawei.bocar_driver.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.adapter.CallListAdapter;

import java.util.List;

public class CallListActivity extends MyActivity{


	private ListView listView;

	private CallListAdapter adapter;




	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bocar_call_list);
		initViews();

		// A raw, unchecked cast. A non-`List` value throws here, while null passes through to the
		// adapter.
		List voList = (List) MyApplication.tempData;
		adapter = new CallListAdapter(this);
		listView.setAdapter(adapter);
		// This adapter's `notifyDataSetChanged` takes the data list itself, unlike the no-argument
		// base adapter method.
		adapter.notifyDataSetChanged(voList);


	}

	@Override
	protected void initViews() {
		// The base class setup runs before this screen's own view lookup.
		super.initViews();
		
		listView = (ListView) this.findViewById(R.id.call_list);

	}
}
