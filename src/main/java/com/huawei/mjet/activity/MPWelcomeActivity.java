package com.huawei.mjet.activity;

import android.os.Bundle;
import android.view.View;

/** The base of a welcome (splash) screen: an MPActivity whose content is set bare, without the title bar. */
public class MPWelcomeActivity extends MPActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hidden after super.onCreate has run MPActivity's own setup.
        setNavigationBarVisiability(View.GONE);
    }
}
