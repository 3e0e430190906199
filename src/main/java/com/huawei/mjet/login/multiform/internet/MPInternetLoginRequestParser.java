/*
 * Turns the JSON body and headers of an internet login response into an MPLoginResult.
 * parseLoginRequestResult is the entry point: it reads the login flag and user fields first, and
 * only after a successful login does it attach the SSO cookie, process the response headers and
 * read the expiry text. Processing the headers also writes shared state outside the result: the
 * AES key through Commons, a preference flag, the upload-log setting and the static
 * MPUpgradeTask.latestVersionCode.
 */
package com.huawei.mjet.login.multiform.internet;

import android.content.Context;

import com.huawei.mjet.datastorage.MPPreferences;
import com.huawei.mjet.login.multiform.model.MPClientUpgradeInfo;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.upgrade.http.MPUpgradeTask;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internet Login JSON data parser
 */
public class MPInternetLoginRequestParser {

	/**
	 * Returns a result even when parsing stops early, so callers always get the HTTP data wrapped
	 * in an MPLoginResult.
	 */
	protected static MPLoginResult parseLoginRequestResult(Context mContext,
			MPHttpResult httpResult, JSONObject resultJson) {
		MPLoginResult result = new MPLoginResult(httpResult);

		// With no JSON body, the result holds only what MPLoginResult takes from httpResult, and
		// no login flags are set.
		if (resultJson == null) {
			return result;
		}

		try {
			boolean isLoginSuccess = getLoginUserInfo(result, resultJson);

			// Cookie, header and expiry handling depend on the user info parsed above, so they run
			// only after a login that did not fail.
			if (isLoginSuccess) {

				Map<String, List<String>> headers = httpResult.getHeaders();
				result.getLoginUserInfo().setUserCookie(
						Commons.getSSOCookie(mContext));

				dealResponseHeaders(mContext, result, headers, resultJson);
				getExpireInfo(result, resultJson);
			}
		} catch (JSONException e) {
			// A missing or mistyped field ends parsing here, and the partly filled result is still
			// returned.
			LogTools.e(e);
		}

		return result;
	}
	

	/**
	 * Parse login and get basic user information
	 * 
	 * @param loginResut
	 * @param resultJson
	 * @throws JSONException
	 */
	private static boolean getLoginUserInfo(MPLoginResult loginResut,
			JSONObject resultJson) throws JSONException {
		// getString throws JSONException when "login" is absent, which leaves the caller's result
		// without login flags.
		String loginFlag = resultJson.getString("login");
		if (loginFlag != null) {
			if ("successed".equals(loginFlag)) {
				loginResut.setLoginSuccuss(true);
			} else if ("failed".equals(loginFlag)) {
				loginResut.setUserNameOrPasswordError(true);
				return false;
			}

			if (resultJson.has("userType")) {
				loginResut.getLoginUserInfo().setUserType(resultJson.getString("userType"));
			}

			if (resultJson.has("userNameEN")) {
				loginResut.getLoginUserInfo().setUserNameEN(
						resultJson.getString("userNameEN"));
			}

			if (resultJson.has("userNameZH")) {
				loginResut.getLoginUserInfo().setUserNameZH(
						resultJson.getString("userNameZH"));
			}

			if (resultJson.has("userCN")) {
				loginResut.getLoginUserInfo().setUserCN(
						resultJson.getString("userCN"));
			}
			// 检查返回数据中是否存在公钥，若存在，则加入至loginResult变量中
			if (resultJson.has("dynamicPublicRSAKey")) {
				String publicKeyString = resultJson
						.getString("dynamicPublicRSAKey");
				// An empty key string is ignored, so an earlier key on the user info is not
				// replaced by "".
				if (publicKeyString != null && !"".equals(publicKeyString)) {
					loginResut.getLoginUserInfo().setDynamicPublicRSAKey(
							publicKeyString);
				}
			}

			return true;
		} else {
			return false;
		}
	}


	/**
	 * Get effective time info
	 * 
	 * @param loginResut
	 * @param resultJson
	 * @throws JSONException
	 */
	private static void getExpireInfo(MPLoginResult loginResut,
			JSONObject resultJson) throws JSONException {
		if (resultJson.has("expired")) {
			String expiredInfo = resultJson.getString("expired");
			loginResut.getAccountExpiredInfo().setExpired(true);
			loginResut.getAccountExpiredInfo().setExpiredInfo(expiredInfo);

			// Keeps only the text after the last ")", so "Expire(x)(y) 30" becomes " 30"; with no
			// ")" the full text set above stays.
			if (expiredInfo.indexOf(")") != -1) {
				String expiredTime = expiredInfo.substring(expiredInfo
						.lastIndexOf(")") + 1);
				loginResut.getAccountExpiredInfo().setExpiredInfo(expiredTime);
			}
		}
	}


	/**
	 * Deal with response message headers
	 * 
	 * @param headers
	 * @param loginResut
	 * @param resultJson
	 * @throws JSONException
	 */
	private static void dealResponseHeaders(Context mContext, MPLoginResult loginResut, Map<String, List<String>> headers, JSONObject resultJson)
			throws JSONException {
		// Only the first value of the header is used, and an empty value leaves the stored AES key
		// unchanged.
		List<String> loginFlags = headers.get("MS_LOGIN_FLAG");

		if (loginFlags != null && loginFlags.size() >= 1) {
			String loginFlag = loginFlags.get(0);

			if (loginFlag != null && !"".equals(loginFlag)) {

				// The key is both persisted through Commons and copied onto the user info for
				// immediate use.
				Commons.saveAESKey(mContext, loginFlag);
				loginResut.getLoginUserInfo().setUserAESKey(loginFlag);

			}
		}
		
		// All upgrade fields below, plus the upload-log flag, are read only when this header is
		// present.
		List<String> clientUpgrade = headers.get("MS_LATEST_VERSION");
		if (clientUpgrade != null && clientUpgrade.size() >= 1) {
			String clientUpgradeFlag = clientUpgrade.get(0);
			boolean needUpgrade = false;
			// Only the exact value "1" means no upgrade is needed; any other non-null value, such
			// as "2", sets upgrade type 1.
			if (clientUpgradeFlag != null
					&& !"1".equals(clientUpgradeFlag.toString())) {
				needUpgrade = true;
			}
			
			MPClientUpgradeInfo upgradeInfo = loginResut.getClientUpgradeInfo();
			if (needUpgrade) {
				upgradeInfo.setUpgradeType(1);
			} else {
				upgradeInfo.setUpgradeType(0);
				MPPreferences.save(mContext, "mjet_preferences", "remind_installation", "yes");
			}
			
			if (resultJson.has("LatestVerContent")) {
				upgradeInfo.setUpgradeInfo(resultJson
						.getString("LatestVerContent"));
			}
			
			if (resultJson.has("valid") && "1".equals(resultJson.getString("valid"))) {
				upgradeInfo.setNeedCheckValid(true);
			}
			
			if (resultJson.has("clientMD5")) {
				upgradeInfo.setClientMD5(resultJson.getString("clientMD5"));
			}

			if (resultJson.has("isUploadLog")) {
				// getBoolean throws JSONException for a value that is not a boolean or
				// "true"/"false" text, which ends header processing.
				Commons.setIsUploadLog(mContext,resultJson.getBoolean("isUploadLog"));
			}

			// optString yields "" when a key is missing, so these setters always receive a
			// non-null string.
			upgradeInfo.setLatestVersion(resultJson.optString("latestVersion"));
			upgradeInfo.setLatestVersionCode(resultJson.optString("latestVersionCode"));
			// This static field is shared with the upgrade code, so each successful login
			// overwrites it.
			MPUpgradeTask.latestVersionCode = resultJson.optString("latestVersionCode");
		}
	}

}
