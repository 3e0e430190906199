/*
 * Shows the driver's current dispatch orders by merging the server's list with the locally stored
 * offline orders, then dropping any order with status F. onResume either fetches from the server
 * or, without connectivity, re-merges the list already held with the offline table. Both paths go
 * through getDiffList and then getStartAllot. A receiver registered in onCreate and removed in
 * onDestroy lets other components force a refetch or reset the adapter's cache. After each
 * successful load the merged list is cached and shown, and each order is passed to
 * OrderAlarmManager.
 */
package com.huawei.bocar_driver.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.P.DB.form.OfflineOrderForm;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.activity.OrderDetailActivity;
import com.huawei.bocar_driver.adapter.AllotAdapter;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.manager.OrderAlarmManager;
import com.huawei.bocar_driver.param.OrderAllotParam;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.parser.Page;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CurrentOrderFragment extends MyListFragment<OrderAllot> {

	static final String TAG = "CurrrentOrderFragment";
	private AllotAdapter mAllotAdapter;
	private OfflineOrderForm mOfflineOrderDB;
	/**
	 * newOrders and RunningOrders are refilled by onDataChange. Each matching order clears its
	 * list first, so after a pass each list holds at most one order: the last one in mData with
	 * status N or S respectively.
	 */
	private List<OrderAllot> newOrders = new ArrayList<>();
	private List<OrderAllot> RunningOrders = new ArrayList<>();
	private LinearLayout emptyDataLayout;

	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction("com.huawei.bocar_driver.Refrush_current");
	    intentFilter.addAction("com.huawei.bocar_driver.Refrush_cache");
	    // Registered on the host activity here and unregistered from that same activity in
	    // onDestroy, so the two calls must stay paired on one context.
	    getActivity().registerReceiver(refushReceiver, intentFilter);
	    
	    mOfflineOrderDB = new OfflineOrderForm(getActivity());
    }
	
	@Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.fragment_current_order_layout, container, false);
	    
	    return view;
    }
	
	@Override
	protected void initViews() {
		super.initViews();
		mAllotAdapter = new AllotAdapter("CurrentOrderFragment", getActivity(), false);
		String driver = MyApplication.getInstance().getDriver().getUsername();
		// The cache key carries the driver's username, so each driver on the device gets a
		// separate cached list.
		initListView(mAllotAdapter, OrderAllot[].class, "CURRENT_ALLOT_" + driver);
		listView.setDividerHeight(0);
		emptyDataLayout = (LinearLayout) findViewById(R.id.emptyDataLayout);
	}
	
	private void loadData() {

		OrderAllotParam param = new OrderAllotParam();
		param.setDriverId(MyApplication.getInstance().getDriver().getId());
		// The status filter is sent as one quoted, comma-separated string inside the serialized
		// param, not as a list.
		param.setStatus("'N','S','K'");

		HashMap<String, String> map = new HashMap<>();
		// The whole param object is serialized to JSON and sent under the single key param.
		map.put("param", Common.writeValueAsString(param));

		super.load(MyApplication.getInstance().getUrl("app/driver/new/allot_list.do"), map);
	}
	
	@Override
	public void onRefresh() {
		reload();
	}

	@Override
	public void onSuccess(String resp) {

		Page<OrderAllot> page = new JsonParser<OrderAllot>().parserPage(resp, clazz);
		// An unreadable reply returns here before the refresh, load-more and data-change callbacks
		// run, and mData is left untouched.
		if (page == null) {
			return;
		}

		pageCount = page.getTotalPages();
		totalCount = page.getTotalElements();
		pageIndex = page.getNumber();

		// Cached rows are dropped on the first server reply. Unless this reply is a next page,
		// mData is cleared too, so a refresh replaces the list while paging appends to it.
		if (cache) {
			cache = false;
			mData.clear();
		}

		if (!isNextPage) {
			isNextPage = false;
			mData.clear();
		}

		// 服务器数据
		List<OrderAllot> netData = page.getContent();
		
		// 初始化第二份数据
		List<OrderAllot> tempNetData = new ArrayList<>();
		// A separate copy is needed because getDiffList removes matching orders from it while it
		// iterates over netData.
		tempNetData.addAll(netData);
		
		List<OrderAllot> tempOfflineData = mOfflineOrderDB.getAll();
		// 取得差集
		List<OrderAllot> diffData = getDiffList(netData, tempNetData, tempOfflineData);
		// Orders with status F are removed after the merge, so a finished order from the offline
		// table never reaches the list.
		diffData = getStartAllot(diffData);
		
		mData.addAll(diffData);

		mAdapter.notifyDataSetChanged(mData);
		// All of mData is cached, including rows appended from earlier pages.
		saveToCache(mData);
		
		onRefreshComplete();
		onLoadMoreComplete();
		onDataChange();
		
		// Every displayed order is handed to OrderAlarmManager again on every successful load.
		if (mData != null && mData.size() > 0) {
			for (OrderAllot allot : mData) {
				OrderAlarmManager.getInstance().addOrderAlarm(allot);
			}
		}
	}

	// 获取差集
	private List<OrderAllot> getDiffList(List<OrderAllot> netList, List<OrderAllot> tempNetData,
	                                     List<OrderAllot> cacheList) {

		// Merges offline and server orders by allot number: offline entries come first, then the
		// server orders whose number is absent offline. For example, net [A1, A2] and offline
		// [A2'] sharing A2's number give [A2', A1]. tempNetData must start as a copy of netList,
		// because it is trimmed in place. If either list is empty, nothing is removed.
		List<OrderAllot> resultList = new ArrayList<OrderAllot>();

		if (cacheList != null && netList != null && cacheList.size() > 0 && netList.size() > 0) {
			for (OrderAllot net : netList) {
				for (OrderAllot cache : cacheList) {
					if (net.getAllotNumber().equals(cache.getAllotNumber())) {
						// tempNetData holds the same references as netList, so remove(Object)
						// finds the matching order by equals even if OrderAllot keeps identity
						// equality.
						tempNetData.remove(net);
					}
				}
			}
		}

		if (cacheList != null && cacheList.size() > 0) {
			resultList.addAll(cacheList);
		}

		if (tempNetData != null && tempNetData.size() > 0) {
			resultList.addAll(tempNetData);
		}

		return resultList;
	}

	// 去掉状态为F的派车单
	private List<OrderAllot> getStartAllot(List<OrderAllot> allotList) {
		// Returns a new list of the non-F orders in their original order; null or empty input
		// gives an empty list.
		List<OrderAllot> initAllotList = new ArrayList<OrderAllot>();
		if (allotList != null && allotList.size() > 0) {
			for (OrderAllot allot : allotList) {
				if (!allot.getStatus().equals("F")) {
					initAllotList.add(allot);
				}
			}
		}
		return initAllotList;
	}

	@Override
	public void onResume() {
		super.onResume();

		// 如果网络连接不可用
		if (!Util.isConnectivityAvailable(getActivity())) {

			// 离线表
			List<OrderAllot> offlineList = mOfflineOrderDB.getAll();
			// 初始化第二份数据
			List<OrderAllot> tempNetData = new ArrayList<>();
			// Offline, mData stands in for the server list, so the offline table's version wins
			// for any order sharing an allot number.
			tempNetData.addAll(mData);
			// 取得差集
			List<OrderAllot> diffData = getDiffList(mData, tempNetData, offlineList);
			diffData = getStartAllot(diffData);

			// The merge replaces mData, which held those orders already.
			mData.clear();
			mData.addAll(diffData);
			mAdapter.notifyDataSetChanged(diffData);
		} else {
			// Online, every resume starts a fresh server fetch, whose reply onSuccess merges.
			loadData();
		}
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(refushReceiver);

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		if (mData.size() > 0) {
			// The row position is shifted down by one for the adapter lookup, so position 1 opens
			// adapter item 0. The size check only skips clicks on an empty list.
			OrderAllot item = mAdapter.getItem(position - 1);
			// The chosen order is also kept in the static MyApplication.tempData.
			MyApplication.tempData = item;
			OrderDetailActivity.startActivity(getActivity(), item, "CurrentOrderFragment",
			    isStart());
		}
	}

	/**
	 * Returns 1 if any adapter order has a status other than N, otherwise 0. For example, statuses
	 * [N, S] give 1, while [N, N] or an empty list give 0.
	 */
	private int isStart() {
		List<OrderAllot> list = mAllotAdapter.getData();
		if (list != null && list.size() > 0) {
			for (OrderAllot orderAllot : list) {
				if (!"N".equals(orderAllot.getStatus())) {
					return 1;
				}
			}
		}

		return 0;
	}

	private BroadcastReceiver refushReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The current-refresh action refetches from the server. The cache action only calls
			// setCache on the adapter and leaves mData alone.
			if ("com.huawei.bocar_driver.Refrush_current".equals(action)) {
				loadData();
			} else if ("com.huawei.bocar_driver.Refrush_cache".equals(action)) {
				if (mAllotAdapter != null) {
					mAllotAdapter.setCache();
				}
			}
		}
	};

	@Override
	public void onDataChange() {
		super.onDataChange();

		// The empty-data placeholder is hidden when mData has rows and shown when it is null or
		// empty.
		if (mData != null && mData.size() > 0) {
			emptyDataLayout.setVisibility(View.GONE);

			for (OrderAllot orderAllot : mData) {
				if (orderAllot.getStatus().equals("N")) {
					newOrders.clear();
					newOrders.add(orderAllot);
				}
				if (orderAllot.getStatus().equals("S")) {
					RunningOrders.clear();
					RunningOrders.add(orderAllot);
				}
			}
		} else {
			emptyDataLayout.setVisibility(View.VISIBLE);
		}
	}
}
