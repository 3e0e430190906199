/*
 * Hosts the settings screen in R.id.setting_fl. It uses ProjectSettingFragment when the stored
 * "project_login" flag is true and SettingFragment otherwise; the flag defaults to false when it
 * is missing. The title progress bar comes from MyTitleProgressActivity.
 */
package com.huawei.bocar_driver.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.bocar_driver.PreferencesWrapper;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.fragment.SettingFragment;
import com.huawei.bocar_driver.project.fragment.ProjectSettingFragment;

public class SettingActivity extends MyTitleProgressActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bocar_setting);
		// Returning early on recreation skips the transaction, so no second fragment is added to
		// the container.
		if (savedInstanceState != null) {
			return;
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The fragment is added only on the first create; after recreation the saved fragment
		// is restored by the fragment manager.
		transaction.add(
				R.id.setting_fl,
				PreferencesWrapper.getInstance().getPreferenceBooleanValue("project_login", false) ? 
						new ProjectSettingFragment() : new SettingFragment());
		transaction.commit();
	}

	@Override
	protected void initViews() {
		super.initViews();
	}

}
