/*
 * Adapts the login manager to a unified intranet mode in which the login screen belongs to another
 * app: openLoginActivity hands the user to that app with a VIEW intent and caches the options it
 * sent. Session state is kept in shared stores. The SSO cookie and AES key go through
 * ShareStoreData and MPSharedUtils, user names and scope are read from a shared MPLoginUserInfo,
 * and login options go to MPCache under the key "loginOptions". The static saveSSOCookie overloads
 * let the base class store the cookie first and then copy the base class's local cookie into the
 * shared store. logout clears the password, cookie and key, then overwrites the cached options
 * with an empty map.
 */
package com.huawei.mjet.login.multiform.intranet.unite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.mjet.activity.MPWelcomeActivity;
import com.huawei.mjet.core.cache.MPCache;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.login.multiform.model.MPLoginUserInfo;
import com.huawei.mjet.login.share.MPSharedUtils;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.ShareStoreData;
import com.huawei.mjet.utility.W3Constants;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.apache.http.HttpResponse;

public class MPIntranetUniteLoginManager extends MPLoginManager {

	public MPIntranetUniteLoginManager(Context context, IDealLogin iDealLogin) {
		super(context, iDealLogin);
	}

	public MPIntranetUniteLoginManager(Context context, IDealLogin iDealLogin,
			IHttpErrorHandler httpErrorHandler) {
		super(context, iDealLogin, httpErrorHandler);
	}

	@Override
	public void loginOnSubThread(String userName, String password,
			MPLoginSetting loginSetting) {
	}

	@Override
	public void loginOnUIThread(String userName, String password,
			MPLoginSetting loginSetting) {
	}
	
	public static String getSSOCookie(Context context) {
		return ShareStoreData.getInstance().getShareSSOCookie(context);
	}
	
	/**
	 * All three overloads run in the same order. The base class saves from the connection, method
	 * or response first, and only then is MPLoginManager.getLocalCookie read and written to the
	 * shared store, so the copy reflects what was just saved.
	 */
	public static void saveSSOCookie(Context context, HttpURLConnection connection) {
		MPLoginManager.saveSSOCookie(context, connection);
		saveSSOCookie(context, MPLoginManager.getLocalCookie(context));
	}
	
	public static void saveSSOCookie(Context context, MPHttpMethod method) {
		MPLoginManager.saveSSOCookie(context, method);
		saveSSOCookie(context, MPLoginManager.getLocalCookie(context));
	}
	
	public static void saveSSOCookie(Context context, HttpResponse response) {
		MPLoginManager.saveSSOCookie(context, response);
		saveSSOCookie(context, MPLoginManager.getLocalCookie(context));
	}
	
	/**
	 * The ssoCookie argument is the value written to the shared store.
	 */
	public static void saveSSOCookie(Context context, String ssoCookie) {
		ShareStoreData.getInstance().saveAsShareSSOCookies(context, ssoCookie);
	}
	
	public static void clearSSOCookie(Context context) {
		MPSharedUtils.clearCookie(context);
	}
	
	public static void clearAESKey(Context context) {
		// The key is cleared by storing an empty string through MPSharedUtils, not by removing the
		// entry.
		MPSharedUtils.saveAESKey(context, "");
	}
	
	public static String getAESKey(Context context) {
		String key =  ShareStoreData.getInstance().getShareAESKey(context);
		// An empty key is logged as an error but is still returned, so callers must be ready to
		// get "" back.
		if (key.equals("")) {
			LogTools.e(MPIntranetUniteLoginManager.class.getSimpleName(), "[Method:getAESKey] key is null......");
		}
		return key;
	}
	
	public static void saveAESKey(Context context, String key) {}

	@Override
	public void logout() {
		// The cached login options are replaced with an empty map. The true flag is required,
		// because saveLoginOptions writes nothing when isSaveSSO is false.
		clearSavedUserPassword();
		clearSSOCookie(getContext());
		clearAESKey(getContext());
		saveLoginOptions(new HashMap<String, Object>(), true);
	}
	
	@Override
	public void bindDevice(String loginOptions, String deviceID) {}

	@Override
	public void binderExchange(String result, String errorMessage) {}

	@Override
	protected void saveLoginOptions(HashMap<String, Object> loginOptions,
			boolean isSaveSSO) {
		// When isSaveSSO is false nothing is written, and the cache keeps whatever options were
		// stored before.
		if (isSaveSSO) {
			MPCache.saveCache(loginOptions, "loginOptions", getContext());
		}
	}

	@Override
	protected HashMap<String, Object> getLoginOptions() {
		Object obj = MPCache.readCache("loginOptions",getContext());
		// Returns null when nothing is cached. The cached value is expected to be the HashMap
		// written by saveLoginOptions, and a value of any other type fails the cast with
		// ClassCastException.
		if (obj != null){
			return (HashMap<String, Object>) obj;
		}
		return null;		
	}


	@Override
	public void saveLoginName(String loginName) {}

	@Override
	public void saveUserPassword(String userPassword) {}
	
	@Override
	public String getSavedLoginName() {
		// The name comes from the shared store, not from any state kept in this manager.
		return ShareStoreData.getInstance().getSharedUserName(getContext());
	}

	@Override
	public String getSavedUserPassword() {
		return "";
	}

	@Override
	public void clearSavedUserName() {}

	@Override
	public void clearSavedUserPassword() {
		MPSharedUtils.clearUserPassword(getContext());
	}

	public void saveLoginCNName(String userCN){ }
	
	public void saveLoginENName(String userEN){ }
	
	public void saveLoginZHName(String userZH){ }
	
	public void saveLoginUserScope(String userScope){ }
	
	public void saveLoginUserType(String userType){ }
	
	public String getCurrentUserNum() {
		// Splits the CN name on single spaces and returns the second token: "name 00123456" gives
		// "00123456". A name with no space, or the "" returned when no user info is stored, gives
		// null. Two spaces in a row make the second token empty.
		String CN = getSavedLoginCNName();
		if (CN != null) {
			String[] nameAndNum = CN.split(" ");
			if (nameAndNum != null && nameAndNum.length > 1) {
				return nameAndNum[1];
			}
		}
		return null;
	}
	
	public String getSavedLoginCNName(){
		// Each getter below reads MPLoginUserInfo from the shared store again on every call. It
		// returns "" only when no info object is stored; a field of a stored object may still be
		// null.
		MPLoginUserInfo userInfo = ShareStoreData.getInstance().getSharedUserLoginInfo(getContext());
		if (userInfo != null) {
			return userInfo.getUserCN();
		} else {
			return "";
		}
	}
	public String getSavedLoginENName() {
		MPLoginUserInfo userInfo = ShareStoreData.getInstance().getSharedUserLoginInfo(getContext());
		if (userInfo != null) {
			return userInfo.getUserNameEN();
		} else {
			return "";
		}
	}
	public String getSavedLoginZHName() {
		MPLoginUserInfo userInfo = ShareStoreData.getInstance().getSharedUserLoginInfo(getContext());
		if (userInfo != null) {
			return userInfo.getUserNameZH();
		} else {
			return "";
		}
	}
	
	public String getLoginUserType() {
		MPLoginUserInfo userInfo = ShareStoreData.getInstance().getSharedUserLoginInfo(getContext());
		if (userInfo != null) {
			return userInfo.getUserType();
		} else {
			return "";
		}
	}
	
	public String getLoginUserScope() {
		MPLoginUserInfo userInfo = ShareStoreData.getInstance().getSharedUserLoginInfo(getContext());
		if (userInfo != null) {
			return userInfo.getUserScope();
		} else {
			return "";
		}
	}

	@Override
	public String getSavedUserPasswordEncrypt() {
		return "";
	}
	
	@Override
	public void openLoginActivity(HashMap<String, Object> loginOptions,boolean isSaveOption) {
		LogTools.p(LOG_TAG, "[Method:openLoginActivity]");
		// If the login app is not installed, only a dialog is shown, and the options are neither
		// sent nor cached.
		if (Commons.isInstalledW3(this.getContext())) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when getContext() is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(W3Constants.getW3FireURI()));
			intent.putExtra("target", "loginw3");
			intent.putExtra("loginOptions", loginOptions);
			// The app's access URI is attached as the "url" extra only when the context is the
			// welcome activity. Other callers send no url.
			if (getContext() instanceof MPWelcomeActivity) {
				intent.putExtra("url", AppConfiguration.getInstance().getAppAccessUri());
				LogTools.p(LOG_TAG, "[Method:openLoginActivity]-->MPWelcomeActivity");
			}
			getContext().startActivity(intent);
			// Options are cached after the activity is started, and only when isSaveOption is
			// true.
			saveLoginOptions(loginOptions,isSaveOption);
		} else {
			Commons.openW3NotInstalledDialog(this.getContext());
		}
	}

}
