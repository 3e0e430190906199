/*
 * Applies four shared colour values to views as solid backgrounds, rounded GradientDrawable
 * backgrounds or text colours, chosen by style codes. The colour fields are public and not
 * assigned in this class, so callers must fill them before any setter has an effect. Each setter
 * ignores a null view, and a colour still at 0 counts as unset, so that style is skipped and the
 * view keeps its look. Each code applies the field with the opposite tone: TITLE_DARK_COLOR uses
 * titleLightColor, TITLE_LIGHT_COLOR uses titleDarkColor, DARK_COLOR uses lightColor and
 * LIGHT_COLOR uses darkColor. setButtonStyleColor uses the rounded setter to give a button a
 * resting colour and a pressed colour.
 */
package com.huawei.bocar_driver.util;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PluginThemeManager {

    /**
     * Codes 1 to 4 pick a colour field. Codes 5 and 6 mean something only to setButtonStyleColor;
     * any of the other setters given 5, 6 or another value does nothing.
     */
    public static final int TITLE_DARK_COLOR = 0x1;
    public static final int TITLE_LIGHT_COLOR = 0x2;
    public static final int DARK_COLOR = 0x3;
    public static final int LIGHT_COLOR = 0x4;
    public static final int DARK_STYLE = 0x5;
    public static final int LIGHT_STYLE = 0x6;

    /**
     * These are ARGB ints. Because 0 is the unset marker, fully transparent black (0x00000000) can
     * never be applied through them.
     */
    public static int titleDarkColor;
    public static int titleLightColor;
    public static int darkColor;
    public static int lightColor;

    /**
     * Example: setViewStyle(DARK_COLOR, v) with lightColor 0xFF336699 paints v with 0xFF336699,
     * while with lightColor 0 it returns and leaves v unchanged.
     */
    public static void setViewStyle(int style, View view) {
        if (view == null) {
            return;
        }
        switch (style) {
            case TITLE_DARK_COLOR:
                if (titleLightColor == 0) {
                    return;
                }
                view.setBackgroundColor(titleLightColor);
                break;
            case TITLE_LIGHT_COLOR:
                if (titleDarkColor == 0) {
                    return;
                }
                view.setBackgroundColor(titleDarkColor);
                break;
            case DARK_COLOR:
                if (lightColor == 0) {
                    return;
                }
                view.setBackgroundColor(lightColor);
                break;
            case LIGHT_COLOR:
                if (darkColor == 0) {
                    return;
                }
                view.setBackgroundColor(darkColor);
                break;
        }
    }

    /**
     * Uses the same code-to-colour mapping, but wraps the colour in a new GradientDrawable with
     * the given corner radius in pixels, which replaces the view's current background.
     */
    public static void setViewStyle(int style, View view,int radius) {
        if (view == null) {
            return;
        }
        switch (style) {
            case TITLE_DARK_COLOR:
                if (titleLightColor == 0) {
                    return;
                }
                view.setBackground(getGradientDrawable(radius,titleLightColor));
                break;
            case TITLE_LIGHT_COLOR:
                if (titleDarkColor == 0) {
                    return;
                }
                view.setBackground(getGradientDrawable(radius,titleDarkColor));
                break;
            case DARK_COLOR:
                if (lightColor == 0) {
                    return;
                }
                view.setBackground(getGradientDrawable(radius,lightColor));
                break;
            case LIGHT_COLOR:
                if (darkColor == 0) {
                    return;
                }
                view.setBackground(getGradientDrawable(radius,darkColor));
                break;
        }
    }

    /**
     * Uses the same mapping, applied as the text colour.
     */
    public static void setTextStyle(int style, TextView view) {
        if (view == null) {
            return;
        }
        switch (style) {
            case TITLE_DARK_COLOR:
                if (titleLightColor == 0) {
                    return;
                }
                view.setTextColor(titleLightColor);
                break;
            case TITLE_LIGHT_COLOR:
                if (titleDarkColor == 0) {
                    return;
                }
                view.setTextColor(titleDarkColor);
                break;
            case DARK_COLOR:
                if (lightColor == 0) {
                    return;
                }
                view.setTextColor(lightColor);
                break;
            case LIGHT_COLOR:
                if (darkColor == 0) {
                    return;
                }
                view.setTextColor(darkColor);
                break;
        }
    }

    /**
     * For a Button argument Java picks this more specific overload, and its effect is the same as
     * the TextView version.
     */
    public static void setTextStyle(int style, Button view) {
        if (view == null) {
            return;
        }
        switch (style) {
            case TITLE_DARK_COLOR:
                if (titleLightColor == 0) {
                    return;
                }
                view.setTextColor(titleLightColor);
                break;
            case TITLE_LIGHT_COLOR:
                if (titleDarkColor == 0) {
                    return;
                }
                view.setTextColor(titleDarkColor);
                break;
            case DARK_COLOR:
                if (lightColor == 0) {
                    return;
                }
                view.setTextColor(lightColor);
                break;
            case LIGHT_COLOR:
                if (darkColor == 0) {
                    return;
                }
                view.setTextColor(darkColor);
                break;
        }
    }

    /**
     * Has the same effect as the two-argument setViewStyle, for Buttons only.
     */
    public static void setButtonStyle(int style, Button view) {
        if (view == null) {
            return;
        }
        switch (style) {
            case TITLE_DARK_COLOR:
                if (titleLightColor == 0) {
                    return;
                }
                view.setBackgroundColor(titleLightColor);
                break;
            case TITLE_LIGHT_COLOR:
                if (titleDarkColor == 0) {
                    return;
                }
                view.setBackgroundColor(titleDarkColor);
                break;
            case DARK_COLOR:
                if (lightColor == 0) {
                    return;
                }
                view.setBackgroundColor(lightColor);
                break;
            case LIGHT_COLOR:
                if (darkColor == 0) {
                    return;
                }
                view.setBackgroundColor(darkColor);
                break;
        }
    }

    /**
     * Has the same effect as the radius form of setViewStyle, for Buttons only.
     */
    public static void setButtonImage(int style, Button view,int radius) {
        if (view == null) {
            return;
        }
        switch (style) {
            case TITLE_DARK_COLOR:
                if (titleLightColor == 0) {
                    return;
                }
                view.setBackground(getGradientDrawable(radius,titleLightColor));
                break;
            case TITLE_LIGHT_COLOR:
                if (titleDarkColor == 0) {
                    return;
                }
                view.setBackground(getGradientDrawable(radius,titleDarkColor));
                break;
            case DARK_COLOR:
                if (lightColor == 0) {
                    return;
                }
                view.setBackground(getGradientDrawable(radius,lightColor));
                break;
            case LIGHT_COLOR:
                if (darkColor == 0) {
                    return;
                }
                view.setBackground(getGradientDrawable(radius,darkColor));
                break;
        }
    }

    //按钮设置颜色
    public static void setButtonStyleColor(final int style_Action, final Button button, final int radius) {

        if (button == null) {
            return;
        }
        // Resting colour: DARK_STYLE shows titleDarkColor and LIGHT_STYLE shows darkColor. Any
        // other value leaves the button unpainted, and the listener below then changes nothing.
        if (DARK_STYLE == style_Action) {
            setViewStyle(TITLE_LIGHT_COLOR, button,radius);
        } else if (LIGHT_STYLE == style_Action) {
            setViewStyle(LIGHT_COLOR, button,radius);
        }

        // Swaps to the pressed colour on ACTION_DOWN and back to the resting colour on ACTION_UP.
        // Setting it replaces any touch listener the button already had.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Pressed colour: DARK_STYLE shows titleLightColor and LIGHT_STYLE shows
                        // lightColor.
                        if (DARK_STYLE == style_Action) {
                            setViewStyle(TITLE_DARK_COLOR, button,radius);
                        } else if (LIGHT_STYLE == style_Action) {
                            setViewStyle(DARK_COLOR, button,radius);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (DARK_STYLE == style_Action) {
                            setViewStyle(TITLE_LIGHT_COLOR, button,radius);
                        } else if (LIGHT_STYLE == style_Action) {
                            setViewStyle(LIGHT_COLOR, button,radius);
                        }
                        break;
                    }
                }
                // Because the event is not consumed, the button's own press and click handling
                // still runs after the colour swap.
                return false;//返回false，不消费触摸事件
            }
        });
    }


    /**
     * Builds a new drawable on every call, so no two views share one drawable's state; a radius of
     * 0 gives square corners.
     */
    public static GradientDrawable getGradientDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }


}
