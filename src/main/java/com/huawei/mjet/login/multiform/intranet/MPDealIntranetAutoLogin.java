/*
 * Handles the outcome of an automatic intranet login, where no user is at the screen. On success
 * it sends the crash log and tells the hosting MPActivity or MPFragmentActivity that login
 * succeeded. Name or password errors, other errors and password expiry all go to
 * openLoginActivity, which shows the login screen only when the auto-login-fail setting is "true".
 * An upgrade notice is only logged.
 */
package com.huawei.mjet.login.multiform.intranet;

import android.content.Context;

import com.huawei.mjet.activity.MPActivity;
import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.login.multiform.model.MPLoginErrorInfo;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

public class MPDealIntranetAutoLogin extends MPDealIntranetLogin{
	/**
	 * Holds the same context passed to the parent, so the login screen can be opened from it.
	 */
	private Context mContext;

	public MPDealIntranetAutoLogin(Context mContext) {
		super(mContext);
		this.mContext = mContext;
	}

	@Override
	public void loginSuccess(MPLoginResult loginResult) {
		LogTools.p(LOG_TAG, "[Method:loginSuccess]");
		sendCrashLog();
		// The two checks are independent, so a context of neither type gets only the crash log.
		if(getContext() instanceof MPActivity){
			((MPActivity)getContext()).setCookieTimeOut(true);
			((MPActivity)getContext()).loginSucceed();
		}
		if(getContext() instanceof MPFragmentActivity){
			((MPFragmentActivity)getContext()).setCookieTimeOut(true);
			((MPFragmentActivity)getContext()).loginSucceed();
		}
	}
	
	public void openLoginActivity(){
		// Only the exact string "true" opens the screen; any other value, including null, just
		// logs that the screen was skipped.
		if("true".equals(AppConfiguration.getInstance().getAutoLoginFail())){
			MPUtils.openLoginActivity(mContext, MPUtils.getLoginOption());
		}else{
			LogTools.p(LOG_TAG, "[Method:openLoginActivity] set autoLogin not openLoginActivity");
		}
	}

	@Override
	public void dealNameOrPasswordError(MPLoginErrorInfo errorInfo) {
		LogTools.p(LOG_TAG, "[Method:dealNameOrPasswordError]");
		openLoginActivity();
	}

	@Override
	public void dealOtherError(MPLoginResult loginResult) {
		LogTools.p(LOG_TAG, "[Method:dealOtherError]");
		openLoginActivity();
	}

	@Override
	public void passwordExpired(MPLoginResult loginResult) {
		LogTools.p(LOG_TAG, "[Method:passwordExpired]");
		openLoginActivity();
	}

	@Override
	public void upgradeClient(MPLoginResult loginResult) {
		LogTools.p(LOG_TAG, "[Method:upgradeClient]");
	}

}
