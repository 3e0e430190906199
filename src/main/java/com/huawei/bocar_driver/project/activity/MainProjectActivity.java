/*
 * Hosts the project driver's main screen: after the layout is inflated, one ProjectOrderFragment
 * is placed in the main_project_fl container under a fixed tag.
 */
package com.huawei.bocar_driver.project.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.activity.MyActivity;
import com.huawei.bocar_driver.project.fragment.ProjectOrderFragment;

/**
 * @ClassName: MainProjectActivity
 * @Description: 项目司机主页面，承载项目订单页面（当前/历史/离线订单及设置入口）
 */
public class MainProjectActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_project);
		// Runs after setContentView, because views can only be looked up once the layout is
		// inflated.
		initViews();
		// The same tag string is used for the lookup and the add below; if the two differed, every
		// recreation would stack another order fragment.
		FragmentManager fm = getSupportFragmentManager();
		// 重建时订单页面已由FragmentManager恢复，不再重复添加
		if (fm.findFragmentByTag("projectOrderFragment") == null) {
			fm.beginTransaction()
					.add(R.id.main_project_fl, new ProjectOrderFragment(), "projectOrderFragment")
					.commit();
		}
	}
}
