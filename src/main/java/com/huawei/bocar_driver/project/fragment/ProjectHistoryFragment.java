/*
 * Shows the driver's historical project orders with the same paged flow as the current-order list.
 * It requests orderType "history" and caches under a history key that includes the driver name.
 * initViews shows the cached rows, then fetches page 1, and pulling down fetches page 1 again.
 * onDataChange switches the empty-state layout on or off after each successful response.
 */
package com.huawei.bocar_driver.project.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.project.adapter.ProjectOrderAdapter;
import com.huawei.bocar_driver.project.param.ProjectOrder;
import com.huawei.bocar_driver.project.param.ProjectOrderSendParam;
import com.huawei.bocar_driver.util.UrlUtil;

/**
 * @ClassName: ProjectHistoryFragment
 * @Description: 项目历史订单
 */
public class ProjectHistoryFragment extends MyProjectListFragment<ProjectOrder>{

	private LinearLayout emptyDataLayout;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_project_history,null);
		return view;
	}

	@Override
	public void onRefresh() {
		reload();
	}

	@Override
	protected void initViews() {
		super.initViews();
		ProjectOrderAdapter adapter = new ProjectOrderAdapter(getActivity());
		String driverName = MyApplication.getInstance().getProjectDriver().getDriverName();
		// The history prefix keeps this cache apart from the current-order list of the same
		// driver.
		initListView(adapter, ProjectOrder[].class, "PROJECT_HISTORY_ALLOT_" + driverName);
		emptyDataLayout = (LinearLayout)findViewById(R.id.emptyDataLayout);
		listView.setSelector(R.color.transparent);
		loadData();
	}

	private void loadData() {
		ProjectOrderSendParam params = new ProjectOrderSendParam();
		params.setCurrentPage("1");
		params.setDriverId(MyApplication.getInstance().getProjectDriver().getDriverId());
		// Only the order type differs from the current-order request; the URL, page size and first
		// page are the same.
		params.setOrderType("history");
		params.setPageSize("10");
		super.load(UrlUtil.PROJECT_URL + "driver/findOrder", params);
	}

	@Override
	public void onSuccess(String s) {
		super.onSuccess(s);
	}

	@Override
	public void onDataChange() {
		super.onDataChange();
		// Runs only from onSuccess, so the empty layout reflects the latest server page, not the
		// cached rows shown at start-up.
		if (mData != null && mData.size() > 0) {
			emptyDataLayout.setVisibility(View.GONE);
		}else {
			emptyDataLayout.setVisibility(View.VISIBLE);
		}
	}

}
