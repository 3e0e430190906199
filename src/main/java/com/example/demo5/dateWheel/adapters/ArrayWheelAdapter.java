/*
 * Serves a wheel's item text and item count directly from a caller-supplied array, and leaves the
 * rest of item view handling to AbstractWheelTextAdapter.
 */
package com.example.demo5.dateWheel.adapters;

import android.content.Context;

/**
 * 滚轮adapter 从数组取值实现方法类
 */
@SuppressWarnings("WeakerAccess")
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    protected int currentItem;

    /**
     * 调用者资源
     */
    private T items[];

    /**
     * 构造函数，设置调用者的资源
     * @param context The current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, T items[]) {
        super(context);

        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside 0..length-1 returns null instead of throwing; for example, index 5 on a
        // 5-element array gives null.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
