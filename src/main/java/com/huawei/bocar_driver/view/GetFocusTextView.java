/*
 * Text view that claims focus at all times by overriding isFocused(); its three constructors only
 * forward to TextView, so that override is its whole behaviour.
 */
package com.huawei.bocar_driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that always reports itself as focused.
 */
@Deprecated
public class GetFocusTextView extends TextView {

    public GetFocusTextView(Context context) {
        super(context);
    }

    public GetFocusTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GetFocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

}
