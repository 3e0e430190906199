package com.example.demo5.dateWheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮 适配器 接口类
 */
public interface WheelViewAdapter {
    /**
     * 返回 view 对象
     * @param index view item index
     * @param cachedView a view that can be reused
     * @param parent the parent view that this view will eventually be attached to
     * @return the wheel item view
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Returns placeholder object
     * @param cachedView a view that can be reused
     * @param parent the parent view that this view will eventually be attached to
     * @return the wheel placeholder view.
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * 返回显示项的数量
     * @return the items count
     */
    int getItemsCount();

    /**
     * 注册视图 用于跟踪更改的数据集。如果执行 NotifyDataSetChanged，则显示视图将具有要显示的新项目的新数量。
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     *  注销视图 用于跟踪更改的数据集
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
