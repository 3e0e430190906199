/*
 * Shows loading as an animated image inside the layout, with the id loading, in place of a
 * progress dialog; when the layout has no such view, showing and closing progress do nothing.
 */
package com.huawei.bocar_driver.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.huawei.bocar_driver.R;

/**
 * 刷新属于非模态加载
 */
public class MyTitleLoadingFragment extends MyFragment{

    /** 加载动画 */
    private ImageView vLoading;
    private AnimationDrawable aniDraw;

    @Override
    protected void initViews() {
        super.initViews();
        vLoading = (ImageView) findViewById(R.id.loading);
        if (vLoading != null) {
            // The image's drawable must be an AnimationDrawable, or this cast fails.
            aniDraw = (AnimationDrawable) vLoading.getDrawable();
        }
    }
    
    @Override
    protected void showProgressDialog(int resid) {
        // The resource id is ignored; the animation carries no text.
        showProgressDialog("");
    }
    
    @Override
    protected void showProgressDialog(String message) {
        if (vLoading != null) {
            vLoading.setVisibility(View.VISIBLE);
            // AnimationDrawable.start has no effect while running, so stopping first restarts the
            // animation from its first frame.
            if (aniDraw.isRunning()) {
                aniDraw.stop();
            }
            aniDraw.start();
        }
    }
    
    @Override
    protected void closeProgressDialog() {
        if (vLoading != null) {
            vLoading.setVisibility(View.GONE);
            if (aniDraw.isRunning()) {
                aniDraw.stop();
            }
        }
    }
}
