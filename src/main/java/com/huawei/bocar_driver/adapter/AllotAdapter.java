/*
 * Renders driver order rows in a list: each order gets a status label and color, a trip-type
 * label, a car code, and one passenger block per apply with its route, head count and planned
 * times, plus the actual times for finished orders. getView builds or reuses a row through
 * initView and the shared viewHolder field, then initData and getStatusViewColor color the status,
 * and dateUI picks the same-day or two-day time layout for each block. The row's view type is its
 * apply count, so recycled rows usually already hold the right number of blocks. A list of offline
 * orders loaded from OfflineOrderForm in the constructor backs OrderIsbCache and is reloaded by
 * setCache.
 */
package com.huawei.bocar_driver.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.bocar_driver.M.DB.VO.OutLineParamVO;
import com.huawei.bocar_driver.MyLog;
import com.huawei.bocar_driver.P.DB.form.OfflineOrderForm;
import com.huawei.bocar_driver.P.OrderManager;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.entity.OrderApply;
import com.huawei.bocar_driver.util.DateUtils;
import com.huawei.bocar_driver.view.AllotPassengerView;
import com.huawei.mjet.utility.LogTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 我的订单列表适配器
 */
public class AllotAdapter extends MyListAdapter<OrderAllot> {

	/** 时间格式化 */
	private SimpleDateFormat timesdf = new SimpleDateFormat("HH:mm");
	/**
	 * Month.day formatter; for example, 5 March prints as 03.05. Together with timesdf (24-hour,
	 * such as 14:05), it is the fallback when an order or apply has no preformatted LT string.
	 */
	private SimpleDateFormat datesdf = new SimpleDateFormat("MM.dd");

	/** 滑动状态 */
	private boolean swipeEnabled = true;
	private String TAG = getClass().getSimpleName();
	
	/**
	 * Public tag strings for callers. The constructor keeps the tag it is given in mTag.
	 */
	public final static String NO_START_TAG = "no_start";// 未开始
    public final static String SERVICEING_TAG = "serviceing";// 服务中
    public final static String FINISH_TAG = "finish";// 已完成
    public final static String CURRENT_TAG = "CurrentOrderFragment";// 未完成
    public final static  String HISTORY_TAG = "HistoryOrderFragment";// 历史
    public final static  String OFFLINE_TAG = "OfflineOrderFragment";// 其他
    private Activity mContext;
    private String mTag;
	/**
	 * Holder of the row being bound right now. initView sets it for a new row, and getView reloads
	 * it from a recycled row's tag. initData and the rest of getView read it, so it must be set
	 * before either of them runs.
	 */
	private ViewHolder viewHolder;
	private final OrderManager mOrderManager;
	private final OfflineOrderForm mOfflineorderform;
	/**
	 * Offline orders read from mOfflineorderform. Only the constructor and setCache load it, and
	 * OrderIsbCache searches it.
	 */
	private List<OrderAllot>  mCacheList;
	/**二次调派任务 */
	private final boolean isSelectNewTask;
	/**
	 * Loads the offline-order list once at construction. When isSelectNewTask is true, every row's
	 * status text is replaced by the allot label at the end of getView.
	 */
	public AllotAdapter(String Tag,Activity context,boolean isSelectNewTask) {
		super(context);
		mContext = context;
		mOrderManager = new OrderManager();
        mTag = Tag;
        mOfflineorderform = new OfflineOrderForm(context);
        mCacheList = mOfflineorderform.getAll();
        this.isSelectNewTask = isSelectNewTask;
	}

	/**
	 * Only stores and returns the flag. The row code in getView does not read it.
	 */
	public boolean isSwipeEnabled() {

		return swipeEnabled;
	}

	public void setSwipeEnabled(boolean swipeEnabled) {

		this.swipeEnabled = swipeEnabled;
	}

	public class ViewHolder {
		LinearLayout orderListLayout;
		AllotPassengerView allotPassengerView;

		TextView timeView;

		TextView dateView;
		// 同一天
		LinearLayout sameDayTimeLayout;
		// 不同一天
		LinearLayout notSameDayTimeLayout;
		// 开始时间
		TextView startTimeView;
		// 开始日期
		TextView startDateView;
		// 结束时间
		TextView endTimeView;
		// 结束日期
		TextView endDateView;

		// 状态
		TextView otherstatusView;
		//同调类型
		TextView tv_order_style;
		//车牌号
		TextView tv_order_carcode;
	}

	/**
	 * Collects only the direct children of parent that are AllotPassengerView, in layout order, so
	 * index i can be reused for apply i. A null parent gives an empty list.
	 */
	private List<AllotPassengerView> findAllotPassengerView(ViewGroup parent) {
		List<AllotPassengerView> allotPassengerViews = new ArrayList<AllotPassengerView>();
		if (parent != null) {
			for (int i = 0; i < parent.getChildCount(); i++) {
				View childView = parent.getChildAt(i);
				if (childView instanceof AllotPassengerView) {
					allotPassengerViews.add(((AllotPassengerView) childView));
				}
			}
		}

		return allotPassengerViews;
	}

	@Override
	public int getItemViewType(int position) {
		OrderAllot order = getItem(position);
		// The item's apply count is its view type, so rows are recycled only between orders with
		// the same number of passengers; 19 and more share the last of the 20 types. A null apply
		// list throws here.
		MyLog.i("", "type: " + order.getApplys().size());
		return  Math.min(order.getApplys().size(), 19);
	}

	@Override
	public int getViewTypeCount() {
		// 20 types, the most getItemViewType gives (0 to 19); the largest apply count in the data
		// raises it, though no type above 19 is ever used. The list reads it once, when the adapter is set.
		int typeCount = 20;
		for (OrderAllot order : data) {
			if (typeCount < order.getApplys().size()) {
				typeCount = order.getApplys().size();
			}
		}
		MyLog.i("", "typeCount: " + typeCount);
		return typeCount;
	}
	
	/**
	 * Reloads the offline orders and redraws the list. Call it after the offline store changes so
	 * OrderIsbCache sees the new contents.
	 */
	public void setCache(){
		mCacheList = mOfflineorderform.getAll();
		notifyDataSetChanged();
	}

	/**
	 * Linear search by id: returns true as soon as a cached order's id equals item's id. A null or
	 * empty cache gives false, and a null id on item throws.
	 */
	public boolean OrderIsbCache(OrderAllot item) {
	    if(mCacheList == null || mCacheList.size() == 0){
	    	return false;
	    }
	    for (OrderAllot orderAllot : mCacheList) {
			if(item.getId().equals(orderAllot.getId())){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Binds one order row in this order: get or build the holder, color and label the status,
		// set the type and car code, then fill one passenger block per apply, reusing the blocks
		// already in the row and adding more when there are too few.
		OrderAllot order = getItem(position);
		LogTools.i("getView()");
		// 状态的UI
		 String status = order.getStatus();
		
		// The type is the apply count capped at 19, and initView pre-creates that many blocks, so
		// a new or recycled row normally starts with one block per apply.
		int type = getItemViewType(position);
		View view = null;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.bocar_allot_item, null);
			initView(view, type);

		} else {
			view = convertView;
			// A recycled row carries the holder that initView stored as its tag. It replaces the
			// field so all later code binds into this row.
			viewHolder = (ViewHolder) view.getTag();
		}
		// This needs viewHolder to be set already. A null status throws inside
		// getStatusViewColor's string switch.
		initData(position, order.getStartDate(),status);
		viewHolder.otherstatusView.setText(mOrderManager.getOrderStatusText(status));
		// Passenger, type and car-code binding only happens when the first apply exists and has a
		// customer name.
		if (order != null && order.getApplys() != null && order.getApplys().size() > 0 
				&& order.getApplys().get(0).getCustName() != null) {
			viewHolder.allotPassengerView.passengerNameView.setText(order.getApplys().get(0).getCustName());
			String starAddresstr = order.getFromPlace();
			String endAddresstr = order.getToPlace();
			viewHolder.allotPassengerView.fromView.setText(starAddresstr);
			viewHolder.allotPassengerView.toView.setText(endAddresstr);
			// The header passenger view is filled but then hidden with GONE. The applies are shown
			// through the blocks found in orderListLayout.
			viewHolder.allotPassengerView.setVisibility(View.GONE);
			// 根据订单类型显示类型名称
			if("5".equals(order.getApplys().get(0).getType())||"11".equals(order.getApplys().get(0).getType())){
				viewHolder.tv_order_style.setText(mContext.getResources().getString(R.string.str_hire_title));
			}else if("0".equals(order.getApplys().get(0).getType())&&"1".equals(order.getApplys().get(0).getApplyType())){
				viewHolder.tv_order_style.setText(mContext.getResources().getString(R.string.str_order_tab_night));
			}else if("0".equals(order.getApplys().get(0).getType())||"10".equals(order.getApplys().get(0).getType())){
				viewHolder.tv_order_style.setText(mContext.getResources().getString(R.string.want_car_mode));
			}else if("7".equals(order.getApplys().get(0).getType())){
				viewHolder.tv_order_style.setText(mContext.getResources().getString(R.string.module_life));
			}else if("1".equals(order.getApplys().get(0).getType())){
				viewHolder.tv_order_style.setText(mContext.getResources().getString(R.string.str_jieji_title));
			}else if("2".equals(order.getApplys().get(0).getType())){
				viewHolder.tv_order_style.setText(mContext.getResources().getString(R.string.str_order_resean_songji));
			}else if("8".equals(order.getApplys().get(0).getType())){
				viewHolder.tv_order_style.setText(mContext.getResources().getString(R.string.linecarstyle));
			}else if("9".equals(order.getApplys().get(0).getType())){
				viewHolder.tv_order_style.setText(mContext.getResources().getString(R.string.single_car));
			}else{
				viewHolder.tv_order_style.setText("");
			}
			if (!TextUtils.isEmpty(order.getCarCode())) {
				viewHolder.tv_order_carcode.setText(order.getCarCode());
			} else {
				viewHolder.tv_order_carcode.setText("");
			}
			
			// 获取当前的布局对象
			// 显示所有的乘客信息
			List<AllotPassengerView> allotPassengerViews = findAllotPassengerView(viewHolder.orderListLayout);

			int apllysCount = order.getApplys().size();
			if (apllysCount > 0) {
				// Each pass shows the separator of the previous block, starting with the header's.
				// After the loop, the last block's separator is hidden. With 3 applies, the header
				// and blocks 0 and 1 show a line and block 2 does not.
				View seperatorView = viewHolder.allotPassengerView.seperatorLineView;
				for (int i = 0; i < apllysCount; i++) {
					AllotPassengerView passengerView;
					seperatorView.setVisibility(View.VISIBLE);
					OrderApply orderApply = order.getApplys().get(i);
					if (i < allotPassengerViews.size()) {
						passengerView = allotPassengerViews.get(i);
						passengerView.setVisibility(View.VISIBLE);
					} else {
						// A row has fewer blocks than applies only when the count passes 19,
						// because the view type is capped. The missing blocks are created and
						// appended here and stay in the row.
						passengerView = new AllotPassengerView(context, null);
						viewHolder.orderListLayout.addView(passengerView);
					}
					String apllysStarAddresstr = orderApply.getFromPlace();
					String apllysEndAddresstr = orderApply.getToPlace();
					passengerView.fromView.setText(apllysStarAddresstr);
					passengerView.toView.setText(apllysEndAddresstr);
					passengerView.passengerNameView.setText(orderApply.getCustName());
					
					seperatorView = passengerView.seperatorLineView;
					
					// Only the last block shows ivTexture.
					if(i == apllysCount - 1){
						passengerView.ivTexture.setVisibility(View.VISIBLE);
					} else {
						passengerView.ivTexture.setVisibility(View.GONE);
					}
					
					/******************************* 日期 **********************************/
					Date orderApplyStartDate = order.getStartDate();
					Date orderApplyEndDate = order.getEndDate();
					dateUI(order.getApplys().get(i), passengerView, orderApplyStartDate, orderApplyEndDate);
					
					/******************************* 订单状态为“F”时显示实际使用时间 **********************************/
					if (order.getStatus().equals("F")) {
						passengerView.usecar_time.setVisibility(View.VISIBLE);
						// 实际使用开始时间
						if(!TextUtils.isEmpty(order.getActualStartDateLT())){
							passengerView.oncar_time.setText(DateUtils.getDate(order.getActualStartDateLT()) + " " + DateUtils.getTime(order.getActualStartDateLT()) + "(" + mContext.getResources().getString(R.string.order_start_task) + ")");
						}else if(order.getActualStartDate() != null){
							passengerView.oncar_time.setText(datesdf.format(order.getActualStartDate()) + " " +timesdf.format(order.getActualStartDate()) + "(" + mContext.getResources().getString(R.string.order_start_task) + ")");
						}else{
							passengerView.oncar_time.setText("--");
						}
						
						// 实际使用结束时间
						if(!TextUtils.isEmpty(order.getActualEndDateLT())){
							passengerView.offcar_time.setText(DateUtils.getDate(order.getActualEndDateLT()) + " " + DateUtils.getTime(order.getActualEndDateLT()) + "(" + mContext.getResources().getString(R.string.finish_task) + ")");
						}else if(order.getActualEndDate() != null){
							passengerView.offcar_time.setText(datesdf.format(order.getActualEndDate()) + " " +timesdf.format(order.getActualEndDate()) + "(" + mContext.getResources().getString(R.string.finish_task) + ")");
						}else{
							passengerView.offcar_time.setText("--");
						}
						
				        // 该状态下订单的日期字体颜色
				        passengerView.allotItemStartTimeTview.setTextColor(mContext.getResources().getColor(R.color.gray2));
				        passengerView.allotItemStartDateTview.setTextColor(mContext.getResources().getColor(R.color.gray2));
				        passengerView.allotItemEndTimeTview.setTextColor(mContext.getResources().getColor(R.color.gray2));
				        passengerView.allotItemEndDateTview.setTextColor(mContext.getResources().getColor(R.color.gray2));
				        passengerView.alloItemTimeTview.setTextColor(mContext.getResources().getColor(R.color.gray2));
				        passengerView.allotItemDateTview.setTextColor(mContext.getResources().getColor(R.color.gray2));
				    } else {
				    	passengerView.usecar_time.setVisibility(View.GONE);
				    }
					// An apply with status T shows the cancel label in the new-order color on both
					// count views and clears their compound drawables. Any other status, or an
					// empty one, shows custCount followed by the passenger_nub string in dark
					// gray.
					if(!TextUtils.isEmpty(orderApply.getStatus())){
						if("T".equals(orderApply.getStatus())){
							passengerView.passenger_nub1.setText(mContext.getResources().getString(R.string.task_cancel));
							passengerView.passenger_nub1.setTextColor(mContext.getResources().getColor(R.color.order_item_new));
						    passengerView.passenger_nub1.setCompoundDrawables(null, null, null, null);
							
							
							passengerView.passenger_nub2.setText(mContext.getResources().getString(R.string.task_cancel));
							passengerView.passenger_nub2.setTextColor(mContext.getResources().getColor(R.color.order_item_new));
						    passengerView.passenger_nub2.setCompoundDrawables(null, null, null, null);
						}else{
							passengerView.passenger_nub1.setText(orderApply.getCustCount()+mContext.getResources().getString(R.string.passenger_nub));
							passengerView.passenger_nub1.setTextColor(mContext.getResources().getColor(R.color.color_333333));
							
							passengerView.passenger_nub2.setText(orderApply.getCustCount()+mContext.getResources().getString(R.string.passenger_nub));
							passengerView.passenger_nub2.setTextColor(mContext.getResources().getColor(R.color.color_333333));
						}
					}else{
						passengerView.passenger_nub1.setText(orderApply.getCustCount()+mContext.getResources().getString(R.string.passenger_nub));
						passengerView.passenger_nub1.setTextColor(mContext.getResources().getColor(R.color.color_333333));
						
						passengerView.passenger_nub2.setText(orderApply.getCustCount()+mContext.getResources().getString(R.string.passenger_nub));
						passengerView.passenger_nub2.setTextColor(mContext.getResources().getColor(R.color.color_333333));
					  }
					}
				// Hides the separator of the last block bound, so no line follows the final
				// passenger.
				seperatorView.setVisibility(View.INVISIBLE);
			}
			
			

			// 隐藏多余的乘客信息
			if (allotPassengerViews.size() > apllysCount)
				for (int i = apllysCount; i < allotPassengerViews.size(); i++) {
					allotPassengerViews.get(i).setVisibility(View.GONE);
				}
		}
		// Runs last so that it overrides the status text set earlier. The color set by initData
		// stays.
		if(isSelectNewTask){
            viewHolder.otherstatusView.setText(R.string.str_order_state_allot);
        }
		return view;
	}

	/**
	 * Chooses the same-day layout (one time range with one date) or the two-day layout (a time and
	 * a date for each end) and fills it. It uses the apply's LT strings when both are non-empty,
	 * otherwise the order's Date pair, and otherwise blank text.
	 */
	private void dateUI(OrderApply orderApply, AllotPassengerView passengerView, Date orderApplyStartDate, Date orderApplyEndDate) {
		
		String startTime;
		String start_date;
		String endTime;
		String end_date;
		if(!TextUtils.isEmpty(orderApply.getStartDateLT()) && !TextUtils.isEmpty(orderApply.getEndDateLT())) {
			start_date = DateUtils.getDate(orderApply.getStartDateLT());
			startTime = DateUtils.getTime(orderApply.getStartDateLT());
			end_date = DateUtils.getDate(orderApply.getEndDateLT());
			endTime = DateUtils.getTime(orderApply.getEndDateLT());
			// In the LT case, "same day" means DateUtils.getDate returns equal text for the start
			// and the end.
			if (start_date.equals(end_date)) {
				passengerView.allotTimeTimeInsamedayLayout.setVisibility(View.VISIBLE);
				passengerView.allotTimeTimeNotinsamedayLayout.setVisibility(View.GONE);
				// item的时间部分
				passengerView.alloItemTimeTview.setText(startTime + "-" + endTime);
				passengerView.allotItemDateTview.setText(start_date);
			} else {
				passengerView.allotTimeTimeInsamedayLayout.setVisibility(View.GONE);
				passengerView.allotTimeTimeNotinsamedayLayout.setVisibility(View.VISIBLE);
				// 开始时间
				passengerView.allotItemStartTimeTview.setText(startTime);
				passengerView.allotItemStartDateTview.setText(start_date);
				// 结束时间
				passengerView.allotItemEndTimeTview.setText(endTime);
				passengerView.allotItemEndDateTview.setText(end_date);
			}
		}else{
			// When either order date is missing, the same-day layout is shown with empty text.
			if(orderApplyStartDate == null || orderApplyEndDate == null){
				passengerView.allotTimeTimeInsamedayLayout.setVisibility(View.VISIBLE);
				passengerView.allotTimeTimeNotinsamedayLayout.setVisibility(View.GONE);
				// item的时间部分
				passengerView.alloItemTimeTview.setText("");
				passengerView.allotItemDateTview.setText("");
			}else{
				Calendar cal_start = Calendar.getInstance();
				cal_start.setTime(orderApplyStartDate);
				
				Calendar cal_end = Calendar.getInstance();
				cal_end.setTime(orderApplyEndDate);
				
				// Only DAY_OF_MONTH is compared. For example, 22:00 on the 1st to 02:00 on the 2nd
				// gives 1 != 2, so the start and the end each get their own time and MM.dd date.
				if(cal_start.get(Calendar.DAY_OF_MONTH) != cal_end.get(Calendar.DAY_OF_MONTH)){
					//不是同一天
					passengerView.allotTimeTimeInsamedayLayout.setVisibility(View.GONE);  //同一天的开始时间-结束时间布局
					passengerView.allotTimeTimeNotinsamedayLayout.setVisibility(View.VISIBLE);     //不同一天的开始时间结束时间
					// 开始时间
					passengerView.allotItemStartTimeTview.setText(timesdf.format(orderApplyStartDate));
					passengerView.allotItemStartDateTview.setText(datesdf.format(orderApplyStartDate));
					// 结束时间
					passengerView.allotItemEndTimeTview.setText(timesdf.format(orderApplyEndDate));
					passengerView.allotItemEndDateTview.setText(datesdf.format(orderApplyEndDate));
				}else{
					passengerView.allotTimeTimeInsamedayLayout.setVisibility(View.VISIBLE);
					passengerView.allotTimeTimeNotinsamedayLayout.setVisibility(View.GONE);
					// item的时间部分
					passengerView.alloItemTimeTview.setText(timesdf.format(orderApplyStartDate) + "-"+timesdf.format(orderApplyEndDate));
					passengerView.allotItemDateTview.setText(datesdf.format(orderApplyStartDate));
				}
			}
		}
	}

   
	/**
	 * 是否有离线参数
	 * 
	 * @param order
	 * @return
	 */
	private boolean getOffLineParam(OrderAllot order) {
		// Returns true when the offline store holds at least one parameter record for this order's
		// id. A null or empty result gives false.
		List<OutLineParamVO> params = mOfflineorderform.getOutLineParambyID(order.getId());
		if(params != null && params.size() >= 1 ){
			return true;
		}
		return false;
	}
	/**
	 * Only colors the status text of the holder currently in viewHolder.
	 */
	private void initData(int position, Date startDate, String status) {
		// 状态显示
		viewHolder.otherstatusView.setTextColor(context.getResources().getColor(getStatusViewColor(status)));
	}

	private int getStatusViewColor(String status) {
		// K and F give dark gray; S, N and any unknown letter give green; T, C, Z and R give gray.
		// A null status throws, because a switch on a String calls hashCode.
		int textColorID = R.color.color_333333;
		// 用到的状态T C F K
		switch (status) {
		case "K":
			textColorID = R.color.color_333333;
			break;
		case "F":
			textColorID = R.color.color_333333;
			break;
		case "S":
			textColorID = R.color.green_1aca54;
			break;
		case "N":
			textColorID = R.color.green_1aca54;
			break;
		// 取消
		case "T":
			textColorID = R.color.gray2;
			break;
		case "C":
			textColorID = R.color.gray2;
			break;
		case "Z":
			textColorID = R.color.gray2;
			break;
			// 拒绝
		case "R":
			textColorID = R.color.gray2;
			break;
		default:
			textColorID = R.color.green_1aca54;
			break;
		}
		return textColorID;
	}

	private void initView(View view, int headerTag) {
		// Builds a fresh holder, stores it in the shared field, and then (below) tags the view
		// with it so getView can recover it on reuse.
		viewHolder = new ViewHolder();
		viewHolder.allotPassengerView = (AllotPassengerView) view.findViewById(R.id.allot_item_passenger_info);
		// 日期视图,根据条件显示同一天的 和不同天的
		viewHolder.timeView = (TextView) view.findViewById(R.id.allot_item_time_tview);

		viewHolder.dateView = (TextView) view.findViewById(R.id.allot_item_date_tview);

		viewHolder.otherstatusView = (TextView) view.findViewById(R.id.tv_order_state);

		// 同一天的界面
		viewHolder.sameDayTimeLayout = (LinearLayout) view.findViewById(R.id.allot_time_time_insameday_layout);
		viewHolder.notSameDayTimeLayout = (LinearLayout) view.findViewById(R.id.allot_time_time_notinsameday_layout);

		viewHolder.startTimeView = (TextView) view.findViewById(R.id.allot_item_start_time_tview);

		viewHolder.startDateView = (TextView) view.findViewById(R.id.allot_item_start_date_tview);

		viewHolder.endTimeView = (TextView) view.findViewById(R.id.allot_item_end_time_tview);

		viewHolder.endDateView = (TextView) view.findViewById(R.id.allot_item_end_date_tview);

		viewHolder.tv_order_style = (TextView) view.findViewById(R.id.tv_order_style);
		viewHolder.tv_order_carcode = (TextView) view.findViewById(R.id.tv_order_carcode);
		// 添加订单布局
		// 创建一个等同于headerTag的AllotPassengerView
		viewHolder.orderListLayout = (LinearLayout) view.findViewById(R.id.allot_time_order_list_view);
		// Pre-adds headerTag blank blocks, so a row starts with one block for each apply its view
		// type stands for.
		for (int i = 0; i < headerTag; i++) {
			AllotPassengerView allotPassengerView = new AllotPassengerView(context, null);
			viewHolder.orderListLayout.addView(allotPassengerView);
		}
		view.setTag(viewHolder);
	}
	
	/**
	 * Picks the today selector when date's day of month equals today's. No other field is
	 * compared.
	 */
	private int getBackgroundColor(Date date){
		Calendar cal_start = Calendar.getInstance();
		cal_start.setTime(date);
		/** 此处check一下，是否跨年关系时区关系*/
		Calendar today = Calendar.getInstance();
		if(cal_start.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)){
			return R.drawable.order_adapter_today_selector;
		}
		return  R.drawable.order_adapter_selector;
	}

	/** 获取 “今天”, “明天”, 后天”*/
	private String getChinaDate(Date date){
		String china_date = "";
	
		Calendar cal_start = Calendar.getInstance();
		cal_start.setTime(date);
		/** 此处check一下，是否跨年关系时区关系*/
		Calendar today = Calendar.getInstance();
		// Subtracts day-of-month values. A date on the 12th with today the 11th gives 1, the
		// tomorrow label. The 1st against the 31st gives -30 and falls through to the MM.dd text.
		switch (cal_start.get(Calendar.DAY_OF_MONTH) - today.get(Calendar.DAY_OF_MONTH)) {
		case 0:
			china_date = context.getString(R.string.str_allot_china_date_tody);
			break;
		case 1:
			china_date = context.getString(R.string.str_allot_china_date_tomorrow);
			break;
		case 2:
			china_date = context.getString(R.string.str_allot_china_date_dtomorrow);
			break;
		default:
			china_date = datesdf.format(date);
			break;
		}
		return china_date;
	}
	
	/** 获取最早开始日期 */
	private Date getMinStartDate(List<OrderApply> orderApplys ){
		// Earliest getStartDate among the applies, skipping nulls. Returns null for an empty list
		// or when no apply has a start date.
		Date minStartDate = null;
		for (OrderApply orderApply : orderApplys) {
			if(orderApply.getStartDate() == null){
				continue;
			}
			if(minStartDate == null){
				minStartDate = orderApply.getStartDate();
			}else{
				if(minStartDate.getTime() > orderApply.getStartDate().getTime()){
					minStartDate = orderApply.getStartDate();
				}
			}
		}
		return minStartDate;
	}
	
	/** 获取最早上车时间 */
	private Date getMinUpStartDate(List<OrderApply> orderApplys ){
		// The same minimum scan as getMinStartDate, but over getUpdated.
		Date minStartDate = null;
		for (OrderApply orderApply : orderApplys) {
			if(orderApply.getUpdated() == null){
				continue;
			}
			if(minStartDate == null){
				minStartDate = orderApply.getUpdated();
			}else{
				if(minStartDate.getTime() > orderApply.getUpdated().getTime()){
					minStartDate = orderApply.getUpdated();
				}
			}
		}
		return minStartDate;
	}
	
	/** 获取最晚结束时间*/
	private Date getMaxEndDate(List<OrderApply> orderApplys ){
		// Latest getEndDate, skipping nulls. Returns null when there is none.
		Date maxEndDate = null;
		for (OrderApply orderApply : orderApplys) {
			
			if(orderApply.getEndDate() == null){
				continue;
			}
			if(maxEndDate == null){
				maxEndDate = orderApply.getEndDate();
			}else{
				if(maxEndDate.getTime() < orderApply.getEndDate().getTime()){
					maxEndDate = orderApply.getEndDate();
				}
			}
		}
		return maxEndDate;
	}
	
	/** 获取最晚下车时间*/
	private Date getMaxDownDate(List<OrderApply> orderApplys ){
		// The same maximum scan as getMaxEndDate, but over getInsertd.
		Date maxEndDate = null;
		for (OrderApply orderApply : orderApplys) {
			
			if(orderApply.getInsertd() == null){
				continue;
			}
			if(maxEndDate == null){
				maxEndDate = orderApply.getInsertd();
			}else{
				if(maxEndDate.getTime() < orderApply.getInsertd().getTime()){
					maxEndDate = orderApply.getInsertd();
				}
			}
		}
		return maxEndDate;
	}
}
