/*
 * Binds each project order to a list row and drives its status changes. getView reuses a row's
 * cached views, then fills in the dates, the status label and buttons, the addresses and user
 * details, and wires the start, end and close buttons. A button press goes through upStatusData,
 * which checks the network and location, asks for a mileage or a confirmation in a dialog, and
 * then has upDataHttp post the new status. On a "0" result successAction copies the returned
 * status onto the order and redraws the list. The startMileage field links sending and reply:
 * upDataHttp records the mileage it sent, and the start listener copies it onto the order so the
 * end dialog can check against it.
 */
package com.huawei.bocar_driver.project.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.PreferencesWrapper;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.adapter.MyListAdapter;
import com.huawei.bocar_driver.dialog.MyAlertDialog;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.project.param.ProjcetUpdataParam;
import com.huawei.bocar_driver.project.param.ProjectAddList;
import com.huawei.bocar_driver.project.param.ProjectOrder;
import com.huawei.bocar_driver.project.param.ProjectUpdataParam;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.RequestListener;
import com.huawei.bocar_driver.util.UrlUtil;
import com.huawei.bocar_driver.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中长期订单
 */
public class ProjectOrderAdapter extends MyListAdapter<ProjectOrder> {
    /**
     * Mileage passed to the most recent request from upDataHttp, for any row or status. Only the
     * start button's success listener reads it.
     */
    private Double startMileage;
    /**
     * Full timestamp format, used both to parse the order's start and end times and to stamp the
     * request's record time.
     */
    private SimpleDateFormat sumTime= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Two-digit month and day, joined by a dash, shown for the start and end dates.
     */
    private SimpleDateFormat date = new SimpleDateFormat("MM-dd");
    private SimpleDateFormat time = new SimpleDateFormat(("HH:mm"));
    private Context mContext;
    LayoutInflater inflater;
    public ProjectOrderAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }
    /**
     * Android may hand back a recycled row, whose ViewHolder is taken from the view tag. Every
     * bind below must therefore reset all shown state rather than assume a fresh layout.
     */
    @Override public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view != null){//如果view不为空的话，则说明已经已经设置好布局和初始布局内容，所以直接获取
            holder = (ViewHolder) view.getTag();
        }else {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter_project_order_item, null);
            holder. orderStartTime = (TextView) view.findViewById(R.id.order_start_time_tv);
            holder. orderStartData= (TextView) view.findViewById(R.id.order_start_data_tv);
            holder. orderEndTime= (TextView) view.findViewById(R.id.order_end_time_tv);
            holder. orderEndData = (TextView) view.findViewById(R.id.order_end_data_tv);
            holder. orderStatus = (TextView) view.findViewById(R.id.order_status_tv);
            holder. orderStartAddr = (TextView) view.findViewById(R.id.order_start_addr_tv);
            holder. orderEndAddr= (TextView) view.findViewById(R.id.order_end_addr_tv);
            holder. orderUserName= (TextView) view.findViewById(R.id.order_username_tv);
            holder. orderUserPhone= (TextView) view.findViewById(R.id.order_userphone_tv);
            holder. orderUpdataStatus = (LinearLayout) view.findViewById(R.id.order_updata_status_ll);
            holder. orderStart = (TextView) view.findViewById(R.id.order_start_tv);
            holder. orderEnd= (TextView) view.findViewById(R.id.order_end_tv);
            holder. orderClose= (TextView) view.findViewById(R.id.order_close_tv);
            view.setTag(holder);
        }
        // The four steps are independent of one another; each writes its own set of views.
        final ProjectOrder order = getItem(i);
        initDays(holder, order,i);
        initStatus(holder, order);
        initData(holder,order);
        initClick(holder, order);
        return view;
    }

    /**
     * Fresh listeners are set on every bind, so a recycled row's buttons act on the order now
     * shown. The three buttons send status "2", "3" and "4". Each request's success runs
     * successAction, which redraws the list only when the server reports result "0".
     */
    private void initClick(ViewHolder holder, final ProjectOrder order) {
        // 开始
        holder.orderStart.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                upStatusData("2",order,context,
                        new RequestListener(context) {
                            @Override public void onSuccess(final String json) {
                                super.onSuccess(json);
                                // Copies the mileage that upDataHttp last sent onto the order, so
                                // endTask can later show it and check the end mileage against it.
                                // This runs after the network reply, so it reads the field as it
                                // stands at that time.
                                order.setEditMileage(startMileage);
                                successAction(json,order);
                            }
                        });
            }
        });
        // 完成
        holder.orderEnd.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                upStatusData("3",order,context,
                        new RequestListener(context) {
                            @Override public void onSuccess(final String json) {
                                super.onSuccess(json);
                                successAction(json,order);
                            }
                        });
            }
        });
        // 取消
        holder.orderClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                upStatusData("4",order,context,
                        new RequestListener(context) {
                            @Override public void onSuccess(final String json) {
                                super.onSuccess(json);
                                successAction(json,order);
                            }
                        });
            }
        });
    }

    // 修改成功反馈
    private void successAction(String json,ProjectOrder order){
        // A missing "result" key throws JSONException and lands in the catch, so it gets the same
        // toast as a non-zero result. Only the status is taken from the reply.
        // notifyDataSetChanged rebinds every row, so initStatus redraws this order's label and
        // buttons.
        try {
            JSONObject object = new JSONObject(json);
            if ("0".equalsIgnoreCase(object.getString("result"))){
                JsonParser<ProjcetUpdataParam> bocarOrderAllotJsonParser = new JsonParser<ProjcetUpdataParam>();
                ProjcetUpdataParam bocarOrderDetailInfo =  bocarOrderAllotJsonParser.parserContent(json,ProjcetUpdataParam.class);
                order.setOrderStutaus(bocarOrderDetailInfo.getOrderStutaus());
                notifyDataSetChanged();
            }else {
                Common.showToast(mContext.getString(R.string.str_status_loading));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Common.showToast(mContext.getString(R.string.str_status_loading));
        }
    }

    /**
     * The start address comes from the first address entry, and the end addresses come from all
     * entries joined by "---". For example, entries whose destinations are A, B and C show
     * "A---B---C".
     */
    private void initData(ViewHolder holder, ProjectOrder order) {
        // With no addresses, the address fields are cleared and only the user name and phone are
        // shown.
        if (order.getAddrList() == null || order.getAddrList().size() == 0){
            holder.orderStartAddr.setText("");
            holder.orderEndAddr.setText("");
            holder.orderUserName.setText(order.getOrderUserName());
            holder.orderUserPhone.setText(order.getUserPhone());
            return;
        }
        holder.orderStartAddr.setText(order.getAddrList().get(0).getFromAddress());
        List<ProjectAddList> addList = order.getAddrList();
        StringBuilder builder = new StringBuilder();
        for (int i = 0;i<addList.size();i++){
            if (i != 0){
                builder.append("---");
            }
            builder.append(order.getAddrList().get(i).getToAddress());
        }
        holder.orderEndAddr.setText(builder.toString());
        holder.orderUserName.setText(order.getOrderUserName());
        holder.orderUserPhone.setText(order.getUserPhone());
    }

    /**
     * Sets the look and the enabled flag together, so a greyed button cannot be pressed.
     */
    private void setButtonEnabled(TextView button, boolean enabled) {
        if (enabled) {
            button.setBackgroundResource(R.drawable.selector_blue_btn);
            button.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            button.setBackgroundResource(R.drawable.selector_grey_btn);
            button.setTextColor(mContext.getResources().getColor(R.color.button_color));
        }
        button.setEnabled(enabled);
    }
    /**
     * Sets the row label, and which action buttons can be pressed, from the order status. The
     * action row is made visible first because a recycled row may have hidden it. Status "1"
     * allows only start, "2" only end, and "3" start or close; "4", "5" and "0" hide the row. Any
     * other value leaves the label and buttons as the recycled view had them.
     */
    private void initStatus(ViewHolder holder,ProjectOrder order) {
        holder.orderUpdataStatus.setVisibility(View.VISIBLE);
        // 待开始
        if ("1".equals(order.getOrderStutaus())) {
            holder.orderStatus.setText(mContext.getResources().getString(R.string.str_order_state_nostart));
            holder.orderStatus.setTextColor(context.getResources().getColor(R.color.color_fba728));
            setButtonEnabled(holder.orderStart,true);
            setButtonEnabled(holder.orderEnd,false);
            setButtonEnabled(holder.orderClose,false);
        } else if("2".equals(order.getOrderStutaus())) {
            holder.orderStatus.setText(R.string.project_order_status_service);
            holder.orderStatus.setTextColor(context.getResources().getColor(R.color.button_color));
            setButtonEnabled(holder.orderStart,false);
            setButtonEnabled(holder.orderEnd,true);
            setButtonEnabled(holder.orderClose,false);
        }  else if("3".equals(order.getOrderStutaus())) {
            holder.orderStatus.setText(R.string.project_status_stop);
            holder.orderStatus.setTextColor(context.getResources().getColor(R.color.color_fba728));
            setButtonEnabled(holder.orderStart,true);
            setButtonEnabled(holder.orderEnd,false);
            setButtonEnabled(holder.orderClose,true);
        }else if("4".equals(order.getOrderStutaus())) {
            holder.orderStatus.setText(R.string.project_order_state_eval);
            holder.orderStatus.setTextColor(context.getResources().getColor(R.color.color_fba728));
            holder.orderUpdataStatus.setVisibility(View.GONE);
        }else if("5".equals(order.getOrderStutaus())) {
            holder.orderStatus.setText(R.string.str_order_state_finish);
            holder.orderStatus.setTextColor(context.getResources().getColor(R.color.color_a0a0a0));
            holder.orderUpdataStatus.setVisibility(View.GONE);
        }else if("0".equals(order.getOrderStutaus())) {
            holder.orderStatus.setText(R.string.str_order_state_cancel);
            holder.orderStatus.setTextColor(context.getResources().getColor(R.color.color_a0a0a0));
            holder.orderUpdataStatus.setVisibility(View.GONE);
        }
    }
  // 转化时间
    private Date getCurretDate(String time) throws ParseException {
        // Throws ParseException for text that is not in yyyy-MM-dd HH:mm:ss form; the date bind
        // relies on this to stop early.
        return sumTime.parse(time);
    }

    /**
     * 初始化日期和时间
     * @param holder
     * @param order
     */
    private void initDays(ViewHolder holder, ProjectOrder order,int position) {
        // The first parse only checks the start time: a bad or missing value throws before any
        // text is set. A failure on the end time comes after the start fields are set, so those
        // stay set. Any exception is logged, and the row keeps whatever date text a recycled view
        // held.
        try {
            sumTime.parse(order.getOrderStartTime());
            holder.orderStartData.setText(date.format(getCurretDate(order.getOrderStartTime())));
            holder.orderStartTime.setText(time.format(getCurretDate(order.getOrderStartTime())));
            holder.orderEndData.setText(date.format(getCurretDate(order.getOrderEndTime())));
            holder.orderEndTime.setText("- "+time.format(getCurretDate(order.getOrderEndTime())));
            // Hidden by default; the comparison below decides the final visibility.
            holder.orderStartData.setVisibility(View.GONE);

            Calendar beginCalendar = Calendar.getInstance(); //得到日历
            beginCalendar.setTime(getCurretDate(order.getOrderEndTime()));//把结束时间赋给日历
            Calendar endCalendar = Calendar.getInstance();  //定义日期实例
            endCalendar.setTime(getCurretDate(order.getOrderStartTime()));

            // The differences are end minus start, in month and day of month only; years are not
            // compared. An order that starts and ends on the same calendar day gives 0 and 0, so
            // only the end date shows. An order running from the 3rd to the 5th of one month gives
            // a day difference of 2, so the start date shows too.
            int month = beginCalendar.get(Calendar.MONTH) - endCalendar.get(Calendar.MONTH);
            int day = beginCalendar.get(Calendar.DAY_OF_MONTH) - endCalendar.get(Calendar.DAY_OF_MONTH);

            // 以开始时间为基准，结束时间减去开始时间得到的月份和天数
            if (month ==0 && day ==0) {
                holder.orderStartData.setVisibility(View.GONE);
            } else {
                holder.orderStartData.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e("projectOrderAdapter", e.toString());
        }

    }
    /**
     * 请求更新数据
     *
     * @param startMileage 填写的里程数
     * @param endMileage   GPS里程数
     * @param order        订单信息
     */
    private void upDataHttp(Context context, String status, RequestListener listener, ProjectOrder order, Double startMileage, Double endMileage) {
        // Builds the status-change body and posts it asynchronously; the listener gets the reply.
        // Both mileages become strings by concatenation, so 120.5 becomes "120.5" and 0d becomes
        // "0.0". Each caller passes the typed mileage, or 0.0 for close, as the first Double and 0
        // as the second.
        ProjectUpdataParam param = new ProjectUpdataParam();
        param.setDispatchCode(order.getDispatchCode());
        param.setOrderCode(order.getOrderCode());
        // The addresses are taken from the first entry only, and are left unset if the address
        // list is empty.
        if (order.getAddrList() != null && !order.getAddrList().isEmpty()) {
            param.setFromAddress(order.getAddrList().get(0).getFromAddress());
            param.setToAddress(order.getAddrList().get(0).getToAddress());
        }
        param.setOrderStatus(status);
        param.setEditMileage(""+startMileage);
        param.setGpsMileage(""+ endMileage);
        // The record time is the device clock at the moment of sending, in the same format used to
        // parse order times.
        param.setRecordTime(sumTime.format( new Date()));
        // Kept for the start button's success listener. It is set for every status, so an end or
        // close request overwrites it too.
        this.startMileage = startMileage;
        param.setObdMileage("0");
        final String url = UrlUtil.PROJECT_URL + "driver/updateOrderStatus";
        HttpUtils.getProjectContentAsync(context, url, Common.writeValueAsString(param), listener);
    }

    /**
     * 更新状态
     * @param status
     * @param order
     * @param dialogContext
     * @param listener
     */
    private void upStatusData(final String status, final ProjectOrder order,final Context dialogContext, final RequestListener listener) {
        // Checks run in this order: network, then the close prompt for "4", then location, then
        // the mileage dialog for "2" or "3". With no network, a settings prompt is shown and
        // nothing is sent.
        if (!Common.isNetworkConnected(dialogContext)) {
            MyAlertDialog dialog = new MyAlertDialog(dialogContext, R.string.str_allot_alert_unopen_network, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Only the positive button opens the system settings; any other button does
                    // nothing here.
                    if (i == Dialog.BUTTON_POSITIVE) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        dialogContext.startActivity(intent);
                    }
                }
            });
            Util.showDialog(dialog, dialogContext);
            return;
        }
        // The close prompt does not return, so status "4" also reaches the location check. It
        // matches neither branch below, so when location is on nothing more is shown.
        if ("4".equals(status)){
            closeTask(dialogContext, status, listener, order);
        }
        // Location blocks the request only when GPS is off and the boolean preference "map" is
        // false, which is its default.
        boolean isUseGaoDe = PreferencesWrapper.getInstance().getPreferenceBooleanValue("map", false);
        if (!Common.isGpsEnabled(dialogContext) && !isUseGaoDe) {
            MyAlertDialog dialog = new MyAlertDialog(dialogContext, R.string.str_allot_alert_unopen_gps, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i == Dialog.BUTTON_POSITIVE) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        dialogContext.startActivity(intent);
                    }
                }
            });
            Util.showDialog(dialog, dialogContext);
            return;
        }
       else  if ("2".equals(status)){
            startTask(dialogContext, status, listener, order);
        }else if ("3".equals(status)){
            endTask(dialogContext, status, listener, order);
        }
    }
    /**
     * Asks for the starting mileage and sends status "2" with it. Empty or non-numeric text shows
     * the empty-mileage toast, a negative value shows its own toast, and 0 is accepted. On any
     * rejection the dialog's listener returns without sending.
     */
    private void startTask(final Context dialogContext, final String status, final RequestListener listener, final ProjectOrder orderAllot) {
        final View myContentView = LayoutInflater.from(context).inflate(
                R.layout.bocar_start_cost_layout, null);
        MyAlertDialog myAlertDialog = new MyAlertDialog(myContentView, context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == Dialog.BUTTON_POSITIVE) {
                    EditText startDrivingMileageEditText = (EditText) myContentView.findViewById(R.id.edit_drive_mileage);
                    String mileage = startDrivingMileageEditText.getText().toString();
                    // An empty entry is rejected. Text that is not a number is rejected the same
                    // way.
                    if (Common.isNull(mileage)){
                        Common.showToast(R.string.str_edit_mileage_empty);
                        return;
                    }
                    Double startCost;
                    try {
                        startCost = Double.parseDouble(mileage);
                    } catch (NumberFormatException e) {
                        Common.showToast(R.string.str_edit_mileage_empty);
                        return;
                    }
                    if (startCost < 0){
                        Common.showToast(R.string.start_milegae_not_zero);
                        return;
                    }
                    upDataHttp(dialogContext, status, listener, orderAllot, startCost, 0d);
                    // Called right after the request is queued, before the server replies, so it
                    // runs even if the status change later fails.
                    MyApplication.startOrder(orderAllot);
                }
            }
        });
        Util.showDialog(myAlertDialog, context);
    }
    /**
     * Asks to confirm the cancel, then sends status "4" with both mileages at 0.0 and calls
     * endOrder without waiting for the reply.
     */
    private void closeTask(final Context dialogContext, final String status, final RequestListener listener, final ProjectOrder orderAllot) {
        MyAlertDialog myAlertDialog = new MyAlertDialog(dialogContext,  R.string.str_allot_close,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == Dialog.BUTTON_POSITIVE) {
                    upDataHttp( dialogContext, status, listener, orderAllot,0.0,0.0);
                    MyApplication.endOrder(orderAllot);
                }
            }
        });
        Util.showDialog(myAlertDialog, dialogContext);
    }

    private void endTask(final Context dialogContext, final String status, final RequestListener listener, final ProjectOrder orderAllot) {
        // Shows the start mileage kept on the order next to the input; concatenation shows "null"
        // when none has been kept. On confirm, the typed end mileage is sent with status "3".
        final View myContentView = inflater.inflate(R.layout.project_cost_layout, null);
        TextView title =  (TextView) myContentView.findViewById(R.id.tv_title);
        TextView cost =  (TextView) myContentView.findViewById(R.id.edit_start_drive_mileage);
        cost.setText(""+orderAllot.getEditMileage());
        MyAlertDialog myAlertDialog = new MyAlertDialog(myContentView, dialogContext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == Dialog.BUTTON_POSITIVE) {
                    EditText endDrivingMileageEditText = (EditText) myContentView.findViewById(R.id.edit_drive_mileage);
                    String mileage = endDrivingMileageEditText.getText().toString();
                    if (Common.isNull(mileage)){
                        Common.showToast(R.string.str_edit_mileage_empty);
                        return;
                    }
                    Double endCost;
                    try {
                        endCost = Double.parseDouble(mileage);
                    } catch (NumberFormatException e) {
                        Common.showToast(R.string.str_edit_mileage_empty);
                        return;
                    }
                    // The end mileage must be at least the start mileage kept on the order. For
                    // example, a start of 120.5 and an entry of 118 gives -2.5, so the request is
                    // refused. The check is skipped when no start mileage is kept on the order.
                    Double cost = orderAllot.getEditMileage() == null ? 0d : endCost-orderAllot.getEditMileage();
                    if (cost < 0){
                        Common.showToast(R.string.milegae_end_at_start);
                        return;
                    }
                    // The end mileage travels in the same edited-mileage field that the start
                    // request used.
                    upDataHttp(dialogContext, status, listener, orderAllot,endCost, 0.0);
                    MyApplication.endOrder(orderAllot);
                }
            }
        });
        Util.showDialog(myAlertDialog, context);
    }


    /**
     * Views are looked up once per inflated row and stored as the row's tag, so rebinding skips
     * findViewById.
     */
    private  class ViewHolder{
       private TextView  orderStartData,orderStartTime,orderEndData,orderEndTime,orderStatus;
       private TextView  orderStartAddr,orderEndAddr;
       private  TextView orderUserName,orderUserPhone;
       private LinearLayout orderUpdataStatus;
       private TextView  orderStart,orderEnd,orderClose;
    }
}
