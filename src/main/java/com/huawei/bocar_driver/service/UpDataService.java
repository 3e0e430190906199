/*
 * Uploads finished offline orders in batches of at most ten, then reschedules itself. Each start
 * reads orders with status F from OfflineOrderForm, sends one batch, and sets an alarm three
 * minutes ahead. When the alarm fires, AlarmReceiver starts this service again. A successful
 * upload deletes the sent orders locally. An error that names allot numbers deletes those orders
 * instead, so later runs pick up whatever remains. onCreate opens the offline store, and Android
 * calls it before any start command uses that store.
 */
package com.huawei.bocar_driver.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.P.DB.form.OfflineOrderForm;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.RequestListener;
import com.huawei.bocar_driver.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上传离线数据
 *
 */

public class UpDataService extends Service {


    private OfflineOrderForm mOfflineOrderDB;
    private List<OrderAllot> list;
    private long lastTime;

    @Override
    public boolean bindService(Intent service, ServiceConnection service2, int flags) {
        return super.bindService(service, service2, flags);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        list = getFinishList();
        // A batch is sent only when finished orders exist and more than 2000 ms have passed since
        // lastTime.
        if (list != null && list.size() > 0 && System.currentTimeMillis() - lastTime > 2000) {
            HashMap<String, String> map = new HashMap<>();
            // A logged-in driver is required whenever there is something to send, because the
            // driver's phone number goes into checkRemark.
            map.put("checkRemark", MyApplication.getInstance().getDriver().getPhoneNo());

            // Fewer than 10 orders go out in one request. With 10 or more, only the first 10 are
            // sent: 23 finished orders send 10 now, and the rest go on later alarm cycles once
            // those 10 are deleted.
            if (list != null && list.size() < 10) {
                map.put("param", Common.writeValueAsString(list));
                updata(map,list);
            } else {

                ArrayList<OrderAllot> lists = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    lists.add(list.get(i));
                }
                map.put("param", Common.writeValueAsString(lists));
                updata(map, lists);
            }
            for (OrderAllot o : list) {
                Trace.p(o.toString());
            }

        }
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // 3 * 60 * 1000 = 180000 ms on the elapsed-realtime clock, with a wakeup alarm. Setting an
        // alarm with the same PendingIntent replaces one still pending, so repeated starts leave a
        // single alarm.
        long triggerAtTime = SystemClock.elapsedRealtime() + 3 * 60 * 1000;
        Intent i = new Intent(MyApplication.getInstance(), AlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(MyApplication.getInstance(), 0, i, 0);
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        return super.onStartCommand(intent, flags, startId);
    }

    public void updata(HashMap<String, String> map, List<OrderAllot> list) {
        HttpUtils.getContentAsync(MyApplication.getInstance(), MyApplication.getInstance().getUrl("app/driver/offline_data_handle.do"), map, new RequestListener(MyApplication.getInstance()) {
            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                // Deletes exactly the batch that was sent, taken from the list this listener
                // captured rather than from the field.
                mOfflineOrderDB.deleteList(list);

            }

            @Override
            public void onError(String msg) {
                // When the error text names allotNumberList, it is parsed as JSON and the listed
                // orders are deleted. For example, "A1,A2" deletes A1 and A2, and "A1" alone
                // deletes just A1.
                if (msg.contains("allotNumberList")) {
                    try {
                        String array = new JSONObject(msg).getString("allotNumberList");
                        if (!TextUtils.isEmpty(array)) {
                            if (array.contains(",")) {
                                String[] strings = array.split(",");
                                if (strings != null && strings.length > 0) {
                                    mOfflineOrderDB.deleteOrders(strings);
                                }
                            } else {
                                String[] strings = {array};
                                mOfflineOrderDB.deleteOrders(strings);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The default error handling runs after any deletion.
                super.onError(msg);
            }
        });

    }

    @Override
    public void onCreate() {
        super.onCreate();
        mOfflineOrderDB = new OfflineOrderForm(MyApplication.getInstance());
    }

    /**
     * Returns a new list holding only orders whose status equals "F". It is empty rather than null
     * when the store has nothing.
     */
    private List<OrderAllot> getFinishList() {
        List<OrderAllot> list = mOfflineOrderDB.getAll();
        List<OrderAllot> listA = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (OrderAllot o : list) {
                if (o.getStatus().equals("F"))
                    listA.add(o);
            }
        }
        return listA;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // This is a started-only service; binding returns no interface.
        return null;
    }
}
