/*
 * Entry point a host app calls once to set up the library. getInstance lazily creates one shared
 * instance on its first call. init then stores the context, registers two broadcast receivers,
 * writes the configuration into AARConfig, and initializes the data, crash, GPS and trace helpers
 * in that order.
 */
package com.huawei.s00308600.asfactory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.huawei.s00308600.asfactory.bmobcn.SBmobDataApi;
import com.huawei.s00308600.asfactory.bmobcn.SPowerConnectedReceiver;
import com.huawei.s00308600.asfactory.yytrace.SBDYYTraceApi;
import com.huawei.s00308600.asfactory.yytrace.SJGpsDisApi;
import com.huawei.s00308600.asfactory.yytrace.SJMonitorReceiver;

public final class AARApi {
    /**
     * Stays null until the first getInstance call creates the instance.
     */
    private static AARApi instance = null;
    public Context context;//上下文

    private BroadcastReceiver sjMonitorReceiver;
    private BroadcastReceiver powerConnectedReceiver;

    private AARApi() {
    }

    public static AARApi getInstance() {
        if (instance == null) {
            instance = new AARApi();
        }
        return instance;
    }



    /**
     *
     * @param context 上下文环境
     * @param env  debug 或 pro 环境
     * @param apiKey  百度轨迹Apikey
     * @param boocarservice mrcar 注册的Id
     * @param driverservice api 注册的Id
     */
    public void init(Context context, String env, String apiKey, long boocarservice,long driverservice) {
        // Public, so other code can reach the host context through getInstance().context.
        this.context = context;

        //注册监听函数
        initBroadCastRecevier(context);


        /**
         * 配置信息
         */
        AARConfig.setConfig(env, apiKey,  boocarservice,driverservice);

        /**
         * BMOBID数据服务
         */
        com.huawei.s00308600.asfactory.bmobcn.SBmobDataApi.init(context);


        /**
         * app异常监听
         */
        SJCrashHandler.init(context);

        /**
         * 定位信息采集
         */
        SJGpsDisApi.init(context);


        /**
         * 百度轨迹服务
         */
        SBDYYTraceApi.init(context);

    }


    /**
     * 初始化注册广播
     */
    private void initBroadCastRecevier(Context context) {
        // Each init call creates and registers new receiver objects and replaces the references
        // held here.
        sjMonitorReceiver = new SJMonitorReceiver();
        powerConnectedReceiver = new SPowerConnectedReceiver();

        IntentFilter gps = new IntentFilter();
        gps.addAction("com.baidu.trace.action.GPS_STATUS");
        gps.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // sjMonitorReceiver gets both the GPS status action and network connectivity changes.
        context.registerReceiver(sjMonitorReceiver,gps);
        IntentFilter connectted = new IntentFilter();
        connectted.addAction(Intent.ACTION_POWER_CONNECTED);
        // powerConnectedReceiver fires only when external power is plugged in.
        context.registerReceiver(powerConnectedReceiver,connectted);


    }


}
