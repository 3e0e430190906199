/*
 * Loads paged JSON results into a pull-to-refresh swipe list and keeps the current list in
 * preferences. A subclass first calls initListView with its adapter, element array class and cache
 * key. That call wires up the list and shows the cached list straight away. The subclass then
 * calls query with a URL and parameters. Each response arrives in onSuccess, which parses a Page,
 * updates the page counters, and either replaces mData or appends to it, depending on whether
 * nextPage sent the request. reload and nextPage reuse the URL and parameters stored by query, so
 * query must run before them.
 */
package com.huawei.bocar_driver.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.huawei.bocar_driver.PreferencesWrapper;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.adapter.MyListAdapter;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.parser.Page;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.view.PullDownListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class MyListActivity<T> extends MyActivity implements
		PullDownListView.OnRefreshListioner, AdapterView.OnItemClickListener {
	protected ProgressBar titleProgressBar;
	/**
	 * Request parameters shared by query, reload and nextPage. Entries stay until clearPageInfo,
	 * so a "page" entry left by nextPage is still sent by a later query unless params supplies its
	 * own.
	 */
	protected HashMap<String, String> mParams = new HashMap<String, String>();
	protected List<T> mData = new ArrayList<T>();
	protected PullDownListView mPullDownView;
	protected SwipeListView listView;
	protected Class<T[]> clazz;
	protected MyListAdapter<T> mAdapter;
	/**
	 * True while mData holds the list read from preferences; the next successful response clears
	 * it and replaces the cached list.
	 */
	protected boolean cache;
	/**
	 * Set by reload() and cleared by the next successful response.
	 */
	protected boolean reload;
	private int pageCount;
	private int totalCount;
	private int pageIndex;
	protected String cacheName;
	/**
	 * Set after each request is sent and true only for nextPage, so onSuccess appends to mData
	 * instead of replacing it.
	 */
	private boolean isNextPage;
	private String mUrl;
	protected ImageView deleteImage;

	/**
	 * The content view holding R.id.pull_list must already be set. The method ends with
	 * showCacheData, so the cached list is shown before any request is made.
	 */
	protected void initListView(MyListAdapter<T> mAdapter, Class<T[]> clazz,
			String cacheName) {
		this.mAdapter = mAdapter;
		this.clazz = clazz;
		this.cacheName = cacheName;
		mPullDownView = (PullDownListView) findViewById(R.id.pull_list);
		mPullDownView.setRefreshListioner(this);
		mPullDownView.setEmptyHeaderView((LinearLayout) LayoutInflater.from(
				this).inflate(R.layout.empty_data, null));
		listView = mPullDownView.mListView;
		listView.setOnItemClickListener(this);
		listView.setAdapter(this.mAdapter);
		listView.setSwipeListViewListener(new MyBaseSwipeListViewListener());
		mAdapter.setSwipeListView(listView);
		showCacheData();
	}

	protected void disablePull() {
		mPullDownView.setPullable(false);
	}

	protected void clearPageInfo() {
		pageIndex = 0;
		totalCount = 0;
		pageCount = 0;
		mParams.clear();
		mUrl = null;
		mData.clear();
	}

	protected void onRefreshComplete() {
		mPullDownView.onRefreshComplete();
	}

	protected void onLoadMoreComplete() {
		mPullDownView.onLoadMoreComplete();
		mPullDownView.setMore(hasMore());
	}

	/**
	 * pageIndex is zero-based. With pageCount 3, page 1 gives 2 < 3, so more pages exist; page 2
	 * gives 3 < 3, which is false.
	 */
	protected boolean hasMore() {
		return pageIndex + 1 < pageCount;
	}

	protected void putParam(String key, String value) {
		mParams.put(key, value);
	}

	/**
	 * Merges params into mParams, forces a page size of 10 and stores the URL for reload and
	 * nextPage. The response comes back to this activity's onSuccess, onError or onException.
	 */
	protected void query(String url, HashMap<String, String> params) {
		mParams.putAll(params);
		mParams.put("size", "10");
		mUrl = url;
		HttpUtils.getContentAsync(getApplication(), url, mParams, this);
		isNextPage = false;
	}

	/**
	 * Asks for page 0 again with the stored URL and parameters; because isNextPage is false,
	 * onSuccess then replaces mData.
	 */
	protected void reload() {
		reload = true;
		mParams.put("page", "0");
		HttpUtils.getContentAsync(getApplication(), mUrl, mParams, this);
		isNextPage = false;
	}

	/**
	 * 下一页
	 * 
	 */
	protected void nextPage() {
		// The index is not advanced here. A successful response sets pageIndex from the page
		// number, so a failed request can be retried for the same page.
		putParam("page", String.valueOf(pageIndex + 1));
		HttpUtils.getContentAsync(getApplication(), mUrl, mParams, this);
		isNextPage = true;
	}

	@Override
	public void onLoadMore() {
		nextPage();
	}

	@Override
	public void onPrepare() {
		if (titleProgressBar != null) {
			titleProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onComplete() {
		if (titleProgressBar != null) {
			titleProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onException(Exception ex) {
		super.onException(ex);
		// Both spinners are stopped because the failed request may have been a refresh or a
		// load-more. onLoadMoreComplete also sets the more flag again from the unchanged counters.
		onLoadMoreComplete();
		onRefreshComplete();
		if (titleProgressBar != null) {
			titleProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onError(String error) {
		super.onError(error);
		onLoadMoreComplete();
		onRefreshComplete();
		if (titleProgressBar != null) {
			titleProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (titleProgressBar != null) {
			titleProgressBar.setVisibility(View.GONE);
		}
		// Saving here keeps the cache in step with rows removed by swipe dismissal since the last
		// response.
		saveToCache(mData);
	}

	@Override
	public void onSuccess(String response) {
		Page page = new JsonParser<T>().parserPage(response, clazz);
		// An unparsable response leaves the list and paging state unchanged, and stops the
		// spinners.
		if (page == null) {
			onRefreshComplete();
			onLoadMoreComplete();
			return;
		}
		// Example: with totalPages 5 and number 1, pageIndex becomes 1 and hasMore returns true.
		pageCount = page.getTotalPages();
		totalCount = page.getTotalElements();
		pageIndex = page.getNumber();
		if (cache) {
			cache = false;
			mData.clear();
		}
		if (reload) {
			reload = false;
			// The page counters were just read above, and mParams and mUrl are kept so a later
			// nextPage or reload can reuse them.
		}
		if (!isNextPage) {
			isNextPage = false;
			mData.clear();
		}
		// On a next page of size 10, page 2 adds items 20 to 29 after the 20 already held.
		mData.addAll(page.getContent());
		mAdapter.notifyDataSetChanged(mData);
		saveToCache(mData);
		onRefreshComplete();
		onLoadMoreComplete();
		onDataChange();
	}

	/**
	 * Serialises the list as JSON under cacheName; showCacheData reads it back using clazz.
	 */
	protected void saveToCache(List<T> data) {
		PreferencesWrapper.getInstance().setPreferenceStringValue(cacheName,
				Common.writeValueAsString(data));
	}

	/**
	 * A missing or unparsable cache entry gives an empty list. Setting cache makes the first
	 * server response replace this list rather than append to it.
	 */
	public void showCacheData() {
		List<T> data = null;
		String value = PreferencesWrapper.getInstance()
				.getPreferenceStringValue(cacheName);
		if (value != null) {
			data = new JsonParser<T>().parserListWithoutResult(value, clazz);
		}
		if (data == null) {
			data = new ArrayList<T>();
		}
		cache = true;
		mData.clear();
		mData.addAll(data);
		showData();
		onDataChange();
	}

	public void showData() {
		mAdapter.notifyDataSetChanged(mData);
	}

	public void refrushLanguage() {
		if (mPullDownView != null) {
			mPullDownView.refrushLanguage();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Hook called after the list contents change; empty here so subclasses can override it.
	 */
	public void onDataChange() {

	}

	/**
	 * Passes swipe list events back to the activity. A tap on an item's front view reaches
	 * onItemClick with a null parent and view, so overrides must rely only on the position.
	 */
	class MyBaseSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			onItemClick(null, null, position, 0);
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// Positions arrive in descending order, so each removal leaves the indices still to be
			// removed unchanged; [5, 2] removes index 5 first, then index 2.
			for (int position : reverseSortedPositions) {
				mData.remove(position);
			}
			mAdapter.notifyDataSetChanged(mData);
			onDataChange();
		}

	}
}
