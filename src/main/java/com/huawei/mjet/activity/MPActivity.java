/*
 * Base Activity that wraps each screen's content in a panel layout with a title bar, unless the
 * navigation bar visibility is set to a value other than 0 before setContentView. onCreate
 * installs the HTTP error handler from the overridable initHttpErrorHandler. It also registers the
 * activity with the application's stack when the application implements IApplication; onDestroy
 * unregisters it. A static cookie-timeout flag, shared by all instances, makes the next resumed
 * activity call loginSucceed. Barcode results arriving in onActivityResult go to the overridable
 * mpBarcodeSucceed hooks.
 */
package com.huawei.mjet.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.app.IApplication;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.dialog.IDialogContext;
import com.huawei.mjet.widget.dialog.MPDialogFactory;

import java.util.ArrayList;

public class MPActivity extends Activity implements IDialogContext {
    protected final String LOG_TAG = getClass().getSimpleName();
    /**
     * Static, so every MPActivity shares one factory, created lazily in getDialogFactory.
     */
    protected static MPDialogFactory dialogFactory;
    private IHttpErrorHandler httpErrorHandler = null;
    /**
     * 0 (View.VISIBLE) makes setContentView use the panel with its bar; any other value sets the
     * content directly.
     */
    private int navigationBarVisibility = 0;
    /**
     * Static, so a flag set through one activity is consumed by whichever MPActivity resumes next.
     */
    protected static boolean isCookieTimeOut = false;

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is Window.FEATURE_NO_TITLE; window features must be requested before any content is
        // set.
        requestWindowFeature(1);
        this.httpErrorHandler = initHttpErrorHandler();
        Application application = getApplication();
        if (application instanceof IApplication) {
            ((IApplication) application).addActivityToStack(this);
        }
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        // The flag is cleared before loginSucceed, so only the first activity to resume after it
        // is set runs the callback.
        if (isCookieTimeOut) {
            isCookieTimeOut = false;
            loginSucceed();
        }
    }

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String result;
        switch (requestCode) {
            // -1 is Activity.RESULT_OK; cancelled results reach neither hook. This request code
            // expects a string list under "result", the other code a single string.
            case 268437011:
                if (resultCode == -1) {
                    // A missing Intent gives an empty list here, whereas the single-string case
                    // below passes null.
                    ArrayList<String> result2 = data != null ? data.getStringArrayListExtra("result") : new ArrayList<>();
                    mpBarcodeSucceed(result2);
                    break;
                }
                break;
            case 268437008:
                if (resultCode == -1) {
                    if (data != null) {
                        result = data.getStringExtra("result");
                    } else {
                        result = null;
                    }
                    mpBarcodeSucceed(result);
                    break;
                }
                break;
        }
        // Runs for every request code, after any hook, so unrelated results still reach the
        // framework.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override // android.app.Activity
    public void setContentView(int layoutResID) {
        // Content is inflated with no parent and added to the panel's content area with
        // MATCH_PARENT (-1) in both directions. The bar is styled afterwards because its views
        // exist only once the panel layout is set.
        if (this.navigationBarVisibility == 0) {
            super.setContentView(CR.getLayoutId(this, "mjet_activity_panel"));
            ((LinearLayout) findViewById(CR.getIdId(this, "mjet_panel_content"))).addView(((LayoutInflater) getSystemService("layout_inflater")).inflate(layoutResID, (ViewGroup) null), new ViewGroup.LayoutParams(-1, -1));
            initNavigationResource();
            return;
        }
        super.setContentView(layoutResID);
    }

    /**
     * Passing true still defers to navigationBarVisibility, so the bar appears only if that field
     * is 0; false always skips the panel.
     */
    public void setContentView(int layoutResID, boolean isNavBarVisible) {
        if (isNavBarVisible) {
            setContentView(layoutResID);
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override // android.app.Activity
    public void setContentView(View view) {
        if (this.navigationBarVisibility == 0) {
            super.setContentView(CR.getLayoutId(this, "mjet_activity_panel"));
            ((LinearLayout) findViewById(CR.getIdId(this, "mjet_panel_content"))).addView(view, new ViewGroup.LayoutParams(-1, -1));
            initNavigationResource();
            return;
        }
        super.setContentView(view);
    }

    /**
     * Looks up views that exist only in the panel layout, so it must run after the panel is set as
     * content.
     */
    private void initNavigationResource() {
        if (this.navigationBarVisibility == 0) {
            findViewById(CR.getIdId(this, "mjet_bar_title")).setBackgroundResource(Commons.getThemeResourceId(this, "mjet_nav_bg"));
            getLeftBarButton().setImageResource(CR.getDrawableId(this, "mjet_back_icon"));
            getLeftBarButton().setBackgroundResource(Commons.getThemeResourceId(this, "mjet_left_button_selector"));
            getLeftBarButton().setTextSize(25.0f);
            getRightBarButton().setBackgroundResource(Commons.getThemeResourceId(this, "mjet_right_button_selector"));
            getRightBarButton().setTextSize(25.0f);
        }
    }

    @Deprecated
    public TextView getTextViewMiddle() {
        return getMiddleTextView();
    }

    public TextView getMiddleTextView() {
        return (TextView) findViewById(CR.getIdId(this, "mjet_bar_title_text"));
    }

    public MPImageButton getLeftBarButton() {
        return (MPImageButton) findViewById(CR.getIdId(this, "mjet_bar_button_left"));
    }

    public MPImageButton getRightBarButton() {
        return (MPImageButton) findViewById(CR.getIdId(this, "mjet_bar_button_right"));
    }

    /**
     * Returns false when the title view is absent, for example when the panel layout was not used.
     */
    public boolean setBarTitleText(String text) {
        TextView tv = (TextView) findViewById(CR.getIdId(this, "mjet_bar_title_text"));
        if (tv == null) {
            return false;
        }
        tv.setText(text);
        return true;
    }

    /**
     * Hiding uses 4 (View.INVISIBLE), so the button keeps its space in the bar. A missing button
     * is ignored.
     */
    public void showBarButtonLeft(boolean isShow) {
        MPImageButton left = getLeftBarButton();
        if (left != null) {
            if (isShow) {
                left.setVisibility(0);
            } else {
                left.setVisibility(4);
            }
        }
    }

    public void showBarButtonRight(boolean isShow) {
        MPImageButton right = getRightBarButton();
        if (right != null) {
            if (isShow) {
                right.setVisibility(0);
            } else {
                right.setVisibility(4);
            }
        }
    }

    /**
     * Writes the static flag for every instance; the next onResume of any MPActivity consumes it.
     */
    public void setCookieTimeOut(boolean isCookieTimeOut) {
        MPActivity.isCookieTimeOut = isCookieTimeOut;
    }

    public void loginSucceed() {
    }

    /**
     * Requires the panel layout: without it getLeftBarButton finds no view and the calls below
     * have no button to act on.
     */
    protected void showW3HomeButton() {
        showBarButtonLeft(true);
        MPImageButton left = getLeftBarButton();
        left.setImageResource(CR.getDrawableId(this, "mjet_home"));
        left.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                MPUtils.openW3m(MPActivity.this);
            }
        });
    }

    @Deprecated
    protected void setNavigationBarVisiable(boolean isVisiable) {
        if (isVisiable) {
            this.navigationBarVisibility = 0;
        } else {
            this.navigationBarVisibility = 4;
        }
    }

    @Deprecated
    protected boolean isNavigationBarVisiable() {
        return this.navigationBarVisibility == 0;
    }

    /**
     * Takes a raw View visibility value. Here only 0 selects the panel; subclasses may give other
     * values meaning.
     */
    protected void setNavigationBarVisiability(int visiability) {
        this.navigationBarVisibility = visiability;
    }

    protected int getNavigationBarVisiability() {
        return this.navigationBarVisibility;
    }

    /**
     * Called from onCreate, so overriding it is how a subclass supplies a different error handler.
     */
    protected IHttpErrorHandler initHttpErrorHandler() {
        return new MPHttpErrorHandler(this);
    }

    public IHttpErrorHandler getHttpErrorHandler() {
        return this.httpErrorHandler;
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        // Removes the activity from the stack before super.onDestroy, mirroring the registration
        // in onCreate.
        Application application = getApplication();
        if (application instanceof IApplication) {
            ((IApplication) application).removeActivityFromStack(this);
        }
        super.onDestroy();
    }

    @Override // com.huawei.mjet.widget.dialog.IDialogContext
    public MPDialogFactory getDialogFactory() {
        // Created on the first request and then reused by every MPActivity, because the field is
        // static.
        if (dialogFactory == null) {
            dialogFactory = new MPDialogFactory();
        }
        return dialogFactory;
    }

    protected void mpBarcodeSucceed(String result) {
    }

    protected void mpBarcodeSucceed(ArrayList<String> arrayList) {
    }
}
