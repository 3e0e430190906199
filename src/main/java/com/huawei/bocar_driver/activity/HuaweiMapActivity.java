/*
 * Shows an order's pickup and drop-off points on a Huawei map and draws a route between them.
 * onCreate starts the MapView and asks for the map asynchronously. onMapReady stores hMap and
 * reads the intent extras only inside the runnable given to startRequestLocation, so the drawing
 * methods, which return early on a null map, run after the map exists. An OrderApply extra goes
 * straight to the server route-plan request with type "1". Otherwise an OrderAllot comes from an
 * extra or an allot-detail fetch, then gets start and end markers and a route-plan request with
 * type "2". A usable plan is drawn as one straight line; on a parse or request error the code
 * falls back to a driving-route request whose JSON is turned into polylines and a camera frame.
 */
package com.huawei.bocar_driver.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.entity.OrderApply;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.NetworkRequestManager;
import com.huawei.bocar_driver.util.RequestListener;
import com.huawei.hms.maps.CameraUpdate;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.MapView;
import com.huawei.hms.maps.OnMapReadyCallback;
import com.huawei.hms.maps.model.BitmapDescriptorFactory;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.maps.model.Polyline;
import com.huawei.hms.maps.model.PolylineOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 实时位置显示
 *
 */
public class HuaweiMapActivity extends MyActivity implements OnMapReadyCallback {


    private static final String TAG = "jason";
    /**
     * 华为地图API Key
     */
    public String MAPVIEW_BUNDLE_KEY = "YOUR_MAP_API_KEY";
    /**
     * Assigned only in onMapReady's runnable; until then addMarker, showDrivingRoutePlan and
     * showRoutePlan do nothing.
     */
    private HuaweiMap hMap;
    private MapView mMapView;
    /**
     * Filled from the "allot" extra or from the async detail response; only the first apply's
     * coordinates are used for markers and for the fallback route.
     */
    protected OrderAllot allot;
    private Marker startIco;
    private Marker endIco;
    private LatLngBounds mLatLngBounds;
    private RoutePlanSearch mSearch;
    /**
     * When this extra is present, the route plan is requested with its allot id and inputType 1,
     * and no markers are added.
     */
    private OrderApply orderapply;
    /**
     * The straight plan line; it is removed before each redraw, so at most one exists at a time.
     */
    private Polyline mPolyline;
    private List<String> names;//地址集合

    /**
     * Rebuilt for each plan response: every start address in server order, followed by every end
     * address.
     */
    private ArrayList<LatLng> piontList;//AI规划返回的经纬度，先起点后终点

    /**
     * 路线折线
     */
    private List<Polyline> mPolylines = new ArrayList<Polyline>();

    /**
     * 经纬度列表
     */
    private List<List<LatLng>> mPaths = new ArrayList<List<LatLng>>();

    /**
     * activity create时回调。
     * @param savedInstanceState 保存的状态信息
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huawei_map);
        mMapView = findViewById(R.id.mapView);
        // Stays null on a fresh start; on recreation the MapView state is read under the
        // URL-encoded form of MAPVIEW_BUNDLE_KEY.
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            try {
                mapViewBundle = savedInstanceState.getBundle(URLEncoder.encode(MAPVIEW_BUNDLE_KEY, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The MapView gets onCreate before getMapAsync; the map arrives later through onMapReady,
        // so no map exists yet when initView runs.
        mMapView.onCreate(mapViewBundle);
        mMapView.getMapAsync(this);
        initView();
    }

    private void initView() {

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 获取意图的后数据
     */
    public void getIntentExtra() {

        // Runs only after hMap has been set in onMapReady's runnable.
        allot = (OrderAllot) getIntent().getSerializableExtra("allot");
        //订单位置信息
        orderapply = (OrderApply) getIntent().getSerializableExtra("orderApply");
        // Without an OrderApply, the allot comes either from the extra or from a fetch by
        // "allot_id"; the default of -1 means no id was passed.
        if (orderapply == null) {
            int allotId = getIntent().getIntExtra("allot_id", -1);
            if (allotId != -1) {
                Map params = new HashMap<String, String>();
                params.put("id", allotId + "");
                // The detail response is parsed into allot and then shown through initData, which
                // finishes the activity if parsing gives null.
                HttpUtils.getContentAsync(getApplication(), getUrl("app/driver/allot_detail.do"), params, new RequestListener(HuaweiMapActivity.this) {
                    @Override
                    public void onSuccess(String response) {
                        JsonParser<OrderAllot> jsonParser = new JsonParser<>();
                        allot = jsonParser.parserEntity(response, OrderAllot.class);
                        initData();
                    }
                });

            }
            // An allot from the extra is shown at once; with neither an extra nor an id, nothing
            // is drawn.
            if (allot != null) {
                initData();
            }
        } else {
            // The OrderApply path requests only the route plan, with type "1".
            GetAIrout("1");
        }
    }

    /**
     * 展示订单的起点和终点的信息
     */
    private void showStartLocation() {
        if (allot == null) return;//没有订单什么都不做

        Log.d("jason", "起点坐标" + allot.getApplys().get(0).getFromLon() + "---" + allot.getApplys().get(0).getFromLat());
        Log.d("jason", "终点坐标" + allot.getApplys().get(0).getToLon() + "---" + allot.getApplys().get(0).getToLat());
        // Type "2" sends allot.getId() as the order id.
        GetAIrout("2");

    }

    /**
     * 获取AI规划排序
     *
     * @param type 2：訂單ID    1：申请订单ID
     */
    private void GetAIrout(String type) {
        Log.d(TAG, "AI规划");
        // Type "2" sends the allot id with inputType 2; any other value sends orderapply's allot
        // id with inputType 1. mapType and version are fixed for every request.
        Map paramMap = new HashMap<String, String>();
        try {
            //订单id
            if ("2".equals(type)) {
                paramMap.put("orderId", allot.getId() + "");
                paramMap.put("inputType", "2");
            } else {
                paramMap.put("orderId", orderapply.getOrderApplyAllotId() + "");
                paramMap.put("inputType", "1");
            }
            paramMap.put("mapType", "0");
            paramMap.put("version", "30");
            String url = MyApplication.getInstance().getUrl("common/route_plan.do");
            // The listener is bound to the application context, so the callbacks do not depend on
            // this activity's context.
            HttpUtils.getContentAsync(MyApplication.getInstance(), url, paramMap,
                    new RequestListener(MyApplication.getInstance()) {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            Log.d("jason", "AI规划数据" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int isok = jsonObject.getInt("result");
                                // Only result 0 with a data object is handled; any other result
                                // draws nothing and does not fall back.
                                if (isok == 0) {
                                    if (jsonObject.has("data")) {
                                        // Both lists arrive as JSON text and are parsed again;
                                        // each element holds a start_addr or end_addr object with
                                        // lat and lng.
                                        JSONArray jsonArray = new JSONArray(jsonObject.getJSONObject("data").getString("start_order_list"));
                                        JSONArray jsonArray2 = new JSONArray(jsonObject.getJSONObject("data").getString("end_order_list"));
                                        Log.d("jason", "AI规划数据2" + jsonArray2.toString());
                                        // Example: two start entries and one end entry give [s0,
                                        // s1, e0], and the line runs from s0 to e0.
                                        piontList = new ArrayList<LatLng>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject ss = jsonArray.getJSONObject(i);
                                            Log.d("jason", "AI规划数据3" + ss.getJSONObject("start_addr").get("lat"));
                                            double wei = ss.getJSONObject("start_addr").getDouble("lat");
                                            double jing = ss.getJSONObject("start_addr").getDouble("lng");
                                            LatLng p2 = new LatLng(wei, jing);
                                            piontList.add(p2);
                                        }
                                        for (int i = 0; i < jsonArray2.length(); i++) {
                                            JSONObject ss = jsonArray2.getJSONObject(i);
                                            Log.d("jason", "AI规划数据结束" + ss.getJSONObject("end_addr").get("lat"));
                                            double wei = ss.getJSONObject("end_addr").getDouble("lat");
                                            double jing = ss.getJSONObject("end_addr").getDouble("lng");
                                            LatLng p2 = new LatLng(wei, jing);
                                            piontList.add(p2);
                                        }
                                        // A single point cannot form a line, so nothing is drawn
                                        // for it.
                                        if (piontList.size() > 1) {
                                            showDrivingRoutePlan(piontList);

                                        }

                                    }


                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d("jason", "AI规划异常");
                                // A missing key or a non-numeric coordinate in the plan falls back
                                // to the driving-route request.
                                showRoutePlan();

                            }

                        }

                        @Override
                        public void onError(String s) {
                            super.onError(s);
                            Log.d("jason", "AI规划异常1");
                            // A failed plan request also falls back to the driving route.
                            showRoutePlan();
                        }


                    });
        } catch (Exception e) {
            // Catches exceptions thrown while the request is built, for example when the allot or
            // orderapply it reads is null.
            e.printStackTrace();
        }

    }

    /**
     * 直线展示路线规划结果
     */
    public void showDrivingRoutePlan(ArrayList<LatLng> path) {
        if (hMap == null) {
            return;
        }

        // Removing the old line keeps the map down to one plan line.
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
        // Only the first and last points are joined; any points in between are not drawn.
        mPolyline = hMap.addPolyline(new PolylineOptions()
                .add(path.get(0), path.get(path.size() - 1))
                .color(Color.BLUE)
                .width(3));
    }


    /**
     * 驾车线路规划
     */
    public void showRoutePlan() {

        if (hMap == null) {
            return;
        }
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }

        // The driving route is requested only when both the from and to longitudes are present.
        if (allot.getApplys().get(0).getFromLon() != null && allot.getApplys().get(0).getToLon() != null) {
            Log.d("jason", "华为地图规划");
            getDrivingRouteResult();
        }
    }

    /**
     * 发起路线规划搜索请求
     */
    public void getDrivingRouteResult() {

        // The route runs from the first apply's from point to its to point; success is parsed by
        // generateRoute, and failure is only logged.
        NetworkRequestManager.getDrivingRoutePlanningResult(
                new LatLng(allot.getApplys().get(0).getFromLat(), allot.getApplys().get(0).getFromLon()),
                new LatLng(allot.getApplys().get(0).getToLat(), allot.getApplys().get(0).getToLon()),
                new NetworkRequestManager.OnNetworkListener() {
                    @Override
                    public void requestSuccess(String result) {
                        Log.d("jason", "线路规划结果成功--" + result);
                        generateRoute(result);//解析结果
                    }

                    @Override
                    public void requestFail(String errorMsg) {
                        Log.d("jason", "线路规划异常结果--" + errorMsg);

                    }
                });
    }

    /**
     * make route base on routePlanResult object
     * @param routePlanResultStr route plan result with String format returned by server
     */
    private void generateRoute(String routePlanResultStr) {
        try {
            JSONObject jObj = new JSONObject(routePlanResultStr);

            /**
             * parse routes json
             */
            JSONArray jRoutes = jObj.optJSONArray("routes");
            // With no routes nothing is drawn; only the first route is used.
            if ((null == jRoutes)|| (0 == jRoutes.length())) {
                return;
            }
            JSONObject jSingleRoute = jRoutes.getJSONObject(0);

            /**
             * parse bounds json
             */
            JSONObject jBounds = jSingleRoute.optJSONObject("bounds");
            // Bounds are updated only when both corners exist; otherwise mLatLngBounds keeps
            // whatever value it already had.
            if ((null != jBounds)
                    && (jBounds.has("southwest"))
                    && (jBounds.has("northeast"))) {
                JSONObject jSouthwest = jBounds.optJSONObject("southwest");
                JSONObject jNortheast = jBounds.optJSONObject("northeast");
                LatLng southwest = new LatLng(jSouthwest.optDouble("lat"),
                        jSouthwest.optDouble("lng"));
                LatLng northeast = new LatLng(jNortheast.optDouble("lat"),
                        jNortheast.optDouble("lng"));
                mLatLngBounds = new LatLngBounds(southwest, northeast);
            }

            /**
             * parse paths json
             */
            JSONArray jPaths = jSingleRoute.optJSONArray("paths");
            // Each path becomes one coordinate list, built by joining the polyline points of its
            // steps in order.
            for (int i = 0; i < jPaths.length(); i++) {
                JSONObject jPath = jPaths.optJSONObject(i);
                List<LatLng> mlistlatlng = new ArrayList<>();

                /**
                 * parse steps json
                 */
                JSONArray jSteps = jPath.optJSONArray("steps");
                for (int j = 0; j < jSteps.length(); j++) {
                    JSONObject jStep = jSteps.optJSONObject(j);
                    JSONArray jPolylines = jStep.optJSONArray("polyline");
                    for (int k = 0; k < jPolylines.length(); k++) {
                        // Example: step 0 [A,B] and step 1 [B,C] give the path [A,B,C].
                        if (j > 0 && k == 0) {
                            // Skip the first coordinate, because it is equal to the last
                            // coordinate of previous step.
                            continue;
                        }
                        JSONObject location = jPolylines.getJSONObject(k);
                        double lat = location.optDouble("lat");
                        double lng = location.optDouble("lng");
                        mlistlatlng.add(new LatLng(lat, lng));
                    }
                }
                // Stored at index i of the shared mPaths list, which renderRoute then draws in
                // full.
                mPaths.add(i, mlistlatlng);
            }

            renderRoute(mPaths, mLatLngBounds);

        } catch (JSONException e) {
            Log.e(TAG, "JSONException" + e.toString());
        }

    }

    /**
     * Render route in map.
     * @param paths Coordinates of a route
     * @param latLngBounds Bounds of route
     */
    private void renderRoute(List<List<LatLng>> paths, LatLngBounds latLngBounds) {

        // Nothing is drawn when there are no paths or the first path is empty, since the camera
        // fallback needs paths.get(0).get(0).
        if ((paths == null)|| (paths.size() <= 0) || (paths.get(0).size() <= 0)) {
            return;
        }

        for (int i = 0; i < paths.size(); i++) {
            List<LatLng> singlePath = paths.get(i);
            // One blue polyline of width 5 per path, kept in mPolylines at the same index.
            PolylineOptions polylineOptions = new PolylineOptions().color(Color.BLUE).width(5);
            for (LatLng latLng : singlePath) {
                polylineOptions.add(latLng);
            }

            Polyline polyline = hMap.addPolyline(polylineOptions);
            mPolylines.add(i, polyline);
        }

        // With bounds, the camera frames the whole route with 5 px padding; without them it
        // centres on the first point at zoom 13.
        if (latLngBounds != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, 5);
            hMap.moveCamera(cameraUpdate);
        } else {
            hMap.moveCamera(CameraUpdateFactory.newLatLngZoom(paths.get(0).get(0), 13f));
        }
    }

    /**
     * 添加起点和终点
     *
     * @param allot
     */
    public void addMarker(OrderAllot allot) {
        // A start marker needs the map, so nothing happens before the map is ready.
        if (hMap == null) return;//地图没加载完成 不刷新
        //位置不为空的时候 才添加起点长点信息
        if (allot.getApplys().get(0).getFromLon() != null) {
            // The camera centres on the start at zoom 10 before the marker is added.
            hMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(allot.getApplys().get(0).getFromLat(), allot.getApplys().get(0).getFromLon()), 10f));
            startIco = hMap.addMarker(new MarkerOptions()
                    .position(new LatLng(allot.getApplys().get(0).getFromLat(), allot.getApplys().get(0).getFromLon()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_track_navi_start)));
        } else {
            // Without a start longitude, the camera moves to a fixed coordinate at zoom 10 and no
            // start marker is added.
            hMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.389422, 55.7819559), 10f));
        }
        // The end marker is added on its own condition, so an order can show either marker without
        // the other.
        if (allot.getApplys().get(0).getToLon() != null) {
            endIco = hMap.addMarker(new MarkerOptions()
                    .position(new LatLng(allot.getApplys().get(0).getToLat(), allot.getApplys().get(0).getToLon()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_track_navi_end)));
        }

    }


    /**
     * 主动刷新地图界面
     */
    private void initData() {
        if (allot == null) {
            // An order that is missing or could not be parsed closes the screen.
            finish();
            return;
        }
        // Markers are placed first; the route request then draws on top of them.
        addMarker(allot);
        showStartLocation();

    }


    @Override
    protected void onStart() {
        super.onStart();
        // The MapView needs each activity lifecycle call forwarded to it to start, stop and free
        // its resources.
        mMapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();

    }

    @Override
    public void onMapReady(HuaweiMap huaweiMap) {
        Log.d("jason", "onMapReady: ");
        final HuaweiMap map = huaweiMap;
        // The map is held in a final local so the runnable can assign it to hMap later.
        startRequestLocation(new Runnable() {
            @Override
            public void run() {
                hMap = map;
                // Turns on the my-location layer and its button on the map.
                hMap.setMyLocationEnabled(true);
                hMap.getUiSettings().setMyLocationButtonEnabled(true);
                getIntentExtra();
            }
        });

    }

    @Override
    protected void onPause() {
        // The MapView is paused before the activity's own onPause.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

}
