package com.example.demo5.dateWheel.listener;

import com.example.demo5.dateWheel.WheelView;

/**
 * wheel 选择监听函数.
 */
public interface OnWheelChangedListener {
    /**
     * 滚动数值发生改变
     * @param wheelView current item which change the value
     * @param oldValue old value
     * @param newValue new value
     */
    void onChanged(WheelView wheelView, int oldValue, int newValue);
}
