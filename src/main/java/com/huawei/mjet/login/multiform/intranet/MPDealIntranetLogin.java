package com.huawei.mjet.login.multiform.intranet;

import android.content.Context;

import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.internet.MPDealInternetLogin;

/** The default handling of an intranet login's outcome, stored through the intranet manager. */
public class MPDealIntranetLogin extends MPDealInternetLogin {

    public MPDealIntranetLogin(Context context) {
        super(context);
    }

    /**
     * Only the manager differs; the same keys in mjet_preferences are written.
     */
    @Override
    protected MPLoginManager createLoginManager() {
        // getContext() is used because the context field is private to the base class.
        return new MPIntranetLoginManager(getContext(), this, null);
    }
}
