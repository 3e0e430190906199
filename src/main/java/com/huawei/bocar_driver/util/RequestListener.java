/*
 * Drives the progress dialog and error feedback around one network request through the
 * IRequestListener callbacks. onPrepare opens a progress dialog unless showDailog is false, and
 * onComplete closes it; pDialog carries the dialog between these two calls. onError reads the
 * error response and shows a toast or a single-task dialog, or stays silent. onException shows a
 * generic failure toast, and onSuccess does nothing here.
 */
package com.huawei.bocar_driver.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.dialog.MyAlertDialog;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.parser.Result;

import java.util.Map;

/**
 * 网络请求监听类 ,
 * 如果静默调用，参数showDailog传false ，此时onPrepare()方法里不显示对话框;
 * 如果有对话框提示，可以传一个提示语（比如在处理中），也可以采用默认，就会显示 R.string.str_handling 提示
 */
public class RequestListener implements IRequestListener {

    /**
     * Text for the progress dialog; every constructor overwrites the empty default, either with
     * the given text or with R.string.str_handling.
     */
    private String msg = "";
    private Context context;
    /**
     * Set only by showProgressDialog and dismissed by closeProgressDialog; it stays null if no
     * dialog was ever shown.
     */
    private AlertDialog pDialog;//对话框
    /**
     * Defaults to true, so only the constructors taking a boolean can make a request silent.
     */
    private boolean showDailog = true;//是否显示对话框

    //带有对话框提示的构造函数
    public RequestListener(Context context) {
        this.context = context;
        msg = context.getString(R.string.str_handling);
    }

    //提供提示语的构造函数
    public RequestListener(Context context, String msg) {
        this.context = context;
        this.msg = msg;
    }

    public RequestListener(Context context, String msg, boolean showDailog) {
        this.context = context;
        this.msg = msg;
        this.showDailog = showDailog;
    }

    public RequestListener(Context context, boolean showDailog) {
        this.context = context;
        this.msg = context.getString(R.string.str_handling);
        this.showDailog = showDailog;
    }

    public void showProgressDialog(String msg) {
        // Closing first stops repeated onPrepare calls from stacking dialogs, because the old
        // reference is replaced just below.
        closeProgressDialog();
        // A dialog needs a live Activity; with any other Context, or a finishing or destroyed
        // Activity, nothing is shown.
        if (context instanceof Activity && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
            pDialog = Common.showProgressDialog(context, msg);
        }
    }

    public void closeProgressDialog() {
        Util.dismissDialog(pDialog, context);
    }

    @Override
    public void onPrepare() {
        if (showDailog)
            showProgressDialog(msg);
    }

    @Override
    public void onComplete() {
        closeProgressDialog();
    }

    @Override
    public void onError(String response) {
        try {
            // Checked on the raw text before any parsing: a response carrying result "2" shows the
            // network toast and stops there.
            if (response.contains("\"result\":\"2\"")) {
                Common.showToast(R.string.str_allot_alert_unopen_network);
                return;
            }

            //需要对错误信息做处理
            JsonParser<?> mParser = new JsonParser<>();
            Result result = mParser.parserResult(response);
            if (result != null && result.getResult() != null) {
                // Code 1001 gets the generic failure toast whatever its error payload holds.
                if (result.getResult() == 1001) {
                    Common.showToast(R.string.str_opt_failed);
                } else {
                    // Any error whose string form contains "denied" is treated like 1001.
                    if (result.getError() != null && result.getError().toString().contains("denied")) {
                        Common.showToast(R.string.str_opt_failed);
                    } else {
                        // Only a Map error with "cn" and "en" entries yields a message; a null
                        // result, a null code or a non-Map error shows nothing.
                        if ((result.getError() != null) && (result.getError() instanceof Map)) {
                            @SuppressWarnings("unchecked")
                            Map<String, String> info = (Map<String, String>) result.getError();
                            // The OBD empty-value message, in either language, is skipped without
                            // any feedback.
                            if (Common.getLocaleString(info.get("cn"), info.get("en")).contains("OBD接口返回空值") ||
                                    Common.getLocaleString(info.get("cn"), info.get("en")).contains("Return null by OBD Interface")) {
                                // OBD接口返回空值的错误不提示
                            } else if (Common.getLocaleString(info.get("cn"), info.get("en")).contains("当前有一个任务正在执行中，如需开始新任务请先结束当前正在执行中的任务")
                                    || Common.getLocaleString(info.get("cn"), info.get("en")).contains("End the current task before starting a new one")) {
                                //同时只能进行一个任务的弹框
                                showStartDialog(Common.getLocaleString(info.get("cn"), info.get("en")), context, new MyAlertDialog.MyDialogListener() {
                                    // The OK button just closes the single-task dialog.
                                    @Override
                                    public void onOk(MyAlertDialog dialog, int msg) {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                // Any other server message is shown as a toast in the text picked
                                // by Common.getLocaleString.
                                Common.showToast(Common.getLocaleString(info.get("cn"), info.get("en")));
                            }
                        }
                    }
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
            // Any failure while reading the response, including a null response, falls back to the
            // generic failure toast.
            Common.showToast(R.string.str_opt_failed);
        }
    }

    /**
     * Puts the message into the sigle_task layout and hands the view and listener to
     * MyAlertDialog, which Util.showDialog then displays.
     */
    private void showStartDialog(String message, Context context, MyAlertDialog.MyDialogListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.sigle_task, null);
        TextView text = view.findViewById(R.id.sigle_task_title);
        text.setText(message);
        MyAlertDialog mDialog = new MyAlertDialog(view, context, true, listener, 0);
        Util.showDialog(mDialog, context);
    }

    @Override
    public void onSuccess(String response) {
        //正常返回结果
    }

    @Override
    public void onException(Exception e) {
        // Transport-level exceptions get only the generic failure toast, and the progress dialog
        // is left to onComplete.
        e.printStackTrace();
        Common.showToast(R.string.str_opt_failed);
    }

}
