/*
 * Shows a list of OfficeAllCarCode vehicle numbers, narrows it by substring search, and colors the
 * matched text green. The constructor copies the initial list into copyList, and NameFilter
 * searches only that copy. publishResults makes the filtered result the displayed list, and
 * getView then renders it. The query is kept in the static searchContent, so every instance shares
 * it and it lasts until the next filter run. changeList replaces only the displayed list, not the
 * copy that searches read.
 */
package com.huawei.bocar_driver.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.entity.OfficeAllCarCode;

import java.util.ArrayList;
import java.util.List;

public class ListViewOilAdapter extends BaseAdapter {
    private List<OfficeAllCarCode> mArrayList;
    private List<OfficeAllCarCode> mFilteredArrayList;
    private List<OfficeAllCarCode> copyList;
    private LayoutInflater mLayoutInflater;
    private NameFilter mNameFilter;
    public static String searchContent;

    public ListViewOilAdapter(Context context, List<OfficeAllCarCode> mArrayList) {
        this.mArrayList = mArrayList;
        this.mLayoutInflater = LayoutInflater.from(context);
        mFilteredArrayList = new ArrayList<>();
        copyList = new ArrayList<>();
        // The list passed in must be non-null here, because ArrayList.addAll throws on a null
        // collection.
        copyList.addAll(mArrayList);
    }

    @Override
    public int getCount() {
        // Count is zero when no list is set, for example after changeList(null).
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList == null ? null : mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids move whenever filtering changes the list.
        return position;
    }

    public void changeList(List<OfficeAllCarCode> mArrayList) {
        this.mArrayList = mArrayList;
    }

    public android.widget.Filter getFilter() {
        if (mNameFilter == null) {
            mNameFilter = new NameFilter();
        }
        return mNameFilter;
    }

    class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Stored before the emptiness check so that getView can highlight against the latest
            // query.
            searchContent = constraint.toString();
            FilterResults results = new FilterResults();

            // We implement here the filter logic
            if (constraint == null || constraint.length() == 0) {
                mFilteredArrayList = new ArrayList<>();
            } else {
                // We perform filtering operation
                mFilteredArrayList = new ArrayList<>();
                for (OfficeAllCarCode f : copyList) {
                    // This is a case-sensitive substring match: the query "12" keeps "AB123" and
                    // drops "AB456".
                    if (f.getVehicleNo().contains(constraint)) {
                        mFilteredArrayList.add(f);
                    }
                }
            }

            results.values = mFilteredArrayList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // Now we have to inform the adapter about the new list filtered
            mArrayList = (List<OfficeAllCarCode>) results.values;
            // An empty result invalidates the data set instead of only reporting a change.
            if (mArrayList.size()>0){
                notifyDataSetChanged();
            }else {
                notifyDataSetInvalidated();
            }

        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.car_numb_item, null);
            holder = new ViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.numb_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (mArrayList != null) {
            OfficeAllCarCode carNumb = mArrayList.get(position);
            holder.textView.setText(carNumb.getVehicleNo());
            if (searchContent!=null){
                // When the number does not contain the query, the plain text set above stays.
                if (carNumb.getVehicleNo().indexOf(searchContent)==-1){
                    return view;
                }
                // Only the first occurrence is colored: for "AB123" and the query "12", indexOf
                // gives 2, so the span runs from 2 to 4 (end exclusive) and covers "12".
                SpannableStringBuilder style=new SpannableStringBuilder(carNumb.getVehicleNo());
//设置字体颜色；
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#00cc00")),carNumb.getVehicleNo().indexOf(searchContent),carNumb.getVehicleNo().indexOf(searchContent)+searchContent.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.textView.setText(style);
            }
        }

        return view;
    }

    private class ViewHolder {
        TextView textView;
    }
}
