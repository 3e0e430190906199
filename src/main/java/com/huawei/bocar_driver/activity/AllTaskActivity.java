/*
 * Lists the driver's orders for one category, either unfinished, in service or finished, fetched
 * from a server endpoint, and can also act as a picker that returns one unfinished order to its
 * caller. The category and picker flag come from the launching intent; onCreate maps them to a
 * title, an endpoint and a tag, then builds the adapter and the list. Data is requested on every
 * resume and on pull-to-refresh, a cache broadcast makes the adapter re-read its cache, and item
 * clicks either return the order, open its details or refuse cached orders.
 */
package com.huawei.bocar_driver.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.adapter.AllotAdapter;
import com.huawei.bocar_driver.entity.Category;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.param.OrderAllotParam;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.view.TitleView;

import java.util.HashMap;

public class AllTaskActivity extends MyListActivity<OrderAllot> {


    /**
     * Indexes 0, 1 and 2 are chosen in onCreate for the unfinished, in-service and finished
     * categories.
     */
    private String[] urlArray = {"app/driver/not_started_list.do",
            "app/driver/serviceing_list.do",
            "app/driver/allot_history_list.do"};
    private String URL;
    private AllotAdapter mAllotAdapter;
    private static final String CATEGORY = "category";
    private String category;
    private static final String IS_GET_UN_START_TASK = "isGetUnStartTask";
    private boolean isGetUnStartTask;
    private LinearLayout emptyDataLayout;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_task_layout);
        init();
        // The category extra picks the title, endpoint and tag together; a value that matches none
        // of the three leaves URL null and mtag empty.
        if (category.equals(Category.unFinish.getmDisplayData())) {
            titleTv.setText(R.string.str_order_state_nostart);
            URL = urlArray[0];
            mtag = "no_start";
        } else if (category.equals(Category.doing.getmDisplayData())) {
            titleTv.setText(R.string.str_order_state_service);
            URL = urlArray[1];
            mtag = "serviceing";
        } else if (category.equals(Category.finished.getmDisplayData())) {
            titleTv.setText(R.string.str_order_state_finish);
            URL = urlArray[2];
            mtag = "finish";
        }
        // Picker mode keeps the unfinished endpoint chosen above and only replaces the title.
        if (isGetUnStartTask) {
            titleTv.setText(R.string.str_select_next_task);
        }
        // The adapter is built after mtag is set because it receives the tag; the list key joins
        // the category and the driver's username, so each category and driver pair is kept apart.
        mAllotAdapter = new AllotAdapter(mtag,this, isGetUnStartTask);
        initListView(mAllotAdapter, OrderAllot[].class,category + MyApplication.getInstance().getDriver().getUsername());
        // This runs after the adapter exists, and onDestroy unregisters the receiver to balance
        // it.
        registerReceiver();
    }

    private void registerReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.bocar_driver.Refrush_cache");
        registerReceiver(refushReceiver,intentFilter);
    }

    private void init() {
        Intent intent = getIntent();
        category = intent.getStringExtra(CATEGORY);
        isGetUnStartTask = intent.getBooleanExtra(IS_GET_UN_START_TASK, false);
        TitleView titleView = (TitleView) findViewById(R.id.title);
        titleTv = (TextView) titleView.findViewById(R.id.mTV);
        ImageView backButton = (ImageView) titleView.findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyDataLayout = (LinearLayout) findViewById(R.id.emptyDataLayout);
    }
    private BroadcastReceiver refushReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter admits only this one; the adapter
            // then reloads its cached orders through setCache.
            if("com.huawei.bocar_driver.Refrush_cache".equals(intent.getAction())){
                if (mAllotAdapter != null){
                        mAllotAdapter.setCache();
                }
            }
        }
    };

    private void loadData(String url) {
        // The driver id is serialised by Common.writeValueAsString into a single "param" field,
        // and the relative path is turned into a full address by getUrl before query sends it.
        OrderAllotParam p = new OrderAllotParam();
        p.setDriverId(MyApplication.getInstance().getDriver().getId());
        HashMap<String, String> params = new HashMap<>();
        params.put("param", Common.writeValueAsString(p));
        String myUrl = MyApplication.getInstance().getUrl(url);
        query(myUrl, params);
    }

    /**
     * The tag is set in onCreate and passed both to the adapter and to the detail screen; it stays
     * empty if no category matched.
     */
    String mtag="";

    @Override
    public void onRefresh() {
        // Pull-to-refresh clears the page info before requesting, whereas onResume reloads without
        // clearing it.
        clearPageInfo();
       loadData(URL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the foreground, so the list is fetched again, for example
        // after the detail screen closes.
        loadData(URL);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Orders the adapter reports as cached cannot be opened, and a toast is shown instead; the
        // position is shifted down by one, so row 1 maps to item 0.
        if (mAllotAdapter.OrderIsbCache(mAdapter.getItem(position -1)) ){
            Common.showToast(getString(R.string.offline_order_nowork));
        }else {
            OrderAllot orderAllot = mAdapter.getItem(position - 1);
            // In picker mode the chosen order goes back to the caller under the "OrderAllot" extra
            // with RESULT_OK.
            if (isGetUnStartTask) {
                //返回带参数的页面
                Intent i = new Intent();
                i.putExtra("OrderAllot", orderAllot);
                setResult(RESULT_OK, i);
                finish();
            } else {
                // Opening the details requires non-empty data; the same order is stored in
                // MyApplication.tempData and the page tag is passed along.
                if (mData.size() > 0) {
                    MyApplication.tempData = orderAllot;
                    OrderDetailActivity.startActivity(this, mAdapter.getItem(position - 1), mtag, 0);

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refushReceiver);
        super.onDestroy();
    }

    public static void startActivity(Activity activity, String category) {
        Intent intent = new Intent(activity, AllTaskActivity.class);
        intent.putExtra(CATEGORY, category);
        activity.startActivity(intent);
    }

    /**
     * This always forces the unfinished category and picker flag, and the picked order comes back
     * through the caller's onActivityResult with requestCode.
     */
    public static void startActivityForGetUnStartTask(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AllTaskActivity.class);
        intent.putExtra(CATEGORY, Category.unFinish.getmDisplayData());
        intent.putExtra(IS_GET_UN_START_TASK, true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDataChange() {
        super.onDataChange();
        // After the base class handles the change, the empty-data layout is shown when mData is
        // null or empty and hidden otherwise.
        if(mData!=null && mData.size() > 0){
            emptyDataLayout.setVisibility(View.GONE);
        }else{
            emptyDataLayout.setVisibility(View.VISIBLE);
        }
    }
}
