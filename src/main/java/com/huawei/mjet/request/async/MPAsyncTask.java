/*
 * Base for Android background HTTP tasks that can show a progress dialog, turn the response into a
 * typed result and post it to a Handler. On the UI thread onPreExecute builds and shows the dialog
 * when a spinner or horizontal style was set. The subclass's doInBackground performs the call
 * through the lazily built request interface. onPostExecute then stores the raw result, calls
 * parseRequestResult, sends the parsed value in a Message and dismisses the dialog. Configuration
 * setters must run before execute, since the request interface captures properties and encryption
 * status when first built.
 */
package com.huawei.mjet.request.async;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.IProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class MPAsyncTask<Params, Result> extends AsyncTask<Params, Integer, MPHttpResult> {

    protected final String LOG_TAG = getClass().getSimpleName();

    /**
     * Raw response, set only by onPostExecute when the task was not cancelled and the response was
     * non-null; otherwise it stays null.
     */
    private MPHttpResult httpResult;
    private Context context;
    private String requestUrl;
    private IProgressDialog progressDialog;
    /**
     * Parsed value from parseRequestResult; null until onPostExecute parses a response, and it is
     * what sendMessage puts into Message.obj.
     */
    private Result result;

    private IHttpErrorHandler httpErrorHandler;
    private Handler handler;

    private IHttpAsyncRequest requestInterface;
    /**
     * Built lazily by getRequestProgressDilaog; onProgressUpdate reads this field directly, which
     * works because progressDialog is only non-null after onPreExecute has built this helper.
     */
    private IRequestProgressDilaog requestProgressDilaog = null;
    private int requestType = IHttpAsyncRequest.REQUEST_GET;

    /**
     * -10 equals PROGRESSDIALOG_STYLE_NONE, so no dialog is created unless showDefaultProgress or
     * setProgressStyle picks spinner or horizontal.
     */
    private int progressStyle = -10;

    /**
     * Copied into Message.what by sendMessage so a Handler shared by several tasks can tell them
     * apart; 0 by default.
     */
    private int messageWhat = 0;

    /**
     * Read only when getRequestInterface first builds the default request object.
     */
    private HashMap<String, String> properties = null;
    private int httpRequestEncryptStatus = 0;

    public MPAsyncTask(Context context, String url,
                       IHttpErrorHandler httpErrorHandler, Handler handler, int requestType) {

        this.context = context;
        this.requestUrl = url;
        this.httpErrorHandler = httpErrorHandler;
        this.handler = handler;
        this.requestType = requestType;

    }

    /**
     * Additional attributes collections, use when doing a HTTP request. If you
     * have special additional properties, then you can set it via this method.
     * They are handed to the request interface that performs the request.
     *
     * @param properties Additional attributes of the request, the format is key and
     *                   value.
     */
    public void setProperties(Map<String, String> properties) {
        // The map is copied, so later changes to the caller's map do not reach the request; a null
        // argument makes putAll throw NullPointerException.
        this.properties = new HashMap<String, String>();
        this.properties.putAll(properties);
    }

    public HashMap<String, String> getProperties() {
        return properties;
    }

    public int getHttpRequestEncryptStatus() {
        return httpRequestEncryptStatus;
    }

    public void setHttpRequestEncryptStatus(int httpRequestEncryptStatus) {
        this.httpRequestEncryptStatus = httpRequestEncryptStatus;
    }

    @Override
    protected void onPreExecute() {

        if (progressStyle == IRequestProgressDilaog.PROGRESSDIALOG_STYLE_SPINNER ||
                progressStyle == IRequestProgressDilaog.PROGRESSDIALOG_STYLE_HORIZONAL) {

            LogTools.p(LOG_TAG, "[Method:onPreExecute]-->showProgressDialog");

            // With the default helper the context must implement IDialogContext.
            progressDialog = this.getRequestProgressDilaog().initProgressDialog(progressStyle);
            // Cancelling the dialog hands this task to Commons.cancelAsyncTask and closes the
            // dialog.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {
                    Commons.cancelAsyncTask(MPAsyncTask.this);
                    dialog.dismiss();
                }
            });
        }
        // the dialog is only shown for an activity that is not finishing
        if (this.isShowProgressDialog()) {
            // A context that is not an Activity never shows the dialog, though the dialog is still
            // built.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }

        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Only the horizontal style reports numbers, and only values[0] is forwarded.
        if (progressDialog != null && progressStyle == IRequestProgressDilaog.PROGRESSDIALOG_STYLE_HORIZONAL) {
            requestProgressDilaog.publishProgress(progressDialog, progressStyle, values[0]);
        }
        super.onProgressUpdate(values);
    }

    /**
     * True only when a context exists, onPreExecute has created a dialog and the style is spinner
     * or horizontal; for example, style NONE (-10) gives false even with a context.
     */
    protected boolean isShowProgressDialog() {
        if (this.getContext() != null &&
                this.getProgressDialog() != null &&
                (this.progressStyle == IRequestProgressDilaog.PROGRESSDIALOG_STYLE_SPINNER
                        || this.progressStyle == IRequestProgressDilaog.PROGRESSDIALOG_STYLE_HORIZONAL)) {
            return true;
        }

        return false;
    }

    @Override
    protected void onPostExecute(MPHttpResult httpResult) {
        LogTools.p(LOG_TAG, "[Method:onPostExecute]-->requestOver");

        // A null response or a cancelled task skips parsing and the Handler message, so
        // getRequestResult and getHttpResult keep returning null.
        if (!isCancelled() && httpResult != null) {
            this.httpResult = httpResult;
            JSONObject jsonObject = httpResult.getJSONResult();

            this.result = parseRequestResult(httpResult, jsonObject);

            sendMessage(httpResult);
        }

        // The dialog is dismissed whether or not a result was delivered.
        if (this.isShowProgressDialog()) {
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                this.getProgressDialog().dismiss();
            }
        }

        super.onPostExecute(httpResult);
    }

    @Override
    protected void onCancelled() {
        // A cancelled task reaches this method instead of onPostExecute, so the dialog must be
        // closed here too.
        if (this.isShowProgressDialog()) {
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                this.getProgressDialog().dismiss();
            }
        }

        super.onCancelled();
    }

    abstract protected Result parseRequestResult(MPHttpResult httpResult, JSONObject jsonObject);

    /**
     * The message carries the parsed result field, not the raw response, so parseRequestResult
     * must run first, as onPostExecute does; without a Handler nothing is sent.
     */
    protected void sendMessage(MPHttpResult httpResult) {

        if (handler != null) {

            Message msg = new Message();
            msg.what = messageWhat;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }


    /**
     * @param progressStyle IRequestProgressDilaog.PROGRESSDIALOG_STYLE_HORIZONAL,
     *                      IRequestProgressDilaog.PROGRESSDIALOG_STYLE_SPINNER
     *                      can set this method to show the request state
     */
    public void showDefaultProgress(int progressStyle) {
        this.setProgressStyle(progressStyle);
    }

    protected IProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void setRequestUrl(String url) {
        this.requestUrl = url;
    }

    public String getRequestUrl() {
        return this.requestUrl;
    }

    public void setHttpErrorHandler(IHttpErrorHandler httpErrorHandler) {
        this.httpErrorHandler = httpErrorHandler;
    }

    public IHttpErrorHandler getHttpErrorHandler() {
        return this.httpErrorHandler;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getRequestType() {
        return this.requestType;
    }

    public void setProgressStyle(int progressStyle) {
        this.progressStyle = progressStyle;
    }

    protected int getProgressStyle() {
        return this.progressStyle;
    }

    protected Context getContext() {
        return context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    protected Handler getHandler() {
        return this.handler;
    }

    public Result getRequestResult() {
        return this.result;
    }

    protected IHttpAsyncRequest getRequestInterface() {
        // Built on first use with the properties and encryption status set at that moment. Later
        // calls to setProperties or setHttpRequestEncryptStatus do not change an existing
        // instance, and setRequestInterface replaces it entirely.
        if (requestInterface == null) {
            requestInterface = new MPHttpAsyncRequest(this.getContext(), this.properties, this.httpRequestEncryptStatus);
        }
        return requestInterface;
    }

    public void setRequestInterface(IHttpAsyncRequest requestInterface) {
        this.requestInterface = requestInterface;
    }

    protected IRequestProgressDilaog getRequestProgressDilaog() {
        // The default helper is made from the task's context; a custom one can be installed with
        // setRequestProgressDilaog before execute.
        if (requestProgressDilaog == null) {
            this.requestProgressDilaog = new MPRequestProgressDialog(this.getContext());
            return requestProgressDilaog;
        }

        return requestProgressDilaog;
    }

    public void setRequestProgressDilaog(
            IRequestProgressDilaog requestProgressDilaog) {
        this.requestProgressDilaog = requestProgressDilaog;
    }

    public void setMessageWhat(int messageWhat) {
        this.messageWhat = messageWhat;
    }

    protected int getMessageWhat() {
        return this.messageWhat;
    }

    public MPHttpResult getHttpResult() {
        return httpResult;
    }
}
