package com.huawei.mjet.widget.dialog;

import android.content.Context;

/**
 * Makes the framework's dialogs: an alert dialog, or a progress dialog of a given style
 * (IProgressDialog.PROGRESS_STYLE_HORIZONTAL or PROGRESS_STYLE_SPINNER).
 */
public class MPDialogFactory {

    public IDialog createMJetDialog(Context context) {
        return new AndroidAlertDialog(context);
    }

    /**
     * The style is set before the dialog is returned, and the dialog is not shown yet; the caller
     * shows it.
     */
    public IProgressDialog createMJetProgressDialog(Context context, int style) {
        AndroidProgressDialog dialog = new AndroidProgressDialog(context);
        dialog.setProgressStyle(style);
        return dialog;
    }
}
