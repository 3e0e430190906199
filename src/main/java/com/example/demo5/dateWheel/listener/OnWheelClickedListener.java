package com.example.demo5.dateWheel.listener;

import com.example.demo5.dateWheel.WheelView;

/**
 * wheel clicked listener interface
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheelView - the wheel view that click item
     * @param itemIndex - the index of clicked item
     */
    void onItemClicked(WheelView wheelView, int itemIndex);
}
