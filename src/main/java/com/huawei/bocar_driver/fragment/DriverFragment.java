/*
 * Inflates the settings container and fills its setting_fl slot with one child fragment. The
 * stored project_login flag chooses it: ProjectSettingFragment when the flag is true,
 * SettingFragment otherwise.
 */
package com.huawei.bocar_driver.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.bocar_driver.PreferencesWrapper;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.project.fragment.ProjectSettingFragment;

public class DriverFragment extends MyFragment{

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

		}


		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			 View view = inflater.inflate(R.layout.bocar_setting, container, false);
		    return view;
		}
		
		@Override
		protected void initViews() {
			super.initViews();
			

			FragmentTransaction ft = getChildFragmentManager()
					.beginTransaction();
			 Fragment cf;
			 
			// A missing preference reads as false, so SettingFragment is the default.
			if (PreferencesWrapper.getInstance().getPreferenceBooleanValue("project_login", false).booleanValue()) {
				 cf = new ProjectSettingFragment();
			 } else {
				 cf = new SettingFragment();
			 }
			
			// The child fragment manager is used, so the chosen settings page is tied to this
			// fragment's lifecycle.
			ft.replace(R.id.setting_fl, cf);
			ft.commit();
		}
	

}
