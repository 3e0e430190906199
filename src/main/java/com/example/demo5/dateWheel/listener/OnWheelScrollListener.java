package com.example.demo5.dateWheel.listener;

import com.example.demo5.dateWheel.WheelView;

/**
 * wheel scroll listener interface.
 * Need call back scrolling and scrolled event. Specially event after view layout
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheelView the wheel view.
     */
    void onScrollingStarted(WheelView wheelView);

    /**
     * Callback method to be invoked when scrolling finished.
     * @param wheelView the wheel view.
     */
    void onScrollingFinished(WheelView wheelView);
}
