/*
 * Shows one trip on an HTML map loaded into a WebView, and drives the page only by calling its
 * JavaScript functions with coordinates. onCreate loads the page and reads the order from the
 * intent. With an orderApply it asks the route_plan.do service for a plan straight away.
 * Otherwise, once the page has loaded, it starts a 5-second loop that refreshes the driver and
 * passenger markers, requests the plan and centres the map. The plan's start and end addresses
 * become a Google Directions request, whose routes are drawn as lines together with start, end and
 * waypoint markers. Baidu location updates also move the driver marker until onDestroy unregisters
 * the listener and stops the loop.
 */
package com.huawei.bocar_driver.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;
import com.huawei.bocar.core.SafeHandler;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.entity.OrderApply;
import com.huawei.bocar_driver.map.BaiduLocationManager;
import com.huawei.bocar_driver.map.LocationChangeListener;
import com.huawei.bocar_driver.parser.DirectionsJSONParser;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.util.Baidu2TencentUtils;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with BaiduLocationManager as a LocationChangeListener in onCreate and removed in
 * onDestroy; every map change goes through mapWebView.loadUrl with a javascript: URL.
 */
public class GoogelMapActivity extends MyActivity implements LocationChangeListener {
    /**
     * Supplies the centre point and passenger list, and the orderId for an input-type-2 plan; it
     * may come from the intent, from MyApplication.tempData or from a later allot_detail response.
     */
    protected OrderAllot allot;

    /**
     * A non-null value selects the single-apply path: a type-1 plan request, with no polling loop
     * and no centring.
     */
    private OrderApply orderapply;

    private WebView mapWebView;

    private ImageView btn_back;

    /**
     * Message 0 runs the polling loop; each handled message posts another after 5000 ms, so only
     * removeCallbacksAndMessages in onDestroy ends it.
     */
    private final Handler handler = new MyHandler(this);

    /**
     * Only grows, by one entry per passenger position shown, repeats included.
     */
    private List<String> workNos = new ArrayList<>();

    @Override
    public void onLocationChange(BDLocation location) {
        // A null location is ignored; otherwise the Baidu coordinates are converted into a map
        // keyed "lat" and "lng".
        if(location!=null){
            Map<String ,Double> map = Baidu2TencentUtils.map_bd2tx(location.getLatitude(), location.getLongitude());
            // If the conversion gives lat 39.9 and lng 116.4, the call is
            // javascript:initDriverMarker(39.9,116.4).
            String url = "javascript:initDriverMarker("+map.get("lat")+","+map.get("lng")+")";
            mapWebView.loadUrl(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.googlemap_layout);
        mapWebView = (WebView) this.findViewById(R.id.google_map_view);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogelMapActivity.this.finish();
            }
        });
        //优化解决浏览用户记录
        mapWebView.getSettings().setSaveFormData(false);
        // 添加支持缩放控制
        mapWebView.getSettings().setSupportZoom(true);
        // 支持js功能
        mapWebView.getSettings().setJavaScriptEnabled(true);
        //添加漏洞修复
        mapWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mapWebView.removeJavascriptInterface("accessibility");
        mapWebView.removeJavascriptInterface("accessibilityTraversal");

        // Marker calls need the page's JavaScript functions to exist, so the allot path waits for
        // onPageFinished.
        mapWebView.setWebViewClient(new WebViewClient() {
            //等待html加载完毕后再去加载 本次行程的起点和终点
            @Override
            public void onPageFinished(WebView view, String url) {
                // The orderApply path already sent its plan request from loadData and never starts
                // the polling loop.
                if(null == orderapply){
                    showStartLocation();
                    showEndLocation();
                    setCenter();
                }
            }
        });
        // loadUrl returns before the page has loaded, so loadData normally sets allot from the
        // extras before onPageFinished reads it.
        mapWebView.loadUrl("file:///android_asset/gmap.html");
        loadData();
        BaiduLocationManager.getInstance().requesChageListener(this);
    }

    /**
     * 显示本次出行的起点
     */
    public void showStartLocation() {
        // The first message is handled right away: it places the driver marker, polls the
        // passengers, then schedules the next round.
        handler.sendEmptyMessage(0);
        GetAIrout("2");
    }

    public void showEndLocation() {


    }

    /**
     * 指定地图中页面显示时定位到的位置地图中中心点
     */
    public void setCenter() {
        // Requires a non-null allot with at least one apply; the first apply's from-coordinates
        // are sent without conversion.
        if(null !=allot.getApplys().get(0)){
            String url = "javascript:setCenter(" + allot.getApplys().get(0).getFromLat() + "," + allot.getApplys().get(0).getFromLon() + ")";
            mapWebView.loadUrl(url);
        }
    }

    /**
     * 设置司机图标
     */
    private void setDriver(){
        // Uses the location cached by MyApplication and returns when none has been received yet.
        BDLocation location = MyApplication.getInstance().getBdLocation();
        if(location==null){
            return;
        }
        Map<String ,Double> map = Baidu2TencentUtils.map_bd2tx(location.getLatitude(), location.getLongitude());
        String url = "javascript:initDriverMarker("+map.get("lat")+","+map.get("lng")+")";
        mapWebView.loadUrl(url);
    }

    /**
     * 载入基础数据
     */
    private void loadData() {
        allot = (OrderAllot) getIntent().getSerializableExtra("allot");
        orderapply = (OrderApply) getIntent().getSerializableExtra("orderApply");
        // Without an orderApply extra, a missing allot extra falls back to MyApplication.tempData;
        // a failed cast is logged and allot stays null.
        if (null == orderapply){
            try {
                if (this.allot == null) {
                    allot = (OrderAllot) MyApplication.tempData;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // -1 means the extra is absent. When an id is given, allot is replaced only when the
            // response arrives, so calls made before then use the earlier value.
            int allot_id = getIntent().getIntExtra("allot_id", -1);
            if (allot_id != -1) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", allot_id + "");
                HttpUtils.getContentAsync(getApplication(), this.getUrl("app/driver/allot_detail.do"), map, new RequestListener(this) {
                    @Override
                    public void onSuccess(String text) {
                        allot = new JsonParser<OrderAllot>().parserEntity(text, OrderAllot.class);

                    }
                });
            }
        }else{
            // Type "1" takes the orderId from orderapply.getOrderApplyAllotId().
            GetAIrout("1");
        }

    }

    /**
     * 获取并显示乘车人的位置
     */
    private void getPassegerLoacation() {
        if (allot == null || allot.getApplys().size() < 1) return;
        // Sends one asynchronous request per passenger, keyed by custWorkNo, so the responses can
        // arrive in any order.
        for (final OrderApply apply : allot.getApplys()) {
            HashMap<String, String> parms = new HashMap<>();
            parms.put("workNo", apply.getCustWorkNo());
            String url = MyApplication.getInstance().getTrackUrl("app/common/findPosition");
            HttpUtils.getContentAsync(MyApplication.getInstance(), url, parms, new RequestListener(MyApplication.getInstance()) {
                @Override
                public void onSuccess(String text) {
                    try {
                        JSONObject object = new JSONObject(text);
                        // A missing or empty "data" shows nothing; "data" holds a JSON object as a
                        // string, which is parsed again below.
                        if (!object.has("data") || TextUtils.isEmpty(object.getString("data"))) {
                            return;
                        }
                        String data = object.getString("data");
                        JSONObject posobject = new JSONObject(data);
                        if (!posobject.has("posLon") || !posobject.has("posLat")) {
                            return;
                        }
                        // The converter takes latitude first; the marker is recorded under
                        // getWorkNo, while the request used getCustWorkNo.
                        Map<String,Double> map = Baidu2TencentUtils.map_bd2tx(posobject.getDouble("posLat"), posobject.getDouble("posLon"));
                        showPassegerLocation(apply.getWorkNo(), map.get("lat"), map.get("lng"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                }
            });
        }
    }

    /**
     * 初始化用户图标
     *
     * @param workNo
     * @param lat
     * @param lng
     */
    private void showPassegerLocation(String workNo, double lat, double lng) {
        String url = "";
        // Both branches build the same initUserMarker call, so the workNos check does not change
        // what is drawn.
        if(workNos.contains(workNo)){
            url = "javascript:initUserMarker("+lat+","+lng+")";
        }else{
            url = "javascript:initUserMarker("+lat+","+lng+")";
        }
        workNos.add(workNo);
        mapWebView.loadUrl(url);
    }

    /**
     * Receives the activity as a handleMessage argument from SafeHandler instead of holding an
     * inner-class reference to it.
     */
    private static final class MyHandler extends SafeHandler<GoogelMapActivity>{
        public MyHandler(GoogelMapActivity googelMapActivity) {
            super(googelMapActivity);
        }

        @Override
        protected void handleMessage(GoogelMapActivity googelMapActivity, Message msg) {
            googelMapActivity.setDriver();

            googelMapActivity.getPassegerLoacation();
            // Re-posting after the work keeps a 5-second gap between polling rounds.
            googelMapActivity.handler.sendEmptyMessageDelayed(0,5000);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no location callback reaches the WebView during teardown.
        BaiduLocationManager.getInstance().unrequesChageListener(this);
        super.onDestroy();
        if (mapWebView != null) {
            mapWebView.removeAllViews();
        }
        handler.removeCallbacksAndMessages(null);
    }
    //--------------------------google地图api--------------------------------------------------------
    //google规划线路

    public void execGoogleMapRoutAction(final ArrayList<PlanNode> piontList) {
        //获取地图路径规划数据
        HttpUtils.getGooglePOIContentAsync(this,getGoogleRoutUrl(allot.getApplys().get(0),piontList), null, new RequestListener(this,true) {
            // Each route from DirectionsJSONParser is a list of maps holding "lat" and "lng" as
            // strings, which are parsed into LatLng points.
            @Override
            public void onSuccess(String response) {
                Log.d("jason","google规划"+response);
                JSONObject jObject;
                List<List<HashMap<String, String>>> routes = null;
                try{
                    jObject = new JSONObject(response);
                    DirectionsJSONParser<HashMap<String, String>> parser = new DirectionsJSONParser<>();
                    routes = parser.parse(jObject);
                    Log.d("jason","google规划路线"+routes);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                // routes stays null when parsing throws, and then no line is drawn. One drawline
                // call is made per route.
                for(int i=0;routes != null && i<routes.size();i++){
                    ArrayList<LatLng> points = new ArrayList<>();
                    List<HashMap<String, String>> path = routes.get(i);

                    for(int j=0;j<path.size();j++){
                        HashMap<String,String> point = path.get(j);

                        double lats = Double.parseDouble(point.get("lat"));
                        double lngs = Double.parseDouble(point.get("lng"));

                        points.add(new LatLng(lats,lngs));
                    }
                    JSONArray jsonArray = new JSONArray();
                    for (LatLng latLng : points) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("lat", latLng.latitude);
                            jsonObject.put("lng", latLng.longitude);
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Two points (31.2,121.4) and (31.3,121.5) give
                    // drawline([{"lat":31.2,"lng":121.4},{"lat":31.3,"lng":121.5}]).
                    String url = "javascript:drawline(" + jsonArray.toString() +")";
                    Log.d("jason","google规划实现线路1"+jsonArray.toString());
                    mapWebView.loadUrl(url);
                }

                // This must run before showWayPoint, which removes the first and last entries of
                // piontList in place.
                if (piontList.size() >1){
                    showLocationPoint(piontList);
                }

                Log.d("jason","线路规划成功:规划点"+piontList.size());

                if (piontList.size() >1){
                    showWayPoint(piontList);
                }
            }
        });
    }
    //google地图url
    protected String getGoogleRoutUrl(OrderApply allot, ArrayList<PlanNode> piontList) {
        String waypointstr;
        MyApplication.getInstance();
        // The origin is the first point and the destination the last, while waypoints lists points
        // from WayPointList, joined by "%7C", the URL-encoded "|".
        waypointstr =  MyApplication.getInstance().getDirectionsUrl("maps/api/directions/json") + "?key=YOUR_GOOGLE_MAPS_API_KEY&sensor=false&origin="
                + piontList.get(0).getLocation().latitude
                + ","
                + piontList.get(0).getLocation().longitude
                + "&destination="
                + piontList.get(piontList.size()-1).getLocation().latitude
                + ","
                + piontList.get(piontList.size()-1).getLocation().longitude
                +"&mode=driving&waypoints="+WayPointList(piontList);
        return waypointstr;

    }

    /**
     * 请求ai规划数据
     */
    private void GetAIrout(String str){
        Log.d("jason","AI规划");
        Map<String, String> map = new HashMap<String, String>();
        try{

            // Type "2" uses the allot id, and any other value uses orderapply; if the needed
            // object is null, the catch below logs the error and no request is sent.
            if ("2".equals(str)){
                map.put("orderId", allot.getId() + "");
                map.put("inputType", "2");
            }else{
                map.put("orderId", orderapply.getOrderApplyAllotId() + "");
                map.put("inputType", "1");
            }

            map.put("mapType","1");
            map.put("version","30");


            String url = MyApplication.getInstance().getUrl("common/route_plan.do");
            HttpUtils.getContentAsync(MyApplication.getInstance(), url, map, new RequestListener(MyApplication.getInstance()) {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    Log.d("jason","AI规划数据"+response);
                    JSONObject jobject;
                    try{
                        jobject = new JSONObject(response);

                        // A non-zero result or a missing "data" field gives no route.
                        if (jobject.getInt("result")!=0||!jobject.has("data")){
                            return;
                        }

                        // Both lists are JSON-array strings inside "data". Points hold all start
                        // addresses and then all end addresses, so the first start is the origin
                        // and the last end is the destination.
                        JSONArray start = new JSONArray(jobject.getJSONObject("data").getString("start_order_list"));
                        JSONArray end = new JSONArray(jobject.getJSONObject("data").getString("end_order_list"));
                        Log.d("jason","AI规划数据2"+end.toString());
                        double lat;
                        double lng;
                        ArrayList<PlanNode> points = new ArrayList<PlanNode>();
                        for(int i=0; i<start.length() ; i++){
                            JSONObject s = start.getJSONObject(i);
                            Log.d("jason","AI规划数据3"+s.getJSONObject("start_addr").get("lat"));
                            // getDouble accepts lat and lng as any JSON number or numeric string;
                            // anything else throws JSONException, which the catch handles.
                            lat = s.getJSONObject("start_addr").getDouble("lat");
                            lng = s.getJSONObject("start_addr").getDouble("lng");
                            points.add(PlanNode.withLocation(new LatLng(lat, lng)));
                            Log.d("jason","AI规划数据4:"+points.get(0).getLocation().toString());
                        }
                        for(int i=0; i<end.length() ; i++){
                            JSONObject e =end.getJSONObject(i);
                            Log.d("jason","AI规划数据结束"+e.getJSONObject("end_addr").get("lat"));
                            lat = e.getJSONObject("end_addr").getDouble("lat");
                            lng = e.getJSONObject("end_addr").getDouble("lng");
                            points.add(PlanNode.withLocation(new LatLng(lat, lng)));
                            Log.d("jason","AI规划数据结束4:"+points.get(1).getLocation().toString());
                        }

                        // Origin and destination need at least two points.
                        if (points.size()>1){
                            execGoogleMapRoutAction(points);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示路线起点和终点图标
     * @param list
     */
    public void showLocationPoint(ArrayList<PlanNode> list) {
        String url = "";
        if(String.valueOf(list.get(0).getLocation().latitude)!=null&&String.valueOf(list.get(0).getLocation().longitude)!=null){
            // The first point gets the start marker and the last point the end marker, both
            // without conversion.
            url = "javascript:initStartMarker("+String.valueOf(list.get(0).getLocation().latitude)+","+String.valueOf(list.get(0).getLocation().longitude)+")";
            mapWebView.loadUrl(url);
        }

        if(String.valueOf(list.get(list.size()-1).getLocation().latitude)!=null&&String.valueOf(list.get(list.size()-1).getLocation().longitude)!=null){
            url = "javascript:initEndMarker("+String.valueOf(list.get(list.size()-1).getLocation().latitude)+","+String.valueOf(list.get(list.size()-1).getLocation().longitude)+")";
            mapWebView.loadUrl(url);
        }
    }

    /**
     * 乘车人途经点标记
     *
     */
    public void showWayPoint(ArrayList<PlanNode> list){
        // Modifies the caller's list. With two points, nothing is left and no waypoint marker is
        // drawn.
        list.remove(0);
        list.remove(list.size()-1);
        String url = "";
        if (list.size()>0){
            for (PlanNode oapply : list) {
                url = "javascript:initWayMarker("+String.valueOf(oapply.getLocation().latitude)+","+String.valueOf(oapply.getLocation().longitude)+")";
                mapWebView.loadUrl(url);
            }
        }
    }


    //生成google地图途径点
    public String WayPointList(ArrayList<PlanNode> pointlist) {
        // With more than two points, every point, the ends included, is joined: (1,2),(3,4),(5,6)
        // gives 1.0,2.0%7C3.0,4.0%7C5.0,6.0.
        if(pointlist.size()>2){
            Log.d("jason","线路规划成功:途径点"+pointlist.size());
// 添加途经点List<PlanNode>
            StringBuilder url = new StringBuilder();
            if (pointlist.size()>0){
                for (int i = 0; i < pointlist.size(); i++) {
                    if (i < pointlist.size() - 1) {
                        url.append(pointlist.get(i).getLocation().latitude+","
                                +pointlist.get(i).getLocation().longitude+"%7C");
                    } else {
                        url.append(pointlist.get(i).getLocation().latitude+","
                                +pointlist.get(i).getLocation().longitude);
                    }
                }
            }
            return url.toString();
        }else{
// -->单个乘车人
            return String.valueOf(pointlist.get(1).getLocation().latitude)+","+String.valueOf(pointlist.get(1).getLocation().longitude);
        }
    }
}
