package com.huawei.mjet.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.huawei.mjet.barcode.CaptureActivity;
import com.huawei.mjet.core.errorlog.ErrorLogManger;
import com.huawei.mjet.datastorage.MPPreferences;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.internet.MPInternetLoginManager;
import com.huawei.mjet.login.multiform.intranet.MPDealIntranetLogin;
import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.login.multiform.intranet.unite.MPIntranetUniteLoginManager;
import com.huawei.mjet.login.multiform.model.MPLoginUserInfo;
import com.huawei.mjet.login.multiform.multi.MPMultiRoleLoginManager;
import com.huawei.mjet.login.share.MPSharedClientInfo;
import com.huawei.mjet.login.share.MPSharedUtils;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.video.VideoActivity;
import com.huawei.mjet.vudroid.PdfViewerActivity;
import com.huawei.mjet.widget.dialog.IDialogContext;

import java.util.HashMap;
import java.util.Locale;

/**
 * Tools class
 * 
 */
public class MPUtils {
	/**
	 * Every method below writes its log lines under this tag.
	 */
	private static final String LOG_TAG = MPUtils.class.getClass().getName();

	/**
	 * Barcode scanning request code
	 */
	public final static int REQUEST_BARCODE = 0x10000610;

	/**
	 * Barcode scanning request code for bulk mode
	 */
	public final static int REQEUST_BARCODE_IN_BULK_MODE = 0x10000613;

	/**
	 * Video playing request code
	 */
	public final static int REQUEST_VIDEO = 0x10000611;

	/**
	 * PDF open request code
	 */
	public final static int REQUEST_PDF = 0x10000612;

	/**
	 * The soft key to login from running to the background
	 */
	public static final String LOGIN_NOT_FORCE = "login_not_force_on_keyback";

	/**
	 * Activate barcode scanning, using the SDK default Activity
	 * 
	 * @param context
	 *            Context
	 * **/
	public static void barcode(Context context) {
		// This forwards to the overload that takes an Activity class, with the SDK scanner as the
		// target. That overload treats a null class the same way.
		barcode(context, CaptureActivity.class);
	}

	/**
	 * Activate barcode scanning, using the barcode type param accepted and the
	 * SDK default Activity
	 * 
	 * @param context
	 *            Context
	 * @param formats
	 *            Barcode type accepted
	 * **/
	public static void barcode(Context context, BarcodeFormat[] formats) {
		barcode(context, CaptureActivity.class, formats);
	}

	/**
	 * Activate barcode scanning, using customized Activity
	 * 
	 * @param context
	 *            Context
	 * @param activity
	 *            Custom Activity
	 **/
	public static void barcode(Context context, Class<?> activity) {
		if (activity == null) {
			activity = CaptureActivity.class;
		}
		Intent intent = new Intent(context, activity);
		((Activity) context).startActivityForResult(intent, REQUEST_BARCODE);
	}

	/**
	 * Activate barcode scanning for bulk mode, using the SDK default Activity
	 * 
	 * @param context
	 *            Context
	 */
	public static void barcodeInBulkMode(Context context) {
		barcodeInBulkMode(context, CaptureActivity.class);
	}

	/**
	 * Activate barcode scanning for bulk mode, using customized Activity
	 * 
	 * @param context
	 *            Context
	 * @param activity
	 *            Custom Activity
	 */
	public static void barcodeInBulkMode(Context context, Class<?> activity) {
		if (activity == null) {
			activity = CaptureActivity.class;
		}
		Intent intent = new Intent(context, activity);
		// The scanner reads this extra to stay in bulk mode. The result comes back with
		// REQEUST_BARCODE_IN_BULK_MODE rather than REQUEST_BARCODE.
		intent.putExtra("isBulkMode", true);
		((Activity) context).startActivityForResult(intent,
				REQEUST_BARCODE_IN_BULK_MODE);
	}

	/**
	 * Activate barcode scanning, using the barcode type param accepted and
	 * customized Activity
	 * 
	 * @param context
	 *            Context
	 * @param activity
	 *            Custom Activity
	 * @param formats
	 *            Barcode type accepted
	 */
	public static void barcode(Context context, Class<?> activity,
			BarcodeFormat[] formats) {
		// A null or empty format list returns without starting any scan, so the caller never
		// receives a result for it.
		if (formats == null || formats.length <= 0) {
			return;
		}

		// format to string
		StringBuffer formatString = new StringBuffer();
		for (int i = 0; i < formats.length; i++) {
			formatString.append(formats[i].toString());
			formatString.append(",");
		}
		// This drops the trailing comma. For example, [QR_CODE, EAN_13] becomes "QR_CODE,EAN_13".
		// It cannot underflow, because the check above guarantees at least one entry.
		formatString.deleteCharAt(formatString.length() - 1);

		if (activity == null) {
			activity = CaptureActivity.class;
		}
		Intent intent = new Intent(context, activity);
		// The zxing SCAN action and the SCAN_FORMATS extra are what restrict the scanner to the
		// listed formats.
		intent.setAction("com.google.zxing.client.android.SCAN");
		intent.putExtra("SCAN_FORMATS", formatString.toString());
		((Activity) context).startActivityForResult(intent, REQUEST_BARCODE);

	}

	/**
	 * Activate barcode scanning for bulk mode, using the barcode type param
	 * accepted and the SDK default Activity
	 * 
	 * @param context
	 *            Context
	 * @param formats
	 *            Barcode type accepted
	 */
	public static void barcodeInBulkMode(Context context,
			BarcodeFormat[] formats) {
		barcodeInBulkMode(context, CaptureActivity.class, formats);
	}

	/**
	 * Activate barcode scanning for bulk mode, using the barcode type param
	 * accepted and customized Activity
	 * 
	 * @param context
	 *            Context
	 * @param activity
	 *            Custom Activity
	 * @param formats
	 *            Barcode type accepted
	 */
	public static void barcodeInBulkMode(Context context, Class<?> activity,
			BarcodeFormat[] formats) {
		// As in the single-scan variant, a null or empty format list starts nothing.
		if (formats == null || formats.length <= 0) {
			return;
		}

		// format to string
		StringBuffer formatString = new StringBuffer();
		for (int i = 0; i < formats.length; i++) {
			formatString.append(formats[i].toString());
			formatString.append(",");
		}
		// This removes the trailing comma, so "A,B," becomes "A,B".
		formatString.deleteCharAt(formatString.length() - 1);

		if (activity == null) {
			activity = CaptureActivity.class;
		}
		Intent intent = new Intent(context, activity);
		intent.putExtra("isBulkMode", true);
		intent.setAction("com.google.zxing.client.android.SCAN");
		intent.putExtra("SCAN_FORMATS", formatString.toString());
		((Activity) context).startActivityForResult(intent,
				REQEUST_BARCODE_IN_BULK_MODE);
	}

	/***
	 * PDF reader
	 * @param context
	 *            context
	 * @param pdfFile
	 *            PDF resource
	 */
	public static void openPDFReader(Context context, String pdfFile) {
		Intent intent = new Intent();
		// The display name is always the fixed text "PDF NAME", whatever file is opened.
		intent.putExtra("fileName", "PDF NAME");
		intent.putExtra("fileUrl", pdfFile);
		intent.setClass(context, PdfViewerActivity.class);

		((Activity) context).startActivityForResult(intent, REQUEST_PDF);
	}

	/**
	 * Video playing
	 * 
	 * @param context
	 *            Context
	 * @param videoUrl
	 *            Video resource
	 */
	public static void videoView(Context context, String videoUrl) {
		Intent intent = new Intent(context, VideoActivity.class);
		intent.putExtra("VideoUrl", videoUrl);
		// CLEAR_TOP removes activities above an existing VideoActivity instead of stacking a
		// second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity) context).startActivityForResult(intent, REQUEST_VIDEO);
	}

	/**
	 * Go to the login Activity matching the configured application type
	 * 
	 * @param context
	 *            Context
	 * @param options
	 *            The options map of the login Activity
	 **/
	@Deprecated
	public static void openLogin(Context context, HashMap<String, Object> options) {
		openLoginActivity(context, options);
	}

	/**
	 * Go to the login Activity matching the configured application type
	 * 
	 * @param context
	 *            Context
	 * @param options
	 *            The options map of the login Activity
	 **/
	public static void openLoginActivity(Context context,
			HashMap<String, Object> options) {
		openLoginActivity(context, options, false);
	}

	/**
	 * Go to the login Activity matching the configured application type
	 * 
	 * @param context
	 *            Context
	 * @param options
	 *            The options map of the login Activity
	 * @param complete
	 *            Flag passed on to the login manager
	 */
	@Deprecated
	public static void openLogin(Context context,
			HashMap<String, Object> options, boolean complete) {
		openLoginActivity(context, options, complete);
	}

	/**
	 * Go to the login Activity matching the configured application type
	 * 
	 * @param context
	 *            Context
	 * @param options
	 *            The options map of the login Activity
	 * @param complete
	 *            Flag passed on to the login manager
	 */
	public static void openLoginActivity(Context context,
			HashMap<String, Object> options, boolean complete) {

		// App type 1 selects the internet login, 2 selects multi-role and 3 selects intranet. Any
		// other value falls back to the internet login manager.
		switch (AppConfiguration.getInstance().getAppType()) {
		case 1:
			MPLoginManager internetMgr = new MPInternetLoginManager(context,
					null, null);
			internetMgr.openLoginActivity(options, complete);
			break;

		case 2:
			MPLoginManager multiMgr = new MPMultiRoleLoginManager(context, null,
					null);
			multiMgr.openLoginActivity(options, complete);
			break;

		case 3:
			openIntranetLoginActivity(context, options, complete);
			break;

		default:
			MPLoginManager defaultMgr = new MPInternetLoginManager(context,
					null, null);
			defaultMgr.openLoginActivity(options, complete);
			break;
		}

	}

	/**
	 * This always returns null.
	 */
	public static HashMap<String, Object> getLoginOption() {
		return null;
	}

	/**
	 * Open the intranet login Activity matching the W3 association mode
	 * 
	 * @param context
	 *            Context
	 * @param options
	 *            The options map of the login Activity
	 * @param complete
	 *            Flag passed on to the login manager
	 */
	private static void openIntranetLoginActivity(Context context,
			HashMap<String, Object> options, boolean complete) {

		// Only "force" and "not_bind" open a login screen. Any other mode, including null,
		// silently opens nothing.
		String mode = AppConfiguration.getInstance().getAssociateWithW3();
		if ("force".equals(mode)) {
			MPLoginManager uniteLoginManager = new MPIntranetUniteLoginManager(
					context, null, null);
			uniteLoginManager.openLoginActivity(options, complete);
		} else if ("not_bind".equals(mode)) {
			MPLoginManager intranetMgr = new MPIntranetLoginManager(context,
					null, null);
			intranetMgr.openLoginActivity(options, complete);
		}
	}

	/**
	 * Open W3m application
	 * 
	 * @param context
	 *            Context
	 */
	public static void openW3m(Context context) {
		// When W3 is not installed, nothing happens and no dialog is shown.
		if (Commons.isInstalledW3(context)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(W3Constants.getW3FireURI()));
			context.startActivity(intent);
		}
	}

	/**
	 * Change system language
	 * 
	 * @param context
	 *            Context
	 * @param language
	 *            System Language
	 */
	public static void changeSystemLanguage(Context context, String language) {
		Resources res = context.getResources();
		Configuration conf = res.getConfiguration();
		// Chinese maps to the Locale.CHINESE constant. Any other string builds a locale from that
		// text as it stands.
		if (Locale.CHINESE.toString().equals(language)) {
			conf.locale = Locale.CHINESE;
		} else {
			conf.locale = new Locale(language);
		}
		res.updateConfiguration(conf, null);
		// The value saved is the locale's string form, for example "zh", not the raw argument.
		Commons.saveLanguage(context, conf.locale.toString());
	}

	/**
	 * Change if use the Open proxy
	 * 
	 * @param context
	 *            Context
	 * @param isOpenProxy
	 *            Whether to use an open proxy
	 **/
	public static void changeSystemUseOpenPoxy(Context context,
			boolean isOpenProxy) {
		// The flag is stored under the "mjet_preferences" file with the key "use_open_proxy".
		MPPreferences.save(context, "mjet_preferences",
				"use_open_proxy", isOpenProxy);
	}

	/**
	 * Obtain the CONNECT protocol HTTP address of the current accessed network.
	 * 
	 * @param context
	 *            Context
	 * @return proxy The CONNECT protocol HTTP address of the current accessed
	 *         network
	 */
	public static String getProxy(Context context) {
		return ServiceUrl.getProxy(context);
	}

	/**
	 * Get logged UID
	 * 
	 * @param context
	 *            Context
	 * @return Logged UID
	 */
	public static String getCurrentUser(Context context) {
		switch (AppConfiguration.getInstance().getAppType()) {
		case 1:
			MPInternetLoginManager loginHandler = new MPInternetLoginManager(context,
					null, null);
			return loginHandler.getSavedLoginName();
		case 2:
			MPMultiRoleLoginManager loginHandler1 = new MPMultiRoleLoginManager(context,
					null, null);
			return loginHandler1.getSavedLoginName();
		case 3:
			// For type 3, any association mode other than "not_bind", including "force", uses the
			// unite manager.
			if ("not_bind".equals(AppConfiguration.getInstance()
					.getAssociateWithW3())) {
				MPIntranetLoginManager loginHandler3 = new MPIntranetLoginManager(
						context, null, null);
				return loginHandler3.getSavedLoginName();
			} else {
				MPIntranetUniteLoginManager loginHandler2 = new MPIntranetUniteLoginManager(
						context, null, null);
				return loginHandler2.getSavedLoginName();
			}
		default:
			MPInternetLoginManager loginHandler0 = new MPInternetLoginManager(context,
					null, null);
			return loginHandler0.getSavedLoginName();
		}

	}

	/**
	 * Logout
	 * 
	 * @param context
	 *            Context
	 */
	public static void logout(Context context) {
		// Error-log sending stops before logout, whatever the app type. An unknown app type stops
		// logging but logs nobody out.
		ErrorLogManger.getInstance().stopSendErrorLog();
		switch (AppConfiguration.getInstance().getAppType()) {
		case 1:
			MPInternetLoginManager loginHandler = new MPInternetLoginManager(context,
					null, null);
			loginHandler.logout();
			break;
		case 2:
			MPMultiRoleLoginManager loginHandler1 = new MPMultiRoleLoginManager(context,
					null, null);
			loginHandler1.logout();
			break;
		case 3:
			if ("not_bind".equals(AppConfiguration.getInstance()
					.getAssociateWithW3())) {
				MPIntranetLoginManager loginHandler3 = new MPIntranetLoginManager(
						context, null, null);
				loginHandler3.logout();
			} else {
				MPIntranetUniteLoginManager loginHandler2 = new MPIntranetUniteLoginManager(
						context, null, null);
				loginHandler2.logout();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Get logged user number
	 * 
	 * @param context
	 *            Context
	 * @return user number
	 */
	public static String getCurrentUserNum(Context context) {
		// Every branch overwrites this, so the empty string is returned only if the manager itself
		// returns it.
		String result = "";
		switch (AppConfiguration.getInstance().getAppType()) {
		case 1:
			MPInternetLoginManager loginHandler = new MPInternetLoginManager(context,
					null, null);
			result = loginHandler.getCurrentUserNum();
			break;
		case 2:
			MPMultiRoleLoginManager loginHandler1 = new MPMultiRoleLoginManager(context,
					null, null);
			result = loginHandler1.getCurrentUserNum();
			break;
		case 3:
			if ("not_bind".equals(AppConfiguration.getInstance()
					.getAssociateWithW3())) {
				MPIntranetLoginManager loginHandler3 = new MPIntranetLoginManager(
						context, null, null);
				result = loginHandler3.getCurrentUserNum();
			} else {
				MPIntranetUniteLoginManager loginHandler2 = new MPIntranetUniteLoginManager(
						context, null, null);
				result = loginHandler2.getCurrentUserNum();
			}
			break;
		default:
			MPInternetLoginManager loginHandler0 = new MPInternetLoginManager(context,
					null, null);
			result = loginHandler0.getCurrentUserNum();
			break;
		}

		return result;
	}

	/**
	 * Fire ME's internal application, applications contained in w3m
	 * 
	 * @param context
	 *            Context
	 * @param appName
	 *            w3m application name
	 * @param params
	 *            Parameters passed within the w3m application
	 */
	public static void fireW3InternalApp(Context context, String appName,
			HashMap<String, Object> params) {
		// This only runs for intranet apps that are not bound to W3. In every other case the call
		// does nothing.
		if (Commons.isAppIntranet(context)
				&& "not_bind".equals(AppConfiguration.getInstance()
						.getAssociateWithW3())) {
			if (Commons.isInstalledW3(context)) {
				MPDealIntranetLogin dealLogin = new MPDealIntranetLogin(context);
				MPLoginManager loginManager = new MPIntranetLoginManager(
						context, dealLogin);
				// The login state is written to shared client info before the intent fires, so it
				// is stored even if the launch then fails.
				MPSharedClientInfo sharedClientInfo = new MPSharedClientInfo();
				MPLoginUserInfo loginUserInfo = new MPLoginUserInfo();
				loginUserInfo.setUserAESKey(Commons.getAESKey(context));
				loginUserInfo.setUserCookie(Commons.getSSOCookie(context));
				loginUserInfo.setUserName(getCurrentUser(context));
				loginUserInfo.setUserNameEN(loginManager.getSavedLoginENName());
				loginUserInfo.setUserNameZH(loginManager.getSavedLoginZHName());
				loginUserInfo.setUserCN(loginManager.getSavedLoginCNName());
				loginUserInfo.setUserPassword(loginManager
						.getSavedUserPasswordEncrypt());
				loginUserInfo.setUserType((loginManager.getLoginUserType()));
				loginUserInfo.setUserDualPassword(loginManager
						.getSavedUserPasswordDualEncrypt());
				loginUserInfo.setDynamicPublicRSAKey(Commons
						.getPublicRSAKey(context));

				sharedClientInfo.setLoginUserInfo(loginUserInfo);
				MPSharedUtils.saveMEAPSharedClientInfo(context,
						sharedClientInfo);

				Intent intent = new Intent();
				Uri uri = Uri.parse(W3Constants.getW3FireURI());
				intent.putExtra("target", "fireApp");
				intent.putExtra("appName", appName);
				intent.setData(uri);
				intent.putExtra("params", params);
				try {
					context.startActivity(intent);
				} catch (Exception e) {
					LogTools.e(LOG_TAG, e);
					// Only a missing target activity shows the not-installed dialog. Any other
					// failure is just logged.
					if (e instanceof ActivityNotFoundException) {
						Commons.openW3NotInstalledDialog(context);
					}
				}
			} else {
				Commons.openW3NotInstalledDialog(context);
			}
		}
	}

	/**
	 * Check whether the Context used by interactive UI exist is valid.
	 * 
	 * @param activity
	 *            UI's Activity Context
	 * @return Valid or not
	 */
	public static boolean checkContextIsValid(Context activity) {

		// Valid means all four hold: non-null, an Activity, an IDialogContext, and not finishing.
		return !(activity == null || !(activity instanceof Activity)
				|| !(activity instanceof IDialogContext) || ((Activity) activity)
				.isFinishing());
	}

}
