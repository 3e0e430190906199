/*
 * Shows one allotment on a map page bundled as an asset and loaded into a WebView: each
 * passenger's pickup and drop-off point, the driver's position and, when requested, passengers'
 * live positions. All drawing goes through `javascript:` URLs that call functions defined in that
 * page. The allotment comes from the intent, from `MyApplication.tempData`, or from a server fetch
 * by id. Markers and the map centre are placed only after the page has finished loading. Location
 * updates arrive through the Baidu location manager. The activity registers with it in `onCreate`
 * and unregisters in `onDestroy`, where it also drops any queued handler messages.
 */
package com.huawei.bocar_driver.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.location.BDLocation;
import com.huawei.bocar.core.SafeHandler;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.entity.OrderApply;
import com.huawei.bocar_driver.map.BaiduLocationManager;
import com.huawei.bocar_driver.map.LocationChangeListener;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.util.Baidu2TencentUtils;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllotDetailGoogleMapActivity extends MyActivity implements LocationChangeListener {
    /**
     * Set by `loadData`. It is read by the marker and centre methods, which iterate its
     * `getApplys()` list.
     */
    protected OrderAllot allot;
    private WebView mapWebView;
    /**
     * Records every work number passed to `showPassegerLocation`. Repeats are added each time, so
     * the list grows with every position update.
     */
    private List<String>workNos = new ArrayList<>();
    /**
     * Handler whose messages trigger a passenger-position fetch and a redraw of the driver marker.
     * It is posted to by `showMyLocation`.
     */
    Handler handler = new MyHandler(this);


    static class MyHandler extends SafeHandler<AllotDetailGoogleMapActivity>{

        public MyHandler(AllotDetailGoogleMapActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessage(AllotDetailGoogleMapActivity outer, Message msg) {
            // Starts one asynchronous position request per passenger. The driver marker below is
            // drawn at once from the application's cached location, without waiting for those
            // responses.
            outer.getPassegerLoacation();
            BDLocation location = MyApplication.getInstance().getBdLocation();
            if (location != null) {
                String url = "javascript:initDriverMarker(" + location.getLatitude() + "," + location.getLongitude() + ")";
                outer.mapWebView.loadUrl(url);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.googlemap_layout);
        loadData();
        initMapViews();



        BaiduLocationManager.getInstance().requesChageListener(this);
    }

	
	private void loadData() {
		// The intent extra takes priority. The shared temp data is only a fallback when no
		// serialized allotment was passed.
		allot = (OrderAllot) getIntent().getSerializableExtra("allot");
		try {
			if (allot == null) {

				// A `ClassCastException` from this cast lands in the catch below, which leaves
				// `allot` null.
				allot = (OrderAllot) MyApplication.tempData;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// -1 is the default meaning "no id passed". A real id triggers a fetch whose result
		// replaces `allot` whenever the response arrives. Markers already drawn are not redrawn by
		// this method.
		int allotId = getIntent().getIntExtra("allot_id", -1);
		if (allotId != -1) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", allotId + "");
			HttpUtils.getContentAsync(getApplication(), getUrl("app/driver/allot_detail.do"),
					params, new RequestListener(this) {
						public void onSuccess(String response) {
							allot = new JsonParser<OrderAllot>().parserEntity(response, OrderAllot.class);
						};
					});
		}
	}
	
	/**
	 * 初始化地图控件
	 */
	public void initMapViews() {
		mapWebView = (WebView) findViewById(R.id.google_map_view);
		mapWebView.setVisibility(View.VISIBLE);
		mapWebView.getSettings().setJavaScriptEnabled(true);
		mapWebView.getSettings().setSaveFormData(false);
		// Removes these three JavaScript interface names from the WebView, so the map page cannot
		// reach them.
		mapWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		mapWebView.removeJavascriptInterface("accessibility");
		mapWebView.removeJavascriptInterface("accessibilityTraversal");
		WebViewClient client = new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after the asset has loaded, so the page's JavaScript functions exist when
				// these calls are made.
				showStartLocation();
				showEndLocation();
				setCenter();
			}
		};
		mapWebView.setWebViewClient(client);
		mapWebView.setVisibility(View.VISIBLE);
		mapWebView.loadUrl("file:///android_asset/gmap.html");
	}
	
	public void showStartLocation(){
		String loadUrl = null;
		// Sends one `initStartMarker` call per passenger that has both pickup coordinates.
		// Passengers missing either coordinate are skipped.
		for (OrderApply apply : this.allot.getApplys()) {
			if(apply.getFromLat() == null || apply.getFromLon() == null)continue;
			loadUrl = "javascript:initStartMarker("+
					apply.getFromLat()+","+apply.getFromLon()+")";
			mapWebView.loadUrl(loadUrl);
		}
		
		
		
	}
	
	public void showEndLocation(){
		String loadUrl = null;
		for (OrderApply apply : this.allot.getApplys()) {
			if(apply.getToLon() == null || apply.getToLat() == null)continue;
			loadUrl = "javascript:initEndMarker("+
					apply.getToLat()+","+apply.getToLon()+")";
			mapWebView.loadUrl(loadUrl);
		}
		
	}
	
	public void showMyLocation(boolean immediate){
		
		// `sendEmptyMessageAtTime` takes an absolute uptime in milliseconds, not a delay. The
		// `immediate` argument is not read.
		handler.sendEmptyMessageAtTime(0, 5*1000);
		
	}
	
	private void showPassegerLocation(String workNo,double latitude,double longitude){
		String loadUrl = null;
		if (workNos.contains(workNo)) {
			loadUrl = "javascript:initUserMarker("+
					latitude+","+longitude+")";
		}else{
			loadUrl = "javascript:initUserMarker("+
					latitude+","+longitude+")";
		}
		// The work number is appended unconditionally, after the marker call is chosen.
		workNos.add(workNo);
		mapWebView.loadUrl(loadUrl);
	}
	
	private void getPassegerLoacation() {
		if (allot == null || allot.getApplys().size() < 1)
			return;
		for (final OrderApply apply : this.allot.getApplys()) {

			Map<String, String> params = new HashMap<String, String>();
			// The request is keyed by the passenger's customer work number, while the marker later
			// records `apply.getWorkNo()`.
			params.put("workNo", apply.getCustWorkNo());
			final String trackUrl = MyApplication.getInstance().getTrackUrl("app/common/findPosition");

			HttpUtils.getContentAsync(MyApplication.getInstance(), trackUrl, params,
					new RequestListener(MyApplication.getInstance()) {
						public void onSuccess(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.has("data") && !TextUtils.isEmpty(jsonObject.getString("data"))) {
									String Object = jsonObject.getString("data");
									// The `data` field holds a JSON string rather than a nested
									// object, so it is parsed a second time here.
									JSONObject jsonObjectUser = new JSONObject(Object);
									if (jsonObjectUser.has("posLon") && jsonObjectUser.has("posLat")) {
										// The server position is converted by `map_bd2tx`. The
										// returned map is read by its "lat" and "lng" keys before
										// being drawn.
										Map<String, Double> gpsmap = Baidu2TencentUtils.map_bd2tx(jsonObjectUser.getDouble("posLat"),
												jsonObjectUser.getDouble("posLon"));
										showPassegerLocation(apply.getWorkNo(), gpsmap.get("lat"), gpsmap.get("lng"));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						};

						@Override
						public void onError(String response) {
							super.onError(response);
						}
					});

		}

	}



	@Override
    protected void onDestroy() {
    	// Unregisters first, so no further location callbacks reach this activity's WebView during
    	// teardown.
    	BaiduLocationManager.getInstance().unrequesChageListener(this);
        super.onDestroy();
        if (mapWebView != null) {
            mapWebView.removeAllViews();
        }
        // Passing null removes every pending message and callback, so a queued position fetch
        // cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
    }
    
    public void setCenter(){
    	
    	// Prefers the driver's cached location. Without it, the map centres on the first passenger
    	// with both pickup coordinates. For example, if passenger 1 lacks a latitude and passenger
    	// 2 has both, passenger 2's pickup is used. If no passenger qualifies, no `setCenter` call
    	// is made.
    	BDLocation location = MyApplication.getInstance().getBdLocation();
    	if(location == null){
    		for (OrderApply apply : this.allot.getApplys()) {
    			if(apply.getFromLat() == null || apply.getFromLon() == null)continue;
    			String loadUrl = null;
    			loadUrl = "javascript:setCenter("+
    					apply.getFromLat()+","+apply.getFromLon()+")";
    			mapWebView.loadUrl(loadUrl);
    			break;
    		}
    	}else{
    		String loadUrl = null;
			loadUrl = "javascript:setCenter("+
					location.getLatitude()+","+location.getLongitude()+")";
			mapWebView.loadUrl(loadUrl);
    	}
    	
    	
    }
    
    @Override
    public void onLocationChange(BDLocation location) {
    	if (location != null) {
			String loadUrl = "javascript:initDriverMarker("+
					location.getLatitude()+","+location.getLongitude()+")";
			// Each location update moves the driver marker, the same JavaScript call the handler
			// makes.
			mapWebView.loadUrl(loadUrl);
		}
    	
    }

}
