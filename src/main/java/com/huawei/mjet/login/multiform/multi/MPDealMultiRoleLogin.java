package com.huawei.mjet.login.multiform.multi;

import android.content.Context;

import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.internet.MPDealInternetLogin;

/** The default handling of a multi-role login's outcome, stored through the multi-role manager. */
public class MPDealMultiRoleLogin extends MPDealInternetLogin {

    public MPDealMultiRoleLogin(Context context) {
        super(context);
    }

    @Override
    protected MPLoginManager createLoginManager() {
        // The error handler is null here, so a login through this manager gets no error handler
        // from this class.
        return new MPMultiRoleLoginManager(getContext(), this, null);
    }
}
