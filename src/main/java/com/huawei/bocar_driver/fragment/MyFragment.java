/*
 * Base fragment for the app's screens: it logs each lifecycle step under the subclass's name,
 * wires optional back and ok buttons, and answers IRequestListener callbacks. onActivityCreated
 * calls initViews and then initData, so subclasses find their views before loading data. onPrepare
 * opens a progress dialog held in pDialog, and onComplete, onStop and onDestroy close it. onError
 * turns a server error reply into a toast.
 */
package com.huawei.bocar_driver.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.MyLog;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.parser.Result;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.IRequestListener;

import java.util.Map;

public class MyFragment extends Fragment implements View.OnClickListener, IRequestListener {

	protected View backBtn;
	protected View okBtn;
	protected ObjectMapper objectMapper = new ObjectMapper();
	private String TAG = null;
	protected AlertDialog pDialog;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The runtime subclass's simple name is used, so each subclass logs under its own name.
		TAG = this.getClass().getSimpleName();
		MyLog.i(TAG, "--------------->onCreate()");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MyLog.i(TAG, "--------------->onActivityCreated()");
		// initViews runs before initData, so initData overrides can use views that initViews
		// looked up.
		initViews();
		initData();
	}

	@Override
	public void onStart() {
		super.onStart();
		MyLog.i(TAG, "--------------->onStart()");
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLog.i(TAG, "--------------->onResume()");
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		MyLog.i(TAG, "--------------->onSaveInstanceState()");
	}

	@Override
	public void onPause() {
		super.onPause();
		MyLog.i(TAG, "--------------->onPause()");
	}

	protected void initViews() {

		// Both buttons are optional: a layout without btn_back or btn_ok gets no listener for it.
		backBtn = getView().findViewById(R.id.btn_back);
		okBtn = getView().findViewById(R.id.btn_ok);

		if (backBtn != null)
			backBtn.setOnClickListener(this);
		if (okBtn != null)
			okBtn.setOnClickListener(this);
	}

	/**
	 * Empty hook that subclasses override to start work once their views exist.
	 */
	public void initData() {};

	/**
	 * @param viewID
	 * @see android.view.Window#findViewById(int)
	 */
	protected View findViewById(int viewID) {
		return getView().findViewById(viewID);
	}

	/**
	 * @param viewID
	 * @see android.view.View#setOnClickListener(View.OnClickListener)
	 */
	protected void addClickListener(int viewID) {
		findViewById(viewID).setOnClickListener(this);
	}

	/**
	 * @see android.app.Activity#startActivity(Intent)
	 */
	protected void gotoActivity(Class<?> clazz) {
		startActivity(new Intent(getActivity(), clazz));
	}

	protected String getTxt(int viewId) {
		TextView tv = (TextView) getView().findViewById(viewId);
		// Returns null when the id is not in the view tree, instead of throwing.
		if (null == tv) {
			return null;
		}
		return tv.getText().toString();
	}

	protected void setTxt(int txtViewID, String txt) {
		((TextView) getView().findViewById(txtViewID)).setText(txt);
	}

	protected String getUrl(String path) {
		// The path is appended to the host as-is, with no separator added.
		return MyApplication.getInstance().getHost() + path;
	}

	@Override
	public void onPrepare() {
	     // getString needs an attached fragment, so the dialog is skipped when the fragment is not
	     // added.
	     if(isAdded()){
	    	 showProgressDialog(getString(R.string.str_handling));
	     }
	}

	protected void backClick() {}

	protected void okClick() {}

	protected void showProgressDialog(int resIdx) {
		showProgressDialog(getString(resIdx));
	}

	protected void showProgressDialog(String tip) {
		// Closing first keeps one dialog at a time, since pDialog is overwritten by the new one.
		closeProgressDialog();
		pDialog = Common.showProgressDialog(this.getActivity(), tip);
	}

	protected void closeProgressDialog() {
		Common.closeProgressDialog(this.getActivity(), pDialog);
	}

	protected void toast(String msg) {
		// Uses the application context, so a toast can still be shown after the fragment is
		// detached.
		Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	protected void toast(int msgId) {
		Toast.makeText(MyApplication.getInstance(), msgId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onException(Exception e) {
		toast(R.string.str_opt_failed);
	}

	@Override
	public void onError(String resp) {
		try {
			
			// Checks run on the raw text in order. A result value of 2 gives the network alert.
			// Text containing 1000 anywhere is parsed as a string result and its errorInfo shown.
			// Otherwise the error field decides.
			if (resp.contains("\"result\":\"2\"")) {
				Common.showToast(R.string.str_allot_alert_unopen_network);
				return;
			}
			
			if(resp.contains("1000")){
				Result<String> result = new JsonParser<String>().parserResult(resp);
				toast(result.getErrorInfo());
			}else{

				Result<Object> result = new JsonParser<Object>().parserResult(resp);
				if(result != null){
					// An error mentioning denied gives the generic failure toast. A map error is
					// shown from its cn and en entries by locale. A non-null error of any other
					// type shows nothing, and a null error shows errorInfo.
					if(result.getError()!=null && result.getError().toString().contains("denied")){
						toast(R.string.str_opt_failed);
					}else{
						if(result.getError()!=null){
							if(result.getError() instanceof Map){
								Map errorMap = (Map) result.getError();
								Common.showToast(Common.getLocaleString((String) errorMap.get("cn"),(String) errorMap.get("en")));
							}
						}else{
							Common.showToast(result.getErrorInfo());
						}
					}
				}
			}
			

		} catch (Exception e) {
			// Any failure while parsing or reading, including a null resp, ends in the generic
			// failure toast.
			e.printStackTrace();
			toast(R.string.str_opt_failed);
		}
	}

	@Override
	public void onSuccess(String resp) {
	}

	@Override
	public void onComplete() {

		closeProgressDialog();
	}

	@Override
	public void onStop() {

		super.onStop();
		MyLog.i(TAG, "--------------->onStop()");
		// Stopping always closes the dialog, so it does not outlive the visible screen.
		closeProgressDialog();
	}

	@Override
	public void onClick(View v) {

		// Clicks match the two stored buttons by reference. Other views registered through
		// addClickListener reach here and do nothing unless a subclass overrides onClick.
		if (v == backBtn) {
			backClick();
		} else if (v == okBtn) {
			okClick();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyLog.i(TAG, "--------->onDestroy()");

		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}
	
	/**
	 * Returns true if the host activity is not null and is neither destroyed nor finishing.
	 * @return true if the activity is alive.
	 */
	public boolean isAlive() {
		FragmentActivity activity = getActivity();
	    if (activity == null) {
	        return false;
	    }

	    // Activity.isDestroyed exists only from API 17, so older releases can check only
	    // isFinishing.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        // This is true only if the activity is neither destroyed nor finishing.
	        return !activity.isDestroyed() && !activity
	                .isFinishing();
	    } else {
	        return !activity.isFinishing();
	    }
	}
}
