/*
 * Compound row view that inflates the allot_item_passenger_info layout into itself and exposes its
 * child widgets as public fields, so the owning code writes trip times, dates, places, passenger
 * name and other text straight into them. It holds no data or logic of its own. Whichever of the
 * same-day and not-same-day time layouts the caller shows or hides decides how the times appear.
 */
package com.huawei.bocar_driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.bocar_driver.R;

public class AllotPassengerView extends LinearLayout {

    public TextView alloItemTimeTview;

    public TextView allotItemDateTview;

    public TextView allotItemStartTimeTview;

    public TextView allotItemStartDateTview;

    public TextView allotItemEndTimeTview;

    public TextView allotItemEndDateTview;

    public ImageView ivTexture;

    public TextView fromView;

    public TextView toView;

    public TextView passengerNameView;

    public View seperatorLineView;

    public TextView passenger_nub1;

    public TextView passenger_nub2;

    public TextView oncar_time;

    public TextView offcar_time;

    public LinearLayout allotTimeTimeInsamedayLayout;

    public LinearLayout allotTimeTimeNotinsamedayLayout;

    public RelativeLayout usecar_time;

    /**
     * Only the attribute constructor inflates the layout, so a view built here has no children and
     * every public field stays null.
     */
    public AllotPassengerView(Context context) {
        super(context);
    }

    public AllotPassengerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root and attachToRoot true makes the layout's widgets children of
        // this view, which the findViewById lookups below depend on; moving those lookups above
        // the inflate would leave every field null.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.allot_item_passenger_info, this, true);

        allotTimeTimeInsamedayLayout = (LinearLayout) this
                .findViewById(R.id.allot_time_time_insameday_layout);

        allotTimeTimeNotinsamedayLayout = (LinearLayout) this
                .findViewById(R.id.allot_time_time_notinsameday_layout);

        alloItemTimeTview = (TextView) findViewById(R.id.allot_item_time_tview);
        allotItemDateTview = (TextView) findViewById(R.id.allot_item_date_tview);

        allotItemStartTimeTview = (TextView) findViewById(R.id.allot_item_start_time_tview);
        allotItemStartDateTview = (TextView) findViewById(R.id.allot_item_start_date_tview);

        allotItemEndTimeTview = (TextView) findViewById(R.id.allot_item_end_time_tview);
        allotItemEndDateTview = (TextView) findViewById(R.id.allot_item_end_date_tview);

        ivTexture = (ImageView) findViewById(R.id.iv_texture);

        fromView = (TextView) findViewById(R.id.allot_item_from_tview);
        toView = (TextView) findViewById(R.id.allot_item_to_tview);
        passengerNameView = (TextView) findViewById(R.id.allot_item_passenger_name_tview);

        // Held as a plain View and hidden with INVISIBLE rather than GONE, so the separator keeps
        // its space in the row.
        seperatorLineView = findViewById(R.id.allot_item_order_separator_tview);
        seperatorLineView.setVisibility(View.INVISIBLE);

        passenger_nub1 = (TextView) findViewById(R.id.passenger_nub1);
        passenger_nub2 = (TextView) findViewById(R.id.passenger_nub2);

        usecar_time = (RelativeLayout) findViewById(R.id.usecar_time);
        oncar_time = (TextView) findViewById(R.id.oncar_time);
        offcar_time = (TextView) findViewById(R.id.offcar_time);

    }

}
