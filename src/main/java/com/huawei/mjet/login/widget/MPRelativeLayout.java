/*
 * Detects the soft keyboard from how far this layout's bottom edge moves between layout passes.
 * When the keyboard appears, it lifts a supplied content layout so the input area stays in view.
 * onLayout compares each new bottom with the largest bottom seen and reports INIT, SHOW or HIDE to
 * a listener. The constructor installs a listener that moves the content layout. setData must
 * supply that layout, the input area and the size to lay them out with. Calling
 * setOnKeyboardStateListener replaces the built-in listener and with it the movement.
 */
package com.huawei.mjet.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 继承RelativeLayout，弹出软键盘时，重新布局，使输入区域上移
 */
public class MPRelativeLayout extends RelativeLayout
{
    // 屏幕高度
    private int screenHeight = 0;

    private int screenWidth = 0;

    // 软件盘弹出的标记
    private boolean hasKeyboard;

    private boolean hasInit;
    
    /**
     * The three state codes are negative and distinct. INIT is sent on the first layout pass, and
     * the built-in listener does nothing with it.
     */
    public static final int KEYBOARD_STATE_INIT = -1;

    public static final int KEYBOARD_STATE_HIDE = -2;

    public static final int KEYBOARD_STATE_SHOW = -3;

    // 软键盘位置屏幕的变化距离大于300说明软键盘弹出了
    public static final int CHANG_DISTANCE = 300;

    private LinearLayout linearLayout;

    private LinearLayout inputArea;

    /**
     * The largest bottom seen across layout passes, which serves as the bottom with the keyboard
     * hidden.
     */
    private int screenBottom;

    private OnKeyboardChangeListener mListener;

    public interface OnKeyboardChangeListener
    {
        void setOnKeyboardState(int state);
    }

    public MPRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // 设置键盘监听
        setOnKeyboardStateListener(new OnKeyboardChangeListener()
        {

            @Override
            public void setOnKeyboardState(int state)
            {
                switch (state)
                {
                    // 软键盘显示
                    case KEYBOARD_STATE_SHOW:
                        // The content is raised so the input area sits 80 pixels below the window
                        // top. With inputArea at y=900, eventArg is 820 and the layout spans -820
                        // to height-820. inputArea is read without a null check, so setData must
                        // run before the keyboard first appears.
                        int[] inputAreaLocation = new int[2];
                        inputArea.getLocationInWindow(inputAreaLocation);
                        // InputArea的Y坐标减去上移保留的高度
                        int eventArg = inputAreaLocation[1] - 80;
                        if (linearLayout != null)
                        {
                            linearLayout.layout(0, -eventArg, screenWidth,
                                    screenHeight - eventArg);
                        }
                        break;
                    // 软键盘隐藏
                    case KEYBOARD_STATE_HIDE:
                        if (linearLayout != null)
                        {
                            // Puts the content layout back at the origin with the size given to
                            // setData.
                            linearLayout.layout(0, 0, screenWidth,
                                    screenHeight);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void setData(LinearLayout layoutAll, LinearLayout layoutInput,
            int width, int height)
    {
        this.linearLayout = layoutAll;
        this.inputArea = layoutInput;
        this.screenWidth = width;
        this.screenHeight = height;
    }

    public void setOnKeyboardStateListener(OnKeyboardChangeListener listener)
    {
        this.mListener = listener;
    }

    /**
     * 根据布局底部位置的变化判断软键盘的显示与隐藏
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom)
    {

        super.onLayout(changed, left, top, right, bottom);
        if (!hasInit)
        {
            hasInit = true;
            screenBottom = bottom;
            if (mListener != null)
            {
                mListener.setOnKeyboardState(KEYBOARD_STATE_INIT);
            }
        }
        else
        {
            // The baseline only grows: a taller bottom replaces it, and a shorter one never lowers
            // it.
            screenBottom = (screenBottom < bottom) ? bottom : screenBottom;
        }
        // With a baseline of 1800 and a new bottom of 1000, the gap of 800 exceeds 300, so SHOW is
        // reported. It is reported again on every pass while the gap stays above 300.
        if (hasInit && (screenBottom - bottom) > CHANG_DISTANCE)
        {
            hasKeyboard = true;
            if (mListener != null)
            {
                mListener.setOnKeyboardState(KEYBOARD_STATE_SHOW);
            }
        }
        // HIDE fires only after a SHOW, and only when the bottom returns exactly to the baseline.
        // A partial return, for example to 1700, reports neither state.
        if (hasInit && hasKeyboard && (screenBottom == bottom))
        {
            hasKeyboard = false;
            if (mListener != null)
            {
                mListener.setOnKeyboardState(KEYBOARD_STATE_HIDE);
            }
        }
    }
}
