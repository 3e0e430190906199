/*
 * Wraps one shared Baidu LBSTraceClient for the app: it starts and stops the trace service and
 * gathering, builds query requests for distance, latest point, history track, entity list, cached
 * track and real-time location, and stores per-order times in SharedPreferences. init must be
 * called before the first getInstance, because the client field is built from the static context
 * when the instance is constructed, and stopTrace and the preference methods also use that
 * context. startTrace keeps the Trace that stopTrace later hands back to the client. Most queries
 * forward SDK callbacks to the caller's listener, while queryHistoryTrack blocks until its
 * callback arrives and then returns the points.
 */
package com.huawei.s00308600.asfactory.yytrace;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.entity.EntityListRequest;
import com.baidu.trace.api.entity.FilterCondition;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.DistanceRequest;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.QueryCacheTrackRequest;
import com.baidu.trace.api.track.QueryCacheTrackResponse;
import com.baidu.trace.api.track.SupplementMode;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.PushMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SBDYYTraceApi {

    private static final String TAG = "SBDYYTraceApi";
    private int traceStatus = -1;

    // 轨迹追踪类型
    private static final int traceType = 2;

    private static Context context;
    private static SBDYYTraceApi instance = null;

    private static boolean mBaiduLongconnect = true;//百度鹰眼是否采用长连接
    Trace trace;

    OnTraceListener mTraceListener;

    /**
     * Evaluated when the singleton is constructed, so it captures whatever context init stored
     * before the first getInstance call; a later init does not replace this client.
     */
    LBSTraceClient client = new LBSTraceClient(context);

    private SBDYYTraceApi() {

        client.setLocationMode(LocationMode.High_Accuracy);
        client.setInterval(5, 30);
        // The listener only logs results; it is created once and reused by startTrace, stopTrace
        // and the no-argument startGather and stopGather, so those calls share one callback
        // object.
        mTraceListener = new OnTraceListener() {
            //开启轨迹服务回调接口（arg0 : 消息编码，arg1 : 消息内容，详情查看类参考）
            @Override
            public void onStartTraceCallback(int i, String message) {
                Log.v(TAG, "onStartTraceCallback [消息编码 : " + i + "，消息内容 : " + message + "]");
            }

            //停止轨迹服务回调接口（arg0 : 消息编码，arg1 : 消息内容，详情查看类参考）
            @Override
            public void onStopTraceCallback(int i, String message) {
                Log.i(TAG, "onStartTraceCallback [消息编码 : " + i + "，消息内容 : " + message + "]");
            }

            //开启采集回调接口（arg0 : 消息编码，arg1 : 消息内容，详情查看类参考）
            @Override
            public void onStartGatherCallback(int i, String message) {
                Log.i(TAG, "onStartGatherCallback [消息编码 : " + i + "，消息内容 : " + message + "]");
            }

            //停止采集回调接口（arg0 : 消息编码，arg1 : 消息内容，详情查看类参考）
            @Override
            public void onStopGatherCallback(int i, String message) {
                Log.i(TAG, "onStopGatherCallback [消息编码 : " + i + "，消息内容 : " + message + "]");
            }

            //推送回调接口（arg0 : 消息类型，arg1 : 消息内容，详情查看类参考）
            @Override
            public void onPushCallback(byte i, PushMessage message) {
                Log.i(TAG, "onPushCallback [消息编码 : " + i + "，消息内容 : " + message.getMessage() + "]");
            }
        };
    }

    /**
     * 初始化上下文
     */
    public static void init(Context context) {
        SBDYYTraceApi.context = context;
    }

    /**
     * 返回实例
     */
    public static SBDYYTraceApi getInstance() {
        if (null == instance) {
            instance = new SBDYYTraceApi();
        }
        return instance;
    }

    /**
     * 获取轨迹服务状态
     */
    public int getTraceStatus() {
        return traceStatus;
    }

    public LBSTraceClient getLBSTraceClient() {
        return client;
    }

    public void startTrace(long serviceid, String entryName) {
        Log.i(TAG, "startTrace serviceid : " + serviceid + " entryName:" + entryName);
        // Each call replaces the stored Trace, so stopTrace always acts on the one built by the
        // most recent startTrace.
        trace = new Trace(serviceid, entryName, false);
        if (mTraceListener == null) {
            return;
        }
        client.startTrace(trace, mTraceListener);
    }

    public void stopTrace() {
        // Clears both SJMonitorService flags and stops that service before the trace itself is
        // stopped; resetting isRunning lets a later SJGpsDisApi.startGPSService start the monitor
        // again.
        SJMonitorService.isCheck=false;
        SJMonitorService.isRunning = false;
        Intent intent = new Intent(context, SJMonitorService.class);
        context.stopService(intent);
        if (mTraceListener == null) {
            return;
        }
        client.stopTrace(trace, mTraceListener);
    }

    /**
     * Takes the caller's listener instead of the shared logging one, so gather results reach the
     * caller; stopGather has the same pair of overloads.
     */
    public void startGather(OnTraceListener traceListener) {
        client.startGather(traceListener);
    }

    public void startGather() {
        if (mTraceListener == null) {
            return;
        }
        client.startGather(mTraceListener);
    }

    public void stopGather(OnTraceListener traceListener) {
        client.stopGather(traceListener);
    }

    public void stopGather() {
        if (mTraceListener == null) {
            return;
        }
        client.stopGather(mTraceListener);
    }

    public void queryDistance(long serviceid, String entryName, Long starTime, Long endTime, SDBTrackListener sdbTrackListener) {
        Log.i(TAG, "queryDistance serviceid : " + serviceid + " entryName:" + entryName + " starTime:" + starTime + " endTime:" + endTime);
        DistanceRequest request = new DistanceRequest();
        request.setServiceId(serviceid);
        request.setEntityName(entryName);
        // Times arrive in milliseconds and are sent in seconds by integer division, e.g. 1500999
        // ms becomes 1500 s; starTime and endTime are boxed Longs, so a null throws when unboxed
        // here.
        request.setStartTime(starTime / 1000);
        request.setEndTime(endTime / 1000);
        // Uses the same processing options as queryLatestPoint and queryHistoryTrack, so the three
        // queries work on a track processed the same way.
        request.setProcessed(true);
        ProcessOption processOption = new ProcessOption();
        processOption.setNeedDenoise(true);
        processOption.setNeedMapMatch(true);
        processOption.setNeedVacuate(true);
        processOption.setRadiusThreshold(0);
        request.setProcessOption(processOption);
        request.setSupplementMode(SupplementMode.driving);
        // A null listener returns after the request is built, so no query is sent at all.
        if (sdbTrackListener == null) {
            return;
        }
        OnTrackListener mTrackListener = new OnTrackListener() {
            @Override
            public void onDistanceCallback(DistanceResponse distanceResponse) {
                // Unpacks status, entity name and distance from the response so SDBTrackListener
                // subclasses need no SDK response type.
                sdbTrackListener.onDistanceCallback(distanceResponse.getStatus(), distanceResponse.getEntityName(), distanceResponse.getDistance());
            }
        };
        client.queryDistance(request, mTrackListener);
    }

    public void queryLatestPoint(LatestPointRequest request, OnTrackListener trackListener) {
        client.queryLatestPoint(request, trackListener);
    }

    public void queryLatestPoint(long serviceid, String entryName, SDBTrackListener sdbTrackListener) {
        Log.i(TAG, "queryLatestPoint serviceid : " + serviceid + " entryName:" + entryName);
        LatestPointRequest request = new LatestPointRequest();
        request.setServiceId(serviceid);
        request.setEntityName(entryName);
        // Asks for bd09ll output, the same coordinate system findLocationAtTime requests.
        request.setCoordTypeOutput(CoordType.bd09ll);
        ProcessOption processOption = new ProcessOption();
        processOption.setNeedDenoise(true);
        processOption.setNeedMapMatch(true);
        processOption.setNeedVacuate(true);
        processOption.setRadiusThreshold(0);
        request.setProcessOption(processOption);
        request.setTag(0);

        // As in queryDistance, a null listener means nothing is sent.
        if (sdbTrackListener == null) {
            return;
        }
        OnTrackListener mTrackListener = new OnTrackListener() {
            @Override
            public void onLatestPointCallback(LatestPointResponse response) {
                sdbTrackListener.onLatestPointCallback(response);
            }
        };
        client.queryLatestPoint(request, mTrackListener);

    }

    public void queryHistoryTrack(HistoryTrackRequest request, OnTrackListener trackListener) {
        client.queryHistoryTrack(request, trackListener);
    }

    /**
     * 轨迹查询（轨迹纠偏）
     */
    public List<TrackPoint> queryHistoryTrack(int pageIndex, long serviceid, String entryName, long starTime, long endTime) {
        Log.i(TAG, "queryHistoryTrack serviceid : " + serviceid + " entryName:" + entryName + "  start:" + starTime + "  end:" + endTime);
        final HistoryTrackRequest request = new HistoryTrackRequest();
        request.setServiceId(serviceid);
        request.setEntityName(entryName);
        request.setStartTime(starTime / 1000);
        request.setEndTime(endTime / 1000);
        request.setProcessed(true);
        request.setSupplementMode(SupplementMode.driving);
        ProcessOption processOption = new ProcessOption();
        processOption.setNeedDenoise(true);
        processOption.setNeedMapMatch(true);
        processOption.setNeedVacuate(true);
        processOption.setRadiusThreshold(0);
        request.setProcessOption(processOption);
        request.setPageIndex(pageIndex);
        // One call returns at most one page of 5000 points, chosen by pageIndex.
        request.setPageSize(5000);
        final List<TrackPoint> trackPointList = new ArrayList<>();
        // The latch turns the asynchronous callback into this method's return value: the callback
        // fills the list and counts down, and await blocks the calling thread until then, with no
        // timeout.
        final CountDownLatch latch = new CountDownLatch(1);
        OnTrackListener mTrackListener = new OnTrackListener() {
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                // A response with two or fewer points adds nothing, so the method returns an empty
                // list for it.
                if (response.getSize() > 2) {
                    trackPointList.addAll(response.getTrackPoints());
                }
                latch.countDown();
            }
        };
        client.queryHistoryTrack(request, mTrackListener);
        // 等待回调填充结果
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it, and returns a fresh
            // empty list instead of the shared one the callback may still fill.
            Thread.currentThread().interrupt();
            return new ArrayList<>();
        }
        return trackPointList;
    }

    /**
     * 查询一群终端实体的数据
     */
    public void queryEntityList(EntityListRequest request, OnEntityListener mOnEntityListener) {
        client.queryEntityList(request, mOnEntityListener);
    }


    /**
     * 查询指定终端的位置
     */
    public void findLocationAtTime(long serviceId, List<String> entityNames, OnEntityListener mOnEntityListener) {
        Log.i(TAG, "findLocationAtTime serviceid : " + serviceId + " entryName:" + entityNames);
        EntityListRequest request = new EntityListRequest();
        request.setServiceId(serviceId);
        request.setCoordTypeOutput(CoordType.bd09ll);
        // Only page 1 with up to 1000 entities is requested, so matches beyond the first 1000 are
        // not returned.
        request.setPageIndex(1);
        request.setPageSize(1000);

        FilterCondition filterCondition = new FilterCondition();
        // Limits the result to the given entity names.
        filterCondition.setEntityNames(entityNames);
        request.setFilterCondition(filterCondition);

        client.queryEntityList(request, mOnEntityListener);
    }

    public void putDispatchTime(String orderId, String time) {
        // Dispatch times live in the "AARSP" preferences under "bdyy" plus the order id, e.g.
        // order "42" uses key "bdyy42"; commit writes synchronously before returning.
        SharedPreferences sharedPreferences = context.getSharedPreferences("AARSP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("bdyy" + orderId, time);
        editor.commit();
    }

    public String getDispatchTime(String orderId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AARSP", Context.MODE_PRIVATE);
        // Falls back to an empty string when no dispatch time was stored for the order.
        String time = sharedPreferences.getString("bdyy" + orderId, "");
        return time;
    }

    public void putOnCarTime(String orderId, String time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AARSP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Same preferences with the "oncar" prefix, so an order's dispatch and on-car times never
        // share a key.
        editor.putString("oncar" + orderId, time);
        editor.commit();
    }

    public String getOnCarTime(String orderId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AARSP", Context.MODE_PRIVATE);
        String time = sharedPreferences.getString("oncar" + orderId, "");
        return time;
    }

    /**
     * 查询缓存轨迹，结果只写入日志
     */
    public void queryCacheTrack(long serviceId, String entityName, OnTrackListener orderResultListener) {
        Log.i(TAG, "queryCacheTrack serviceid : " + serviceId + " entryName:" + entityName);
        QueryCacheTrackRequest request = new QueryCacheTrackRequest();
        request.setEntityName(entityName);
        request.setServiceId(serviceId);
        OnTrackListener mOnTrackListener = new OnTrackListener() {
            @Override
            public void onQueryCacheTrackCallback(QueryCacheTrackResponse queryCacheTrackResponse) {
                Log.i(TAG, "QueryCacheTrackResponse：" + queryCacheTrackResponse.getStatus() + "   ：" + queryCacheTrackResponse.getResult());
            }
        };
        client.queryCacheTrack(request, mOnTrackListener);
    }


    public void queryRealTimeLoc(long serviceId, OnEntityListener onEntityListener) {
        // Builds a LocRequest from the service id alone; the other overload lets a caller pass a
        // prepared request.
        LocRequest locRequest = new LocRequest(serviceId);
        Log.i(TAG, "queryRealTimeLoc serviceid :" + serviceId);
        client.queryRealTimeLoc(locRequest, onEntityListener);
    }

    public void queryRealTimeLoc(LocRequest locRequest, OnEntityListener onEntityListener) {
        client.queryRealTimeLoc(locRequest, onEntityListener);
    }


}
