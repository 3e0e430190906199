/*
 * Turns failed HTTP results and server error payloads into UI reactions: dialogs, toasts, logout,
 * re-login, a forced upgrade prompt, or a login retry over http. The entry points handleErrorInfo,
 * handleErrorCode and checkHasData sort each failure into a message code and post it to an Android
 * Handler. handleErrorMessage then dispatches on that code to a protected handleError_* method, so
 * a subclass can override one reaction without touching the others. The login manager, the request
 * parameters and the progress flag are set through chained setters; they are read only on the
 * HTTPS-failure retry path. The static hasHttpError overloads apply similar checks with no UI side
 * effects.
 */
package com.huawei.mjet.request.error;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.huawei.bocar_driver.upgrade.MPUpgradeManager;
import com.huawei.mjet.activity.MPActivity;
import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.activity.MPWelcomeActivity;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.internet.MPDealInternetAutoLogin;
import com.huawei.mjet.login.multiform.internet.MPInternetLoginManager;
import com.huawei.mjet.login.multiform.internet.MPInternetLoginTask;
import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginTask;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.login.multiform.multi.MPDealMultiRoleAutoLogin;
import com.huawei.mjet.login.multiform.multi.MPMultiRoleLoginManager;
import com.huawei.mjet.login.ui.MPLoginActivity;
import com.huawei.mjet.request.async.BaseAsyncTask;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.utility.ServiceUrl;
import com.huawei.mjet.utility.StringUtils;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MPHttpErrorHandler implements IHttpErrorHandler {
    /**
     * Built from the runtime class, so subclasses log under their own name.
     */
    protected final String LOG_TAG = getClass().getSimpleName();
    /**
     * Used for resources, preferences and dialogs; several paths cast it to Activity, so it is
     * expected to be an Activity, and dialogs also need it to implement IDialogContext.
     */
    private Context context;
    /**
     * Stays null until setMPLoginMananger is called; while it is null, handleError_Https does
     * nothing.
     */
    private MPLoginManager loginManager;
    /**
     * Passed unchanged to executeLoginTaskOnExecutor when the login is retried over http.
     */
    private HashMap<String, String> parameters;
    /**
     * Read only by buildNewTask, to decide whether the rebuilt login task shows its default
     * progress.
     */
    private boolean showProgressDialog;

    public MPHttpErrorHandler(Context context) {
        this.context = context;
    }

    /**
     * Local message codes for the error Handler. They stay in the range 0 to 8, so they cannot
     * collide with the server status codes from 1000 up, which are used directly as message codes.
     */
    protected static final int EINFO = 0;
    protected static final int ECODE = 1;
    protected static final int HTTPS_ERROR = 2;
    protected static final int POCODE = 7;
    protected static final int NODATA = 8;

    /**
     * Created when the field is initialized, with the no-argument constructor, so it is bound to
     * the Looper of the thread that constructs this object; every handleError_* method, including
     * the ones that show dialogs, runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleErrorMessage(msg);
        }
    };

    /**
     * Every case that passes text casts msg.obj to String. The 1000, 1100, 1101 and HTTPS_ERROR
     * messages carry no text, and unknown codes are ignored.
     */
    protected void handleErrorMessage(Message msg) {
        switch (msg.what) {
            case EINFO:
                handleError_EINFO((String) msg.obj);
                break;
            case ECODE:
                handleError_ECODE((String) msg.obj);
                break;
            case HTTPS_ERROR:
                handleError_Https();
                break;
            case POCODE:
                handleError_POCODE((String) msg.obj);
                break;
            case NODATA:
                handleError_NODATA((String) msg.obj);
                break;
            case 1000:
                handleError_1000();
                break;
            case 1003:
                handleError_1003((String) msg.obj);
                break;
            case 1006:
                handleError_1006((String) msg.obj);
                break;
            case 1008:
                handleError_1008((String) msg.obj);
                break;
            case 1014:
                handleError_1014((String) msg.obj);
                break;
            case 1015:
                handleError_1015((String) msg.obj);
                break;
            case 1016:
                handleError_1016((String) msg.obj);
                break;
            case 1021:
                handleError_1021((String) msg.obj);
                break;
            case 1091:
                handleError_1091((String) msg.obj);
                break;
            case 1100:
                handleError_1100();
                break;
            case 1101:
                handleError_1101();
                break;
            case 1090:
                // Before the 1090 dialog is shown, the current time and an incremented counter are
                // persisted (a stored count of 2 becomes 3) and the static LOGIN1090 flag is
                // cleared.
                Commons.set1090Time(getContext(), System.currentTimeMillis());
                Commons.set1090Num(getContext(), Commons.get1090Num(getContext()) + 1);
                MPLoginManager.LOGIN1090 = false;
                handleError_1090((String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * The http fallback is offered only when a login manager is set and its current task URL
     * starts with "https"; otherwise an SSL failure produces no dialog here.
     */
    private void handleError_Https() {
        if (loginManager != null) {
            BaseAsyncTask<MPLoginResult> loginTask = loginManager.getLoginTask();
            if (loginTask.getRequestUrl().startsWith("https")) {
                httpsErrorDialog(loginTask);
            }
        }
    }

    /**
     * Which buttons appear depends on the network. On Wi-Fi there is only a cancel button. On
     * other networks the user can continue, which retries over http, or cancel. If the context
     * does not implement IDialogContext, no dialog is created and the method returns early.
     */
    private void httpsErrorDialog(final BaseAsyncTask<MPLoginResult> loginTask) {
        IDialog dialog = createDialog(getContext());
        if (dialog == null) {
            return;
        }
        dialog.setTitleText(context.getString(CR.getStringsId(context, "mjet_alert_dialog_title_warn_error")));

        // if SSLException throw ,then judge which network type~
        if (Commons.isWifiNet(context)) {
            // wifi network may be attacked by others,so should not
            // throw data with http
            LogTools.p(LOG_TAG, "SSLException,wifi network may be attacked by others");
            dialog.setBodyText(StringUtils.getStringFromRes(context, "mjet_https_wifi_notification",
                    "your wifi network is not safe!please switch to mobile network,then relogin"));
            dialog.setMiddleButton(StringUtils.getStringFromRes(context, "mjet_cancel", "cancel"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface p1, int p2) {
                            p1.dismiss();
                        }
                    });

        } else {
            // mobile network: let the user choose whether to retry with http
            dialog.setBodyText(StringUtils.getStringFromRes(context, "mjet_https_mobile_notification",
                    "your mobile network is not safe!do you want to continue?"));
            dialog.setRightButton(StringUtils.getStringFromRes(context, "mjet_https_continue", "continue"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface p1, int p2) {
                            LogTools.p(LOG_TAG, "SSLException,mobile network,continue throw http");
                            p1.dismiss();
                            httpsErrorTryHttp(loginTask);
                        }

                    });
            dialog.setLeftButton(StringUtils.getStringFromRes(context, "mjet_cancel", "cancel"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface p1, int p2) {
                            LogTools.p(LOG_TAG, "SSLException,mobile network,cancle");
                            p1.dismiss();
                        }

                    });
        }

        if (dialog != null) {
            // Casts the context to Activity and skips show() while it is finishing, so no window
            // is attached to an activity that is going away.
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }

    }

    /**
     * Local cookies are cleared first. The rebuilt task is then installed with setLoginTask before
     * executeLoginTaskOnExecutor is called, so that call starts the new task rather than the
     * failed one, using the stored parameters.
     */
    private void httpsErrorTryHttp(BaseAsyncTask<MPLoginResult> task) {
        MPLoginManager.clearLocalCookie(context);
        BaseAsyncTask<MPLoginResult> task1 = buildNewTask(task);
        loginManager.setLoginTask(task1);
        loginManager.executeLoginTaskOnExecutor(parameters);
    }

    /**
     * Builds a fresh task of the same family: an internet task stays an internet task, and
     * anything else becomes an intranet task. It copies the user name, password and encryption
     * status. The new task reports back to this handler, so a second failure comes through here
     * again.
     */
    private BaseAsyncTask<MPLoginResult> buildNewTask(BaseAsyncTask<MPLoginResult> task) {
        BaseAsyncTask<MPLoginResult> task1 = null;
        if (task instanceof MPInternetLoginTask) {
            task1 = new MPInternetLoginTask(context, this, loginManager.getHandler());
        } else {
            task1 = new MPIntranetLoginTask(context, this, loginManager.getHandler());
        }
        task1.setUserName(task.getUserName());
        task1.setUserPassword(task.getUserPassword());
        task1.setRequestUrl(task.getRequestUrl().replace("https", "http"));
        task1.setHttpRequestEncryptStatus(task.getHttpRequestEncryptStatus());
        if (showProgressDialog)
            task1.showDefaultProgress(12);
        return task1;
    }

    /**
     * A 200 or 204 response with a JSON body is delegated to the JSON parser. A 200 or 204 without
     * JSON returns false. Any other code, for example 500, is passed to handleErrorCode with the
     * raw result text and returns true.
     */
    @Override
    public boolean handleErrorInfo(MPHttpResult res) {
        int code = res.getResponseCode();
        JSONObject obj = res.getJSONResult();
        if (code == 200 || code == 204) {
            if (obj != null)
                return this.handleErrorInfo(obj);
            else
                return false;
        } else {
            handleErrorCode(code, res.getResult().toString());
            return true;
        }
    }

    /**
     * Parses the error info or permission message of a JSON result and
     * posts it to the error handler.
     *
     * @return True when error happened
     */
    @Override
    @Deprecated
    public boolean handleErrorInfo(JSONObject result) {
        // errorInfo is recognized only when it is the object's single key and is at least six
        // characters long. The status code is read between the first "(" and the first ")":
        // "(1021)Password expired" gives start 0, end 5 and code 1021. Text with no parentheses
        // makes substring(0, -1) throw; that exception is caught, the code stays EINFO and
        // pasreEnabled stays false, so the full text is shown.
        try {
            if (result.has("errorInfo")) {
                if (result.length() == 1 && result.getString("errorInfo") != null
                        && result.getString("errorInfo").length() >= 6) {
                    String errorInfo = result.getString("errorInfo");
                    LogTools.v("errorInfo", errorInfo);
                    int start = errorInfo.indexOf("(");
                    int end = errorInfo.indexOf(")");
                    int statusCode = EINFO;
                    boolean pasreEnabled = false;
                    try {
                        statusCode = Integer.parseInt(errorInfo.substring(start + 1, end));
                        LogTools.v("statusCode", "statusCode" + statusCode);
                        pasreEnabled = true;
                    } catch (Exception e) {
                        LogTools.e(LOG_TAG, e);
                    }
                    // Every errorInfo that passes the shape check above counts as an error,
                    // whether or not its code could be parsed.
                    handleErrorByStatusCode(statusCode, pasreEnabled, errorInfo);
                    return true;
                }
            }
            // A non-null message together with a permission key posts POCODE with the text
            // "permission:message", so permission 3 and message "denied" give "3:denied". A
            // message without a permission key falls through and the method returns false.
            if (!result.isNull("message")) {
                if (result.has("permission")) {
                    Message msg = errorHandler.obtainMessage();
                    msg.what = POCODE;
                    msg.obj = new StringBuilder(String.valueOf(result.getInt("permission"))).append(":").append(

                            result.getString("message")).toString();
                    errorHandler.sendMessage(msg);
                    return true;
                }
            }
        } catch (JSONException e) {
            // A JSONException, for example when permission is not numeric, is logged, and the
            // method reports no error.
            LogTools.e(LOG_TAG, e);
        }

        return false;
    }

    /**
     * handle error when response status code or message
     * has error info(include https exception).
     *
     * @param statusCode Error status code
     * @param info Error message
     */
    @Override
    @Deprecated
    public void handleErrorCode(int statusCode, String info) {
        // The SSL exception code becomes HTTPS_ERROR, and every other code becomes ECODE. The text
        // is the mapped text from HttpError.http_code_map plus "(code)". If there is no mapped
        // text and info is null, empty or "null", a generic string resource is used. Otherwise
        // info plus "(code)" is used, except for 4936, which keeps info alone. If the map held
        // "Not found" for 404, the text would be "Not found(404)".
        Message msg = errorHandler.obtainMessage();
        if (statusCode == MPErrorMsgEnum.SSL_EXCEPTION.code)
            msg.what = HTTPS_ERROR;
        else
            msg.what = ECODE;

        String errorMsg = HttpError.http_code_map.get(new StringBuilder(String.valueOf(statusCode)).toString());
        if (errorMsg != null && !errorMsg.equals(""))
            msg.obj = new StringBuilder(String.valueOf(errorMsg)).append("(").append(statusCode).append(")").toString();
        else if (info == null || "".equals(info) || "null".equals(info))
            msg.obj = context.getText(CR.getStringsId(context, "mjet_alertdialog_str_un")).toString();
        else {
            if (statusCode != 4936) {
                msg.obj = new StringBuilder(String.valueOf(info)).append("(").append(statusCode).append(")")
                        .toString();
            } else {
                msg.obj = info;
            }
        }

        errorHandler.sendMessage(msg);
    }

    /**
     * For the listed codes, the message code is the status code itself, and the text drops the
     * first six characters of errorInfo, which assumes the "(dddd)" prefix: "(1021)Password
     * expired" becomes "Password expired". Messages for 1000 and 1100 carry no text.
     */
    protected void handleErrorByStatusCode(int statusCode, boolean pasreEnabled, String errorInfo) {
        switch (statusCode) {
            case 1000:
                Message msg1000 = errorHandler.obtainMessage();
                msg1000.what = 1000;
                errorHandler.sendMessage(msg1000);
                break;
            case 1003:
            case 1006:
            case 1008:
            case 1014:
            case 1015:
            case 1016:
            case 1021:
            case 1090:
            case 1091:
                Message editMsg = errorHandler.obtainMessage();
                editMsg.what = statusCode;
                editMsg.obj = errorInfo.substring(6);
                errorHandler.sendMessage(editMsg);
                break;
            case 1100:
                Message w3Msg = errorHandler.obtainMessage();
                w3Msg.what = 1100;
                errorHandler.sendMessage(w3Msg);
                break;
            case 1101:
                Message unPortalMsg = errorHandler.obtainMessage();
                unPortalMsg.what = 1100;
                errorHandler.sendMessage(unPortalMsg);
                break;
            // Unlisted codes, including the EINFO fallback from a failed parse, show as plain
            // EINFO. The six-character prefix is stripped only when a code was actually parsed.
            default:
                LogTools.v("default", "default" + statusCode);
                Message msg = errorHandler.obtainMessage();
                msg.what = EINFO;
                if (pasreEnabled)
                    msg.obj = errorInfo.substring(6);
                else
                    msg.obj = errorInfo;
                errorHandler.sendMessage(msg);
                break;
        }
    }

    /**
     * open login Activity
     */
    protected void openLogin(final Context context) {
        // Marks the cookie as timed out on MPActivity or MPFragmentActivity, then picks a login
        // flow by app type. Type 1 goes to openUniportalLogin, type 2 to openHybridLogin, and type
        // 3 opens the login activity directly. Any other type only sets the flag.
        if (context instanceof MPActivity) {
            ((MPActivity) context).setCookieTimeOut(true);
        } else if (context instanceof MPFragmentActivity) {
            ((MPFragmentActivity) context).setCookieTimeOut(true);
        }
        switch (AppConfiguration.getInstance().getAppType()) {
            case 1:
                openUniportalLogin();
                break;
            case 2:
                openHybridLogin();
                break;
            case 3:
                MPUtils.openLoginActivity(context, MPUtils.getLoginOption());
                // For type 3, a welcome activity is finished once the login screen is started, so
                // going back does not return to it.
                if (context instanceof MPWelcomeActivity) {
                    // close the welcome page once the login page is opened
                    ((Activity) context).finish();
                }
                break;
            default:
                break;
        }
    }

    private boolean isAutoLogin(Context context) {
        // Reads "auto_login" from the "mjet_preferences" store and defaults to false when the key
        // is absent.
        SharedPreferences shared = context.getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
        boolean isAutoLogin = shared.getBoolean("auto_login", false);
        return isAutoLogin;
    }

    private void openUniportalLogin() {
        // With auto-login on, this builds a setting that has auto-login and saved credentials
        // enabled and logs in on the UI thread with the saved name and password; runOnUiThread is
        // why the context is cast to Activity. With auto-login off, it opens the login activity
        // instead.
        if (isAutoLogin(context)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MPLoginSetting setting = new MPLoginSetting();
                    setting.setAutoLogin(true);
                    setting.setSaveUserAndPassword(true);
                    IDealLogin dealLogin = new MPDealInternetAutoLogin(context);
                    dealLogin.setLoginSetting(setting);
                    MPInternetLoginManager loginManager = new MPInternetLoginManager(context, dealLogin);
                    loginManager.setLoginSetting(setting);
                    loginManager.loginOnUIThread(loginManager.getSavedLoginName(), loginManager.getSavedUserPassword(),
                            setting);
                }
            });

        } else {
            MPUtils.openLoginActivity(context, MPUtils.getLoginOption());
        }
    }

    private void openHybridLogin() {
        // The same decision as openUniportalLogin, but it uses the multi-role deal-login and
        // manager classes.
        if (isAutoLogin(context)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MPLoginSetting setting = new MPLoginSetting();
                    setting.setAutoLogin(true);
                    setting.setSaveUserAndPassword(true);
                    IDealLogin dealLogin = new MPDealMultiRoleAutoLogin(context);
                    dealLogin.setLoginSetting(setting);
                    MPMultiRoleLoginManager loginManager = new MPMultiRoleLoginManager(context, dealLogin);
                    loginManager.setLoginSetting(setting);
                    loginManager.loginOnUIThread(loginManager.getSavedLoginName(), loginManager.getSavedUserPassword(),
                            setting);
                }
            });

        } else {
            MPUtils.openLoginActivity(context, MPUtils.getLoginOption());
        }
    }

    /**
     * Returns null when the context does not implement IDialogContext, and every caller checks for
     * that. The dialog can be cancelled with back but not by touching outside it.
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

    /**
     * Also returns null when MPUtils.checkContextIsValid rejects the context. The right button
     * runs the caller's listener, so any dismissing is up to that listener; the left button only
     * dismisses.
     */
    private IDialog createDialogWithConfirm(Context context, String message, DialogInterface.OnClickListener listener) {
        IDialog dialog = null;
        if (MPUtils.checkContextIsValid(context)) {
            dialog = createDialog(context);
            if (dialog != null) {
                dialog.setTitleText(context.getString(CR.getStringsId(context, "mjet_alert_dialog_title_warn_error")));
                dialog.setBodyText(message);
                // dialog right button listener
                dialog.setRightButton(context.getString(CR.getStringsId(context, "mjet_alert_dialog_ok")), listener);
                // dialog left button listener
                dialog.setLeftButton(context.getString(CR.getStringsId(context, "mjet_cancel")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface p1, int p2) {
                                p1.dismiss();
                            }

                        });
            }
        }
        return dialog;
    }

    /**
     * A single-button variant: the middle button dismisses the dialog, and callers can replace
     * that button later.
     */
    private IDialog createDialogWithNotify(Context context, String message) {
        IDialog dialog = null;
        if (MPUtils.checkContextIsValid(context)) {
            dialog = createDialog(context);
            if (dialog != null) {
                dialog.setTitleText(context.getString(CR.getStringsId(context, "mjet_alert_dialog_title_warn_error")));
                dialog.setBodyText(message);
                // dialog middle button listener
                dialog.setMiddleButton(context.getString(CR.getStringsId(context, "mjet_cancel")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface p1, int p2) {
                                p1.dismiss();
                            }

                        });
            }
        }
        return dialog;
    }

    /**
     * The text may be the full errorInfo when its status code could not be parsed.
     */
    protected void handleError_EINFO(String obj) {
        if (context != null) {
            IDialog dialog = createDialogWithNotify(context, obj);
            if (dialog != null && !checkActivityIsFinished(this.context)) {
                dialog.show();
            }
        }
    }

    protected void handleError_ECODE(String obj) {
        if (context != null) {
            IDialog dialog = createDialogWithNotify(context, obj);
            if (dialog != null && !checkActivityIsFinished(this.context)) {
                dialog.show();
            }
        }
    }

    /**
     * The confirm button dismisses the dialog first, then opens the URL from
     * ServiceUrl.getChangePwdrUrl in whatever app handles a VIEW intent.
     */
    protected void handleError_1091(String obj) {
        if (context != null) {
            IDialog dialog = createDialogWithConfirm(context, obj, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface p1, int p2) {
                    p1.dismiss();
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(ServiceUrl
                            .getChangePwdrUrl(context)));
                    context.startActivity(intent);
                }
            });
            if (dialog != null && !checkActivityIsFinished(this.context)) {
                dialog.show();
            }
        }
    }

    protected void handleError_1021(String obj) {
        // The stored RSA key and the saved password are cleared before the context is checked, so
        // they are cleared even when no dialog can be shown. Confirming then goes to openLogin.
        Commons.clearPublicRSAKey(context);
        Commons.clearSavedUserPassword(context);
        if (context != null) {
            IDialog dialog = createDialogWithConfirm(context, obj, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface p1, int p2) {
                    openLogin(context);
                }
            });
            if (dialog != null && !checkActivityIsFinished(this.context)) {
                dialog.show();
            }
        }
    }

    protected void handleError_1000() {
        // Opens login only when auto-login is unsupported, when Commons.isLoginAndFroceWithW3 is
        // true, or when the user's auto-login is off; otherwise this handler does nothing for
        // 1000.
        if (context != null && (!AppConfiguration.getInstance().isSupportAutoLogin() || Commons.isLoginAndFroceWithW3() || !Commons.getIsAutoLogin(context))) {
            openLogin(context);
        }
    }

    /**
     * A blank or missing text is replaced by a string resource. Both the left button and a
     * back-press cancel call Commons.exit. The right button first checks the network and returns
     * if the check fails; otherwise it starts the client download through MPUpgradeManager.
     */
    protected void handleError_1003(String obj) {
        if (context != null) {
            IDialog dialog = createDialog(context);
            if (dialog != null) {
                if (obj == null || "".equals(obj.trim())) {
                    obj = context.getString(CR.getStringsId(context, "mjet_version_force_dialog"));
                }
                dialog.setTitleText(context.getString(CR.getStringsId(context, "mjet_version_alert_title")));
                dialog.setBodyText(obj);
                // dialog left button listener
                dialog.setLeftButton(context.getString(CR.getStringsId(context, "mjet_alert_update_later")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface p1, int p2) {
                                Commons.exit();
                                p1.dismiss();
                            }

                        });
                // dialog right button listener
                dialog.setRightButton(context.getString(CR.getStringsId(context, "mjet_alert_update_ok")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface p1, int p2) {
                                // check network
                                boolean result = NetworkUtils.getAlertOfNetWork(context);
                                if (!result) {
                                    return;
                                }
                                MPUpgradeManager.getInstance().downloadNewClient(context, null, null, null);
                            }
                        });
                // dialog cancel
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface p1) {
                        Commons.exit();
                        p1.dismiss();
                    }
                });
                if (!checkActivityIsFinished(this.context)) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * The text arrives already formatted as "permission:message" by handleErrorInfo.
     */
    protected void handleError_POCODE(String obj) {
        if (context != null) {
            IDialog dialog = createDialogWithNotify(context, obj);
            if (dialog != null && !checkActivityIsFinished(this.context)) {
                dialog.show();
            }
        }
    }

    /**
     * The text is the resource string posted by checkHasData.
     */
    protected void handleError_NODATA(String obj) {
        if (context != null) {
            IDialog dialog = createDialogWithNotify(context, obj);
            if (dialog != null && !checkActivityIsFinished(this.context)) {
                dialog.show();
            }
        }
    }

    /**
     * Confirming calls bindDevice only when the context is an MPLoginActivity; from any other
     * screen the button just dismisses the dialog.
     */
    protected void handleError_1006(final String msg) {
        if (context != null) {
            IDialog dialog = createDialogWithConfirm(context, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface p1, int p2) {
                    p1.dismiss();
                    if (context instanceof MPLoginActivity) {
                        ((MPLoginActivity) context).bindDevice();
                    }
                }
            });
            if (dialog != null && !checkActivityIsFinished(this.context)) {
                dialog.show();
            }
        }
    }


    /**
     * Shows a short toast rather than a dialog. A text equal to "No data found.", ignoring
     * surrounding spaces, is replaced, so " No data found. " becomes "No Data Found".
     */
    protected void handleError_1008(String msg) {
        String message = "No data found.";
        if (message.trim().equals(msg.trim())) {
            msg = "No Data Found";
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Behaves the same as 1006: confirming calls bindDevice only on an MPLoginActivity.
     */
    protected void handleError_1014(final String msg) {
        if (context != null) {
            IDialog dialog = createDialogWithConfirm(context, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface p1, int p2) {
                    p1.dismiss();
                    if (context instanceof MPLoginActivity) {
                        ((MPLoginActivity) context).bindDevice();
                    }
                }
            });
            if (dialog != null && !checkActivityIsFinished(this.context)) {
                dialog.show();
            }
        }
    }

    /**
     * Like 1006, but confirming calls binderExchange on an MPLoginActivity.
     */
    protected void handleError_1016(final String msg) {
        if (context != null) {
            IDialog dialog = createDialogWithConfirm(context, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface p1, int p2) {
                    p1.dismiss();
                    if (context instanceof MPLoginActivity) {
                        ((MPLoginActivity) context).binderExchange();
                    }
                }
            });
            if (dialog != null && !checkActivityIsFinished(this.context)) {
                dialog.show();
            }
        }
    }

    /**
     * Starts from the notify dialog and calls setMiddleButton again with the OK label and a
     * listener that dismisses.
     */
    protected void handleError_1015(String obj) {
        if (this.context != null) {
            IDialog dialog = createDialogWithNotify(context, obj);
            if (dialog != null) {
                dialog.setMiddleButton(this.context.getResources().getString(
                        CR.getStringsId(this.context, "mjet_alert_dialog_ok")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface p1, int p2) {
                        p1.dismiss();
                    }

                });
                if (!checkActivityIsFinished(this.context)) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * The dialog itself does no bookkeeping. The 1090 time, the counter and LOGIN1090 are updated
     * only in handleErrorMessage, before this method runs.
     */
    protected void handleError_1090(String obj) {
        if (this.context != null) {
            IDialog dialog = createDialogWithNotify(context, obj);
            if (dialog != null) {
                dialog.setMiddleButton(this.context.getResources().getString(
                        CR.getStringsId(this.context, "mjet_alert_dialog_ok")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface p1, int p2) {
                        p1.dismiss();
                    }

                });
                if (!checkActivityIsFinished(this.context)) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * A public entry that shows the 1090 dialog directly, bypassing the Handler, so the stored
     * time, the counter and LOGIN1090 are left unchanged.
     */
    public void handleError_repeat_1090(String obj) {
        handleError_1090(obj);
    }

    /**
     * Logs the user out first, then opens login through the app-type switch in openLogin.
     */
    protected void handleError_1100() {
        if (this.context != null) {
            MPUtils.logout(context);
            openLogin(this.context);
        }
    }

    /**
     * Logs out without opening any login screen.
     */
    protected void handleError_1101() {
        if (this.context != null) {
            MPUtils.logout(context);
        }
    }

    /**
     * check some interface return is null
     *
     * @param httpContent Return data from method
     */
    protected boolean checkHasData(JSONObject httpContent) {
        // Reports no data, with a NODATA dialog, for a null or empty object, or for a non-null
        // "list" that is an empty array. So {"list":[]} gives true, while {"list":[1]} and {"a":1}
        // give false. A "list" that is not an array throws, and the result is false.
        try {
            if (httpContent == null || httpContent.length() <= 0 || (!httpContent.isNull("list") && httpContent.getJSONArray("list").length() <= 0)) {
                Message msg = errorHandler.obtainMessage();
                msg.what = NODATA;
                msg.obj = context.getString(CR.getStringsId(context, "mjet_nodata"));
                errorHandler.sendMessage(msg);
                return true;

            }
        } catch (JSONException e) {
            LogTools.e(LOG_TAG, e);
        }
        return false;
    }

    /**
     * 检测是否有错误
     *
     * @param res HTTP Result
     * @return true if there is error info or the http code is neither 200 nor 204, otherwise false
     */
    public static boolean hasHttpError(MPHttpResult res) {
        // A static check with no UI. Any code other than 200 or 204 is an error. A 200 or 204 body
        // without JSON is not. A JSONException is logged and counts as no error.
        int httpCode = res.getResponseCode();
        JSONObject jsonObject = res.getJSONResult();
        if (httpCode == 200 || httpCode == 204) {
            try {
                if (jsonObject != null) {
                    return hasHttpError(jsonObject);
                } else {
                    return false;
                }
            } catch (JSONException e) {
                LogTools.e(MPHttpErrorHandler.class.getSimpleName(), "", e);
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * 根据错误信息，判断是否有错误
     *
     * @param result JSON Result return from server
     * @return true if there is http error, otherwise false
     * @throws JSONException JSON can not be pasred
     */
    private static boolean hasHttpError(JSONObject result) throws JSONException {
        // Any non-null "message" counts as an error, so {"message":"ok"} gives true. errorInfo
        // uses the same single-key, six-character rule as handleErrorInfo.
        if (!result.isNull("message")) {
            return true;
        }
        if (result.has("errorInfo")) {
            if (result.length() == 1 && result.getString("errorInfo") != null
                    && result.getString("errorInfo").length() >= 6) {
                return true;
            }
        }
        return false;
    }

    protected Handler getErrorHandler() {
        // Lets subclasses post their own messages to the same dispatcher.
        return errorHandler;
    }

    /**
     * 判断Activity是否销毁
     *
     * @param context Activity
     * @return true if has finished, otherwise false
     */
    protected boolean checkActivityIsFinished(Context context) {
        // An invalid context is treated as finished, so callers skip showing the dialog.
        if (MPUtils.checkContextIsValid(this.context)) {
            return ((Activity) context).isFinishing();
        }
        return true;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Each setter returns this so calls can be chained. The three values matter only when an HTTPS
     * login failure is retried over http.
     */
    public MPHttpErrorHandler setMPLoginMananger(MPLoginManager loginMananger) {
        this.loginManager = loginMananger;
        return this;
    }

    public MPHttpErrorHandler setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
        return this;
    }

    public MPHttpErrorHandler setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
        return this;
    }

}
