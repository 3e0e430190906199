/*
 * Base for pull-to-refresh order lists that page through a project server endpoint and keep the
 * loaded rows in local preferences. A subclass first calls initListView, which binds the adapter
 * and shows the rows cached under cacheName right away. It then calls load with a URL and request
 * parameters; reload and nextPage reuse that stored URL and parameters and change only the
 * requested page. Each response arrives in onSuccess, onError or onException, which replace or
 * append rows, rewrite the cache, stop both pull indicators and, on success, call the onDataChange
 * hook.
 */
package com.huawei.bocar_driver.project.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.huawei.bocar_driver.PreferencesWrapper;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.adapter.MyListAdapter;
import com.huawei.bocar_driver.fragment.MyTitleLoadingFragment;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.project.param.ProjectOrderSendParam;
import com.huawei.bocar_driver.project.param.ProjectPage;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.view.PullDownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目订单列表页面的父类
 */
public abstract class MyProjectListFragment<T> extends MyTitleLoadingFragment implements PullDownListView.OnRefreshListioner,
		AdapterView.OnItemClickListener {
	protected ImageView deleteImage;
	public int pageCount;
	protected int pageIndex;
	protected int totalCount;
	protected List<T> mData;
	protected MyListAdapter<T> mAdapter;
	/**
	 * Array type handed to the JSON parser so it knows the element type T when reading both server
	 * responses and the cached list.
	 */
	protected Class<T[]> clazz;
	protected PullDownListView mPullDownView;
	protected SwipeListView listView;
	protected ProjectOrderSendParam mParams;
	/**
	 * True only while a next-page request is pending; onSuccess reads it to decide between
	 * appending and replacing.
	 */
	protected boolean isNextPage;
	/**
	 * Set by showCacheData so that the first server response discards the cached rows instead of
	 * appending to them.
	 */
	protected boolean cache;
	private String mUrl;
	protected String cacheName;
	protected boolean reload;

	public MyProjectListFragment() {
		mParams = new ProjectOrderSendParam();
		mData = new ArrayList<T>();
	}

	/**
	 * 初始化下拉列表并显示缓存的数据
	 */
	protected void initListView(MyListAdapter<T> adapter, Class<T[]> clazz, String cacheName) {
		mAdapter = adapter;
		this.clazz = clazz;
		this.cacheName = cacheName;
		mPullDownView = (PullDownListView) findViewById(R.id.pull_list);
		mPullDownView.setRefreshListioner(this);
		listView = mPullDownView.mListView;
		listView.setAdapter(mAdapter);
		mAdapter.setSwipeListView(listView);
		// Must come after mAdapter, clazz and cacheName are assigned, because showCacheData reads
		// the cache key, parses with clazz and redraws through mAdapter.
		showCacheData();
	}

	protected void disablePull() {
		mPullDownView.setPullable(false);
	}

	protected void onRefreshComplete() {
		mPullDownView.onRefreshComplete();
	}

	protected void onLoadMoreComplete() {
		mPullDownView.onLoadMoreComplete();
		// Enables or hides load-more from the page counters that onSuccess sets.
		mPullDownView.setMore(hasMore());
	}

	protected boolean hasMore() {
		// Example: page 2 of 3 gives true and page 3 of 3 gives false; both counters are 0 before
		// any response, so the result is false.
		return pageIndex < pageCount;
	}

	protected void load(String url, ProjectOrderSendParam params) {
		this.mParams = params;
		mUrl = url;
		HttpUtils.getProjectContentAsync(getActivity(), mUrl, Common.writeValueAsString(mParams), this);
		isNextPage = false;
	}

	/**
	 * Valid only after load has stored mUrl; it fetches page 1 again with the last parameters, so
	 * the response replaces the list.
	 */
	protected void reload() {
		reload = true;
		mParams.setCurrentPage("1");
		HttpUtils.getProjectContentAsync(getActivity(), mUrl, Common.writeValueAsString(mParams), this);
		isNextPage = false;
	}

	protected void nextPage() {
		// Example: after page 2 has loaded, this asks for page 3; mParams is changed in place, so
		// a later reload sets it back to 1.
		mParams.setCurrentPage(String.valueOf(pageIndex + 1));
		HttpUtils.getProjectContentAsync(getActivity(), mUrl, Common.writeValueAsString(mParams), this);
		isNextPage = true;
	}

	@Override
	public void onLoadMore() {
		nextPage();
	}

	@Override
	public void onException(Exception e) {
		super.onException(e);
		// Both indicators are stopped because the failed request may have come from either a pull
		// or a load-more.
		onLoadMoreComplete();
		onRefreshComplete();
	}

	@Override
	public void onError(String err) {
		super.onError(err);
		onLoadMoreComplete();
		onRefreshComplete();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String s) {
		JsonParser<T> parser = new JsonParser<T>();

		ProjectPage projectPage = parser.parserProjectPage(s,clazz);
		// A response that cannot be parsed leaves mData and the page counters unchanged and only
		// ends the spinners.
		if (projectPage == null){
			onRefreshComplete();
			onLoadMoreComplete();
			return;
		}
		//init page data
		pageCount = projectPage.getTotalPages();
		totalCount = projectPage.getCurrentPage();
		pageIndex  = projectPage.getCurrentPage();
		
		if (cache) {
			cache = false;
			mData.clear();
		}
		// A first-page result replaces the list; only a next-page result goes on to append.
		if (!isNextPage) {
			isNextPage = false;
			mData.clear();
		}
		mData.addAll(projectPage.getContent());
		mAdapter.notifyDataSetChanged(mData);
		// The whole accumulated list is cached, not just this page, so the next showCacheData
		// restores every page loaded so far.
		saveToCache(mData);
		onRefreshComplete();
		onLoadMoreComplete();
		onDataChange();
	}

	protected void saveToCache(List<T> data) {
		PreferencesWrapper.getInstance().setPreferenceStringValue(cacheName, Common.writeValueAsString(data));
	}

	/**
	 * 显示缓存的数据
	 */
	public void showCacheData() {
		String jsonBuffer = PreferencesWrapper.getInstance().getPreferenceStringValue(cacheName);
		List<T> newData = null;
		if (jsonBuffer != null) {
			JsonParser<T> parser = new JsonParser<T>();
			newData = parser.parserListWithoutResult(jsonBuffer, clazz);
		}
		// A missing or unparseable cache falls back to an empty list, so the adapter still
		// redraws.
		if (newData == null) {
			newData = new ArrayList<T>();
		}

		cache = true;
		mData.clear();
		mData.addAll(newData);
		showData();
	}

	public void showData() {
		mAdapter.notifyDataSetChanged(mData);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * 列表数据变化时调用的函数
	 */
	public void onDataChange() {

	}
}
