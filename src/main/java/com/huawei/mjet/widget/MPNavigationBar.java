/*
 * Lays out three children in a RelativeLayout: square image buttons 48dp on a side pinned to the
 * left and right edges and vertically centered, and a single-line title in the middle. Getters
 * hand out the child views so the owning screen sets icons, texts and click handlers itself.
 */
package com.huawei.mjet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar of MPBaseActivity and MPFragment: a left button, a title in the middle and a
 * right button.
 */
public class MPNavigationBar extends RelativeLayout {

    private final MPImageButton leftButton;

    private final MPImageButton rightButton;

    private final TextView middleTextView;

    public MPNavigationBar(Context context) {
        this(context, null);
    }

    public MPNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 48dp to pixels for this screen's density, e.g. 144 px at density 3.0.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        leftButton = new MPImageButton(context);
        LayoutParams left = new LayoutParams(size, size);
        left.addRule(ALIGN_PARENT_LEFT);
        left.addRule(CENTER_VERTICAL);
        addView(leftButton, left);
        rightButton = new MPImageButton(context);
        LayoutParams right = new LayoutParams(size, size);
        right.addRule(ALIGN_PARENT_RIGHT);
        right.addRule(CENTER_VERTICAL);
        addView(rightButton, right);
        middleTextView = new TextView(context);
        middleTextView.setGravity(Gravity.CENTER);
        middleTextView.setSingleLine(true);
        // The value is in sp, so it scales with the user's font-size setting.
        middleTextView.setTextSize(18);
        LayoutParams middle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centered on the whole bar, not between the buttons, so it stays mid-screen
        // whatever the buttons hold.
        middle.addRule(CENTER_IN_PARENT);
        addView(middleTextView, middle);
    }

    public MPImageButton getLeftNaviButton() {
        return leftButton;
    }

    public MPImageButton getRightNaviButton() {
        return rightButton;
    }

    public TextView getMiddleTextView() {
        return middleTextView;
    }
}
