/*
 * Turns a login response into an MPLoginResult. The JSON login flag and user fields are read
 * first. Only on success is the locally stored SSO cookie attached; then the response headers
 * supply the AES key and upgrade details, and finally the expiry text is read. A JSONException at
 * any step is logged and stops the remaining steps, but the partly filled result is still
 * returned, so callers never get null.
 */
package com.huawei.mjet.login.multiform.multi;

import android.content.Context;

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
 * 解析请求返回的结果
 */
public class MPMultiRoleLoginRequestParser {
    
    /**
     * 解析请求返回的结果
     * 
     * @param httpResult MPHttpResult
     * @param jsonResult JSONObject
     * @return MPLoginResult
     */
    public static MPLoginResult parseRequestResult(final Context context, MPHttpResult httpResult,
            JSONObject jsonResult) {
        MPLoginResult result = new MPLoginResult(httpResult);
        // A missing JSON body yields a result holding only the HTTP result, with nothing parsed.
        if (jsonResult == null) {
            return result;
        }
        try {
            boolean isLoginSuccess = getLoginUserInfo(result, jsonResult);// 获取登录用户信息
            if (!isLoginSuccess) {
                return result;
            }
            Map<String, List<String>> httpHeader = httpResult.getHeaders(); // 获取HeadFeild
            // 从本地读取SSOCookie--格式为String
            String localCookie = Commons.getSSOCookie(context);
            // The cookie is read before the headers are handled, and dealResponseHeaders does not
            // touch it.
            result.getLoginUserInfo().setUserCookie(localCookie); // 将Cookie写入到内存
            dealResponseHeaders(context, httpHeader, result, jsonResult); // 处理响应头
            // Because this runs last, a JSONException in dealResponseHeaders, such as a
            // non-boolean isUploadLog, leaves the expiry info unread.
            getExpireInfo(result, jsonResult); // 是否过期等信息
        } catch (JSONException e) {
            LogTools.e(e);
        }
        
        return result;
    }
    
    /**
     * 获取登录用户信息。
     * 
     * @param result
     *            MPLoginResult
     * @param jsonResult
     *            JSONObject
     * @return boolean
     * @throws JSONException
     *             JSONException
     */
    private static boolean getLoginUserInfo(MPLoginResult result,
            JSONObject jsonResult) throws JSONException {
        // getString throws when "login" is absent, which ends parsing in the caller. "successed"
        // marks success, and "failed" marks a name or password error and returns false. Any other
        // value sets neither flag yet returns true, so the remaining steps still run.
        String loginResult = jsonResult.getString("login");
        if (loginResult != null) {
            if (("successed".equals(loginResult))) {
                result.setLoginSuccuss(true);
            } else if (("failed".equals(loginResult))) {
                result.setUserNameOrPasswordError(true);
                return false;
            }
        } else {
            return false;
        }
        // Each user field is copied only when its key is present; otherwise the result's existing
        // value is left as it is.
        if (jsonResult.has("userType")) {
            result.getLoginUserInfo().setUserType(jsonResult.getString("userType"));// 用户类型
        }
        if (jsonResult.has("userNameEN")) {
            result.getLoginUserInfo().setUserNameEN(jsonResult.getString("userNameEN"));// 英文用户名
        }
        
        if (jsonResult.has("userNameZH")) {
            result.getLoginUserInfo().setUserNameZH(jsonResult.getString("userNameZH"));// 登录中文姓名
        }
        if (jsonResult.has("userCN")) {
            result.getLoginUserInfo().setUserCN(jsonResult.getString("userCN"));// 姓名和工号
        }
        
        if (jsonResult.has("userScope")) {
            result.getLoginUserInfo().setUserScope(jsonResult.getString("userScope"));// 登录用户所在网镜
        }
        
        // 返回动态RSA公钥
        if (jsonResult.has("dynamicPublicRSAKey")) {
            String publicRSAKey = jsonResult.getString("dynamicPublicRSAKey");
            // An empty key string is ignored.
            if (publicRSAKey != null && !"".equals(publicRSAKey)) {
                result.getLoginUserInfo().setDynamicPublicRSAKey(publicRSAKey);
            }
            
        }
        return true;
    }
    
    /**
     * 获取用户信息是否过期
     * 
     * @param result
     *            MPLoginResult
     * @param jsonResult
     *            JSONObject
     * @throws JSONException
     *             JSONException
     */
    
    private static void getExpireInfo(MPLoginResult result,
            JSONObject jsonResult) throws JSONException {
        if (jsonResult.has("expired")) {
            // The full text is stored first. If it contains ")", it is replaced by what follows
            // the last ")", e.g. "(A)(B)Your account expires" becomes "Your account expires", and
            // a trailing ")" leaves "".
            String expired = jsonResult.getString("expired");
            result.getAccountExpiredInfo().setExpired(true);
            result.getAccountExpiredInfo().setExpiredInfo(expired);
            
            if (expired.indexOf(")") != -1) {
                String expiredInfo = expired.substring(expired
                        .lastIndexOf(")") + 1);
                result.getAccountExpiredInfo().setExpiredInfo(expiredInfo);
            }
        }
    }
    
    /**
     * 处理响应头中的AES密钥和客户端升级信息
     * 
     * @param context
     *            Context
     * @param headerFeild
     *            Map
     * @param myLoginResult
     *            MPLoginResult
     * @param json1
     *            JSONObject
     * @throws JSONException
     *             JSONException
     */
    private static void dealResponseHeaders(Context context,
            Map<String, List<String>> headerFeild, MPLoginResult myLoginResult,
            JSONObject json1) throws JSONException {
        // 获得HashAESKey
        List<String> aesKeyList = headerFeild.get("ms_login_flag");
        // Only the first value of the "ms_login_flag" header is used; a non-empty one is both
        // saved through Commons.saveAESKey and set on the user info.
        if (aesKeyList != null && aesKeyList.size() >= 1) {
            String aesKey = aesKeyList.get(0);
            if (aesKey != null && !"".equals(aesKey)) {
                // 保存AES密钥
                Commons.saveAESKey(context, aesKey);
                // 获取AES密钥并将其设置到相关位置
                myLoginResult.getLoginUserInfo().setUserAESKey(aesKey);
            }
        }
        
        List<String> VerLst = headerFeild.get("MS_LATEST_VERSION");
        
        // Every upgrade and log-upload field below is read only when the "MS_LATEST_VERSION"
        // header is present; without that header, those JSON fields are ignored.
        if (VerLst != null && VerLst.size() >= 1) {
            String VerFlg = VerLst.get(0);
            
            boolean isNeedUpgrade;
            // A missing value or exactly "1" gives upgrade type 0; any other value, such as "2",
            // gives type 1.
            if (VerFlg == null || "1".equals(VerFlg.toString())) {
                // 即是异常（未获取到）或无需升级
                isNeedUpgrade = false;
            } else {
                // 需要升级
                isNeedUpgrade = true;
            }
            
            MPClientUpgradeInfo upgradeInfo = myLoginResult.getClientUpgradeInfo();
            
            if (isNeedUpgrade) {
                upgradeInfo.setUpgradeType(1);
            } else {
                upgradeInfo.setUpgradeType(0);
            }
            
            if (json1.has("LatestVerContent")) {
                upgradeInfo
                        .setUpgradeInfo(json1.getString("LatestVerContent"));
            }
            
            // valid为1时需要校验升级包的MD5
            if (json1.has("valid")
                    && "1".equals(json1.getString("valid"))) {
                
                upgradeInfo.setNeedCheckValid(true);
            }
            
            // 获取客户端包的MD5值
            if (json1.has("clientMD5")) {
                upgradeInfo.setClientMD5(json1
                        .getString("clientMD5"));
            }
            
            // 根据返回值设置是否上传日志
            if (json1.has("isUploadLog")) {
                // getBoolean also accepts the strings "true" and "false"; any other value throws
                // and skips the version fields below.
                if (json1.getBoolean("isUploadLog")) {
                    Commons.setIsUploadLog(context, true);
                } else {
                    Commons.setIsUploadLog(context, false);
                }
            }
            // 获取最新版本号名称
            upgradeInfo.setLatestVersion(json1.optString("latestVersion"));
            // 获取最新版本号值
            upgradeInfo.setLatestVersionCode(json1.optString("latestVersionCode"));
            // optString gives "" for a missing key, so the version name and code above are always
            // set; the same code also goes into the static MPUpgradeTask.latestVersionCode shared
            // with the upgrade code.
            MPUpgradeTask.latestVersionCode = json1.optString("latestVersionCode");
        }
    }
    
}
