/*
 * Holds two child fragments in order_fl, a current list and a history list, and swaps between them
 * with a two-button radio group. The auto_project_login preference, read in onCreateView, decides
 * whether the project pair or the plain order pair is used, so initViews must run after
 * onCreateView. initViews reuses fragments the child manager already holds under their tags, adds
 * any missing ones, then shows the current one and hides the history one. The radio listener hides
 * the fragment held in flagFragment, shows the chosen one, records it in flagFragment and restyles
 * both buttons.
 */
package com.huawei.bocar_driver.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.bocar_driver.PreferencesWrapper;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.project.fragment.ProjectCurrentFragment;
import com.huawei.bocar_driver.project.fragment.ProjectHistoryFragment;

public class OrderFragment extends MyFragment {
	private Fragment currentOrderFragment;
	private Fragment historyOrderFragment;

	private RadioGroup rg_business_type;
	private RadioButton rb_current;
	private RadioButton rb_history;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	private Fragment projectCurrentFragment;
	private Fragment projectHistoryFragment;
	private FragmentManager fm;
	/**
	 * The child fragment now visible; the radio listener hides it before showing the next one.
	 */
	private Fragment flagFragment = null;
	private boolean auto_project_login;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Read here, so the choice of fragment pair stays fixed for the life of this view even if
		// the preference later changes.
		auto_project_login = PreferencesWrapper.getInstance().getPreferenceBooleanValue("auto_project_login", false);
		View rootView = inflater.inflate(R.layout.fragment_order_layout, container, false);
		return rootView;
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {

		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	protected void initViews() {

		super.initViews();

		fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (auto_project_login) {
			// After the fragment is recreated, the child manager may already hold fragments
			// restored under these tags; reusing them avoids adding a second copy into order_fl.
			// The tag strings here must match those passed to add.
			projectCurrentFragment = fm.findFragmentByTag("projectCurrentFragment");
			if (projectCurrentFragment == null) {
				projectCurrentFragment = new ProjectCurrentFragment();
				transaction.add(R.id.order_fl, projectCurrentFragment, "projectCurrentFragment");
			}

			projectHistoryFragment = fm.findFragmentByTag("projectHistoryFragment");
			if (projectHistoryFragment == null) {
				projectHistoryFragment = new ProjectHistoryFragment();
				transaction.add(R.id.order_fl, projectHistoryFragment, "projectHistoryFragment");
			}
		} else {

			currentOrderFragment = fm.findFragmentByTag("currentOrderFragment");
			if (currentOrderFragment == null) {
				currentOrderFragment = new CurrentOrderFragment();
				transaction.add(R.id.order_fl, currentOrderFragment, "currentOrderFragment");
			}

			historyOrderFragment = fm.findFragmentByTag("historyOrderFragment");
			if (historyOrderFragment == null) {
				historyOrderFragment = new HistoryOrderFragment();
				transaction.add(R.id.order_fl, historyOrderFragment, "historyOrderFragment");
			}
		}
		// Both fragments stay added, and switching only hides and shows them, so each one keeps
		// its state when the other is showing.
		if (auto_project_login) {
			transaction.hide(projectHistoryFragment);
			transaction.show(projectCurrentFragment);
			flagFragment = projectCurrentFragment;
		} else {
			transaction.hide(historyOrderFragment);
			transaction.show(currentOrderFragment);
			flagFragment = currentOrderFragment;
		}

		transaction.commit();
		// The radio buttons are looked up after the commit; their listener needs the fragments and
		// flagFragment set above.
		rg_business_type = (RadioGroup) findViewById(R.id.rg_business_type);
		rb_current = (RadioButton) findViewById(R.id.rb_current);
		rb_history = (RadioButton) findViewById(R.id.rb_history);
		rg_business_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				FragmentTransaction transaction = fm.beginTransaction();
				// The old fragment is hidden before the new one is shown, within one transaction,
				// so both changes take effect in the same commit.
				transaction.hide(flagFragment);

				switch (checkedId) {
				case R.id.rb_current:

					if (auto_project_login) {
						transaction.show(projectCurrentFragment);
						flagFragment = projectCurrentFragment;
					} else {
						transaction.show(currentOrderFragment);
						flagFragment = currentOrderFragment;
					}
					// The selected button gets the filled background and white text, and the other
					// gets the outline background and green text; the history case mirrors this.
					rb_current.setBackgroundDrawable(
							getResources().getDrawable(R.drawable.business_radio_bt_left_selected));
					rb_history.setBackgroundDrawable(
							getResources().getDrawable(R.drawable.business_radio_bt_right_unselect));
					rb_current.setTextColor(getResources().getColor(R.color.white));
					rb_history.setTextColor(getResources().getColor(R.color.green_1aca54));
					break;
				case R.id.rb_history:
					if (auto_project_login) {
						transaction.show(projectHistoryFragment);
						flagFragment = projectHistoryFragment;
					} else {
						transaction.show(historyOrderFragment);
						flagFragment = historyOrderFragment;
					}
					rb_history.setBackgroundDrawable(
							getResources().getDrawable(R.drawable.business_radio_bt_right_selected));
					rb_current.setBackgroundDrawable(
							getResources().getDrawable(R.drawable.business_radio_bt_left_unselect));

					rb_history.setTextColor(getResources().getColor(R.color.white));
					rb_current.setTextColor(getResources().getColor(R.color.green_1aca54));
					break;
				default:
					break;
				}
				transaction.commit();

			}
		});

	}
}
