/*
 * Renders rows that pair a chosen time with a chosen task, plus a delete control, for an overtime
 * entry list. All three controls in a row share one listener set from outside and carry the row
 * position as their tag, so that listener can tell which row and which control was tapped. Rows
 * take the listener on each getView, so a listener set later reaches a row only when it is next
 * bound. Rows with no time chosen show gray placeholder text instead.
 */
package com.huawei.bocar_driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.entity.TimeTask;

public class TimeandTaskSelectAdapter extends MyListAdapter<TimeTask> {

    public Context context;
    private View.OnClickListener itemClickListener;

    public TimeandTaskSelectAdapter(Context context) {
        super(context);
        this.context = context;
    }


    // 为这个类声明个set方法，用来接收传递进来的值
    public void setClickListener(View.OnClickListener mylistener) {
        this.itemClickListener = mylistener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);// 获得布局管理器
            convertView = inflater.inflate(R.layout.declarereport_overtime_item, null);
            vh = new ViewHolder();

            vh.tvtime = (TextView) convertView.findViewById(R.id.declarereport_time_tv);
            vh.tvtask = (TextView) convertView.findViewById(R.id.declare_choose_task);

            vh.ivDelete = (TextView) convertView.findViewById(R.id.delete_item);
            vh.tvtime.setOnClickListener(itemClickListener);
            vh.tvtask.setOnClickListener(itemClickListener);
            vh.ivDelete.setOnClickListener(itemClickListener);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            // Reattached on reuse so a reused row uses the current listener, not the one it got at
            // inflation.
            vh.tvtime.setOnClickListener(itemClickListener);
            vh.tvtask.setOnClickListener(itemClickListener);
            vh.ivDelete.setOnClickListener(itemClickListener);
        }

        // The first row cannot be deleted; INVISIBLE rather than GONE keeps its space so rows stay
        // aligned.
        if (position == 0) {
            vh.ivDelete.setVisibility(View.INVISIBLE);

        } else {
            vh.ivDelete.setVisibility(View.VISIBLE);

        }

        // The position tag is set on each bind, so a reused row reports its current position, not
        // the one it had before.
        vh.tvtime.setTag(position);
        vh.tvtask.setTag(position);
        vh.ivDelete.setTag(position);

        // A null time marks an unfilled row: both fields show gray prompt strings; once a time is
        // chosen, both show the selected time and task in black.
        if (data.get(position).getTimeSelected() == null) {
            vh.tvtime.setTextColor(context.getResources().getColor(R.color.gray3));
            vh.tvtime.setText(context.getString(R.string.str_declare_overtime));
            vh.tvtask.setTextColor(context.getResources().getColor(R.color.gray3));
            vh.tvtask.setText(context.getString(R.string.declare_choose_task));
        } else {
            vh.tvtime.setTextColor(context.getResources().getColor(R.color.black));
            vh.tvtime.setText(data.get(position).getTimeSelected());
            vh.tvtask.setTextColor(context.getResources().getColor(R.color.black));
            vh.tvtask.setText(data.get(position).getTaskSelected());
        }
        return convertView;
    }

    public final class ViewHolder {
        private TextView tvtime;
        private TextView tvtask;
        private TextView ivDelete;
    }
}
