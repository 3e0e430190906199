/*
 * Collects the end-of-trip figures for an order allot (end mileage in km, tolls, parking and other
 * fees), lets the driver choose what happens next, and passes everything to OrderManager.endTask.
 * onCreate reads the intent extras, binds the views and wires the listeners. Unless the tag marks
 * an offline order, it also fetches the OBD mileage and opens the next-step dialog. The GPS
 * distance is posted through MyHandler to its label, bases are loaded over HTTP only when first
 * needed, and the next task comes back from AllTaskActivity. When the order ends, the activity
 * returns a result or broadcasts a refresh; offline, it writes the order to the local store first.
 */
package com.huawei.bocar_driver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.bocar.core.SafeHandler;
import com.huawei.bocar.core.view.CustomToast;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.P.DB.form.OfflineOrderForm;
import com.huawei.bocar_driver.P.OrderManager;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.RunningAllotWrapper;
import com.huawei.bocar_driver.dialog.SelectBaseDialog;
import com.huawei.bocar_driver.dialog.SelectNextStepDialog;
import com.huawei.bocar_driver.entity.BaseVO;
import com.huawei.bocar_driver.entity.ObdMileage;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.param.OrderAllotStatusParam;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.service.UpDataService;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.DateUtils;
import com.huawei.bocar_driver.util.EditTextUtil;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.IRequestListener;
import com.huawei.bocar_driver.util.RequestListener;
import com.huawei.bocar_driver.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class OrderFinishActivity extends MyActivity {
    /**
     * Stored in mFrom; onSuccess uses it to choose between returning a result to the caller and
     * broadcasting a refresh.
     */
    private static final int FROM_ORDER_DETAIL = 1;// 从任务详情完成任务
    private static final int FROM_ORDER_LIST = 2; // 从任务列表完成任务进入
    /**
     * Request code for AllTaskActivity; onActivityResult matches on it to read back the chosen
     * next task.
     */
    private static final int REQUEST_CODE_GET_NEW_TASK = 71;
    /**
     * Used only to render the next task's start and end times, in the device's default locale.
     */
    private final SimpleDateFormat mSimpleDateFormatForDay = new SimpleDateFormat("MM-dd", Locale.getDefault());
    private final SimpleDateFormat mSimpleDateFormatForHour = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private View mRl_base, mRl_next_task, mLl_next_task_detail;
    private TextView mTv_base, mTv_task, mTv_next_task_time, mTv_next_task_from_place, mTv_next_task_to_place, mTv_next_task_time_start_to_end,mTv_obd_mileage_value;
    private Button mBtn_finish_order;
    private OrderManager mOrderManager;
    /**
     * Stays 0 until the next-step dialog reports a choice; forced to 2 for the offline tag. It is
     * passed to endTask and echoed back in the result intent.
     */
    private int nextStep;// 下一步  1 回基地  2 待命  3 接下一个任务
    private BaseVO nextBase;// 选中的基地信息
    private OrderAllot nextOrderAllot;// 选中的新任务信息
    private TextView tv_gps, tv_travelling, tv_park, tv_other, tv_drive_mileage;
    private EditText mEdit_drive_mileage, mEdit_travelling, mEdit_park, mEdit_other;
    private TextView mEdit_start_drive_mileage;
    private OrderAllot orderAllot;// 先前的任务信息
    private int mFrom;// 来自任务 1 详情 2 列表
    private List<BaseVO> baseVOs;// 基地信息
    private SelectBaseDialog dialog;// 基地选择对话框
    private RelativeLayout rl_begin, rl_end;
    private ObdMileage mObdMileage;
    /**
     * The default is overwritten in initData by the "tag" extra. onFinishOrder switches it to the
     * offline tag when the order has to be ended offline.
     */
    private String mTag = "CurrentOrderFragment";
    private MyHandler handler = null;
    private OfflineOrderForm mOfflineOrderDB;
    /**
     * Hold the original end date of a type-9 order, saved in onOffLine before that date is
     * replaced with "now". They are restored on the cloned follow-up order.
     */
    private String endDateLTnormal;
    private Date endDatenormal;
    private TextView task_cancel_tip;

    /**
     * Started for a result: the caller gets "nextStep" and, for step 3, "nextOrderAllot" back.
     */
    public static void startActivityFromDetail(Activity from, OrderAllot orderAllot, int requestCode, String tag) {
        Intent intent = new Intent(from, OrderFinishActivity.class);
        intent.putExtra("OrderAllot", orderAllot);
        intent.putExtra("tag", tag);
        intent.putExtra("from", FROM_ORDER_DETAIL);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Takes a plain Context, so no result can come back; a finish from the list instead broadcasts
     * a refresh and opens the next order itself.
     */
    public static void startActivityFromList(Context from, OrderAllot orderAllot, String tag) {
        Intent intent = new Intent(from, OrderFinishActivity.class);
        intent.putExtra("OrderAllot", orderAllot);
        intent.putExtra("tag", tag);
        intent.putExtra("from", FROM_ORDER_LIST);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mOrderManager = new OrderManager();

        super.onCreate(savedInstanceState);
        // Order matters: initView and initEvent both dereference orderAllot, which initData loads,
        // and initEvent wires views that initView binds.
        initData();
        initView();
        initEvent();
        initViews();
        // Needed only by onOffLine, which can run only after the finish button is tapped, so it is
        // set by then.
        mOfflineOrderDB = new OfflineOrderForm(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Required extra: initView reads it with no null check, so launching without an OrderAllot
        // fails at once.
        orderAllot = (OrderAllot) getIntent().getSerializableExtra("OrderAllot");

        mTag = getIntent().getStringExtra("tag");
        // A missing "from" extra is treated as coming from the detail screen.
        mFrom = getIntent().getIntExtra("from", FROM_ORDER_DETAIL);
    }

    /**
     * 初始化View
     */
    private void initView() {
        setContentView(R.layout.activity_order_finish);
        task_cancel_tip = (TextView)findViewById(R.id.task_cancel_tip);
        // The cancel tip is shown only when startCancel is exactly "Y"; null, empty or any other
        // value hides it.
        if(!TextUtils.isEmpty(orderAllot.getStartCancel())){
            if("Y".equals(orderAllot.getStartCancel())){
                task_cancel_tip.setVisibility(View.VISIBLE);
            }else{
                task_cancel_tip.setVisibility(View.GONE);
            }
        }else{
            task_cancel_tip.setVisibility(View.GONE);
        }
        mEdit_start_drive_mileage = (TextView)findViewById(R.id.edit_start_drive_mileage);

        mEdit_drive_mileage = (EditText) findViewById(R.id.edit_drive_mileage);
        mEdit_travelling = (EditText) findViewById(R.id.edit_travelling);
        mEdit_park = (EditText) findViewById(R.id.edit_park);
        mEdit_other = (EditText) findViewById(R.id.edit_other);
        mTv_base = (TextView) findViewById(R.id.tv_base);
        mTv_task = (TextView) findViewById(R.id.tv_task);
        mBtn_finish_order = (Button) findViewById(R.id.btn_finish_order);
        mLl_next_task_detail = findViewById(R.id.ll_next_task_detail);
        mTv_next_task_time = (TextView) findViewById(R.id.tv_next_task_time);
        mTv_next_task_from_place = (TextView) findViewById(R.id.tv_next_task_from_place);
        mTv_next_task_to_place = (TextView) findViewById(R.id.tv_next_task_to_place);
        mTv_next_task_time_start_to_end = (TextView) findViewById(R.id.tv_next_task_time_start_to_end);
        mRl_base = findViewById(R.id.rl_base);
        mRl_next_task = findViewById(R.id.rl_next_task);

        tv_gps = (TextView) findViewById(R.id.tv_gps);
        tv_travelling = (TextView) findViewById(R.id.tv_travelling);
        tv_park = (TextView) findViewById(R.id.tv_park);
        tv_other = (TextView) findViewById(R.id.tv_other);
        rl_begin = (RelativeLayout) findViewById(R.id.rl_begin);
        rl_end = (RelativeLayout) findViewById(R.id.rl_end);
        tv_drive_mileage = (TextView) findViewById(R.id.tv_drive_mileage);

        // Each watcher mirrors the typed number, plus a unit suffix, into the label beside its
        // field.
        mEdit_drive_mileage.addTextChangedListener(new UnitTextWatcher(tv_drive_mileage, "   km"));
        String yuanStr = "   " + getString(R.string.str_cost_unit);
        mEdit_travelling.addTextChangedListener(new UnitTextWatcher(tv_travelling, yuanStr));
        mEdit_park.addTextChangedListener(new UnitTextWatcher(tv_park, yuanStr));
        mEdit_other.addTextChangedListener(new UnitTextWatcher(tv_other, yuanStr));
    }

    /**
     * For example, typing "12.5" into the mileage field sets its label to "12.5   km", and
     * clearing the field blanks the label instead of leaving a bare unit.
     */
    class UnitTextWatcher implements TextWatcher {
        private TextView notesTextView;
        private String unit;

        public UnitTextWatcher(TextView notesTextView, String unit) {
            this.notesTextView = notesTextView;
            this.unit = unit;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() == 0) {
                notesTextView.setText("");
            } else {
                notesTextView.setText(s + unit);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // The base row is made clickable only when the order has a start odometer value.
        if ((orderAllot == null) || (orderAllot.getStartOdmeter() == null)) {
        } else {
            mTv_base.setOnClickListener(this);
        }
        mTv_task.setOnClickListener(this);
        mBtn_finish_order.setOnClickListener(this);
        // The mileage field gets EditTextUtil's numeric listener with a limit of 10000000; each
        // fee field gets a pattern of at most ten leading digits and an optional fraction of up to
        // two digits.
        EditTextUtil.setNumberTextChangedListener(mEdit_drive_mileage, 10000000);
        EditTextUtil.setTextChangedListener(mEdit_travelling, "^[0-9]{1,10}(.[0-9]{0,2})?$");
        EditTextUtil.setTextChangedListener(mEdit_park, "^[0-9]{1,10}(.[0-9]{0,2})?$");
        EditTextUtil.setTextChangedListener(mEdit_other, "^[0-9]{1,10}(.[0-9]{0,2})?$");
        // Offline orders skip the next-step choice: the base and next-task rows are hidden, and
        // nextStep is fixed to 2. No OBD request is made, so mObdMileage stays null and
        // onFinishOrder sends "0".
        if ("OfflineOrderFragment".equals(mTag)) {
            mRl_base.setVisibility(View.GONE);
            mRl_next_task.setVisibility(View.GONE);
            mLl_next_task_detail.setVisibility(View.GONE);
            nextStep = 2;
        } else {
            getObdMileage();
            showSelectNextStepDialog();
        }
        // When isELogBook is "0", the begin and end odometer rows are hidden. Otherwise the start
        // odometer, stored in metres, is shown in km: 12345 / 1000 = 12.345, which Common.twoScale
        // formats.
        if ("0".equals(orderAllot.getIsELogBook())) {
            rl_begin.setVisibility(View.GONE);
            rl_end.setVisibility(View.GONE);
        } else {
            rl_begin.setVisibility(View.VISIBLE);
            rl_end.setVisibility(View.VISIBLE);
            String begin_gps = "0";
            if (orderAllot.getStartOdmeter() != null && !TextUtils.isEmpty(orderAllot.getStartOdmeter())) {
                begin_gps = Common.twoScale(Double.parseDouble(orderAllot.getStartOdmeter()) / 1000);
            }else{
                // An empty start odometer becomes "0", so the Double.valueOf comparison in
                // onFinishOrder can parse it.
                orderAllot.setStartOdmeter("0");
            }
            if (orderAllot.getStartOdmeter() != null) {
                mEdit_start_drive_mileage.setText(begin_gps + "   km");
            }

            // Prefills the end-mileage field in km from a stored end odometer in metres.
            if (orderAllot.getEndOdometer() != null) {
                mEdit_drive_mileage.setText(Common.twoScale(Double.parseDouble(orderAllot.getEndOdometer()) / 1000) + "");
            }
        }

        // The handler must exist before getGpsMileage posts its message on the next line.
        handler = new MyHandler(OrderFinishActivity.this);
        getGpsMileage();
    }

    @Override
    public void onClick(View v) {
        // Ids not handled here fall through to MyActivity's click handling.
        switch (v.getId()) {
            case R.id.tv_base:
                showSelectBaseDialog();
                break;
            case R.id.tv_task:
                showSelectTaskActivity();
                break;
            case R.id.btn_finish_order:
                onFinishOrder();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 选择下一步
     */
    private void showSelectNextStepDialog() {
        // The current nextStep is passed in as the preselected choice.
        SelectNextStepDialog.autoShow(this, nextStep, false, new SelectNextStepDialog.OnSelectedListener() {
            @Override
            public void onSelected(int step) {
                nextStep = step;
                // Step 1 shows the base row, step 2 hides it, and step 3 shows the next-task row.
                // The task details appear only once a task has already been chosen.
                switch (step) {
                    case 1:
                        mRl_base.setVisibility(View.VISIBLE);
                        mLl_next_task_detail.setVisibility(View.GONE);
                        break;
                    case 2:
                        mRl_base.setVisibility(View.GONE);
                        mLl_next_task_detail.setVisibility(View.GONE);
                        break;
                    case 3:
                        mRl_base.setVisibility(View.GONE);
                        mRl_next_task.setVisibility(View.VISIBLE);
                        if (nextOrderAllot != null) {
                            mLl_next_task_detail.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 选择基地
     */
    private void showSelectBaseDialog() {
        // With no cached bases, the HTTP load runs first, and its success calls back into this
        // method, which then takes the else branch. An empty reply ends in an error toast, so this
        // cannot loop.
        if ((this.baseVOs == null) || (this.baseVOs.size() == 0)) {
            getBaseVoAndOpenDialog();
        } else {
            // Any earlier base dialog is dismissed before a new one is shown; onDestroy dismisses
            // the last one.
            Util.dismissDialog(this.dialog, getBaseContext());
            this.dialog = SelectBaseDialog.autoShow(OrderFinishActivity.this, baseVOs, nextBase, new SelectBaseDialog.OnBaseSelectedListener() {
                @Override
                public void onBaseSelected(BaseVO baseVO) {
                    nextBase = baseVO;
                    mTv_base.setText(baseVO.getName());
                    mTv_base.setTextColor(getResources().getColor(R.color.gray5));
                }
            });
        }
    }

    /**
     * 调用任务选择界面
     */
    private void showSelectTaskActivity() {
        AllTaskActivity.startActivityForGetUnStartTask(this, REQUEST_CODE_GET_NEW_TASK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_GET_NEW_TASK:
                // A cancelled pick or missing data keeps the previous next-task selection.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    nextOrderAllot = (OrderAllot) data.getSerializableExtra("OrderAllot");
                    mTv_task.setText(R.string.str_unknown);
                    mLl_next_task_detail.setVisibility(View.VISIBLE);
                    Calendar calTarget = Calendar.getInstance();
                    calTarget.setTime(nextOrderAllot.getStartDate());
                    Calendar calToday = Calendar.getInstance();
                    // Day-of-year difference: a start on day 64 viewed on day 62 gives 2, so the
                    // "day after tomorrow" label is used.
                    int dayDistance = calTarget.get(Calendar.DAY_OF_YEAR) - calToday.get(Calendar.DAY_OF_YEAR);
                    // Past days, or days more than two ahead, show the full month-day and hour
                    // instead of a relative label.
                    if (dayDistance < 0 || dayDistance > 2) {
                        mTv_next_task_time.setText(getString(R.string.str_time_day_hour, mSimpleDateFormatForDay.format(nextOrderAllot.getStartDate()), mSimpleDateFormatForHour.format(nextOrderAllot.getStartDate())));
                    } else {
                        switch (dayDistance) {
                            case 0:
                                mTv_next_task_time.setText(getString(R.string.str_today_time, mSimpleDateFormatForHour.format(nextOrderAllot.getStartDate())));
                                break;
                            case 1:
                                mTv_next_task_time.setText(getString(R.string.str_tomorrow_time, mSimpleDateFormatForHour.format(nextOrderAllot.getStartDate())));
                                break;
                            case 2:
                                mTv_next_task_time.setText(getString(R.string.str_after_tomorrow_time, mSimpleDateFormatForHour.format(nextOrderAllot.getStartDate())));
                                break;
                        }
                    }
                    // The range line always shows both start and end as month-day and hour,
                    // whatever dayDistance was.
                    mTv_next_task_time_start_to_end.setText(getString(R.string.str_time_day_hour_2, mSimpleDateFormatForDay.format(nextOrderAllot.getStartDate()), mSimpleDateFormatForHour.format(nextOrderAllot.getStartDate()), mSimpleDateFormatForDay.format(nextOrderAllot.getEndDate()), mSimpleDateFormatForHour.format(nextOrderAllot.getEndDate())));
                    mTv_next_task_from_place.setText(nextOrderAllot.getFromPlace());
                    mTv_next_task_to_place.setText(nextOrderAllot.getToPlace());
                }
                break;
        }
    }

    /**
     * 结束任务
     */
    private void onFinishOrder() {
        // Reads the inputs, checks the mileage for offline orders, then hands off to endTask,
        // whose listener handles either an online success or an offline end.
        String inputMileage = mEdit_drive_mileage.getText().toString().trim();
        double endMileage;
        // An offline finish needs the end mileage; online, an empty field is sent as "0".
        if (Common.isNull(inputMileage)) {
            // An offline finish needs the end mileage; online an empty one is sent as "0".
            if ("OfflineOrderFragment".equals(mTag)) {
                CustomToast.show(this, R.string.str_edit_mileage_empty);
                return;
            } else {
                inputMileage = "0";
            }
        }
        // Parses the filtered input as km; the watchers set up in initEvent restrict what can
        // reach this point.
        endMileage = Double.parseDouble(inputMileage);
        String tolls = mEdit_travelling.getText().toString().trim();
        String packingFee = mEdit_park.getText().toString().trim();
        String otherFee = mEdit_other.getText().toString().trim();
        // Sends "0" when the OBD request failed, was skipped or returned no odometer.
        String obdMileage = "0";
        if (mObdMileage != null && !Common.isNull(mObdMileage.getObdOdometer())) {
            obdMileage = mObdMileage.getObdOdometer();
        }

        //线下订单
        if ("1".equals(orderAllot.getIsOffLine())) {
            mTag = "OfflineOrderFragment";
            if (!"0".equals(orderAllot.getIsELogBook()) && Double.valueOf(orderAllot.getStartOdmeter()) > (endMileage * 1000)) {
                CustomToast.show(this, R.string.milegae_end_at_start);
                return;
            }
        }//线下订单(在线里面的)
        else if (!Common.isNetworkActived(this) && "1".equals(orderAllot.getOffLineMark())) {
            mTag = "OfflineOrderFragment";
            orderAllot.setIsOffLine("1");
            if (!"0".equals(orderAllot.getIsELogBook()) && Double.valueOf(orderAllot.getStartOdmeter()) > (endMileage * 1000)) {
                CustomToast.show(this, R.string.milegae_end_at_start);
                return;
            }
        }
        mOrderManager.endTask(this, mTag, orderAllot, endMileage, obdMileage, tolls, packingFee, otherFee, nextStep, nextBase, nextOrderAllot, new OrderManager.OrderUtilTaskListener() {

            @Override
            public void onSuccess(String messange, String obdOdometer) {
                // The end mileage becomes the next order's start odometer in metres, for example
                // 15.2 km as "15200.0".
                switch (mFrom) {
                    case FROM_ORDER_DETAIL:
                        Intent result = new Intent();
                        result.putExtra("nextStep", nextStep);
                        // Step 3 relies on nextOrderAllot having been chosen through
                        // onActivityResult.
                        if (nextStep == 3) {
                            nextOrderAllot.setStatus("S");
                            nextOrderAllot.setStartOdmeter((endMileage * 1000) + "");
                            result.putExtra("nextOrderAllot", nextOrderAllot);
                            MyApplication.startOrder(nextOrderAllot);// 添加到进行中
                        }
                        setResult(Activity.RESULT_OK, result);
                        break;
                    case FROM_ORDER_LIST:
                        Intent intent = new Intent();
                        intent.setAction("com.huawei.bocar_driver.Refrush_current");
                        MyApplication.getInstance().sendBroadcast(intent);
                        if (nextStep == 3) {
                            nextOrderAllot.setStatus("S");
                            nextOrderAllot.setStartOdmeter((endMileage * 1000) + "");
                            MyApplication.startOrder(nextOrderAllot);// 添加到进行中
                            OrderDetailActivity.startActivity(OrderFinishActivity.this, nextOrderAllot, "CurrentOrderFragment", 0);
                        }
                        break;
                }
                // Runs for both entry points: the finished order is removed from the running
                // orders, the finish screen opens, and this activity closes.
                MyApplication.endOrder(orderAllot);// 移除进行中任务
                startActivity(new Intent(OrderFinishActivity.this, FinishTaskActivity.class));
                finish();
            }

            //离线
            @Override
            public void onOffLine(OrderAllotStatusParam allotStatusParam, HashMap<String, String> hash) {
                // Copies the ending status and odometers from the param. The fee values come from
                // the hash, which must hold parsable "tolls", "packingFee", "otherFee" and
                // "odometer" entries.
                orderAllot.setStatus(allotStatusParam.getStatus());
                orderAllot.setEndOdometer(allotStatusParam.getEndOdometer());
                orderAllot.setEndOometer(allotStatusParam.getEndOdometer());
                Date date = new Date();
                orderAllot.setActualEndDate(date);
                // "%tF %tT " produces the date as yyyy-MM-dd, a space, the time as HH:mm:ss, and a
                // trailing space.
                orderAllot.setActualEndDateLT(String.format("%tF %tT ", date, date));

                //类型为 9 时改 endDate
                if ("9".equals(orderAllot.getApplys().get(0).getType())) {
                    endDatenormal = orderAllot.getEndDate();
                    endDateLTnormal = orderAllot.getEndDateLT();
                    orderAllot.setEndDate(date);
                    orderAllot.setEndDateLT(String.format("%tF %tT ", date, date));
                }
                orderAllot.setObdOdometer(allotStatusParam.getObdOdometer());
                orderAllot.setTolls(Float.parseFloat(hash.get("tolls")));
                orderAllot.setPackingFee(Float.parseFloat(hash.get("packingFee")));
                orderAllot.setOtherFee(Float.parseFloat(hash.get("otherFee")));
                orderAllot.setOdometer(Double.parseDouble(hash.get("odometer")));
                //线下结束订单
                orderAllot.setOffLineMark("1");
                orderAllot.setIsOffLine("1");
                if (Common.isNetworkActived(OrderFinishActivity.this)) {
                    orderAllot.setOnLine("1");
                }
                // Saves the finished order to the offline store before any follow-up order is
                // created from the same object.
                new OfflineOrderForm(OrderFinishActivity.this).updateEndOrder(orderAllot);


                //线下结束订单后创建新订单
                if ("9".equals(orderAllot.getApplys().get(0).getType()) && !Common.isNetworkActived(OrderFinishActivity.this) && new Date().getTime() < endDatenormal.getTime()) {
                    orderAllot.setStatus("N");
                    orderAllot.setPasGetOnTime(Long.parseLong("0"));
                    orderAllot.setPasGetOffTime(null);

                    date = new Date();
                    orderAllot.setStartDate(date);
                    orderAllot.setStartDateLT(String.format("%tF %tT ", date, date));
                    orderAllot.setIsOffLine("1");
                    orderAllot.setStartOdmeter(null);
                    orderAllot.setEndOdometer(null);
                    orderAllot.setEndOometer(null);
                    orderAllot.setEndDate(endDatenormal);
                    orderAllot.setEndDateLT(endDateLTnormal);
                    // The first clone gets ident 1 and "/01" appended; later clones add one to
                    // ident and rebuild the number from DateUtils.getNumber, so ident 2 gives
                    // "/02".
                    if (orderAllot.getIdent() == null) {
                        orderAllot.setIdent(1);
                        orderAllot.setAllotNumber(orderAllot.getAllotNumber() + "/01");
                    } else {
                        orderAllot.setIdent(orderAllot.getIdent() + 1);
                        orderAllot.setAllotNumber(DateUtils.getNumber(orderAllot.getAllotNumber()) + "/0" + orderAllot.getIdent());
                    }
                    mOfflineOrderDB.createNewOrder(orderAllot);
                }

                // With a network, a type-9 offline end starts UpDataService.
                if ("9".equals(orderAllot.getApplys().get(0).getType()) && Common.isNetworkActived(OrderFinishActivity.this)) {
                    Intent intent = new Intent(OrderFinishActivity.this, UpDataService.class);
                    startService(intent);
                }
                mOfflineOrderDB.getAll();
                MyApplication.endOrder(orderAllot);// 移除进行中任务
                startActivity(new Intent(OrderFinishActivity.this, FinishTaskActivity.class));
                // The result carries nextStep whichever screen launched this activity.
                Intent result = new Intent();
                result.putExtra("nextStep", nextStep);

                setResult(Activity.RESULT_OK, result);
                finish();

            }


        });
    }

    /**
     * 获取obd里程
     */
    private void getObdMileage() {
        // Posts the allot id. On success the reply is parsed into mObdMileage; on a parse failure
        // the stack trace is printed and onFinishOrder falls back to "0".
        HashMap<String, String> posts = new HashMap<String, String>();
        posts.put("allotId", orderAllot.getId() + "");
        HttpUtils.getContentAsync(MyApplication.getInstance(), getUrl("app/driver/get_obd_mileage.do"), posts, new RequestListener(this, false) {
            @Override
            public void onSuccess(String content) {
                try {
                    mObdMileage = new JsonParser<ObdMileage>().parserEntity(content, ObdMileage.class);
                    TextUtils.isEmpty(mObdMileage.getObdOdometer());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * The GPS distance for this allot number is looked up at once and delivered through the
     * handler to update the GPS label.
     */
    private void getGpsMileage() {
        Message message = handler.obtainMessage();
        message.obj = new RunningAllotWrapper().getGpsDisByAllotNumber(orderAllot.getAllotNumber());
        handler.sendMessage(message);
    }

    static class MyHandler extends SafeHandler<OrderFinishActivity> {
        public MyHandler(OrderFinishActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessage(OrderFinishActivity activity, Message msg) {
            // Unboxes the distance in metres, so the lookup must not return null; 2500 becomes 2.5
            // via Common.twoScale.
            double dis = (Double) msg.obj;
            activity.tv_gps.setText(Common.twoScale(dis / 1000) + "   km");
        }

    }

    /**
     * http加载
     */
    private void getBaseVoAndOpenDialog() {
        // A missing city id is sent as 0.
        Integer cityId = orderAllot.getCityId();
        cityId = (cityId == null) ? 0 : cityId;
        HashMap<String, String> posts = new HashMap<String, String>();
        posts.put("cityId", cityId + "");
        HttpUtils.getContentAsync(getApplicationContext(), getUrl("app/driver/get_office_area.do"), posts, new IRequestListener() {

            @Override
            public void onPrepare() {

            }

            @Override
            public void onSuccess(String content) {
                // On a non-empty list, showSelectBaseDialog is called again and now opens the
                // dialog from the cached bases.
                baseVOs = new JsonParser<BaseVO>().parserList(content, BaseVO[].class);
                if (baseVOs == null || baseVOs.size() <= 0) {
                    // Routes "no base to select" through this listener's own onError, which shows
                    // it as a toast.
                    this.onError(getString(R.string.str_no_base_to_select));
                    return;
                }
                showSelectBaseDialog();
            }


            @Override
            public void onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onException(Exception exception) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-open base dialog when the activity is destroyed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
