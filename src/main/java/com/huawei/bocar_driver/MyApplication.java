package com.huawei.bocar_driver;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.example.utilslibrary.utils.LanguageUtil;
import com.huawei.bocar_driver.broadcast.DeviceStateReceiver;
import com.huawei.bocar_driver.entity.Driver;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.param.DriverLoginParam;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.project.param.ProjectDriver;
import com.huawei.bocar_driver.project.param.ProjectLoginParam;
import com.huawei.bocar_driver.project.param.ProjectOrder;
import com.huawei.bocar_driver.service.GpsService;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.TokenManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Application hub: the logged-in driver and the login parameters (kept in preferences so they
 * survive a restart), the server addresses, the stack of open activities and the last location.
 */
public class MyApplication extends Application {
	private static final String TAG = "MyApplication";

	/** preference key of the server base address, e.g. "http://10.0.2.2:8080/" */
	public static final String KEY_SERVER_HOST = "server_host";
	/** system property read when the preference is not set */
	public static final String PROP_SERVER_HOST = "bocar.host";
	public static final String DEFAULT_SERVER_HOST = "http://127.0.0.1:8080/";
	/** preference key (and system property "bocar.track.host") of the track host; default: the server base */
	public static final String KEY_TRACK_HOST = "track_host";
	/** preference key (and system property "bocar.directions.host") of the directions service */
	public static final String KEY_DIRECTIONS_HOST = "directions_host";
	public static final String DEFAULT_DIRECTIONS_HOST = "https://maps.googleapis.com/";

	private static final String KEY_DRIVER = "driver";
	private static final String KEY_LOGIN_PARAM = "login_param";
	private static final String KEY_PROJECT_DRIVER = "project_driver";
	private static final String KEY_PROJECT_LOGIN_PARAM = "project_login_param";
	private static final String KEY_PHONE_NO = "phoneNo";

	private static MyApplication instance;

	/** open activities, added and removed by MyActivity */
	public static List<Activity> activityList = new ArrayList<Activity>();

	/** hand-over slot for an object passed from one screen to the next */
	public static Object tempData;

	/** binder of the running GpsService, set by the main screen while it is bound */
	private static GpsService.GpsBinder gpsBinder;

	public boolean isRegisterReceiver;

	private Driver driver;
	private DriverLoginParam loginParam;
	private ProjectDriver projectDriver;
	private ProjectLoginParam projectLoginParam;
	/** the last fix; before any, a location without a position (Double.MIN_VALUE), as the order steps expect */
	private BDLocation bdLocation = new BDLocation();
	private Dialog updateDialog;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else: PreferencesWrapper reads its preferences through
		// getInstance(), and restore below uses it.
		instance = this;
		// static state starts empty with the process (and with each test application)
		activityList.clear();
		tempData = null;
		gpsBinder = null;
		ErrorTable.init(this);
		// Runs early, so strings loaded later in this method and by the first screens use the
		// chosen language.
		LanguageUtil.updateLanguage(this);
		// pictures shown by ImageLoader.getInstance().displayImage (the refuel receipt), set up for
		// this application
		if (ImageLoader.getInstance().isInited()) {
			// init only takes effect on an uninitialised loader, so an earlier loader is destroyed
			// first.
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// The login state is rebuilt from the preferences, so isLogin() survives a process
		// restart.
		driver = restore(KEY_DRIVER, Driver.class);
		loginParam = restore(KEY_LOGIN_PARAM, DriverLoginParam.class);
		projectDriver = restore(KEY_PROJECT_DRIVER, ProjectDriver.class);
		projectLoginParam = restore(KEY_PROJECT_LOGIN_PARAM, ProjectLoginParam.class);
		// refreshes the cached country list
		CountryWrapper.getInstance().loadCountry(null);
		// uploads the stored track points while someone is logged in
		UploadLocationThreadWrapper.autoRun();
		// network changes mark the push binding for renewal; manifest receivers no longer get them
		IntentFilter network = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// The flag argument is passed from API 33 on; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(new DeviceStateReceiver(), network, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(new DeviceStateReceiver(), network);
		}
	}

	/**
	 * Reads back what store wrote as JSON under the same key.
	 */
	private <E> E restore(String key, Class<E> clazz) {
		return new JsonParser<E>().parser(PreferencesWrapper.getInstance().getPreferenceStringValue(key), clazz);
	}

	/**
	 * putString with null removes the entry, so clearing a value leaves restore nothing to find.
	 */
	private void store(String key, Object value) {
		PreferencesWrapper.getInstance().setPreferenceStringValue(key,
				value == null ? null : Common.writeValueAsString(value));
	}

	/**
	 * Base address of the servers, ending in "/": the "server_host" preference, else the
	 * "bocar.host" system property, else http://127.0.0.1:8080/.
	 */
	private String getBaseUrl() {
		return setting(KEY_SERVER_HOST, PROP_SERVER_HOST, DEFAULT_SERVER_HOST);
	}

	/** A base address from the preference, else the system property, else the default; ends in "/". */
	private static String setting(String key, String property, String def) {
		String base = PreferencesWrapper.getInstance().getPreferenceStringValue(key);
		if (TextUtils.isEmpty(base)) {
			base = System.getProperty(property, def);
		}
		return base.endsWith("/") ? base : base + "/";
	}

	/** main service address, ending in "/" */
	public String getHost() {
		return getBaseUrl() + BuildConfig.SERVER_NAME;
	}

	public String getUrl(String path) {
		return getHost() + path;
	}

	/** address of the track service (positions of cars and passengers) */
	public String getTrackUrl(String path) {
		// When unset, the track host is the already normalised base address.
		return setting(KEY_TRACK_HOST, "bocar.track.host", getBaseUrl()) + path;
	}

	/** address on the map directions service (driving routes) */
	public String getDirectionsUrl(String path) {
		return setting(KEY_DIRECTIONS_HOST, "bocar.directions.host", DEFAULT_DIRECTIONS_HOST) + path;
	}

	/** head photo of a passenger */
	public String getPhotoUrl(String workNo) {
		return getBaseUrl() + "photo/" + workNo + ".jpg";
	}

	public Driver getDriver() {
		return driver;
	}

	/**
	 * null clears both the stored driver and the stored phone number.
	 */
	public void setDriver(Driver driver) {
		this.driver = driver;
		store(KEY_DRIVER, driver);
		// GpsService uploads the position under this number
		PreferencesWrapper.getInstance().setPreferenceStringValue(KEY_PHONE_NO,
				driver == null ? null : driver.getPhoneNo());
	}

	public ProjectDriver getProjectDriver() {
		return projectDriver;
	}

	public void setProjectDriver(ProjectDriver projectDriver) {
		this.projectDriver = projectDriver;
		store(KEY_PROJECT_DRIVER, projectDriver);
	}

	public boolean isLogin() {
		return driver != null;
	}

	public boolean isLoginProject() {
		return projectDriver != null;
	}

	/** keeps the credentials so that HttpUtils can log in again when the session has expired */
	public void login(DriverLoginParam loginParam) {
		this.loginParam = loginParam;
		store(KEY_LOGIN_PARAM, loginParam);
	}

	public DriverLoginParam getLoginParam() {
		return loginParam;
	}

	public void loginProject(ProjectLoginParam projectLoginParam) {
		this.projectLoginParam = projectLoginParam;
		store(KEY_PROJECT_LOGIN_PARAM, projectLoginParam);
	}

	public ProjectLoginParam getProjectLoginParam() {
		return projectLoginParam;
	}

	/**
	 * Clears the driver, the kept credentials and the token. The project login is left as it is.
	 */
	public void logout() {
		setDriver(null);
		login(null);
		TokenManager.saveToken("");
	}

	public void logoutProject() {
		setProjectDriver(null);
		loginProject(null);
	}

	public BDLocation getBdLocation() {
		return bdLocation;
	}

	public void setBdLocation(BDLocation bdLocation) {
		this.bdLocation = bdLocation;
	}

	public void setGpsBinder(GpsService.GpsBinder binder) {
		gpsBinder = binder;
	}

	/**
	 * Without a bound GpsService, the order is kept through RunningAllotWrapper instead. The same
	 * holds for the three methods below.
	 */
	public static void startOrder(OrderAllot orderAllot) {
		if (gpsBinder != null) {
			gpsBinder.startOrder(orderAllot);
		} else {
			new RunningAllotWrapper().addRunningAllots(orderAllot);
		}
	}

	public static void endOrder(OrderAllot orderAllot) {
		if (gpsBinder != null) {
			gpsBinder.endOrder(orderAllot);
		} else {
			new RunningAllotWrapper().removeRunningAllots(orderAllot);
		}
	}

	public static void startOrder(ProjectOrder projectOrder) {
		if (gpsBinder != null) {
			gpsBinder.startOrder(projectOrder);
		} else {
			new RunningAllotWrapper().addRunningAllots(projectOrder);
		}
	}

	public static void endOrder(ProjectOrder projectOrder) {
		if (gpsBinder != null) {
			gpsBinder.endOrder(projectOrder);
		} else {
			new RunningAllotWrapper().removeRunningAllots(projectOrder);
		}
	}

	/**
	 * @return the open activity of this class, or null when there is none
	 */
	public Activity getActivity(Class<?> clazz) {
		// Iterates over a copy, so activities added or removed meanwhile cannot break the loop.
		// Only the exact class matches, and the first match is returned.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (activity.getClass() == clazz) {
				return activity;
			}
		}
		return null;
	}

	public void finishActivity(Class<?> clazz) {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (activity.getClass() == clazz) {
				activity.finish();
			}
		}
	}

	public void finishActivitys() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
	}

	/**
	 * Reports an error to the user with the text registered for the code; may be called from any
	 * thread.
	 */
	public void onError(int code, String msg) {
		// msg is only logged; the user sees the text that ErrorTable holds for the code.
		MyLog.i(TAG, "error " + code + ": " + msg);
		Common.showToast(ErrorTable.getErrMsg(code));
	}

	/** turns the screen on for a moment and vibrates, for a new allot */
	public void wakeAndVibrator() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
		// The timeout releases the lock after 10 s, so no release call is needed.
		wakeLock.acquire(10 * 1000L);
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Starts at once, vibrates 500 ms, pauses 300 ms, vibrates 500 ms (1.3 s in all). -1 means
		// no repeat.
		vibrator.vibrate(new long[]{0, 500, 300, 500}, -1);
	}

	/** the "downloading" dialog shown while UpdateService fetches a new version */
	public void setUpdateDialog(Dialog updateDialog) {
		this.updateDialog = updateDialog;
	}

	public Dialog getUpdateDialog() {
		return updateDialog;
	}
}
