/*
 * Callback contract through which a login manager reports each outcome of a login or device
 * binding: success, expired password, wrong name or password, required client upgrade, other
 * errors, and bind or exchange results. It also asks the implementer to store the login settings
 * and credentials.
 */
package com.huawei.mjet.login.multiform.logininterface;

import com.huawei.mjet.login.multiform.model.MPBindDeviceInfo;
import com.huawei.mjet.login.multiform.model.MPLoginErrorInfo;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;

public interface IDealLogin {
	
	void saveLoginSetting(MPLoginSetting loginSetting);
	
	void setLoginResult(MPLoginResult loginResult);
	
	void setLoginSetting(MPLoginSetting loginSetting);

	void saveUserAndPassword(MPLoginResult loginResult);
	
	void passwordExpired(MPLoginResult loginResult);
	
	void loginSuccess(MPLoginResult loginResult);
	
	void dealNameOrPasswordError(MPLoginErrorInfo loginErrorInfo);
	
	void dealOtherError(MPLoginResult loginResult);
	
	void upgradeClient(MPLoginResult loginResult);
	
	void bindDeviceSuccess(MPBindDeviceInfo bindDeviceInfo);

	void bindDeviceFailed(MPBindDeviceInfo bindDeviceInfo);

	void binderExchangeSuccess(MPBindDeviceInfo bindDeviceInfo);
}
