/*
 * Logs a driver in through either the regular driver endpoint or the project endpoint, chosen by a
 * toggle whose state is saved in preferences under "project_login". login checks for empty input
 * and connectivity, then either hashes the password with MD5Util and posts it with this activity
 * as the listener, so onSuccess and onError below handle the reply, or sends the password as typed
 * to the project endpoint with its own listener. On success the login data is stored in
 * MyApplication, auto-login is set, the matching main screen opens and this screen finishes. The
 * screen also shows or hides the password and clears it, and the clear icon is visible only while
 * the field has text.
 */
package com.huawei.bocar_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.PreferencesWrapper;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.entity.Driver;
import com.huawei.bocar_driver.param.DriverLoginParam;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.parser.Result;
import com.huawei.bocar_driver.project.activity.MainProjectActivity;
import com.huawei.bocar_driver.project.param.ProjectDriver;
import com.huawei.bocar_driver.project.param.ProjectLoginParam;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.MD5Util;
import com.huawei.bocar_driver.util.RequestListener;
import com.huawei.bocar_driver.util.UrlUtil;
import com.huawei.bocar_driver.util.Util;
import com.huawei.mjet.utility.LogTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends MyActivity implements TextWatcher {
    /**
     * The project server's "result" value for failure, compared ignoring case.
     */
    public   final static String RESULT_ERROR="1";
    private EditText userNameView;
    private EditText passwordView;
    /**
     * Kept in a field because onSuccess passes it to MyApplication.login after the async reply.
     */
    private DriverLoginParam driverLoginParam;
    private PreferencesWrapper mPreferencesWrapper;
    private ImageView projectIv;
    /**
     * Restored from preferences in onCreate, flipped by the project row, and saved again on each
     * login attempt.
     */
    private boolean projectLogin;
    /**
     * Set in login; the project listener hands this field, not projectLogin's local of the same
     * name, to loginProject.
     */
    private ProjectLoginParam projectLoginParam;
    private ImageView passswordBrowse;
    /**
     * Starts false, matching the masked state of the password field.
     */
    private boolean isb_see;//是否密码可见
    private ImageView passswordDelete;//删除密码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bocar_login);
        mPreferencesWrapper = PreferencesWrapper.getInstance();
        initViews();
        // Read after initViews so that projectIv exists when setProjectIvResource runs.
        projectLogin = mPreferencesWrapper.getPreferenceBooleanValue("project_login",false);
        setProjectIvResource();
    }
    @Override
    protected void initViews() {
        super.initViews();
        userNameView = (EditText) findViewById(R.id.login_name);
        passwordView = (EditText) findViewById(R.id.login_password);
        Button loginBtn = (Button) findViewById(R.id.login_button);
        LinearLayout projectLl = (LinearLayout) findViewById(R.id.login_project_ll);
        projectIv = (ImageView) findViewById(R.id.login_project_iv);
        passswordBrowse =(ImageView) findViewById(R.id.password_browse_lv);
        passswordDelete =(ImageView)  findViewById(R.id.password_delete_iv);
        // All clicks go to this activity's onClick, which chooses by view id.
        passswordBrowse.setOnClickListener(this);
        passswordDelete.setOnClickListener(this);
        projectLl.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        // Drives the clear icon's visibility through onTextChanged.
        passwordView.addTextChangedListener(this);
    }

    private void login() {
        String userName = userNameView.getText().toString();
        String password = passwordView.getText().toString();
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(userName)) {
            Toast.makeText(this, getResources().getString(R.string.input_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // Input is checked first, so the network message appears only when both fields are filled.
        if (!Util.isConnectivityAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.str_network_unconnected), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // The choice is saved before the request, whether or not the login then succeeds.
        mPreferencesWrapper.setPreferenceBooleanValue("project_login",projectLogin);
        // Only the regular endpoint gets an MD5 hash; the project endpoint receives the password
        // as typed.
        String md5PassWord = password;
        if (!projectLogin) {
           md5PassWord= MD5Util.MD5(password);
        }
        // Built on both paths, though only the regular reply reads it.
        driverLoginParam = new DriverLoginParam(userName, md5PassWord);
        if (projectLogin) {
            projectLoginParam = new ProjectLoginParam(userName, md5PassWord);
            projectLogin(userName, md5PassWord);
        } else {
            Map params = new HashMap<String, String>();
            params.put("param", Common.writeValueAsString(driverLoginParam));
            // The activity is the listener, so the reply reaches its onSuccess and onError.
            HttpUtils.getContentAsync(getApplication(), getUrl("app/driver/login.do"), params, this);
        }
    }
    /**
     * 项目司机登录
     * 
     * @param userName 用户名
     * @param password 密码
     */
    private void projectLogin(String userName, String password) {
        ProjectLoginParam projectLoginParam = new ProjectLoginParam(userName, password);
        // The parameter object is sent as JSON text to the project URL.
        HttpUtils.getProjectContentAsync(this, UrlUtil.PROJECT_URL+"driver/login", Common.writeValueAsString(projectLoginParam),
                new RequestListener(this, true) {
            @Override
            public void onSuccess(String response) {
                        super.onSuccess(response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A result of "1" shows the error toast and stops; a JSON parse error
                            // is only logged, and the reply is still parsed as a driver list.
                            if (RESULT_ERROR.equalsIgnoreCase(obj.getString("result"))) {
                                toast(getString(R.string.project_login_error));
                                return;
                            }
                        } catch (JSONException e) {
                            LogTools.e(this.getClass().getSimpleName(), e.getMessage());
                        }
                        JsonParser<ProjectDriver> jsonParser = new JsonParser<>();
                        List<ProjectDriver> projectDrivers = jsonParser.parserContentList(response, ProjectDriver[].class);
                        // An empty or unparsed list counts as a failed login; only the first
                        // driver is used.
                        if (projectDrivers != null && projectDrivers.size() > 0) {
                            ProjectDriver projectDriver = projectDrivers.get(0);
                            MyApplication.getInstance().loginProject(LoginActivity.this.projectLoginParam);
                            MyApplication.getInstance().setProjectDriver(projectDriver);
                            // The project path sets both auto_project_login and auto_login before
                            // opening the project main screen.
                            mPreferencesWrapper.setPreferenceBooleanValue("auto_project_login",true);
                            Intent projectIntent = new Intent(LoginActivity.this,MainProjectActivity.class);
                            startActivity(projectIntent);
                            PreferencesWrapper.getInstance().setPreferenceBooleanValue("auto_login",true);
                            finish();
                        } else {
                            toast(getString(R.string.project_login_error));
                        }
                    }
                });
    }

    @Override
    public void onSuccess(String response) {
        JsonParser<Driver> jsonParser = new JsonParser<>();
        // The driver may come back null from the parser; the login and navigation still go ahead,
        // and the country is stored only when present.
        Driver driver = jsonParser.parserEntity(response,Driver.class);
        MyApplication.getInstance().login(driverLoginParam);
        MyApplication.getInstance().setDriver(driver);
        Intent intent = new Intent(this,MainFragmentActivity.class);
        PreferencesWrapper.getInstance().setPreferenceBooleanValue("auto_login",true);
        startActivity(intent);
        // The typed user name is saved under "userlicense".
        mPreferencesWrapper.setPreferenceStringValue("userlicense", userNameView.getText().toString());
        if (driver != null && driver.getCountry() != null) {
            mPreferencesWrapper.setPreferenceStringValue("countryCode",driver.getCountry());
        }
        finish();
    }

    @Override
    public void onError(String response) {
        try {
            JsonParser<?> jsonParser = new JsonParser<>();
            // A Map error gives a message chosen from its "cn" and "en" entries; any other error
            // object is shown as text; with no error, errorInfo is shown; a null result shows
            // nothing; any exception shows the generic failure text.
            Result result = jsonParser.parserResult(response);
            if (result != null) {
                if (result.getError() != null ) {
                    if (result.getError() instanceof Map) {
                        Map errorMap = (Map) result.getError();
                        toast(Common.getLocaleString((String) errorMap.get("cn"), (String) errorMap.get("en")));
                    } else {
                        toast(result.getError().toString());
                    }
                } else {
                    toast(result.getErrorInfo());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast(R.string.str_opt_failed);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_button:
                login();
                break;
            case R.id.login_project_ll:
                projectLogin = !projectLogin;
                setProjectIvResource();
                break;
            case R.id.password_browse_lv:
                    // While the password is visible it is masked again; otherwise it is shown, and
                    // the icon changes with it.
                    if (isb_see) {
                        passwordView.setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                        passswordBrowse.setImageDrawable(getResources().getDrawable(
                                R.drawable.login_see_on));
                    } else {
                        passwordView
                                .setTransformationMethod(HideReturnsTransformationMethod
                                        .getInstance());
                        passswordBrowse.setImageDrawable(getResources().getDrawable(
                                R.drawable.login_see_off));
                    }
                    isb_see = !isb_see;
                    // After the transformation changes, the cursor is placed at the end of the
                    // text.
                    CharSequence text = passwordView.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                break;
            case R.id.password_delete_iv:
                // Clearing fires onTextChanged, which hides the clear icon again.
                passwordView.setText("");//清空EditText
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();
        // The clear icon follows every change: hidden at length 0 and shown otherwise.
        if (length == 0) {//密码为0时 不显示删除imageview
            passswordDelete.setVisibility(View.GONE);
        } else {//其他情况下  显示删除图标
            passswordDelete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
    public void onDestory() {
        super.onDestroy();
    }
    private void setProjectIvResource() {
        // The icon shows the project endpoint as selected or unselected, following projectLogin.
        if (projectLogin) {
                projectIv.setImageResource(R.drawable.project_select);
            } else {
                projectIv.setImageResource(R.drawable.project_unselect);
            }
    }
}
