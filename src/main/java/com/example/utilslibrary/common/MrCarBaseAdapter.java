package com.example.utilslibrary.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items: each row is inflated from getItemResource() once, its
 * views are found through a ViewHolder kept in the row's tag, and getItemView binds one item.
 */
public abstract class MrCarBaseAdapter<T> extends BaseAdapter {

    protected Context context;

    protected List<T> data;

    public MrCarBaseAdapter(Context context, List<T> data) {
        this.context = context;
        // The list is held as given, not copied; after changing it call notifyDataSetChanged to
        // show it.
        this.data = data;
    }

    /** Layout of one row. */
    public abstract int getItemResource();

    /** Binds the item at position to the row; returns the row. */
    public abstract View getItemView(int position, View convertView, ViewHolder holder);

    /** Shows the given items instead of the current ones. */
    public void replaceAll(List<T> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row layout params fitting the
            // list; the list adds the row itself.
            convertView = LayoutInflater.from(context).inflate(getItemResource(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled rows come back with the holder set above in their tag.
            holder = (ViewHolder) convertView.getTag();
        }
        return getItemView(position, convertView, holder);
    }

    /** Finds the views of one row once and keeps them. */
    public class ViewHolder {

        private final SparseArray<View> views = new SparseArray<View>();

        private final View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        public View getView(int id) {
            View view = views.get(id);
            // A missing view (null) is looked up again on every call.
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
