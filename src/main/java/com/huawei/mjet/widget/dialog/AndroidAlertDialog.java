/*
 * Adapts a platform AlertDialog to the IDialog interface so callers can drive it through one
 * dialog API. Title, message, buttons, listeners, cancel rules, showing and the window are
 * forwarded to the single AlertDialog built in the constructor. Calls for colours, visibilities,
 * custom content views and backgrounds do nothing here, and getBodyTextView returns null. The
 * three button slots map left to positive, middle to neutral and right to negative.
 */
package com.huawei.mjet.widget.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public class AndroidAlertDialog implements IDialog {
    protected final String LOG_TAG = getClass().getSimpleName();

    private AlertDialog alertDialog;

    private Context context;

    public AndroidAlertDialog(Context context) {
        this.context = context;
        // The dialog is built but not shown; show must be called later, and every setter acts on
        // this same instance.
        alertDialog = new AlertDialog.Builder(context).create();
    }

    /**
     * SuppressLint("NewApi") silences lint's check on the themed Builder constructor, which needs
     * a newer API level than the plain one.
     */
    @SuppressLint("NewApi")
    public AndroidAlertDialog(Context context, int theme) {
        this.context = context;
        alertDialog = new AlertDialog.Builder(context, theme).create();
    }

    @Override
    public TextView getBodyTextView() {
        // No body TextView is exposed, so callers must check for null before using the result.
        return null;
    }

    @Override
    public void setBodyVisibility(int visibility) {

    }

    @Override
    public void setBodyContentView(View view, ViewGroup.LayoutParams layoutParams) {

    }

    @Override
    public void cancel() {
        alertDialog.cancel();
    }

    @Override
    public void dismiss() {
        alertDialog.dismiss();
    }

    @Override
    public boolean isShowing() {
        return alertDialog.isShowing();
    }

    @Override
    public Window getWindow() {
        return alertDialog.getWindow();
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        alertDialog.setOnCancelListener(onCancelListener);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        alertDialog.setOnDismissListener(onDismissListener);
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        alertDialog.setOnKeyListener(onKeyListener);
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        alertDialog.setOnShowListener(onShowListener);
    }

    @Override
    public void setLeftButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        // Left maps to BUTTON_POSITIVE; calling again replaces the text and listener of that same
        // slot.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, onClickListener);

    }

    @Override
    public void setMiddleButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        // Middle maps to BUTTON_NEUTRAL.
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, text, onClickListener);

    }

    @Override
    public void setRightButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        // Right maps to BUTTON_NEGATIVE.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, onClickListener);
    }

    @Override
    public void setTitleText(CharSequence mTitle) {
        alertDialog.setTitle(mTitle);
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
    public void setBodyText(CharSequence content) {
        // The body text becomes the AlertDialog message.
        alertDialog.setMessage(content);
    }

    @Override
    public void setBodyTextColor(int color) { }

    @Override
    public void setBottomVisibility(int visibility) {
    }

    @Override
    public void setBottomContentView(View view, ViewGroup.LayoutParams layoutParams) {
    }

    @Override
    public void show() {
        alertDialog.show();
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
    }

    /**
     * Gives subclasses the context the dialog was built with.
     */
    protected Context getContext() {
        return context;
    }

    @Override
    public void setCancelable(boolean flag) {
        // With false, the back key no longer cancels the dialog.
        alertDialog.setCancelable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        alertDialog.setCanceledOnTouchOutside(cancel);
    }


}
