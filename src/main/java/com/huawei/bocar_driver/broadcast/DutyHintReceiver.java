/*
 * On its broadcast, shows a PickPushAllotWindow for the serialized OrderApply extra using the
 * application context, but only while the user is logged in; otherwise the broadcast is dropped.
 */
package com.huawei.bocar_driver.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.entity.OrderApply;
import com.huawei.bocar_driver.window.PickPushAllotWindow;

public class DutyHintReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (MyApplication.getInstance().isLogin()){
            OrderApply orderApply = (OrderApply)intent.getSerializableExtra("OrderApply");
            new PickPushAllotWindow(MyApplication.getInstance(),orderApply).show();
        }
    }
}
