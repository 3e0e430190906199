/*
 * Fragment base that, when navigationBarVisiable is true at onCreateView time, wraps the
 * subclass's view from onCreateContentView in the "mjet_base_activity" layout with a styled
 * MPNavigationBar. Otherwise it returns the content view alone, and navigationBar stays null. The
 * bar accessors return null, and setBarTitleText returns false, when there is no bar.
 * setNavigationBarVisiable therefore has an effect only if called before the view is created.
 */
package com.huawei.mjet.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.MPNavigationBar;

public abstract class MPFragment extends Fragment {
    protected MPNavigationBar navigationBar;
    /**
     * Holds the content view only on the bar path; it stays null when the bar is off.
     */
    private View mainView = null;
    protected boolean navigationBarVisiable = true;

    protected abstract View onCreateContentView(LayoutInflater layoutInflater);

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!this.navigationBarVisiable) {
            return onCreateContentView(inflater);
        }
        // Resource ids are resolved through getActivity, so the fragment must be attached when the
        // view is created.
        View view = inflater.inflate(CR.getLayoutId(getActivity(), "mjet_base_activity"), (ViewGroup) null);
        this.navigationBar = (MPNavigationBar) view.findViewById(CR.getIdId(getActivity(), "mjet_navigationbar"));
        // The bar is assigned and styled before onCreateContentView runs, so the subclass can
        // already reach it through the bar accessors while building its content.
        initNavigationResource(this.navigationBar);
        this.mainView = onCreateContentView(inflater);
        ((LinearLayout) view.findViewById(CR.getIdId(getActivity(), "mjet_panel"))).addView(this.mainView, new ViewGroup.LayoutParams(-1, -1));
        return view;
    }

    protected void initNavigationResource(MPNavigationBar bar) {
        bar.setBackgroundResource(CR.getDrawableId(getActivity(), "mjet_header_background"));
        bar.getLeftNaviButton().setBackgroundResource(CR.getDrawableId(getActivity(), "mjet_nav_back_button_selector"));
        // Makes the right button visible; the left button keeps the visibility set by the layout.
        showRightBarButton(true);
        bar.getLeftNaviButton().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // The back button finishes the whole host activity, not only this fragment.
                MPFragment.this.getActivity().finish();
            }
        });
        bar.getRightNaviButton().setBackgroundResource(CR.getDrawableId(getActivity(), "mjet_nav_refresh_button_selector"));
    }

    public void setNavigationBarVisiable(boolean isVisiable) {
        this.navigationBarVisiable = isVisiable;
    }

    protected boolean isNavigationBarVisiable() {
        return this.navigationBarVisiable;
    }

    public TextView getMiddleTextView() {
        if (this.navigationBar != null) {
            return this.navigationBar.getMiddleTextView();
        }
        return null;
    }

    public MPImageButton getLeftBarButton() {
        if (this.navigationBar != null) {
            return this.navigationBar.getLeftNaviButton();
        }
        return null;
    }

    public MPImageButton getRightBarButton() {
        if (this.navigationBar != null) {
            return this.navigationBar.getRightNaviButton();
        }
        return null;
    }

    public boolean setBarTitleText(String text) {
        TextView tv = getMiddleTextView();
        if (tv == null) {
            return false;
        }
        tv.setText(text);
        return true;
    }

    public void showLeftBarButton(boolean isShow) {
        MPImageButton left = getLeftBarButton();
        if (left != null) {
            if (isShow) {
                left.setVisibility(0);
            } else {
                // Hiding uses 4 (View.INVISIBLE), so the button keeps its space in the bar.
                left.setVisibility(4);
            }
        }
    }

    public void showRightBarButton(boolean isShow) {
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
     * Empty hook that subclasses override to receive new data; this class never calls it.
     */
    public void refreshFragment(Object data) {
    }
}
