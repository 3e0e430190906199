/*
 * Builds each row of a passenger list for one allotted order, showing trip times and dates, flight
 * number, avatar, name, route and estimated mileage, and adds call and SMS buttons for the
 * passenger's phone. Inflated rows keep their child views in a ViewHolder stored as the row tag,
 * so a reused row is only rebound. The single OrderAllot given at construction is shared by every
 * row: its hire flag decides whether mileage is shown, and its car and driver fields, run through
 * getCarType, fill the SMS text.
 */
package com.huawei.bocar_driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.entity.OrderApply;
import com.huawei.bocar_driver.util.ImageDownloader;
import com.huawei.bocar_driver.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PassengerListAdapter extends MyListAdapter<OrderApply> {
    public Context c;

    /**
     * Order-level data shared by all rows; read in getView for the hire flag and in the SMS
     * listener for car and driver details.
     */
    private OrderAllot orderAllot;

    public PassengerListAdapter(Context content, OrderAllot orderAllot) {
        super(content);
        c = content;
        this.orderAllot = orderAllot;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final OrderApply orderApply = getItem(position);
        ViewHolder viewHolder;
        View rowView = null;
        // A null view means no row can be reused, so a new row is inflated and its child views are
        // looked up once into a holder; otherwise the holder is read back from the tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);// 获得布局管理器
            rowView = inflater.inflate(R.layout.order_detail_item, null);
            viewHolder = new ViewHolder();

            viewHolder.applyBeginTime = (TextView) rowView.findViewById(R.id.detail_apply_begin_time);
            viewHolder.applyBeginDate = (TextView) rowView.findViewById(R.id.detail_apply_begin_date);
            viewHolder.applyEndTime = (TextView) rowView.findViewById(R.id.detail_apply_end_time);
            viewHolder.applyEndDate = (TextView) rowView.findViewById(R.id.detail_apply_end_date);
            viewHolder.airId_tv = (TextView) rowView.findViewById(R.id.detail_item_airid);
            viewHolder.photoView = (ImageView) rowView.findViewById(R.id.detail_item_avatar);
            viewHolder.passengerNameView = (TextView) rowView.findViewById(R.id.detail_item_passenger);
            viewHolder.fromView = (TextView) rowView.findViewById(R.id.detail_item_begin);
            viewHolder.toView = (TextView) rowView.findViewById(R.id.detail_item_end);
            viewHolder.call_iview = (ImageButton) rowView.findViewById(R.id.allot_item_call_iview);
            viewHolder.message_iview = (ImageButton) rowView.findViewById(R.id.allot_item_message_iview);
            viewHolder.estimateMileage = (TextView) rowView.findViewById(R.id.tv_oneway_estimate_mileage);
            viewHolder.estimateMileagell = (LinearLayout) rowView.findViewById(R.id.ll_estimate_mileage);
            rowView.setTag(viewHolder);
        } else {
            rowView = view;
            viewHolder = (ViewHolder) rowView.getTag();
        }
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM.dd");

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(orderApply.getStartDate());
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(orderApply.getEndDate());

        // Only the day of the month is compared, so a start and end on the same numbered day take
        // the same-day branch.
        if (startCalendar.get(Calendar.DAY_OF_MONTH) != endCalendar.get(Calendar.DAY_OF_MONTH)) {
            viewHolder.applyBeginTime.setText(simpleTimeFormat.format(orderApply.getStartDate()));
            // Set back to VISIBLE explicitly because a reused row may still have the begin date
            // GONE from a same-day order.
            viewHolder.applyBeginDate.setVisibility(View.VISIBLE);
            viewHolder.applyBeginDate.setText(simpleDateFormat.format(orderApply.getStartDate()));
            viewHolder.applyEndTime.setText(simpleTimeFormat.format(orderApply.getEndDate()));
            viewHolder.applyEndDate.setText(simpleDateFormat.format(orderApply.getEndDate()));

        } else {
            viewHolder.applyBeginTime.setText(simpleTimeFormat.format(orderApply.getStartDate()));
            // On a same-day trip only the begin date is hidden; the end date is still written in
            // both branches.
            viewHolder.applyBeginDate.setVisibility(View.GONE);
            viewHolder.applyEndTime.setText(simpleTimeFormat.format(orderApply.getEndDate()));
            viewHolder.applyEndDate.setText(simpleDateFormat.format(orderApply.getEndDate()));
        }

        // Rows without a flight number hide the field so a reused row shows no leftover number.
        if (TextUtils.isEmpty(orderApply.getAirNo()) || orderApply.getAirNo() == null) {
            viewHolder.airId_tv.setVisibility(View.GONE);
        } else {
            viewHolder.airId_tv.setVisibility(View.VISIBLE);
            viewHolder.airId_tv.setText(orderApply.getAirNo());
        }

        // The avatar URL comes from the application object, built from the passenger's work
        // number, which is also passed to the downloader with the target ImageView.
        ImageDownloader.getInstance().download(MyApplication.getInstance().getPhotoUrl(orderApply.getWorkNo()),
                orderApply.getWorkNo(), viewHolder.photoView);
        viewHolder.passengerNameView.setText(orderApply.getCustName());

        // isHire 为 "1" 时不显示预估里程
        if (!"1".equals(orderAllot.getIsHire())) {
            // The estimate is read as metres and shown in kilometres: "12345" becomes 12345 / 1000
            // = 12.345, passed to Util.doubleScale, then "KM" is appended; a null estimate shows
            // "--", and a non-numeric string makes Double.parseDouble throw.
            viewHolder.estimateMileage.setText(
                    orderApply.getEstimateOdometer() == null ? "--" : (Util.doubleScale(Double.parseDouble(orderApply.getEstimateOdometer()) / 1000) + "KM"));
            viewHolder.estimateMileagell.setVisibility(View.VISIBLE);
        } else {
            viewHolder.estimateMileagell.setVisibility(View.GONE);
        }

        if (orderApply != null) {
            viewHolder.fromView.setText(orderApply.getFromPlace());
            viewHolder.toView.setText(orderApply.getToPlace());

        }
        // Listeners are set on every bind, not only at inflation, so a reused row's buttons act on
        // the passenger now shown rather than the earlier one.
        viewHolder.call_iview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(orderApply.getCustPhone())) {

                    // The dial action opens the dialer with the number filled in and does not
                    // place the call itself.
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + orderApply.getCustPhone()));
                    c.startActivity(intent);
                } else {
                    Toast.makeText(c, "No phone number", Toast.LENGTH_SHORT).show();
                }

            }
        });
        viewHolder.message_iview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!TextUtils.isEmpty(orderApply.getCustPhone())) {

                    // The smsto: URI with ACTION_SENDTO targets messaging apps with the
                    // passenger's number as recipient.
                    Uri uri = Uri.parse("smsto:" + orderApply.getCustPhone());
                    Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
                    // The message body fills the format resource with car code, car type, driver
                    // name and driver phone, in that order.
                    intent.putExtra("sms_body",
                            String.format(c.getString(R.string.str_driver_sms_content),
                                    orderAllot.getCarCode(), getCarType(orderAllot), orderAllot.getDriverName(), orderAllot.getDriverPhone()));

                    c.startActivity(intent);

                } else {
                    Toast.makeText(c, "No phone number", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return rowView;
    }

    private void requestTel() {

    }

    /**
     * Holds the child views of one inflated row so rebinding skips the findViewById lookups.
     */
    public class ViewHolder {
        TextView applyBeginTime, applyBeginDate, applyEndTime, applyEndDate;
        TextView airId_tv;
        ImageView photoView;
        TextView passengerNameView;
        TextView fromView;
        TextView toView;
        TextView estimateMileage;// 预估里程tv
        ImageButton call_iview;
        ImageButton message_iview;
        LinearLayout estimateMileagell;
    }

    /**
     * Joins brand and model with no separator, skipping a part that is empty or the literal text
     * "null" in any case; brand "A" with model "null" gives "A", and both missing gives an empty
     * string.
     */
    public String getCarType(OrderAllot orderAllot) {
        String carBrand = orderAllot.getCarBrandCodeCN();
        String carType = orderAllot.getCarModelCN();
        String car = "";

        if (!TextUtils.isEmpty(carBrand) && !carBrand.equalsIgnoreCase("null")) {
            car += carBrand;
        }
        if (!TextUtils.isEmpty(carType) && !carType.equalsIgnoreCase("null")) {
            car += carType;
        }

        return car;
    }
}
