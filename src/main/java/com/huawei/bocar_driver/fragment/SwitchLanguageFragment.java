/*
 * Lets the user pick the app language from the Chinese, English, Thai and French rows. onCreate
 * reads the saved language code and then calls initViews, which highlights the matching row and
 * sets this activity as the click listener for every row and for the back button. A click calls
 * ChangeLanguage, which saves the code, applies it to the application and shows a progress dialog.
 * After 200 ms, MyHandler closes the dialog, calls finishActivitys and starts
 * MainFragmentActivity.
 */
package com.huawei.bocar_driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.example.utilslibrary.utils.LanguageUtil;
import com.huawei.bocar.core.SafeHandler;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.activity.MainFragmentActivity;
import com.huawei.bocar_driver.activity.MyActivity;

import java.util.Locale;

public class SwitchLanguageFragment extends MyActivity {

    private LinearLayout language_zh;
    private LinearLayout language_en;
    private LinearLayout language_th;
    private LinearLayout wt_back_img;
    private LinearLayout language_fr;
    /**
     * Read once in onCreate before initViews runs; initViews switches on it, so it must already be
     * set when initViews is called.
     */
    private String default_language;

    /**
     * ChangeLanguage posts message 0 to this handler with a 200 ms delay; MyHandler then receives
     * this activity in handleMessage.
     */
    Handler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_language_layout);
        default_language = LanguageUtil.getLanguage();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // "zh_CN" and "zh" select Chinese, "th" and "th_TH" select Thai, and "fr" selects French.
        // "en" and any unlisted code, such as "de", fall back to the English row.
        switch (default_language) {
            case "zh_CN":
            case "zh":
                changeLayoutToDefault(R.id.language_zh, R.id.selected_zh);
                break;
            case "th":
            case "th_TH":
                changeLayoutToDefault(R.id.language_th, R.id.selected_th);
                break;
            case "en":
                changeLayoutToDefault(R.id.language_en, R.id.selected_en);
                break;
            case "fr":
                changeLayoutToDefault(R.id.language_fr, R.id.selected_fr);
                break;
            default:
                changeLayoutToDefault(R.id.language_en, R.id.selected_en);
                break;
        }

        language_zh = (LinearLayout) findViewById(R.id.language_zh);
        language_en = (LinearLayout) findViewById(R.id.language_en);
        language_th = (LinearLayout) findViewById(R.id.language_th);
        wt_back_img = (LinearLayout) findViewById(R.id.wt_back_img);
        language_fr = (LinearLayout) findViewById(R.id.language_fr);

        language_zh.setOnClickListener(this);
        language_en.setOnClickListener(this);
        language_th.setOnClickListener(this);
        wt_back_img.setOnClickListener(this);
        language_fr.setOnClickListener(this);
    }

    /**
     * Highlights one row by giving the parent parternId the f9f9f9 background and making childId
     * visible. Only the current language is passed in, so only that row changes.
     */
    public void changeLayoutToDefault(int parternId, int childId) {
        LinearLayout language = (LinearLayout) findViewById(parternId);
        language.setBackgroundColor(getResources().getColor(R.color.color_f9f9f9));
        findViewById(childId).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        switch (arg0.getId()) {
            case R.id.language_zh:
                // Locale.CHINESE.toString() yields "zh", which initViews matches the next time the
                // screen opens.
                ChangeLanguage(Locale.CHINESE.toString());
                break;
            case R.id.language_en:
                ChangeLanguage(Locale.ENGLISH.toString());
                break;
            case R.id.language_th:
                // Built as "th_TH", one of the two Thai codes initViews accepts.
                ChangeLanguage(new Locale("th", "TH").toString());
                break;
            case R.id.wt_back_img:
                finish();
                break;
            case R.id.language_fr:
                ChangeLanguage(Locale.FRENCH.toString());
                break;
            default:
                break;
        }
    }

    /**
     * The code is saved first, so LanguageUtil.updateLanguage and later screens read the new
     * value. The restart is then delayed 200 ms behind the progress dialog.
     */
    public void ChangeLanguage(String lan) {
        showProgressDialog(R.string.str_handling);
        LanguageUtil.saveLanguage(lan);
        LanguageUtil.updateLanguage(MyApplication.getInstance());
        handler.sendEmptyMessageDelayed(0, 200);
    }


    static class MyHandler extends SafeHandler<SwitchLanguageFragment> {

        public MyHandler(SwitchLanguageFragment context) {
            super(context);
        }

        @Override
        protected void handleMessage(SwitchLanguageFragment context, Message msg) {
            //关闭loading
            context.closeProgressDialog();
            // finishActivitys runs before MainFragmentActivity is started, so the home screen
            // starts after that step, with the new language already saved.
            MyApplication.getInstance().finishActivitys();
            //跳转到首页
            context.startActivity(new Intent(context, MainFragmentActivity.class));
        }
    }
}
