/*
 * Shows the passengers of one allotted order. The order comes from the "orderAllot" intent extra,
 * and initViews must run before the adapter is attached because it looks up the ListView.
 */
package com.huawei.bocar_driver.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.adapter.PassengerListAdapter;
import com.huawei.bocar_driver.entity.OrderAllot;

import java.util.List;

public class PassengerListActivity extends MyActivity {
	private PassengerListAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bocar_passenger_list);
		initViews();
		// The passenger list is read from the shared MyApplication.tempData, which the launching
		// screen has to fill first.
		List orders = (List) MyApplication.tempData;
		OrderAllot orderAllot = (OrderAllot) getIntent().getSerializableExtra(
				"orderAllot");
		adapter = new PassengerListAdapter(this,orderAllot);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged(orders);
	}

	@Override
	protected void initViews() {
		super.initViews();
		listView = (ListView) findViewById(R.id.list);
	}

}
