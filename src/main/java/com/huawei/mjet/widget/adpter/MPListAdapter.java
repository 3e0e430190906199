/*
 * Serves list rows either by forwarding every query to a wrapped BaseAdapter or, when none is
 * wrapped, from a held list of items. A wrapped adapter takes precedence for count, item, id and
 * view. Without one, count and items come from the list and the row id is the position.
 * updateListData swaps the list and notifies attached views.
 */
package com.huawei.mjet.widget.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MPListAdapter<T> extends BaseAdapter {
    protected final String LOG_TAG = getClass().getSimpleName();

    private List<T> items = null;

    private Context context;

    private BaseAdapter adapter = null;


    /**
     * Leaves items null, so every query goes to the given adapter.
     */
    public MPListAdapter(Context context, BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    /**
     * A null list is replaced by an empty one, so getCount reports 0 rather than failing.
     */
    public MPListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;

        if (null == this.items) {
            this.items = new ArrayList<T>();
        }
    }

    @Override
    public int getCount() {
        // Checked first, so a list later set through setItems is ignored while an adapter is
        // wrapped.
        if (null != adapter) {
            return adapter.getCount();
        }

        if (null != items) {
            return items.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (adapter != null) {
            return adapter.getItem(position);
        }

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (adapter != null) {
            return adapter.getItemId(position);
        }

        // Without a wrapped adapter the id is the position itself, e.g. position 3 gives id 3.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null != adapter) {
            return adapter.getView(position, convertView, parent);
        }

        return null;
    }

    /**
     * A null list is ignored and the current one kept; otherwise notifyDataSetChanged makes
     * attached views redraw.
     */
    public void updateListData(List<T> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike updateListData, accepts null and sends no change notice, so callers must notify
     * themselves.
     */
    protected void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getListItems() {
        return this.items;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }
}
