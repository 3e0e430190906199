/*
 * Reacts to the outcome of an automatic login in multi-role mode. Success sends the crash log and
 * then tells the hosting MPFragmentActivity or MPActivity that login succeeded. A name or password
 * error, any other error and an expired password all fall back to opening the login screen with
 * the option from MPUtils.getLoginOption, and an upgrade notice is ignored.
 */
package com.huawei.mjet.login.multiform.multi;

import android.content.Context;

import com.huawei.mjet.activity.MPActivity;
import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.login.multiform.model.MPLoginErrorInfo;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.utility.MPUtils;

/**
 * 用户自动登录之后处理结果
 *
 */
public class MPDealMultiRoleAutoLogin extends MPDealMultiRoleLogin {
    public MPDealMultiRoleAutoLogin(Context context) {
        super(context);
    }
    
    @Override
    public void loginSuccess(MPLoginResult myLoginResult) {
        // 发送崩溃日志
        sendCrashLog();
        // 登陆成功
        if (getContext() instanceof MPFragmentActivity) {
            ((MPFragmentActivity) getContext()).setCookieTimeOut(true);
            ((MPFragmentActivity) getContext()).loginSucceed();
        }
        // The two instanceof checks are independent, so a context of neither type still has its
        // crash log sent but gets no success callback.
        if (getContext() instanceof MPActivity) {
            ((MPActivity) getContext()).setCookieTimeOut(true);
            ((MPActivity) getContext()).loginSucceed();
        }
        
    }
    
    @Override
    public void dealNameOrPasswordError(MPLoginErrorInfo errorInfo) {
        MPUtils.openLoginActivity(getContext(), MPUtils.getLoginOption());
    }
    
   
    @Override
    public void dealOtherError(MPLoginResult myLoginResult) {
        // 请求错误
        MPUtils.openLoginActivity(getContext(), MPUtils.getLoginOption());
    }
    
    @Override
    public void passwordExpired(MPLoginResult myLoginResult) {
        MPUtils.openLoginActivity(getContext(), MPUtils.getLoginOption());
    }
    
    @Override
    public void upgradeClient(MPLoginResult mpLoginResult) {
    }
    
}
