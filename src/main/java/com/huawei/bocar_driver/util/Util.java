package com.huawei.bocar_driver.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.mjet.widget.dialog.IDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Dialog, network and soft keyboard helpers.
 */
public class Util {

    /**
     * Shows the dialog unless the activity it belongs to is finishing or gone, which would make
     * show() throw a BadTokenException.
     */
    public static void showDialog(Dialog dialog, Context context) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        // Only activity contexts are checked; any other context shows the dialog directly.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        dialog.show();
    }

    /**
     * Dismisses the dialog unless its activity is already destroyed (its window is gone then).
     */
    public static void dismissDialog(DialogInterface dialog, Context context) {
        if (dialog == null) {
            return;
        }
        // A DialogInterface that is not a Dialog cannot be asked whether it shows, so it is
        // dismissed anyway.
        if (dialog instanceof Dialog && !((Dialog) dialog).isShowing()) {
            return;
        }
        // An activity that is finishing but not yet destroyed still has its window, so its dialog
        // is still dismissed.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        dialog.dismiss();
    }

    /** The same for MJet's dialogs (the upgrade download's progress dialog). */
    public static void dismissDialog(IDialog dialog, Context context) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        dialog.dismiss();
    }

    public static boolean isConnectivityAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager counts as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Rounds to two decimals, e.g. 12.345 gives "12.35".
     */
    public static String doubleScale(double value) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so 12.345 stays
        // 12.345 and rounds up; the result always has two decimals, 3.0 gives "3.00".
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toString();
    }

    /**
     * Tells whether the soft keyboard is active and brings it up when it is not.
     */
    public static boolean isOpen() {
        InputMethodManager imm = (InputMethodManager) MyApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The value returned is the state before any toggle.
        boolean open = imm.isActive();
        if (!open) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        return open;
    }

    public static void closeInputManager(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Focuses the field and opens the keyboard for it once the field is attached to its window
     * (it is usually called right after the dialog holding it is shown).
     */
    public static void openInputManager(final EditText editText) {
        editText.requestFocus();
        // Deferred to the field's message queue, because showSoftInput does nothing for a field
        // not yet attached to its window.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
