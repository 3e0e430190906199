/*
 * Settings screen for the signed-in driver: it shows the driver's name, phone, saved avatar and
 * the app's version name, and sends each tap on its rows to a matching screen or action. Changing
 * the avatar runs as a chain of request codes: the camera (1) or gallery (2) result goes to a 1:1
 * crop (3), and the cropped bitmap is saved per username, then uploaded as base64. When the views
 * are bound, an attendance request runs in the background and stores the server's roster content
 * in listday, which the work-table row later passes on. The popup menu and listday are shared
 * state between the click handlers, the result handler and the async callbacks.
 */
package com.huawei.bocar_driver.fragment;

import Decoder.BASE64Encoder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.demo5.dateWheel.BaseDialog;
import com.example.demo5.dateWheel.DateWheelView;
import com.example.demo5.dateWheel.DateWheelView2;
import com.example.demo5.dateWheel.DateWheelView3;
import com.example.demo5.dateWheel.DateWheelView4;
import com.example.utilslibrary.utils.ToastUtil;
import com.huawei.bocar.core.SafeHandler;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.PreferencesWrapper;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.activity.LoginActivity;
import com.huawei.bocar_driver.activity.LoginTipActivity;
import com.huawei.bocar_driver.activity.MainFragmentActivity;
import com.huawei.bocar_driver.activity.WorkTable;
import com.huawei.bocar_driver.dialog.MyAlertDialog;
import com.huawei.bocar_driver.entity.AttendanceHistoryVO;
import com.huawei.bocar_driver.project.activity.MainProjectActivity;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.DataCleanManager;
import com.huawei.bocar_driver.util.DateUtils;
import com.huawei.bocar_driver.util.DeviceUtils;
import com.huawei.bocar_driver.util.HeadImgManager;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.IRequestListener;
import com.huawei.bocar_driver.util.RequestListener;
import com.huawei.bocar_driver.view.SlidButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class description:用于设置界面的Fragment，包括编辑设置信息等。
 */
public class SettingFragment extends MyFragment implements SlidButton.OnChangedListener{
    /**
     * Filled once in initViews with the versionName from the package manager.
     */
    private TextView appversionName;
    private ImageView photoView;
    private TextView nameView;
    private TextView phoneView;
    private LinearLayout languageLayout;
    private RelativeLayout aboutLayout;
    private LinearLayout logoutLayout;
    private TextView setting_table;
    /**
     * Built on the first avatar tap and reused after that, with its content view replaced on each
     * show; onDestroy dismisses it and sets it to null.
     */
    private PopupWindow mpopupWindow;
    private TextView setting_mileage;
    private TextView setting_work,setting_oil;
    /**
     * Holds the last cropped bitmap returned under request code 3 before it is written to disk.
     */
    private Bitmap photo;
    private TextView loginTip;
    /**
     * Formats picked times in 24-hour form, e.g. a wheel set to 7:30 PM is stored as "19:30".
     */
    private SimpleDateFormat sdf  = new SimpleDateFormat( "HH:mm" );
    private Dialog permissionDialog;
    /**
     * Roster content from the attendance request. It stays empty until that request succeeds, so a
     * tap on the work table before then sends an empty startDay.
     */
    private String listday = "";

    /**
     * Every message it gets leads to an app-wide update_ui broadcast; onDestroy drops pending
     * messages.
     */
    Handler handler = new MyHandler(this);

    private int dbgClickCount = 0;
    private long dbgClickTime = 0L;

    // 保存下班时间
    private BaseDialog.OnDateSetListener offDutyListener = new BaseDialog.OnDateSetListener() {
        // Only the DateWheelView3 variant stores anything; the other three overloads are empty so
        // that other wheel types have no effect.
        @Override
        public void onDateSet(DateWheelView3 view, Calendar calendar) {
            // The formatted time is saved under duty_offduty_time, so it outlives this fragment.
            String time = sdf.format(calendar.getTime());
            PreferencesWrapper.getInstance().setPreferenceStringValue("duty_offduty_time", time);
        }

        @Override
        public void onDateSet(DateWheelView2 view, Calendar calendar) {
        }

        @Override
        public void onDateSet(DateWheelView4 view, Calendar calendar) {
        }

        @Override
        public void onDateSet(DateWheelView view, int year, int month, int day) {
        }
    };

    // 保存上班时间
    private BaseDialog.OnDateSetListener onDutyListener = new BaseDialog.OnDateSetListener() {
        // Same flow as the off-duty listener, but it writes the on-duty key.
        @Override
        public void onDateSet(DateWheelView3 view, Calendar calendar) {
            String time = sdf.format(calendar.getTime());
            PreferencesWrapper.getInstance().setPreferenceStringValue("duty_onduty_time", time);
        }

        @Override
        public void onDateSet(DateWheelView2 view, Calendar calendar) {
        }

        @Override
        public void onDateSet(DateWheelView4 view, Calendar calendar) {
        }

        @Override
        public void onDateSet(DateWheelView view, int year, int month, int day) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_setting_layout, container, false);
        return view;
    }

    /**
     * Binds the views, routes every clickable row to this fragment's onClick, shows the version
     * name, and only then calls setData, which needs the bound views.
     */
    protected void initViews() {
        super.initViews();

        appversionName = (TextView) findViewById(R.id.appversionName);
        photoView = (ImageView) findViewById(R.id.setting_photo);
        // The default image is set first, so the placeholder stays when no saved avatar exists for
        // this username.
        photoView.setImageResource(R.drawable.setting_photo_default);
        nameView = (TextView) findViewById(R.id.setting_name);
        phoneView = (TextView) findViewById(R.id.setting_phone);
        languageLayout = (LinearLayout) findViewById(R.id.switch_language);
        aboutLayout = (RelativeLayout) findViewById(R.id.setting_about);
        logoutLayout = (LinearLayout) findViewById(R.id.setting_logout);
        setting_table = (TextView) findViewById(R.id.setting_table);
        setting_mileage = (TextView)findViewById(R.id.setting_mileage);
        setting_work = (TextView)findViewById(R.id.setting_work);
        setting_oil = (TextView)findViewById(R.id.setting_oil);
        loginTip = (TextView) findViewById(R.id.login_tip_tx);
        // The login tip and the rows below all share one listener, which dispatches on the view
        // inside onClick.
        loginTip.setOnClickListener(this);

        photoView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        setting_table.setOnClickListener(this);
        setting_mileage.setOnClickListener(this);
        setting_work.setOnClickListener(this);
        setting_oil.setOnClickListener(this);
        languageLayout.setOnClickListener(this);

        PackageInfo packageInfo = null;
        try {
            // The version comes from this app's own package entry, looked up with no flags.
            packageInfo = MyApplication.getInstance().getPackageManager().getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packageInfo.versionName;
        appversionName.setText(version);

        // Runs after the views are bound, because setData writes into nameView, phoneView and
        // photoView.
        setData();

    }

    /**
     * Saves the switch position under the "tts" key each time it changes.
     */
    @Override
    public void OnChanged(boolean CheckState) {
        PreferencesWrapper.getInstance().setPreferenceBooleanValue("tts", CheckState);
    }


    /**
     * Hides the keyboard, then shows a full-screen menu whose camera, picture and cancel buttons
     * also report to onClick. A tap on the menu's backdrop dismisses it.
     */
    private void showPopMenu() {
        collapseSoftInputMethod();   //隐藏键盘
        View popupView = View.inflate(getActivity(), R.layout.camera_popup_menu,
                null);

        Button camera = (Button) popupView.findViewById(R.id.camera_button);
        Button pic = (Button) popupView.findViewById(R.id.picture_button);
        Button cancel = (Button) popupView.findViewById(R.id.cancel_button);

        camera.setOnClickListener(this);
        pic.setOnClickListener(this);
        cancel.setOnClickListener(this);

        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAlive guards the dismiss so that a late tap after the fragment is gone does
                // nothing.
                if (isAlive()) {
                    mpopupWindow.dismiss();
                }
            }
        });

        // Set up only once: it fills the screen and is focusable and outside-touchable, so outside
        // taps and the back key can close it.
        if (mpopupWindow == null) {
            mpopupWindow = new PopupWindow(getActivity());
            mpopupWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
            mpopupWindow.setHeight(WindowManager.LayoutParams.FILL_PARENT);
            mpopupWindow.setAnimationStyle(R.style.popupMenu);
            mpopupWindow.setFocusable(true);
            mpopupWindow.setOutsideTouchable(true);
        }
        mpopupWindow.setContentView(popupView);
        // A fully transparent color (0) is used so the screen behind stays visible under the menu.
        mpopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        //控制popupwindow的显示位置
        mpopupWindow.showAtLocation(photoView, Gravity.BOTTOM, 0, 0);
        // Applies the content and settings that were changed after the window was created.
        mpopupWindow.update();
    }

    /**
     * Photo, phone and logout are matched by view identity and the rest by resource id; a tap on
     * the phone row does nothing.
     */
    public void onClick(View v) {
        super.onClick(v);
        if(v == photoView)
            showPopMenu();
        else if(v==phoneView){
        }else if(v.getId() == R.id.setting_about){
            // The about row runs the version check with mode 1.
            Common.checkUpVersion(getActivity(),1);
        }else if(v == logoutLayout){
            // The dialog needs a live activity, so nothing is shown once the fragment has
            // detached.
            if (!isAlive()) {
                return;
            }
            // Only the positive button acts; any other button just closes the confirmation.
            new MyAlertDialog(getActivity(), R.string.ask_exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Logout order: end the session, open the login screen, clear the internal
                        // cache, finish the main activities and this host, then reset auto_login
                        // and logined so the next launch does not sign in by itself.
                        MyApplication.getInstance().logout();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        DataCleanManager.cleanInternalCache(getActivity());
                        MyApplication.getInstance().finishActivity(MainFragmentActivity.class);
                        MyApplication.getInstance().finishActivity(MainProjectActivity.class);
                        MyApplication.getInstance().finishActivitys();
                        getActivity().finish();
                        PreferencesWrapper.getInstance().setPreferenceBooleanValue("auto_login",false);
                        PreferencesWrapper.getInstance().setPreferenceBooleanValue("logined",false);
                    }
                }
            }).show();
        }else if(v.getId() == R.id.camera_button){
            // Without camera permission the user is sent to the permission prompt and no capture
            // starts.
            if (!checkCameraPermission(getActivity())) {
                showPermissionCamera();
                return;
            }
            // Uses a fixed cache name; onActivityResult case 1 finds the photo again by this same
            // name.
            String fileName = "bocar_camera.jpg";
            String path = DeviceUtils.getCachePath(fileName);
            File file = new File(path);
            File parent = file.getParentFile();
            // The parent folder is created first so the camera app has somewhere to write the
            // file.
            if (!parent.exists())
            {
                parent.mkdirs();
            }

            Intent intent = new Intent();
            Uri uri = Uri.fromFile(file);

            if(Build.VERSION.SDK_INT>=24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件

                uri = FileProvider.getUriForFile(MyApplication.getInstance(),"com.huawei.bocar_driver.fileprovider",file);
            }
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            // The result comes back as request code 1.
            startActivityForResult(intent, 1);
        }else if(v.getId() == R.id.picture_button){
            // Gallery pick; the result comes back as request code 2 with the chosen Uri in data.
            startActivityForResult(new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
        }else if(v.getId() == R.id.cancel_button){
            if (isAlive()) {
                mpopupWindow.dismiss();
            }
        }else if(v.getId() == R.id.setting_table){
            // The work table gets the roster content loaded earlier as startDay.
            Intent intent = new Intent(getActivity(),WorkTable.class);
            intent.putExtra("startDay",listday);
            Log.v("calendar", "startDay"+listday);
            startActivity(intent);
        }else if(v.getId() == R.id.setting_mileage){
            // The mileage screen is started with from=setting so it knows which screen opened it.
            Intent intent = new Intent(getActivity(),MileageDeclarationFragment.class);
            intent.putExtra("from", "setting");
            getActivity().startActivity(intent);
        }else if(v.getId() == R.id.setting_work){
            getActivity().startActivity(new Intent(getActivity(),DeclareReportFragment.class));
        }else if(v.getId() == R.id.setting_oil){
            getActivity().startActivity(new Intent(getActivity(),OilFragment.class));
        }else if(v.getId() == R.id.switch_language){
            Intent intent = new Intent(getActivity(), SwitchLanguageFragment.class);
            getActivity().startActivity(intent);
        }else if(v.getId() == R.id.login_tip_tx){
            Intent intent = new Intent(getActivity(),LoginTipActivity.class);
            // This extra, set to "1000", goes only with the login-tip screen when it is opened
            // from settings.
            intent.putExtra("ISNOTFRIST","1000");
            getActivity().startActivity(intent);
        }
    }

    /** 隐藏系统的键盘显示 */
    public void collapseSoftInputMethod() {
        // Nothing is hidden when no view has focus, since hiding needs that view's window token.
        InputMethodManager manager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            // 隐藏键盘
            View v = getActivity().getCurrentFocus();
            if (v == null) {
                return;
            }
            manager.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Fills in the name and phone from the cached driver, shows the locally saved avatar if one
     * exists, and then starts the attendance request.
     */
    private void setData(){
        nameView.setText(MyApplication.getInstance().getDriver().getDriverName());
        phoneView.setText(MyApplication.getInstance().getDriver().getPhoneNo());

        // 判断下有没有头像
        final Bitmap bitmap = HeadImgManager.getworkNoHeadImgBitmap(MyApplication.getInstance().getDriver().getUsername());
        if (bitmap != null)
        {
            photoView.setImageBitmap(bitmap);
        }
        LoadAttendanceHistoryStatus();
    }

    /**
     * Codes 1 (camera) and 2 (gallery) both go to cropping; code 3 saves and uploads the cropped
     * result; code 60 reloads the saved avatar and uploads it. Other codes, such as 123 from app
     * settings, hit the empty default.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String fileName = "bocar_camera.jpg";
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The Uri is rebuilt from the fixed cache name instead of read from data,
                    // because a capture with EXTRA_OUTPUT writes to that file.
                    Uri uri = DeviceUtils.getCacheFileUri(fileName);

                    startPhotoZoom(uri);
                }else{
                    // On cancel, a null name only dismisses the popup; nothing is uploaded.
                    updateSettingActivity(null);
                }
                break;
            case 2:
                // Here resultCode is not checked; a cancelled pick shows up as null data or a null
                // Uri and is skipped.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        startPhotoZoom(uri);
                    }

                }
                break;
            case 3:
                if (data != null) {
                    // The crop was started with return-data true, so the bitmap comes back in the
                    // extras under "data".
                    Bundle extras = data.getExtras();

                    photo = (Bitmap) extras.getParcelable("data");
                    if (photo != null) {
                        // Each username has one save path, so a new avatar replaces the old file
                        // before the upload reads it.
                        String name = HeadImgManager.getImgSavePath(MyApplication.getInstance().getDriver().getUsername(),"jpg");
                        if (HeadImgManager.saveMyBitmap(photo,name)){
                            updateSettingActivity(name);
                        }else{
                            ToastUtil.showShortToast(getActivity(), "拷贝图片失败，请重新选择!");
                        }
                    } else {
                        ToastUtil.showShortToast(getActivity(), "读取选择的文件失败!");
                        return;
                    }

                }
                break;
            // Runs only on RESULT_OK; the bitmap is shown on the UI thread and the upload is then
            // attempted whether or not the bitmap loaded.
            case 60:
                if (resultCode == Activity.RESULT_OK) {
                    final Bitmap bitmap = HeadImgManager.getworkNoHeadImgBitmap(MyApplication.getInstance().getDriver().getUsername());
                    if (bitmap != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bitmap != null)
                                    photoView.setImageBitmap(bitmap);
                            }
                        });

                    }
                    // A false return means the request was never queued, for example because the
                    // file could not be read or was too large.
                    if(!HeadImgManager.uploadHeadImg(getActivity().getApplicationContext(), MyApplication.getInstance().getDriver().getUsername(), this))
                        Toast.makeText(getActivity(), R.string.str_headimg_upload_failed, Toast.LENGTH_LONG).show();
                }
                break;
            default:
        }
    }

    /**
     * Asks a crop activity for a square 130x130 result returned inline as a bitmap; the answer
     * arrives as request code 3.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 130);
        intent.putExtra("outputY", 130);
        intent.putExtra("return-data", true);

        // The read grant lets the crop app open the content Uri produced on API 24 and later.
        if(Build.VERSION.SDK_INT>=24)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件

        startActivityForResult(intent, 3);
    }

    /**
     * Closes the menu, then, when Common.isNull rejects fileName, uploads the saved avatar; only
     * if the request is queued is photoView refreshed from that file.
     */
    public void updateSettingActivity(String fileName) {
        if (mpopupWindow != null) {
            if (isAlive()) {
                mpopupWindow.dismiss();
            }
        }

        if (!Common.isNull(fileName)){
            if(!uploadHeadImg(getActivity().getApplicationContext(), MyApplication.getInstance().getDriver().getUsername(), this)){
                Common.showToast(R.string.str_headimg_upload_failed);
            }else{
                Bitmap bitmap = HeadImgManager.getworkNoHeadImgBitmap(MyApplication.getInstance().getDriver().getUsername());
                photoView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Reads the saved jpg for the given username, base64-encodes it and posts username, filename
     * and content to upload_photo.do. True means only that the request was queued; the server's
     * answer goes to the listener.
     */
    public static boolean uploadHeadImg(final Context context, String realName, IRequestListener listener){
        String name = HeadImgManager.getImgSavePath(realName,"jpg");

        File file = new File(name);
        String fileName = file.getName();

        FileInputStream is = null;

        try{
            is = new FileInputStream(file);
            // The buffer is sized by available() and filled with one read call.
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            is.close();

            String base64 = new BASE64Encoder().encode(bytes);

            // Base64 turns 3 bytes into 4 characters, so a 4096-character cap allows a file of at
            // most about 3072 bytes; a larger crop is not sent and false is returned.
            if(base64.length() > 4096)
            {
                return false;
            }

            Map<String,String> mapParam = new HashMap<String, String>();
            mapParam.put("username",realName);
            mapParam.put("filename", fileName);
            mapParam.put("content", base64);

            HttpUtils.getContentAsync(MyApplication.getInstance(), MyApplication.getInstance().getUrl("app/driver/upload_photo.do"), mapParam, listener);

            return true;
        }catch (Exception e) {
            e.printStackTrace();
            Log.i("PhoneActivity","upload exception:" + e.toString());
            return false;
        }finally{

            // Closes the stream when an exception skipped the close in the try block.
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes pending messages and closes the popup. Setting the popup to null makes later
        // calls to updateSettingActivity skip the dismiss.
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (mpopupWindow != null && mpopupWindow.isShowing()) {
            mpopupWindow.dismiss();
        }
        mpopupWindow = null;
    }

    /**
     * Each message triggers the same update_ui broadcast; neither the message contents nor the
     * owner are read.
     */
    static class MyHandler extends SafeHandler<SettingFragment> {
        public MyHandler(SettingFragment owner) {
            super(owner);
        }

        @Override
        protected void handleMessage(SettingFragment owner, Message msg)
        {
            Intent intent = new Intent();
            intent.setAction("com.huawei.bocar_driver.update_ui");
            MyApplication.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * Runtime checks exist only on Android M and later; on older versions the permission is
     * granted at install, so true is returned.
     */
    private boolean checkCameraPermission(Context context) {
        boolean permissionCheck = false;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int status = context.checkSelfPermission(Manifest.permission.CAMERA);
            if (status == PackageManager.PERMISSION_GRANTED) {
                permissionCheck = true;
            }
        } else {
            permissionCheck = true;
        }
        return permissionCheck;
    }

    private void showPermissionCamera() {
        if (!isAlive()) {
            return;
        }
        // The dialog cannot be cancelled, so the user must choose: open the app's settings, or
        // cancel and get a reminder toast.
        permissionDialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.permission_camera_plz)
                .setPositiveButton(getString(R.string.permission_open_immediately),  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                        if (isAlive()) {
                            permissionDialog.dismiss();
                        }
                    }
                }).setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isAlive()) {
                            permissionDialog.dismiss();
                        }
                        Common.showToast(R.string.permission_camera_plz);
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void goToAppSetting() {
        // Opens this app's details page in system settings. Request code 123 has no case in
        // onActivityResult, so returning here does nothing.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    private String carType = "0";
    // 获取出勤状态
    private void LoadAttendanceHistoryStatus(){
        // Sends the driver id and the current timestamp as a JSON string under "param". On result
        // 0 it copies data.content into listday for the work-table row.
        AttendanceHistoryVO attendance = new AttendanceHistoryVO();
        attendance.setDriverId(MyApplication.getInstance().getDriver().getId());
        attendance.setNowDate(DateUtils.getTimeStamp1());
        Map<String, String> mapParam = new HashMap<String, String>();
        mapParam.put("param",Common.writeValueAsString(attendance));
        Log.v("attendance","url:"+getUrl("app/driver/attStatusList.do") + " param:" + mapParam.toString());
        // The callback runs after the network call finishes, so listday can still be empty when
        // the screen is first shown.
        HttpUtils.getContentAsync(MyApplication.getInstance(), getUrl("app/driver/roster_sub_list.do"),  mapParam, new RequestListener(getActivity(), false) {
            @Override
            public void onSuccess(String content) {
                Log.v("attendance", "showHistoryData content:" + content);
                try {
                    JSONObject jsonObj = new JSONObject(content);

                    // A missing result field throws and is caught below, leaving listday as it
                    // was.
                    int result = jsonObj.getInt("result");

                    if (result == 0){
                        // org.json's getString throws on a missing key instead of returning null,
                        // so a missing data field goes to the catch.
                        if(jsonObj.getString("data")!=null){
                            JSONObject jsonValue = jsonObj.getJSONObject("data");
                            if(jsonValue!=null){
                                Log.i("tester","jsonObject:"+jsonValue);
                                listday = jsonValue.getString("content");
                                Log.i("tester","listday:"+listday);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the earlier listday value is kept.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Errors go to the base listener's default handling.
                super.onError(error);
            }
        });

    }
}
