package com.example.utilslibrary.dialog;

import android.widget.Button;

/**
 * 返回itemView的点位置
 */
public interface DialogOnItemClickListener {
    /**
     * 根据btn 和 位置 返回哪一个按钮点击
     * @param btn 当前点击的按钮
     * @param position 这个是列表的时候，点击第几个
     */
    void onItemClick(Button btn, int position);
}
