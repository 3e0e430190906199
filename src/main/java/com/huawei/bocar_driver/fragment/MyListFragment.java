/*
 * Shows a pageable list kept in mData: rows saved under cacheName are shown first, then pages
 * fetched through HttpUtils replace or extend them. initListView must run before any reply
 * arrives, because it wires the adapter and pull-down view, stores the array class used to parse
 * replies, and then shows the cached rows. load sends the first request, while pull-to-load-more
 * calls nextPage and reload asks for page 0 again, all reusing mUrl and mParams. Replies reach
 * onSuccess, onError or onException, which set the page counters, clear or append rows, save the
 * list and stop the pull-down spinners.
 */
package com.huawei.bocar_driver.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.PreferencesWrapper;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.adapter.MyListAdapter;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.parser.Page;
import com.huawei.bocar_driver.util.CacheDataUtil;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.view.PullDownListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 集成列表下拉加载更多功能
 */
public abstract class MyListFragment<T> extends MyTitleLoadingFragment implements
        PullDownListView.OnRefreshListioner, AdapterView.OnItemClickListener {
    protected PullDownListView mPullDownView;
    protected MyListAdapter<T> mAdapter;
    protected HashMap<String, String> mParams = new HashMap<String, String>();
    /**
     * Total number of pages reported by the last successful reply; it is 0 until a reply arrives.
     */
    public int pageCount;
    /**
     * Zero-based index of the last page requested or received; nextPage raises it before sending,
     * and a failed next-page request lowers it again.
     */
    protected int pageIndex;
    protected int totalCount;
    /**
     * Marks the request in flight as a load-more, so onSuccess appends instead of replacing and
     * the error paths know to undo the page increment.
     */
    protected boolean isNextPage;
    private String mUrl;
    protected Class<T[]> clazz;
    protected boolean reload;
    protected SwipeListView listView;
    protected ImageView deleteImage;

    /**
     * The rows the adapter shows; onSuccess, the swipe dismiss handler and showCacheData all
     * change this same list.
     */
    protected List<T> mData = new ArrayList<T>();
    protected String cacheName;
    /**
     * Set by showCacheData so that the first network reply throws away the cached rows instead of
     * appending to them.
     */
    protected boolean cache;

    protected void initListView(MyListAdapter<T> adapter, Class<T[]> clazz, String cacheName) {
        mAdapter = adapter;
        this.clazz = clazz;
        this.cacheName = cacheName;
        mPullDownView = (PullDownListView) findViewById(R.id.pull_list);
        mPullDownView.setRefreshListioner(this);
        listView = mPullDownView.mListView;
        listView.setOnItemClickListener(this);
        listView.setAdapter(mAdapter);
        // The swipe listener removes dismissed rows from mData, and the adapter needs the same
        // list view for its swipe handling.
        listView.setSwipeListViewListener(new MyBaseSwipeListViewListener());
        adapter.setSwipeListView(listView);
        // Cached rows are shown at once, so the list is filled before any request has answered.
        showCacheData();
    }

    class MyBaseSwipeListViewListener extends BaseSwipeListViewListener {

        @Override
        public void onClickFrontView(int position) {
            onItemClick(null, null, position, 0);
        }

        @Override
        public void onDismiss(int[] reverseSortedPositions) {
            // Positions arrive in descending order, so removing the last one first keeps the lower
            // indices valid; the -1 turns a list position into an mData index, e.g. positions
            // {3,1} remove mData[2] and then mData[0].
            for (int position : reverseSortedPositions) {
                mData.remove(position - 1);
            }
            mAdapter.notifyDataSetChanged(mData);
            // The shortened list is written back under cacheName, so a later showCacheData does
            // not bring the dismissed rows back.
            new CacheDataUtil<T>().save(cacheName, mData);
            onDataChange();
        }
    }

    protected void disablePull() {
        mPullDownView.setPullable(false);
    }

    public void clearPageInfo() {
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
     * pageIndex is zero-based, so with pageCount 3 an index of 1 gives 2 < 3 (more to load) and an
     * index of 2 gives false.
     */
    protected boolean hasMore() {
        return pageIndex + 1 < pageCount;
    }

    protected void putParam(String key, String value) {
        mParams.put(key, value);
    }

    protected void load(String url, HashMap<String, String> map) {
        mParams.putAll(map);
        // Every request asks for pages of 10 rows, overriding any "size" passed in map.
        mParams.put("size", "10");
        mUrl = url;
        HttpUtils.getContentAsync(MyApplication.getInstance(), url, mParams, this);
        isNextPage = false;
    }

    /**
     * Only the "page" parameter is reset to 0; pageIndex is corrected when onSuccess reads the
     * page number from the reply.
     */
    protected void reload() {
        reload = true;
        mParams.put("page", "0");
        HttpUtils.getContentAsync(MyApplication.getInstance(), mUrl, mParams, this);
        isNextPage = false;
    }

    protected void nextPage() {
        // The index is raised before the request, so on failure onError and onException must lower
        // it again.
        pageIndex++;
        putParam("page", pageIndex + "");
        HttpUtils.getContentAsync(MyApplication.getInstance(), mUrl, mParams, this);
        isNextPage = true;
    }

    @Override
    public void onLoadMore() {
        nextPage();
    }

    @Override
    public void onException(Exception e) {
        // Only a failed load-more is undone; a failed first load or reload leaves the list and
        // counters as they were.
        super.onException(e);
        if (isNextPage) {
            isNextPage = false;
            pageIndex--;
        }
        onLoadMoreComplete();
        onRefreshComplete();
    }

    @Override
    public void onError(String error) {
        super.onError(error);
        if (isNextPage) {
            isNextPage = false;
            pageIndex--;
        }
        onLoadMoreComplete();
        onRefreshComplete();
    }

    /**
     * A null page leaves the list as it was and stops the spinners.
     */
    @Override
    public void onSuccess(String s) {
        JsonParser<T> jp = new JsonParser<T>();
        // The reply is parsed with the array class given to initListView, so a reply arriving
        // before initListView cannot be parsed.
        Page<T> page = jp.parserPage(s, clazz);
        if (page == null) {
            onRefreshComplete();
            onLoadMoreComplete();
            return;
        }
        pageCount = page.getTotalPages();
        totalCount = page.getTotalElements();
        // The server's page number replaces the local index, which keeps hasMore in step with what
        // was actually returned.
        pageIndex = page.getNumber();
        // Each of the following checks clears mData; rows are appended to the current list only
        // for a load-more reply with a page number above 0, arriving after the cached rows have
        // been replaced and with no reload pending.
        if (cache) {
            cache = false;
            mData.clear();
        }

        if (!isNextPage) {
            isNextPage = false;
            mData.clear();
        }

        if (reload) {
            reload = false;
            mData.clear();
        }

        if (pageIndex == 0) {
            mData.clear();
        }
        // For example, with 10 rows shown and page 1 arriving after nextPage with 10 more, mData
        // grows to 20.
        mData.addAll(page.getContent());
        mAdapter.notifyDataSetChanged(mData);

        saveToCache(mData);
        onRefreshComplete();
        onLoadMoreComplete();
        onDataChange();
    }

    protected void saveToCache(List<T> data) {
        // The whole list is stored as one JSON string under cacheName, which showCacheData reads
        // back.
        PreferencesWrapper.getInstance().setPreferenceStringValue(cacheName, Common.writeValueAsString(data));
    }

    public void showCacheData() {
        List<T> data = null;
        String cache = PreferencesWrapper.getInstance().getPreferenceStringValue(cacheName);
        if (cache != null) {
            JsonParser<T> jp = new JsonParser<T>();
            // A missing preference leaves data null, and so does a string that fails to parse, if
            // the parser returns null on failure.
            data = jp.parserListWithoutResult(cache, clazz);
        }
        if (data == null) {
            data = new ArrayList<T>();
        }
        // Flags the shown rows as cached, so the next onSuccess clears them before adding fresh
        // data.
        this.cache = true;
        mData.clear();
        mData.addAll(data);
        showData();
    }

    public void showData() {
        mAdapter.notifyDataSetChanged(mData);
    }

    /**
     * Empty hook, called after a successful load and after a swipe dismiss, for subclasses that
     * react to changes in mData.
     */
    public void onDataChange() {
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
