/*
 * Drives login and device binding for an app: subclasses start network tasks, and this base class
 * builds the encrypted request parameters, turns results into login-state updates and callbacks on
 * the IDealLogin listener, and stores server cookies in the WebView cookie store. A Handler built
 * by initLoginHandler must exist before a task posts LOGIN_MSG_WHAT or BINDDEVICE_MSG_WHAT. On
 * that message it reads the result from loginTask or bindDeviceTask and passes it to
 * dealLoginResult or dealBindDeviceResult. Saved user data and login options come from abstract
 * methods that each subclass supplies.
 */
package com.huawei.mjet.login.multiform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.huawei.mjet.activity.MPActivity;
import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.login.multiform.model.MPBindDeviceInfo;
import com.huawei.mjet.login.multiform.model.MPLoginParams;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.request.async.BaseAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public abstract class MPLoginManager {

    /**
     * Uses the runtime class, so log lines from a subclass carry the subclass name, not
     * MPLoginManager.
     */
    protected final String LOG_TAG = this.getClass().getSimpleName();

    /**
     * Static, so one lazily created thread pool is shared by every manager instance in the
     * process.
     */
    protected static Executor mExecutor;

    private Context context;

    private IDealLogin deaLogin;

    private MPLoginSetting loginSetting;

    private IHttpErrorHandler httpErrorHandler;

    /**
     * Set by a subclass through setLoginTask before executeLoginTaskOnExecutor; the handler reads
     * its result when LOGIN_MSG_WHAT arrives.
     */
    private BaseAsyncTask<MPLoginResult> loginTask;

    private BaseAsyncTask<MPBindDeviceInfo> bindDeviceTask;

    @SuppressLint("HandlerLeak")
    private Handler handler;

    /**
     * Last result read by the handler from loginTask; only the handler path writes it.
     */
    private MPLoginResult loginResult;

    public static final int LOGIN_MSG_WHAT = 1;

    public static final int BINDDEVICE_MSG_WHAT = 2;

    /**
     * 登录结果处理成功
     */
    public static int LOGIN_RESULT_SUCCESS = 1;

    /**
     * 登录结果处理失败
     */
    public static int LOGIN_RESULT_FAILED = -1;

    /**
     * Value passed to Commons.setLoginState; the other LOGINSTATE values follow it in order from 1
     * to 3.
     */
    public static final int LOGINSTATE_NO = 0;

    /**
     * 正在登录
     */
    public static final int LOGINSTATE_ING = 1;

    /**
     * 登录成功
     */
    public static final int LOGINSTATE_SUCCESS = 2;

    /**
     * 登录失败
     */
    public static final int LOGINSTATE_FAIL = 3;

    /**
     * Set true after a full successful login and false after a user name or password error; other
     * failures and the expired-password or upgrade paths leave it unchanged.
     */
    public static boolean LOGIN1090 = true;

    public MPLoginManager(Context context, IDealLogin deaLogin, IHttpErrorHandler httpErrorHandler) {
        this.context = context;
        this.deaLogin = deaLogin;
        this.httpErrorHandler = httpErrorHandler;
        this.loginSetting = new MPLoginSetting();
    }

    public MPLoginManager(Context context, IDealLogin deaLogin) {
        this(context, deaLogin, new MPHttpErrorHandler(context));
    }

    protected Context getContext() {
        return context;
    }
    
    /**
     * In this base class the arguments are ignored and only the result handler is built; a
     * subclass that overrides this must still call initLoginHandler before its task posts a
     * message.
     */
    public void loginOnUIThread(String name, String password, MPLoginSetting loginSetting) {
        this.initLoginHandler();
    }
    
    public void loginOnUIThread(MPLoginParams loginParams) {
        this.loginOnUIThread(loginParams.getUserName(), loginParams.getPassword(), loginParams.getLoginSetting());
    }
    /**
     * Posting a message whose task field is still null does nothing, so setLoginTask or
     * setBindDeviceTask must come before the task finishes.
     */
    @SuppressLint("HandlerLeak")
    protected void initLoginHandler() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case LOGIN_MSG_WHAT:
                    if (loginTask != null) {
                        loginResult = loginTask.getRequestResult();
                        dealLoginResult(loginResult);
                    }
                    break;
                case BINDDEVICE_MSG_WHAT:
                    if (bindDeviceTask != null) {
                        dealBindDeviceResult(bindDeviceTask.getRequestResult());
                    }
                    break;
                }
            }

        };
    }
    
    public void loginOnSubThread(MPLoginParams loginParams) {
        this.loginOnSubThread(loginParams.getUserName(), loginParams.getPassword(), loginParams.getLoginSetting());
    }
    
    /**
     * Does nothing when no login task has been set. On HONEYCOMB and later it runs on the shared
     * cached pool, so several tasks can run in parallel. Older versions fall back to execute.
     */
    public void executeLoginTaskOnExecutor(Object loginObject){
        if(loginTask != null){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (mExecutor == null) {
                    mExecutor = Executors.newCachedThreadPool();
                }
                loginTask.executeOnExecutor(mExecutor, loginObject);
            } else {
                loginTask.execute(loginObject);
            }
        }
    }
    
    public abstract void loginOnSubThread(String name, String password, MPLoginSetting loginSetting);

    /**
     * Like the login entry point, the base version only prepares the handler; the bind request
     * itself is a subclass job.
     */
    public void bindDevice(String userName, String password) {
        this.initLoginHandler();
    }
    
    public void binderExchange(String userName, String password) {
        this.initLoginHandler();
    }

    /**
     * 获取登录信息参数<br>
     * loginName：登录名；password：密码
     *
     * @param context
     * @return
     */
    protected HashMap<String, String> getLoginRequestParams(Context context, String loginName, String password) {
        // The user name is always encrypted with the server key read from resources. The password
        // uses the cached client public key only when the same user logs in again and that key
        // exists; otherwise the server key is used and publicKeyFlag becomes 0.
        LogTools.p(LOG_TAG, "[Method:getLoginRequestParams]");
        boolean isNeedAESKey = false;
        // A different saved login name means a user switch, so the cached public key is skipped
        // and a fresh AES key is requested below.
        if (!this.getSavedLoginName().equals(loginName)) {// 判断不是同一个用户，切换后需要重新请求aes和公钥
            isNeedAESKey = true;
        }

        boolean isRSA = true;
        // 用户名
        String s_uid;
        // 密码
        String s_password = password;
        try {
            // The resource string loses its first three characters before Commons.getKnow turns it
            // into the server public key.
            String SEVPKey = Commons.getKnow(context.getString(CR.getStringsId(context, "mjet_login_key")).substring(
                    3));

            String tmp_clientPublicKey = "";
            if (!isNeedAESKey) {
                tmp_clientPublicKey = Commons.getPublicRSAKey(this.getContext());// 取缓存中公钥，若无用sevP作公钥
            }

            if (TextUtils.isEmpty(tmp_clientPublicKey)) {
                isRSA = false;
                tmp_clientPublicKey = SEVPKey;
            }
            // sevp作公钥 加密 用户名
            s_uid = MPEncode.getRSAEncrypt(SEVPKey, loginName);
            // A password already stored in RSA form is sent as is; encrypting it again would send
            // a doubly encrypted value.
            if (!this.getLoginSetting().isRSAPassword()) {// 如果本机密码已经是rsa过的密码就不再加密
                s_password = MPEncode.getRSAEncrypt(tmp_clientPublicKey, s_password);
            }
        } catch (Exception e) {
            LogTools.e(LOG_TAG, "", e);
            // Any failure in key lookup or encryption gives null instead of a partial map, so
            // callers must handle a null parameter set.
            return null;
        }

        HashMap<String, String> loginParams = new HashMap<String, String>();
        loginParams.put("uid", s_uid);
        loginParams.put("password", s_password);
        loginParams.put("lang", Commons.getLanguage(context));
        // Example: a device whose model is X running release 9 reports device_name "android_X_9".
        loginParams.put("device_name", "android_" + android.os.Build.MODEL + "_" + android.os.Build.VERSION.RELEASE);// 设备名
        loginParams.put("publicKeyFlag", String.valueOf(isRSA ? 1 : 0));

        // Adding need=1 asks the server for a new AES key. The login setting is also marked so
        // later steps know one was requested.
        if (isNeedAESKey || Commons.isNeedRequestAESKey(context)) {// 第一次，和用户切换，都需要请求最新key
            loginParams.put("need", "1");
            this.getLoginSetting().setNeedAESKey(true);
        }
        return loginParams;
    }

    /**
     * @Description: 处理登录结果 1.成功失败 2.保存登录用户信息 3.处理异常
     * @param loginResult
     * @return LOGIN_RESULT_SUCCESS or LOGIN_RESULT_FAILED
     */
    public int dealLoginResult(MPLoginResult loginResult) {
        LogTools.p(this.LOG_TAG, "[Method:dealLoginResult]" + "-->" + "start");
        // A null result counts as a failure. A fixed response code and the localized try-later
        // text go to dealOtherError, so the listener gets one error path for it.
        if (null == loginResult) {
            Commons.setLoginState(context, LOGINSTATE_FAIL);
            MPLoginResult loginErrorResult = new MPLoginResult();
            loginErrorResult.setResponseCode(4936);
            loginErrorResult.setResult(getContext().getText(CR.getStringsId(getContext(), "mjet_try_later"))
                    .toString());
            this.deaLogin.dealOtherError(loginErrorResult);
            return MPLoginManager.LOGIN_RESULT_FAILED;

        } else if (loginResult.getLoginUserInfo().getUserAESKey() == null
                || loginResult.getLoginUserInfo().getUserAESKey().equals("")) {// 登录未返回，就获取缓存中key
            // When the server sends no AES key, the cached one is reused so later steps still have
            // a key.
            loginResult.getLoginUserInfo().setUserAESKey(Commons.getAESKey(getContext()));
        }

        // Runs for every non-null result, success or failure, so the next getLoginRequestParams
        // call can use the returned public key.
        Commons.savePublicRSAKey(this.context, loginResult.getLoginUserInfo().getDynamicPublicRSAKey());// 保存返回公钥

        if (loginResult.isLoginSuccuss()) {// 登录成功
            Commons.setLoginState(context, LOGINSTATE_SUCCESS);

            // Credentials and settings are saved before the expired-password and upgrade checks,
            // so they persist even when those early returns skip loginSuccess.
            this.deaLogin.saveUserAndPassword(loginResult);
            this.deaLogin.saveLoginSetting(loginSetting);

            // Expired passwords and required upgrades still return success, but the listener gets
            // passwordExpired or upgradeClient instead of loginSuccess, and the cookie timeout
            // flag is not set.
            if (loginResult.getAccountExpiredInfo().isExpired())// 密码过期
            {
                this.deaLogin.passwordExpired(loginResult);
                return LOGIN_RESULT_SUCCESS;
            }

            if (loginResult.isNeedUpgradeClient()) { // 升级客户端
                this.deaLogin.upgradeClient(loginResult);
                return LOGIN_RESULT_SUCCESS;
            }
            // Only an activity context of these two types gets the cookie timeout flag; any other
            // context skips this step.
            if (context instanceof MPFragmentActivity) {
                ((MPFragmentActivity)context).setCookieTimeOut(true);
            }
            if (context instanceof MPActivity) {
                ((MPActivity)context).setCookieTimeOut(true);
            }
            this.deaLogin.setLoginResult(loginResult);
            this.deaLogin.loginSuccess(loginResult);
            LOGIN1090 = true;
            return LOGIN_RESULT_SUCCESS;
        } else {
            Commons.setLoginState(context, LOGINSTATE_FAIL);

            // Only a name or password error clears LOGIN1090 and passes the error info object
            // rather than the whole result; every other failure goes to dealOtherError.
            if (loginResult.isUserNameOrPasswordError()) {// 用户名密码错误
                this.deaLogin.dealNameOrPasswordError(loginResult.getLoginErrorInfo());
                LOGIN1090 = false;
                return MPLoginManager.LOGIN_RESULT_FAILED;
            } else {
                this.deaLogin.dealOtherError(loginResult);
            }

            LogTools.d(this.LOG_TAG, "[Method:dealLoginResult]" + "  login failed,loginResult:" + loginResult);

            return MPLoginManager.LOGIN_RESULT_FAILED;
        }
    }

    /**
     * @Description: 处理绑定设备的返回结果 成功 失败
     * @param bindDeviceResult
     * @return LOGIN_RESULT_FAILED
     */
    public int dealBindDeviceResult(MPBindDeviceInfo bindDeviceResult) {
        LogTools.p(this.LOG_TAG, "[Method:dealLoginResult]" + "isBindSuccess-->" + bindDeviceResult.isBindSuccess());
        // A successful result is routed by isBindExchange, so one result type serves both
        // bindDevice and binderExchange.
        if (bindDeviceResult.isBindSuccess()) {
            if (bindDeviceResult.isBindExchange())
                this.deaLogin.binderExchangeSuccess(bindDeviceResult);
            else
                this.deaLogin.bindDeviceSuccess(bindDeviceResult);
        } else {
            this.deaLogin.bindDeviceFailed(bindDeviceResult);
        }
        
        return MPLoginManager.LOGIN_RESULT_FAILED;
    }

    /**
     * 不用联网直接登录
     * @param loginName
     * @param password
     * @return  MPLoginManager.LOGIN_RESULT_SUCCESS or LOGIN_RESULT_FAILED 
     */
    public int loginWithoutNetwork(String loginName, String password) {
        // This base version checks nothing and reports failure; an offline login works only where
        // a subclass overrides it.
        return MPLoginManager.LOGIN_RESULT_FAILED;
    }
    public IDealLogin getLoginInterface() {
        return deaLogin;
    }

    protected void setLoginInterface(IDealLogin deaLogin) {
        this.deaLogin = deaLogin;
    }

    public MPLoginSetting getLoginSetting() {
        // Rebuilds a default setting when setLoginSetting(null) was called, so callers never get
        // null here.
        if (null == this.loginSetting) {
            this.loginSetting = new MPLoginSetting();
        }

        return loginSetting;
    }
    
    public void setLoginSetting(MPLoginSetting loginSetting) {
        this.loginSetting = loginSetting;
    }
    public void setHttpErrorHandler(IHttpErrorHandler httpErrorHandler) {
        this.httpErrorHandler = httpErrorHandler;
    }

    public IHttpErrorHandler getHttpErrorHandler() {
        return httpErrorHandler;
    }

    public BaseAsyncTask<MPLoginResult> getLoginTask() {
        return loginTask;
    }

    public void setLoginTask(BaseAsyncTask<MPLoginResult> loginTask) {
        this.loginTask = loginTask;
    }

    public Handler getHandler() {
        return handler;
    }

    protected BaseAsyncTask<MPBindDeviceInfo> getBindDeviceTask() {
        return bindDeviceTask;
    }

    protected void setBindDeviceTask(BaseAsyncTask<MPBindDeviceInfo> bindDeviceTask) {
        this.bindDeviceTask = bindDeviceTask;
    }

    public void saveLoginZHName(String zhName) {

    }

    /**
     * Abstract hooks for stored user data; getSavedLoginName is compared with the entered name in
     * getLoginRequestParams to detect a user switch.
     */
    public abstract void clearSavedUserName();

    public abstract void clearSavedUserPassword();

    public void saveLoginENName(String enName) {

    }

    public void saveLoginCNName(String cnName) {

    }

    /**
     * The empty save methods nearby are optional hooks, while these abstract ones must be
     * implemented.
     */
    public abstract void saveLoginName(String name);

    public abstract void saveUserPassword(String password);

    public abstract String getSavedLoginName();
    
    public abstract String getSavedLoginZHName();

    public abstract String getSavedLoginENName();

    public abstract String getSavedLoginCNName();

    public abstract String getSavedUserPassword();

    public abstract String getSavedUserPasswordEncrypt();
    
    public String getSavedUserPasswordRSAEncrypt() {
        return Commons.getSavedUserPasswordRSAEncrypt(context);
    }
    
    /**
     * Description: 获取登录的用户是什么类型 
     * @return    String
     */
    public abstract String getLoginUserType();
    public void saveLoginUserType(String loginType) {
        
    }
    
    /**
     * Description: 获取当前用户拥有的 是专家、 还是研究模型的标示符
     * @return    String
     */
    public abstract String getLoginUserScope();
    public void saveLoginUserScope(String scope){
        
    }
    
    protected abstract HashMap<String, Object> getLoginOptions();

    /**
     * 保存登录的配置选项
     * @param loginOptions option的结果
     * @param applyDocker
     */
    protected abstract void saveLoginOptions(HashMap<String, Object> loginOptions, boolean applyDocker);
    

    public abstract void logout();

    public abstract String getCurrentUserNum();

    /**
     * Cancels both tasks through Commons.cancelAsyncTask, including one that was never set.
     */
    public void cancelAllTasks() {
        Commons.cancelAsyncTask(loginTask);
        Commons.cancelAsyncTask(bindDeviceTask);
    }

    public int getSavedUserPasswordRSALength() {
        SharedPreferences setPre = getContext().getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
        // Returns 0 when no length has been stored.
        return setPre.getInt("login_password_length", 0);
    }
    
    public String getSavedUserPasswordDualEncrypt() {

        SharedPreferences setPre = getContext().getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
        // Returns an empty string when no password has been stored.
        return setPre.getString("login_password", "");
    }

    /**
     * 保存sso cookie
     * @param context
     * @param httpURLConnection
     */
    public static void saveSSOCookie(final Context context, HttpURLConnection httpURLConnection) {
        // CookieSyncManager.createInstance must run before getInstance, or getInstance throws; the
        // same pattern repeats in each cookie method below.
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // Index 0 is skipped because HttpURLConnection reports the status line there with a null
        // key, which would end the loop at once. The loop stops at the first null key after that.
        for (int i = 1; ; i++) {
            String headerKey = httpURLConnection.getHeaderFieldKey(i);
            if (headerKey == null)
                break;
            if (headerKey.equalsIgnoreCase("SET-COOKIE")) {
                String cookieStr = httpURLConnection.getHeaderField(i);
                if (!TextUtils.isEmpty(cookieStr)) {
                    // Every Set-Cookie value is stored under the URL from MPUtils.getProxy, not
                    // the URL the response came from.
                    cookieManager.setCookie(MPUtils.getProxy(context), cookieStr);
                }
            }
        }
        // sync pushes the new cookies to persistent storage so WebViews opened later can see them.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 保存sso cookie
     * @param context
     * @param method
     */
    public static void saveSSOCookie(final Context context, MPHttpMethod method) {

        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // Walks MPHttpMethod headers in the same way as the HttpURLConnection version, starting at
        // index 1 and stopping at the first null key.
        for (int i = 1; ; i++) {
            String headerKey = method.getHeaderFieldKey(i);
            if (headerKey == null)
                break;
            if (headerKey.equalsIgnoreCase("SET-COOKIE")) {
                String cookieStr = method.getHeaderField(i);
                if (!TextUtils.isEmpty(cookieStr)) {
                    cookieManager.setCookie(MPUtils.getProxy(context), cookieStr);
                }
            }
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 保存SSO本地Cookie
     * @param context
     * @param response
     */
    public static void saveSSOCookie(final Context context, HttpResponse response) {
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        
        // Apache responses give every header at once, so no index walk or null-key stop is needed.
        Header[] respHeaders = response.getAllHeaders();
        for (Header header : respHeaders) {
            if (header.getName().equalsIgnoreCase("SET-COOKIE")) {
                String cookieStr = header.getValue();
                if (!TextUtils.isEmpty(cookieStr)) {
                    cookieManager.setCookie(MPUtils.getProxy(context), cookieStr);
                }
            }
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 保存Cookie串至本地，按";"拆分后每一项追加"Path=/;"保存
     * @param context
     * @param cookieStr
     */
    protected static void saveAsLocalCookie(final Context context, final String cookieStr) {
        // A string with no semicolon is not stored at all, since the whole body runs only when one
        // is present.
        if (cookieStr.indexOf(";") != -1) {
            // Example: "a=1; b=2" becomes "a=1;Path=/;" and " b=2;Path=/;", with the leading space
            // kept; empty pieces from ";;" are dropped.
            String[] cookie = cookieStr.split("[;]");
            CookieSyncManager.createInstance(context.getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            for (String cookieName : cookie) {
                if (!TextUtils.isEmpty(cookieName))
                    cookieManager.setCookie(MPUtils.getProxy(context), cookieName + ";" + "Path=/;");
            }
            CookieSyncManager.getInstance().sync();
        }
    }

    protected static String getLocalCookie(final Context context) {
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = cookieManager.getCookie(MPUtils.getProxy(context));
        // Returns an empty string instead of null when no cookie exists for the proxy URL.
        return (cookieStr == null ? "":cookieStr);
    }

    public static void clearLocalCookie(final Context context) {
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookie clears the whole WebView cookie store, not only the cookies saved for
        // the proxy URL.
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        LogTools.p("MPLoginManager", "finished to clearLocalCookie...");
    }
    
    /**
     * Abstract: each subclass shows its own login screen, and the flag says whether the given
     * options should be saved.
     */
    public abstract void openLoginActivity(HashMap<String, Object> loginOptions, boolean isSaveLoginOptions);
}
