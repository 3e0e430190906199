/*
 * Contract for building a request progress dialog and pushing progress values into it.
 */
package com.huawei.mjet.request.async;

import com.huawei.mjet.widget.dialog.IProgressDialog;

public interface IRequestProgressDilaog {
	public static final int PROGRESSDIALOG_STYLE_SPINNER = 0x0C;
	public static final int PROGRESSDIALOG_STYLE_HORIZONAL = 0x0B;
	/**
	 * -10 is also MPAsyncTask's default progressStyle, so no dialog is built by default.
	 */
	public static final int PROGRESSDIALOG_STYLE_NONE = -10;
	
    IProgressDialog initProgressDialog(int progressStyle);
    
    void publishProgress(IProgressDialog progressDialog, int progressStyle, int progressValue);
}
