/*
 * Adapts a platform ProgressDialog to IProgressDialog. Progress value, maximum, style, message,
 * title, buttons, listeners and dismissal are forwarded to the single ProgressDialog made in the
 * constructor. A separate copy of the progress text is kept for getProgressText. setBodyText and
 * setProgressText both write the same platform message, but only setProgressText updates that
 * copy. Setters for colours, visibility, content views and background do nothing, and
 * getBodyTextView returns null. setProgressStyle translates this interface's style codes into
 * platform constants.
 */
package com.huawei.mjet.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public class AndroidProgressDialog implements IProgressDialog {
    protected final String LOG_TAG = getClass().getSimpleName();

    private ProgressDialog progressDialog;

    private Context context;

    /**
     * Holds the last text given to setProgressText and starts empty. setBodyText does not touch
     * it, so after setBodyText("x") getProgressText still returns the older value.
     */
    private String progressText = "";

    public AndroidProgressDialog(Context context) {
        this.context = context;
        // Builds the dialog without showing it; all later calls act on this instance.
        progressDialog = new ProgressDialog(context);
    }

    public AndroidProgressDialog(Context context, int theme) {
        this.context = context;
        // Passes the theme id straight to the ProgressDialog constructor.
        progressDialog = new ProgressDialog(context, theme);
    }

    @Override
    public TextView getBodyTextView() {
        return null;
    }

    @Override
    public void setBodyVisibility(int visibility) {

    }

    @Override
    public void setBodyContentView(View view, ViewGroup.LayoutParams layoutParams) {

    }

    @Override
    public void setProgress(int value) {
        // The value is read against the maximum from setMax, e.g. max 200 and value 50 fills a
        // quarter of a horizontal bar.
        progressDialog.setProgress(value);
    }

    @Override
    public int getProgress() {
        return progressDialog.getProgress();
    }

    @Override
    public void setMax(int max) {
        progressDialog.setMax(max);
    }

    @Override
    public void setProgressText(String text) {
        // Shows the text as the message and keeps a copy so getProgressText can return it without
        // asking the platform dialog.
        progressDialog.setMessage(text);
        progressText = text;
    }

    @Override
    public String getProgressText() {
        return progressText;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public void show() {
        progressDialog.show();
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {

    }

    @Override
    public void dismiss() {
        progressDialog.dismiss();
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        progressDialog.setOnCancelListener(cancelListener);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        progressDialog.setOnDismissListener(dismissListener);
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
        progressDialog.setOnKeyListener(keyListener);
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener showListener) {
        progressDialog.setOnShowListener(showListener);
    }

    @Override
    public void setLeftButton(CharSequence text, DialogInterface.OnClickListener clickListener) {
        // Left maps to BUTTON_POSITIVE, middle to BUTTON_NEUTRAL and right to BUTTON_NEGATIVE, as
        // in the alert dialog adapter.
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, clickListener);
    }

    @Override
    public void setMiddleButton(CharSequence text, DialogInterface.OnClickListener clickListener) {
        progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, text, clickListener);
    }

    @Override
    public void setRightButton(CharSequence text, DialogInterface.OnClickListener clickListener) {
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, clickListener);
    }

    @Override
    public void setTitleText(CharSequence text) {
        progressDialog.setTitle(text);
    }

    @Override
    public void setTitleTextColor(int color) {

    }

    @Override
    public void setTitleContentView(View view, ViewGroup.LayoutParams layoutParams) {
    }

    @Override
    public void setTitleVisibility(int visibility) {
    }

    @Override
    public void setBodyText(CharSequence text) {
        // Writes the same platform message as setProgressText but leaves progressText unchanged,
        // so the two can then disagree.
        progressDialog.setMessage(text);
    }

    @Override
    public void setBodyTextColor(int color) {

    }

    @Override
    public void setBottomVisibility(int visibility) {
    }

    @Override
    public void setBottomContentView(View view, ViewGroup.LayoutParams layoutParams) {
    }

    @Override
    public void setCancelable(boolean flag) {
        progressDialog.setCancelable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // With true, a touch outside the dialog window cancels it and fires any cancel listener.
        progressDialog.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void cancel() {
        progressDialog.cancel();
    }

    /**
     * Maps 11 to the horizontal bar and 12 to the spinner. Any other code, including
     * PROGRESS_STYLE_NONE (-10), falls through to the spinner.
     */
    @Override
    public void setProgressStyle(int style) {
        switch (style) {
            case PROGRESS_STYLE_HORIZONTAL:
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                break;
            case PROGRESS_STYLE_SPINNER:
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                break;
            default:
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                break;
        }
    }

    @Override
    public boolean isShowing() {
        return progressDialog.isShowing();
    }

    @Override
    public Window getWindow() {
        return progressDialog.getWindow();
    }
}
