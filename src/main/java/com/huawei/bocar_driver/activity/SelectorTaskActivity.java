/*
 * Lets the driver pick several allotted tasks for a month and returns them to the caller. onCreate
 * sends the driver id and the "Time" and "TimeLT" extras as a JSON "param" to
 * get_allot_by_time.do. onSuccess parses the OrderAllot list and builds one row map per task
 * holding its checked flag. Row taps toggle the check box and keep checkedTasks in step. The OK
 * button returns the count, the chosen tasks and the caller's "position" extra.
 */
package com.huawei.bocar_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.adapter.CarTaskAdapter;
import com.huawei.bocar_driver.entity.DriverMonthDeclare;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.fragment.DeclareReportFragment;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.HttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectorTaskActivity extends MyActivity implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private int exposition;
	protected Class<OrderAllot[]> clazz;
	private CarTaskAdapter adapter;
	private List<OrderAllot> mData = new ArrayList<OrderAllot>();
	private List<OrderAllot> checkedTasks = null;
	/**
	 * One map per task, in the same order as mData: "name" holds the OrderAllot and "boolean"
	 * holds its checked state, and the list is passed to CarTaskAdapter.
	 */
	private List<HashMap<String, Object>> taskItems = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selector_task);
		String timeString = getIntent().getStringExtra("Time");
		String timeLT = getIntent().getStringExtra("TimeLT");
		// Returned unchanged in the result under the same "position" key; it defaults to 0 when
		// absent.
		exposition = getIntent().getIntExtra("position", 0);
		listView = (ListView) findViewById(R.id.selector_listview);
		listView.setOnItemClickListener(this);
		TextView ok = (TextView) findViewById(R.id.selector_ok);
		ok.setOnClickListener(this);
		checkedTasks = new ArrayList<OrderAllot>();
		((LinearLayout) findViewById(R.id.wt_back_img))
				.setOnClickListener(this);

		DriverMonthDeclare driverMonthDeclare = new DriverMonthDeclare();
		driverMonthDeclare.setDriverId(MyApplication.getInstance().getDriver()
				.getId());
		driverMonthDeclare.setMonthDate(timeString);
		driverMonthDeclare.setMonthDateLT(timeLT);
		HashMap<String, String> params = new HashMap<String, String>();
		// The request body is the declare object serialised as JSON under the single key "param".
		params.put("param", Common.writeValueAsString(driverMonthDeclare));
		HttpUtils.getContentAsync(MyApplication.getInstance(), MyApplication
				.getInstance().getUrl("app/driver/get_allot_by_time.do"),
				params, this);
	}

	@Override
	public void onSuccess(String value) {
		super.onSuccess(value);
		mData = new JsonParser<OrderAllot>().parserList(value,
				OrderAllot[].class);
		// When the response parses to null or to an empty list, no adapter is set and the list
		// view stays empty.
		if (mData != null && mData.size() > 0) {
			for (int i = 0; i < mData.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", mData.get(i));
				map.put("boolean", false);
				taskItems.add(map);
			}
			adapter = new CarTaskAdapter(this, taskItems);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onError(String error) {
		super.onError(error);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CheckBox listItem = (CheckBox) view.findViewById(R.id.check_task);
		listItem.toggle();
		// Storing the state in the row map lets the adapter redraw the row with the new check mark
		// after notifyDataSetChanged.
		taskItems.get(position).put("boolean", listItem.isChecked());
		adapter.notifyDataSetChanged();
		if (listItem.isChecked()) {
			// position also indexes mData, because taskItems was built from mData in the same
			// order. remove drops the first element equal to the task.
			checkedTasks.add(mData.get(position));
		} else {
			checkedTasks.remove(mData.get(position));
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.wt_back_img:
			finish();
			break;
		case R.id.selector_ok:
			Intent intent = new Intent(this, DeclareReportFragment.class);
			// The count is sent as a string: three chosen tasks give "3".
			intent.putExtra("NUB", checkedTasks.size() + "");
			intent.putExtra("Task", (Serializable) checkedTasks);
			intent.putExtra("position", exposition);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}

}
