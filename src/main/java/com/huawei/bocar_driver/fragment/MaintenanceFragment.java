/*
 * Shows the static maintenance layout; beyond MyFragment's button wiring and lifecycle logging it
 * loads no data.
 */
package com.huawei.bocar_driver.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.bocar_driver.R;

public class MaintenanceFragment extends MyFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maintenance_layout, container,
                false);
        
        return view;
    }
}
