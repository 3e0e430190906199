/*
 * Launch screen that decides where the app goes first. onCreate checks the stored "first_tip"
 * preference. Unless it equals "6", onCreate opens LoginTipActivity for a result, at most once per
 * process, and the result either exits the app or calls startLogin. startLogin waits two seconds
 * and then routes to the personal or project login path, using the auto-login flags read just
 * before. When auto-login is on and the application reports a logged-in driver, startLogin also
 * starts a month-declaration request at once.
 */
package com.huawei.bocar_driver.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.PreferencesWrapper;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.entity.CheckUpVersionVO;
import com.huawei.bocar_driver.entity.DriverMonthDeclare;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.project.activity.MainProjectActivity;
import com.huawei.bocar_driver.util.Baidu2TencentUtils;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class WelcomeActivity extends MyActivity {
    private static final String[] gpsDistanceTag = {"old"};
    /**
     * Static, so it outlives this activity instance; if onCreate runs again in the same process,
     * the agreement screen is not launched a second time.
     */
    private static boolean isStarted = false;
    /**
     * Produces a four-digit year, a slash and a two-digit month for the month-declaration request.
     */
    private SimpleDateFormat formatMonth;
    private String strMonth;
    /**
     * Created during construction on the main thread, so the delayed routing runnable in
     * startLogin runs on the UI thread.
     */
    private final Handler handler = new Handler();
    private PreferencesWrapper mPreferencesWrapper;
    private static final int REQUEST_AGREEMENT = 1;

    public WelcomeActivity() {
        formatMonth = new SimpleDateFormat("yyyy/MM");
    }

    private boolean auto_login;
    private boolean auto_project_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mPreferencesWrapper = PreferencesWrapper.getInstance();
        //初次使用则检查协议是否展示
        String firstFlag = mPreferencesWrapper.getPreferenceStringValue("first_tip");
        if (!"6".equals(firstFlag)) {
            if (!isStarted) {
                isStarted = true;
                Intent intent = new Intent(WelcomeActivity.this, LoginTipActivity.class);
                // Clearing auto_login here means a later startLogin reads false, and login() then
                // sends the user to LoginActivity.
                PreferencesWrapper.getInstance().setPreferenceBooleanValue("auto_login", false);
                startActivityForResult(intent, REQUEST_AGREEMENT);
            }
        } else {
            startLogin();
        }
    }

    void startLogin() {
        Baidu2TencentUtils.initSDK(getApplicationContext());
        // Both flags are cached in fields because the delayed runnable and login()/loginProject()
        // read them two seconds later.
        auto_login = mPreferencesWrapper.getPreferenceBooleanValue("auto_login", false);
        auto_project_login = mPreferencesWrapper.getPreferenceBooleanValue("auto_project_login", false);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Selects the project route when project_login is true and the personal route
                // otherwise.
                boolean result = mPreferencesWrapper.getPreferenceBooleanValue("project_login", false);
                if (!result) {
                    Log.i("test","个人登录");
                    login();
                } else {
                    loginProject();
                }

            }
        }, 2 * 1000);
        // Runs immediately, not after the delay, so the request is already in flight while the
        // splash is still shown.
        if (auto_login && MyApplication.getInstance().isLogin()) {
            getDriverClaimdata();
        }
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        Log.i("test",content);
        // Whatever content reaches this callback is parsed as a CheckUpVersionVO; parse failures
        // are only printed.
        CheckUpVersionVO checkUpVersionVO;
        try {
            JsonParser<CheckUpVersionVO> jsonParser = new JsonParser<>();
            checkUpVersionVO = jsonParser.parserContent(content, CheckUpVersionVO.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void login() {

        if (!this.auto_login) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            String firstFlag = PreferencesWrapper.getInstance().getPreferenceStringValue("first_tip");
            // A first_tip of "1" reopens the tip screen and clears auto_login without finishing,
            // so this activity stays beneath it.
            if (!TextUtils.isEmpty(firstFlag) && "1".equals(firstFlag)) {
                Intent intent = new Intent(WelcomeActivity.this, LoginTipActivity.class);
                PreferencesWrapper.getInstance().setPreferenceBooleanValue("auto_login", false);
                startActivity(intent);
            } else {
                startActivity(new Intent(this, MainFragmentActivity.class));
                finish();
            }
        }


    }

    private void loginProject() {
        if (!this.auto_project_login) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, MainProjectActivity.class));
            finish();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void getDriverClaimdata() {
        DriverMonthDeclare monthDeclare = new DriverMonthDeclare();
        monthDeclare.setDriverId(MyApplication.getInstance().getDriver().getId());
        // The month is taken from the current device time each call.
        strMonth = formatMonth.format(new Date());
        monthDeclare.setMonthDate(strMonth);

        HashMap<String, String> param = new HashMap<>();
        param.put("param", Common.writeValueAsString(monthDeclare));
        // A null listener is passed, so the response is not handled by a callback supplied here.
        HttpUtils.getContentAsync(MyApplication.getInstance(), MyApplication.getInstance().getUrl("app/driver/driver_declare_data.do"), param, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_AGREEMENT) {
            // 0 and -1 are Activity.RESULT_CANCELED and RESULT_OK: declining quits the process,
            // accepting continues to login; any other code leaves the screen idle.
            if (resultCode == 0) {
                finish();
                System.exit(0);
            } else if (resultCode == -1) {
                startLogin();
            }
        }
    }
}
