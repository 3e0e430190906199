/*
 * Shows the driver's orders stored in the local offline table as a swipeable list, and reloads it
 * when the refresh broadcast arrives or the user pulls to refresh. The offline form is created in
 * onAttach, the receiver is registered in onCreate on the application object, and initViews builds
 * the adapter and runs the first load. loadData is the one path that reads the table, feeds the
 * adapter and shows or hides the empty-data view, and after a short delay it ends the list's
 * refresh and load-more indicators.
 */
package com.huawei.bocar_driver.V.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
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
import com.huawei.bocar_driver.fragment.MyListFragment;

import java.util.ArrayList;
import java.util.List;

public class OfflineOrderFragment extends MyListFragment<OrderAllot> {
    private OfflineOrderForm mOfflineOrderDB;
    private LinearLayout emptyDataLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The form needs a Context, so it is built here from the attaching activity rather than
        // when the field is initialised.
        mOfflineOrderDB = new OfflineOrderForm(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.bocar_driver.Refrush_Offline");
        // The receiver is registered on the application object, so the matching unregister in
        // onDestroy must go through that same object.
        MyApplication.getInstance().registerReceiver(refushReceiver, intentFilter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offline_order_layout, container, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        emptyDataLayout = (LinearLayout) findViewById(R.id.emptyDataLayout);
        AllotAdapter allotAdapter = new AllotAdapter("OfflineOrderFragment",getActivity(), false);
        // When nobody is logged in, flag is null and the string concatenation below turns it into
        // the literal key "null".
        String flag = MyApplication.getInstance().isLogin() ? MyApplication.getInstance().getDriver().getUsername() : null;
        initListView(allotAdapter,OrderAllot[].class,"" + flag);


        loadData();
        listView.setSwipeMode(2);
        listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }


    private void loadData() {
               // A null result and an empty list are handled alike: the adapter gets a fresh empty
               // list so that old rows disappear, and the empty-data layout is shown.
               List<OrderAllot> orders = mOfflineOrderDB.getAll();
                if (orders != null && orders.size() > 0) {
                    mAdapter.notifyDataSetChanged(orders);
                    emptyDataLayout.setVisibility(View.GONE);
                } else {
                    mAdapter.notifyDataSetChanged(new ArrayList<OrderAllot>());
                    emptyDataLayout.setVisibility(View.VISIBLE);
                }

        // Completion is posted 300 ms later through the handler created with the fragment, so the
        // indicators stop after the adapter update above.
        mHandler_refush.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefreshComplete();
                onLoadMoreComplete();

            }
        }, 300);

    }


    private BroadcastReceiver refushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            loadData();
        }
    };

    private Handler mHandler_refush = new Handler();

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row positions are shifted down by one before the adapter is indexed, so the row at
            // position 1 opens adapter item 0; the same item is also stored in
            // MyApplication.tempData.
            OrderAllot orderinfo = mAdapter.getItem(position - 1);
            MyApplication.tempData = mAdapter.getItem(position - 1);
            OrderDetailActivity.startActivity(getActivity(), orderinfo, "OfflineOrderFragment", 0);
    }

    @Override
    public void onDestroy() {
        // Without this the application would keep the receiver, and with it the loadData calls,
        // alive after the fragment is destroyed.
        MyApplication.getInstance().unregisterReceiver(refushReceiver);
        super.onDestroy();
    }
}
