/*
 * Shows the installed app's version name on the about screen and opens RQcodeActivity when the
 * routes row is tapped. onCreate sets the layout, then initViews looks up the rows and the version
 * text, then setData fills in the text, so the lookup must run first.
 */
package com.huawei.bocar_driver.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.bocar_driver.R;

public class AboutActivity extends MyTitleProgressActivity {
    private TextView versionText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bocar_about);
        initViews();
        setData();
    }
    @Override
    protected void initViews() {
        super.initViews();
        RelativeLayout name_row = (RelativeLayout)findViewById(R.id.name_row);
        versionText = (TextView)findViewById(R.id.version_text);
        RelativeLayout commonRoutes_row = (RelativeLayout)findViewById(R.id.commonRoutes_row);
        commonRoutes_row.setOnClickListener(this);
        name_row.setOnClickListener(this);
    }

    private void setData() {
        versionText.setText(getVersionName());
    }

    private String getVersionName(){


        // This fallback is returned when the package lookup throws; otherwise the result is "V"
        // plus versionName, so a versionName of 2.3 gives "V2.3".
        String versioncode = "V1.0.1";
        PackageManager packageManager = this.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versioncode = "V" + packInfo.versionName;

        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versioncode;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Only this row is handled here; taps on name_row reach only the superclass handler
            // below, which runs for every click.
            case R.id.commonRoutes_row:
                Intent intent = new Intent(this,RQcodeActivity.class);
                startActivity(intent);
                break;
        }
        super.onClick(v);
    }
}
