/*
 * Gathers static helpers for the driver app: GPS and network checks and prompts, regex input
 * validation, dialogs and toasts, number and string formatting, device identifiers, bitmap sample
 * sizing and JSON serialization. The largest path is the version check. checkUpVersion fetches
 * version data asynchronously and compares it with the installed version code. It then shows
 * either the forced dialog from UpdateForce or an optional update dialog, and both hand an APK URL
 * plus a path from getDownloadSavePath to UpdateService while registering a waiting dialog with
 * MyApplication. Dialogs are shown through Util.showDialog, and the only shared state is one
 * ObjectMapper used by writeValueAsString.
 */
package com.huawei.bocar_driver.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.PreferencesWrapper;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.activity.MainFragmentActivity;
import com.huawei.bocar_driver.dialog.MyAlertDialog;
import com.huawei.bocar_driver.entity.CheckUpVersionVO;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.project.activity.MainProjectActivity;
import com.huawei.mjet.utility.FileUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility methods class.
 */
public class Common {

	/**
	 * Works only with an Activity context, because the negative button casts the context to
	 * Activity to finish it; any other context returns at once with no prompt.
	 */
	public static void openGps(final Context cx) {
		if (!(cx instanceof Activity))
			return;
		// Nothing is shown when the GPS provider is already on, so the prompt appears only while
		// it is off.
		boolean open = isGpsEnabled(cx);
		if (!open) {
			MyAlertDialog alert = new MyAlertDialog(cx,
					R.string.str_allot_alert_unopen_gps, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The positive button opens the system location settings but does not
							// check GPS again afterwards; the negative button ends the Activity
							// and then the whole process.
							if (which == Dialog.BUTTON_POSITIVE) {
								Intent intent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								cx.startActivity(intent);
							} else if (which == Dialog.BUTTON_NEGATIVE) {
								((Activity) cx).finish();
								// Stops the process outright rather than only closing this screen.
								System.exit(0);
							}
						}
					});
			// Back press and outside touches are both blocked, so the user must pick one of the
			// two buttons.
			alert.setCancelable(false);
			alert.setCanceledOnTouchOutside(false);
			Util.showDialog(alert, cx);
		}
	}

	/**
	 * 检查是否需要更新
	 * 
	 */
	public static void checkUpVersion(final Context context, final int tip) {
		// tip decides feedback on a manual check: when tip is 1 and the installed build equals the
		// latest, a short toast says so; otherwise an up-to-date app stays silent.
		final String url = MyApplication.getInstance().getHost() + "app/driver/get_version_param.do";
		HttpUtils.getContentAsync(context, url, new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				// Every field checked below must be present, or the response is dropped with no
				// dialog and no error shown.
				CheckUpVersionVO version = new JsonParser<CheckUpVersionVO>()
						.parserContent(content, CheckUpVersionVO.class);
				if (version == null || version.getDownloadUrl() == null || version.getLatestVersionCode() == null
						|| version.getMinRequiredVerisonCode() == null || version.getTips_Cn() == null
						|| version.getTips_En() == null || version.getTips_Zh() == null) {
					return;
				}

				// The google_key is stored in preferences whenever the server sends one, before
				// any version comparison.
				String google_key = version.getGoogle_key();
				if (google_key != null) {
					PreferencesWrapper.getInstance().setPreferenceStringValue("google_key", google_key);
				}
				// The map only carries the localized update text that the optional dialog reads
				// back; Chinese UI gets the Cn tips, other languages the En tips.
				Map<String, String> params = new HashMap<String, String>();
				// The decision uses the installed versionCode against these two numbers, e.g.
				// latest 12 and minimum 10: installed 9 goes to the forced dialog and returns, 11
				// gets the optional dialog, 12 gets nothing (or the toast when tip is 1).
				final int latestVersionCode = Integer.parseInt(version.getLatestVersionCode());
				final int lowestVersionCode = Integer.parseInt(version.getMinRequiredVerisonCode());
				PackageInfo packageInfo;
				try {
					PackageManager packageManager = MyApplication.getInstance().getPackageManager();
					packageInfo = packageManager.getPackageInfo(
							MyApplication.getInstance().getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					packageInfo = null;
				}
				int versionCode = packageInfo.versionCode;
				params.put("type", "2");
				params.put("updateInfo", getLocaleString(version.getTips_Cn(), version.getTips_En()));

				// Below the minimum, control passes to UpdateForce and returns, so the optional
				// dialog is never shown as well.
				if (versionCode < lowestVersionCode) {
					params.put("type", "1");
					params.put("updatetitle", context.getString(R.string.your_version_last));
					UpdateForce(context, version);
					return;
				} else if (versionCode == latestVersionCode && tip == 1) {
					Toast.makeText(context, R.string.str_latest_version, Toast.LENGTH_SHORT).show();
				}

				// The optional dialog is a plain Dialog with a custom layout; cancel only
				// dismisses it and the app keeps running.
				if (versionCode < latestVersionCode) {
					final Dialog alertDialog = new Dialog(context, R.style.mjet_baseDialog);
					View view = View.inflate(context, R.layout.dialog_app_update, null);
					((TextView) view.findViewById(R.id.update_info)).setText(params.get("updateInfo"));
					view.findViewById(R.id.btn_cancel).setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Util.dismissDialog(alertDialog, context);
						}
					});
					view.findViewById(R.id.btn_update).setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View view) {

							// Without connectivity the tap only shows a toast and leaves the
							// update dialog open for another try.
							if (!Util.isConnectivityAvailable(context)) {
								Toast.makeText(context, R.string.netunable, Toast.LENGTH_SHORT).show();
								return;
							}
							// From API 26 the app needs permission to install packages; without it
							// the user is sent to that settings page and the tap ends, so the
							// update must be tapped again after granting.
							if (Build.VERSION.SDK_INT >= 26) {
								boolean canRequestPackageInstalls =
										MyApplication.getInstance().getActivity(MainFragmentActivity.class).getPackageManager().canRequestPackageInstalls();
								if (!canRequestPackageInstalls) {
									Toast
											.makeText(MyApplication.getInstance().getActivity(MainFragmentActivity.class), MyApplication.getInstance().getString(R.string.allow_installation), Toast.LENGTH_SHORT).show();
									// The package URI is built from the MainFragmentActivity
									// instance held by MyApplication, so that Activity must be
									// registered there when the button is tapped.
									Uri packageURI = Uri.parse("package:" + MyApplication.getInstance().getActivity(MainFragmentActivity.class).getPackageName());
									Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
									return;
								}
							}
							// The waiting dialog is stored on the application so that code outside
							// this method can reach it while UpdateService downloads.
							Dialog wating = new Dialog(context, R.style.mjet_baseDialog);
							wating.setContentView(View.inflate(context, R.layout.dialog_app_update3, null));
							Util.showDialog(wating, context);
							((MyApplication) context.getApplicationContext()).setUpdateDialog(wating);
							// UpdateService receives the full target file path under the
							// downloadDir key and the server's download URL under apkUrl.
							Intent intent = new Intent(context, UpdateService.class);
							intent.putExtra("downloadDir", getDownloadSavePath(context));
							intent.putExtra("apkUrl", version.getDownloadUrl());
							context.startService(intent);
							Util.dismissDialog(alertDialog, context);

						}
					});
					alertDialog.setContentView(view);
					Util.showDialog(alertDialog, context);
				}

			}

			@Override
			public void onPrepare() {

			}

			@Override
			public void onComplete() {
			}

			@Override
			public void onError(String errorView) {

			}

			@Override
			public void onException(Exception e) {

			}

		});
	}

	/**
	 * Returns a full file path including a fresh file name, not a directory; each call yields a
	 * new name.
	 */
	private static String getDownloadSavePath(Context context) {

		String savePath = null;
		// With external storage mounted the file goes to <external storage>/<package
		// name>/Download/<millis>.apk; otherwise it goes straight into the app's internal files
		// directory.
		String sdCardPath = Environment.getExternalStorageState();
		if (sdCardPath.equals(Environment.MEDIA_MOUNTED)) {
			savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ context.getPackageName() + File.separator + "Download" + File.separator + getSaveFileName();

		} else {
			savePath = context.getFilesDir() + File.separator + getSaveFileName();
			// The internal path gets mode 666 so that it can be read and written outside this
			// app's own user.
			FileUtils.chmodFile(savePath, "666");

		}

		return savePath;
	}

	/**
	 * Names the file after the current time in milliseconds, so two calls in the same millisecond
	 * give the same name.
	 */
	private static String getSaveFileName() {
		return String.valueOf(System.currentTimeMillis()) + ".apk";
	}


	/**
	 * check whether a string is a valid mobile phone number.
	 * 
	 * @param phone
	 * @return boolean
	 */
	public static boolean IsPhoneNumberValid(String phone) {
		// Accepts any 11-digit string starting with 1, e.g. 13812345678; spaces, a plus sign or a
		// country code make it fail.
		Pattern pattern = Pattern.compile("^((1[0-9][0-9]))\\d{8}$");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

	public static boolean IsMobileNumber(String phone) {
		// Stricter than IsPhoneNumberValid: only the listed three-digit prefixes followed by
		// exactly 8 digits pass, e.g. 13912345678 passes but 13012345678 does not.
		Pattern pattern = Pattern.compile("^(13[4-9]|15[0-2]|15[7-9]|18[7-8]|182|147)\\d{8}$");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

	public static boolean IsValidCarNO(String value) {
		// Requires exactly seven characters: one CJK ideograph in U+4E00–U+9FA5, then six
		// uppercase letters or digits; lowercase letters fail.
		Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5]{1}[A-Z0-9]{6}$");
		Matcher matcher = pattern.matcher(value);
		return matcher.matches();
	}

	/**
	 * check whether a string is a valid number.
	 * 
	 * @param input
	 * @return boolean
	 */
	public static boolean IsNumber(String input) {
		// The star quantifier means an empty string also counts as a number; signs, decimals and
		// spaces do not.
		Pattern pattern = Pattern.compile("^[0-9]*$");
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}

	/**
	 * is the GPS service enabled.
	 * 
	 * @return boolean
	 */
	public static boolean isGpsEnabled(Context context) {
		LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Checks only the GPS provider, so network-based location being on still returns false.
		return mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * is there a connected active network or a UMTS mobile network.
	 * 
	 * @return boolean
	 */
	public static boolean isWifiEnabled(Context context) {
		ConnectivityManager mgrConn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager mgrTel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// True for any connected active network, not only Wi-Fi, or whenever the phone reports a
		// UMTS network type even with no active connection.
		return ((mgrConn.getActiveNetworkInfo() != null && mgrConn.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED) || mgrTel.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null) {
			// Uses isAvailable rather than a connected state, so a network that is available but
			// not yet connected still returns true.
			return networkInfo.isAvailable();
		}
		return false;
	}

	public static boolean isNull(String str) {
		// Whitespace-only strings count as null too, since trim strips leading and trailing
		// characters up to U+0020.
		if (str == null || "".equals(str.trim())) {
			return true;
		}
		return false;
	}

	/**
	 * 显示进度条
	 * 
	 * @param context
	 * @param msg
	 */
	public static AlertDialog showProgressDialog(Context context, String msg) {
		// Returns null if building the dialog throws; if a later step throws, the dialog is
		// already shown and is returned without its custom layout or message.
		AlertDialog progressDialog = null;
		try {
			progressDialog = new AlertDialog.Builder(context).create();
			// The dialog is shown before its window size and content are set, so the AlertDialog's
			// own layout is already in place and the custom layout set below replaces it.
			Util.showDialog(progressDialog, context);
			WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
			int width = context.getResources().getDimensionPixelSize(R.dimen.loading_dialog_width);
			int height = context.getResources().getDimensionPixelSize(R.dimen.loading_dialog_height);
			params.width = width;
			params.height = height;
			params.gravity = Gravity.CENTER;
			progressDialog.getWindow().setAttributes(params);
			View layout = progressDialog.getLayoutInflater().inflate(R.layout.my_progress, null);
			LinearLayout.LayoutParams vlout = new LinearLayout.LayoutParams(width, height);
			progressDialog.setContentView(layout);
			TextView message = (TextView) layout.findViewById(android.R.id.message);
			message.setText(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return progressDialog;
	}

	public static void closeProgressDialog(Context context, Dialog progressDialog) {
		try {
			Util.dismissDialog(progressDialog, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开提示框
	 * 
	 * @param acty
	 * @param msgId
	 */
	public static void showResultDialog(Activity acty, int msgId) {
		// Skips the dialog while the Activity is finishing, since a dialog cannot be attached to a
		// window that is going away; the OK button only dismisses it.
		if (!acty.isFinishing()) {// 判断当前活动是否已退出
			AlertDialog dialog = new AlertDialog.Builder(acty).setTitle(R.string.str_tip)
					.setMessage(msgId).setPositiveButton(R.string.str_ok, null).create();
			Util.showDialog(dialog, acty);
		}
	}

	/**
	 * 打开提示框
	 * 
	 * @param acty
	 * @param msg
	 */
	public static void showResultDialog(Activity acty, String msg) {
		if (!acty.isFinishing()) {// 判断当前活动是否已退出
			AlertDialog dialog = new AlertDialog.Builder(acty).setTitle(R.string.str_tip)
					.setMessage(msg).setPositiveButton(R.string.str_ok, null).create();
			Util.showDialog(dialog, acty);
		}
	}

	/**
	 * 打开提示框
	 * 
	 * @param acty
	 * @param msg
	 */
	public static void showResultDialog(Activity acty, String msg, final IOkHandler handler) {
		if (!acty.isFinishing()) {// 判断当前活动是否已退出
			AlertDialog dialog = new AlertDialog.Builder(acty).setTitle(R.string.str_tip)
					.setMessage(msg).setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.ok();
						}
					}).create();
			Util.showDialog(dialog, acty);
		}
	}

	/**
	 * Displays a confirm dialog with both OK and Cancel buttons
	 * 
	 * @param context
	 *            Context
	 * @param msg
	 *            String
	 * @param okHandler
	 *            IAskHandler
	 */
	public static void showAskDialog(Context context, String msg,
			final IAskHandler okHandler) {
		// Unlike the Activity overloads, this one does not check whether the context is finishing
		// before showing.
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(
				R.string.str_tip).setMessage(msg).setPositiveButton(
						R.string.str_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								okHandler.ok();
							}
						}).setNegativeButton(R.string.str_cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										okHandler.cancel();
									}
								}).create();
		Util.showDialog(dialog, context);
	}

	/**
	 * Displays a confirm dialog with both OK and Cancel buttons
	 * 
	 * @param activity
	 *            Activity
	 * @param msg
	 *            String
	 * @param okHandler
	 *            IAskHandler
	 */
	public static void showAskDialog(Activity activity, String msg,
			final IAskHandler okHandler) {
		// OK calls ok() and Cancel calls cancel() on the handler; closing by back press calls
		// neither.
		if (!activity.isFinishing()) { // 判断当前活动是否已退出
			AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(
					R.string.str_tip).setMessage(msg)
					.setPositiveButton(R.string.str_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									okHandler.ok();
								}
							}).setNegativeButton(R.string.str_cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											okHandler.cancel();
										}
									}).create();
			Util.showDialog(dialog, activity);
		}
	}

	/**
	 * Displays a confirm dialog with both OK and Cancel buttons
	 * 
	 * @param activity
	 *            Activity
	 * @param okText
	 *            String
	 * @param cancelText
	 *            String
	 * @param msg
	 *            String
	 * @param okHandler
	 *            IAskHandler
	 */
	public static void showAskDialog(Activity activity, final String okText,
			final String cancelText, String msg, final IAskHandler okHandler) {
		// A null okText or cancelText falls back to the standard OK or Cancel strings.
		if (!activity.isFinishing()) {// 判断当前活动是否已退出
			AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(
					R.string.str_tip).setMessage(msg).setPositiveButton(
							okText == null ? activity.getString(R.string.str_ok) : okText,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									okHandler.ok();
								}
							}).setNegativeButton(
									cancelText == null ? activity.getString(R.string.str_cancel)
											: cancelText,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													okHandler.cancel();
												}
											}).create();
			Util.showDialog(dialog, activity);
		}
	}

	/**
	 * Display a short duration Toast message
	 */
	public static void showToast(final String msg) {
		// Posting to the main looper lets this run from any thread, and the application context
		// keeps the toast independent of any Activity.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(MyApplication.getInstance(), msg,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Display a short duration Toast message
	 */
	public static void showToast(final int msgId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(MyApplication.getInstance(), msgId,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static String eregi_replace(String reg, String rp, String str) {
		// The case-insensitive flag is prepended to reg, so reg is read as a regex and rp may use
		// group references such as $1.
		Pattern pattern = Pattern.compile("(?i)" + reg);
		Matcher matcher = pattern.matcher(str);
		// find only tests for a match; replaceAll resets the matcher and replaces every match from
		// the start, and with no match the input comes back unchanged.
		if (matcher.find()) {
			str = matcher.replaceAll(rp);
		}
		return str;
	}

	public static String removeBlank(String strVal) {
		StringBuilder br = new StringBuilder();
		for (int i = 0; i < strVal.length(); i++) {
			char c = strVal.charAt(i);
			// Removes only the ASCII space; tabs, newlines and full-width spaces are kept.
			if (c != ' ')
				br.append(c);
		}
		return br.toString();
	}

	/**
	 * check network is open or not.
	 * 
	 * @return boolean
	 */
	public static boolean isNetworkActived(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True as soon as any active network is reported, whether or not it is connected.
		return mgr.getActiveNetworkInfo() != null;
	}

	/**
	 * 商城order号：2 + 月日时分秒 + 随机数，共16位。
	 */
	public static String getOutTradeNo() {
		// The ten date digits come from the device clock and default time zone.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);
		Random r = new Random();
		// The non-negative random int is appended, and the first fifteen characters are kept: e.g.
		// 0315142530 plus 1234567890 gives 031514253012345, then the leading 2 makes
		// 2031514253012345.
		key = key + Math.abs(r.nextInt());
		key = "2" + key.substring(0, 15);
		return key;
	}

	/**
	 * get mobile phone IMEI code, if not exist, get wifi mac address,
	 * otherwise a random UUID.
	 * 
	 * @param context
	 * @return imei
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Identifier order is device ID, then the Wi-Fi MAC without colons, then a random UUID
		// without dashes; only the last changes on every call.
		String szImei = tm.getDeviceId();
		if (!TextUtils.isEmpty(szImei)) {
			return szImei;
		}

		final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo winfo = wifi.getConnectionInfo();
			if (winfo != null && winfo.getMacAddress() != null) {
				String mac = winfo.getMacAddress();
				return mac.replaceAll(":", "");
			}
		}

		// A random UUID string minus its dashes is 32 hex characters.
		String uuid = UUID.randomUUID().toString();
		return uuid.replaceAll("-", "");
	}

	public static String twoScale(float f) {
		// String.format rounds half-up and uses the default locale, so 3.14159 gives "3.14" but
		// some locales print "3,14".
		String p = String.format("%.2f", Float.valueOf(f));
		return p;
	}

	public static String twoScale(double f) {
		String p = String.format("%.2f", Double.valueOf(f));
		return p;
	}

	public static boolean isContainChinese(String str) {
		boolean temp = false;
		// Each character is encoded to GBK on its own; the method returns true at the first one
		// that becomes two bytes in the GBK double-byte ranges.
		char[] ch = str.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			String temp_ = "" + ch[i];
			byte[] b = temp_.getBytes(Charset.forName("GBK"));
			// One-byte results, such as ASCII letters and digits, are never counted.
			if (b.length == 2) {
				int[] l = { b[0] & 0xff, b[1] & 0xff };
				// A lead byte of 0x81–0xFE with a trail byte of 0x40–0xFE covers Chinese
				// characters but also other GBK double-byte symbols such as full-width
				// punctuation.
				if (l[0] >= 0x81 && l[0] <= 0xfe && l[1] >= 0x40 && l[1] <= 0xfe)
					return true;
			}

		}
		// Reached only when no character matched, so it returns false, including for an empty
		// string.
		return temp;
	}

	/**
	 * One ObjectMapper is shared by all calls to writeValueAsString.
	 */
	private static ObjectMapper objectMapper = new ObjectMapper();

	public static String writeValueAsString(Object value) {
		try {
			return objectMapper.writeValueAsString(value);
		} catch (JsonProcessingException e) {
			Log.i("Common", "writeValueAsString()/615 Exception");
			// On a serialization failure the error is reported to the application with code 0, and
			// the caller receives null rather than an exception.
			MyApplication.getInstance().onError(0, "Exception on Common.writeValueAsString()");
			e.printStackTrace();
			return null;
		}
	}

	public static String getLocaleString(String defaultStr, String backStr) {
		Resources res = MyApplication.getInstance().getResources();

		// A Chinese UI language selects the first argument and any other language selects the
		// second, so a null for the unused language is never returned.
		String language = res.getConfiguration().locale.getLanguage();
		String lang = null;
		if ("CN".equals(language) || "zh".equals(language)) {
			lang = defaultStr;
		} else {
			lang = backStr;
		}
		return lang;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Expects options already filled by a bounds-only decode, so outWidth and outHeight hold
		// the source size.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// An image that already fits both limits keeps a sample size of 1.
		if (height > reqHeight || width > reqWidth) {

			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			// After taking the smaller rounded ratio, the size keeps growing until the sampled
			// pixel count is at most twice the requested area: e.g. 1000x400 into 100x100 gives
			// ratios 4 and 10, takes 4, then 400000/16 = 25000 exceeds 20000, so 5 gives 16000 and
			// stops.
			final float totalPixels = width * height;

			// 完全放入,放入双倍大小的临时存储区中
			final float totalReqTwoPixels = reqWidth * reqHeight * 2;

			// The doubled requested area is computed in int before conversion to float.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqTwoPixels) {
				inSampleSize++;
			}

		}
		// A sample size of 1 means no scaling.
		return inSampleSize;
	}

	/**
	 * The dialog cannot be cancelled by back press, so the user must choose either updating or
	 * exiting.
	 */
	public static void UpdateForce(final Context context, final CheckUpVersionVO version) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.str_tip)
				.setMessage(R.string.update_force).setPositiveButton(R.string.version_alert_update_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without connectivity a toast shows and the same forced dialog is offered
						// again, leaving no path into the app.
						if (!Util.isConnectivityAvailable(context)) {
							Toast.makeText(context, R.string.netunable, Toast.LENGTH_SHORT).show();
							// the button closes this dialog all the same: it is offered again
							UpdateForce(context, version);
							return;
						}
						// The waiting dialog here is also non-cancelable, unlike the one from the
						// optional update, so the user cannot get back into the out-of-date app
						// while downloading.
						Dialog wating = new Dialog(context, R.style.mjet_baseDialog);
						wating.setContentView(View.inflate(context, R.layout.dialog_app_update3, null));
						wating.setCancelable(false);
						Util.showDialog(wating, context);
						((MyApplication) context.getApplicationContext()).setUpdateDialog(wating);
						Intent intent = new Intent(context, UpdateService.class);
						intent.putExtra("downloadDir", getDownloadSavePath(context));
						intent.putExtra("apkUrl", version.getDownloadUrl());
						context.startService(intent);
						Util.dismissDialog(dialog, context);
					}
				}).setNegativeButton(R.string.str_exit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Exit clears the internal cache, then finishes the two main Activities
						// and then every Activity the application tracks.
						Util.dismissDialog(dialog, context);
						DataCleanManager.cleanInternalCache(context);
						MyApplication.getInstance().finishActivity(MainFragmentActivity.class);
						MyApplication.getInstance().finishActivity(MainProjectActivity.class);
						MyApplication.getInstance().finishActivitys();
					}
				}).setCancelable(false).create();
		Util.showDialog(dialog, context);
	}

}
