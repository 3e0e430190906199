/*
 * Turns a driver's start, end and close actions on a dispatched order into status-change requests,
 * and maps order status codes to display text and colour resources. startTask and the first
 * endTask first check GPS (skipped when the "map" preference is set) and, for start, the network.
 * They then show mileage or fee dialogs and build an OrderAllotStatusParam plus a map of string
 * form fields; the second endTask builds the same from values its caller already collected. Each
 * path either posts the map and reports through OrderUtilTaskListener.onSuccess, or, when the
 * caller's tag is "OfflineOrderFragment", hands param and map to onOffLine instead. The
 * lastEndMileage field is state shared by startTask, showStartDialog, getLastMileage and
 * showMileageCheckingDialog.
 */
package com.huawei.bocar_driver.P;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.example.utilslibrary.utils.NetworkUtil;
import com.huawei.bocar.core.utils.XLog;
import com.huawei.bocar.core.view.CustomToast;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.PreferencesWrapper;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.RunningAllotWrapper;
import com.huawei.bocar_driver.dialog.MyAlertDialog;
import com.huawei.bocar_driver.entity.BaseVO;
import com.huawei.bocar_driver.entity.ObdMileage;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.entity.OrderApply;
import com.huawei.bocar_driver.param.OrderAllotStatusParam;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.EditTextUtil;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.RequestListener;
import com.huawei.bocar_driver.util.Util;
import com.huawei.mjet.utility.LogTools;

import java.util.HashMap;

/**
 * 提供各个页面处理订单更新的方法。
 *
 */
public class OrderManager {

    /** 订单状态：新订单 */
    public static final String ORDER_STATUS_NEW = "N";

    /** 订单状态：已调派 */
    public static final String ORDER_STATUS_ALLOTED = "A";

    /**
     * Status code "B". getOrderStatusText gives it the returned-order text, while
     * getOrderStatusColor has no case for it and falls through to black.
     */
    public final String ORDER_STATUS_BACK = "B";

    /** 订单状态：已取消 */
    public final String ORDER_STATUS_CANCEL = "C";

    /** 订单状态：完成 */
    public final String ORDER_STATUS_FINISH = "F";

    /**
     * Status code "E", an evaluated order; it has its own text and colour.
     */
    public final String ORDER_STATUS_EVAL = "E";

    /**
     * Status code "T", a terminated order; it has its own text and colour.
     */
    public final String ORDER_STATUS_TERMINATION = "T";

    /**
     * Status code "R", a rescinded order; it has its own text but reuses the cancel colour.
     */
    public final String ORDER_STATUS_RESCIND = "R";

    /** 订单状态：已开始 */
    public final static String ORDER_STATUS_START = "S";

    /**
     * Holds the same value "S" as ORDER_STATUS_START, so a string comparison cannot tell the two
     * apart.
     */
    public final String ORDER_HIRE_STATUS_START = "S";

    /**
     * Status code "K". getOrderStatusColor gives it the same colour as a started order.
     */
    public final String ORDER_HIRE_STATUS_END = "K";

    /**
     * Status code "Z", an order closed by the system; it gets text only, and its colour falls
     * through to black.
     */
    public final String SYSTEM_CANCEL = "Z";

    /**
     * Compared with OrderAllot.getIsHire(); on a match, every request map built in this class gets
     * the extra field "isHire"="1".
     */
    public final String ORDER_STATUS_HIRE = "1";

    /**
     * Log tag used by the thread-name log line in startTask.
     */
    private static String TAG = "OrderManager";

    /**
     * Last known end mileage in kilometres. startTask sets it from its argument, getLastMileage
     * overwrites it from the server response, and the start dialog hint and the lower-bound check
     * read it. A value of 0 makes showStartDialog fetch it again.
     */
    private double lastEndMileage = 0;

    /**
     * 调派单页面任务结束与下一任务开始组合的监听。
     *
     *
     */
    public interface OrderUtilTaskListener {

        /**
         * result is the server response body. distance is a string in metres: httpAsynsk passes
         * its kilometre argument times 1000 (12.5 gives "12500.0"), and the allot_status_edit2
         * path passes "0".
         */
        public void onSuccess(String result, String distance);

        /**
         * Called instead of any network request when the tag is "OfflineOrderFragment". It
         * receives the param and the exact form map that would otherwise have been posted.
         */
        public void onOffLine(OrderAllotStatusParam param, HashMap<String, String> hmap);
    }

    /**
     * 获取当前订单的状态中英文转换
     *
     * @param orderStatus
     *            订单状态码
     * @return 状态名称
     */
    public String getOrderStatusText(String orderStatus) {
        // Stays empty for a null or unrecognised code; every comparison calls equals on the
        // constant, so a null argument cannot throw.
        String status = "";
        if (ORDER_STATUS_NEW.equals(orderStatus)) {// 新任务
            // "N" and "A" resolve to the same string resource, so new and dispatched orders
            // display identically.
            status = MyApplication.getInstance().getString(R.string.str_order_state_allot);
        } else if (ORDER_STATUS_BACK.equals(orderStatus)) {// 被退回的
            status = MyApplication.getInstance().getString(R.string.str_order_state_back);
        } else if (ORDER_STATUS_ALLOTED.equals(orderStatus)) {// 待编辑的
            status = MyApplication.getInstance().getString(R.string.str_order_state_allot);
        } else if (ORDER_STATUS_START.equals(orderStatus)) {// 已开始的(1级订单)
            status = MyApplication.getInstance().getString(R.string.already_start);
        } else if (ORDER_STATUS_FINISH.equals(orderStatus)) {// 已完成的
            status = MyApplication.getInstance().getString(R.string.str_order_state_finish);
        } else if (ORDER_STATUS_EVAL.equals(orderStatus)) {// 已评价的
            status = MyApplication.getInstance().getString(R.string.str_order_state_eval);
        } else if (ORDER_STATUS_CANCEL.equals(orderStatus)) {// 已取消的
            status = MyApplication.getInstance().getString(R.string.str_order_state_cancel);

        } else if (ORDER_STATUS_TERMINATION.equals(orderStatus)) {// 已终止的
            status = MyApplication.getInstance().getString(R.string.str_order_state_termination);

        } else if (ORDER_STATUS_RESCIND.equals(orderStatus)) {// 已撤销的
            status = MyApplication.getInstance().getString(R.string.str_order_state_rescind);
        } else if (ORDER_HIRE_STATUS_END.equals(orderStatus)) {// 已结束的(代表外调出去任务结束) 
            status = MyApplication.getInstance().getString(R.string.already_finish);
        } else if (SYSTEM_CANCEL.equals(orderStatus)) {// 系统关闭订单
            status = MyApplication.getInstance().getString(R.string.system_cancel);
        }
        return status;
    }

    /**
     * 获取当前订单的状态颜色
     *
     * @param orderStatus
     *            订单状态码
     * @return 状态颜色资源ID
     */
    public int getOrderStatusColor(String orderStatus) {
        // Like getOrderStatusText, this calls equals on the constant, so null goes to the final
        // black branch together with "B", "Z" and any unknown code.
        if (ORDER_STATUS_NEW.equals(orderStatus)) {
            return R.color.order_item_new;
        } else if (ORDER_STATUS_ALLOTED.equals(orderStatus)) {
            return R.color.order_item_alloted;
        } else if (ORDER_STATUS_START.equals(orderStatus) || ORDER_HIRE_STATUS_END.equals(orderStatus)) {//代表调度员调出去或自己自派出去任务
            return R.color.order_item_start;
        } else if (ORDER_STATUS_FINISH.equals(orderStatus)) {
            return R.color.order_item_finish;
        } else if (ORDER_STATUS_EVAL.equals(orderStatus)) {
            return R.color.order_item_eval;
        } else if (ORDER_STATUS_CANCEL.equals(orderStatus)) {
            return R.color.order_item_cancel;
        } else if (ORDER_STATUS_TERMINATION.equals(orderStatus)) {
            return R.color.order_item_termination;
        } else if (ORDER_STATUS_RESCIND.equals(orderStatus)) {
            // A rescinded order reuses the cancel colour rather than a colour of its own.
            return R.color.order_item_cancel;
        } else {
            return R.color.black;
        }
    }

    /**
     * 用户点击任务结束按钮时候的处理逻辑：检查GPS、填写里程表等。
     *
     * @param tag
     *            -调用本方法的Fragment的dashNo。
     * @param process
     *            -任务中处理列对象。
     * @param isFinish
     *            -为true且状态为F时直接弹出关闭订单对话框。
     * @param status
     *            -订单状态，已开始S，已完工F。
     * @param context
     *            -任务列表页面context对象。
     * @param callback
     *            -调度处理的监听事件。
     */
    public void endTask(String tag, OrderAllot process, boolean isFinish, String status, final Context context,
            final OrderUtilTaskListener callback) {
        XLog.trackStack("OrderManager.endTask()");
        // The close dialog appears only when status is "F" and isFinish is true. With "F" and
        // isFinish false, the code falls through to the mileage and fee dialog like a started
        // task.
        if (ORDER_STATUS_FINISH.equals(status)) {
            if (isFinish) {
                showCloseDialog(process, status, context, callback);
                return;
            }
        }
        // A true "map" preference lets the flow continue even when GPS is off.
        boolean isMapSetting = PreferencesWrapper.getInstance().getPreferenceBooleanValue("map", false);
        // 判断gps是否打开和设置对话框
        if (!Common.isGpsEnabled(context) && !isMapSetting) {
            // Only shows the prompt; nothing is submitted, so the driver must tap end again after
            // enabling GPS.
            showGpsDialog(context);
        } else {
            LayoutInflater factory = LayoutInflater.from(context);
            // Inflated with a null parent because MyAlertDialog hosts this view as its content.
            final View reLayout = factory.inflate(R.layout.bocar_cost_layout, null);

            final RelativeLayout relativeLayoutMileage = (RelativeLayout) reLayout.findViewById(R.id.ll_drive_mileage);
            final RelativeLayout relativeLayoutMileage2 = (RelativeLayout) reLayout
                    .findViewById(R.id.ll_drive_mileage2);
            final EditText edtTravelling = (EditText) reLayout.findViewById(R.id.edit_travelling);
            final EditText edtPark = (EditText) reLayout.findViewById(R.id.edit_park);
            final EditText edtOther = (EditText) reLayout.findViewById(R.id.edit_other);
            final EditText editEndDriveMileage = (EditText) reLayout.findViewById(R.id.edit_drive_mileage);

            LinearLayout cancelLayout = (LinearLayout) reLayout.findViewById(R.id.task_cancel_tip);

            // The cancel tip appears only when startCancel is exactly "Y"; null, empty or any
            // other value hides it.
            if (!TextUtils.isEmpty(process.getStartCancel())) {
                if ("Y".equals(process.getStartCancel())) {
                    cancelLayout.setVisibility(View.VISIBLE);
                } else {
                    cancelLayout.setVisibility(View.GONE);
                }
            } else {
                cancelLayout.setVisibility(View.GONE);
            }

            // "0" means no electronic logbook, so both mileage rows are hidden. The end-mileage
            // field then stays empty: online submission turns it into "0", but the offline tag
            // rejects it with a toast.
            if ("0".equals(process.getIsELogBook())) {
                relativeLayoutMileage.setVisibility(View.GONE);
                relativeLayoutMileage2.setVisibility(View.GONE);
            }

            // Attaches the project's numeric input listener to the end-mileage field with a bound
            // of 10000000.
            EditTextUtil.setNumberTextChangedListener(editEndDriveMileage, 10000000);

            // 添加整数最多10位、小数点后最多2位的过滤器
            EditTextUtil.setTextChangedListener(edtTravelling, "^[0-9]{1,10}(.[0-9]{0,2})?$");
            // Applies the same pattern as the travel fee, allowing up to ten integer digits and up
            // to two decimals, for example 1234.56.
            EditTextUtil.setTextChangedListener(edtPark, "^[0-9]{1,10}(.[0-9]{0,2})?$");
            EditTextUtil.setTextChangedListener(edtOther, "^[0-9]{1,10}(.[0-9]{0,2})?$");

            TextView tvToptitle = (TextView) reLayout.findViewById(R.id.tv_title);
            tvToptitle.setText(R.string.str_cost_and_mileage);

            TextView editStartMileage = (TextView) reLayout.findViewById(R.id.edit_start_drive_mileage);
            // The start odometer is stored in metres and shown in kilometres: "15000" displays as
            // 15.0. A null or non-numeric value makes parseDouble throw before the dialog is
            // built.
            double startMileage = Double.parseDouble(process.getStartOdmeter()) / 1000;
            editStartMileage.setText(startMileage + "");

            final TextView tvObdMileage = (TextView) reLayout.findViewById(R.id.tv_obd_mileage_value);

            // OBD mileage is requested only when the network is active. Otherwise the text view
            // keeps its layout text, which the submit handler parses or falls back to 0.
            if (Common.isNetworkActived(context)) {
                getObdMileage(process, context, tvObdMileage);
            }
            MyAlertDialog.MyDialogListener listener = new MyAlertDialog.MyDialogListener() {
                @Override
                public void onOk(MyAlertDialog dialog, int whichButton) {
                    // Only the positive button submits; any other button returns without reading
                    // the fields.
                    if (whichButton != DialogInterface.BUTTON_POSITIVE) {
                        return;
                    }
                    String strTravelling = edtTravelling.getText().toString();
                    String strPark = edtPark.getText().toString();
                    String strOther = edtOther.getText().toString();

                    String strEndMileage = editEndDriveMileage.getText().toString();
                    // The return happens before the dialog is dismissed, so an offline driver
                    // stays in the dialog to fill in the mileage. Online callers send "0" instead.
                    if (Common.isNull(strEndMileage)) {
                        if ("OfflineOrderFragment".equals(tag)) {
                            CustomToast.show(context, R.string.str_edit_mileage_empty);
                            return;
                        } else {
                            strEndMileage = "0";
                        }
                    }
                    double endMileage3 = Double.parseDouble(strEndMileage);

                    // 关闭对话框
                    Util.dismissDialog(dialog, context);

                    // The OBD text is in kilometres. Non-numeric text, such as the unknown
                    // placeholder, makes parseDouble throw, the error is caught and mileage stays
                    // 0. The finally block always converts to metres, so "12.3" becomes "12300.0"
                    // and unknown becomes "0.0".
                    String odometerStr = tvObdMileage.getText().toString();
                    double mileage = 0.;
                    try {
                        mileage = Double.parseDouble(odometerStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        odometerStr = mileage * 1000 + "";
                    }

                    // The order status is the caller's status argument, while taskStatus is always
                    // "S".
                    OrderAllotStatusParam param = new OrderAllotStatusParam();
                    param.setOrderAllotId(process.getId());
                    param.setStatus(status);
                    param.setTaskStatus(ORDER_STATUS_START);
                    // 结束里程单位为米
                    param.setEndOdometer(endMileage3 * 1000 + "");
                    // 开始里程单位是米
                    param.setStartOdmeter(process.getStartOdmeter() + "");

                    // 添加GPS定位
                    BDLocation local = MyApplication.getInstance().getBdLocation();
                    // The code treats Double.MIN_VALUE as the marker for no position fix.
                    // Coordinates are set only when both latitude and longitude differ from it;
                    // otherwise the param carries none.
                    if (local.getLatitude() != Double.MIN_VALUE && local.getLongitude() != Double.MIN_VALUE) {
                        param.setPosLat(local.getLatitude());
                        param.setPosLon(local.getLongitude());
                    }
                    param.setObdOdometer(odometerStr);
                    param.setAddr(null);// 不存放地址

                    HashMap<String, String> hmap = new HashMap<String, String>();
                    // The param travels as a JSON string under "param". Blank fee fields default
                    // to "0", and "odometer" is always the fixed text "0.00".
                    hmap.put("param", Common.writeValueAsString(param));
                    hmap.put("tolls", Common.isNull(strTravelling) ? "0" : strTravelling);
                    hmap.put("packingFee", Common.isNull(strPark) ? "0" : strPark);
                    hmap.put("otherFee", Common.isNull(strOther) ? "0" : strOther);
                    hmap.put("odometer", "0.00");
                    hmap.put("lastUpdatedRole", "1");
                    // getDriver() must return a driver here, or building the map fails after the
                    // dialog is already dismissed.
                    hmap.put("lastUpdatedBy", MyApplication.getInstance().getDriver().getDriverName());

                    if (ORDER_STATUS_HIRE.equals(process.getIsHire())) {
                        hmap.put("isHire", "1");
                    }

                    // Offline callers get the param and map back unchanged. Online submission
                    // passes mileage 0 to httpAsynsk, so the callback's distance is "0.0".
                    if ("OfflineOrderFragment".equals(tag)) {
                        callback.onOffLine(param, hmap);
                    } else {
                        httpAsynsk(0, context, callback, hmap);
                    }
                }
            };
            // The dialog wraps the inflated layout, and the listener above reads its fields when a
            // button is pressed.
            MyAlertDialog dialog = new MyAlertDialog(reLayout, context, true, listener);
            dialog.show();
        }
    }

    /**
     * Ends a task and names the next step in one request to allot_status_edit2.do. It uses
     * mileage, OBD and fee values the caller already collected, with no dialog. The order status
     * is always "F". For nextStatus, 1 names a step from nextBaseVO, 2 uses the waiting text, 3
     * names the next allot, and any other value sends only nextStatus.
     */
    public void endTask(final Context context, String tag, final OrderAllot process, final double mGpsDistance,
            final String strGrob, final String strTolls, final String strTraining, final String strother,
            final int nextStatus, final BaseVO nextBaseVO, final OrderAllot nextAllot,
            final OrderUtilTaskListener callback) {

        // Unlike the first endTask, a failed GPS check returns here, so no request is built.
        boolean isMapSetting = PreferencesWrapper.getInstance().getPreferenceBooleanValue("map", false);
        // 判断gps是否打开和设置对话框
        if (!Common.isGpsEnabled(context) && !isMapSetting) {
            showGpsDialog(context);
            return;
        }

        // The network is required only for online tags; offline callers continue without it.
        if (!"OfflineOrderFragment".equals(tag)) {
            if (!Common.isNetworkConnected(context)) {
                showOpenNetworkDialog(context);
                return;
            }
        }

        final OrderAllotStatusParam param = new OrderAllotStatusParam();
        param.setOrderAllotId(process.getId());
        param.setStatus(ORDER_STATUS_FINISH);
        param.setTaskStatus(ORDER_STATUS_START);
        // 结束里程单位为米
        param.setEndOdometer(mGpsDistance * 1000 + "");
        // 开始里程单位是米
        param.setStartOdmeter(process.getStartOdmeter() + "");

        // 添加GPS定位
        BDLocation local = MyApplication.getInstance().getBdLocation();
        if (local.getLatitude() != Double.MIN_VALUE && local.getLongitude() != Double.MIN_VALUE) {
            param.setPosLat(local.getLatitude());
            param.setPosLon(local.getLongitude());
        }
        // 发送obd里程表(必须)
        param.setObdOdometer(strGrob);
        // The address is sent as null; the server gets coordinates only.
        param.setAddr(null);// 不存放地址

        process.getActualStartDate();
        // Chosen on a 3G connection when the order's isMapSetting is "0". Both branches build the
        // same fields and send them to the same endpoint; they differ in the odometer text and the
        // extra getGpsDisByAllotNumber call made here.
        if (NetworkUtil.getNewWorkStyle(context) == NetworkUtil.NETWORK_TYPE.NETWORK_3G
                && "0".equals(process.getIsMapSetting())) {
            final HashMap<String, String> hmap = new HashMap<String, String>();
            hmap.put("param", Common.writeValueAsString(param));
            hmap.put("tolls", Common.isNull(strTolls) ? "0" : strTolls);
            hmap.put("packingFee", Common.isNull(strTraining) ? "0" : strTraining);
            hmap.put("otherFee", Common.isNull(strother) ? "0" : strother);
            hmap.put("lastUpdatedRole", "1");
            RunningAllotWrapper wrapper = new RunningAllotWrapper();
            wrapper.getGpsDisByAllotNumber(process.getAllotNumber());
            hmap.put("odometer", "0.0");
            hmap.put("lastUpdatedBy", MyApplication.getInstance().getDriver().getDriverName());
            hmap.put("nextStatus", nextStatus + "");

            // For case 1, nextBaseVO must be non-null, and for case 3, nextAllot must be non-null,
            // or the map building throws.
            switch (nextStatus) {
            case 1:
                hmap.put("nextStep", nextBaseVO.getName());
                hmap.put("nextStepId", nextBaseVO.getId() + "");
                break;
            case 2:
                hmap.put("nextStep", context.getString(R.string.str_waiting));
                break;
            case 3:
                hmap.put("nextStep", nextAllot.getAllotNumber());
                hmap.put("nextStepId", nextAllot.getId() + "");
                break;
            default:
                break;
            }// end switch

            // Outsourced orders get the same "isHire"="1" flag as in the other submission paths.
            if (ORDER_STATUS_HIRE.equals(process.getIsHire())) {
                hmap.put("isHire", "1");
            }

            if (!"OfflineOrderFragment".equals(tag)) {
                // This path posts to allot_status_edit2.do rather than httpAsynsk's endpoint and
                // always reports distance "0". The callback may be null here.
                String url = MyApplication.getInstance().getUrl("app/driver/allot_status_edit2.do");
                HttpUtils.getContentAsync(MyApplication.getInstance(), url, hmap,
                        new RequestListener(context) {
                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                if (callback != null) {
                                    callback.onSuccess(result, "0");
                                }
                            }
                        });
            } else {
                // Posting to the main looper makes onOffLine run on the UI thread whatever thread
                // endTask was called from. The callback must be non-null on this path.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onOffLine(param, hmap);
                    }
                });
            }
        } else {
            // Same field set as the 3G branch, with "odometer" sent as "0.00".
            final HashMap<String, String> hmap = new HashMap<String, String>();
            hmap.put("param", Common.writeValueAsString(param));
            hmap.put("tolls", Common.isNull(strTolls) ? "0" : strTolls);
            hmap.put("packingFee", Common.isNull(strTraining) ? "0" : strTraining);
            hmap.put("otherFee", Common.isNull(strother) ? "0" : strother);
            hmap.put("lastUpdatedRole", "1");
            new RunningAllotWrapper();
            hmap.put("odometer", "0.00");
            hmap.put("lastUpdatedBy", MyApplication.getInstance().getDriver().getDriverName());
            hmap.put("nextStatus", nextStatus + "");

            // Same next-step mapping as the 3G branch, with the same non-null needs for cases 1
            // and 3.
            switch (nextStatus) {
            case 1:
                hmap.put("nextStep", nextBaseVO.getName());
                hmap.put("nextStepId", nextBaseVO.getId() + "");
                break;
            case 2:
                hmap.put("nextStep", context.getString(R.string.str_waiting));
                break;
            case 3:
                hmap.put("nextStep", nextAllot.getAllotNumber());
                hmap.put("nextStepId", nextAllot.getId() + "");
                break;
            default:
                break;
            }// end switch

            if (ORDER_STATUS_HIRE.equals(process.getIsHire())) {
                hmap.put("isHire", "1");
            }

            // Online and offline dispatch here match the 3G branch exactly.
            if (!"OfflineOrderFragment".equals(tag)) {
                String url = MyApplication.getInstance().getUrl("app/driver/allot_status_edit2.do");
                HttpUtils.getContentAsync(MyApplication.getInstance(), url, hmap,
                        new RequestListener(context) {
                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                if (callback != null) {
                                    callback.onSuccess(result, "0");
                                }
                            }
                        });
            } else {
                // Same main-thread hand-off as the 3G branch.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onOffLine(param, hmap);
                    }
                });
            }
        }
    }

    /**
     * Confirms closing a finished order and, on the positive button, posts its status with
     * position but no mileage or fee fields. The map uses the keys last_updated_role and
     * last_updated_by, unlike the camel-case keys in the other maps. There is no offline branch,
     * and the callback's distance is "0.0".
     */
    private void showCloseDialog(final OrderAllot process, final String status, final Context context,
            final OrderUtilTaskListener callback) {
        // 弹出对话框
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    OrderAllotStatusParam param = new OrderAllotStatusParam();
                    param.setOrderAllotId(process.getId());
                    param.setStatus(status);
                    param.setTaskStatus(ORDER_STATUS_START);
                    // 添加GPS定位
                    BDLocation local = MyApplication.getInstance().getBdLocation();
                    if (local.getLatitude() != Double.MIN_VALUE && local.getLongitude() != Double.MIN_VALUE) {
                        param.setPosLat(local.getLatitude());
                        param.setPosLon(local.getLongitude());
                    }
                    param.setAddr(null);
                    HashMap<String, String> hmap = new HashMap<String, String>();
                    hmap.put("param", Common.writeValueAsString(param));
                    hmap.put("last_updated_role", "1");
                    hmap.put("last_updated_by", MyApplication.getInstance().getDriver().getDriverName());
                    if (ORDER_STATUS_HIRE.equals(process.getIsHire())) {
                        hmap.put("isHire", "1");
                    }
                    httpAsynsk(0, context, callback, hmap);
                }
            }

        };
        // The string resource becomes the dialog message, and the listener above handles its
        // buttons.
        MyAlertDialog mDialog = new MyAlertDialog(context, R.string.str_allot_close, listener);
        Util.showDialog(mDialog, context);
    }
    /**
     * 从OBD设备中获取里程表数据
     *
     * @param proc
     * @param context
     * @param txtMileage
     */
    private void getObdMileage(OrderAllot proc, Context context, final TextView txtMileage) {
        // The server looks up OBD mileage by allot id alone.
        HashMap<String, String> params = new HashMap<>();

        params.put("allotId", proc.getId() + "");

        // Built from getHost() plus the path, whereas the status endpoints use getUrl().
        String url = MyApplication.getInstance().getHost() + "app/driver/get_obd_mileage.do";
        HttpUtils.getContentAsync(MyApplication.getInstance(), url, params, new RequestListener(context, false) {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JsonParser<ObdMileage> parser = new JsonParser<ObdMileage>();
                    ObdMileage mileage = parser.parserEntity(jsonStr, ObdMileage.class);
                    // An empty OBD value shows the unknown text, which the end dialog later parses
                    // as 0. A parse failure is caught and leaves the view unchanged.
                    if (TextUtils.isEmpty(mileage.getObdOdometer())) {
                        txtMileage.setText(R.string.str_unknown);
                    } else {
                        txtMileage.setText(mileage.getObdOdometer());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Submits the start of a task with the kilometre figure the driver entered. It is called from
     * the start dialog directly, or after the driver confirms a mileage below the last end.
     * fatherDialog must still contain edit_drive_mileage.
     */
    private void submitDriverMileage(String strMileage, String tag, OrderAllot orderAllot, Context context,
            OrderUtilTaskListener listener, MyAlertDialog fatherDialog) {

        final EditText editDriveMileage = (EditText) fatherDialog.findViewById(R.id.edit_drive_mileage);

        // Both callers in this class pass a non-empty value, because the start dialog rejects
        // empty input first. For any other caller, offline gets a toast and online sends "0".
        if (Common.isNull(strMileage)) {
            if ("OfflineOrderFragment".equals(tag)) {
                Common.showToast(R.string.start_editmileage_greater);
                return;
            } else {
                strMileage = "0";
            }
        }

        // Entered kilometres become metres: "23.4" sets startOdmeter "23400.0", and the same 23.4
        // passed to httpAsynsk yields callback distance "23400.0".
        double doubleMileage = Double.parseDouble(strMileage);

        // The keyboard is closed before the dialog holding the field is dismissed.
        Util.closeInputManager(editDriveMileage);

        // 获取GPS定位
        BDLocation local = MyApplication.getInstance().getBdLocation();

        OrderAllotStatusParam param = new OrderAllotStatusParam();
        param.setOrderAllotId(orderAllot.getId());
        // Only status is set, with no taskStatus, unlike the end paths.
        param.setStatus(ORDER_STATUS_START);
        param.setStartOdmeter(doubleMileage * 1000 + "");

        // 添加GPS定位
        if (local.getLatitude() != Double.MIN_VALUE && local.getLongitude() != Double.MIN_VALUE) {
            param.setPosLat(local.getLatitude());
            param.setPosLon(local.getLongitude());
        }
        param.setAddr(null);// 不存放地址
        // Both branches send the same fields, including "affirm"="1", and differ only in the
        // "odometer" text.
        if (NetworkUtil.getNewWorkStyle(context) == NetworkUtil.NETWORK_TYPE.NETWORK_3G
                && "0".equals(orderAllot.getIsMapSetting())) {
            HashMap<String, String> hmap = new HashMap<String, String>();
            hmap.put("param", Common.writeValueAsString(param));
            hmap.put("odometer", "0.0");
            hmap.put("lastUpdatedRole", "1");
            hmap.put("lastUpdatedBy", MyApplication.getInstance().getDriver().getDriverName());
            hmap.put("affirm", "1");
            if (ORDER_STATUS_HIRE.equals(orderAllot.getIsHire())) {
                hmap.put("isHire", "1");
            }

            // The dialog is dismissed before sending, so it closes whatever the server replies.
            Util.dismissDialog(fatherDialog, context);

            // 离线订单直接调用回调
            if ("OfflineOrderFragment".equals(tag)) {
                listener.onOffLine(param, hmap);
            } else {
                httpAsynsk(doubleMileage, context, listener, hmap);
            }
        } else {
            HashMap<String, String> hmap = new HashMap<String, String>();
            hmap.put("param", Common.writeValueAsString(param));
            hmap.put("odometer", "0.00");
            hmap.put("lastUpdatedRole", "1");
            hmap.put("affirm", "1");

            hmap.put("lastUpdatedBy", MyApplication.getInstance().getDriver().getDriverName());

            if (ORDER_STATUS_HIRE.equals(orderAllot.getIsHire())) {
                hmap.put("isHire", "1");
            }

            // Same dismissal-before-send order as the 3G branch.
            Util.dismissDialog(fatherDialog, context);

            // 离线订单直接调用回调
            if ("OfflineOrderFragment".equals(tag)) {
                listener.onOffLine(param, hmap);
            } else {
                httpAsynsk(doubleMileage, context, listener, hmap);
            }
        }
    }

    /**
     * 用户点击任务开始按钮时候的处理逻辑：检查GPS、填写里程表等。
     *
     * @param tag
     *            -调用本方法的Fragment的dashNo。
     * @param orderAllot
     *            -任务中处理列对象。
     * @param context
     *            -任务列表页面context对象。
     * @param lastEndMileage
     *            -上次任务结束里程数。
     * @param callback
     *            -调度处理的监听事件。
     */
    public void startTask(String tag, final OrderAllot orderAllot, final Context context, final double lastEndMileage,
            final OrderUtilTaskListener callback) {

        // Stored before any check, so the start dialog hint and the lower-bound comparison both
        // see the caller's value.
        this.lastEndMileage = lastEndMileage;
        boolean isMapSetting = PreferencesWrapper.getInstance().getPreferenceBooleanValue("map", false);

        // 判断当前时间是否小于最早开始时间
        if (isTooEarlyToStart(orderAllot)) {
            String ahead = "" + orderAllot.getOffice().getAheadTimeStart();
            String info = context.getResources().getString(R.string.str_allot_cannot_start_order);
            info = String.format(info, ahead);
            Common.showToast(info);

        }

        // 判断GPS是否打开
        else if (!Common.isGpsEnabled(context) && !isMapSetting) {
            showGpsDialog(context);
        }
        // 判断网络是否打开
        else if (!"OfflineOrderFragment".equals(tag) && !Common.isNetworkConnected(context)) {
            showOpenNetworkDialog(context);
        }
        // 判断是否需要填写里程表
        else if (!"0".equals(orderAllot.getIsELogBook())) {
            MyAlertDialog.MyDialogListener listener = new MyAlertDialog.MyDialogListener() {
                @Override
                public void onOk(MyAlertDialog dialog, int whichButton) {
                    // Looked up before the button check, because the dialog's view lookup needs
                    // the dialog that is passed in.
                    final EditText editDriveMileage = (EditText) dialog.findViewById(R.id.edit_drive_mileage);
                    if (whichButton != DialogInterface.BUTTON_POSITIVE) {
                        return;
                    }
                    String strMileage = editDriveMileage.getText().toString();

                    // An empty entry shows a toast and returns, and the dialog stays open for
                    // correction.
                    if (Common.isNull(strMileage)) {
                        Common.showToast(R.string.start_milegae_not_null);
                        String strLastEndMileage = String.format("%.2f", OrderManager.this.lastEndMileage);
                        return;
                    }
                    // Any value that parses to zero, such as "0.00", is rejected, and the dialog
                    // stays open.
                    if (Double.parseDouble(strMileage) == 0) {
                        Common.showToast(R.string.start_editmileage_greater);
                        return;
                    }

                    // A figure below the last end mileage needs confirmation, while an equal or
                    // higher one submits at once. For example, a last end of 1200.50 and an entry
                    // of 1199 open the check dialog.
                    if (Double.parseDouble(strMileage) < OrderManager.this.lastEndMileage) {
                        showMileageCheckingDialog(strMileage, tag, orderAllot, context, callback, dialog,
                                editDriveMileage);

                    } else {
                        submitDriverMileage(strMileage, tag, orderAllot, context, callback, dialog);
                    }
                }
            };

            showStartDialog(context, orderAllot, listener);
        } else {
            // Without a logbook, the task starts at 0 with no dialog, so startOdmeter is "0.0" and
            // an online callback's distance is "0.0".
            String strEndMileage = "0";
            double doubleMileage = Double.parseDouble(strEndMileage);

            // 获取GPS定位
            BDLocation local = MyApplication.getInstance().getBdLocation();

            OrderAllotStatusParam param = new OrderAllotStatusParam();
            param.setOrderAllotId(orderAllot.getId());
            param.setStatus(ORDER_STATUS_START);
            param.setStartOdmeter(doubleMileage * 1000 + "");

            // 添加GPS定位
            if (local.getLatitude() != Double.MIN_VALUE && local.getLongitude() != Double.MIN_VALUE) {
                param.setPosLat(local.getLatitude());
                param.setPosLon(local.getLongitude());
            }
            param.setAddr(null);// 不存放地址

            // Logs the thread name the start path runs on.
            LogTools.e(TAG, "当前线程 ---------> " + Thread.currentThread().getName());

            HashMap<String, String> hmap = new HashMap<String, String>();
            hmap.put("param", Common.writeValueAsString(param));
            hmap.put("odometer", "0.00");
            hmap.put("lastUpdatedRole", "1");
            hmap.put("affirm", "1");

            hmap.put("lastUpdatedBy", MyApplication.getInstance().getDriver().getDriverName());

            if (ORDER_STATUS_HIRE.equals(orderAllot.getIsHire())) {
                hmap.put("isHire", "1");
            }

            // 离线订单直接调用回调
            if ("OfflineOrderFragment".equals(tag)) {
                // Offline callers get the same map an online start would post, with "affirm"="1".
                callback.onOffLine(param, hmap);
            } else {
                httpAsynsk(doubleMileage, context, callback, hmap);
            }

        }

    }

    /**
     * 提交订单状态变更
     */
    private void httpAsynsk(final double doubleMileage, final Context context, final OrderUtilTaskListener callback, HashMap<String, String> hmap) {
        // Posts the status map to allot_status_edit.do. doubleMileage arrives in kilometres and
        // reaches the callback in metres as text. super.onSuccess runs first, and a null callback
        // is skipped.
        String url = MyApplication.getInstance().getUrl("app/driver/allot_status_edit.do");
        HttpUtils.getContentAsync(MyApplication.getInstance(), url, hmap,
                new RequestListener(context) {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (callback != null) {
                            callback.onSuccess(result, doubleMileage * 1000 + "");
                        }
                    }
                });
    }

    /**
     * Fetches a car's last recorded mileage. The server value in metres is stored as kilometres
     * and shown as a two-decimal hint: "123456" becomes 123.456, shown as "123.46". An empty reply
     * resets the field to 0 with the unknown hint, and a parse failure is caught, leaving both
     * unchanged.
     */
    private double getLastMileage(int carId, Context context, final EditText lastMileage) {
        HashMap<String, String> params = new HashMap<>();

        params.put("carId", carId + "");

        String url = MyApplication.getInstance().getHost() + "app/driver/get_last_mileage.do";
        HttpUtils.getContentAsync(MyApplication.getInstance(), url, params, new RequestListener(context, false) {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JsonParser<String> parser = new JsonParser<String>();
                    String lastTime = parser.parserEntity(jsonStr, String.class);
                    if (!TextUtils.isEmpty(lastTime)) {
                        lastEndMileage = Double.parseDouble(lastTime) / 1000;
                        String strLastEndMileage = String.format("%.2f", lastEndMileage);
                        lastMileage.setHint(strLastEndMileage);
                    } else {
                        lastEndMileage = 0;
                        lastMileage.setHint(R.string.str_unknown);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return lastEndMileage;
    }

    /**
     * Builds the start-mileage dialog. The hint comes from lastEndMileage, or, when that is 0 and
     * the network is active, from getLastMileage. The keyboard opens once the dialog is shown.
     */
    private void showStartDialog(Context context, OrderAllot orderAllot, MyAlertDialog.MyDialogListener listener) {
        LayoutInflater factory = LayoutInflater.from(context);
        final View reLayout = factory.inflate(R.layout.bocar_start_cost_layout, null);

        final EditText editDriveMileage = (EditText) reLayout.findViewById(R.id.edit_drive_mileage);
        // 0 is the marker for an unknown last mileage, which triggers a server fetch instead of a
        // local hint.
        if (lastEndMileage == 0) {
            if (Common.isNetworkActived(context)) {
                getLastMileage(orderAllot.getCarId(), context, editDriveMileage);
            }
        } else {
            String strLastEndMileage = String.format("%.2f", lastEndMileage);
            editDriveMileage.setHint(strLastEndMileage);
        }
        // Uses the same 10000000 bound as the end-mileage field.
        EditTextUtil.setNumberTextChangedListener(editDriveMileage, 10000000);

        MyAlertDialog dialog = new MyAlertDialog(reLayout, context, true, listener);

        Util.showDialog(dialog, context);
        Util.openInputManager(editDriveMileage);

    }

    /**
     * Tells the driver the entered start mileage is below the last end mileage, using three string
     * resources with the values in kilometres. Positive submits the original entry through
     * submitDriverMileage. Negative clears the field, so the still-open start dialog waits for a
     * new value.
     */
    private void showMileageCheckingDialog(final String strMileage, final String tag, final OrderAllot orderAllot,
            final Context context, final OrderUtilTaskListener callback, final MyAlertDialog fatherDialog,
            final EditText editText) {
        MyAlertDialog reStartTaskNotice;
        // 提示输入的里程小于上次结束里程
        String log1 = context.getResources().getString(R.string.str_lastMileage_info1)
                + String.format("%.2f", lastEndMileage) + "km\n";
        String log2 = context.getResources().getString(R.string.str_lastMileage_info2) + strMileage + "km\n";
        String log3 = context.getResources().getString(R.string.str_lastMileage_info3);

        String strMessage = log1 + log2 + log3;
        // This dialog sits over the start dialog, which stays open until submitDriverMileage
        // dismisses it.
        reStartTaskNotice = new MyAlertDialog(context, strMessage, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    submitDriverMileage(strMileage, tag, orderAllot, context, callback, fatherDialog);
                }
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    editText.setText("");
                }
            }
        });
        Util.showDialog(reStartTaskNotice, context);
    }

    /**
     * 显示去打开网络的对话框
     *
     * @param context
     *            -显示对话框的Context对象。
     */
    private void showOpenNetworkDialog(final Context context) {

        // The positive button opens the system settings screen; other buttons only close the
        // prompt.
        MyAlertDialog unOpenNetDialog = new MyAlertDialog(context, R.string.str_allot_alert_unopen_network,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            context.startActivity(intent);
                        }
                    }

                });
        Util.showDialog(unOpenNetDialog, context);
    }

    /**
     * The office's aheadTimeStart is in hours. An order is too early when its start is further
     * away than that, for example 3 hours away with a 2-hour lead: 10,800,000 ms exceeds 7,200,000
     * ms. A missing office or lead time returns false, and getStartDate must be non-null.
     */
    private boolean isTooEarlyToStart(OrderAllot orderProcess) {
        if (orderProcess.getOffice() == null || orderProcess.getOffice().getAheadTimeStart() == null) {
            return false;
        }

        long millis = orderProcess.getStartDate().getTime() - System.currentTimeMillis();

        return millis > orderProcess.getOffice().getAheadTimeStart() * 60.0F * 60.0F * 1000.0F;
    }

    /**
     * Public so other screens can reuse it; the positive button opens the location source
     * settings.
     */
    public void showGpsDialog(final Context context) {
        MyAlertDialog gpsDialog = new MyAlertDialog(context, R.string.str_allot_alert_unopen_gps,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            context.startActivity(i);
                        }
                    }
                });

        Util.showDialog(gpsDialog, context);
    }

    /**
     * True only when the first apply has type "0" and applyType "1". The apply list must hold at
     * least one element, and a null first element gives false.
     */
    public boolean orderIsNight(OrderAllot orderAllot) {
        boolean isNight = false;
        OrderApply orderApply = orderAllot.getApplys().get(0);

        if (orderApply != null) {
            if ("0".equals(orderApply.getType()) && "1".equals(orderApply.getApplyType())) {
                isNight = true;
            } else {
                isNight = false;
            }
        }
        return isNight;
    }

    @SuppressWarnings("unused")
    private void stopBDTrace(OrderAllot orderAllot, String orderStatus) {

        if (orderAllot == null) {
            return;
        }

    }

}
