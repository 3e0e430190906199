/*
 * Implements the IDealLogin callbacks that a login manager invokes. The setters keep the setting
 * and the result. saveUserAndPassword writes the credentials and names through a fresh manager
 * from createLoginManager. The remaining callbacks show a message, start a client download or send
 * crash logs. Each message is posted to the main looper, so a callback can run on a worker thread.
 * Subclasses change where values are stored by overriding createLoginManager.
 */
package com.huawei.mjet.login.multiform.internet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.bocar_driver.upgrade.MPUpgradeManager;
import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.core.errorlog.ErrorLogManger;
import com.huawei.mjet.datastorage.MPPreferences;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.login.multiform.model.MPBindDeviceInfo;
import com.huawei.mjet.login.multiform.model.MPLoginErrorInfo;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.login.multiform.model.MPLoginUserInfo;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.StringUtils;

import java.util.HashMap;

/**
 * The default handling of an internet login's outcome: keeps the user, the password (AES with
 * the session key; the RSA form under login_password) and the names in "mjet_preferences",
 * the auto-login choice, and tells the user of failures with a short message.
 */
public class MPDealInternetLogin implements IDealLogin {
    /**
     * Resolved at runtime, so a subclass logs under its own class name.
     */
    protected final String LOG_TAG = getClass().getSimpleName();

    private final Context context;

    private MPLoginSetting loginSetting;

    private MPLoginResult loginResult;

    public MPDealInternetLogin(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /** The manager whose stored values this handler writes. */
    protected MPLoginManager createLoginManager() {
        // A new manager on each call, with this handler as its callback target.
        // MPDealIntranetLogin overrides this to store through the intranet manager.
        return new MPInternetLoginManager(context, this, null);
    }

    public MPLoginSetting getLoginSetting() {
        return loginSetting;
    }

    @Override
    public void saveLoginSetting(MPLoginSetting setting) {
        // A null setting writes nothing, so the previously stored auto_login value stays.
        if (setting != null) {
            MPPreferences.save(context, "mjet_preferences", "auto_login", setting.isAutoLogin());
        }
    }

    @Override
    public void setLoginResult(MPLoginResult loginResult) {
        this.loginResult = loginResult;
    }

    @Override
    public void setLoginSetting(MPLoginSetting loginSetting) {
        this.loginSetting = loginSetting;
    }

    @Override
    public void saveUserAndPassword(MPLoginResult result) {
        MPLoginManager manager = createLoginManager();
        MPLoginUserInfo user = result.getLoginUserInfo();
        // The user's own AES key wins when it is non-empty. Otherwise the app-wide key from
        // Commons is used.
        String key = TextUtils.isEmpty(user.getUserAESKey()) ? Commons.getAESKey(context) : user.getUserAESKey();
        // An empty user name is not written, so the previously saved login name survives.
        if (!TextUtils.isEmpty(user.getUserName())) {
            manager.saveLoginName(user.getUserName());
        }
        // A null setting counts as "save". The password is stored only when it and the chosen key
        // are both non-empty.
        if ((loginSetting == null || loginSetting.isSaveUserAndPassword()) && !TextUtils.isEmpty(user.getUserPassword())
                && !TextUtils.isEmpty(key)) {
            manager.saveUserPassword(MPEncode.getAESEncryptLocal(key, user.getUserPassword()));
            // The RSA copy is optional. A failure here is logged only, after the AES copy has
            // already been saved above.
            try {
                String publicKey = Commons.getPublicRSAKey(context);
                if (!TextUtils.isEmpty(publicKey)) {
                    String rsaPassword = MPEncode.getRSAEncrypt(publicKey, user.getUserPassword());
                    MPPreferences.save(context, "mjet_preferences", "login_password",
                            MPEncode.getAESEncryptLocal(key, rsaPassword));
                    // This is the length of the RSA ciphertext before the AES wrapping, not of the
                    // stored value.
                    MPPreferences.save(context, "mjet_preferences", "login_password_length", rsaPassword.length());
                }
            } catch (Exception e) {
                LogTools.e(LOG_TAG, "[Method:saveUserAndPassword]", e);
            }
        }
        // The names, type and scope are written on every call, whatever the save-password choice.
        manager.saveLoginENName(user.getUserNameEN());
        manager.saveLoginZHName(user.getUserNameZH());
        manager.saveLoginCNName(user.getUserCN());
        manager.saveLoginUserType(user.getUserType());
        manager.saveLoginUserScope(user.getUserScope());
    }

    /** The login worked but the password is old: the user is told, and the login goes on. */
    @Override
    public void passwordExpired(MPLoginResult result) {
        // getAccountExpiredInfo() must not be null here, or this line throws before loginSuccess
        // runs.
        toast(StringUtils.getStringFromRes(context, "mjet_password_expired", "Your password has expired")
                + " " + result.getAccountExpiredInfo().getExpiredInfo());
        // Delegating to loginSuccess means an expired password still triggers the crash-log send.
        loginSuccess(result);
    }

    @Override
    public void loginSuccess(MPLoginResult result) {
        LogTools.p(LOG_TAG, "[Method:loginSuccess]");
        sendCrashLog();
    }

    @Override
    public void dealNameOrPasswordError(MPLoginErrorInfo errorInfo) {
        toast(StringUtils.getStringFromRes(context, "mjet_login_name_password_error", "Wrong user name or password"));
    }

    @Override
    public void dealOtherError(MPLoginResult result) {
        // The server's result text is shown as is, with no resource lookup.
        toast(result.getResult());
    }

    /** The server names a newer client: its download starts. */
    @Override
    public void upgradeClient(MPLoginResult result) {
        HashMap<String, String> flags = new HashMap<String, String>();
        // The validity check is sent as "1" or "0" alongside the MD5 that the server gave.
        flags.put("valid", result.getClientUpgradeInfo().isNeedCheckValid() ? "1" : "0");
        flags.put("clientMD5", result.getClientUpgradeInfo().getClientMD5());
        MPUpgradeManager.getInstance().downloadNewClient(context, null, flags, null);
    }

    @Override
    public void bindDeviceSuccess(MPBindDeviceInfo bindDeviceInfo) {
        toast(StringUtils.getStringFromRes(context, "mjet_bind_device_success", "This device is now bound to you"));
    }

    @Override
    public void bindDeviceFailed(MPBindDeviceInfo bindDeviceInfo) {
        toast(StringUtils.getStringFromRes(context, "mjet_bind_device_failed", "The device could not be bound"));
    }

    @Override
    public void binderExchangeSuccess(MPBindDeviceInfo bindDeviceInfo) {
        toast(StringUtils.getStringFromRes(context, "mjet_binder_exchange_success", "This device now replaces your other one"));
    }

    /** Has the error logs kept since the last login sent, when the error log is in use. */
    protected void sendCrashLog() {
        // Crash logs are sent only once ErrorLogManger has been given a context; before that, the
        // call is skipped.
        if (ErrorLogManger.getInstance().mContext != null) {
            ErrorLogManger.getInstance().sendCrashLog();
        }
    }

    private void toast(final String text) {
        // Toast must be shown on the main thread. Posting to the main looper lets callbacks that
        // run on a worker thread, as in loginOnSubThread, still show text.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
