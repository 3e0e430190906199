/*
 * Static helpers that sit between app code and the login mode chosen in the AppConfiguration
 * singleton. The app type (1, 2 or 3) and, for type 3, the getAssociateWithW3 value select which
 * login manager reads or writes SSO cookies and AES keys, so every dispatch method here gives the
 * same answer only while that configuration stays unchanged. Device IDs, saved credentials, flags
 * and counters are kept in the "mjet_preferences" SharedPreferences file, which acts as state
 * shared by most methods. getPhoneUid caches the device ID there, and getIMAuthInfo then combines
 * that ID with the stored user name, password and RSA key state into one JSON string. The dialog
 * helpers need a context that passes MPUtils.checkContextIsValid and implements IDialogContext,
 * and their buttons end by calling exit.
 */
package com.huawei.mjet.utility;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.huawei.mjet.app.IApplication;
import com.huawei.mjet.app.MPApplication;
import com.huawei.mjet.app.MPFrontiaApplication;
import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.datastorage.MPPreferences;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.internet.MPInternetLoginManager;
import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.login.multiform.intranet.unite.MPIntranetUniteLoginManager;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginUserInfo;
import com.huawei.mjet.login.multiform.multi.MPMultiRoleLoginManager;
import com.huawei.mjet.login.share.MPSharedClientInfo;
import com.huawei.mjet.login.share.MPSharedUtils;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;
import com.huawei.mjet.widget.dialog.MPDialogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * 静态工具集
 */
public class Commons {

    private static final String LOG_TAG = Commons.class.getSimpleName();

    private static final String TAG = Commons.class.getSimpleName();

    /**
     * RSA公钥的固定部分
     */
    private static final String encryptkey = "JW/eTrT3Lum/gYtTztgBuPsB2yzPlTz7/AwOhGdiAM3deLEKY/vSWQJJToT4dDE09LTaElCHmv1X/JMtejiJTM86TtPF88jD2GN6LIy9EuQDvA1NcP504oN6rNtjA6Czmn/cjWuu/AnOPkG/kOFPCRHACJ";

    /**
     * Return codes of isMatchW3client: -1 when no PackageInfo is found for
     * W3Constants.getW3PackageName(), 0 when the configured minimum is above the installed
     * versionCode, and 1 otherwise.
     */
    public static final int W3CLIENT_NOT_INSTALLED = -1;

    public static final int W3CLIENT_MATCH_FALSE = 0;

    public static final int W3CLIENT_MATCH_TRUE = 1;

    /**
     * 获得升级Url
     * 
     * @return String 升级Url
     */
    public static String getAppUpdateUrl(Context context) {
        // Like most getters below, this ignores its context argument and reads the
        // AppConfiguration singleton, so it returns whatever that configuration holds at the time
        // of the call.
        return AppConfiguration.getInstance().getAppUpdateUrl();
    }

    /**
     * 获取configuration表中配置的类对象
     * @param cname
     * @return
     */
    public static Class getClassFromConfig(Context context, String cname) {
        return AppConfiguration.getInstance().getClassFromConfig(cname);
    }

    /**
     * 获得App版本名称
     *
     * @return String 版本名称
     */
    public static String getVersionName(Context context) {
        return AppConfiguration.getInstance().getVersionName(context);
    }

    /**
     * 获得是否需要统一认证登录
     * 
     * @param context
     * @return boolean
     */
    public static boolean isEDMUniportal(Context context) {
        return AppConfiguration.getInstance().isEDMUniportal();
    }

    public static int getDebugMode(Context context) {
        return AppConfiguration.getInstance().getDebugMode();
    }

    public static String getThemeName(Context context) {
        return AppConfiguration.getInstance().getThemeName();
    }

    public static boolean isSupportOfflineLogin(Context context) {
        return AppConfiguration.getInstance().isSupportOfflineLogin();
    }

    /**
     * 是否支持用户
     */
    public static boolean isSupportUser(Context context, MPLoginResult result) {
        // The configured list is split on commas and compared by exact, case-sensitive equality
        // without trimming. For example, a setting of "a,b" admits user type "b", but "a, b" does
        // not, because its second entry is " b". An empty setting admits every user type.
        String userType = result.getLoginUserInfo().getUserType();
        String supportUsers = AppConfiguration.getInstance().getSupportUserType();
        if (supportUsers.equals("")) {
            return true;
        }
        String[] users = supportUsers.split(",");
        for (int i = 0; i < users.length; i++) {
            if (users[i].equals(userType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取入口URI
     * 
     * @return
     */
    public static String getAppAccessUri(Context context) {
        return AppConfiguration.getInstance().getAppAccessUri();
    }

    /**
     * 获取最小W3版本号
     * 
     * @return
     */
    public static String getMinRequiredW3Version(Context context) {
        return AppConfiguration.getInstance().getMinRequiredW3Version();
    }

    /**
     * 获取W3下载Url
     * 
     * @return
     */
    public static String getAppDownloadWebsiteUrl(Context context) {
        return AppConfiguration.getInstance().getAppDownloadWebsite();
    }

    /**
     * 获取系统配置的语言
     * @return
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Lowercases the locale's language code, while getSystemLanguage returns the same code
        // without lowercasing.
        String language = locale.getLanguage().toLowerCase();
        return language;
    }

    private static String compareLanguageType(String language) {
        // Returns zh or en as given, keeping the caller's case; any other value, including null,
        // maps to "en".
        if (language != null && (language.equalsIgnoreCase("zh") || language.equalsIgnoreCase("en")))
            return language;
        else
            return Locale.ENGLISH.getLanguage();
    }

    public static String getSystemLanguage(Context context) {
        // Get language type
        Locale language = context.getResources().getConfiguration().locale;
        String languageString = language.getLanguage();
        return languageString;
    }

    /**
     * 保存语言
     */
    public static void saveLanguage(Context context, String language) {
        // 保存
        MPPreferences.save(context, "mjet_preferences", "system_lanuage", language);
    }

    public static String getSSOCookie(Context context) {
        // 根据应用类型获取登录Cookie
        String mCookie = "";

        // Type 1 reads from the internet login manager, type 2 from the multi-role manager and
        // type 3 from the intranet path chosen by getIntranetSSOCookie. Any other type returns the
        // empty string.
        switch (AppConfiguration.getInstance().getAppType()) {
            case 1:
                mCookie = MPInternetLoginManager.getSSOCookie(context);
                break;
            case 2:
                // 根据多角色登录方式获取
                mCookie = MPMultiRoleLoginManager.getSSOCookie(context);
                break;
            case 3:
                // 根据Intranet登录方式获取
                mCookie = getIntranetSSOCookie(context);
                break;
            default:
                break;
        }
        return mCookie;
    }

    private static String getIntranetSSOCookie(Context context) {
        // Only the three listed association values are recognised, and "not_bind" and "not_force"
        // both read from MPIntranetLoginManager. Any other value, including null, leaves the
        // cookie as "".
        String mCookie = "";
        // 判断是否为Intranet登录方式，Intranet登录优先级顺序：Intranet统一登录->Intranet登录->注册.
        if ("force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
            // intranet统一登录
            mCookie = MPIntranetUniteLoginManager.getSSOCookie(context);
        } else if ("not_bind".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
            // Intranet登录
            mCookie = MPIntranetLoginManager.getSSOCookie(context);
        } else if ("not_force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
            // 非强制绑定W3
            mCookie = MPIntranetLoginManager.getSSOCookie(context);
        }

        return mCookie;
    }

    /**
     * 调用Logout后清除客户端本地保存cookie
     * @param context
     */
    public static void clearCookies(Context context) {
        MPLoginManager.clearLocalCookie(context);
    }

    /**
     * 保存Cookie
     * 
     * @param conn
     */
    public static void saveSSOCookie(Context context, HttpURLConnection conn) {
        // The three saveSSOCookie overloads share this dispatch and differ only in the source the
        // cookies are taken from. Under type 3, any association value other than "force" goes to
        // MPIntranetLoginManager.
        switch (AppConfiguration.getInstance().getAppType()) {
            case 1:
                // 统一认证获取Cookie
                MPInternetLoginManager.saveSSOCookie(context, conn);
                break;
            case 2:
                // 混合模型获取Cookie
                MPMultiRoleLoginManager.saveSSOCookie(context, conn);
                break;
            case 3:
                // 判断是否为Intranet统一登录
                if ("force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
                    // intranet统一登录
                    MPIntranetUniteLoginManager.saveSSOCookie(context, conn);
                } else {
                    // Intranet登录获取
                    MPIntranetLoginManager.saveSSOCookie(context, conn);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存Cookie
     * 
     * @param httpMethod
     */
    public static void saveSSOCookie(Context context, MPHttpMethod httpMethod) {
        // Same dispatch as the HttpURLConnection overload, with the cookie source being an
        // MPHttpMethod.
        switch (AppConfiguration.getInstance().getAppType()) {
            case 1:
                // 统一认证获取Cookie
                MPInternetLoginManager.saveSSOCookie(context, httpMethod);
                break;
            case 2:
                // 混合模型获取Cookie
                MPMultiRoleLoginManager.saveSSOCookie(context, httpMethod);
                break;
            case 3:
                // 判断是否为Intranet统一登录
                if ("force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
                    // intranet统一登录
                    MPIntranetUniteLoginManager.saveSSOCookie(context, httpMethod);
                } else {
                    // Intranet登录获取
                    MPIntranetLoginManager.saveSSOCookie(context, httpMethod);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存Cookie
     * @param context
     * @param response
     */
    public static void saveSSOCookie(Context context, HttpResponse response) {
        // Same dispatch again, with the cookies taken from an Apache HttpResponse.
        switch (AppConfiguration.getInstance().getAppType()) {
            case 1:
                // 统一认证获取Cookie
                MPInternetLoginManager.saveSSOCookie(context, response);
                break;
            case 2:
                // 混合模型获取Cookie
                MPMultiRoleLoginManager.saveSSOCookie(context, response);
                break;
            case 3:
                // 判断是否为Intranet统一登录
                if ("force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
                    // intranet统一登录
                    MPIntranetUniteLoginManager.saveSSOCookie(context, response);
                } else {
                    // Intranet登录获取
                    MPIntranetLoginManager.saveSSOCookie(context, response);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取设备唯一标识uuid
     * 
     * @param context
     * @return
     */
    @SuppressLint("WorldWriteableFiles")
    public static String getPhoneUid(Context context) {
        // The lookup order is the cached "uuid" preference, then the ID shared through the bound
        // client, then the device-derived ID. Only getLocalDeviceID writes the cache, so a shared
        // ID is fetched again on every call. Once a local ID has been stored, it is returned ahead
        // of any shared ID obtained later.
        SharedPreferences settings = context.getSharedPreferences("mjet_preferences", Context.MODE_PRIVATE);
        String uuid = settings.getString("uuid", null);
        if (TextUtils.isEmpty(uuid)) {
            //判断是否跟W3绑定过
            uuid = getShareDeviceID(context);
            if(TextUtils.isEmpty(uuid)){
                uuid = getLocalDeviceID(context);
            }
            
        }
        LogTools.d("my uid--------------" + uuid);
        return uuid;
    }

    /**
     * 获取设备唯一标识，同getPhoneUid
     * @param cxt
     * @return
     */
    public static String getUUID(Context cxt) {
        // Plain alias of getPhoneUid, with the same caching and lookup order.
        return getPhoneUid(cxt);
    }

    /**
     * 获取设备唯一ID
     * 
     * @param context
     * @return
     */
    @SuppressLint("WorldWriteableFiles")
    private static String getLocalDeviceID(Context context) {
        // The telephony device ID is kept only if it consists of digits alone. Otherwise,
        // including when it is null or there is no TelephonyManager, ANDROID_ID is used instead.
        String imei = "";

        // 获取Device ID
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            imei = telephonyManager.getDeviceId();
        }

        // 未获取到有效的Device ID时使用ANDROID_ID
        if (imei == null || !imei.matches("^[0-9]+$")) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // 获取到有效ID时进行处理并保存
        if (imei != null && imei.matches("^[A-Za-z0-9]+$")) {

            // On a real device, an ID of "0" or fifteen zeros is replaced by the MAC address below
            // API level 9, or by Build.SERIAL from API 9 on. On a non-real device, the configured
            // simulator postfix is appended to the ID.
            if (AppConfiguration.getInstance().isTrueMobile()) {
                if ("0".equals(imei) || "000000000000000".equals(imei)) {
                    if (Integer.valueOf(android.os.Build.VERSION.SDK_INT) < 9) {
                        // 获取Mac地址
                        imei = NetworkUtils.getLocalMacAddress(context);
                    } else {
                        imei = Build.SERIAL;
                    }
                }
            } else {
                imei += AppConfiguration.getInstance().getSimulatorPostfix();
            }

            // The value stored here becomes the cached ID that getPhoneUid reads first. An ID that
            // fails the alphanumeric test, such as a null ANDROID_ID, is returned unchanged
            // without being saved, so the next call repeats the whole lookup.
            SharedPreferences settings = context.getSharedPreferences("mjet_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("uuid", imei).commit();
        }
        return imei;
    }

    private static String getShareDeviceID(Context context) {
        // Returns "" unless isBindW3Mobile holds and the shared client info has a non-null device
        // ID. An empty shared ID is returned as it is, and getPhoneUid then falls through to the
        // local ID.
        String deviceID = "";
        if (isBindW3Mobile(context)) {//是否跟W3绑定
            // 获取客户端共享信息
            MPSharedClientInfo clientInfo = MPSharedUtils.getMeapSharedClientInfo(context);
            if (null == clientInfo) {
            } else {
                // 获取设备唯一标识
                deviceID = clientInfo.getDeviceID();
                if (null == deviceID) {
                } else {
                    LogTools.p(LOG_TAG, "[Method:getShareDeviceID]  deviceID:" + deviceID);
                    return deviceID;
                }
            }
        }

        return "";
    
    }
    
    //是否跟W3绑定 
    public static boolean isBindW3Mobile(Context context){
        // All three conditions are required: app type 3, the package named by W3Constants
        // installed, and association "force". isLoginAndFroceWithW3 tests the same conditions
        // except the install check.
        if(isAppIntranet(context) && isInstalledW3(context) && "force".equals(AppConfiguration.getInstance().getAssociateWithW3())){//是否跟W3绑定
            return true;
        }
        return false;
    }

    /**
     * 读取AESKey,AESKey为登录成功后返回的对称密钥
     * 
     * @param context
     * @return
     */
    public static String getAESKey(Context context) {
        String aesKey = "";

        // Follows the same app-type dispatch as getSSOCookie, but for type 3 any value other than
        // "force" reads from MPIntranetLoginManager. An unknown app type returns "".
        switch (AppConfiguration.getInstance().getAppType()) {
            case 1:
                aesKey = MPInternetLoginManager.getAESKey(context);
                break;
            case 2:
                aesKey = MPMultiRoleLoginManager.getAESKey(context);
                break;
            case 3:
                if ("force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
                    // intranet统一登录
                    aesKey = MPIntranetUniteLoginManager.getAESKey(context);
                } else {
                    // Intranet登录获取
                    aesKey = MPIntranetLoginManager.getAESKey(context);
                }
                break;
            default:
                break;
        }

        return aesKey;
    }

    /**
     * 存储AESKey
     * 
     * @param aesKey
     * @param context
     */
    public static void saveAESKey(Context context, String aesKey) {
        // Under type 3 with "force", the key is written through both MPIntranetUniteLoginManager
        // and MPIntranetLoginManager. With any other association value, only
        // MPIntranetLoginManager receives it.
        switch (AppConfiguration.getInstance().getAppType()) {
            case 1:
                MPInternetLoginManager.saveAESKey(context, aesKey);
                break;
            case 2:
                MPMultiRoleLoginManager.saveAESKey(context, aesKey);
                break;
            case 3:
                if ("force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
                    // intranet统一登录
                    MPIntranetUniteLoginManager.saveAESKey(context, aesKey);
                }
                MPIntranetLoginManager.saveAESKey(context, aesKey);
                break;
            default:
                break;
        }
    }

    /**
     * RSA key+userId+userpwd EncryptLocal
     * 
     * @param key
     * @param context
     */
    public static void savePublicRSAKey(Context context, String key) {
        // Empty or null keys are ignored, so a stored key can only be cleared through
        // clearPublicRSAKey, which writes "" directly.
        if (!TextUtils.isEmpty(key)) {
            MPPreferences.save(context, "mjet_preferences", "RSA_PUBLIC_KEY", key);
        }
    }

    /**
     * RSA key+userId+userpwd EncryptLocal
     * 
     * @param context
     * @return
     */
    public static String getPublicRSAKey(Context context) {
        String tmp = "";
        // Returns "" when no key was saved; getIMAuthInfo uses whether this value is empty to set
        // its publicKeyFlag.
        tmp = MPPreferences.read(context, "mjet_preferences", "RSA_PUBLIC_KEY", "");
        return tmp;
    }

    public static void clearPublicRSAKey(Context context) {
        // 清除RSA_PUBLIC_KEY
        MPPreferences.save(context, "mjet_preferences", "RSA_PUBLIC_KEY", "");
    }

    /**
     * 用户名通过RSA加密
     * 
     * @return
     */
    public static String getUserNameRSAEncrypt(Context context) {
        // Encrypts the stored current_login_user, which is "" if none is stored. The RSA key text
        // is the mjet_login_key string resource with its first three characters dropped, followed
        // by the fixed suffix added in getKnow. Any encryption failure is logged and yields "".
        SharedPreferences preferences = context.getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
        String userName = preferences.getString("current_login_user", "");
        String know = getKnow(context.getString(CR.getStringsId(context, "mjet_login_key")).substring(3));
        String ra = "";
        try {
            ra = MPEncode.getRSAEncrypt(know, userName);
        } catch (Exception e) {
            LogTools.e(TAG,"[Method:getUserNameRSAEncrypt]",e);
            return "";
        }
        return ra;
    }

    public static String getSavedUserPasswordRSAEncrypt(Context context) {
        // Decrypts the stored login_password locally using the key saved under AES_KEY_SAVE.
        // Returns "" if either value is missing, and also "" if decryption throws.
        SharedPreferences preferences = context.getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
        String encryptKey = preferences.getString("AES_KEY_SAVE", "");
        String encryptPW = preferences.getString("login_password", "");
        String tmp = "";
        if (!TextUtils.isEmpty(encryptKey) && !TextUtils.isEmpty(encryptPW)) {
            try {
                tmp = MPEncode.getAESDecryptLocal(encryptKey, encryptPW);
            } catch (Exception e) {
                LogTools.e(LOG_TAG, "[Method:getSavedUserPasswordRSAEncrypt]", e);
            }
        }
        return tmp;
    }

    public static void clearSavedUserPassword(Context context) {
        // Blanks both password entries in a single synchronous commit and leaves AES_KEY_SAVE
        // untouched. Because login_password is then empty, getSavedUserPasswordRSAEncrypt returns
        // "" afterwards.
        SharedPreferences preferences = context.getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("user_password", "");
        edit.putString("login_password", "");
        edit.commit();

    }

    public static String getIMAuthInfo(Context context) {
        // getPhoneUid runs first, so this call may also write the cached "uuid". The JSON carries
        // the device ID, the decrypted saved password, a flag ("1" when a public RSA key is
        // stored, otherwise "0"), the encrypted user name, and the version name as clientId. If a
        // put throws, the exception is logged and the fields added so far are still returned.
        JSONObject json = new JSONObject();
        String deviceid = getPhoneUid(context);
        String password = getSavedUserPasswordRSAEncrypt(context);
        String publicKeyFlag = TextUtils.isEmpty(getPublicRSAKey(context)) ? "0" : "1";
        String clientId = getVersionName(context);
        try {
            json.put("deviceId", deviceid);
            json.put("publicKeyFlag", publicKeyFlag);
            json.put("username", getUserNameRSAEncrypt(context));
            json.put("password", password);
            json.put("clientId", clientId);
        } catch (Exception e) {
            LogTools.d(LOG_TAG, "[Method:getIMAuthInfo]", e);
        }
        return json.toString();
    }

    /**
     * 取消正在进行的异步任务
     * @param asyncTask
     */
    public static void cancelAsyncTask(AsyncTask<?, ?, ?> asyncTask) {
        // Only a RUNNING task is cancelled, with thread interruption allowed. A null, PENDING or
        // FINISHED task is left alone.
        if (asyncTask != null && AsyncTask.Status.RUNNING == asyncTask.getStatus()) {
            asyncTask.cancel(true);
        }
    }

    /**
     * 是否安装w3客户端
     * 
     * @param context
     * @return
     */
    public static boolean isInstalledW3(Context context) {
        // Installation is checked only by package name through PackageUtils; the installed version
        // is handled separately by isMatchW3client.
        boolean result = false;
        if (PackageUtils.isPackageIntalled(context, W3Constants.getW3PackageName())) {
            result = true;
        }
        return result;
    }

    /**
     * 是否统一认证方式登录
     * 
     * @return
     */
    public static boolean isUniportalLogin(Context context) {
        boolean result = false;
        // isUniportalLogin and isAppUniportal apply the same test and are both true only for app
        // type 1.
        switch (AppConfiguration.getInstance().getAppType()) {
            case 1:
                result = true;
                break;
            default:
                break;
        }

        return result;
    }

    public static boolean isAppUniportal(Context context) {
        boolean result = false;
        switch (AppConfiguration.getInstance().getAppType()) {
            case 1:
                result = true;
                break;
            default:
                break;
        }

        return result;
    }

    public static boolean isAppHybrid(Context context) {
        boolean result = false;
        // True only for app type 2, the type served by MPMultiRoleLoginManager in the dispatch
        // methods.
        switch (AppConfiguration.getInstance().getAppType()) {
            case 2:
                result = true;
                break;
            default:
                break;
        }

        return result;
    }

    public static boolean isAppIntranet(Context context) {
        boolean result = false;
        // True only for app type 3, the type whose login manager depends on getAssociateWithW3.
        switch (AppConfiguration.getInstance().getAppType()) {
            case 3:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 通过缩略图ID和主题，获得对应的资源drawable（如Image01_icon_black）
     * 
     * @param oldName
     * @return
     */
    public static int getThemeResourceId(Context context, String oldName) {
        // The theme name is appended after an underscore, so an oldName of "Image01_icon" with the
        // theme "black" resolves the drawable "Image01_icon_black".
        String themeName = getThemeName(context);
        // 每个主题图下的对应的启动图名称.
        return CR.getDrawableId(context, oldName + "_" + themeName);
    }

    /**
     * RSA加密密钥计算
     *
     * @param keystr
     * @return
     */
    public static String getKnow(final String keystr) {
        // Appends the fixed encryptkey constant to the caller's part to form the RSA key text used
        // by getUserNameRSAEncrypt. A null keystr throws NullPointerException from concat.
        return keystr.concat(encryptkey);
    }

    /**
     * 与W3Client版本是否配套
     *
     * @param context
     * @return 先判断W3是否安装：
     * 返回-1，代表当前W3未安装
     * 返回0，已安装，版本不配套
     * 返回1，已安装，版本配套
     */
    public static int isMatchW3client(Context context) {
        // A null PackageInfo from PackageUtils is treated as not installed, and no version check
        // is made in that case.
        PackageInfo packageInfo = PackageUtils.getPackageInfoByName(context, W3Constants.getW3PackageName());
        if (packageInfo == null)
            return W3CLIENT_NOT_INSTALLED;

        // Versions are compared as numbers, so a minimum of "9" is met by an installed
        // versionCode of 10. A minimum that is not a whole number is compared as a string.
        if (isMinW3VersionAbove(AppConfiguration.getInstance().getMinRequiredW3Version(), packageInfo.versionCode)) {
            return W3CLIENT_MATCH_FALSE;
        } else {
            return W3CLIENT_MATCH_TRUE;
        }
    }

    private static boolean isMinW3VersionAbove(String minVersion, int versionCode) {
        try {
            // If the minimum cannot be parsed as an integer, the untrimmed text is compared with
            // the decimal versionCode as a string. For example, a minimum of "2.0" against
            // versionCode 10 compares '2' with '1', is greater, and so counts as above, giving
            // W3CLIENT_MATCH_FALSE.
            return Integer.parseInt(minVersion.trim()) > versionCode;
        } catch (NumberFormatException e) {
            return minVersion.compareTo(String.valueOf(versionCode)) > 0;
        }
    }

    /**
     * 判断是否需要RSA请求服务器获得密码加密的AESKey
     * 
     * @return false 不需要， true 需要
     */
    public static boolean isNeedRequestAESKey(Context context) {
        // An AES key is requested whenever the dispatched getAESKey returns null or "", including
        // when the app type is unknown.
        String aesKey = getAESKey(context);
        if (aesKey == null || aesKey.equals(""))
            return true;
        return false;
    }

    /**
     * 关闭InputStream流
     * 
     * @param is
     */
    public static void closeInputStream(InputStream is) {
        // An IOException during close is logged and not rethrown, so callers can use this in
        // finally blocks without nesting another try.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                LogTools.e(LOG_TAG, "", e);
            }
        }
    }

    /**
     * 关闭OutputStream流
     * 
     * @param os
     */
    public static void closeOutputStream(OutputStream os) {
        // Same behaviour as closeInputStream, applied to output streams.
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                LogTools.e(LOG_TAG, "", e);
            }
        }
    }

    public static void openW3NotInstalledDialog(final Context context) {

        // Nothing is shown when MPUtils.checkContextIsValid rejects the context. The context must
        // also implement IDialogContext, because it is cast to obtain the dialog factory.
        if (!MPUtils.checkContextIsValid(context)) {
            return;
        }

        IDialog customDialg = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
        customDialg.setTitleText(context.getString(CR.getStringsId(context, "mjet_dialog_W3_not_install_title")));
        customDialg.setBodyText(context.getString(CR.getStringsId(context, "mjet_dialog_W3_not_install_detail")));
        // Both buttons end in Commons.exit, and the dialog ignores the back key and outside
        // touches, so it can only be closed through a button that exits.
        customDialg.setLeftButton(context.getString(CR.getStringsId(context, "mjet_dialog_installW3_later")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 退出应用程序
                Commons.exit();
            }
        });
        customDialg.setRightButton(context.getString(CR.getStringsId(context, "mjet_dialog_installW3_now")), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 转向下载W3页面进行下载
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The view intent for the download page is started before exit is called.
                i.setData(Uri.parse(W3Constants.getW3Website()));
                context.startActivity(i);
                // 退出应用程序
                Commons.exit();
            }
        });
        customDialg.setCancelable(false);
        customDialg.setCanceledOnTouchOutside(false);
        customDialg.show();
    }

    public static void openW3NotMatchDialog(final Context context) {

        // Same structure as openW3NotInstalledDialog, using the version-mismatch strings. Both
        // buttons call exit, and the update button first opens the same page.
        if (!MPUtils.checkContextIsValid(context)) {
            return;
        }

        IDialog customDialg = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
        customDialg.setTitleText(context.getString(CR.getStringsId(context, "mjet_dialog_w3_not_match_title")));
        customDialg.setBodyText(context.getString(CR.getStringsId(context, "mjet_dialog_w3_not_match_detail")));
        customDialg.setLeftButton(context.getString(CR.getStringsId(context, "mjet_dialog_updateW3_later")), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 退出应用程序
                Commons.exit();
            }
        });
        customDialg.setRightButton(context.getString(CR.getStringsId(context, "mjet_dialog_updateW3_now")), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 转向下载W3页面进行下载
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(W3Constants.getW3Website()));
                context.startActivity(i);
                // 退出应用程序
                Commons.exit();
            }
        });
        customDialg.setCancelable(false);
        customDialg.setCanceledOnTouchOutside(false);
        customDialg.show();
    }

    public static void openW3NotLoginDialog(final Context context) {

        if (!MPUtils.checkContextIsValid(context)) {
            return;
        }

        IDialog customDialg = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
        customDialg.setTitleText(context.getString(CR.getStringsId(context, "mjet_dialog_w3_not_login_title")));
        customDialg.setBodyText(context.getString(CR.getStringsId(context, "mjet_dialog_w3_not_login_detail")));
        customDialg.setLeftButton(context.getString(CR.getStringsId(context, "mjet_dialog_w3_not_login_exit")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 退出应用程序
                Commons.exit();
            }
        });
        customDialg.setRightButton(context.getString(CR.getStringsId(context, "mjet_dialog_w3_not_login_now")), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 转向W3登录页面进行登录
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The intent data comes from W3Constants.getW3FireURI. The target "loginw3" and
                // this app's configured access URI travel as extras to the receiving activity.
                i.setData(Uri.parse(W3Constants.getW3FireURI()));
                i.putExtra("target", "loginw3");
                i.putExtra("url", AppConfiguration.getInstance().getAppAccessUri());
                context.startActivity(i);
                // 退出应用程序
                Commons.exit();

            }
        });
        customDialg.setCancelable(false);
        customDialg.setCanceledOnTouchOutside(false);
        customDialg.show();
    }

    public static boolean isW3MobileLogin(Context context) {
        // 获取客户端共享信息
        MPSharedClientInfo clientInfo = MPSharedUtils.getMeapSharedClientInfo(context);
        // 判断共享信息是否为空
        if (null == clientInfo) {
            return false;
        } else {
            MPLoginUserInfo loginUserInfo = clientInfo.getLoginUserInfo();
            if (loginUserInfo == null) {
                return false;
            } else {
                // 判断是否完整获得登录用户的信息，如果不完整，也认为未登录。包括，用户名、AES密钥、Cookie，缺一不可
                if (StringUtils.isEmptyOrNull(loginUserInfo.getUserName())
                        || StringUtils.isEmptyOrNull(loginUserInfo.getUserAESKey())
                        || StringUtils.isEmptyOrNull(loginUserInfo.getUserCookie())) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void exit() {

        // 方式一：获取MPApplication实例对象进行退出
        IApplication mApplication = MPApplication.getInstance();
        // MPApplication is tried first, and MPFrontiaApplication only when that instance is null.
        // When both are null, nothing exits and only an error is logged.
        if (null == mApplication) {

            // 方式二：获取MPFrontiaApplication实例对象进行退出
            IApplication mfApplication = MPFrontiaApplication.getInstance();

            if (null != mfApplication) {
                mfApplication.exit();
            } else {
                LogTools.e(LOG_TAG, "you must extends MPApplication or MPFrontiaApplication!");
            }
        } else {
            mApplication.exit();
        }
    }

    /**
     * 获取通信跟踪ID
     * 
     * @return 通信跟踪ID
     */
    public static String getTraceId() {
        // The random UUID string has 36 characters with four hyphens. Removing the hyphens leaves
        // 32 lowercase hexadecimal characters.
        String uuidStr = "";
        UUID uuid = UUID.randomUUID();
        if (null != uuid) {
            uuidStr = uuid.toString();
            uuidStr = uuidStr.replace("-", "").toLowerCase();
        }
        return uuidStr;
    }
    
    public static String getUserId(Context context) {
        String user ;
        // For an intranet app bound with "force", the user name comes from ShareStoreData.
        // Otherwise it is the stored current_login_user, which is "" if none is stored.
        if (isAppIntranet(context) && AppConfiguration.getInstance().getAssociateWithW3().equals("force")) {
            user = ShareStoreData.getInstance().getSharedUserName(context);
        } else {
            SharedPreferences preferences = context.getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
            user = preferences.getString("current_login_user", "");
        }
        return user;
    }
    
    /**
     * 格式化日期
     * 
     * @param date
     * @return String
     */
    public static String getChinaDateStr(Date date) {
        Locale locale = Locale.CHINA;
        // The pattern letter "kk" is the hour of day in the range 1 to 24, so a time just after
        // midnight such as 00:05:09 is formatted as 24:05:09.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", locale);

        return formatter.format(date);
    }

    public static void setIsUploadLog(Context context, boolean isUploadLog) {
        // commit writes synchronously, so a following getIsUploadLog reads the new value.
        SharedPreferences preferences = context.getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
        preferences.edit().putBoolean("isUploadLog", isUploadLog).commit();
    }

    public static Boolean getIsUploadLog(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
        // Returns false when the flag has never been set.
        return preferences.getBoolean("isUploadLog", false);
    }

    public static boolean getIsAutoLogin(Context context) {
        boolean result = false;
        SharedPreferences preferences = context.getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
        // A missing "auto_login" key yields false, the same value as an explicit false.
        if (preferences.contains("auto_login")) {
            result = preferences.getBoolean("auto_login", false);
        } else {
            result = false;
        }    
        return result;
    }
    
    public static boolean isLoginAndFroceWithW3() {
        // Same app-type and association test as isBindW3Mobile, but without requiring the package
        // to be installed.
        return (AppConfiguration.getInstance().getAppType() == 3)
                && "force".equals(AppConfiguration.getInstance().getAssociateWithW3());
    }
    
    /**
     * 设置自动登录成功的时间
     * @param context
     * @param time
     */
    public static void setAutoLoginSuccessTime(Context context, long time) {
        SharedPreferences preferences = context.getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
        // Stores the caller's long as given; nothing here fixes its unit.
        preferences.edit().putLong("autoLoginTime", time).commit();
    }

    /**
     * 获取自动登录成功的时间
     * @param context
     * @return
     */
    public static long getAutoLoginSuceessTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
        // Returns 0 when no time has been stored.
        return preferences.getLong("autoLoginTime", 0);
    }

    public static void set1090Time(Context context, long time) {
        // Stored under "login_time_1090" and read back by get1090Time.
        SharedPreferences preferences = context.getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
        preferences.edit().putLong("login_time_1090",time).commit();
    }

    public static long get1090Time(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
        // Returns 0 when no value has been stored.
        return preferences.getLong("login_time_1090",0L);
    }
    
    /**
     * 设置密码错误次数
     * @param context
     * @param number
     */
    public static void set1090Num(Context context, int number) {
        SharedPreferences preferences = context.getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
        // Stored under "1090Number" and read back by get1090Num.
        preferences.edit().putInt("1090Number",number).commit();
    }


    /**
     * 获取密码错误次数
     * @param context
     * @return
     */
    public static int get1090Num(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
        // Returns 0 when no count has been stored.
        return preferences.getInt("1090Number",0);
    }

    /**
     * 保存登陆状态
     * @param context 上下文
     * @param state 登陆状态
     */
    public static void setLoginState(Context context,int state){
        // MODE_MULTI_PROCESS makes Android reload the file on access, so the state can be read
        // across the app's processes rather than from a stale in-memory copy.
        SharedPreferences preferences = context.getSharedPreferences("mjet_preferences", Context.MODE_APPEND | Context.MODE_MULTI_PROCESS);
        preferences.edit().putInt("loginState",state).commit();
    }

    /**
     * 获取登陆状态
     * @param context 上下文
     * @return 登陆状态
     */
    public static int getLoginState(Context context){
        SharedPreferences preferences = context.getSharedPreferences("mjet_preferences", Context.MODE_APPEND | Context.MODE_MULTI_PROCESS);
        // Opened with the same multi-process mode as setLoginState; returns 0 when no state has
        // been stored.
        return preferences.getInt("loginState", 0);
    }

    /**
     * 判断是否是WiFi网络
     *
     * @return
     */
    public static boolean isWifiNet(Context context) {
        // True only when there is an active network, it is connected, and its type is WIFI. With
        // no active network, info is null and the result is false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回包含SSO Cookie信息的String数组
     * @param context
     * @return
     */
    public static String[] getSSOCookies(Context context) {
        // The cookie is split on ";" and each piece gets a fixed Path and Domain suffix. For
        // example, "a=1;b=2" yields two entries. The pieces are not trimmed, so "a=1; b=2" makes
        // the second entry start with a space. An empty cookie yields an empty array.
        String cookie = getSSOCookie(context);
        List<String> cookies = new ArrayList<String>();
        if (!TextUtils.isEmpty(cookie)) {
            StringTokenizer tokens = new StringTokenizer(cookie, ";");
            while (tokens.hasMoreTokens()) {
                cookies.add(tokens.nextToken() + "; Path=/; Domain=.corp.example");
            }
        }
        return cookies.toArray(new String[0]);
    }
    
    /**
     * 获取当前进程名
     * 
     * @return 进程名
     */
    public static String getCurProcessName(Context context) {
        // Scans the running processes for this process ID and returns its name, or null if no
        // entry matches.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;
    }
    
    /**
     * 对Mjet中的configuration配置进行检查
     * @param context
     * @throws IOException
     */
    public static void checkMjetConfig(final Context context) throws IOException{
        // A non-empty result from AppConfiguration.checkMjetConfig is the problem text to show,
        // and an empty result means nothing happens.
        String result = AppConfiguration.getInstance().checkMjetConfig(context);
        if(!TextUtils.isEmpty(result)){
            final String checkResult = result;
            // 在带Looper的子线程中弹出配置检查对话框
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A Looper is prepared on the new thread so the dialog can be created there,
                    // and Looper.loop keeps that thread running to deliver the dialog's events.
                    Looper.prepare();
                    showCheckConfigDialog(context, checkResult);
                    Looper.loop();
                }
            }).start();
        }
    }
    
    //对Mjet配置检查时所弹出的对话框
    private static void showCheckConfigDialog(final Context context, String result) {
        LogTools.w(LOG_TAG, "[Method: showCheckConfigDialog]");
        // The dialog is built on the application context, which has no activity window token, so
        // its window type is set to TYPE_SYSTEM_ALERT before it is shown.
        IDialog dialog = new MPDialogFactory().createMJetDialog(context.getApplicationContext());
        dialog.getWindow().setType(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setTitleText("Warning!!!");
        dialog.setBodyText("Please Check Configuration:\n\n" + result);

        // The middle button uses the shared defaultOnClickListener; the dialog also cannot be
        // closed by touching outside it.
        dialog.setMiddleButton("Ok", defaultOnClickListener);
    }

    private static DialogInterface.OnClickListener defaultOnClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only a which value of 2 dismisses the dialog. Any other value returns without
            // closing it.
            if (which == 2) {
                dialog.dismiss();
                return;
            }
        }
    };
}
