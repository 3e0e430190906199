/*
 * Default progress helper that asks the context's dialog factory for a progress dialog and sets
 * the progress value on it.
 */
package com.huawei.mjet.request.async;

import android.content.Context;

import com.huawei.mjet.widget.dialog.IDialogContext;
import com.huawei.mjet.widget.dialog.IProgressDialog;

public class MPRequestProgressDialog implements IRequestProgressDilaog{

	private Context context;
	
	public MPRequestProgressDialog(Context context){
		this.context = context;
	}
	
	public IProgressDialog initProgressDialog(int progressStyle) {
		// The context must implement IDialogContext, or this cast throws ClassCastException.
		return ((IDialogContext)context).getDialogFactory().createMJetProgressDialog(context, progressStyle);
	}

	public void publishProgress(IProgressDialog progressDialog,int progressStyle, int progressValue) {
		// A null dialog is ignored, so no progress is set.
		if(progressDialog != null){
			progressDialog.setProgress(progressValue);
		}
	}

}
