/*
 * Lets a driver pick a car and submit an odometer reading. A car passed in the intent is fixed:
 * picking and searching do nothing and no list is loaded. Otherwise the car list is fetched
 * asynchronously into data, which the dialog picker and the search screen share, and a one-car
 * list is chosen at once. submit needs a chosen car and a numeric reading, then builds a
 * DriverMonthMatelParam from the logged-in Driver, sends it as a string under the key param, and
 * on success sets RESULT_OK and finishes.
 */
package com.huawei.bocar_driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.activity.MyActivity;
import com.huawei.bocar_driver.activity.SearchCarNubActivity;
import com.huawei.bocar_driver.adapter.MatelListAdapter;
import com.huawei.bocar_driver.dialog.MyAlertDialog;
import com.huawei.bocar_driver.entity.Driver;
import com.huawei.bocar_driver.entity.DriverSelectCarVO;
import com.huawei.bocar_driver.param.DriverMonthMatelParam;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 月度里程申报（Activity）：选择车辆（列表或按车牌搜索），填写里程表读数后提交。
 * 参数 from：来源页面（"setting" 或 "OrderDetailActivity"）；carInf：从订单详情进入时已确定的车辆。
 * 从订单详情以 startActivityForResult 打开时，提交成功后返回 isClaimMileage=false。
 */
public class MileageDeclarationFragment extends MyActivity {

	private LinearLayout mileage_back_ll;
	private RelativeLayout mileage_car_rl;
	private TextView mileage_car_tv;
	private EditText mileage_meter_et;
	private Button mileage_submit_bt;

	/**
	 * Shared backing list: filled by getCarData, shown by the dialog adapter and copied for the
	 * search screen; it stays empty when the car is fixed.
	 */
	private List<DriverSelectCarVO> data = new ArrayList<DriverSelectCarVO>();
	private MatelListAdapter carAdapter;
	/** 选中的车辆 */
	private DriverSelectCarVO carInf;
	/** 车辆由订单详情带入，不可更换 */
	private boolean carFixed;
	/**
	 * Request code that onActivityResult checks to tell the search result apart from other
	 * results.
	 */
	private static final int SEARCH_CAR = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mileage_declaration);
		// Has to be read before initViews and the branch below, since carFixed decides whether the
		// search row is hidden and whether the list is loaded at all.
		carInf = (DriverSelectCarVO) getIntent().getSerializableExtra("carInf");
		carFixed = carInf != null;
		carAdapter = new MatelListAdapter(this, data);
		initViews();
		if (carFixed) {
			mileage_car_tv.setText(carInf.getCode());
			findViewById(R.id.mileage_search_rl).setVisibility(View.GONE);
		} else {
			getCarData();
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		mileage_back_ll = (LinearLayout) findViewById(R.id.mileage_back_ll);
		mileage_back_ll.setOnClickListener(this);
		mileage_car_rl = (RelativeLayout) findViewById(R.id.mileage_car_rl);
		mileage_car_rl.setOnClickListener(this);
		mileage_car_tv = (TextView) findViewById(R.id.mileage_car_tv);
		findViewById(R.id.mileage_search_rl).setOnClickListener(this);
		mileage_meter_et = (EditText) findViewById(R.id.mileage_meter_et);
		mileage_submit_bt = (Button) findViewById(R.id.mileage_submit_bt);
		mileage_submit_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mileage_back_ll:
			finish();
			break;
		case R.id.mileage_car_rl:
			if (!carFixed) {
				selectorCarCode();
			}
			break;
		case R.id.mileage_search_rl:
			// The search screen gets a copy of data, so later changes to the list here do not
			// reach it; with an empty list nothing opens.
			if (!carFixed && !data.isEmpty()) {
				Intent intent = new Intent(this, SearchCarNubActivity.class);
				intent.putExtra("data", new ArrayList<DriverSelectCarVO>(data));
				startActivityForResult(intent, SEARCH_CAR);
			}
			break;
		case R.id.mileage_submit_bt:
			submit();
			break;
		}
	}

	/**
	 * 司机可申报的车辆
	 */
	private void getCarData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("driverId", "" + MyApplication.getInstance().getDriver().getId());
		HttpUtils.getContentAsync(MyApplication.getInstance(), getUrl("app/driver/driver_car_list.do"), map,
				new RequestListener(this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						List<DriverSelectCarVO> list = new JsonParser<DriverSelectCarVO>().parserList(response,
								DriverSelectCarVO[].class);
						// Clearing first stops a repeated load from duplicating cars; a null parse
						// result leaves the list empty.
						data.clear();
						if (list != null) {
							data.addAll(list);
						}
						// 只有一辆车时直接选中
						if (data.size() == 1) {
							carInf = data.get(0);
							mileage_car_tv.setText(carInf.getCode());
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a successful search result is taken; a cancelled search keeps the earlier choice.
		if (requestCode == SEARCH_CAR && resultCode == RESULT_OK) {
			carInf = (DriverSelectCarVO) intent.getSerializableExtra("CarNub");
			mileage_car_tv.setText(carInf.getCode());
		}
	}

	/**
	 * 选择车牌
	 */
	private void selectorCarCode() {
		if (data.isEmpty()) {
			toast(R.string.mileage_decl_no_car);
			return;
		}
		View relativeLayout = LayoutInflater.from(this).inflate(R.layout.dialog_car_list, null);
		final MyAlertDialog carDialog = new MyAlertDialog(relativeLayout, this, null, true);
		ListView car_code_lv = (ListView) relativeLayout.findViewById(R.id.car_code_lv);
		TextView seleter_carcode_title = (TextView) relativeLayout.findViewById(R.id.seleter_carcode_title);
		seleter_carcode_title.setText(R.string.str_seleter_carcode);
		car_code_lv.setAdapter(carAdapter);
		// Refills the adapter from data each time the dialog opens, so cars loaded after the
		// adapter was created still appear.
		carAdapter.replaceAll(data);
		car_code_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed only while isAlive returns true; the selection below is
				// updated either way.
				if (isAlive()) {
					carDialog.dismiss();
				}
				// position indexes data directly, which holds because the adapter was just filled
				// from the same list.
				carInf = data.get(position);
				mileage_car_tv.setText(carInf.getCode());
			}
		});
		if (isAlive()) {
			carDialog.show();
		}
	}

	/**
	 * 提交里程表读数（公里）
	 */
	private void submit() {
		if (carInf == null) {
			toast(R.string.mileage_decl_car_empty);
			return;
		}
		String reading = mileage_meter_et.getText().toString().trim();
		if (TextUtils.isEmpty(reading)) {
			toast(R.string.mileage_decl_reading_empty);
			return;
		}
		// Text that is not a number, such as "12a", gets the same message as an empty reading;
		// "12345.6" parses to 12345.6 and is sent as that value.
		double meterMileage;
		try {
			meterMileage = Double.parseDouble(reading);
		} catch (NumberFormatException e) {
			toast(R.string.mileage_decl_reading_empty);
			return;
		}
		Driver driver = MyApplication.getInstance().getDriver();
		DriverMonthMatelParam param = new DriverMonthMatelParam();
		param.setDcDriverId(driver.getId());
		// Driver keeps country and city as text, so they are converted here; e.g. "12" becomes 12,
		// while "" or "1a" becomes null.
		param.setDcCountryId(toInteger(driver.getCountry()));
		param.setDcCityId(toInteger(driver.getCity()));
		param.setDcOfficeId(driver.getOfficeId());
		// 申报的车辆：车牌号和车辆id
		param.setDcDriverLicence(carInf.getCode());
		param.setDcDriverLicenceId(carInf.getId());
		param.setDcMeterMileage(meterMileage);
		param.setDcDriverPhone(driver.getPhoneNo());
		param.setDcCreateBy(driver.getUsername());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("param", Common.writeValueAsString(param));
		HttpUtils.getContentAsync(MyApplication.getInstance(), getUrl("app/driver/driver_month_matel.do"), map,
				new RequestListener(this) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						toast(R.string.mileage_decl_success);
						// The result is read only by a screen that started this one for a result;
						// otherwise the platform ignores it.
						Intent intent = new Intent();
						intent.putExtra("isClaimMileage", false);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
	}

	/**
	 * Returns null instead of throwing for empty or non-digit text; a digit string beyond
	 * Integer's range, such as "99999999999", passes the check and Integer.valueOf then throws
	 * NumberFormatException.
	 */
	private Integer toInteger(String value) {
		if (TextUtils.isEmpty(value) || !TextUtils.isDigitsOnly(value)) {
			return null;
		}
		return Integer.valueOf(value);
	}
}
