package com.huawei.bocar_driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.huawei.bocar_driver.R;

/**
 * 标题栏: a back button (R.id.btn_back, hidden until the screen shows it) and the title text
 * (R.id.mTV); the screen sets the text and the back action.
 */
public class TitleView extends LinearLayout {

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.title_background);
        // attachToRoot true puts the layout's views straight into this horizontal, vertically
        // centred bar.
        LayoutInflater.from(context).inflate(R.layout.title_view_layout, this, true);
    }
}
