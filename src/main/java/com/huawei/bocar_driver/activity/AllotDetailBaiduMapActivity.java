/*
 * Shows a dispatch order (an allot) on a Baidu map with markers for its pickup and drop-off
 * points, the driver's moving position and a planned driving route. onCreate sets up the map,
 * icons and route search, then reads the intent. It either draws the allot through initData or
 * asks the server for a route by the apply's allot id. A route_plan.do reply fills piontList,
 * which is sent to Baidu's driving search, and onGetDrivingRouteResult draws the route and its
 * markers. A handler tick every 30 seconds refreshes the distance label until onDestroy clears the
 * handler's queue.
 */
package com.huawei.bocar_driver.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.huawei.bocar.core.SafeHandler;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.entity.OrderApply;
import com.huawei.bocar_driver.map.BaiduLocationManager;
import com.huawei.bocar_driver.map.LocationChangeListener;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.RequestListener;
import com.huawei.mjet.utility.LogTools;
import com.huawei.s00308600.asfactory.overlayutil.DrivingRouteOverlay;
import com.huawei.s00308600.asfactory.util.SJUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllotDetailBaiduMapActivity extends MyActivity implements OnGetRoutePlanResultListener, LocationChangeListener {
    /**
     * Message code for a distance update; the polling tick uses code 0, so the handler tells the
     * two apart by this value.
     */
    private static int UPDATE_DISTANCE = 10000;

    private MapView mapView;
    protected OrderAllot allot;
    private RelativeLayout distanceRl;
    private TextView distanceTv;
    private BaiduMap baiduMap;
    private UiSettings baiduMapUiSettings;
    private List<String> names;
    private Map<OrderApply, Marker> passegerMarkers = new HashMap<OrderApply, Marker>();
    private Marker passegerMarker;
    private BitmapDescriptor passegerBtp;
    private BitmapDescriptor driverBtp;
    private Marker driverMarker;
    /**
     * One handler carries both the 30-second polling tick (what 0) and the UPDATE_DISTANCE
     * messages that refresh() posts.
     */
    Handler handler = new MyHandler(this);
    private LatLng userLat;
    private LatLngBounds.Builder builder;
    private BitmapDescriptor startBtp;
    private BitmapDescriptor endBtp;
    private BitmapDescriptor wayPoint;
    private RoutePlanSearch mSearch;
    /**
     * Seeded in initData from the application's last known location and added to the camera bounds
     * in mCallback.
     */
    private LatLng mDriverLatLng;
    private String TAG = "AllotDetailBaiduMapActivity";
    private OrderApply orderapply;
    /**
     * Route nodes built from the last route_plan.do reply: all start addresses first, then all end
     * addresses. onGetDrivingRouteResult reads it after the search returns.
     */
    private ArrayList<PlanNode> piontList;
    private boolean isFirst = true;

    /**
     * Chooses which distance to show from the order status: F or C uses the recorded odometer, N
     * shows nothing, and any other status uses the value SJUtil has stored under the allot number.
     * Both branches put a Double into message.obj, which the handler relies on when it casts. A
     * value treated as zero by isEqualToZero is never posted, so the label keeps its previous
     * text.
     */
    private void refresh() {
        double distanceNum = Double.valueOf(SJUtil.getFloat(getApplication(), allot.getAllotNumber()));
        Message message = handler.obtainMessage();
        message.what = UPDATE_DISTANCE;

        if ("F".equals(allot.getStatus()) || "C".equals(allot.getStatus())) {
            if (isEqualToZero(allot.getOdometer())) {
                return;
            }

            message.obj = allot.getOdometer();
        } else if ("N".equals(allot.getStatus())) {
            return;
        } else if (isEqualToZero(distanceNum)) {
            return;
        } else {
            LogTools.i("distanceNum is " + distanceNum);
            message.obj = distanceNum;
        }
        handler.sendMessage(message);
    }

    static class MyHandler extends SafeHandler<AllotDetailBaiduMapActivity> {

        public MyHandler(AllotDetailBaiduMapActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessage(AllotDetailBaiduMapActivity activity, Message msg) {
            if (UPDATE_DISTANCE == msg.what) {
                // The cast is safe only because refresh() sends this code with a Double; any other
                // obj type would throw here.
                double distance = (Double) msg.obj;

                // The value is divided by 1000 before formatting, so 2500 is passed to twoScale as
                // 2.5.
                if (distance > 0.00)
                { activity.distanceTv.setText(Common.twoScale(distance / 1000));}
            } else {
                // Orders whose first apply has type "5" are never refreshed. This matches
                // initData, which hides the distance row for that type. get(0) is only read when the
                // apply list is non-empty.
                if (activity.allot != null && (activity.allot.getApplys().isEmpty()
                        || !"5".equals(activity.allot.getApplys().get(0).getType()))) {
                    activity.refresh();
                }

                // The tick reposts itself whether or not it refreshed, so polling runs until
                // onDestroy removes all messages.
                sendEmptyMessageDelayed(0, 30000);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        this.startRequestLocation(null);

        // initView must run before getIntentExtra, because initData writes to distanceTv and the
        // map, and a route reply needs mSearch to exist.
        initView();
        getIntentExtra();
        // Matched by unrequesChageListener in onDestroy; until then every location change moves
        // the driver marker.
        BaiduLocationManager.getInstance().requesChageListener(this);
    }

    @Override
    public void onLocationChange(BDLocation location) {
        showDriverLocation(location);
    }

    /**
     * Uses a tolerance of 0.01 rather than exact equality, so 0.005 counts as zero and 0.02 does
     * not.
     */
    public static boolean isEqualToZero(double value) {
        return Math.abs(value - 0D) < 0.01d;
    }

    /**
     * A coordinate pair counts as a zero point only when both latitude and longitude are within
     * the 0.01 tolerance.
     */
    public static boolean isZeroPoint(double lat, double lon) {
        return isEqualToZero(lat) && isEqualToZero(lon);
    }

    /**
     * Runs once the map has loaded and fits the camera to every known point. If the allot is still
     * being fetched, it returns without moving the camera.
     */
    private final BaiduMap.OnMapLoadedCallback mCallback = new BaiduMap.OnMapLoadedCallback() {
        public void onMapLoaded() {

            List<com.baidu.mapapi.model.LatLng> points = new ArrayList<LatLng>();

            if (allot == null) {
                return;
            }

            for (OrderApply apply : allot.getApplys()) {
                if (apply.getFromLat() != null && apply.getFromLon() != null) {
                    // This local userLat hides the field of the same name; the field is the one
                    // read below.
                    com.baidu.mapapi.model.LatLng userLat = new com.baidu.mapapi.model.LatLng(apply.getFromLat(), apply.getFromLon());
                    points.add(userLat);
                }
                if (apply.getToLat() != null && apply.getToLon() != null) {
                    com.baidu.mapapi.model.LatLng userLat = new com.baidu.mapapi.model.LatLng(apply.getToLat(), apply.getToLon());
                    points.add(userLat);
                }
            }

            if (userLat != null) {
                points.add(userLat);
            }
            if (mDriverLatLng != null) {
                points.add(mDriverLatLng);
            }

            // With no points, the camera falls back to the application's last known location, and
            // stays where it is if that is null too.
            if (points.size() >= 1) {
                builder = new LatLngBounds.Builder();
                for (com.baidu.mapapi.model.LatLng point : points) {
                    if (point == null) {
                        continue;
                    }
                    builder.include(point);
                }

                // The bounds are fitted to the map view's current pixel size, which is known once
                // the map has loaded.
                MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build(), mapView.getWidth(), mapView.getHeight());
                baiduMap.animateMapStatus(msUpdate);
            } else {
                BDLocation bdLocation = MyApplication.getInstance().getBdLocation();
                if (bdLocation != null) {
                    builder = new LatLngBounds.Builder();
                    builder.include(new com.baidu.mapapi.model.LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
                    MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build(), mapView.getWidth(), mapView.getHeight());
                    baiduMap.animateMapStatus(msUpdate);
                }
            }
        }
    };

    private void initView() {
        // These descriptors are recycled and set to null in onDestroy; showDriverLocation and the
        // other show methods check for null so that late calls draw nothing.
        this.startBtp = BitmapDescriptorFactory.fromResource(R.drawable.icon_track_navi_start);
        this.endBtp = BitmapDescriptorFactory.fromResource(R.drawable.icon_track_navi_end);
        this.driverBtp = BitmapDescriptorFactory.fromResource(R.drawable.business_map_icon);
        this.passegerBtp = BitmapDescriptorFactory.fromResource(R.drawable.icon_track_user);
        this.wayPoint = BitmapDescriptorFactory.fromResource(R.drawable.way_point);

        ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        distanceRl = (RelativeLayout) findViewById(R.id.distance_rl);
        distanceTv = (TextView) findViewById(R.id.order_detail_map_distance);
        distanceTv.setText("0.00");
        mapView = (MapView) findViewById(R.id.baidu_map_view);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        mapView.invalidate();
        baiduMapUiSettings = baiduMap.getUiSettings();
        baiduMapUiSettings.setOverlookingGesturesEnabled(false);
        baiduMapUiSettings.setCompassEnabled(true);
        baiduMapUiSettings.setZoomGesturesEnabled(true);
        baiduMap.setMaxAndMinZoomLevel(3f, 19f);

        // 创建RoutePlanSearch 对象
        mSearch = RoutePlanSearch.newInstance();
        // 设置回调方法，结果通过onGetDrivingRouteResult返回；
        mSearch.setOnGetRoutePlanResultListener(this);

        // Registered last, after baiduMap and mapView are set, because the callback reads both.
        baiduMap.setOnMapLoadedCallback(mCallback);

    }

    /**
     * An "orderApply" extra suppresses both the allot_id fetch and the polling tick, and plans the
     * route by the apply's allot id instead. Without it,
     * any "allot" extra is shown at once, and a fetch by "allot_id" (when not -1) replaces it
     * later through initData on success.
     */
    public void getIntentExtra() {
        allot = (OrderAllot) getIntent().getSerializableExtra("allot");

        orderapply = (OrderApply) getIntent().getSerializableExtra("orderApply");
        //没有预约单时，按分配单ID获取数据
        if (orderapply == null) {
            // -1 is the default when no id was passed, and it skips the fetch.
            int allotid = getIntent().getIntExtra("allot_id", -1);

            if (allotid != -1) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", "" + allotid);
                HttpUtils.getContentAsync(getApplication(), getUrl("app/driver/allot_detail.do"), params,
                        new RequestListener(this) {
                            @Override
                            public void onSuccess(String result) {
                                allot = new JsonParser<OrderAllot>().parserEntity(result, OrderAllot.class);

                                initData();
                            }
                        });
            }

            if (allot != null) {
                initData();
            }
            // Starts the polling loop at once; the first tick calls refresh() only if an allot is
            // already present.
            handler.sendEmptyMessage(0);
        } else {
            // Only the route is requested here. initData is not called, so allot from the intent
            // is used only by mCallback for camera bounds.
            GetAIrout("1");
        }

    }

    private void initData() {
        if (allot == null) {
            // A failed parse or a missing extra leaves allot null, and the screen closes instead
            // of drawing an empty map.
            finish();
            return;
        }

        // A null odometer is set to 0.0 so that the division below and later unboxing in refresh()
        // do not fail.
        if (allot.getOdometer() == null) {
            allot.setOdometer(0.0);
        }

        if ("F".equals(allot.getStatus())
                || "E".equals(allot.getStatus())) {
            // For F and E the finished odometer reading is shown divided by 1000 and cast to float
            // before formatting.
            distanceTv.setText(Common.twoScale((float) (allot.getOdometer() / 1000)));
        }

        List<OrderApply> applys = allot.getApplys();
        if (applys != null && allot.getApplys().size() > 0 && allot.getApplys().get(0) != null && "5".equals(
                allot.getApplys().get(0).getType()))
        { distanceRl.setVisibility(View.GONE); }
        else
        { distanceRl.setVisibility(View.VISIBLE); }

        List<OrderApply> passengers = allot.getApplys();
        names = new ArrayList<String>();

        if (passengers != null && !passengers.isEmpty()) {
            int length = passengers.size();

            for (int index = 0; index < length; index++) {
                OrderApply passenger = passengers.get(index);
                String workNo = passenger.getWorkNo();

                if (!TextUtils.isEmpty(workNo)) {
                    names.add(workNo);

                }
            }
        }
        // Markers are added, not reused, so each call to initData draws another set.
        // showStartLocation also starts the route request with inputType "2".
        showStartLocation();
        showEndLocation();
        // Seeds the driver marker from the cached location, so it appears before the first
        // location callback arrives.
        BDLocation driverLocation = MyApplication.getInstance().getBdLocation();
        if (driverLocation != null) {
            mDriverLatLng = new LatLng(driverLocation.getLatitude(), driverLocation.getLongitude());
        }
        showDriverLocation(driverLocation);

        distanceRl.setVisibility(View.GONE);
    }

    private void showDriverLocation(BDLocation bdLocation) {
        // Returns after onDestroy has nulled driverBtp, when no location is known, or for status
        // E, where the driver marker is not drawn.
        if (driverBtp == null || bdLocation == null || (allot != null && "E".equals(allot.getStatus()))) {
            return;
        }

        // The marker is created on the first call and only moved after that, so there is one
        // driver marker.
        if (driverMarker == null) {
            MarkerOptions markOptions = new MarkerOptions()
                    .position(new com.baidu.mapapi.model.LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()))
                    .icon(driverBtp).zIndex(9);

            driverMarker = (Marker) (baiduMap.addOverlay(markOptions));
        } else {
            driverMarker.setPosition(
                    new com.baidu.mapapi.model.LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
        }
    }

    private void showPassegerLocation(Double lat, Double lon) {
        if (passegerBtp == null) {
            return;
        }

        if (passegerMarker == null) {
            MarkerOptions markOptions = new MarkerOptions().position(new com.baidu.mapapi.model.LatLng(lat, lon))
                    .icon(passegerBtp).zIndex(9);

            passegerMarker = (Marker) (baiduMap.addOverlay(markOptions));
        } else {
            passegerMarker.setPosition(new com.baidu.mapapi.model.LatLng(lat, lon));
        }
    }

    private void showStartLocation() {
        if (startBtp == null) {
            return;
        }
        // Assumes allot.getApplys() is non-null here; applys without both coordinates get no
        // marker.
        for (OrderApply apply : allot.getApplys()) {
            if (apply.getFromLat() != null && apply.getFromLon() != null) {
                showLocationPoint(new LatLng(apply.getFromLat(), apply.getFromLon()), startBtp);
            }
        }
        // Asks the server for the route by this allot's id.
        GetAIrout("2");
    }

    private void showEndLocation() {
        if (endBtp == null) {
            return;
        }
        for (OrderApply apply : allot.getApplys()) {
            if (apply.getToLat() != null && apply.getToLon() != null) {
                showLocationPoint(new LatLng(apply.getToLat(), apply.getToLon()), endBtp);
            }
        }
   }

    private boolean isShow() {
        return !(allot == null || allot.getApplys().size() == 0 || "N".equals(
                allot.getStatus()) || "B".equals(allot.getStatus())
                || "B".equals(allot.getStatus()) || "A"
                .equals(allot.getStatus()) || "C".equals(allot.getStatus())
                || "F".equals(allot.getStatus()) || "E".equals(
                allot.getStatus()));
    }

    @Override
    protected void onResume() {
        // The Baidu MapView needs the activity's lifecycle calls passed on to it.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops location callbacks first, so none can reach the map after it is destroyed.
        BaiduLocationManager.getInstance().unrequesChageListener(this);
        super.onDestroy();
        mapView.onDestroy();
        // Removes the pending 30-second tick and any distance message, which ends the polling
        // loop.
        handler.removeCallbacksAndMessages(null);

        this.startBtp.recycle();
        this.endBtp.recycle();
        this.driverBtp.recycle();
        this.passegerBtp.recycle();
        this.wayPoint.recycle();

        baiduMap.clear();
        // Nulling the descriptors makes the show methods return early if they are called after
        // destruction.
        endBtp = null;
        startBtp = null;
        driverBtp = null;
        passegerBtp = null;
        wayPoint = null;
    }

    /**
     * Walking, transit and biking callbacks stay empty because only drivingSearch is issued here.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        Log.d("mapdebug", "线路规划");

        // A null result or any error other than NO_ERROR shows a toast and draws nothing.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(AllotDetailBaiduMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

            //起终点或途经点地址有岐义
            Toast.makeText(AllotDetailBaiduMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            Log.d("mapdebug", "线路规划成功");
            // Draws only the first returned route line and zooms the camera to fit it.
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
            overlay.setData(result.getRouteLines().get(0));

            overlay.addToMap();
            overlay.zoomToSpan();

            //起终点图标
            if (piontList.size() > 0)
            { showLocationPoint(piontList.get(0).getLocation(), startBtp); }

            if (piontList.size() > 1)
            { showLocationPoint(piontList.get(piontList.size() - 1).getLocation(), endBtp); }

            Log.d("mapdebug", "线路规划成功:规划点" + piontList.size());
            //途径点图标
            if (piontList.size() > 1) {

                // showWayPoint removes the first and last entries from piontList itself, so the
                // list holds only the middle nodes afterwards.
                showWayPoint(piontList);
            }
        }

    }

    /**
     * The first node is the origin and the last is the destination. The whole list, endpoints
     * included, is passed as pass-by points. The list must not be empty; the caller checks that it
     * has more than one node. The result arrives in onGetDrivingRouteResult.
     */
    public void showDrivingRoutePlan(ArrayList<PlanNode> planNodes) {
        //起始点
        PlanNode stNode = PlanNode.withLocation(planNodes.get(0).getLocation());
        PlanNode enNode = PlanNode.withLocation(planNodes.get(planNodes.size() - 1).getLocation());
        mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).passBy(planNodes).to(enNode));
        Log.d("mapdebug", "线路规划开始准备");

    }


    /**
     * inputType "2" sends the allot's id and any other value sends the apply's allot id. A null
     * allot or apply throws while the parameters are built, which the outer catch logs, and no
     * request is sent.
     */
    private void GetAIrout(String inputStatus) {
        Log.d("mapdebug", "AI规划");
        Map<String, String> params = new HashMap<String, String>();
        try {
            if ("2".equals(inputStatus)) {
                params.put("orderId", allot.getId() + "");
                params.put("inputType", "2");
            } else {
                params.put("orderId", orderapply.getOrderApplyAllotId() + "");
                params.put("inputType", "1");
            }

            params.put("mapType", "0");

            params.put("version", "30");

            final String Rout_url = MyApplication.getInstance().getUrl("common/route_plan.do");
            // 请求AI路线规划
            HttpUtils.getContentAsync(MyApplication.getInstance(), Rout_url, params,
                    new RequestListener(MyApplication.getInstance()) {
                        @Override
                        public void onSuccess(String result) {

                            // Each list arrives as a string holding a JSON array, so it is parsed
                            // a second time. A server result other than 0, or a reply with no data
                            // object, draws nothing.
                            super.onSuccess(result);
                            Log.d("mapdebug", "AI规划数据" + result);
                            try {
                                JSONObject jsonObject1 = new JSONObject(result);
                                int RoutNum = jsonObject1.getInt("result");
                                if (RoutNum != 0 || !jsonObject1.has("data"))
                                { return; }


                                JSONArray jsonArray1 = new JSONArray(jsonObject1.getJSONObject("data")
                                        .getString("start_order_list"));
                                JSONArray jsonArray2 = new JSONArray(jsonObject1.getJSONObject("data")
                                        .getString("end_order_list"));
                                Log.d("mapdebug", "AI规划数据2" + jsonArray2.toString());

                                // Replaced on every successful reply. If parsing fails partway,
                                // the list keeps the nodes added so far, and no route is planned.
                                piontList = new ArrayList<>();

                                // Example: two start addresses and one end address give three
                                // nodes. The route then starts at the first pickup, passes the
                                // second, and ends at the drop-off.
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    JSONObject person = jsonArray1.getJSONObject(i);
                                    Log.d("mapdebug", "AI规划数据3" + person.getJSONObject("start_addr").get("lat"));
                                    double lat = person.getJSONObject("start_addr").getDouble("lat");
                                    double lng = person.getJSONObject("start_addr").getDouble("lng");
                                    PlanNode EPointlist = PlanNode.withLocation(new LatLng(lat, lng));
                                    piontList.add(EPointlist);

                                    Log.d("mapdebug", "AI规划数据4:" + piontList.get(0).getLocation()
                                            .toString());

                                }
                                for (int i = 0; i < jsonArray2.length(); i++) {
                                    JSONObject person = jsonArray2.getJSONObject(i);
                                    Log.d("mapdebug", "AI规划数据结束" + person.getJSONObject("end_addr").get("lat"));
                                    double lat = person.getJSONObject("end_addr").getDouble("lat");
                                    double lng = person.getJSONObject("end_addr").getDouble("lng");
                                    PlanNode EPointlist = PlanNode.withLocation(new LatLng(lat, lng));
                                    piontList.add(EPointlist);

                                    Log.d("mapdebug", "AI规划数据结束4:" + piontList.get(piontList.size() - 1).getLocation()
                                            .toString());

                                }
                                // At least two nodes are needed for an origin and a distinct
                                // destination.
                                if (piontList.size() > 1) {

                                    showDrivingRoutePlan(piontList);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draggable markers at z-index 9. They are not kept in a field, so they are removed only by
     * baiduMap.clear in onDestroy.
     */
    public void showLocationPoint(LatLng latLng, BitmapDescriptor descriptor) {
        MarkerOptions markOptions = new MarkerOptions().position(latLng)
                .icon(descriptor).zIndex(9).draggable(true);

        baiduMap.addOverlay(markOptions);
    }

    /**
     * Needs at least two nodes, or remove would throw. With four nodes, the first and last are
     * dropped and two way-point markers are drawn. The caller's list is changed in place.
     */
    public void showWayPoint(ArrayList<PlanNode> planNodes) {
        planNodes.remove(0);
        planNodes.remove(planNodes.size() - 1);
        //途径点图标
        if (planNodes.size() > 0) {
            Log.d("mapdebug", "线路规划成功:途径点" + planNodes.size());
            for (PlanNode wPoint : planNodes) {

                MarkerOptions markOptions = new MarkerOptions().position(wPoint.getLocation())
                        .icon(wayPoint).zIndex(9).draggable(true);

                baiduMap.addOverlay(markOptions);
            }
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
    }

}
