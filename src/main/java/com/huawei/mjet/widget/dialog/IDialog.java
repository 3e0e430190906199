/*
 * Contract for framework dialogs split into three areas: title, body and bottom. Each area can be
 * hidden with a View visibility constant or have its content replaced by a custom view with layout
 * parameters. The left, middle and right button setters take a label and a
 * DialogInterface.OnClickListener. The show, dismiss, cancel, listener and cancelable calls mirror
 * android.app.Dialog, so an implementation can delegate them to a platform dialog.
 */
package com.huawei.mjet.widget.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * A dialog of the framework: a title, a body and up to three buttons (left, middle, right).
 * AndroidAlertDialog and AndroidProgressDialog implement it over the platform dialogs.
 */
public interface IDialog {

    TextView getBodyTextView();

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE; GONE also frees the body's space.
     */
    void setBodyVisibility(int visibility);

    void setBodyContentView(View view, ViewGroup.LayoutParams layoutParams);

    /**
     * On a platform Dialog, cancel also fires the OnCancelListener before dismissing, while
     * dismiss does not fire it.
     */
    void cancel();

    void dismiss();

    boolean isShowing();

    Window getWindow();

    void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener);

    void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener);

    void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener);

    void setOnShowListener(DialogInterface.OnShowListener onShowListener);

    void setLeftButton(CharSequence text, DialogInterface.OnClickListener onClickListener);

    void setMiddleButton(CharSequence text, DialogInterface.OnClickListener onClickListener);

    void setRightButton(CharSequence text, DialogInterface.OnClickListener onClickListener);

    void setTitleText(CharSequence title);

    void setTitleTextColor(int color);

    void setTitleContentView(View view, ViewGroup.LayoutParams layoutParams);

    void setTitleVisibility(int visibility);

    void setBodyText(CharSequence content);

    void setBodyTextColor(int color);

    void setBottomVisibility(int visibility);

    void setBottomContentView(View view, ViewGroup.LayoutParams layoutParams);

    void show();

    void setBackgroundDrawable(Drawable drawable);

    void setCancelable(boolean flag);

    void setCanceledOnTouchOutside(boolean cancel);
}
