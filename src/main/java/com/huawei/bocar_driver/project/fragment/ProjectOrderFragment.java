/*
 * Hosts the order tabs, where a radio group switches which child fragment is visible inside the
 * single order_fl container. The stored auto_project_login flag, read when the view is created,
 * decides whether the current and history tabs use the project list fragments or the other current
 * and history fragments. The offline fragment is added in both cases. initViews adds each needed
 * child once, hides all but the current-order tab and records the visible one in flagFragment. The
 * radio listener then hides flagFragment, shows the chosen child and restyles the three buttons in
 * one transaction.
 */
package com.huawei.bocar_driver.project.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.bocar_driver.PreferencesWrapper;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.V.fragment.OfflineOrderFragment;
import com.huawei.bocar_driver.activity.SettingActivity;
import com.huawei.bocar_driver.fragment.CurrentOrderFragment;
import com.huawei.bocar_driver.fragment.HistoryOrderFragment;
import com.huawei.bocar_driver.fragment.MyFragment;

/**
 * @ClassName: ProjectOrderFragment
 * @Description: 订单页面
 * 
 */
public class ProjectOrderFragment extends MyFragment {
	private Fragment projectCurrentFragment;//项目现在订单
	private Fragment projectHistoryFragment;//项目历史订单
	private Fragment currentOrderFragment;
	private Fragment historyOrderFragment;
	private Fragment offlineOrderFragment;
	/**
	 * The child that is visible now; the radio listener hides exactly this one, so every show must
	 * also reassign it.
	 */
	private Fragment flagFragment = null;//保存当前页面对象
	private TextView setting_tv;
	private RadioGroup rg_business_type;
	private RadioButton rb_current,rb_history,rb_offline;
	
	/**Fragment管理器*/
	private FragmentManager fm;
	/**
	 * Read once per view; the fields for the pair not chosen stay null, so the listener must
	 * branch on this same flag.
	 */
	private boolean auto_project_login;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		auto_project_login = PreferencesWrapper.getInstance().getPreferenceBooleanValue("auto_project_login",false);
		return inflater.inflate(R.layout.fragment_project_order_layout, container, false);
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Needs the radio-button fields already bound by initViews; otherwise these calls fail on
		// null fields.
		rb_current.setText(getString(R.string.business_economy));
		rb_history.setText(getString(R.string.business_comfort));
		rb_offline.setText(R.string.order_offline_title);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// The child manager keeps the tabs inside this fragment and restores them along with it.
		fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (auto_project_login) {
			// After recreation the manager may already hold the tagged child; reusing it avoids
			// adding a second copy to the container.
			projectCurrentFragment = fm.findFragmentByTag("projectCurrentFragment");
			if (projectCurrentFragment == null) {
				projectCurrentFragment = new ProjectCurrentFragment();
				ft.add(R.id.order_fl, projectCurrentFragment, "projectCurrentFragment");
			}
			projectHistoryFragment = fm.findFragmentByTag("projectHistoryFragment");
			if (projectHistoryFragment == null) {
				projectHistoryFragment = new ProjectHistoryFragment();
				ft.add(R.id.order_fl, projectHistoryFragment, "projectHistoryFragment");
			}
		}else {
			currentOrderFragment = fm.findFragmentByTag("currentOrderFragment");
			if (currentOrderFragment == null) {
				currentOrderFragment = new CurrentOrderFragment();
				ft.add(R.id.order_fl, currentOrderFragment, "currentOrderFragment");
			}
			historyOrderFragment = fm.findFragmentByTag("historyOrderFragment");
			if (historyOrderFragment == null) {
				historyOrderFragment = new HistoryOrderFragment();
				ft.add(R.id.order_fl, historyOrderFragment, "historyOrderFragment");
			}
		}

		// This tag must match the one passed to add below exactly, including capital letters, or a
		// restored instance is never found.
		offlineOrderFragment = fm.findFragmentByTag("OfflineOrderFragment");
		if (offlineOrderFragment == null) {
			offlineOrderFragment = new OfflineOrderFragment();
			ft.add(R.id.order_fl, offlineOrderFragment, "OfflineOrderFragment");
		}

		// Visibility is set in the same transaction as the adds, so once it commits only the
		// current-order tab is showing.
		if (auto_project_login) {
			ft.hide(projectHistoryFragment);
			ft.show(projectCurrentFragment);
			flagFragment = projectCurrentFragment;
		}else {
			ft.hide(historyOrderFragment);
			ft.show(currentOrderFragment);
			flagFragment = currentOrderFragment;
		}
		ft.hide(offlineOrderFragment);
        // 提交Fragment改变
		ft.commit();

		setting_tv = (TextView)findViewById(R.id.setting_tv);
		setting_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);
			}
		});
		rg_business_type = (RadioGroup)findViewById(R.id.rg_business_type);
		rb_current = (RadioButton)findViewById(R.id.rb_current);
		rb_history = (RadioButton)findViewById(R.id.rb_history);
		rb_offline = (RadioButton)findViewById(R.id.rb_offline);
		rg_business_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				FragmentTransaction ft = fm.beginTransaction();
				// 隐藏之前显示的Fragment
				ft.hide(flagFragment);
				// flagFragment was hidden just above; if the same tab is chosen again, the show
				// below makes it visible again in the same transaction.
				switch (i){
					case R.id.rb_current:
						if (auto_project_login) {
							ft.show(projectCurrentFragment);
							flagFragment = projectCurrentFragment;
						}else {
							ft.show(currentOrderFragment);
							flagFragment = currentOrderFragment;
						}
						// Each branch sets the background and text colour of all three buttons,
						// because whatever this listener set last stays in place until it is set
						// again.
						rb_current.setBackgroundDrawable(getResources().getDrawable(R.drawable.project_business_radio_bt_left_selected));
						rb_history.setBackgroundDrawable(getResources().getDrawable(R.drawable.project_business_radio_bt_middle_unselect));
						rb_current.setTextColor(getResources().getColor(R.color.setting_photo_bg));
						rb_history.setTextColor(getResources().getColor(R.color.white));
						rb_offline.setTextColor(getResources().getColor(R.color.white));
						rb_offline.setBackgroundResource(R.drawable.project_business_radio_bt_right_unselect);

						break;
					case R.id.rb_history:
						if (auto_project_login) {
							ft.show(projectHistoryFragment);
							flagFragment = projectHistoryFragment;
						}else {
							ft.show(historyOrderFragment);
							flagFragment = historyOrderFragment;
						}
						rb_history.setBackgroundDrawable(getResources().getDrawable(R.drawable.project_business_radio_bt_middle_selected));
						rb_current.setBackgroundDrawable(getResources().getDrawable(R.drawable.project_business_radio_bt_left_unselect));
						rb_history.setTextColor(getResources().getColor(R.color.setting_photo_bg));
						rb_current.setTextColor(getResources().getColor(R.color.white));
						rb_offline.setTextColor(getResources().getColor(R.color.white));
						rb_offline.setBackgroundResource(R.drawable.project_business_radio_bt_right_unselect);
						break;
					case R.id.rb_offline:
						// The offline tab shows the same fragment whatever the login mode.
						ft.show(offlineOrderFragment);
						flagFragment = offlineOrderFragment;
						rb_history.setBackgroundResource(R.drawable.project_business_radio_bt_middle_unselect);
						rb_current.setBackgroundResource(R.drawable.project_business_radio_bt_left_unselect);
						rb_history.setTextColor(getResources().getColor(R.color.white));
						rb_current.setTextColor(getResources().getColor(R.color.white));
						rb_offline.setTextColor(getResources().getColor(R.color.setting_photo_bg));
						rb_offline.setBackgroundResource(R.drawable.project_business_radio_bt_right_selected);
						break;
				}
				// 提交Fragment改变
				ft.commit();
			}
		});
	}
}
