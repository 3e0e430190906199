/*
 * Builds its three views in code and fills the name field with the name the login manager has
 * saved. The manager is created once, on first use, and then shared by the button, the name
 * prefill and both binding calls, so they all report to one result handler. That handler is an
 * anonymous MPDealInternetLogin whose success step runs the inherited handling and then closes the
 * screen. Subclasses can replace the manager choice or how the name and password are read by
 * overriding the protected getters.
 */
package com.huawei.mjet.login.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.huawei.mjet.activity.MPActivity;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.internet.MPDealInternetLogin;
import com.huawei.mjet.login.multiform.internet.MPInternetLoginManager;
import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.login.multiform.multi.MPMultiRoleLoginManager;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.utility.StringUtils;

/**
 * The framework's default login screen: user name, password and a login button; the login runs
 * through the manager of the configured app type and the screen closes once it succeeds. The
 * error handler calls bindDevice / binderExchange when the server asks for them.
 */
public class MPLoginActivity extends MPActivity {

    private EditText nameEdit;

    private EditText passwordEdit;

    /**
     * Null until getLoginManager first runs; read it only through that getter.
     */
    private MPLoginManager loginManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameEdit = new EditText(this);
        // Each text is looked up by resource name, with the English text passed as the fallback.
        nameEdit.setHint(StringUtils.getStringFromRes(this, "mjet_login_name_hint", "User name"));
        passwordEdit = new EditText(this);
        passwordEdit.setHint(StringUtils.getStringFromRes(this, "mjet_login_password_hint", "Password"));
        // The class bits combined with the password variation make the field mask what is typed.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button login = new Button(this);
        login.setText(StringUtils.getStringFromRes(this, "mjet_https_login", "Log in"));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new MPLoginSetting on each click means every login from this screen shows the
                // progress dialog, uses the default URL, sends the password as not yet
                // RSA-encrypted, asks for no AES key, is not an auto login and saves the user and
                // password.
                getLoginManager().loginOnUIThread(getUserName(), getPassword(), new MPLoginSetting());
            }
        });
        layout.addView(nameEdit);
        layout.addView(passwordEdit);
        layout.addView(login);
        setContentView(layout);
        setBarTitleText(StringUtils.getStringFromRes(this, "mjet_https_login", "Log in"));
        // Runs before any click is possible, so this call normally creates the manager.
        nameEdit.setText(getLoginManager().getSavedLoginName());
    }

    protected MPLoginManager getLoginManager() {
        // The app type is read only here, on first use. A change to AppConfiguration afterwards
        // does not swap this screen's manager. Type 2 gets the multi-role manager, 3 gets the
        // intranet one, and any other value gets the internet one.
        if (loginManager == null) {
            MPDealInternetLogin dealLogin = new MPDealInternetLogin(this) {
                @Override
                public void loginSuccess(MPLoginResult result) {
                    // The inherited handling runs first and finish() comes after it, so only a
                    // successful login closes the screen.
                    super.loginSuccess(result);
                    finish();
                }
            };
            switch (AppConfiguration.getInstance().getAppType()) {
                case 2:
                    loginManager = new MPMultiRoleLoginManager(this, dealLogin, getHttpErrorHandler());
                    break;
                case 3:
                    loginManager = new MPIntranetLoginManager(this, dealLogin, getHttpErrorHandler());
                    break;
                default:
                    loginManager = new MPInternetLoginManager(this, dealLogin, getHttpErrorHandler());
                    break;
            }
        }
        return loginManager;
    }

    protected String getUserName() {
        // Only the name is trimmed. The password is passed exactly as typed, including spaces at
        // either end.
        return nameEdit.getText().toString().trim();
    }

    protected String getPassword() {
        return passwordEdit.getText().toString();
    }

    public void bindDevice() {
        // Reads both fields again at call time rather than reusing the values of the earlier login
        // attempt.
        getLoginManager().bindDevice(getUserName(), getPassword());
    }

    public void binderExchange() {
        getLoginManager().binderExchange(getUserName(), getPassword());
    }
}
