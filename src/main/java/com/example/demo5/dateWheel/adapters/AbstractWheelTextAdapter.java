/*
 * Supplies styled TextViews to WheelView. getItem fetches the text from getItemText, reuses a
 * cached TextView when one is given, and restyles it with configureTextView on every call.
 * Subclasses provide the item count and the text, while text colour and size are stored here and
 * reach each view as it is handed out. Observers are kept in a list created on first registration.
 */
package com.example.demo5.dateWheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮文字适配器基类: every item is a single-line centred TextView showing getItemText(index).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** 默认文字颜色 */
    public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
    /** 默认文字大小 (sp) */
    public static final int DEFAULT_TEXT_SIZE = 24;

    /**
     * Read on each configureTextView call, so a change reaches views as they are next handed out.
     */
    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;

    protected Context context;

    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * 返回 index 对应的文字
     */
    protected abstract CharSequence getItemText(int index);

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * 设置文字样式: colour, size in sp, centred, one line.
     */
    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        // setTextSize without a unit takes sp, matching the size constants.
        view.setTextSize(textSize);
        view.setLines(1);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // Out-of-range indexes give null, and WheelView leaves such rows blank.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // Reuses the cached view only if it is a TextView; anything else is replaced by a new one.
        TextView textView = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
        CharSequence text = getItemText(index);
        // Null text is shown as an empty row.
        textView.setText(text == null ? "" : text);
        // Styled on every call, so a reused view picks up the current colour and size.
        configureTextView(textView);
        return textView;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        TextView textView = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
        textView.setText("");
        configureTextView(textView);
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The list is created on first registration.
        if (datasetObservers == null) {
            datasetObservers = new ArrayList<DataSetObserver>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }
}
