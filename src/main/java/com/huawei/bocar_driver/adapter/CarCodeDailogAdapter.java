/*
 * Fills a dialog list of car codes. getItemResource names the row layout, and getItemView writes
 * the vehicle number of the item at the given position into car_code_tv, reached through the
 * holder that MrCarBaseAdapter passes in.
 */
package com.huawei.bocar_driver.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.utilslibrary.common.MrCarBaseAdapter;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.entity.OfficeAllCarCode;

import java.util.List;

public class CarCodeDailogAdapter extends MrCarBaseAdapter<OfficeAllCarCode> {

    public CarCodeDailogAdapter(Context mContext, List<OfficeAllCarCode> list) {
        super(mContext, list);
    }

    @Override
    public int getItemResource() {
        return R.layout.dialog_car_list_item;
    }

    @Override
    public View getItemView(int position, View convertView,
            MrCarBaseAdapter<OfficeAllCarCode>.ViewHolder holder) {
        TextView carCodeTv = (TextView) holder.getView(R.id.car_code_tv);
        // Shows getVehicleNo of the item at position and returns convertView unchanged.
        carCodeTv.setText(data.get(position).getVehicleNo());
        return convertView;
    }

}
