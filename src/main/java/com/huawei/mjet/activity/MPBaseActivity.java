/*
 * Variant of MPActivity whose title bar is an MPNavigationBar inside the "mjet_base_activity"
 * layout, with content placed in its "mjet_panel" container. setContentView chooses a path from
 * the inherited visibility value. 0 builds and shows the bar, 8 builds it and then hides it, and
 * any other value sets the content alone. The bar accessors and show/hide methods work through the
 * navigationBar field. That field stays null until one of the first two paths runs, so before then
 * they return null or false, or do nothing.
 */
package com.huawei.mjet.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.MPNavigationBar;

public class MPBaseActivity extends MPActivity {
    /**
     * Assigned in setContentView whenever the base layout is used; null until then.
     */
    private MPNavigationBar navigationBar;

    @Override // com.huawei.mjet.activity.MPActivity, android.app.Activity
    public void setContentView(int layoutResID) {
        // The content is inflated before branching so every path can use it. With no parent, its
        // root layout_ attributes are ignored and replaced by the MATCH_PARENT params below.
        LayoutInflater inflater = LayoutInflater.from(this);
        View panelView = inflater.inflate(layoutResID, (ViewGroup) null);
        if (getNavigationBarVisiability() == 0) {
            // Calls the two-argument Activity overload, which MPActivity does not override, so
            // MPActivity's own panel wrapping is skipped.
            super.setContentView(inflater.inflate(CR.getLayoutId(this, "mjet_base_activity"), (ViewGroup) null), new LinearLayout.LayoutParams(-1, -1));
            ((LinearLayout) findViewById(CR.getIdId(this, "mjet_panel"))).addView(panelView, new ViewGroup.LayoutParams(-1, -1));
            this.navigationBar = (MPNavigationBar) findViewById(CR.getIdId(this, "mjet_navigationbar"));
            initNavigationResource(this.navigationBar);
        } else if (getNavigationBarVisiability() == 8) {
            super.setContentView(inflater.inflate(CR.getLayoutId(this, "mjet_base_activity"), (ViewGroup) null), new LinearLayout.LayoutParams(-1, -1));
            ((LinearLayout) findViewById(CR.getIdId(this, "mjet_panel"))).addView(panelView, new ViewGroup.LayoutParams(-1, -1));
            this.navigationBar = (MPNavigationBar) findViewById(CR.getIdId(this, "mjet_navigationbar"));
            initNavigationResource(this.navigationBar);
            // 8 is View.GONE: the bar is built and styled so it can be shown later through
            // setNavigationBarVisiability, but it takes no space meanwhile.
            this.navigationBar.setVisibility(8);
        } else {
            // For a value such as 4, the content is set without the bar, and navigationBar keeps
            // whatever it held before.
            super.setContentView(panelView, new LinearLayout.LayoutParams(-1, -1));
        }
    }

    @Override // com.huawei.mjet.activity.MPActivity, android.app.Activity
    public void setContentView(View view) {
        if (getNavigationBarVisiability() == 0) {
            super.setContentView(LayoutInflater.from(this).inflate(CR.getLayoutId(this, "mjet_base_activity"), (ViewGroup) null), new LinearLayout.LayoutParams(-1, -1));
            ((LinearLayout) findViewById(CR.getIdId(this, "mjet_panel"))).addView(view, new ViewGroup.LayoutParams(-1, -1));
            this.navigationBar = (MPNavigationBar) findViewById(CR.getIdId(this, "mjet_navigationbar"));
            initNavigationResource(this.navigationBar);
        } else if (getNavigationBarVisiability() == 8) {
            super.setContentView(LayoutInflater.from(this).inflate(CR.getLayoutId(this, "mjet_base_activity"), (ViewGroup) null), new LinearLayout.LayoutParams(-1, -1));
            ((LinearLayout) findViewById(CR.getIdId(this, "mjet_panel"))).addView(view, new ViewGroup.LayoutParams(-1, -1));
            this.navigationBar = (MPNavigationBar) findViewById(CR.getIdId(this, "mjet_navigationbar"));
            initNavigationResource(this.navigationBar);
            this.navigationBar.setVisibility(8);
        } else {
            super.setContentView(view);
        }
    }

    /**
     * Gives the back button a listener that finishes this activity; the right button only gets a
     * background. showBarButtonLeft works here because navigationBar is assigned before this
     * method is called.
     */
    protected void initNavigationResource(MPNavigationBar bar) {
        bar.setBackgroundResource(CR.getDrawableId(this, "mjet_header_background"));
        bar.getLeftNaviButton().setBackgroundResource(CR.getDrawableId(this, "mjet_nav_back_button_selector"));
        showBarButtonLeft(true);
        bar.getLeftNaviButton().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                MPBaseActivity.this.finish();
            }
        });
        bar.getRightNaviButton().setBackgroundResource(CR.getDrawableId(this, "mjet_nav_refresh_button_selector"));
    }

    @Override // com.huawei.mjet.activity.MPActivity
    public MPImageButton getLeftBarButton() {
        if (this.navigationBar != null) {
            return this.navigationBar.getLeftNaviButton();
        }
        return null;
    }

    @Override // com.huawei.mjet.activity.MPActivity
    public MPImageButton getRightBarButton() {
        if (this.navigationBar != null) {
            return this.navigationBar.getRightNaviButton();
        }
        return null;
    }

    public MPNavigationBar getNavigationBar() {
        return this.navigationBar;
    }

    @Override // com.huawei.mjet.activity.MPActivity
    public TextView getMiddleTextView() {
        if (this.navigationBar != null) {
            return this.navigationBar.getMiddleTextView();
        }
        return null;
    }

    @Override // com.huawei.mjet.activity.MPActivity
    public boolean setBarTitleText(String text) {
        TextView tv = getMiddleTextView();
        if (tv == null) {
            return false;
        }
        tv.setText(text);
        return true;
    }

    @Override // com.huawei.mjet.activity.MPActivity
    public void showBarButtonLeft(boolean isShow) {
        MPImageButton left = getLeftBarButton();
        if (left != null) {
            if (isShow) {
                left.setVisibility(0);
            } else {
                // Hiding uses 8 (View.GONE), not MPActivity's INVISIBLE, so the hidden button's
                // space collapses.
                left.setVisibility(8);
            }
        }
    }

    @Override // com.huawei.mjet.activity.MPActivity
    public void showBarButtonRight(boolean isShow) {
        MPImageButton right = getRightBarButton();
        if (right != null) {
            if (isShow) {
                right.setVisibility(0);
            } else {
                right.setVisibility(8);
            }
        }
    }

    @Override // com.huawei.mjet.activity.MPActivity
    protected void setNavigationBarVisiability(int visiability) {
        super.setNavigationBarVisiability(visiability);
        if (this.navigationBar != null) {
            this.navigationBar.setVisibility(visiability);
        }
    }
}
