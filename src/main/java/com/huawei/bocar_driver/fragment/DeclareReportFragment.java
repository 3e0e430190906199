/*
 * Lets a driver file a declaration for one day. The day carries meal, travel and lodging flags, an
 * overtime type, and up to three overtime spans, each linked to tasks. On creation it fetches the
 * current month's day list, which is handed to the calendar picker, and the history content, which
 * is handed to the history screen. Each span is picked through a start wheel dialog followed by an
 * end wheel dialog and stored in overtime at the same index as its adapter row. Task picks come
 * back through onActivityResult and are kept as comma-joined ids in AllotId, allotIdTwo or
 * allotIdThree by row index. The date window and the radio group switch the save button; save
 * serialises the state into a DeclareReportInfo and posts it, closing the screen on success.
 */
package com.huawei.bocar_driver.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.demo5.dateWheel.BaseDialog;
import com.example.demo5.dateWheel.DateWheelView4;
import com.example.demo5.dateWheel.listener.OnDateWheel4;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.MyLog;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.activity.CalendarActivity;
import com.huawei.bocar_driver.activity.DeclareReportHistoryActivity;
import com.huawei.bocar_driver.activity.MyActivity;
import com.huawei.bocar_driver.activity.SelectorTaskActivity;
import com.huawei.bocar_driver.adapter.CarCodeDailogAdapter;
import com.huawei.bocar_driver.adapter.TimeandTaskSelectAdapter;
import com.huawei.bocar_driver.entity.DeclareHistoryVO;
import com.huawei.bocar_driver.entity.DeclareReportInfo;
import com.huawei.bocar_driver.entity.DriverMonthDeclare;
import com.huawei.bocar_driver.entity.OfficeAllCarCode;
import com.huawei.bocar_driver.entity.Oiling;
import com.huawei.bocar_driver.entity.OrderAllot;
import com.huawei.bocar_driver.entity.OverTime;
import com.huawei.bocar_driver.entity.TimeTask;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.DateUtils;
import com.huawei.bocar_driver.util.EadminAskHttp;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.RequestListener;
import com.huawei.bocar_driver.util.TimeUtils;
import com.huawei.bocar_driver.util.UrlUtil;
import com.huawei.bocar_driver.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 声明
 */
public class DeclareReportFragment extends MyActivity implements CompoundButton.OnCheckedChangeListener,TextWatcher,
		RadioGroup.OnCheckedChangeListener {
	private TextView declare_choose_task, declare_history;
	private RelativeLayout rl_eat1,rl_travel_weekend;
	
	private Button lunch_bt, supper_bt, overtime_work,overtime_weekday,overtime_holiday,save_bt;
	private CheckBox lodgings_have_bt,travel_have_bt,travel_have_weekend;
	private CheckBox check_eat;
	private Object time;
	
	private LinearLayout wt_back_img;
	private LayoutInflater inflater;
	private CarCodeDailogAdapter carAdapter;
	/**
	 * Full timestamp format, used by endtDutyListener to turn picked Calendars into strings that
	 * are parsed back to get the duration, and by getTimeLT to rebuild an end that falls on the
	 * next day.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private TextView car_code_tv;

	private TextView declare_time_tv;
	/**
	 * While isbTravelFee is true, onClick ignores the lunch and supper toggles, and save sends
	 * travel fee "1".
	 */
	private boolean isbTravelFee, isblunch, isbsupper;
	/**
	 * isHoliday is 0 or 1, taken from the weekend travel box; isbLodgingsFee holds LODGINGS_HAVE
	 * or LODGINGS_NOTHAVE; save sends both as strings.
	 */
	private int isbEatFee,isHoliday,isbLodgingsFee;

	private     LinearLayout overtime_ll;
	
	private List<OfficeAllCarCode> data=new ArrayList<OfficeAllCarCode>();;
	private OfficeAllCarCode carCode= new OfficeAllCarCode();
	private ArrayList<String > mArrayList=new ArrayList<String>();
	/**
	 * "1" workday, "2" weekend or "3" holiday, set by the three overtime buttons; onCreate starts
	 * it at "1".
	 */
	private String type="";
	/**
	 * "yyyy/MM" of the month at request time; it is prefixed to every day that the claim request
	 * returns.
	 */
	private String strMonth;
	private boolean istimeEnty;
 //是否单双休
	private RadioGroup group_type;
	/**
	 * Codes joined into the food subsidy string in save.
	 */
	private final int LUNCH = 2;
	private final int SUPPER = 3;
	private final int LODGINGS_HAVE = 1;
	private final int LODGINGS_NOTHAVE = 0;
	/**
	 * Request code of the calendar picker; the car and task pickers use 101 and 102 literally.
	 */
	private final int ACTION = 40;

	/**
	 * One row per overtime span; the add button stops at three rows.
	 */
	private ListView selectedTimetaskList;   //加班列表2
	private TimeandTaskSelectAdapter timeandTaskSelectadapter;  //加班列表对象2

	/**
	 * Days of the current month as "yyyy/MM/day", passed to CalendarActivity as "startDay"; it
	 * stays empty until the claim request answers.
	 */
	private ArrayList<String>listday=new ArrayList<>();
	private int itemindex = 0;
	/**
	 * Both shows the declaration date and parses the calendar's result, so it is set in onCreate
	 * before initViews reads it.
	 */
	private SimpleDateFormat strSDF;
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.fragment_declarereport_layout);
		//请求数据;
		getDriverClaimdata();
		LoadAttendanceHistoryStatus();
		inflater = LayoutInflater.from(this);
		carAdapter = new CarCodeDailogAdapter(this, data);
		strSDF = new SimpleDateFormat("yyyy/MM/dd");
		// initViews creates timeandTaskSelectadapter, so the seeding below has to follow it.
		initViews();
		// This local list hides the field data. Its single empty row (driver and car id 0) lets a
		// first span be entered without pressing add.
		List<TimeTask> data=new ArrayList<TimeTask>();
		TimeTask time1=new TimeTask();
		time1.setDriverId(0);
		time1.setCarId(0);
		data.add(time1);
		timeandTaskSelectadapter.notifyDataSetChanged(data);
		// Matches overtime_work, which initViews draws as selected.
		type = "1";
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Overtime spans where index i belongs to adapter row i. Only endtDutyListener adds spans;
	 * save, getTime, getTimeLT, the task picker and row deletion read or remove them.
	 */
	private   List<OverTime> overtime = new ArrayList<OverTime>();
    //车牌号请求;
    private void getCarData() {
		Oiling oiling=new Oiling();
		oiling.setDriverID(""+ MyApplication.getInstance().getDriver().getId());
		oiling.setOfficeCode(""+ MyApplication.getInstance().getDriver().getOfficeId());
		showProgressDialog(R.string.str_handling);
		EadminAskHttp.getDataByAsyncTask(this, UrlUtil.eadminUrl+"vehicleOfficeCode", Common.writeValueAsString(oiling), false,
				new EadminAskHttp.Request() {
					public void onSuccess(String jsonStr) {
						closeProgressDialog();
						OfficeAllCarCode[] result = new JsonParser<>().parserEntity(jsonStr,
								OfficeAllCarCode[].class);
						data = Arrays.asList(result);
						if(result[0].getIsdefault().equals("Y")){
							carCode=result[0];
							car_code_tv.setText(carCode.getVehicleNo());
						}
						car_code_tv.setText(carCode.getVehicleNo());
						for (int i = 0; i < data.size(); i++) {
							mArrayList.add(data.get(i).getVehicleNo());
						}
					}

					public void onError() {
						toast(R.string.str_load_error);
						closeProgressDialog();
					}

					public void onFailed(String err) {
						toast(err);
						closeProgressDialog();
					}

				});
	}

	
	/**
	 * Comma-joined task ids for rows 0, 1 and 2; save sends them only when the send type is "0".
	 */
	private String AllotId="";
	private String allotIdTwo="";
	private String allotIdThree="";
	/**
	 * "0" unless the standby radio has set "1".
	 */
	private String  overTimetype="0";  //默认前几条
	/**
	 * History content from LoadAttendanceHistoryStatus, passed to the history screen as
	 * "startDay".
	 */
	private String declaredays="";
	List<OrderAllot> tasklist=null ;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACTION && resultCode == RESULT_OK) {
			String Time = (String) data.getSerializableExtra("Selected");
			try {
				// The calendar answers "yyyy/MM/dd", which parses to local midnight of that day.
				Date  date = strSDF.parse(Time);
				// Today passes this check, since its midnight is not after now.
				if(date.getTime()>new Date().getTime()){
					toast(R.string.str_declrereport_timeis_current);
					return ;
				}
				// The 604,800,000 ms window is measured from the picked midnight. For a day seven
				// calendar days back, now minus that midnight is seven days plus the time elapsed
				// today, so the button greys; a day six days back still passes.
				if(new Date().getTime() - date.getTime() > (1000*60*60*24*7)){
					save_bt.setEnabled(false);
					save_bt.setBackgroundResource(R.color.gray1);
				}else{
					save_bt.setEnabled(true);
					save_bt.setBackgroundResource(R.color.green_1aca54);
				}
				
				if (declare_choose_task != null) {
					declare_choose_task.setText("");
				}
				// The tag is set before the text because setText fires the text watcher, and
				// setAllTest reads the tag. The tag is the Date that save sends; the text is what
				// getTime and getTimeLT prefix to span clock times.
				declare_time_tv.setTag(date);
				declare_time_tv.setText(Time);
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (requestCode == 101 && resultCode == RESULT_OK) {//选择车辆;
			String code = (String) data.getSerializableExtra("CarNub");
			car_code_tv.setText(code);
		}
		else if (requestCode == 102 && resultCode == RESULT_OK) {//选择任务;
			String nub = (String) data.getSerializableExtra("NUB");
			// The picker returns the chosen OrderAllot list and the row position it was opened
			// for.
			tasklist=(List<OrderAllot>) data.getSerializableExtra("Task");
		    int	index = data.getIntExtra("position",0);
			MyLog.i("aa", "-时间返回内容2-positon"+index);
			// Joins the ids in the order returned; ids 12 and 15 give "12,15", and an empty list
			// gives "".
			StringBuffer sb = new StringBuffer();
			if(tasklist.size()>0){  //判断选中
				for (int j = 0; j < tasklist.size(); j++) {
					if(j>0){
						sb.append(",");
						sb.append(tasklist.get(j).getId());
					}else{
						sb.append(tasklist.get(j).getId());
					}
				}
			}
			// The row label shows the count string, while the ids go to one field chosen by index
			// below.
			timeandTaskSelectadapter.getData().get(index).setTaskSelected(String.format(getResources().getString(R.string.selector_task_nub),nub));
			timeandTaskSelectadapter.notifyDataSetChanged();
			setAllTest(); // the task text changed (the rows have no text listener)
			MyLog.i("aa", "-时间返回内容3-positon"+index);
			// Only positions 0 to 2 are stored, matching the three-row cap.
			if(index==0){
				AllotId=sb.toString();
			}else if(index==1){
				allotIdTwo=sb.toString();
			}else if(index==2){
				allotIdThree=sb.toString();
			}

		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.declare_time_rl:
			Intent intent = new Intent(this,CalendarActivity.class);
			intent.putExtra("startDay",listday);
			startActivityForResult(intent, ACTION);
			
			break;
		case R.id.wt_back_img :
			finish();
			break;
		case R.id.add_overtime_rl:
			List<TimeTask> datas=timeandTaskSelectadapter.getData();
			// A size above 2 means three rows already exist. A new row has no span until its time
			// is picked, and the list is re-measured because its height is set by hand.
			if(datas.size()>2){
				toast(R.string.str_overtime_isthree);
				return;
			}

			TimeTask time1=new TimeTask();
			time1.setDriverId(0);
			time1.setCarId(0);
			datas.add(time1);
			timeandTaskSelectadapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(selectedTimetaskList);
			break;
		case R.id.save_bt://保存;
			save();
			break;
		case R.id.declare_history://申报历史记录;
			Intent intent1 = new Intent(this, DeclareReportHistoryActivity.class);
			intent1.putExtra("startDay",declaredays);
			startActivity(intent1);
			break;
		case R.id.lunch_bt://中餐;
			// While travel fee is on, the meal toggles are ignored.
			if (isbTravelFee) {
				return;
			}
			isblunch = !isblunch;
			if (isblunch) {
				setRadioSelected(lunch_bt);
			} else {
				setRadioUnselected(lunch_bt);
			}
			break;
		case R.id.supper_bt://晚餐;
			if (isbTravelFee) {
				return;
			}
			isbsupper = !isbsupper;
			if (isbsupper) {
				setRadioSelected(supper_bt);
			} else {
				setRadioUnselected(supper_bt);
			}
			break;
		case R.id.travel_have_bt://餐补没有,;
			// Travel clears both meals and draws the meal buttons in the not-selected style, which
			// also swaps their background.
			isbTravelFee = true;
			isblunch=false;
			isbsupper=false;
			setRadioSelected(travel_have_bt);
			setRadioNotSelected(lunch_bt);
			setRadioNotSelected(supper_bt);
			break;

		case R.id.lodgings_have_bt://住宿补助有;
			isbLodgingsFee=LODGINGS_HAVE;		  
			setRadioSelected(lodgings_have_bt);			  
			break;
		case R.id.overtime_work:
			type = "1"; //工作日;
			setRadioSelected(overtime_work);
			rl_travel_weekend.setVisibility(View.GONE);
			setRadioUnselected(overtime_weekday);
			setRadioUnselected(overtime_holiday);
			// Unchecking travel_have_weekend fires onCheckedChanged, which also sets isHoliday to
			// 0 and re-checks the save button.
			travel_have_weekend.setChecked(false);
			isHoliday = 0;
			break;
		case R.id.overtime_weekday:
			// Weekend and holiday show the weekend travel row; isHoliday keeps whatever that box
			// last gave.
			type = "2"; //周末
			setRadioSelected(overtime_weekday);
			rl_travel_weekend.setVisibility(View.VISIBLE);
			setRadioUnselected(overtime_work);
			setRadioUnselected(overtime_holiday);
			break;
		case R.id.overtime_holiday:
			type = "3"; //节假日
			rl_travel_weekend.setVisibility(View.VISIBLE);
			setRadioSelected(overtime_holiday);
			setRadioUnselected(overtime_work);
			setRadioUnselected(overtime_weekday);
			break;
		}
	}
	
	// 保存;
	private void save() {
		String t = declare_time_tv.getText().toString();
		if (t.length() == 0) {
			toast(R.string.str_declare_time_null);
			return;
		}
		// With the task option "0" but no task on row 0, the request is sent as type "1" and the
		// task ids are left out below.
		String sendTimetype=overTimetype;
		if("0".equals(overTimetype)  && TextUtils.isEmpty(AllotId)){
			sendTimetype="1";
		}
		DeclareReportInfo info = new DeclareReportInfo();
		info.setOfficeCode(MyApplication.getInstance().getDriver().getOfficeId());
		// This is the picked day's midnight, or the moment of opening when no day was picked.
		info.setDeclareDate((Date) declare_time_tv.getTag());
		info.setDriverId(MyApplication.getInstance().getDriver().getId());
		info.setDriverName(MyApplication.getInstance().getDriver().getDriverName());
		
		// The driver's city must be a decimal integer string; otherwise Integer.valueOf throws
		// NumberFormatException.
		info.setCityCode(Integer.valueOf(MyApplication.getInstance().getDriver().getCity()));
		
		SimpleDateFormat sdf1=new SimpleDateFormat("HH:mm");

		// Each quantum is "start=end". Each side is the span's Lt day string, with slashes turned
		// to dashes and passed through TimeUtils.getDateLT, plus the HH:mm of its Date. getTimeLT
		// must therefore have filled the Lt strings first, which endtDutyListener does for every
		// span it stores.
		if(overtime.size()>0){
			// Each time quantum is filled only when overtime holds a span at that index.
			info.setTimeQuantum(TimeUtils.getDateLT(overtime.get(0).getExtraStartLt().replaceAll("/","-"))+" "+(sdf1.format(overtime.get(0).getExtraStart())+"=" +TimeUtils.getDateLT(overtime.get(0).getExtraEndLt().replaceAll("/","-"))+" "+sdf1.format(overtime.get(0).getExtraEnd())));
		}
		if(overtime.size()>1){
			info.setTimeQuantumTwo(TimeUtils.getDateLT(overtime.get(1).getExtraStartLt().replaceAll("/","-"))+" "+(sdf1.format(overtime.get(1).getExtraStart())+"=" +TimeUtils.getDateLT(overtime.get(1).getExtraEndLt().replaceAll("/","-"))+" "+sdf1.format(overtime.get(1).getExtraEnd())));
		}
		if(overtime.size()>2){
			info.setTimeQuantumThree(TimeUtils.getDateLT(overtime.get(2).getExtraStartLt().replaceAll("/","-"))+" "+(sdf1.format(overtime.get(2).getExtraStart())+"=" +TimeUtils.getDateLT(overtime.get(2).getExtraEndLt().replaceAll("/","-"))+" "+sdf1.format(overtime.get(2).getExtraEnd())));
		}

		info.setIsHoliday(String.valueOf(isHoliday));

		info.setLodgingsFee("" + isbLodgingsFee);
		info.setType(type);
		if ("0".equals(sendTimetype)) {
			info.setAllotId(AllotId);
			info.setAllotIdTwo(allotIdTwo);
			info.setAllotIdThree(allotIdThree);
		}
		StringBuffer sb1 = new StringBuffer();	
		// Lunch and supper give "2,3", lunch alone "2", supper alone "3", neither "".
		if (isblunch) {
			sb1.append(LUNCH);
			if(isbsupper){
				sb1.append(",").append(SUPPER);
			}
		}else{
			if (isbsupper){sb1.append(SUPPER);}
		}
		
		info.setFoodSubsidy(sb1.toString());
		info.setOverTimetype(sendTimetype);
		if ( isbTravelFee) {
			info.setTravelFee("1");
		}else{
			info.setTravelFee("0");
		}
		// The raw span list is sent alongside the three quantum strings.
		info.setExtraTimeList(overtime);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("param",Common.writeValueAsString(info));
		map.put("version",35+"");
		HttpUtils.getContentAsync(MyApplication.getInstance(), MyApplication.getInstance().getUrl("app/driver/driver_declare.do"), map, new RequestListener(this){
			public void onSuccess(String response) {
				super.onSuccess(response);
				toast(R.string.str_declare_success);
				// The rows and spans are cleared before the screen closes.
				overtime_ll.removeAllViews();
				overtime.clear();
				finish();
			};
			public void onError(String errorMsg) {
				super.onError(errorMsg);
			}
		});
	}


	//获取申报数据;
	private void getDriverClaimdata() {
		DriverMonthDeclare declare = new DriverMonthDeclare();
		declare.setDriverId(MyApplication.getInstance().getDriver().getId());
		// formatMonth is a field initialiser, so it is already set here although it is declared
		// lower in the class.
		strMonth = formatMonth.format(new Date());
		declare.setMonthDate(strMonth);
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("param", Common.writeValueAsString(declare));
		HttpUtils.getContentAsync(MyApplication.getInstance(),
				MyApplication.getInstance().getUrl("app/driver/driver_declare_data.do"), map1,new RequestListener(this){
					public void onSuccess(String response) {
						super.onSuccess(response);
						JSONObject jobj;
						try {
							jobj = new JSONObject(response);
							String  result = (String) jobj.get("result");
							// The claim answer's result is read as the string "0"; dayList holds
							// day parts that are joined to strMonth.
							if(result.equals("0")){
								JSONArray jsonObject = jobj.getJSONArray("dayList");
								List<String>list5 = new ArrayList<String>();
								for (int i = 0; i < jsonObject.length(); i++) {
									String strtime=strMonth+"/"+jsonObject.getString(i);
									list5.add(strtime);
								}
								// Removes duplicates and keeps the first order; entries "3", "3",
								// "8" give strMonth+"/3" and strMonth+"/8".
								ArrayList<String> list2 = new ArrayList<String>();
								for (String str:(ArrayList<String>)list5) {
									if(!list2.contains(str)){
										list2.add(str);									
									}
								}

								// Replaces the list; a calendar opened before this answer arrives
								// receives the empty list.
								listday = list2;
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					public void onError(String errorMsg) {
						super.onError(errorMsg);
					}
				});
	}
	
	
	private SimpleDateFormat formatMonth=new SimpleDateFormat("yyyy/MM");
	
		
	//时间加班项;
	private void addOverTimeView() {
		View overtime_view = inflater.inflate(R.layout.declarereport_overtime_item,null);
		
		TextView declarereport_time_tv = (TextView) overtime_view.findViewById(R.id.declarereport_time_tv);
		declarereport_time_tv.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {
				istimeEnty=(declarereport_time_tv.getText().toString().trim().length() >0);
				setAllTest();
			}
		});
		declarereport_time_tv.setTag(itemindex);
		
		LinearLayout   declarereport_time_ll = (LinearLayout) overtime_view.findViewById(R.id.declarereport_time_ll);
		declare_choose_task = (TextView) overtime_view.findViewById(R.id.declare_choose_task);
		declare_choose_task.addTextChangedListener(this);
		overtime_ll.addView(overtime_view);
	}
	
	/**
	 * One listener shared by every row through setClickListener; the clicked view's tag supplies
	 * the row position.
	 */
	private final View.OnClickListener itemClickListener = new View.OnClickListener() {

		public void onClick(final View v) {
			int positon1=(Integer) v.getTag() ;

			if(v.getId()==R.id.declarereport_time_tv){  //时间
				 // The wheel listeners write the chosen span into the adapter row at this
				 // position.
				 selcetorOverTime(declare_time_tv, declare_choose_task,positon1);

			}else if(v.getId()==R.id.declare_choose_task){	  //选择任务
				// A task can be chosen only once a span exists at that row; otherwise both
				// branches show the same toast.
				if(overtime.size()==0){								
					toast(R.string.str_declare_overtime_null);
				}else if(overtime.size()<=positon1){
					toast(R.string.str_declare_overtime_null);
					return;
				}else {
					MyLog.i("aa", "-时间返回内容1-positon"+positon1);

					Intent intent =new Intent(DeclareReportFragment.this,SelectorTaskActivity.class);
					// getTimeLT also writes the Lt strings into that span as a side effect.
					intent.putExtra("Time",getTime(positon1));
					intent.putExtra("TimeLT",getTimeLT(positon1));
					intent.putExtra("position",positon1);
					startActivityForResult(intent, 102);
				}
			}else if(v.getId()==R.id.delete_item){  //删除列表;
				List<TimeTask> datas=timeandTaskSelectadapter.getData();
				// Removing a span shifts the later spans down by one index, together with their
				// adapter rows.
				if(positon1<datas.size()){
					datas.remove(positon1);

					if(positon1==0 && overtime.size()>0){
						AllotId="";
						overtime.remove(positon1);
					}else if(positon1==1 && overtime.size()>1){
						allotIdTwo="";
						overtime.remove(positon1);
					}else if(positon1==2 && overtime.size()>2){
						allotIdThree="";
						overtime.remove(positon1);
					}
				}else {
					// For a tag past the end, the last row is removed, and the index checks then
					// use the new size minus one.
					datas.remove(datas.size()-1);
					if((datas.size()-1)==0 && overtime.size()>0){
						AllotId="";
						overtime.remove(0);
					}else if((datas.size()-1)==1 && overtime.size()>1){
						allotIdTwo="";
						overtime.remove(1);
					}else if((datas.size()-1)==2 && overtime.size()>2){
						allotIdThree="";
						overtime.remove(2);
					}

				}
				timeandTaskSelectadapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(selectedTimetaskList);
			}
		}
	};
	 private void selcetorOverTime(TextView declare_time_tv,TextView declare_choose_task,Integer position){
		 // Opens the start wheel dialog; its listener chains to the end dialog and carries the row
		 // position along.
		 startDutyListener listener=new startDutyListener(declare_time_tv,declare_choose_task,position);
		 BaseDialog dialog = new BaseDialog(this, listener, 4);
		 dialog.setTitleText(getString(R.string.str_declarereport_time_start));
		 Util.showDialog(dialog, this);
	        
	    }
	
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId()==R.id.travel_have_bt){//餐补复选框 
			// Checking travel unchecks check_eat, whose own callback hides the meal row and
			// unselects both buttons. check_eat stays disabled until travel is unchecked, and
			// unchecking travel does not show the meal row again.
			if (isChecked){
				rl_eat1.setVisibility(View.GONE);
				check_eat.setChecked(false);
				check_eat.setEnabled(false);
				isbTravelFee=true;
				isblunch=false;
				isbsupper=false;
			}else{ //没有出差
				check_eat.setEnabled(true);
				isbTravelFee=false;
				isbEatFee=2;
			}
						
		}else if(buttonView.getId()==R.id.check_eat){
			if (isChecked) {
				rl_eat1.setVisibility(View.VISIBLE);	
			} else {
				rl_eat1.setVisibility(View.GONE);
				isblunch=false;
				isbsupper=false;
				setRadioUnselected(lunch_bt);
				setRadioUnselected(supper_bt);
			}
			
		}else if(buttonView.getId()==R.id.lodgings_have_bt){ //是否住宿
			if (isChecked) {
				isbLodgingsFee=LODGINGS_HAVE;
				
			} else {
				isbLodgingsFee=LODGINGS_NOTHAVE;
			}					
		}else if(buttonView.getId()==R.id.travel_have_weekend){  //节假日周末;		
			if (isChecked) {
				isHoliday=1;
			} else {
				isHoliday=0;
			}	
		}
	   // Every checkbox change re-evaluates the save button.
	   setAllTest();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setAllTest();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	private void setAllTest(){
		// Saving is enabled whenever a date is shown that is at most seven days back (the rule of
		// onActivityResult), whatever the overtime type set elsewhere.
		boolean enabled=((declare_time_tv.getText().toString().trim().length() >0)) && new Date().getTime() - ((Date) declare_time_tv.getTag()).getTime() <= (1000*60*60*24*7);
		btnSeletor(enabled);
	}
	
	/**
	 * A disabled button takes the grey selector drawable, while an enabled one takes the flat
	 * green colour.
	 */
	private void  btnSeletor(boolean enabled){
		save_bt.setEnabled(enabled);
		if(enabled){
			save_bt.setBackgroundResource(R.color.green_1aca54);
		}else{
			save_bt.setBackgroundResource(R.drawable.selector_grey_btn);
		}
	}

	/**
	 * For shown day D and a span from 22:00 to 02:00 whose Dates fall on different days, start is
	 * D 22:00 and end is D 02:00 moved one day ahead.
	 */
	public String getTime(int index) {
		StringBuffer timeString = new StringBuffer();
		String startTime ="";
		String endTime="";
		SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
		// This builds "yyyy/MM/dd HH:mm" from the shown date and the span's clock time, and parses
		// it with the deprecated Date(String). The result is sent as "startMillis-endMillis|". The
		// end is moved to the next day when the span crosses midnight.
		startTime = declare_time_tv.getText().toString()+" "+sdf.format( overtime.get(index).getExtraStart()) ;
		Date start=new Date(startTime.toString());
		
		endTime =declare_time_tv.getText().toString()+" "+sdf.format( overtime.get(index).getExtraEnd()) ;
		Date end=new Date(endTime);
		if(!TimeUtils.areSameDay(overtime.get(index).getExtraStart(), overtime.get(index).getExtraEnd())){
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(end);
			cal1.add(Calendar.DAY_OF_MONTH, 1);
			end=cal1.getTime();
		}
		timeString.append(start.getTime());
		String   startStr=start.getTime()+"";
		String   startStr1=overtime.get(index).getExtraStart().getTime()+"";
		timeString.append("-");
		timeString.append(end.getTime());
		timeString.append("|");
		return timeString.toString();
	}
	/**
	 * 获取选择时间;
	 * @param index 
	 */
     public String  getTimeLT(int index){
    	 StringBuffer timeString = new StringBuffer();
    	 String startTime ="";
 		 String endTime="";
 		 SimpleDateFormat sdf1=new SimpleDateFormat("HH:mm:ss");
 		  // Joins day D with HH:mm:ss; a span from 22:00 to 02:00 that crosses midnight gives "D
 		  // 22:00:00-D+1 02:00:00", with both halves in slash form.
 		  startTime = declare_time_tv.getText().toString()+" "+sdf1.format( overtime.get(index).getExtraStart()) ;
 		  endTime =declare_time_tv.getText().toString()+" "+sdf1.format( overtime.get(index).getExtraEnd()) ;
 		  if(!TimeUtils.areSameDay(overtime.get(index).getExtraStart(), overtime.get(index).getExtraEnd())){
				Calendar cal1 = Calendar.getInstance();
				Date endnextday=new Date(endTime) ;
				cal1.setTime(endnextday);
				cal1.add(Calendar.DAY_OF_MONTH, 1);
				// The field sdf writes dashes, which are turned into slashes so that both halves
				// match the start's format.
				String  endDay=sdf.format(cal1.getTime()).replaceAll("-","/");
				endTime=endDay;
			}
		  // Stores the strings on the span, where save later reads them for the time quanta.
		  overtime.get(index).setExtraStartLt(startTime);
		  overtime.get(index).setExtraEndLt(endTime);
		  timeString.append(startTime);
		  timeString.append("-");
		  timeString.append(endTime);

    	 return timeString.toString();
     }
	
	/**
     * 获取时间列表;
     */

    public  List<OverTime>  getTimeList(List<OverTime>  exstrTime){
    	String startTime ="";
		String endTime="";
     	SimpleDateFormat sdf1=new SimpleDateFormat("HH:mm");

 		Calendar cal = Calendar.getInstance();
     	if(exstrTime.size()>0){
			for (int i = 0; i < exstrTime.size(); i++){
				startTime =declare_time_tv.getText().toString()+" "+sdf1.format(exstrTime.get(i).getExtraStart()) ;
				String sstartTime =declare_time_tv.getText().toString().replaceAll("/","-")+" "+sdf1.format(exstrTime.get(i).getExtraStart())+":00" ;
				Date start=new Date(startTime.toString());
				exstrTime.get(i).setExtraStart(start);
				exstrTime.get(i).setExtraStartLt(sstartTime);
				endTime =declare_time_tv.getText().toString()+" "+sdf1.format( exstrTime.get(i).getExtraEnd()) ;

				if(!TimeUtils.areSameDay(exstrTime.get(i).getExtraStart(), exstrTime.get(i).getExtraEnd())){
					cal.setTime(new Date(endTime));
					cal.add(Calendar.DAY_OF_MONTH, 1);
					String  endDay=sdf.format(cal.getTime()).replace("-","/");
					Date end=new Date(endDay.toString());
					exstrTime.get(i).setExtraEnd(end);
					exstrTime.get(i).setExtraEndLt(endDay.replace("/","-"));
				}else{
					String sendTime =declare_time_tv.getText().toString().replaceAll("/","-")+" "+sdf1.format(exstrTime.get(i).getExtraEnd())+":00" ;
					Date end=new Date(endTime);
					exstrTime.get(i).setExtraEnd(end);
					exstrTime.get(i).setExtraEndLt(sendTime);
				}
			}		
		}
    	
    	return exstrTime;
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Standby enables save regardless of the date window. Picking the other option greys the
		// button only when row 0 has no task; a later setAllTest may enable it again.
		if(checkedId==R.id.standby){
			overTimetype="1";
			save_bt.setEnabled(true);
			save_bt.setBackgroundResource(R.color.green_1aca54);
		}else{
			overTimetype="0";		
			// No task chosen for the first overtime row (declare_choose_task of the dead
			// addOverTimeView is never set).
			if(TextUtils.isEmpty(AllotId)){
				save_bt.setEnabled(false);
				save_bt.setBackgroundResource(R.drawable.selector_grey_btn);
			}
		}
		
	}
	
	
	
	
    private void setRadioSelected(Button bt){
	    // Selected buttons take the login colour and selected state; setRadioUnselected puts gray5
	    // back and leaves the background unchanged.
	    bt.setTextColor(getResources().getColor(R.color.login_button_color));
		bt.setSelected(true);		
	}
	
	private void setRadioUnselected(Button bt){
		bt.setTextColor(getResources().getColor(R.color.gray5));
		bt.setSelected(false);		
    }
	
	private void setRadioNotSelected(Button bt){//餐补没有
		
		// Unlike the other two helpers, this one also replaces the background drawable.
		bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.oil_mode_money_notselected));
		bt.setTextColor(getResources().getColor(R.color.color_cacaca));		
	}

	
	@Override
	public void initViews() {
		((LinearLayout) findViewById(R.id.declare_time_rl))
				.setOnClickListener(this);
		declare_time_tv = (TextView) findViewById(R.id.declare_time_tv);

		// The watcher is added after the initial text, so this setText does not run setAllTest
		// before save_bt is found further down.
		declare_time_tv.setText(strSDF.format(new Date()));
		// The tag is the current moment, so the seven-day check starts at zero.
		declare_time_tv.setTag(new Date());
		declare_time_tv.addTextChangedListener(this);

		car_code_tv = (TextView) findViewById(R.id.car_code_tv);

		car_code_tv.addTextChangedListener(this);
		declare_history = (TextView) findViewById(R.id.declare_history);

		RelativeLayout declare_carCode_rl = (RelativeLayout) findViewById(R.id.declare_carCode_rl);
		lodgings_have_bt = (CheckBox) findViewById(R.id.lodgings_have_bt);
        lodgings_have_bt.setOnCheckedChangeListener(this);
		declare_history.setOnClickListener(this);

		check_eat = (CheckBox) findViewById(R.id.check_eat);
		check_eat.setOnCheckedChangeListener(this);
		lunch_bt = (Button) findViewById(R.id.lunch_bt);
		lunch_bt.setOnClickListener(this);
		supper_bt = (Button) findViewById(R.id.supper_bt);
		supper_bt.setOnClickListener(this);
		travel_have_bt=(CheckBox) findViewById(R.id.travel_have_bt);
		travel_have_bt.setOnCheckedChangeListener(this);

		travel_have_weekend = (CheckBox) findViewById(R.id.travel_have_weekend);
		travel_have_weekend.setOnCheckedChangeListener(this);
		
		TextView add_overtime_rl = (TextView) findViewById(R.id.add_overtime_rl);

		add_overtime_rl.setOnClickListener(this);
		overtime_ll = (LinearLayout) findViewById(R.id.overtime_ll);
		
		save_bt = (Button) findViewById(R.id.save_bt);
		save_bt.setOnClickListener(this);
		rl_eat1 = (RelativeLayout) findViewById(R.id.rl_eat1);	
		wt_back_img = (LinearLayout) findViewById(R.id.wt_back_img);
		wt_back_img.setOnClickListener(this);

		//表格时间;

		selectedTimetaskList = (ListView) findViewById(R.id.select_time_list_task);
		// Lets the clickable views inside each row take focus and clicks.
		selectedTimetaskList.setItemsCanFocus(true);
		overtime_work = (Button) findViewById(R.id.overtime_work);
		overtime_weekday = (Button) findViewById(R.id.overtime_weekday);
		overtime_holiday = (Button) findViewById(R.id.overtime_holiday);
		overtime_work.setOnClickListener(this);
		overtime_weekday.setOnClickListener(this);
		overtime_holiday.setOnClickListener(this);
		rl_travel_weekend = (RelativeLayout) findViewById(R.id.rl_travel_weekend);
		group_type = (RadioGroup) findViewById(R.id.group_type);
		group_type.setOnCheckedChangeListener(this);
		// Drawn selected to match the initial type "1".
		setRadioSelected(overtime_work);

		timeandTaskSelectadapter=new TimeandTaskSelectAdapter(this);
		// The adapter forwards row clicks to itemClickListener, which holds the time, task and
		// delete handling.
		timeandTaskSelectadapter.setClickListener(itemClickListener);
		selectedTimetaskList.setAdapter(timeandTaskSelectadapter);
	}

	/**
	 * 动态设置listview的高度
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Each row counts a fixed 54 dp plus the divider instead of its measured height.
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()是数据项的个数
			// At density 2.0 one row is 108 px; three rows with a 1 px divider give 3 × 109 = 327
			// px.
			totalHeight += dip2px(this, 54)+ listView.getDividerHeight(); // 统计所有子项的总高度
		}
		android.view.ViewGroup.LayoutParams params = listView
				.getLayoutParams();
		params.height = totalHeight;
		// 设置listView的布局参数
		listView.setLayoutParams(params);
	}

	public int dip2px(Context context, float dpValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest; 54 dp at density 1.5 gives 81.5, which
		// becomes 81.
		return (int)( dpValue * scale + 0.5f);
	}


				
	private  void chectAddenble(Long start,Long end ){
	MyLog.i("aa", "-时间返回内容1-size"+overtime.size());
	if(overtime.size()>0){
		for (int i = 0; i < overtime.size(); i++) {
			if(start>   overtime.get(i).getExtraStart().getTime()&&start<overtime.get(i).getExtraEnd().getTime()
					||
					end >overtime.get(i).getExtraStart().getTime()
					&& end < overtime.get(i).getExtraEnd().getTime()) {
				toast(R.string.str_declare_isb_overlapping)	;
				MyLog.i("aa", "-时间返回内容1-size时间有交集");
				return;
			}
		}
	  }
	}

	private void LoadAttendanceHistoryStatus(){
		DeclareHistoryVO history=new DeclareHistoryVO();
		history.setDriverId(MyApplication.getInstance().getDriver().getId());
		history.setDeclareDate(DateUtils.getTimeStamp1());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("param", Common.writeValueAsString(history));
		// The answer fills declaredays for the history screen; any parse error is only printed.
		HttpUtils.getContentAsync(MyApplication.getInstance(), getUrl("app/driver/declare_history_list.do"), map, new RequestListener(this, false){
			public void onSuccess(String response) {
				try {
					JSONObject result = new JSONObject(response);
					// Unlike the claim request, result is read here as the int 0.
					if(result.getInt("result")==0){
						if(result.getString("data")!=null){
							JSONObject str=result.getJSONObject("data");
							if(str!=null){
								declaredays=str.getString("content");
							}
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			public void onError(String errorMsg) {
				super.onError(errorMsg);
			};
		});
}
	/**
	 * Listener of the start wheel: it keeps the row position and opens the end wheel with the
	 * chosen start.
	 */
	class startDutyListener extends OnDateWheel4 {
	    private TextView timeTv;			// 显示的是那个view
	    private TextView timeLongTv;			// 显示的是那个view
	    private int position;
	    public startDutyListener(    TextView  timeTv,TextView  timeLongTv,    int position)
	    {
	    	this.timeLongTv=timeLongTv;
	    	this.timeTv=timeTv;
	    	this.position =position;
	    }
		/**
		 * 设置日期
		 */
		public void onDateSet(DateWheelView4 view, Calendar selectedDate) { 
			// The chosen start Calendar is handed on, so the end step can build the whole span.
			endtDutyListener listener= new endtDutyListener(selectedDate,timeTv,timeLongTv,position);
			BaseDialog dialog = new BaseDialog(DeclareReportFragment.this, listener, 4);
			dialog.setTitleText(getString(R.string.str_declarereport_time_end));
			MyLog.i("aa", "-时间返回内容1-当前位置"+position);
			Util.showDialog(dialog, DeclareReportFragment.this);
		}	   
	    
	}
	
	
	
	
	/**
	 * Listener of the end wheel: it turns the start and end into an OverTime, refuses overlaps,
	 * and stores the span at the row's index.
	 */
	class endtDutyListener extends OnDateWheel4 {
	    private TextView timeTv;			// 显示的是那个view
	    private TextView timeLongTv;			// 显示的是那个view
	    private Calendar startTime;
	   private int position;
	    public endtDutyListener(Calendar startTime,TextView  timeTv,TextView  timeLongTv,    int position)
	    {
	    	this.timeLongTv=timeLongTv;
	    	this.timeTv=timeTv;
	    	this.startTime=startTime;
	    	this.position =position;
	    }

		/**
		 * 设置日期
		 */
		public void onDateSet(DateWheelView4 view, Calendar selectedDate) {
			String   strstartTime= sdf.format(startTime.getTime());
			String  endTime= sdf.format(selectedDate.getTime());
			// These millis are taken before any next-day shift; the overlap checks below read
			// selectedDate again after the shift.
			long stime=startTime.getTimeInMillis();
			long etime=selectedDate.getTimeInMillis();
			MyLog.i("aa", "-时间返回内容1-"+endTime+"当前位置"+position);
			// One minute in milliseconds; an end earlier than start plus one minute counts as the
			// next day.
			long times=60*1000l;
			
			try{
				MyLog.i("aa", "-时间返回内容1-"+endTime+"当前位置");
				String oldText=timeandTaskSelectadapter.getData().get(position).getTimeSelected();
				// Start 22:00 with end 06:00 is negative, and start 10:00 with end 10:00 gives 0,
				// below 60,000; both move the end to the next day.
				if (etime - (stime+times)  < 0) {
					selectedDate.add(Calendar.DAY_OF_MONTH, 1);//  当前时间；
					endTime = sdf.format(selectedDate.getTime());
				}	
				if(etime - (stime+times)  < 0){
					// Next-day spans are labelled with 次日 between start and end.
					timeandTaskSelectadapter.getData().get(position).setTimeSelected(TimeUtils.getTime(strstartTime)+"-次日"+TimeUtils.getTime(endTime));
				}else{

					List<TimeTask> overTime=timeandTaskSelectadapter.getData();
					 timeandTaskSelectadapter.getData().get(position).setTimeSelected(TimeUtils.getTime(strstartTime)+"-"+TimeUtils.getTime(endTime));
					MyLog.i("aa", "-时间返回内容1-"+overTime.size()+"当前值"+timeandTaskSelectadapter.getData().get(position).getTimeSelected());
				}
				// Both strings are parsed back, so the duration uses the shifted end; 22:00 to
				// next-day 06:00 gives eight hours of millis to TimeToHours.
				Date start=sdf.parse(strstartTime);
				Date end=sdf.parse(endTime);
				OverTime   overTime=new OverTime();
				overTime.setExtraStart(startTime.getTime());
				overTime.setExtraEnd(selectedDate.getTime());
				overTime.setExtraDuration(TimeUtils.TimeToHours(end.getTime()-start.getTime()));

				MyLog.i("aa", "-时间返回内容1-当前值"+overtime.size()+"当前值"+position);

				// When editing an existing row, the old entry is removed before the overlap check.
				// This keeps a span from being compared with its own previous value. If an overlap
				// is found, the old entry and row text are put back before returning.
				if(overtime.size()>position){
					OverTime old=overtime.remove(position);
					if(overtime.size()>0){
						for (int i=0;i<overtime.size();i++){
							// Two spans overlap when each starts before the other ends (the new
							// end as moved to the next day), so an enclosing span is refused too.
							// Touching endpoints pass.
							if(stime<overtime.get(i).getExtraEnd().getTime() && selectedDate.getTimeInMillis()>overtime.get(i).getExtraStart().getTime()){
								toast(R.string.str_declare_isb_overlapping)	;
								overtime.add(position,old);
								timeandTaskSelectadapter.getData().get(position).setTimeSelected(oldText);
								MyLog.i("aa", "-时间返回内容1-size时间有交集");
								return;
							}
						}
					}
					// The new span takes the old index, and getTimeLT fills its Lt strings for
					// save and the task picker.
					overtime.add(position,overTime);
					getTimeLT(position);
					MyLog.i("aa", "-时间返回内容1-当前值"+overtime.get(position).getExtraEnd());
				}else{

					// A row without a span is checked against every stored span, then appended.
					if(overtime.size()>0){
						for (int i=0;i<overtime.size();i++){
							// With a stored span 09:00–12:00, a new 11:00–13:00 is refused because
							// 11:00 is before 12:00 and 13:00 is after 09:00.
							if(stime<overtime.get(i).getExtraEnd().getTime() && selectedDate.getTimeInMillis()>overtime.get(i).getExtraStart().getTime()){
								toast(R.string.str_declare_isb_overlapping)	;
								timeandTaskSelectadapter.getData().get(position).setTimeSelected(oldText);
								MyLog.i("aa", "-时间返回内容1-size时间有交集");
								return;
							}
						}
					}
					// The span goes to the end of the list, which matches the row index when the
					// rows are filled in order.
					overtime.add(overTime);
					getTimeLT(overtime.size()-1);
					MyLog.i("aa", "-时间返回内容2-当前值"+overTime.getExtraStart());
				}
				// Redraws the row labels and re-checks the save button once a span has been
				// stored.
				timeandTaskSelectadapter.notifyDataSetChanged();
				setAllTest();

			}catch (Exception e){

			}

		}
	    
	}
	
	
}
