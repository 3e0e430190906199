/*
 * Performs Internet login, device binding and local storage of login data on top of
 * MPLoginManager. A login on the UI thread builds request params, cancels any running login task
 * and runs a new MPInternetLoginTask on an executor. A login on a sub thread posts synchronously
 * to an https URL, parses the reply and passes it to dealLoginResult. An SSL failure on Wi-Fi in
 * the sub-thread path is instead posted to a main-looper handler, which warns the user and opens
 * the login screen. Names, passwords, the AES key and the SSO cookie are kept in local storage,
 * and logout clears the credentials and keys.
 */
package com.huawei.mjet.login.multiform.internet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.mjet.core.cache.MPCache;
import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.datastorage.MPPreferences;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginRequestParser;
import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginTask;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.login.ui.MPLoginActivity;
import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.Contant;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.ServiceUrl;
import com.huawei.mjet.utility.StringUtils;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import org.json.JSONObject;

import java.util.HashMap;

/***
 * Implements Internet login.
 */
public class MPInternetLoginManager extends MPLoginManager {

    /**
     * The warning dialog is created lazily and reused across handler messages. It is volatile so
     * that the double-checked creation in getDialog publishes it safely across threads.
     */
    private volatile IDialog dialog;

    /**
     * Bound to the main looper, so messages posted from loginOnSubThread's worker thread touch the
     * UI only on the UI thread. Every message, whatever it contains, shows the insecure Wi-Fi
     * warning.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            IDialog dialog = getDialog(getContext());
            // The dialog path needs both a dialog, which requires a context implementing
            // IDialogContext, and an Activity that is not finishing. Otherwise a short toast is
            // shown and the login screen opens at once, without waiting for the user.
            if (dialog != null && !checkActivityIsFinished(getContext())) {
                dialog.setBodyText(StringUtils.getStringFromRes(getContext(), "mjet_https_wifi_notification",
                        "your wifi network is not safe!please switch to mobile network,then relogin"));
                dialog.setMiddleButton(StringUtils.getStringFromRes(getContext(), "mjet_https_login", "login"),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismisses the warning, then opens the login screen with the
                                // stored login option.
                                dialog.dismiss();
                                MPUtils.openLoginActivity(getContext(), MPUtils.getLoginOption());
                            }
                        });
                dialog.show();
            } else {
                Toast.makeText(getContext(),
                        StringUtils.getStringFromRes(getContext(), "mjet_https_wifi_notification",
                                "your wifi network is not safe!please switch to mobile network,then relogin"),
                        Toast.LENGTH_SHORT).show();
                MPUtils.openLoginActivity(getContext(), MPUtils.getLoginOption());
            }
        };

    };

    /**
     * Constructor
     * @param context
     * @param dealLogin
     */
    public MPInternetLoginManager(Context context, IDealLogin dealLogin) {
        super(context, dealLogin);
    }

    /**
     * Constructor
     * @param context
     * @param dealLogin
     * @param httpErrorHandler
     */
    public MPInternetLoginManager(Context context, IDealLogin dealLogin, IHttpErrorHandler httpErrorHandler) {
        super(context, dealLogin, httpErrorHandler);
    }

    @Override
    public void loginOnUIThread(String userName, String userPassword, MPLoginSetting loginSetting) {
        // The setting is stored here and, if present, on the login interface before the login
        // starts, so both see the same setting. The overload then runs with the setting's
        // progress-dialog flag.
        super.loginOnUIThread(userName, userPassword, loginSetting);
        setLoginSetting(loginSetting);
        if (getLoginInterface() != null) {
            this.getLoginInterface().setLoginSetting(loginSetting);
        }
        loginOnUIThread(userName, userPassword, loginSetting.isShowProgressDialog());
    }

    protected void loginOnUIThread(String userName, String userPassword, boolean isShowProgressDialog) {
        LogTools.p(LOG_TAG, "[Method:loginOnUIThread]showProgressDialog-->" + isShowProgressDialog);
        // The SSO cookie is cleared first so the request does not carry the previous session. Any
        // earlier login task is cancelled so that only one login is in flight, and the new task is
        // then registered with setLoginTask.
        clearSSOCookie(getContext());
        HashMap<String, String> params = getLoginRequestParams(getContext(), userName, userPassword);
        Commons.cancelAsyncTask(getLoginTask());
        IHttpErrorHandler httpErrorHandler = getHttpErrorHandler();
        MPInternetLoginTask loginTask = new MPInternetLoginTask(getContext(), httpErrorHandler, getHandler());
        loginTask.setUserName(userName);
        loginTask.setUserPassword(userPassword);
        loginTask.setHttpRequestEncryptStatus(2);

        if (isShowProgressDialog) {
            loginTask.showDefaultProgress(12);
        }
        // For an https login URL, an MPHttpErrorHandler is given this manager, the request params
        // and the progress flag, so its handling of this request can use them. Other handler types
        // and plain http URLs are left unconfigured.
        if (loginTask.getRequestUrl().startsWith("https") && httpErrorHandler instanceof MPHttpErrorHandler) {
            MPHttpErrorHandler httpsErrorHandler = (MPHttpErrorHandler) httpErrorHandler;
            httpsErrorHandler.setMPLoginMananger(this).setParameters(params).setShowProgressDialog(isShowProgressDialog);
        }
        setLoginTask(loginTask);
        // The login state is set before execution, so it is already in place when the task runs.
        Commons.setLoginState(getContext(), 1);
        executeLoginTaskOnExecutor(params);
    }

    /***
     * Login on sub thread.
     * @param userName
     * @param userPassword
     */
    @Override
    public synchronized void loginOnSubThread(String userName, String userPassword, MPLoginSetting loginSetting) {
        // A synchronous login for worker threads. The method is synchronized, so two sub-thread
        // logins on one manager run one after the other. It does nothing but log unless LOGIN1090
        // is set.
        if (!LOGIN1090) {
            LogTools.e(LOG_TAG,
                    "[Method:loginOnSubThread]"
                            + " Login failed,Please go to the main thread Login!");
            return;
        }
        LogTools.p(LOG_TAG, "[Method:loginOnSubThread]");
        clearSSOCookie(getContext());
        setLoginSetting(loginSetting);
        if (getLoginInterface() != null) {
            this.getLoginInterface().setLoginSetting(loginSetting);
        }
        HashMap<String, String> params = getLoginRequestParams(getContext(), userName, userPassword);
        // The default login endpoint on the proxy host; the setting's own URL replaces it when one
        // is given.
        String url = ServiceUrl.getProxy(this.getContext()) + "/m/uniportal/service/LoginServlet?";
        if (loginSetting != null && loginSetting.getLoginUrl() != null) {
            url = loginSetting.getLoginUrl();
        }
        if (!url.startsWith("https")) {
            url = url.replace("http", "https");
        }
        // This POST blocks. A null result leaves loginResult null, and that null is still passed
        // to dealLoginResult below.
        MPHttpResult result = MPHttpRequest.requestPost(getContext(), url, params, getHttpErrorHandler(), null, 2);
        MPLoginResult loginResult = null;
        if (result != null) {
            loginResult = processResutl(userName, userPassword, result);
        }
        // An SSL exception on Wi-Fi is handed to the main-thread handler to warn the user, and the
        // method returns without calling dealLoginResult. On other networks it is only logged, and
        // the failed result goes through dealLoginResult as usual.
        if (loginResult != null && url.startsWith("https")
                && loginResult.getResponseCode() == MPErrorMsgEnum.SSL_EXCEPTION.code) {
            if (Commons.isWifiNet(getContext())) {
                handler.obtainMessage().sendToTarget();
                return;
            }
            LogTools.p(LOG_TAG, "[Method:loginOnSubThread]:SSLException");
        }
        dealLoginResult(loginResult);
    }

    /**
     * Parses the reply with the intranet parser, then adds the name and password that were used,
     * so the result carries the credentials that produced it.
     */
    private MPLoginResult processResutl(String userName, String userPassword, MPHttpResult result) {
        MPLoginResult internetLoginResult = null;
        JSONObject root = result.getJSONResult();
        internetLoginResult = MPIntranetLoginRequestParser.parseLoginRequestResult(getContext(), result, root);
        internetLoginResult.getLoginUserInfo().setUserName(userName);
        internetLoginResult.getLoginUserInfo().setUserPassword(userPassword);
        return internetLoginResult;
    }

    /**
     * A context counts as finished unless MPUtils accepts it as valid, so an invalid context sends
     * the handler down the toast path. A valid context is cast to Activity.
     */
    protected boolean checkActivityIsFinished(Context context) {
        boolean isFinished = true;
        if (MPUtils.checkContextIsValid(context)) {
            isFinished = ((Activity) context).isFinishing();
        }
        return isFinished;
    }

    /**
     * The dialog is created at most once, using double-checked locking; later calls reuse it even
     * if a different context is passed. A dialog that is still showing is cancelled, so the caller
     * can set new text and buttons and show it again.
     */
    private IDialog getDialog(Context context) {
        if (dialog == null) {
            synchronized (MPIntranetLoginTask.class) {
                if (dialog == null) {
                    dialog = createDialog(context);
                }
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        return dialog;
    }

    /**
     * Returns null when the context does not implement IDialogContext, and the handler then falls
     * back to a toast. The dialog can be cancelled with back but not by touching outside it.
     */
    private IDialog createDialog(Context context) {
        IDialog dialog = null;
        if (context instanceof IDialogContext) {
            dialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
        } else {
            LogTools.e(LOG_TAG,
                    "The Context must implement IDialogContext. Otherwise, the warnning dialog can not be created");
        }
        return dialog;
    }

    @Override
    public void bindDevice(String userName, String userPassword) {
        // Binds this device using the login params with "need" removed, replacing any running bind
        // task. The task is built with isBindExchange set to false.
        super.bindDevice(userName, userPassword);
        LogTools.p(LOG_TAG, "[Method:bindDevice]");
        Commons.cancelAsyncTask(getBindDeviceTask());
        HashMap<String, String> params = getLoginRequestParams(getContext(), userName, userPassword);
        if (params != null && !params.isEmpty()) {
            params.remove("need");
        }
        MPInternetBindDeviceTask bindDeviceTask = new MPInternetBindDeviceTask(getContext(), getHttpErrorHandler(),
                getHandler(), false);
        bindDeviceTask.showDefaultProgress(12);
        setBindDeviceTask(bindDeviceTask);
        bindDeviceTask.execute(params);
    }

    @Override
    public void binderExchange(String userName, String userPassword) {
        // Works like bindDevice but adds method=binderExchange and builds the task with
        // isBindExchange true, so the parsed MPBindDeviceInfo is marked as an exchange.
        super.binderExchange(userName, userPassword);
        LogTools.p(LOG_TAG, "[Method:binderExchange]");
        Commons.cancelAsyncTask(getBindDeviceTask());
        HashMap<String, String> params = getLoginRequestParams(getContext(), userName, userPassword);
        if (params != null && !params.isEmpty()) {
            params.remove("need");
        }
        params.put("method", "binderExchange");
        MPInternetBindDeviceTask bindDeviceTask = new MPInternetBindDeviceTask(getContext(), getHttpErrorHandler(),
                getHandler(), true);
        bindDeviceTask.showDefaultProgress(12);
        setBindDeviceTask(bindDeviceTask);
        bindDeviceTask.execute(params);
    }

    @Override
    public void saveLoginName(String userName) {
        SharedPreferences settings = getContext().getSharedPreferences("mjet_preferences", 32768);
        SharedPreferences.Editor editor = settings.edit();
        // When an AES key is stored, the plain name goes under current_login_user and a copy
        // encrypted with Commons' key goes under user_name. When there is no key, both entries are
        // blanked. getSavedLoginName reads the plain entry.
        if (!"".equals(getAESKey(getContext()))) {
            editor.putString("current_login_user", userName);
            editor.putString("user_name",
                    MPEncode.getAESEncryptLocal(Commons.getAESKey(getContext()), userName));
        } else {
            editor.putString("current_login_user", "");
            editor.putString("user_name", "");
        }
        editor.commit();
    }

    @Override
    public String getSavedLoginName() {
        SharedPreferences settings = getContext().getSharedPreferences("mjet_preferences", 32768);
        String getLoginName = settings.getString("current_login_user", "");
        return getLoginName;
    }

    @Override
    public void clearSavedUserName() {
        // Blanks the stored name and password but leaves current_login_user, so getSavedLoginName
        // still returns the last name.
        SharedPreferences settings = getContext().getSharedPreferences("mjet_preferences", 32768);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("user_name", "");
        editor.putString("user_password", "");
        editor.commit();
    }

    @Override
    public void saveUserPassword(String userPassword) {
        String key = getAESKey(getContext());
        SharedPreferences settings = getContext().getSharedPreferences("mjet_preferences", 32768);
        SharedPreferences.Editor editor = settings.edit();
        // The value is written under user_password only when an AES key exists; otherwise
        // user_password and login_password are blanked. getSavedUserPassword later decrypts this
        // entry with the AES key.
        if (!TextUtils.isEmpty(key)) {
            editor.putString("user_password", userPassword);
        } else {
            editor.putString("user_password", "");
            editor.putString("login_password", "");
        }
        editor.commit();
    }

    @Override
    public String getSavedUserPasswordEncrypt() {
        SharedPreferences settings = getContext().getSharedPreferences("mjet_preferences", 32768);
        String getPasswordEncrypted = settings.getString("user_password", "");
        return getPasswordEncrypted;
    }

    @Override
    public String getSavedUserPassword() {
        // Returns "" when the key or the stored value is empty, or when decryption throws. If
        // decryption throws, the AES key is also cleared, so later calls return "" until a new key
        // is saved.
        String getPasswordEncrypted = getSavedUserPasswordEncrypt();
        String getPassword = "";
        String key = getAESKey(getContext());
        if (!"".equals(key) && (getPasswordEncrypted != null) && !getPasswordEncrypted.equals("")) {
            try {
                getPassword = MPEncode.getAESDecryptLocal(key, getPasswordEncrypted);
            } catch (Exception e) {
                LogTools.e(LOG_TAG, e.getMessage(), e);
                clearAESKey(getContext());
            }
        }
        return getPassword;
    }

    @Override
    public void clearSavedUserPassword() {
        Commons.clearSavedUserPassword(getContext());
    }

    /**
     * Save SSOCookie.
     * @param context
     * @param cookie
     */
    public static void saveSSOCookie(Context context, String cookie) {
        // Thin static wrappers over MPLoginManager's local cookie store; both login paths call
        // clearSSOCookie to drop the previous session.
        MPLoginManager.saveAsLocalCookie(context, cookie);
    }

    /**
     * Get SSOCookie.
     * @param context
     * @return cookie
     */
    public static String getSSOCookie(Context context) {
        return MPLoginManager.getLocalCookie(context);
    }

    /**
     * Clear SSOCookie.
     * @param context
     */
    public static void clearSSOCookie(Context context) {
        MPLoginManager.clearLocalCookie(context);
    }

    /**
     * Save AES key.
     * @param context
     * @param key
     */
    public static void saveAESKey(Context context, String key) {
        // The key is stored under AES_KEY_SAVE, read back by getAESKey and blanked by clearAESKey.
        MPPreferences.save(context, "mjet_preferences", "AES_KEY_SAVE", key);
    }

    /**
     * Get AES key.
     * @param context
     * @return the saved key, or an empty string
     */
    public static String getAESKey(Context context) {
        String key = MPPreferences.read(context, "mjet_preferences", "AES_KEY_SAVE", "");
        // An empty string means no key is saved; callers check for "" rather than null.
        if (key.equals("")) {
            LogTools.e("MPInternetLoginManager", "[Method:getAESKey] key is null......");
        }
        return key;
    }

    /**
     * Clear AES key.
     * @param context
     */
    public static void clearAESKey(Context context) {
        // Saving "" instead of removing the entry makes getAESKey report that no key is saved.
        MPPreferences.save(context, "mjet_preferences", "AES_KEY_SAVE", "");
    }

    /***
     * Log out.
     */
    @Override
    public void logout() {
        LogTools.p(LOG_TAG, "[Method:logout]");
        // Clears the saved password, the SSO cookie, the AES key and the public RSA key, then
        // overwrites the cached login options with an empty map.
        clearSavedUserPassword();
        clearSSOCookie(getContext());
        clearAESKey(getContext());
        Commons.clearPublicRSAKey(getContext());
        saveLoginOptions(new HashMap<String, Object>(), true);
    }

    @Override
    public void openLoginActivity(HashMap<String, Object> loginOptions, boolean isSaveLoginOptions) {
        Intent it = new Intent();
        // A login activity class named in configuration takes precedence over MPLoginActivity.
        Class<?> loginClass = Commons.getClassFromConfig(this.getContext(), Contant.LOGIN_CLASS_NAME);
        if (loginClass != null) {
            LogTools.p(LOG_TAG, "[Method:openLoginActivity]-->CustomLoginActivity");
            it.setClass(getContext(), loginClass);
        } else {
            LogTools.p(LOG_TAG, "[Method:openLoginActivity]-->DefaultLoginActivity");
            it.setClass(getContext(), MPLoginActivity.class);
        }
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the activity.
        // CLEAR_TOP finishes any activities above an existing instance of the login activity in
        // its task.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(it);
        // The options are saved after the activity is started, and only when isSaveLoginOptions is
        // true.
        saveLoginOptions(loginOptions, isSaveLoginOptions);
    }

    @Override
    protected void saveLoginOptions(HashMap<String, Object> loginOptions, boolean isSaveLoginOptions) {
        if (isSaveLoginOptions) {
            MPCache.saveCache(loginOptions, "loginOptions", getContext());
        }
    }

    @Override
    protected HashMap<String, Object> getLoginOptions() {
        // Returns the map stored by saveLoginOptions under "loginOptions", or null when nothing is
        // cached.
        Object objLoginOptions = MPCache.readCache("loginOptions", getContext());
        if (objLoginOptions != null) {
            return (HashMap<String, Object>) objLoginOptions;
        }
        return null;
    }

    @Override
    public String getCurrentUserNum() {
        // Takes the second space-separated token of the saved userCN value: "ab 123" gives "123".
        // A value with no space, including the empty default, gives null.
        String savedCNName = getSavedLoginCNName();
        if (null != savedCNName) {
            String[] nameValues = savedCNName.split(" ");
            if (null != nameValues && nameValues.length > 1) {
                return nameValues[1];
            }
        }
        return null;
    }

    @Override
    public String getSavedLoginENName() {
        // Each of these getters reads one key from mjet_preferences and returns "" if that key was
        // never saved. The save methods below write the same keys through MPPreferences.
        SharedPreferences settings = getContext().getSharedPreferences("mjet_preferences", 32768);
        String englishName = settings.getString("userNameEN", "");
        return englishName;
    }

    @Override
    public String getSavedLoginZHName() {
        SharedPreferences settings = getContext().getSharedPreferences("mjet_preferences", 32768);
        String zhName = settings.getString("userNameZH", "");
        return zhName;
    }

    @Override
    public String getSavedLoginCNName() {
        SharedPreferences settings = getContext().getSharedPreferences("mjet_preferences", 32768);
        String cnName = settings.getString("userCN", "");
        return cnName;
    }

    @Override
    public String getLoginUserType() {
        SharedPreferences settings = getContext().getSharedPreferences("mjet_preferences", 32768);
        String userType = settings.getString("userType", "");
        return userType;
    }

    @Override
    public String getLoginUserScope() {
        SharedPreferences settings = getContext().getSharedPreferences("mjet_preferences", 32768);
        String userScope = settings.getString("userScope", "");
        return userScope;
    }

    @Override
    public void saveLoginENName(String loginENName) {
        MPPreferences.save(getContext(), "mjet_preferences", "userNameEN", loginENName);
    }

    @Override
    public void saveLoginZHName(String loginZHName) {
        MPPreferences.save(getContext(), "mjet_preferences", "userNameZH", loginZHName);
    }

    @Override
    public void saveLoginCNName(String loginCNName) {
        MPPreferences.save(getContext(), "mjet_preferences", "userCN", loginCNName);
    }

    @Override
    public void saveLoginUserType(String loginUserType) {
        MPPreferences.save(getContext(), "mjet_preferences", "userType", loginUserType);
    }

    @Override
    public void saveLoginUserScope(String loginUserScope) {
        MPPreferences.save(getContext(), "mjet_preferences", "userScope", loginUserScope);
    }
}
