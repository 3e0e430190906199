/*
 * A FrameLayout that stacks a centered TextView over a full-size ImageView, so the image fills the
 * button and any text sits centered on top of it. The frame itself is clickable and takes the
 * taps, while the setters forward image and text settings to the two child views.
 */
package com.huawei.mjet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A bar button that shows an image, a text over it, or both; clickable as a whole.
 */
public class MPImageButton extends FrameLayout {

    private final ImageView imageView;

    private final TextView textView;

    public MPImageButton(Context context) {
        this(context, null);
    }

    public MPImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The image view is added first so it is drawn below the text. CENTER_INSIDE shrinks a
        // larger image to fit and keeps a smaller one at its own size.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * The size is taken in scaled pixels (sp), TextView's default unit.
     */
    public void setTextSize(float size) {
        textView.setTextSize(size);
    }
}
