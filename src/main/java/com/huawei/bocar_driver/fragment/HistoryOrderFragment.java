/*
 * Shows the driver's finished dispatch orders by combining the server's finished-order list with
 * offline orders whose status is F. initViews starts the first fetch, and a receiver on the
 * application context refetches on the current-refresh broadcast. onSuccess first reads the reply
 * as a page; if that throws, it reads a plain list and keeps only orders that started before
 * today. When the fragment is shown again without connectivity, onHiddenChanged shows offline
 * finished orders ahead of mData.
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
import com.huawei.bocar_driver.param.OrderAllotParam;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.parser.Page;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HistoryOrderFragment extends MyListFragment<OrderAllot> {

	private OfflineOrderForm mOfflineOrderDB;
	private LinearLayout emptyDataLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.huawei.bocar_driver.Refrush_current");
		// Registered on the application context and unregistered from it in onDestroy, so the
		// receiver is not bound to the activity.
		MyApplication.getInstance().registerReceiver(refushReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_history_order_layout, container, false);
		return view;
	}

	@Override
	protected void initViews() {

		super.initViews();

		// The offline table is opened before the fetch started below, so the reply handler finds
		// it set.
		mOfflineOrderDB = new OfflineOrderForm(getActivity());

		emptyDataLayout = (LinearLayout) findViewById(R.id.emptyDataLayout);

		AllotAdapter mAllotAdapter = new AllotAdapter("HistoryOrderFragment", getActivity(), false);

		String driver = MyApplication.getInstance().getDriver().getUsername();

		// The cache key is per driver username, with a HISTORY prefix.
		initListView(mAllotAdapter, OrderAllot[].class, "HISTORY_ALLOT_" + driver);
		listView.setDividerHeight(0);

		loadData();
	}

	private void loadData() {

		OrderAllotParam param = new OrderAllotParam();
		param.setDriverId(MyApplication.getInstance().getDriver().getId());
		// newTag is sent with a fixed value, and no status filter is set on this request.
		param.setNewTag("1001");

		HashMap<String, String> map = new HashMap<>();
		map.put("param", Common.writeValueAsString(param));

		super.load(MyApplication.getInstance().getUrl("app/driver/allot_finish_list.do"), map);
	}

	@Override
	public void onRefresh() {
		reload();
	}

	@Override
	public void onSuccess(String resp) {

		try {

			// A null page makes getTotalPages throw, which sends control to the list fallback in
			// the catch block.
			Page<OrderAllot> page = new JsonParser<OrderAllot>().parserPage(resp, clazz);

			pageCount = page.getTotalPages();
			totalCount = page.getTotalElements();
			pageIndex = page.getNumber();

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

			List<OrderAllot> tempOfflineData = mOfflineOrderDB.getAll();

			List<OrderAllot> finish = getFinishAllot(tempOfflineData);

			List<OrderAllot> list = new ArrayList<>();
			// Offline finished orders go ahead of the server rows only when this is not a
			// next-page load, so paging does not repeat them.
			if (!isNextPage && finish != null && finish.size() > 0) {
				list.addAll(finish);
			}

			if (netData.size() > 0) {
				list.addAll(netData);
			}

			mData.addAll(list);

			mAdapter.notifyDataSetChanged(mData);

			// All of mData, offline rows included, is written to the cache.
			saveToCache(mData);

			onRefreshComplete();
			onLoadMoreComplete();
			onDataChange();

		} catch (Exception e) {

			try {
				// The fallback reads the reply as a bare list instead of a page.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				// The fallback stores the full parsed list in mData, which is cleared before the
				// filtered orders are added.
				mData = new JsonParser<OrderAllot>().parserList(resp, clazz);
				// 服务器数据
				List<OrderAllot> netData = new JsonParser<OrderAllot>().parserList(resp, clazz);
				List<OrderAllot> tempData = new ArrayList<>();
				try {
					// Formatting and reparsing with a date-only pattern cuts both times to
					// midnight. An order that started at 23:00 yesterday is kept, while one that
					// started at 08:00 today equals today and is dropped.
					Date currTime = sdf.parse(sdf.format(new Date()));
					for (OrderAllot net : netData) {
						if (net.getStartDate() == null) {
							continue;
						}

						Date startDate = sdf.parse(sdf.format(net.getStartDate()));
						// Keeps the orders that started before today.
						if (startDate.before(currTime)) {
							tempData.add(net);
						}
					}

				} catch (ParseException e1) {
					e1.printStackTrace();
				}

				// In this path mData is cleared whatever the cache flag, and a reload also resets
				// the paging counters through clearPageInfo.
				if (cache) {
					cache = false;
				}
				mData.clear();
				if (reload) {
					reload = false;
					clearPageInfo();
				}
				mData.addAll(tempData);
				mAdapter.notifyDataSetChanged(mData);
				// Only the date-filtered orders are cached here, not the full parsed list.
				saveToCache(tempData);
				onRefreshComplete();
				onLoadMoreComplete();
				onDataChange();
			} catch (Exception e2) {
				// If even the list parse fails, the refresh, load-more and data-change callbacks
				// still run.
				e2.printStackTrace();
				onRefreshComplete();
				onLoadMoreComplete();
				onDataChange();
			}
		}
	}

	private void getDiffList(List<OrderAllot> netList, List<OrderAllot> tempNetData, List<OrderAllot> cacheList) {

		if (cacheList != null && netList != null && cacheList.size() > 0 && netList.size() > 0) {
			for (OrderAllot net : netList) {
				for (OrderAllot cache : cacheList) {
					if (net.getAllotNumber().equals(cache.getAllotNumber())) {
						tempNetData.remove(net);
					}
				}
			}
		}
	}

	/**
	 * Returns a new list of the status F orders in their original order; null or empty input gives
	 * an empty list.
	 */
	private List<OrderAllot> getFinishAllot(List<OrderAllot> allotList) {
		List<OrderAllot> initAllotList = new ArrayList<OrderAllot>();
		if (allotList != null && allotList.size() > 0) {
			for (OrderAllot allot : allotList) {
				if (allot.getStatus().equals("F")) {
					initAllotList.add(allot);
				}
			}
		}
		return initAllotList;
	}

	@Override
	public void onDestroy() {
		MyApplication.getInstance().unregisterReceiver(refushReceiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		if (mData != null && mData.size() > 0) {
			// The row position minus one selects the adapter item. The order is opened with 0 as
			// the last argument and then stored in MyApplication.tempData.
			OrderAllot data = mAdapter.getItem(position - 1);
			OrderDetailActivity.startActivity(getActivity(), data, "HistoryOrderFragment", 0);
			MyApplication.tempData = mAdapter.getItem(position - 1);
		}
	}

	@Override
	public void onDataChange() {
		super.onDataChange();

		if (mData != null && mData.size() > 0) {
			emptyDataLayout.setVisibility(View.GONE);
		} else {
			emptyDataLayout.setVisibility(View.VISIBLE);
		}
	}

	private BroadcastReceiver refushReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter holds only the current-refresh action, and each matching broadcast starts
			// a new server fetch.
			loadData();
		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Runs only when the fragment becomes visible with no connectivity; online, nothing
		// changes here.
		if (!hidden && !Util.isConnectivityAvailable(getActivity())) {
			List<OrderAllot> tempOfflineData = mOfflineOrderDB.getAll();
			List<OrderAllot> finish = getFinishAllot(tempOfflineData);

			if (finish != null && finish.size() > 0) {
				// The combined list, finished offline orders first and then mData, goes only to
				// the adapter, and mData itself is not modified. With no finished offline orders
				// the display stays as it was.
				if (mData.size() > 0) {
					finish.addAll(mData);
				}
				mAdapter.notifyDataSetChanged(finish);
			}
		}
	}
}
