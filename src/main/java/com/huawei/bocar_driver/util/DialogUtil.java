/*
 * Wraps one AlertDialog built from the given context and shows it with the check_dialog layout,
 * whose content text view holds the tip.
 */
package com.huawei.bocar_driver.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.bocar_driver.R;

public class DialogUtil {
	AlertDialog dialog = null;
	
	public DialogUtil(Context context) {
		dialog = new AlertDialog.Builder(context).create();
	}
	
	public void showDialog(String tip) {
		// The dialog is shown before its content view is set, so the custom layout replaces the
		// default AlertDialog content.
		dialog.show();
		
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.check_dialog, null);
		
		dialog.setContentView(view);
		dialog.setCancelable(false);
		
		TextView content = (TextView) view.findViewById(R.id.content);
		content.setText(tip);
	
	}
}
