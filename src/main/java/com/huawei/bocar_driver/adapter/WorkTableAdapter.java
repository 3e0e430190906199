/*
 * Shows shift rows with the shift name, start time and end time from a list supplied through
 * setData. When the end time is not later than the start, the end time gets a resource string in
 * front, marking a shift that runs past midnight. Reused rows keep their views in a ViewHolder
 * stored as the row tag.
 */
package com.huawei.bocar_driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.entity.WorkTableRespVO;

import java.text.SimpleDateFormat;
import java.util.List;

public class WorkTableAdapter extends BaseAdapter {

    public Context mContext;
    private LayoutInflater infalter;
    private List<WorkTableRespVO> mData;
    private SimpleDateFormat timeSDF;

    public WorkTableAdapter(Context context) {
        this.mContext = context;

        infalter = LayoutInflater.from(context);
        timeSDF = new SimpleDateFormat("HH:mm");
    }

    /**
     * The list is kept by reference; the list view is not refreshed here, so changes show only
     * after the caller notifies the adapter.
     */
    public void setData(List<WorkTableRespVO> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null or empty list gives a count of zero, so getView and getItem are not reached
        // before data is set.
        return this.mData != null && this.mData.size() > 0 ? this.mData.size() : 0;
    }

    @Override
    public WorkTableRespVO getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final WorkTableRespVO obj = getItem(position);

        ViewHolder holder = null;
        if (view == null) {
            view = infalter.inflate(R.layout.worktable_lv_item, null);
            holder = new ViewHolder();
            holder.lv_style = (TextView) view.findViewById(R.id.lv_style);
            holder.lv_startime = (TextView) view.findViewById(R.id.lv_startime);
            holder.lv_endtime = (TextView) view.findViewById(R.id.lv_endtime);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Times compare as numbers once colons are removed: "22:00" becomes 2200 and "06:00"
        // becomes 600, so 600 <= 2200 takes the prefixed branch; equal times take it as well, and
        // text that is not digits after the colons are removed makes Integer.valueOf throw.
        int startTime =Integer.valueOf(obj.getStartTime().replace(":",""));
        int endTime =Integer.valueOf(obj.getEndTime().replace(":",""));
        if(endTime <= startTime) {
            holder.lv_endtime.setText(mContext.getString(R.string.worktable_time)+ obj.getEndTime());
        } else {
            holder.lv_endtime.setText(obj.getEndTime());
        }


        // Name and start time are set on each bind, so reused rows never show a previous shift's
        // values.
        holder.lv_style.setText(obj.getShiftName());
        holder.lv_startime.setText(obj.getStartTime());
        return view;
    }

    class ViewHolder {
        TextView lv_style;
        TextView lv_startime;
        TextView lv_endtime;
    }
}
