/*
 * Shows one allotted trip (the OrderAllot passed in the intent) with its passenger list, recorded
 * times and map markers, and moves it through start, passenger on, passenger off and finish.
 * onCreate reads the extras and, for a waiting order with an active network, fetches the car's
 * last mileage and whether a mileage declaration is due; initViews then builds the screen, and
 * updateTaskBtn picks the buttons or slide locks that match the order's type and status letter.
 * Each action either calls the server or, when the order is in offline mode, writes to the local
 * offline order table; both paths change orderAllot in place and refresh the controls. The fields
 * mtag, isClaimMileage, lastEndMileage and isFinishTask are shared between the asynchronous reply
 * callbacks and the click handlers.
 */
package com.huawei.bocar_driver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.huawei.bocar.core.SafeHandler;
import com.huawei.bocar.core.utils.XLog;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.P.DB.form.OfflineOrderForm;
import com.huawei.bocar_driver.P.OrderManager;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.adapter.PassengerAdapter;
import com.huawei.bocar_driver.dialog.MyAlertDialog;
import com.huawei.bocar_driver.entity.DriverSelectCarVO;
import com.huawei.bocar_driver.entity.ErrorInf;
import com.huawei.bocar_driver.entity.ObdMileage;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.entity.OrderApply;
import com.huawei.bocar_driver.entity.PassengerGetOnParam;
import com.huawei.bocar_driver.fragment.MileageDeclarationFragment;
import com.huawei.bocar_driver.param.OrderAllotStatusParam;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.receiver.TrackReceiver;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.DateUtils;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.RequestListener;
import com.huawei.bocar_driver.util.SlideLockView;
import com.huawei.bocar_driver.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends MyActivity {
	static final String TAG = "OrderDetail";
	private TextView starttime, startdate, endtime, enddate, uptime, update, offtime, offdate;
	/**
	 * Fallback formats for the finished-trip panel, used only when the matching string time is
	 * empty: "HH:mm" gives a 24-hour time such as 14:05, and "MM.dd" gives a two-digit month, a
	 * dot and a two-digit day.
	 */
	private SimpleDateFormat timesdf = new SimpleDateFormat("HH:mm");//这里你自己修改下时间格式
	private SimpleDateFormat datesdf = new SimpleDateFormat("MM.dd");
	private RelativeLayout rl_times;
	/**
	 * Read from the "isStart" extra and 0 when absent; when it is 1, every start action only shows
	 * the str_allot_running_stop dialog and starts nothing.
	 */
	private int isStart;
	private PassengerAdapter mPassengerListAdapter;
	private OrderManager mOrderManager;
	private OfflineOrderForm mOfflineOrderDB;
	private OrderAllot orderAllot;
	private List<String> names;
	private MyApplication myApplication = null;
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
	private TrackReceiver trackReceiver = null;
	/**
	 * Static so that any instance of this screen can unregister the receiver another instance
	 * registered; it is kept in step with myApplication.isRegisterReceiver.
	 */
	private static TrackReceiver registeredTrackReceiver = null;
	/**
	 * Set before the first battery-optimization prompt, so onResume opens that system screen at
	 * most once per instance.
	 */
	private boolean hasRefusedDoze = false;
	private View topView;
	/**
	 * Replaced in onCreate by the "tag" extra, which is null when absent, and switched to
	 * "OfflineOrderFragment" once the order goes offline; it is passed to OrderManager and decides
	 * the offline path in PassengerGetOnAndDebus.
	 */
	private String mtag = "CurrentOrderFragment";
	/**
	 * In thousands of the server's unit (the reply is divided by 1000); it stays 0 until
	 * get_last_mileage answers and is passed to every startTask call.
	 */
	private double lastEndMileage = 0;
	/**
	 * 百度地图相关控件变量
	 */
	private BaiduMap baiduMap = null;// 百度地图对象
	private MapView baiduMapView = null;// 百度地图控件
	private UiSettings baiduMapUiSettings = null;// 百度地图UI设置器
	/**
	 * 地图上乘客标记
	 */
	private Map<OrderApply, Marker> passegerMarkers = new HashMap<>();
	private Marker passegerMarker;
	/**
	 * 司机标记
	 */
	private Marker driverMarker = null;
	private Button allot_start, allot_end, allot_close;
	private TextView carcode_tx1;
	private TextView tvGoMileage;
	@Override protected void onCreate(Bundle savedInstanceState) {
		// The order manager is created before anything else so that later steps, starting with
		// initViews, can rely on it.
		mOrderManager = new OrderManager();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Every later step reads and changes this one instance; GetOrderedAllot may replace it
		// with the server's copy.
		orderAllot = (OrderAllot) getIntent().getSerializableExtra("orderAllot");
		mOfflineOrderDB = new OfflineOrderForm(this);
		mtag = getIntent().getStringExtra("tag");
		isStart = getIntent().getIntExtra("isStart", 0);
		myApplication = (MyApplication) getApplicationContext();
		powerManager = (PowerManager) getApplication().getSystemService(Context.POWER_SERVICE);
		// Only an order still waiting to depart ("N") with an active network asks the server for
		// the car's last mileage and for the mileage-declaration check; both replies arrive later
		// and set lastEndMileage and isClaimMileage.
		if (orderAllot != null && !TextUtils.isEmpty(orderAllot.getStatus())
						&& "N".equals(orderAllot.getStatus())
						&& Common.isNetworkActived(this)) {
			getLastMileage(orderAllot.getCarId(), this);
			checkCarIsClaimMileage();
		}

		// initLockListener has to run after initViews, because it attaches listeners to the
		// slide-lock views that initViews looks up.
		initViews();
		initLockListener();

	}

	private void initLockListener() {
		// The start lock checks in a fixed order: a running task blocks it, then a due mileage
		// declaration, then offline mode, then offline capability without a network, then a
		// missing connection; only after all of these does the online start run.
		lock_start.setmLockListener(new SlideLockView.OnLockListener() {
			@Override
			public void onOpenLockSuccess() {
				if (isStart == 1) {
					showDialogok(getResources().getString(R.string.str_allot_running_stop), OrderDetailActivity.this,
									new MyAlertDialog.MyDialogListener() {

										@Override public void onOk(MyAlertDialog dialog, int i) {
											dialog.dismiss();
										}
									});
				} else if (isClaimMileage) {
					showOpenApplyDialog(OrderDetailActivity.this);
				} else {
					// An order already flagged offline starts through the offline path; setting
					// mtag makes OrderManager and the passenger actions treat it as offline too.
					if ("1".equals(orderAllot.getIsOffLine())) {
						mtag = "OfflineOrderFragment";
						registerReceiver();
						StartTask();
					} else if (!Common.isNetworkActived(OrderDetailActivity.this) && "1".equals(orderAllot.getOffLineMark())) {
						mtag = "OfflineOrderFragment";
						orderAllot.setIsOffLine("1");
						registerReceiver();
						StartTask();
					} else if (!Common.isNetworkConnected(OrderDetailActivity.this)) {
						showOpenNetworkDialog(OrderDetailActivity.this);
					} else {
						// The tracking receiver is registered before the start request is sent, so
						// it is listening whether or not startTask succeeds.
						registerReceiver();
						StartTask();
					}
				}
			}
		});
		lock_oncar.setmLockListener(new SlideLockView.OnLockListener() {
			@Override
			public void onOpenLockSuccess() {
				// An empty flag means "passenger on"; the receiver is registered at once, without
				// waiting for the server's reply.
				getObdMileageAndSetPassengerGetOn("");
				registerReceiver();
			}
		});
		lock_offcar.setmLockListener(new SlideLockView.OnLockListener() {
			@Override
			public void onOpenLockSuccess() {
				// Flag "0" means "passenger off"; tracking is unregistered at the same time as the
				// request is made.
				getObdMileageAndSetPassengerGetOn("0");
				unregisterPowerReceiver();
			}
		});
		lock_end.setmLockListener(new SlideLockView.OnLockListener() {
			@Override
			public void onOpenLockSuccess() {
				// Finishing goes through OrderFinishActivity with REQUEST_CODE; onActivityResult
				// closes this screen when that screen returns RESULT_OK with data.
				OrderFinishActivity.startActivityFromDetail(OrderDetailActivity.this, orderAllot,REQUEST_CODE, mtag);
			}
		});
	}

	private MapView mapView;
	private BitmapDescriptor startBtp;
	private BitmapDescriptor endBtp;
	private BitmapDescriptor driverBtp;
	private BitmapDescriptor passegerBtp;

	private LatLng userLat;
	private LatLng mDriverLatLng;

	private LatLngBounds.Builder builder;
	/**
	 * 0x51 is 81; onActivityResult uses it to tell the finish screen's result apart from the
	 * mileage declaration result (100).
	 */
	private static final int REQUEST_CODE = 0x51;
	public static final int REQUEST_FROM_ORDER_DETAIL = 100;
	private static int UPDATE_DISTANCE = 10000;
	private TextView map_tx;
	private ImageView ivHead;

	/**
	 * Asks the server for the car's last recorded mileage. An empty reply sets 0 and a numeric
	 * reply is divided by 1000, so "125000" becomes 125.0; if the reply can't be parsed, the
	 * exception is caught and lastEndMileage keeps its earlier value.
	 */
	private void getLastMileage(int carId, Context context) {

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("carId", "" + carId);
		HttpUtils.getContentAsync(MyApplication.getInstance(), MyApplication.getInstance().getHost() + "app/driver/get_last_mileage.do", paramMap,
						new RequestListener(context,false) {

							@Override
							public void onSuccess(String result) {
								try {
									String lastMileage = new JsonParser<String>().parserEntity(result, String.class);
									if (TextUtils.isEmpty(lastMileage)) {
										lastEndMileage = 0;
									} else {
										lastEndMileage = Double.parseDouble(lastMileage) / 1000;
									}
								} catch (Exception e) {
									e.printStackTrace();

								}
							}
						});
	}

	/**
	 * The answer comes back through onError, not onSuccess: a result of "0" means a declaration is
	 * due, so the flag is set and the dialog opens at once. Any other error sets the flag false,
	 * an exception also clears it, and a plain success leaves it unchanged.
	 */
	private void checkCarIsClaimMileage() {
		if (orderAllot == null || orderAllot.getCityId() == null) {
			return;
		}
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("cityId", "" + orderAllot.getCityId());
		paramMap.put("carCode", orderAllot.getCarCode());

		HttpUtils.getContentAsync(MyApplication.getInstance(), getUrl("app/driver/checkCarIsClaimMileage.do"), paramMap,
						new RequestListener(this) {

							@Override
							public void onSuccess(String result) {

							}

							@Override
							public void onError(String result) {
								ErrorInf errorInf = new JsonParser<ErrorInf>().parser(result, ErrorInf.class);
								if (errorInf != null && !TextUtils.isEmpty(errorInf.getResult())
												&& "0".equals(errorInf.getResult())) {
									isClaimMileage = true;
									showOpenApplyDialog(OrderDetailActivity.this);
								} else {
									isClaimMileage = false;
								}
							}

							@Override
							public void onException(Exception e) {
								isClaimMileage = false;
							}
						});

	}

	/**
	 * The positive button opens MileageDeclarationFragment as an activity, passing the car's code
	 * and id; its result returns with REQUEST_FROM_ORDER_DETAIL and may clear isClaimMileage in
	 * onActivityResult.
	 */
	private void showOpenApplyDialog(final Context context) {
		MyAlertDialog dialog = new MyAlertDialog(context, R.string.apply_for_monthly_mileage,
						new DialogInterface.OnClickListener() {

							@Override public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									Intent intent = new Intent(context, MileageDeclarationFragment.class);

									intent.putExtra("from", OrderDetailActivity.this.getClass().getSimpleName());
									DriverSelectCarVO driverSelectCarVO = new DriverSelectCarVO();
									driverSelectCarVO.setCode(orderAllot.getCarCode());
									driverSelectCarVO.setId(orderAllot.getCarId());
									intent.putExtra("carInf", driverSelectCarVO);
									startActivityForResult(intent, REQUEST_FROM_ORDER_DETAIL);
								}
							}
						});
		Util.showDialog(dialog, context);
		dialog.setOkBtnText(getString(R.string.str_declaration));
	}

	/**
	 * Packs the three extras (order, tag and isStart) that onCreate reads back; passing isStart 1
	 * stops this screen from starting the order.
	 */
	public static void startActivity(Activity activity, OrderAllot order, String tag, int isStart) {
		Intent intent = new Intent(activity, OrderDetailActivity.class);
		intent.putExtra("orderAllot", order);
		intent.putExtra("tag", tag);
		intent.putExtra("isStart", isStart);
		activity.startActivity(intent);
	}

	/**
	 * The application-wide flag allows only one TrackReceiver to be registered across all
	 * instances. The wake lock and receiver are created once per instance and reused, and
	 * registration goes through the application context, so it is not tied to this activity's
	 * lifetime.
	 */
	private void registerReceiver() {
		if (myApplication.isRegisterReceiver) {
			return;
		}
		if (wakeLock == null) {
			// A partial wake lock with wake-up and on-after-release flags, tagged "track upload";
			// it is handed to TrackReceiver, and this class never acquires it itself.
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
							| PowerManager.ON_AFTER_RELEASE, "track upload");
		}
		if (trackReceiver == null) {
			trackReceiver = new TrackReceiver(wakeLock);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// The receiver hears screen off, screen on and unlock events, plus the Baidu trace GPS
		// status broadcast.
		filter.addAction("com.baidu.trace.action.GPS_STATUS");
		myApplication.registerReceiver(trackReceiver, filter);
		registeredTrackReceiver = trackReceiver;
		myApplication.isRegisterReceiver = true;
	}

	/**
	 * The flag is cleared even when this instance never created a receiver. A receiver registered
	 * by another instance of this screen is unregistered through the static reference.
	 */
	private void unregisterPowerReceiver() {
		if (!myApplication.isRegisterReceiver) {
			return;
		}
		if (registeredTrackReceiver != null) {
			myApplication.unregisterReceiver(registeredTrackReceiver);
			// The static field is cleared after unregistering, so a second call won't unregister
			// the same receiver again.
			registeredTrackReceiver = null;
		}
		myApplication.isRegisterReceiver = false;
	}

	/**
	 * updateTaskBtn runs on every resume, so the controls follow any status change made to
	 * orderAllot while the screen was paused.
	 */
	@Override public void onResume() {
		super.onResume();
		if (1 == orderAllot.getApplys().size()) {
			ivHead.setVisibility(View.GONE);
		} else {
			ivHead.setVisibility(View.GONE);
		}

		// On API 23 and above, if the app is not exempt from battery optimization, the system
		// exemption screen is opened once. The flag is set before launching so that the resume
		// after the driver returns doesn't prompt again, and a launch failure is caught and only
		// logged.
		if (Build.VERSION.SDK_INT >= 23) {
			final String packageName = myApplication.getPackageName();
			if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
				if (!hasRefusedDoze) {
					hasRefusedDoze = true;
					Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
					intent.setData(Uri.parse("package:" + packageName));
					try {
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		updateTaskBtn();
	}

	@Override protected void onPause() {
		super.onPause();
	}

	/**
	 * 单任务BeginTask
	 */
	private LinearLayout detailBeginBaskLl;
	private Button detailBeginTaskBtn, mBtnPassengerOnCar, btnPassengerDebus, btnFinishTask;

	@Override protected void initViews() {
		super.initViews();
		detailBeginTaskBtn = (Button) findViewById(R.id.detail_begin_task_btn);
		mBtnPassengerOnCar = (Button) findViewById(R.id.btn_passenger_on_car);
		btnPassengerDebus = (Button) findViewById(R.id.btn_passenger_debus);
		lock_start = (SlideLockView) findViewById(R.id.task_1);
		lock_oncar = (SlideLockView) findViewById(R.id.task_2);
		lock_offcar = (SlideLockView) findViewById(R.id.task_3);
		lock_end = (SlideLockView) findViewById(R.id.task_4);
		lock_all = (LinearLayout) findViewById(R.id.task_all_layout);
		orderItemLv = (ListView) findViewById(R.id.order_item_lv);
		View mfoot = View.inflate(this, R.layout.listview_map_footview, null);
		map_tx = (TextView) mfoot.findViewById(R.id.map_tx);
		map_tx.setOnClickListener(this);
		orderItemLv.addFooterView(mfoot);
		topView = findViewById(R.id.topView);
		topView.bringToFront();

		ivHead = (ImageView) findViewById(R.id.iv_head);
		allot_start = (Button) findViewById(R.id.allot_start);
		allot_end = (Button) findViewById(R.id.allot_end);
		allot_close = (Button) findViewById(R.id.allot_close);
		btnFinishTask = (Button) findViewById(R.id.btn_finish_task);
		detailBeginBaskLl = (LinearLayout) findViewById(R.id.detail_begin_task_ll);

		rl_times = (RelativeLayout) findViewById(R.id.ly_times);
		starttime = (TextView) findViewById(R.id.start_time);
		startdate = (TextView) findViewById(R.id.start_date);
		endtime = (TextView) findViewById(R.id.end_time);
		enddate = (TextView) findViewById(R.id.end_date);
		uptime = (TextView) findViewById(R.id.up_time);
		update = (TextView) findViewById(R.id.up_date);
		offtime = (TextView) findViewById(R.id.off_time);
		offdate = (TextView) findViewById(R.id.off_date);
		// A finished order ("F") shows four times: start, end, get-on and get-off. Each one
		// prefers the string field formatted by DateUtils, falls back to the Date field formatted
		// by timesdf and datesdf, and shows "--" with an empty date when neither is present.
		if (orderAllot.getStatus().equals("F")) {
			rl_times.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(orderAllot.getActualStartDateLT())) {
				starttime.setText(DateUtils.getTime(orderAllot.getActualStartDateLT()));
				startdate.setText(DateUtils.getDate(orderAllot.getActualStartDateLT()));
			} else {
				if (orderAllot.getActualStartDate() != null) {
					starttime.setText(timesdf.format(orderAllot.getActualStartDate()));
					startdate.setText(datesdf.format(orderAllot.getActualStartDate()));
				} else {
					starttime.setText("--");
					startdate.setText("");
				}
			}
			if (!TextUtils.isEmpty(orderAllot.getActualEndDateLT())) {
				endtime.setText(DateUtils.getTime(orderAllot.getActualEndDateLT()));
				enddate.setText(DateUtils.getDate(orderAllot.getActualEndDateLT()));

			} else {
				if (orderAllot.getActualEndDate() != null) {
					endtime.setText(timesdf.format(orderAllot.getActualEndDate()));
					enddate.setText(datesdf.format(orderAllot.getActualEndDate()));
				} else {
					endtime.setText("--");
					enddate.setText("");
				}
			}
			if (!TextUtils.isEmpty(orderAllot.getPasGetOnTimeLT())) {
				uptime.setText(DateUtils.getTime(orderAllot.getPasGetOnTimeLT()));
				update.setText(DateUtils.getDate(orderAllot.getPasGetOnTimeLT()));

			} else {

				// The get-on time is a millisecond long, where 0 means not recorded; the other
				// three fallbacks are Date objects checked for null.
				if (orderAllot.getPasGetOnTime()!=0L) {
					uptime.setText(timesdf.format(new Date(orderAllot.getPasGetOnTime())));
					update.setText(datesdf.format(new Date(orderAllot.getPasGetOnTime())));
				} else {
					uptime.setText("--");
					update.setText("");
				}
			}
			if (!TextUtils.isEmpty(orderAllot.getPasGetOffTimeLT())) {
				offtime.setText(DateUtils.getTime(orderAllot.getPasGetOffTimeLT()));
				offdate.setText(DateUtils.getDate(orderAllot.getPasGetOffTimeLT()));

			} else {
				if (orderAllot.getPasGetOffTime() != null) {
					offtime.setText(timesdf.format(orderAllot.getPasGetOffTime()));
					offdate.setText(datesdf.format(orderAllot.getPasGetOffTime()));
				} else {
					offtime.setText("--");
					offdate.setText("");
				}
			}
		}
		detailBeginTaskBtn.setOnClickListener(this);
		mBtnPassengerOnCar.setOnClickListener(this);
		btnPassengerDebus.setOnClickListener(this);
		allot_close.setOnClickListener(this);
		allot_end.setOnClickListener(this);
		allot_start.setOnClickListener(this);
		ivHead.setOnClickListener(this);
		baiduMapView = (MapView) findViewById(R.id.baidu_map_view);
		carcode_tx1 = (TextView) findViewById(R.id.carcode_tx1);
		tvGoMileage = (TextView) findViewById(R.id.tv_go_mileage);

		mPassengerListAdapter = new PassengerAdapter(this, orderAllot);

		if (orderAllot != null) {
			// This reads the first apply, so the order must have at least one apply. A type "0",
			// applyType "1" order that is still N, A or S first fetches its night trip sheet from
			// the server, and setData runs in that reply; every other order fills the screen
			// straight away.
			if ("0".equals(orderAllot.getApplys().get(0).getType()) && "1".equals(orderAllot.getApplys().get(0).getApplyType())) {
				if ("N".equals(orderAllot.getStatus()) || "A".equals(orderAllot.getStatus()) || "S".equals(orderAllot.getStatus())) {
					GetOrderedAllot(orderAllot);
				} else {
					setData();
				}
			} else {
				setData();
			}
		}
		// The adapter is attached here, whether setData has already filled it or GetOrderedAllot's
		// reply will fill it later.
		orderItemLv.setAdapter(mPassengerListAdapter);
		try {
			// When no order came in the intent, falls back to MyApplication.tempData, which the
			// map_tx click stores before opening a map screen.
			if (orderAllot == null) {
				orderAllot = (OrderAllot) MyApplication.tempData;
				HttpUtils.logData("OrderDetail/721,fromNomal=", orderAllot);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateTaskBtn();
	}

	/**
	 * A null order closes the screen. Otherwise a missing odometer is set to 0, the car code is
	 * shown (or "--"), and the applies are kept in orderApplyList for the adapter and the iv_head
	 * toggle; initData then fills the mileage, work numbers and markers.
	 */
	private void setData() {
		if (orderAllot == null) {
			finish();
			return;
		}
		if (orderAllot.getOdometer() == null) {
			orderAllot.setOdometer(0D);
		}
		if (orderAllot.getCarCode() != null) {
			carcode_tx1.setText(orderAllot.getCarCode());
		} else {
			carcode_tx1.setText("--");
		}
		orderApplyList = orderAllot.getApplys();
		if (orderApplyList != null && orderApplyList.size() > 0) {
			if (1 == orderApplyList.size()) {
				ivHead.setVisibility(View.GONE);
			} else {
				ivHead.setVisibility(View.GONE);
			}

			// Only with two or more applies is the first one copied into oneOrderApplyList, the
			// short list that iv_head switches to; with a single apply that list stays empty.
			if (orderApplyList.size() > 1) {
				oneOrderApplyList.add(orderApplyList.get(0));
			}

			mPassengerListAdapter.notifyDataSetChanged(orderApplyList);
		}
		initData();
	}

	//地图代码
	private void initMapView() {

		// Loads the four marker icons, hides the zoom buttons, turns off overlooking, limits zoom
		// to levels 3 to 19 and registers mCallback. showStartLocation and showEndLocation draw
		// nothing until this has set the icons.
		if (baiduMapView == null) {
			return;
		}

		startBtp = BitmapDescriptorFactory.fromResource((R.drawable.icon_track_navi_start));
		endBtp = BitmapDescriptorFactory.fromResource((R.drawable.icon_track_navi_end));
		driverBtp = BitmapDescriptorFactory.fromResource((R.drawable.business_map_icon));
		passegerBtp = BitmapDescriptorFactory.fromResource((R.drawable.icon_track_user));

		ImageView mbtnBack = (ImageView) findViewById(R.id.btn_back);
		mbtnBack.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View arg0) {
				OrderDetailActivity.this.finish();
			}
		});

		//获取百度地图对象
		mapView = (MapView) findViewById(R.id.baidu_map_view);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		mapView.invalidate();

		baiduMapUiSettings = baiduMap.getUiSettings();
		baiduMapUiSettings.setOverlookingGesturesEnabled(false);
		baiduMapUiSettings.setCompassEnabled(true);
		baiduMapUiSettings.setZoomGesturesEnabled(true);
		baiduMap.setMaxAndMinZoomLevel(3, 19);
		baiduMap.setOnMapLoadedCallback(mCallback);

		if (orderAllot != null) {
			// Message 0 goes to MyHandler, whose handleMessage takes no action for it; a null
			// order closes the screen instead.
			handler.sendEmptyMessage(0);
		} else {
			finish();
		}

	}

	/**
	 * When the map has loaded, gathers the from and to coordinates of every apply, plus userLat
	 * and the driver position when set, and animates the camera to fit them in the map view's
	 * size. With no points it uses the application's last BDLocation, and if that is null too the
	 * camera is left as it is.
	 */
	private final BaiduMap.OnMapLoadedCallback mCallback = new BaiduMap.OnMapLoadedCallback() {

		public void onMapLoaded() {
			if (orderAllot == null) {
				return;
			}
			//以下是把地图页面以上车地点和下车地点为中心点的代码（放大缩放代码）
			List<LatLng> listLatLng = new ArrayList<LatLng>();
			for (OrderApply orderApply : orderAllot.getApplys()) {

				if (orderApply.getFromLat() != null && orderApply.getFromLon() != null) {
					listLatLng.add(new LatLng(orderApply.getFromLat(), orderApply.getFromLon()));
				}
				if (orderApply.getToLat() != null && orderApply.getToLon() != null) {
					listLatLng.add(new LatLng(orderApply.getToLat(), orderApply.getToLon()));
				}
			}
			if (userLat != null) {
				listLatLng.add(userLat);
			}

			if (mDriverLatLng != null) {
				listLatLng.add(mDriverLatLng);
			}

			// With a single point the bounds shrink to that point, so the map centres on it.
			if (listLatLng.size() >= 1) {
				builder = new LatLngBounds.Builder();
				for (LatLng latLng : listLatLng) {
					if (latLng != null) {
						builder.include(latLng);
					}
				}
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngBounds(builder.build(), mapView.getWidth(),
								mapView.getHeight());
				baiduMap.animateMapStatus(msu);
			} else {

				BDLocation bdLocation = MyApplication.getInstance().getBdLocation();
				if (bdLocation != null) {
					builder = new LatLngBounds.Builder();
					builder.include(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngBounds(builder.build(), mapView.getWidth(),
									mapView.getHeight());
					baiduMap.animateMapStatus(msu);
				}
			}
		}

	};

	/**
	 * For F or E orders the GPS mileage is the odometer divided by 1000 and passed to
	 * Common.twoScale; 12345 gives 12.345 before scaling. names collects each non-empty work
	 * number in apply order, and an empty or null apply list leaves it empty.
	 */
	private void initData() {

		if (orderAllot.getOdometer() == null) {
			orderAllot.setOdometer(0D);
		}
		if ("F".equals(orderAllot.getStatus()) || "E".equals(orderAllot.getStatus())) {
			tvGoMileage.setText(getString(R.string.gps_mileage) + Common.twoScale(
							(float) (orderAllot.getOdometer().doubleValue() / 1000)));
		}

		List<OrderApply> addressArray = orderAllot.getApplys();
		names = new ArrayList<String>();
		if (addressArray == null || addressArray.isEmpty()) {
		} else {
			int size = addressArray.size();
			for (int i = 0; i < size; i++) {
				String str = addressArray.get(i).getWorkNo();
				if (!TextUtils.isEmpty(str)) {
					names.add(str);
				}
			}
		}

		showStartLocation();
		showEndLocation();
	}

	private void showStartLocation() {
		if (startBtp == null) {
			return;
		}

		// One start marker at zIndex 9 is drawn for each apply that has both a from latitude and a
		// from longitude; applies missing either are skipped.
		for (OrderApply orderApply : orderAllot.getApplys()) {
			if (orderApply.getFromLat() != null && orderApply.getFromLon() != null) {
				MarkerOptions ooStart = new MarkerOptions().position(
								new LatLng(orderApply.getFromLat(), orderApply.getFromLon())).icon(startBtp).zIndex(9);
				baiduMap.addOverlay(ooStart);
			}
		}
	}

	private void showEndLocation() {
		if (endBtp == null) {
			return;
		}
		// Works like showStartLocation but uses the to coordinates and the end icon.
		for (OrderApply orderApply : orderAllot.getApplys()) {
			if (orderApply.getToLat() != null && orderApply.getToLon() != null) {
				MarkerOptions ooEnd = new MarkerOptions().position(
								new LatLng(orderApply.getToLat(), orderApply.getToLon())).icon(endBtp).zIndex(9);
				baiduMap.addOverlay(ooEnd);
			}
		}
	}

	/**
	 * Returns true only for an order with at least one apply whose status is none of N, B, A, C, F
	 * or E; for example "S" or "K" gives true.
	 */
	private boolean isShow() {
		return !(orderAllot == null || orderAllot.getApplys().size() == 0 || "N".equals(orderAllot.getStatus())
						|| "B".equals(orderAllot.getStatus()) || "B".equals(orderAllot.getStatus()) || "A".equals(
						orderAllot.getStatus()) || "C".equals(orderAllot.getStatus()) || "F".equals(orderAllot.getStatus())
						|| "E".equals(orderAllot.getStatus()));

	}

	private SlideLockView lock_start, lock_oncar, lock_offcar, lock_end;
	private LinearLayout lock_all;

	/**
	 * Both values must be within 0.01 of zero: (0.005, -0.009) is a zero point, while (0.02, 0) is
	 * not.
	 */
	public static boolean isZeroPoint(double latitude, double longitude) {
		return isEqualToZero(latitude) && isEqualToZero(longitude);
	}

	public static boolean isEqualToZero(double value) {
		return Math.abs(value - 0D) < 0.01;
	}

	// Task状态
	private void updateTaskBtn() {
		// Chooses one of three control sets. Type "5" or "11" orders use the allot_start,
		// allot_end and allot_close row; night orders use detailBeginTaskBtn and the passenger
		// buttons; all others use the slide locks. The status letter decides what each set shows,
		// and the first apply must exist.
		if ("5".equals(orderAllot.getApplys().get(0).getType()) || "11".equals(orderAllot.getApplys().get(0).getType())) {
			allot_start.setVisibility(View.VISIBLE);
			allot_end.setVisibility(View.VISIBLE);
			allot_close.setVisibility(View.VISIBLE);
			detailBeginTaskBtn.setVisibility(View.GONE);
			// In service ("S"), only the end button is green and enabled; start and close are grey
			// and disabled.
			if ("S".equals(orderAllot.getStatus())) {//服务中
				detailBeginTaskBtn.setText(getString(R.string.finish_task));
				allot_close.setVisibility(View.VISIBLE);
				allot_start.setVisibility(View.VISIBLE);
				allot_start.setEnabled(false);
				allot_start.setBackgroundResource(R.drawable.selector_grey_btn);

				allot_end.setEnabled(true);
				allot_end.setBackgroundResource(R.drawable.btn_green_default);
				allot_end.setVisibility(View.VISIBLE);
				allot_close.setEnabled(false);
				allot_close.setBackgroundResource(R.drawable.selector_grey_btn);
			} else if ("N".equals(orderAllot.getStatus())) {//待出发
				allot_close.setVisibility(View.VISIBLE);
				allot_start.setVisibility(View.VISIBLE);
				allot_end.setVisibility(View.VISIBLE);

				allot_start.setEnabled(true);
				allot_start.setBackgroundResource(R.drawable.btn_green_default);
				allot_end.setEnabled(false);
				allot_end.setBackgroundResource(R.drawable.selector_grey_btn);
				allot_close.setEnabled(false);
				allot_close.setBackgroundResource(R.drawable.selector_grey_btn);
			} else if ("K".equals(orderAllot.getStatus())) {//完成
				allot_close.setVisibility(View.VISIBLE);
				allot_start.setVisibility(View.VISIBLE);
				allot_end.setVisibility(View.VISIBLE);
				allot_start.setEnabled(true);
				allot_start.setBackgroundResource(R.drawable.btn_green_default);
				allot_end.setEnabled(false);
				allot_end.setBackgroundResource(R.drawable.selector_grey_btn);
				allot_close.setEnabled(true);
				allot_close.setBackgroundResource(R.drawable.btn_green_default);

			} else if ("C".equals(orderAllot.getStatus())) {
				allot_start.setVisibility(View.GONE);
				allot_end.setVisibility(View.GONE);
				allot_close.setVisibility(View.GONE);
				btnFinishTask.setText(getString(R.string.cancel_task));
				btnFinishTask.setVisibility(View.VISIBLE);
			} else if ("F".equals(orderAllot.getStatus())) {

				allot_start.setVisibility(View.GONE);
				allot_end.setVisibility(View.GONE);
				allot_close.setVisibility(View.GONE);
				btnFinishTask.setText(getString(R.string.finished_task));
				btnFinishTask.setVisibility(View.VISIBLE);
			} else {
				detailBeginTaskBtn.setVisibility(View.GONE);
				allot_start.setVisibility(View.GONE);
				allot_end.setVisibility(View.GONE);
				allot_close.setVisibility(View.GONE);
			}

		} else {
			//非昼会用车--------------------------------------------lock
			if (mOrderManager.orderIsNight(orderAllot)) {//夜会订单按钮显示
				if ("S".equals(orderAllot.getStatus())) {//服务中
					if (orderAllot.getPasGetOnTime() <= 0 && !mOrderManager.orderIsNight(orderAllot)) {// 上车时间 未上车
						// 等待乘客 上车？
						if (!TextUtils.isEmpty(orderAllot.getStartCancel())) {
							//午会需求中 Y：结束任务  N：出发
							if ("Y".equals(orderAllot.getStartCancel())) {
								detailBeginTaskBtn.setVisibility(View.VISIBLE);
								detailBeginTaskBtn.setText(getString(R.string.finish_task));
							} else {//Start=="N"
								mBtnPassengerOnCar.setVisibility(View.VISIBLE);
								detailBeginTaskBtn.setVisibility(View.GONE);
							}

						} else {
							mBtnPassengerOnCar.setVisibility(View.VISIBLE);
							detailBeginTaskBtn.setVisibility(View.GONE);
						}

					} else if (orderAllot.getPasGetOnTime() > 0 && (orderAllot.getPasGetOffTime() == null
									|| orderAllot.getPasGetOffTime().getTime() <= 0)
									&& !mOrderManager.orderIsNight(orderAllot)) {// 下车时间未下车
						// isFinishTask becomes true after a successful get-off, which turns the
						// button into the finish action.
						if (isFinishTask) {
							detailBeginTaskBtn.setVisibility(View.VISIBLE);
							detailBeginTaskBtn.setText(getString(R.string.finish_task));
						} else {
							mBtnPassengerOnCar.setVisibility(View.GONE);
							detailBeginTaskBtn.setVisibility(View.GONE);
							btnPassengerDebus.setVisibility(View.VISIBLE);
						}
					} else {
						detailBeginTaskBtn.setVisibility(View.VISIBLE);
						detailBeginTaskBtn.setText(getString(R.string.finish_task));
					}

				} else if ("N".equals(orderAllot.getStatus())) {//待出发
					detailBeginTaskBtn.setVisibility(View.VISIBLE);
					detailBeginTaskBtn.setText(getString(R.string.begin_task));

				} else if ("C".equals(orderAllot.getStatus())) {
					btnFinishTask.setText(getString(R.string.cancel_task));
					btnFinishTask.setVisibility(View.VISIBLE);
				} else if ("F".equals(orderAllot.getStatus())) {
					btnFinishTask.setText(getString(R.string.finished_task));
					btnFinishTask.setVisibility(View.VISIBLE);
				}
				else {
					detailBeginTaskBtn.setVisibility(View.GONE);
				}
				// The allot_* row is always hidden for night orders, whatever the status.
				allot_start.setVisibility(View.GONE);
				allot_end.setVisibility(View.GONE);
				allot_close.setVisibility(View.GONE);
			} else { //非夜间订单，也就是昼会订单
				// For day orders the slide locks replace the button row. In "S", the lock shown
				// depends on the passenger times: no get-on shows the on-car lock (or the end lock
				// when StartCancel is "Y"), get-on without get-off shows the off-car lock, and
				// both times show the end lock.
				detailBeginBaskLl.setVisibility(View.GONE);
				lock_all.setVisibility(View.VISIBLE);  //展现点击滑动解锁组建
				if ("S".equals(orderAllot.getStatus())) {  //车辆使用中（已出车，未下车）
					if (orderAllot.getPasGetOnTime() <= 0) {// 上车时间<=  0   意味着未上车
						if (!TextUtils.isEmpty(orderAllot.getStartCancel())) {  //如果不为空
							if ("Y".equals(orderAllot.getStartCancel())) {  //如果为Y，则显示结束任务解锁，否则显示上车解锁
								lock_start.setVisibility(View.GONE);
								lock_oncar.setVisibility(View.GONE);
								lock_offcar.setVisibility(View.GONE);
								lock_end.setVisibility(View.VISIBLE);
								lock_end.setImg(this, getResources().getString(R.string.finish_task42));
							} else {
								// Start=="N"
								lock_start.setVisibility(View.GONE);
								lock_oncar.setVisibility(View.VISIBLE);
								lock_offcar.setVisibility(View.GONE);
								lock_end.setVisibility(View.GONE);
							}
						} else {
							lock_start.setVisibility(View.GONE);
							lock_oncar.setVisibility(View.VISIBLE);
							lock_offcar.setVisibility(View.GONE);
							lock_end.setVisibility(View.GONE);
						}

					} else if (orderAllot.getPasGetOnTime() > 0 && (orderAllot.getPasGetOffTime() == null
									|| orderAllot.getPasGetOffTime().getTime() <= 0)) {

						lock_start.setVisibility(View.GONE);
						lock_oncar.setVisibility(View.GONE);
						lock_offcar.setVisibility(View.VISIBLE);
						lock_end.setVisibility(View.GONE);

					} else {
						lock_start.setVisibility(View.GONE);
						lock_oncar.setVisibility(View.GONE);
						lock_offcar.setVisibility(View.GONE);
						lock_end.setVisibility(View.VISIBLE);
					}

				} else if ("N".equals(orderAllot.getStatus())) {// 【待出发】 （未领车）
					// 领车（开始任务）一般出现在N状态之后
					lock_start.setVisibility(View.VISIBLE);
					lock_oncar.setVisibility(View.GONE);
					lock_offcar.setVisibility(View.GONE);
					lock_end.setVisibility(View.GONE);

				} else if ("C".equals(orderAllot.getStatus())) { // 已取消
					btnFinishTask.setText(getString(R.string.cancel_task));
					btnFinishTask.setVisibility(View.VISIBLE);
					detailBeginBaskLl.setVisibility(View.VISIBLE);
					lock_all.setVisibility(View.GONE);
				} else if ("F".equals(orderAllot.getStatus())) { // 已结束
					btnFinishTask.setText(getString(R.string.finished_task));
					btnFinishTask.setVisibility(View.VISIBLE);
					detailBeginBaskLl.setVisibility(View.VISIBLE);
					lock_all.setVisibility(View.GONE);
				}
				else {
					detailBeginTaskBtn.setVisibility(View.GONE);
				}
			}

		}

	}

	private ListView orderItemLv;

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.allot_close:
				XLog.i(TAG, "1125:click R.id.allot_close; then call mOrderManager.endTask()");
				// Closes the task with status "F". On success the row is hidden,
				// FinishTaskActivity opens and this screen finishes; the offline callback is
				// empty, so an offline close leaves the screen unchanged.
				mOrderManager.endTask(mtag, orderAllot, true, "F", OrderDetailActivity.this, new OrderManager.OrderUtilTaskListener() {

					@Override public void onSuccess(String driverLat, String driverLon) {
						detailBeginTaskBtn.setVisibility(View.GONE);
						allot_start.setVisibility(View.GONE);
						allot_end.setVisibility(View.GONE);
						allot_close.setVisibility(View.GONE);
						btnFinishTask.setVisibility(View.VISIBLE);
						startActivity(new Intent(OrderDetailActivity.this, FinishTaskActivity.class));
						OrderDetailActivity.this.finish();
					}

					@Override
					public void onOffLine(OrderAllotStatusParam orderAllotStatusParam, HashMap<String, String> map) {

					}
				});
				break;
			case R.id.allot_end:
				XLog.i(TAG, "1147:click R.id.allot_end; then call mOrderManager.endTask()");
				// Ends the current leg with status "K". Online success re-enables start and close,
				// and records the order as ended in the application.
				mOrderManager.endTask(mtag, orderAllot, false, "K", OrderDetailActivity.this, new OrderManager.OrderUtilTaskListener() {


					@Override public void onSuccess(String driverLat, String driverLon) {
						allot_end.setEnabled(false);
						allot_start.setEnabled(true);
						allot_end.setBackgroundResource(R.drawable.selector_grey_btn);
						allot_close.setEnabled(true);
						allot_close.setBackgroundResource(R.drawable.btn_green_default);
						allot_start.setBackgroundResource(R.drawable.btn_green_default);
						orderAllot.setStatus("K");
						MyApplication.endOrder(orderAllot);

					}

					// For the offline end, the map must hold tolls, packingFee, otherFee and
					// odometer as numeric strings, because parseFloat and parseDouble throw
					// otherwise. The changed order is saved with updateEndOrder before
					// MyApplication.endOrder.
					@Override public void onOffLine(OrderAllotStatusParam orderAllotMore, HashMap<String, String> map) {
						orderAllot.setStatus(orderAllotMore.getStatus());
						orderAllot.setEndOdometer(orderAllotMore.getEndOdometer());

						Date date = new Date();
						orderAllot.setEndDate(date);
						orderAllot.setActualEndDate(date);
						// "%tF %tT " gives the ISO date, a space, the 24-hour time and a trailing
						// space.
						orderAllot.setActualEndDateLT(String.format("%tF %tT ", date, date));
						orderAllot.setObdOdometer(orderAllotMore.getObdOdometer());
						orderAllot.setTolls(Float.parseFloat(map.get("tolls")));
						orderAllot.setPackingFee(Float.parseFloat(map.get("packingFee")));
						orderAllot.setOtherFee(Float.parseFloat(map.get("otherFee")));
						orderAllot.setOdometer(Double.parseDouble(map.get("odometer")));
						orderAllot.setOffLineMark("1");
						orderAllot.setIsOffLine("1");
						mOfflineOrderDB.updateEndOrder(orderAllot);
						MyApplication.endOrder(orderAllot);

					}
				});
				break;
			case R.id.allot_start:
				// A due mileage declaration blocks the start until the declaration screen returns
				// and clears the flag.
				if (isClaimMileage) {
					showOpenApplyDialog(OrderDetailActivity.this);
				} else {
					IStartLongTask();
				}
				break;
			case R.id.btn_passenger_debus:
				//乘客下车
				getObdMileageAndSetPassengerGetOn("0");
				unregisterPowerReceiver();
				break;
			case R.id.btn_passenger_on_car:
				//乘客上车
				getObdMileageAndSetPassengerGetOn("");
				registerReceiver();
				break;
			case R.id.detail_begin_task_btn:
				// The button's current label decides the action, so the label set by updateTaskBtn
				// is what holds the order's state here.
				CharSequence text = detailBeginTaskBtn.getText();
				XLog.i(TAG, "Text button begin:" + text);
				if (getString(R.string.finish_task).equals(text)) {
					XLog.i(TAG, "call end task");
					unregisterPowerReceiver();
					// Night orders end here directly; before that, the offline-mode check is
					// repeated so a finish without network uses the offline path.
					if (mOrderManager.orderIsNight(orderAllot)) {// 夜间订单
						if ("1".equals(orderAllot.getIsOffLine())) {
							mtag = "OfflineOrderFragment";
						} else if (!Common.isNetworkActived(this) && "1".equals(orderAllot.getOffLineMark())) {
							mtag = "OfflineOrderFragment";
							orderAllot.setIsOffLine("1");
						}
						// 如有乘客尚未上车，提示不能结束任务
						Boolean isNull = true;
						// isNull ends up true only when every apply has a night get-on time, so it
						// means "all picked up". An empty list also gives true. Until setData has
						// run, the applies of the order are checked instead.
						for (OrderApply o : orderApplyList != null ? orderApplyList : orderAllot.getApplys()){
							if (o.getNigPasGetOnTime() == null){
								isNull = false;
								break;
							}
						}
						Log.d("rowan", "是否有未完成的单" + isNull);
						// Only when every passenger has boarded is the order ended with "F";
						// otherwise a toast is shown and nothing is sent.
						if (isNull){
							XLog.i(TAG, "1055:click R.id.detail_begin_task_btn; then call mOrderManager.endTask()");
							mOrderManager.endTask(mtag, orderAllot, false, "F", OrderDetailActivity.this,
									new OrderManager.OrderUtilTaskListener() {

										@Override public void onSuccess(String driverLat, String driverLon) {
											orderAllot.setStatus("F");
											MyApplication.endOrder(orderAllot);
											updateTaskBtn();
											detailBeginTaskBtn.setVisibility(View.GONE);
											startActivity(new Intent(OrderDetailActivity.this, FinishTaskActivity.class));
											OrderDetailActivity.this.finish();
										}

										@Override
										public void onOffLine(OrderAllotStatusParam orderAllotStatusParma, HashMap<String, String> map) {
											// Offline finish: the order takes the status returned
											// in the param, is stamped with the local end time,
											// and takes the fee and odometer strings from the map
											// (which must be numeric); it is then saved to the
											// offline table and the finish screen opens.
											orderAllot.setStatus(orderAllotStatusParma.getStatus());
											Date date = new Date();
											orderAllot.setActualEndDate(date);
											orderAllot.setActualEndDateLT(String.format("%tF %tT ", date, date));
											orderAllot.setEndOdometer(orderAllotStatusParma.getEndOdometer());
											orderAllot.setEndOometer(orderAllotStatusParma.getEndOdometer());
											orderAllot.setObdOdometer(orderAllotStatusParma.getObdOdometer());
											orderAllot.setTolls(Float.parseFloat(map.get("tolls")));
											orderAllot.setPackingFee(Float.parseFloat(map.get("packingFee")));
											orderAllot.setOtherFee(Float.parseFloat(map.get("otherFee")));
											orderAllot.setOdometer(Double.parseDouble(map.get("odometer")));
											orderAllot.setOffLineMark("1");
											orderAllot.setIsOffLine("1");
											mOfflineOrderDB.updateEndOrder(orderAllot);
											MyApplication.endOrder(orderAllot);
											updateTaskBtn();
											startActivity(new Intent(OrderDetailActivity.this, FinishTaskActivity.class));
											OrderDetailActivity.this.finish();
										}
									});
						}
						else {
							Common.showToast(R.string.un_picked_all);
						}
					} else {//非夜会订单
						// Day orders finish on OrderFinishActivity, and its result is handled in
						// onActivityResult.
						OrderFinishActivity.startActivityFromDetail(this, orderAllot, REQUEST_CODE, mtag);
					}
				} else {
					// The start checks run in the same order as on the start slide lock: running
					// task first, then mileage declaration, then ISstart.
					if (isStart == 1) {
						showDialogok(getResources().getString(R.string.str_allot_running_stop), OrderDetailActivity.this,
										new MyAlertDialog.MyDialogListener() {

											@Override public void onOk(MyAlertDialog dialog, int i) {
												dialog.dismiss();
											}
										});
					} else if (isClaimMileage) {
						showOpenApplyDialog(OrderDetailActivity.this);
					} else {
						ISstart();
					}
				}
				break;
			case R.id.iv_head:
				// Switches between all applies and the first one alone based on the current count:
				// with 3 applies shown, a tap shows 1, and the next tap shows 3 again.
				if (mPassengerListAdapter.getCount() == 1) {
					mPassengerListAdapter.notifyDataSetChanged(orderApplyList);
				} else {
					mPassengerListAdapter.notifyDataSetChanged(oneOrderApplyList);
				}

				break;

			case R.id.map_tx:
				//跳转详情
				Intent intent;
				// IsMapSetting "0" opens GoogelMapActivity, "1" opens AllotDetailBaiduMapActivity
				// and "2" opens HuaweiMapActivity; any other value, or an empty one, opens
				// AllotDetailBaiduMapActivity.
				if (!TextUtils.isEmpty(orderAllot.getIsMapSetting())) {
					if ("0".equals(orderAllot.getIsMapSetting())) {//谷歌
						intent = new Intent(this, GoogelMapActivity.class);
					} else if ("1".equals(orderAllot.getIsMapSetting())) {//百度
						intent = new Intent(this, AllotDetailBaiduMapActivity.class);
					} else if ("2".equals(orderAllot.getIsMapSetting())) {//华为
						intent = new Intent(this, HuaweiMapActivity.class);
					} else {
						intent = new Intent(this, AllotDetailBaiduMapActivity.class);
					}
				} else {
					intent = new Intent(this, AllotDetailBaiduMapActivity.class);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("allot", orderAllot);
				// The order is also put in MyApplication.tempData, which is where initViews looks
				// when the intent carries no order.
				MyApplication.tempData = orderAllot;
				startActivity(intent);
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	/**
	 * 昼会开始任务判断任务数量
	 */
	private void IStartLongTask() {
		// Used by the allot_start button of type "5" and "11" orders. It asks the server how many
		// tasks the driver has; on success the row switches to the in-service state, and the
		// listener's second value is stored as the start odometer. The offline callback is empty.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("driverId", "" + orderAllot.getDriverId());
		HttpUtils.getContentAsync(MyApplication.getInstance(), getUrl("app/driver/task_quantity.do"), paramMap,
						new RequestListener(this) {

							@Override public void onError(String result) {
								super.onError(result);
							}

							@Override public void onSuccess(String result) {
								super.onSuccess(result);
								// Only a task count of exactly "0" starts the task; any other
								// count skips it. The start call also
								// passes lastEndMileage, which stays 0 unless the earlier
								// get_last_mileage request has already returned.
								if (hasNoTask(result)) {
									mOrderManager.startTask(mtag, orderAllot, OrderDetailActivity.this, lastEndMileage, new OrderManager.OrderUtilTaskListener() {

										@Override public void onSuccess(String driverLat, String driverLon) {
											allot_close.setVisibility(View.VISIBLE);
											allot_start.setVisibility(View.VISIBLE);
											allot_start.setEnabled(false);
											allot_start.setBackgroundResource(R.drawable.selector_grey_btn);
											allot_end.setEnabled(true);
											allot_close.setEnabled(false);
											allot_close.setBackgroundResource(R.drawable.selector_grey_btn);
											allot_end.setBackgroundResource(R.drawable.btn_green_default);
											allot_end.setVisibility(View.VISIBLE);
											orderAllot.setStatus("S");
											orderAllot.setStartOdmeter(driverLon);
											MyApplication.startOrder(orderAllot);
										}

										@Override public void onOffLine(OrderAllotStatusParam orderAllotMore, HashMap<String, String> map) {
										}
									});
								}
							}
						});
	}

	/**
	 * Online success sets status "S", stores the listener's second value as start odometer, stamps
	 * the local start time, broadcasts Refrush_current and refreshes the passenger list. The
	 * offline branch stamps the same time, marks the order offline, saves it with updateOrderStart
	 * and refreshes the controls.
	 */
	private void StartTask() {
		mOrderManager.startTask(mtag, orderAllot, OrderDetailActivity.this, lastEndMileage, new OrderManager.OrderUtilTaskListener() {
			@Override public void onSuccess(String driverLat, String driverLon) {
				orderAllot.setStatus("S");
				orderAllot.setStartOdmeter(driverLon);
				Date date = new Date();
				orderAllot.setActualStartDateLT(String.format("%tF %tT", date, date));
				orderAllot.setActualStartDate(date);
				MyApplication.startOrder(orderAllot);
				updateTaskBtn();
				Intent intent = new Intent();
				intent.setAction("com.huawei.bocar_driver.Refrush_current");
				MyApplication.getInstance().sendBroadcast(intent);
				mPassengerListAdapter.updateAllot(orderAllot);
				mPassengerListAdapter.notifyDataSetChanged(orderApplyList);
			}

			@Override public void onOffLine(OrderAllotStatusParam orderAllotMore, HashMap<String, String> map) {
				OrderAllot orderAllot1 = new OrderAllot();
				orderAllot1.setStatus(orderAllotMore.getStatus());
				orderAllot1.setStartOdmeter(orderAllotMore.getStartOdmeter());
				Date date = new Date();
				orderAllot.setActualStartDateLT(String.format("%tF %tT", date, date));
				orderAllot.setActualStartDate(date);
				orderAllot.setIsOffLine("1");
				orderAllot.setOffLineMark("1");
				// isHire "0" keeps later passenger actions on the offline path, since
				// PassengerGetOnAndDebus only goes online for offline orders whose isHire is "1".
				orderAllot.setIsHire("0");

				MyApplication.startOrder(orderAllot);
				orderAllot.setStatus("S");
				orderAllot.setStartOdmeter(orderAllotMore.getStartOdmeter());
				mOfflineOrderDB.updateOrderStart(orderAllot);
				updateTaskBtn();

			}
		});
	}

	/**
	 * Night orders start at once; without an active network they switch to offline mode first, and
	 * unlike the slide-lock path this needs no offline mark. Other orders first need the task
	 * count to be zero.
	 */
	private void ISstart() {
		if (mOrderManager.orderIsNight(orderAllot)) {
			if (!Common.isNetworkActived(this)) {
				mtag = "OfflineOrderFragment";
				orderAllot.setIsOffLine("1");
				registerReceiver();
				StartTask();
			} else {
				registerReceiver();
				StartTask();
			}
		} else {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("driverId", "" + orderAllot.getDriverId());
			HttpUtils.getContentAsync(MyApplication.getInstance(), getUrl("app/driver/task_quantity.do"),
							paramMap, new RequestListener(this) {

								@Override public void onSuccess(String result) {
									super.onSuccess(result);
									// This uses the same task-count test as
									// IStartLongTask. With any other count, nothing happens: no
									// receiver is registered and no task starts.
									if (hasNoTask(result)) {
										registerReceiver();
										StartTask();
									}
								}

								@Override public void onError(String result) {
									super.onError(result);
								}
							});
		}
	}

	/**
	 * Takes either a JSON entity that the parser can unwrap or a bare body: a reply that parses to
	 * "0" is true, a raw " 0 " trims to "0" and is also true, and "2" is false. The result must
	 * not be null, because a null would reach trim.
	 */
	private static boolean hasNoTask(String result) {
		// parserEntity gives null, not an exception, for a reply it can't read
		String quantity = new JsonParser<String>().parserEntity(result, String.class);
		if (quantity == null) {
			quantity = result;
		}
		return "0".equals(quantity.trim());
	}

	/**
	 * Holds this activity through SafeHandler; its handleMessage takes no action on any message.
	 */
	static class MyHandler extends SafeHandler<OrderDetailActivity> {

		public MyHandler(OrderDetailActivity context) {
			super(context);
		}

		@Override protected void handleMessage(OrderDetailActivity context, Message msg) {

		}
	}

	Handler handler = new MyHandler(this);

	private int currentTime = 0;

	/**
	 * Builds the on/off request. Both coordinates are reset to 0 after the constructor, the fourth
	 * value is 0, and the distance is passed in as the caller gives it: metres from the OBD path,
	 * or 0. isFlag is "" for getting on and "0" for getting off.
	 */
	private void onPassengerGetOn(double distance, String isFlag) {
		com.baidu.trace.model.LatLng latLng = new com.baidu.trace.model.LatLng(Double.MIN_VALUE, Double.MIN_VALUE);
		latLng.setLatitude(0);
		latLng.setLongitude(0);

		PassengerGetOnParam passengerOnOrOffCar = new PassengerGetOnParam(orderAllot.getId(), latLng.getLongitude(),
						latLng.getLatitude(), 0, distance, isFlag);

		PassengerGetOnAndDebus(passengerOnOrOffCar);
	}

	private boolean isClaimMileage = false;
	private boolean isFinishTask = false;

	private void PassengerGetOnAndDebus(final PassengerGetOnParam passengerGetOnParam) {
		// The offline path is used when mtag is the offline tag and isHire isn't "1". It stamps
		// the local time, writes it with updateGetOut or updateGetOn, moves the locks on and
		// broadcasts Refrush_Offline, with no server call.
		if ("OfflineOrderFragment".equals(mtag) && !"1".equals(orderAllot.getIsHire())) {
			if (passengerGetOnParam.getIsFlag().equals("0")) {
				Date date = new Date();
				orderAllot.setPasGetOffTime(date);
				orderAllot.setPasGetOffTimeLT(String.format("%tF %tT ", date, date));
				orderAllot.setOffLineMark("1");
				orderAllot.setIsOffLine("1");
				mOfflineOrderDB.updateGetOut(orderAllot);
			} else {
				Date st_date = new Date(System.currentTimeMillis());
				passengerGetOnParam.setPasGetOnTime(st_date);
				orderAllot.setPasGetOnTime(st_date.getTime());
				orderAllot.setPasGetOnTimeLT(String.format("%tF %tT ", st_date, st_date));
				orderAllot.setOffLineMark("1");
				orderAllot.setIsOffLine("1");
				mOfflineOrderDB.updateGetOn(orderAllot);
			}
			if ("0".equals(passengerGetOnParam.getIsFlag())) {
				lock_start.setVisibility(View.GONE);
				lock_oncar.setVisibility(View.GONE);
				lock_offcar.setVisibility(View.GONE);
				lock_end.setVisibility(View.VISIBLE);
				// After a get-off, isFinishTask makes the night-order controls offer the finish
				// action.
				isFinishTask = true;
			} else {
				lock_start.setVisibility(View.GONE);
				lock_oncar.setVisibility(View.GONE);
				lock_offcar.setVisibility(View.VISIBLE);
				lock_end.setVisibility(View.GONE);
			}
			mBtnPassengerOnCar.setVisibility(View.GONE);
			Intent intent1 = new Intent();
			intent1.setAction("com.huawei.bocar_driver.Refrush_Offline");
			MyApplication.getInstance().sendBroadcast(intent1);
		} else {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			// 乘客上车
			//上车 isFlag = ""  下车：isFlag = "0"；
			passengerGetOnParam.setAppVersion("1000");
			// The whole param is sent as one JSON string under the key "param".
			paramsMap.put("param", Common.writeValueAsString(passengerGetOnParam));
			HttpUtils.getContentAsync(getApplicationContext(), getUrl("app/driver/passengerGetOn.do"),
							paramsMap, new RequestListener(this) {

								// The time is stamped when the reply arrives, using the device
								// clock, not the moment of the tap. An exception leaves the times
								// and locks unchanged.
								@Override public void onSuccess(String result) {
									if (passengerGetOnParam.getIsFlag().equals("0")) {
										orderAllot.setPasGetOffTime(new Date(System.currentTimeMillis()));
									} else {
										orderAllot.setPasGetOnTime(System.currentTimeMillis());
									}
									if ("0".equals(passengerGetOnParam.getIsFlag())) {
										lock_start.setVisibility(View.GONE);
										lock_oncar.setVisibility(View.GONE);
										lock_offcar.setVisibility(View.GONE);
										lock_end.setVisibility(View.VISIBLE);
										isFinishTask = true;
									} else {
										lock_start.setVisibility(View.GONE);
										lock_oncar.setVisibility(View.GONE);
										lock_offcar.setVisibility(View.VISIBLE);
										lock_end.setVisibility(View.GONE);
									}
									Intent intent1 = new Intent();
									intent1.setAction("com.huawei.bocar_driver.Refrush_current");
									MyApplication.getInstance().sendBroadcast(intent1);
								}

								@Override public void onException(Exception e) {

								}
							});

		}
	}

	/**
	 * The positive button opens the system settings screen; the action itself is not retried
	 * afterwards.
	 */
	private void showOpenNetworkDialog(final Context context) {
		MyAlertDialog dialog = new MyAlertDialog(context, R.string.str_allot_alert_unopen_network,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									Intent intent = new Intent(Settings.ACTION_SETTINGS);
									context.startActivity(intent);
								}
							}
						});
		Util.showDialog(dialog, context);
	}

	/**
	 * 获取OBD里程数并传递
	 */
	private void getObdMileageAndSetPassengerGetOn(final String isFlag) {
		if ("1".equals(orderAllot.getIsOffLine())) {
			mtag = "OfflineOrderFragment";
			onPassengerGetOn(0, isFlag);
		} else if (!Common.isNetworkActived(this) && "1".equals(orderAllot.getOffLineMark())) {
			mtag = "OfflineOrderFragment";
			orderAllot.setIsOffLine("1");
			onPassengerGetOn(0, isFlag);
		} else if (!Common.isNetworkConnected(this)) {
			showOpenNetworkDialog(OrderDetailActivity.this);
		} else {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("allotId", "" + orderAllot.getId());
			HttpUtils.getContentAsync(MyApplication.getInstance(),
							getUrl("app/driver/get_obd_mileage.do"), paramMap, new RequestListener(OrderDetailActivity.this) {

								@Override
								public void onSuccess(String result) {
									//上车，需要获取当前obd里程；下车获取obd里程并带过去
									double distance = 0;
									try {
										ObdMileage obdMileage = new JsonParser<ObdMileage>().parserEntity(result,
														ObdMileage.class);
										distance = Double.parseDouble(obdMileage.getObdOdometer());
									} catch (Exception e) {
										e.printStackTrace();
									}
									onPassengerGetOn(distance * 1000, isFlag);
								}

								@Override
								public void onError(String result) {
									onPassengerGetOn(0, isFlag);
								}

								@Override public void onException(Exception e) {
									onPassengerGetOn(0, isFlag);
								}
							});
		}
	}

	private List<OrderApply> orderApplyList;
	private List<OrderApply> oneOrderApplyList = new ArrayList<OrderApply>();

	/**
	 * A RESULT_OK with data from the finish screen broadcasts a refresh, ends the order in the
	 * application and closes this screen. The declaration screen's reply only updates
	 * isClaimMileage, which defaults to false when the extra is missing.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_OK && data != null) {
				Intent intent = new Intent();
				intent.setAction("com.huawei.bocar_driver.Refrush_current");
				MyApplication.getInstance().sendBroadcast(intent);
				MyApplication.endOrder(orderAllot);
				finish();
			}
		} else if (REQUEST_FROM_ORDER_DETAIL == requestCode) {
			if (data != null) {
				isClaimMileage = data.getBooleanExtra("isClaimMileage", false);
			}
		}
	}

	/**
	 * Inflates the sigle_task layout with the message in its title, and hands the listener to
	 * MyAlertDialog, whose onOk is called when the driver confirms.
	 */
	private void showDialogok(String msg, Context context, MyAlertDialog.MyDialogListener listener) {
		View mSigleView = LayoutInflater.from(context).inflate(R.layout.sigle_task, null);
		TextView tv = (TextView) mSigleView.findViewById(R.id.sigle_task_title);
		tv.setText(msg);
		MyAlertDialog dialog = new MyAlertDialog(mSigleView, context, true, listener, 0);

		Util.showDialog(dialog, context);
	}

	@Override protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 获取夜间预约订单的行程单
	 */
	public void GetOrderedAllot(final OrderAllot orderAllot) {
		// The parameter shadows the field, so the id comes from the order passed in. A non-empty
		// reply replaces the field with the first returned order before setData runs; an error
		// falls back to setData with the original order, and an empty list leaves the screen
		// unfilled.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("allotId", String.valueOf(orderAllot.getId()));
		HttpUtils.getContentAsync(MyApplication.getInstance(),
						MyApplication.getInstance().getUrl("app/driver/findNightApplyInfo.do"), paramMap, new RequestListener(MyApplication.getInstance(),false) {

							@Override public void onSuccess(String result) {
								List<OrderAllot> orderAllots = new JsonParser<OrderAllot>().parserList(result, OrderAllot[].class);
								if (orderAllots != null && orderAllots.size() > 0) {
									OrderDetailActivity.this.orderAllot = orderAllots.get(0);
									setData();
								}
							}

							@Override
							public void onError(String result) {
								super.onError(result);
								setData();
							}
						});
	}
}
