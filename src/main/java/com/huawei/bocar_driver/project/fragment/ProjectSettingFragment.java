/*
 * Settings screen for a logged-in project driver: it shows the driver's name and phone and handles
 * the back, about and logout taps. A language slider switches between Chinese and English and then
 * restarts the app. Logout asks for confirmation first, then clears the project session, closes
 * the main activities and opens the login screen. A language change saves and applies the locale,
 * then posts a delayed message to MyHandler, which starts WelcomeActivity and ends the process.
 */
package com.huawei.bocar_driver.project.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.utilslibrary.utils.LanguageUtil;
import com.huawei.bocar.core.SafeHandler;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.PreferencesWrapper;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.activity.AboutActivity;
import com.huawei.bocar_driver.activity.LoginActivity;
import com.huawei.bocar_driver.activity.MainFragmentActivity;
import com.huawei.bocar_driver.activity.WelcomeActivity;
import com.huawei.bocar_driver.dialog.MyAlertDialog;
import com.huawei.bocar_driver.fragment.MyFragment;
import com.huawei.bocar_driver.project.activity.MainProjectActivity;
import com.huawei.bocar_driver.project.param.ProjectDriver;
import com.huawei.bocar_driver.util.Util;
import com.huawei.bocar_driver.view.SlidButton;

import java.util.Locale;

/**
 * @ClassName: ProjectSettingFragment
 * @Description: 项目的设置页面
 * 
 */

public class ProjectSettingFragment extends MyFragment {

	private Button projectLoginOut;
	private SlidButton languageBtn;
	
    /**
     * Carries the delayed restart message posted after a language change; onDestroy clears it.
     */
    Handler handler = new MyHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_project_setting, null);
	}

	@Override
	protected void initViews() {
		super.initViews();
		//退出登陆
		projectLoginOut = (Button)findViewById(R.id.projcet_loginout_btn);
		// Name and phone come from the project driver held by the application instance.
		ProjectDriver driver = MyApplication.getInstance().getProjectDriver();
		((TextView)findViewById(R.id.setting_name)).setText(driver.getDriverName());
		((TextView)findViewById(R.id.setting_phone)).setText(driver.getPhone());
		projectLoginOut.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.setting_text_about).setOnClickListener(this);
		languageBtn =(SlidButton)findViewById(R.id.language_slipBtn);
		setLanguage();
		// The slider starts checked only when the saved language string equals Locale.CHINA's
		// string ("zh_CN"); any other saved value shows English.
		languageBtn.setCheckState(Locale.CHINA.toString().equals(LanguageUtil.getLanguage()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_back) {
			getActivity().finish();
		} else if (id == R.id.projcet_loginout_btn) {
			projectLoginOut();
		} else if (id == R.id.setting_text_about) {
			startActivity(new Intent(getActivity(),AboutActivity.class));
		}
	}

	private void setLanguage() {
		languageBtn.SetOnChangedListener(new SlidButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean isChecked) {
				// Checked maps to Chinese and unchecked to English; the choice is saved first and
				// then applied to the application context.
				LanguageUtil.saveLanguage((isChecked ? Locale.CHINA : Locale.ENGLISH).toString());
				LanguageUtil.updateLanguage(MyApplication.getInstance());
				// The restart is deferred by 500 ms through the handler rather than done inline.
				handler.sendEmptyMessageDelayed(0, 500);
			}
		});
	}

	/**展示退出框*/
	private void projectLoginOut(){
		MyAlertDialog ad = new MyAlertDialog(getActivity(), R.string.ask_exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Only the positive button acts; any other button choice does nothing here.
				if (i == DialogInterface.BUTTON_POSITIVE) {
					MyApplication.getInstance().logoutProject();
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
					// Besides this activity, both main activities are finished by class, then the
					// application's remaining tracked activities.
					MyApplication.getInstance().finishActivity(MainFragmentActivity.class);
					MyApplication.getInstance().finishActivity(MainProjectActivity.class);
					MyApplication.getInstance().finishActivitys();
					// Both stored login flags are set to false after the session is cleared.
					PreferencesWrapper.getInstance().setPreferenceBooleanValue("auto_project_login",false);
					PreferencesWrapper.getInstance().setPreferenceBooleanValue("projectlogined",false);
				}
			}
		});
		Util.showDialog(ad, getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes a pending restart message so it cannot fire after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	static class MyHandler extends SafeHandler<ProjectSettingFragment> {
		public MyHandler(ProjectSettingFragment projectSettingFragment) {
			super(projectSettingFragment);
		}

		@Override
		protected void handleMessage(ProjectSettingFragment projectSettingFragment, Message msg) {
			// Starts WelcomeActivity and then calls System.exit(0), which ends the whole process.
			projectSettingFragment.startActivity(new Intent(projectSettingFragment.getActivity(), WelcomeActivity.class));
			System.exit(0);
		}
	}

}
