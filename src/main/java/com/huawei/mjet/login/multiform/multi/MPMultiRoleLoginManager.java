/*
 * Multi-role variant of the login manager: it sends the login form to the proxy login servlet and
 * hands parsing to MPMultiRoleLoginTask and MPMultiRoleLoginRequestParser. The form goes out
 * either as an executor task whose result returns through the handler, or as a blocking request on
 * the calling thread. User name, display names, type, scope, password ciphertext and the AES key
 * are kept as strings in the "mjet_preferences" shared preferences, and each getter reads one key
 * with an empty-string default. Logout wipes the stored password, SSO cookie, AES key and RSA
 * public key, while the name entries stay.
 */
package com.huawei.mjet.login.multiform.multi;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.datastorage.MPPreferences;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.internet.MPInternetLoginManager;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.ServiceUrl;

import java.util.HashMap;

/**
 * 多角色登陆
 */
public class MPMultiRoleLoginManager extends MPLoginManager {
    
    /**
     * 构造函数一。
     * 
     * @param context Context
     */
    public MPMultiRoleLoginManager(Context context, IDealLogin dealLogin) {
        super(context, dealLogin);
    }
    
    /**
     * 构造函数二。
     * 
     * @param context
     *            Context
     * @param dealLogin
     *            IDealLogin
     * @param errorHandler
     *            IHttpErrorHandler
     */
    public MPMultiRoleLoginManager(Context context, IDealLogin dealLogin,
            IHttpErrorHandler errorHandler) {
        super(context, dealLogin, errorHandler);
    }
    
    
    /**
     * 主线程登陆要处理的逻辑
     * 
     * @param userName
     *            String
     * @param password
     *            String
     * @param loginSetting
     *            LoginSetting
     */
    @Override
    public void loginOnUIThread(String userName, String password,
            MPLoginSetting loginSetting) {
        super.loginOnUIThread(userName, password, loginSetting);
        // The setting is stored here and on the login interface, when one exists, before the
        // private overload starts the task.
        setLoginSetting(loginSetting);
        if (super.getLoginInterface() != null) {
            super.getLoginInterface().setLoginSetting(loginSetting);
        }
        // loginSetting must be non-null here, since its progress flag is read without the null
        // check that loginOnSubThread makes.
        loginOnUIThread(userName, password,
                loginSetting.isShowProgressDialog());
    }
    
    
    
    /**
     * 子线程登陆要处理的逻辑
     * @param userName
     *          String
     * @param password
     *          String
     * @param loginSetting
     *          loginSetting
     */
    @Override
    public void loginOnSubThread(String userName, String password,
            MPLoginSetting loginSetting) {
        // When the LOGIN1090 flag is false, the error handler is told through
        // handleError_repeat_1090 and nothing is sent; the cast requires the handler to be an
        // MPHttpErrorHandler.
        if (!LOGIN1090) {
            ((MPHttpErrorHandler) super.getHttpErrorHandler())
            .handleError_repeat_1090("");
            LogTools.e(LOG_TAG,
                    "[Method:loginOnSubThread] Login failed,Please go to the main thread Login!");
            return;
        }
        setLoginSetting(loginSetting);
        if (super.getLoginInterface() != null) {
            super.getLoginInterface().setLoginSetting(loginSetting);
        }
        
        // Request parameters come from the base class's builder, which the getLoginRequestParams
        // override here passes through unchanged.
        HashMap<String, String> params = getLoginRequestParams(getContext(),
                userName, password);

        MPHttpResult requestResult = null;

        MPLoginResult myLoginResult;

        // The default URL is the proxy plus the login servlet path, the same one
        // MPMultiRoleLoginTask uses; a non-null login URL in the setting replaces it.
        String url = ServiceUrl.getProxy(getContext()) + "/m/Service/LoginServlet?";
                
        
        if (loginSetting != null) {
            if (loginSetting.getLoginUrl() != null) {
                url = loginSetting.getLoginUrl();
            }
        }
        
        // requestPost returns only after the server replies, so the calling thread waits for the
        // whole network round trip.
        requestResult = MPHttpRequest.requestPost(getContext(), url,
                params, getHttpErrorHandler());
        
        if (requestResult != null) {
            // This task is built with no error handler or handler and is never executed; it serves
            // only to run the multi-role parser on the synchronous result.
            MPMultiRoleLoginTask task = new MPMultiRoleLoginTask(
                    getContext(), null, null);
            
            myLoginResult = task.parseRequestResult(requestResult,
                    requestResult.getJSONResult());
        } else {
            myLoginResult = null;
        }
        
        // A failed request reaches dealLoginResult as null.
        dealLoginResult(myLoginResult);
    }
    
    @Override
    public void bindDevice(String userName, String password) {
        super.bindDevice(userName, password);
    }
    @Override
    public void binderExchange(String userName, String password) {
        super.binderExchange(userName, password);
    }
    
    /**
     * 获取上次登录的用户名
     * 
     * @return String
     */
    public String getSavedLoginName() {
        SharedPreferences userInfo = getContext().getSharedPreferences(
                MJET_PREFERENCES, Context.MODE_APPEND);
        // Reads the key "current_login_user", which saveLoginName writes; USER_NAME is a
        // separate key.
        return userInfo.getString("current_login_user", "");
    }
    
    /**
     * 清除保存的用户名
     */
    public void clearSavedUserName() {
        // Blanks the USER_NAME and USER_PASSWORD keys instead of removing them; the
        // "current_login_user" key read by getSavedLoginName is not touched.
        SharedPreferences userInfo = getContext().getSharedPreferences(
                MJET_PREFERENCES, Context.MODE_APPEND);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putString(USER_NAME, "");
        editor.putString(USER_PASSWORD, "");
        editor.commit();
    }
    
    /**
     * 获取保存的用户密码--AES加密后的
     * 
     * @return String  加密后的密码
     */
    public String getSavedUserPasswordEncrypt() {
        SharedPreferences userInfo = getContext().getSharedPreferences(
                MJET_PREFERENCES, Context.MODE_APPEND);
        
        // Returns the stored value as it is, which is the ciphertext written by saveUserPassword,
        // or "" when nothing is stored.
        return userInfo.getString(USER_PASSWORD, "");
        
    }
    
    /**
     * 获取保存的用户密码--AES解密后
     * 
     * @return String 解密后的密码明文
     */
    public String getSavedUserPassword() {
        String pswEncrypt = getSavedUserPasswordEncrypt();
        if (pswEncrypt != null && !pswEncrypt.equals("")) {
            try {
                // The key comes from Commons.getAESKey, not from this class's getAESKey; any
                // decryption failure is logged and reported as "", the same as an empty store.
                return MPEncode.getAESDecryptLocal(Commons.getAESKey(getContext()), pswEncrypt); 
            } catch (Exception e) {
                LogTools.e(LOG_TAG, "", e);
                return "";
            }
        } else {
            return "";
        }
    }
    
    /**
     * 清除保存的用户密码
     */
    public void clearSavedUserPassword() {
        Commons.clearSavedUserPassword(getContext());
    }
    
    /**
     * 清除保存的SSO Cookie
     * 
     * @param context Context
     */
    public static void clearSSOCookie(Context context) {
        // These static cookie helpers only forward to MPLoginManager's local-cookie methods.
        MPLoginManager.clearLocalCookie(context);
    }
    
    /**
     * 保存SSO Cookie到本地
     * 
     * @param context Context
     * @param localCookie String
     */
    public static void saveSSOCookie(Context context, String localCookie) {
        MPLoginManager.saveAsLocalCookie(context, localCookie);
    }
    
    /**
     * 获取SSO Cookie本地保存的
     * 
     * @param context Context
     * @return String
     */
    public static String getSSOCookie(Context context) {
        return MPLoginManager.getLocalCookie(context);
    }
    
    /**
     * 使用AES加密的密钥字符串
     */
    private final static String AES_KEY = "AES_KEY_SAVE";
    
    /**
     * 自定义的用户登陆信息保存文件名
     */
    private final static String MJET_PREFERENCES = "mjet_preferences";
    
    /**
     * 登陆的用户名
     */
    private static final String USER_NAME = "user_name";
    
    /**
     * 用户密码
     */
    private static final String USER_PASSWORD = "user_password";
    
    /**
     * 保存AESKey
     * 
     * @param context
     *            Context
     * @param strHashAESKey
     *            String
     */
    public static void saveAESKey(Context context, String strHashAESKey) {
        // The key is stored in the same preference file as the user data, under "AES_KEY_SAVE".
        MPPreferences.save(context, MJET_PREFERENCES, AES_KEY, strHashAESKey);
    }
    
    /**
     * 获取AESKey
     * 
     * @param context
     *            Context
     * @return String
     */
    public static String getAESKey(Context context) {
        String strHashAESKey = MPPreferences.read(context, MJET_PREFERENCES,
                AES_KEY, "");
        // An empty key, including one blanked by clearAESKey, is only logged; callers receive ""
        // and must check for it themselves.
        if (strHashAESKey.equals("")) {
            LogTools.e("MPMultiRoleLoginManager",
                    "[Method:getAESKey] key is null......");
        }
        return strHashAESKey;
    }
    
    /**
     * 清除AESKey
     * 
     * @param context
     *            Context
     */
    public static void clearAESKey(Context context) {
        // Writes "" rather than removing the entry, so getAESKey afterwards returns "" and logs
        // its warning.
        MPPreferences.save(context, MJET_PREFERENCES, AES_KEY, "");
    }
    
    
    /**
     * 登出，logged off操作
     */
    @Override
    public void logout() {
        // 清除用户密码
        clearSavedUserPassword();
        // 清除SSO Cookie
        clearSSOCookie(getContext());
        // 清除HashAESKey
        clearAESKey(getContext());
        // 清除公共RSA密钥
        Commons.clearPublicRSAKey(getContext());
        // 清除上次使用者的登录选项
        saveLoginOptions(new HashMap<String, Object>(), true);
    }
    
    
    
    @Override
    public void saveUserPassword(String password) {
        // The value is stored without encryption here, while getSavedUserPassword decrypts what it
        // reads, so callers pass the already AES-encrypted form.
        MPPreferences.save(getContext(), MJET_PREFERENCES, USER_PASSWORD, password);
    }
    
    @Override
    public String getCurrentUserNum() {
        // Takes the second space-separated token of the saved userCN value, e.g. "NAME 00123456"
        // gives "00123456". A value with no space, including the default "", yields one token and
        // so null.
        String cnName = getSavedLoginCNName();
        if (cnName != null) {
            String[] splitCNName = cnName.split(" ");
            if (splitCNName != null && splitCNName.length > 1) {
                return splitCNName[1];
            }
        }
        return null;
    }
    
    /**
     * This private overload is what the public loginOnUIThread calls last: it runs the login task
     * on the executor, and its result comes back to the login handler.
     */
    private void loginOnUIThread(String userName, String password,
            boolean isShowDialog) {
        // Any earlier login task is cancelled before a new one replaces it.
        Commons.cancelAsyncTask(getLoginTask());
        MPMultiRoleLoginTask loginTask = new MPMultiRoleLoginTask(getContext(), getHttpErrorHandler(), getHandler());
        if (isShowDialog) {
            loginTask.showDefaultProgress(12);
        }
        // The task is registered before execution because executeLoginTaskOnExecutor receives only
        // the request parameters.
        setLoginTask(loginTask);
        executeLoginTaskOnExecutor(getLoginRequestParams(getContext(), userName, password));
    }
    
    @Override
    protected HashMap<String, Object> getLoginOptions() {
        // Returns null, so callers of getLoginOptions on this manager must handle null.
        return null;
    }
    
    @Override
    protected HashMap<String, String> getLoginRequestParams(Context context,
            String userName, String userPassword) {
        return super.getLoginRequestParams(context, userName, userPassword);
    }

    @Override
    protected void saveLoginOptions(HashMap<String, Object> options,
            boolean isShowToast) {
        
    }
    
    @Override
    public void openLoginActivity(HashMap<String, Object> options,
            boolean isShowToast) {
        // Delegates to a fresh MPInternetLoginManager built with no dealLogin or error handler;
        // the options and toast flag pass through unchanged.
        new MPInternetLoginManager(getContext(), null, null).openLoginActivity(options, isShowToast);
    }
    @Override
    public String getSavedLoginENName() {
        // Each getter from here on reads one key from "mjet_preferences" and returns "" when it is
        // absent; the matching save method writes the same key through MPPreferences.
        SharedPreferences userInfo = getContext().getSharedPreferences(
                MJET_PREFERENCES, Context.MODE_APPEND);
        return userInfo.getString("userNameEN", "");
    }

    @Override
    public String getSavedLoginZHName() {
        SharedPreferences userInfo = getContext().getSharedPreferences(
                MJET_PREFERENCES, Context.MODE_APPEND);
        return userInfo.getString("userNameZH", "");
    }

    @Override
    public String getSavedLoginCNName() {
        SharedPreferences userInfo = getContext().getSharedPreferences(
                MJET_PREFERENCES, Context.MODE_APPEND);
        return userInfo.getString("userCN", "");
    }

    @Override
    public String getLoginUserType() {
        SharedPreferences userInfo = getContext().getSharedPreferences(
                MJET_PREFERENCES, Context.MODE_APPEND);
        return userInfo.getString("userType", "");
    }

    @Override
    public String getLoginUserScope() {
        SharedPreferences userInfo = getContext().getSharedPreferences(
                MJET_PREFERENCES, Context.MODE_APPEND);
        return userInfo.getString("userScope", "");
    }

    @Override
    public void saveLoginENName(String loginENName) {
        MPPreferences.save(getContext(), MJET_PREFERENCES,
                "userNameEN", loginENName);
        
    }

    @Override
    public void saveLoginZHName(String loginZHName) {
        MPPreferences.save(getContext(), MJET_PREFERENCES,
                "userNameZH", loginZHName);
        
    }
    @Override
    public void saveLoginCNName(String loginCNName) {
        MPPreferences.save(getContext(), MJET_PREFERENCES,
                "userCN", loginCNName);
        
    }

    @Override
    public void saveLoginUserType(String loginUserType) {
        MPPreferences.save(getContext(), MJET_PREFERENCES,
                "userType", loginUserType);
        
    }

    @Override
    public void saveLoginUserScope(String loginUserScope) {
        MPPreferences.save(getContext(), MJET_PREFERENCES,
                "userScope", loginUserScope);
        
    }

    @Override
    public void saveLoginName(String loginName) {
        // Writes "current_login_user", the key getSavedLoginName reads.
        MPPreferences.save(getContext(), MJET_PREFERENCES, "current_login_user", loginName);
    }
}
