/*
 * Puts the code of each DriverSelectCarVO into the car_code_tv view of a dialog_car_list_item row,
 * using the data list and the holder supplied by MrCarBaseAdapter.
 */
package com.huawei.bocar_driver.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.utilslibrary.common.MrCarBaseAdapter;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.entity.DriverSelectCarVO;

import java.util.List;

public class MatelListAdapter extends MrCarBaseAdapter<DriverSelectCarVO> {
    public MatelListAdapter(Context context, List<DriverSelectCarVO> data) {
        super(context, data);
    }
    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView textView  = (TextView) holder.getView(R.id.car_code_tv);
        // Reads the item by position, so the position must be within the bounds of data.
        textView.setText(data.get(position).getCode());
        return convertView ;
    }
    @Override
    public int getItemResource() {
        return R.layout.dialog_car_list_item;
    }
}
