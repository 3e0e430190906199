/*
 * Lets a driver record a refuelling. It loads the office's vehicles, then collects the vehicle,
 * time, volume, amount, mileage, payment type and a receipt photo, and enables the submit button
 * only once the required fields are filled. On submit it checks that the entered mileage is above
 * the vehicle's recorded mileage, compresses the receipt and uploads it on a background thread
 * with a hand-built multipart POST. The returned picture id goes through a handler back to the
 * main thread, which posts the refuelling record. Vehicle and card choices come back from other
 * screens through onActivityResult, and shared fields such as EDMpath, carCode and isbMoneyPay
 * link these steps.
 */
package com.huawei.bocar_driver.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.example.demo5.dateWheel.BaseDialog;
import com.example.demo5.dateWheel.DateWheelView4;
import com.example.demo5.dateWheel.listener.OnDateWheel4;
import com.huawei.bocar.core.SafeHandler;
import com.huawei.bocar_driver.MyApplication;
import com.huawei.bocar_driver.R;
import com.huawei.bocar_driver.activity.MyActivity;
import com.huawei.bocar_driver.activity.SearchCarNubActivity;
import com.huawei.bocar_driver.activity.SearchCarNub_OilActivity;
import com.huawei.bocar_driver.adapter.CarCodeDailogAdapter;
import com.huawei.bocar_driver.dialog.MyAlertDialog;
import com.huawei.bocar_driver.entity.CarOilings;
import com.huawei.bocar_driver.entity.DriverSelectCarVO;
import com.huawei.bocar_driver.entity.OfficeAllCarCode;
import com.huawei.bocar_driver.entity.Oiling;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.DeviceUtils;
import com.huawei.bocar_driver.util.EadminAskHttp;
import com.huawei.bocar_driver.util.EditTextUtil;
import com.huawei.bocar_driver.util.SJImgCompressor;
import com.huawei.bocar_driver.util.UrlUtil;
import com.huawei.bocar_driver.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * @description 加油
 */
public class OilFragment extends MyActivity implements TextWatcher {

    /**
     * 加油金额
     */
    private static final int MONEY = 5;
    /**
     * 充值卡
     */
    private static final int CAR = 6;
    /**
     * Request codes for the gallery pick and the camera capture. They must stay distinct from 101
     * and 103, which onActivityResult reads as the vehicle and card results.
     */
    private static final int PICTURE = 7;
    private static final int CAMERA = 8;
    private TextView oil_car_code_tv;
    private TextView oil_time_tv;
    private EditText oil_number_et;
    private EditText oil_money_et;
    private EditText oil_mileage_et;
    private RadioButton oiling_pay_money;
    private RadioButton oiling_pay_car;
    private RadioGroup oiling_pay_type;
    private LinearLayout oiling_pay_money_ll;
    private ImageView add_oil_photo_iv;
    private Button oil_submit_bt;
    /**
     * Formats the time picked in the date wheel into oil_time_tv, and submitOil sends that text
     * unchanged as the refuel date.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
    long currentTime = 0;
    /**
     * The vehicles returned by the server. onSuccess replaces this list with a fixed-size
     * Arrays.asList view, and it is passed as a Serializable extra to the vehicle search screen.
     */
    private List<OfficeAllCarCode> data = new ArrayList<>();
    private CarCodeDailogAdapter caradapter;
    private LinearLayout wt_back_img;
    private RelativeLayout oil_time_rl;
    private RelativeLayout add_oil_photo_rl;//加油小票
    /**
     * The currently selected vehicle. Its mileage is the lower bound checked in showDialog, and
     * its plate and VIN go into the submitted record.
     */
    private OfficeAllCarCode carCode = new OfficeAllCarCode();
    private RelativeLayout oil_car_code_rl;
    /**
     * Receipt photo file and its absolute path. A non-empty EDMpath is what setAllOnTextCange
     * treats as having a picture, and bitmapConvertString uploads the file at this path.
     */
    private File mfile;
    private String EDMpath;
    private Context context;
    /**
     * 是否为金额加油
     */
    private int isbMoneyPay;

    /**
     * Progress dialog shown while the receipt is compressed and uploaded. It stays open until
     * MyHandler dismisses it.
     */
    private AlertDialog mDialog;
    /**
     * Mileage of the vehicle picked in selectorCarCode, parsed to a float.
     */
    private float lastMileage;
    private TextView oil_car_code_tv_title;
    /**
     * Index of the selected vehicle. When isbSubmit is set, the next vehicle reload reselects the
     * entry at this index.
     */
    private int seletorIndex = -1;
    /**
     * Delivers the upload outcome from the upload thread to the main thread, where MyHandler
     * submits or shows an error.
     */
    private Handler mhandler = new MyHandler(this);
    /**
     * Path the camera is told to write to. It is set just before the capture intent starts and
     * read back in the CAMERA branch of onActivityResult.
     */
    private String mPhotoPath;
    private PopupWindow mpopupWindow;
    /**
     * Plate numbers collected from each vehicle load. They are appended, so repeated loads
     * accumulate entries.
     */
    private ArrayList<String> mlist = new ArrayList<String>();
    /**
     * Card codes offered by the card picker. initViews fills this list.
     */
    private ArrayList<String> mlist1 = new ArrayList<String>();
    /**
     * Set by cleanAllData so that the next getCarData reselects the vehicle at seletorIndex
     * instead of appending plates.
     */
    private boolean isbSubmit;
    private MyAlertDialog dialog;
    private Bitmap photo;
    private LinearLayout oil_card_ll;
    private TextView oil_card_numb;
    /**
     * Both permissions are requested together under request code 320 by setCheckPermission.
     */
    private String[] picRequestPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    private Dialog permissionDialog;
    /**
     * The receipt upload thread, kept so onDestroy can interrupt it.
     */
    private Thread tempThrad = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_oiling_layout);
        // The adapter wraps the list object that data points to at this moment. selectorCarCode
        // later calls replaceAll(data) because onSuccess reassigns data.
        caradapter = new CarCodeDailogAdapter(OilFragment.this, data);
        getCarData();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 320:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        showPermissionCamera();
                    } else {
                        Toast.makeText(this, getString(R.string.permission_sucessful), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否有权限
     */
    private void setCheckPermission() {
        // Below API 23, permissions are granted at install time, so nothing is requested. From API
        // 23 on, a missing camera or storage grant asks for both at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(picRequestPermissions, 320);
                return;
            }
        }
    }

    /**
     * 申请车牌
     */
    private void getCarData() {
        // Sends the driver id and office code as JSON to vehicleOfficeCode. Each of the three
        // callbacks closes the progress dialog opened below.
        Oiling oiling = new Oiling();
        oiling.setDriverID(MyApplication.getInstance().getDriver().getId() + "");
        oiling.setOfficeCode(MyApplication.getInstance().getDriver().getOfficeId() + "");
        showProgressDialog(R.string.str_handling);
        EadminAskHttp.getDataByAsyncTask(this, UrlUtil.eadminUrl + "vehicleOfficeCode",
                Common.writeValueAsString(oiling), 17, false, new EadminAskHttp.Request() {
                    @Override
                    public void onError() {
                        toast(R.string.str_load_error);
                        closeProgressDialog();
                    }

                    @Override
                    public void onSuccess(String json) {
                        closeProgressDialog();
                        OfficeAllCarCode[] officeAllCarCodes = new JsonParser<>().parserEntity(json,
                                OfficeAllCarCode[].class);
                        data = Arrays.asList(officeAllCarCodes);
                        //如果是申请申成功后返回的
                        if (isbSubmit && officeAllCarCodes.length > seletorIndex) {
                            isbSubmit = false;
                            setCurrentCarCode(officeAllCarCodes[seletorIndex]);
                        } else {
                            for (int i = 0; i < data.size(); i++) {
                                mlist.add(data.get(i).getVehicleNo());
                            }
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        toast(error);
                        closeProgressDialog();
                    }
                });
    }

    private void setCurrentCarCode(OfficeAllCarCode officeAllCarCode) {
        // Stores the chosen vehicle, shows its plate and puts its mileage string into the title
        // hint. Setting the plate text also fires the text watcher, which re-evaluates the submit
        // button.
        carCode = officeAllCarCode;
        oil_car_code_tv.setText(carCode.getVehicleNo());
        String mileageString = String.format(getString(R.string.str_oil_mileage_title), carCode.getMileage());
        oil_car_code_tv_title.setHint(mileageString);
    }

    @Override
    protected void initViews() {
        super.initViews();
        //默认选择第一个车牌号
        seletorIndex = 0;
        oil_car_code_tv_title = (TextView) findViewById(R.id.oil_hint_tv_title);
        // Shows a recorded mileage of "0" until a vehicle is chosen.
        oil_car_code_tv_title.setHint(String.format(getResources().getString(R.string.str_oil_mileage_title), "0"));

        oil_car_code_rl = (RelativeLayout) findViewById(R.id.oil_car_code_rl);
        oil_car_code_rl.setOnClickListener(this);
        oil_car_code_tv = (TextView) findViewById(R.id.oil_car_code_tv);
        oil_car_code_tv.addTextChangedListener(this);

        oil_time_rl = (RelativeLayout) findViewById(R.id.oil_time_rl);
        oil_time_rl.setOnClickListener(this);
        oil_time_tv = (TextView) findViewById(R.id.oil_time_tv);
        oil_time_tv.addTextChangedListener(this);

        oiling_pay_type = (RadioGroup) findViewById(R.id.oiling_pay_type);
        oiling_pay_money_ll = (LinearLayout) findViewById(R.id.oiling_pay_money_ll);


        oil_number_et = (EditText) findViewById(R.id.oil_number_et);
        oil_number_et.addTextChangedListener(this);
        oil_money_et = (EditText) findViewById(R.id.oil_money_et);
        oil_money_et.addTextChangedListener(this);
        oil_mileage_et = (EditText) findViewById(R.id.oil_mileage_et);
        oil_mileage_et.addTextChangedListener(this);
        EditTextUtil.setNumberTextChangedListener(oil_mileage_et, 10000000);
        add_oil_photo_rl = (RelativeLayout) findViewById(R.id.add_oil_photo_rl);
        add_oil_photo_rl.setOnClickListener(this);
        add_oil_photo_iv = (ImageView) findViewById(R.id.add_oil_photo_iv);
        oil_submit_bt = (Button) findViewById(R.id.oil_submit_bt);
        oiling_pay_money = (RadioButton) findViewById(R.id.oiling_pay_money);
        oiling_pay_car = (RadioButton) findViewById(R.id.oiling_pay_car);
        oil_submit_bt.setOnClickListener(this);

        oil_card_ll = (LinearLayout) findViewById(R.id.oil_card_ll);
        oil_card_numb = (TextView) findViewById(R.id.oil_card_numb);
        oil_card_numb.setOnClickListener(this);

        wt_back_img = (LinearLayout) findViewById(R.id.wt_back_img);
        wt_back_img.setOnClickListener(this);

        // The card picker in onClick turns these four identical "1" codes into its choices, and
        // the chosen code is shown in oil_card_numb.
        mlist1.add("1");
        mlist1.add("1");
        mlist1.add("1");
        mlist1.add("1");

        // Checking a payment option records MONEY or CAR in isbMoneyPay, recolours both buttons
        // and re-evaluates submit. If neither is ever checked, isbMoneyPay keeps its default of 0
        // and submitOil refuses with a toast.
        oiling_pay_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.oiling_pay_money:
                        isbMoneyPay = MONEY;
                        setRadioSelected(oiling_pay_money);
                        setRadioUnselected(oiling_pay_car);
                        setAllOnTextCange(true);
                        break;
                    case R.id.oiling_pay_car:
                        isbMoneyPay = CAR;
                        setRadioSelected(oiling_pay_car);
                        setRadioUnselected(oiling_pay_money);
                        setAllOnTextCange(true);
                        break;
                    default:
                        break;
                }
            }
        });

        // The pattern accepts one to ten digits, optionally followed by one more character and up
        // to two digits, such as 45 or 45.67. It is applied to both the volume and the amount
        // inputs.
        EditTextUtil.setTextChangedListener(oil_number_et, "^[0-9]{1,10}(.[0-9]{0,2})?$");
        EditTextUtil.setTextChangedListener(oil_money_et, "^[0-9]{1,10}(.[0-9]{0,2})?$");
        oil_submit_bt.setEnabled(false);
        oil_submit_bt.setBackgroundResource(R.drawable.selector_grey_btn);
        // Kept for SJImgCompressor.getInstance in bitmapConvertString.
        context = this;

    }

    /**
     * 设置radio选择状态
     */
    private void setRadioSelected(RadioButton view) {
        // Only changes the text colour. The checked state itself is managed by the RadioGroup.
        view.setTextColor(getResources().getColor(R.color.green_1aca54));
    }

    private void setRadioUnselected(RadioButton view) {
        view.setTextColor(getResources().getColor(R.color.gray5));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        currentTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.wt_back_img:// 返回
                collapseSoftInputMethod();
                finish();
                break;
            case R.id.add_oil_photo_rl://添加加油小票
                //检查
                if (checkCameraPermission(OilFragment.this)) {
                    showPermissionCamera();
                    return;
                }
                showPopMenu();
                break;
            case R.id.oil_car_code_rl://加油车辆
                // The vehicle search opens only after a non-empty vehicle list has loaded, and its
                // choice comes back under request code 101.
                if (data.size() != 0) {
                    Intent intent = new Intent(OilFragment.this, SearchCarNub_OilActivity.class);
                    intent.putExtra("data", (Serializable) data);
                    startActivityForResult(intent, 101);
                }
                break;
            case R.id.oil_card_numb://充值卡
                // Each card code is wrapped in a DriverSelectCarVO for the search screen. The
                // chosen card returns under request code 103.
                Intent intent = new Intent(OilFragment.this, SearchCarNubActivity.class);
                ArrayList<DriverSelectCarVO> cards = new ArrayList<DriverSelectCarVO>();
                for (String card : mlist1) {
                    DriverSelectCarVO vo = new DriverSelectCarVO();
                    vo.setCode(card);
                    cards.add(vo);
                }
                intent.putExtra("data", cards);
                intent.putExtra("Oil", "A");
                startActivityForResult(intent, 103);
                break;

            case R.id.oil_submit_bt: //提交
                // showDialog checks mileage first and only then starts the compression and upload
                // chain.
                showDialog();
                break;
            case R.id.oil_time_rl://加油时间
                selectorTime();
                break;
            case R.id.camera_button: //拍照
                //检查
                if (checkCameraPermission(OilFragment.this)) {
                    showPermissionCamera();
                    return;
                }
                if (isAlive()) {
                    mpopupWindow.dismiss();
                }

                // A timestamp file name gives each capture a new file. The path is kept in
                // mPhotoPath because the camera returns no path of its own.
                String photoName = System.currentTimeMillis() + ".jpg";
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Without an SD card no camera intent is started, and the popup has already been
                // dismissed.
                if (DeviceUtils.hasSDCard()) {
                    mPhotoPath = DeviceUtils.getCachePath(photoName);
                    File file = new File(mPhotoPath).getParentFile();
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File mfilePhoto = new File(mPhotoPath);
                    Uri mcontentUri = Uri.fromFile(mfilePhoto);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        mcontentUri = FileProvider.getUriForFile(OilFragment.this.getApplicationContext(), "com.huawei.bocar_driver.fileprovider", mfilePhoto);
                    }
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mcontentUri);
                    startActivityForResult(cameraIntent, CAMERA);
                }
                break;
            case R.id.picture_button:
                if (isAlive()) {
                    mpopupWindow.dismiss();
                }
                Intent intent1 = new Intent();
                intent1.setType("image/*");
                // Below API 19 ACTION_GET_CONTENT is used, otherwise ACTION_PICK. In both cases
                // the returned URI is resolved through the DATA column in onActivityResult.
                if (Build.VERSION.SDK_INT < 19) {
                    intent1.setAction(Intent.ACTION_GET_CONTENT);
                } else {
                    intent1.setAction(Intent.ACTION_PICK);
                }
                startActivityForResult(intent1, PICTURE);
                break;
            case R.id.cancel_button:
                if (isAlive()) {
                    mpopupWindow.dismiss();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICTURE:
                // The gallery branch does not check resultCode; a cancelled pick gives null data
                // and returns here.
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                // Resolves the content URI to a file path through the DATA column. On every path
                // after the cursor is obtained, it is closed and released from management.
                Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor == null) {
                    return;
                }
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                if (path == null) {
                    cursor.close();
                    stopManagingCursor(cursor);
                    return;
                }
                File mTempFile = new File(path);
                if (mTempFile.exists()) {
                    // The limit is 1024 × 1024 × 5 = 5,242,880 bytes. A larger image is rejected,
                    // and any previously chosen photo stays in place.
                    if (mTempFile.length() > (1024 * 1024 * 5)) {
                        toast(R.string.photo_size_out_of_range);
                        cursor.close();
                        stopManagingCursor(cursor);
                        return;
                    }
                }
                mfile = mTempFile;
                EDMpath = mfile.getAbsolutePath();
                ImageLoader.getInstance().displayImage("file://" + path, add_oil_photo_iv);
                cursor.close();
                stopManagingCursor(cursor);
                break;
            case CAMERA:
                // Returns on a cancelled capture, or if mPhotoPath was never set because no
                // capture was launched.
                if (mPhotoPath == null || resultCode != RESULT_OK) {
                    return;
                }
                File mTempFile1 = new File(mPhotoPath);
                // A file that does not exist is still recorded here; bitmapConvertString later
                // rejects it with a toast.
                if (mTempFile1.exists()) {
                    if (mTempFile1.length() > (1024 * 1024 * 5)) {
                        toast(R.string.photo_size_out_of_range);
                        return;
                    }
                }
                mfile = mTempFile1;
                EDMpath = mfile.getAbsolutePath();
                ImageLoader.getInstance().displayImage("file://" + mPhotoPath, add_oil_photo_iv);
                break;
        }

        if (requestCode == 101 && resultCode == RESULT_OK) {
            // The vehicle screen returns the chosen OfficeAllCarCode under the extra "CarNub". The
            // card result reads the same key but as a DriverSelectCarVO.
            setCurrentCarCode((OfficeAllCarCode) data.getSerializableExtra("CarNub"));
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            String CarNub = ((DriverSelectCarVO) data.getSerializableExtra("CarNub")).getCode();
            oil_card_numb.setText(CarNub);
        }
        // The arguments are ignored; the call only recomputes the submit button state.
        onTextChanged("", 0, 0, 0);
    }

    /**
     * 加油里程是否大于车辆里程，提交加油信息
     */
    private void showDialog() {

        String hint = String.format(getResources().getString(R.string.str_oil_hint), getOilMileage(), carCode.getMileage());
        if (Float.parseFloat(getOilMileage()) - Float.parseFloat(carCode.getMileage()) > 0) {
            bitmapConvertString();
            if(dialog!=null&&dialog.isShowing()&&isAlive()){
                dialog.dismiss();
            }
        }else{
            toast(hint);
        }

    }

    /**
     * 提交加油申请信息
     */
    private void submitOil(String iconString) {
        CarOilings carOilings = new CarOilings();
        carOilings.setMileage(getOilMileage());
        carOilings.setOfficeCode(MyApplication.getInstance().getDriver().getOfficeId() + "");
        carOilings.setPictureId(iconString);
        carOilings.setRefieleName(MyApplication.getInstance().getDriver().getDriverName());
        carOilings.setRefuelDate(oil_time_tv.getText().toString());
        if (isbMoneyPay == MONEY) {
            carOilings.setRefuelMoney(getOilMoney());
            carOilings.setRefuelVolumn(getOilNumber());
            carOilings.setRefuelType("1");  //现金
        } else if (isbMoneyPay == CAR) {
            carOilings.setRefuelType("2");  //充值卡
            carOilings.setRefuelMoney(getOilMoney());
            carOilings.setRefuelVolumn(getOilNumber());
        } else {
            toast(R.string.str_add_oil_pay_type);
            return;
        }
        carOilings.setVehicleNo(carCode.getVehicleNo());
        carOilings.setVin(carCode.getVin());
        showProgressDialog(R.string.str_handling);
        // Posts the record as JSON to vehicleFuel. Success is detected by the substring
        // "result":"0" in the raw response rather than by parsing, and on success the keyboard is
        // hidden and the screen closes.
        EadminAskHttp.getDataByAsyncTask(this, UrlUtil.eadminUrl + "vehicleFuel", Common.writeValueAsString(carOilings)
                , 33, true, new EadminAskHttp.Request() {
                    @Override
                    public void onError() {
                        toast(getResources().getString(R.string.oil_error_hint));
                        closeProgressDialog();
                    }

                    @Override
                    public void onSuccess(String json) {
                        closeProgressDialog();
                        if (json.contains("\"result\":\"0\"")) {
                            toast(getResources().getString(R.string.str_oil_submit_success));
                            collapseSoftInputMethod();
                            finish();
                        } else {
                            toast(getResources().getString(R.string.oil_error_hint));
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        closeProgressDialog();
                        toast(error);
                    }

                });
    }

    private void bitmapConvertString() {
        //图片不存在
        if (TextUtils.isEmpty(EDMpath)) {
            toast(R.string.str_picture_is_null);
            return;
        }
        if (!new File(EDMpath).exists()) {
            toast(R.string.str_picture_is_null);
            return;
        }
        // This dialog stays up across compression and upload until MyHandler dismisses it.
        mDialog = Common.showProgressDialog(this, getString(R.string.str_image_isb_compress));
        Util.showDialog(mDialog, this);
        SJImgCompressor.CompressListener listener = new SJImgCompressor.CompressListener() {
            @Override
            public void onCompressStart() {

                File file = new File(EDMpath);
            }

            @Override
            public void onCompressEnd(SJImgCompressor.CompressResult result) {

                // Network I/O runs off the main thread. The outcome is posted to mhandler as what
                // 0 with the picture id, or what 1 when the response lacks "result":"0".
                tempThrad = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // uploadFile returns "" on any exception, so a network error ends in the
                        // what 1 branch.
                        String messages = uploadFile(UrlUtil.eadminImageUrl + "uploadImg", EDMpath);
                        //上传成功
                        if (messages.contains("\"result\":\"0\"")) {
                            JSONObject object = JSONObject.parseObject(messages);
                            if (object.containsKey("pictureId")) {
                                String itemIcons = object.getString("pictureId");
                                Message message = Message.obtain();
                                message.obj = itemIcons;
                                message.what = 0;
                                mhandler.sendMessage(message);
                            }
                        } else {
                            Message message = Message.obtain();
                            message.what = 1;
                            mhandler.sendMessage(message);
                        }
                    }
                });
                tempThrad.start();

            }
        };
        // The listener is attached before compression starts so that onCompressEnd reaches it.
        SJImgCompressor.getInstance(context).withListener(listener);
        SJImgCompressor.getInstance(context).starCompressWithDefault(EDMpath);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setAllOnTextCange(true);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * When isb is true the card number is not required; when false, a card is required as well.
     * Every shown call passes true. For example, with all fields filled but no photo chosen, the
     * button stays disabled.
     */
    private void setAllOnTextCange(boolean isb) {
        boolean hasMileage = getOilMileage().length() > 0;
        boolean hasMoney = getOilMoney().length() > 0;
        boolean hasNumber = getOilNumber().length() > 0;
        boolean hasTime = oil_time_tv.getText().toString().length() > 0;
        boolean hasCarCode = oil_car_code_tv.getText().toString().length() > 0;
        boolean hasCard = getOilCard().length() > 0;
        boolean hasPicture = !TextUtils.isEmpty(EDMpath);
        if (isb) {
            btnSeletor(hasMileage && hasMoney && hasNumber && hasTime && hasCarCode && hasPicture);
        } else {
            btnSeletor(hasMileage && hasMoney && hasNumber && hasTime && hasCarCode && hasPicture && hasCard);
        }
    }


    private void btnSeletor(boolean isb) {
        // Enables or disables the button and switches between the green colour and the grey
        // selector to match.
        oil_submit_bt.setEnabled(isb);
        if (isb) {
            oil_submit_bt.setBackgroundResource(R.color.green_1aca54);
        } else {
            oil_submit_bt.setBackgroundResource(R.drawable.selector_grey_btn);
        }
    }

    /**
     * Runs upload results on the main thread with the screen instance supplied by SafeHandler. It
     * closes the compression dialog first, then submits the record for what 0 or shows an error
     * toast for what 1 or 2.
     */
    static class MyHandler extends SafeHandler<OilFragment> {
        public MyHandler(OilFragment reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(OilFragment activity, Message msg) {
            if (activity.isAlive()) {
                activity.mDialog.dismiss();
            }

            switch (msg.what) {
                case 0:
                    activity.submitOil((String) msg.obj);
                    break;
                case 1:  // 上传失败
                    activity.toast(activity.getResources().getString(R.string.str_opt_failed));
                    break;
                case 2: //上传失败
                    activity.toast(activity.getResources().getString(R.string.error_upload));
                    break;
                default:
                    break;
            }
        }
    }

    private void cleanAllData() {
        // Clears the time, volume, amount, mileage and photo and restores their hints. It then
        // sets isbSubmit before reloading, so getCarData reselects the vehicle at seletorIndex.
        oil_time_tv.setText("");
        oil_time_tv.setHint(R.string.str_oil_time);
        oil_number_et.setText("");
        oil_number_et.setHint(R.string.str_oil_number);
        oil_money_et.setText("");
        oil_money_et.setHint(R.string.str_oil_money);
        oil_mileage_et.setText("");
        oil_mileage_et.setHint(R.string.str_oil_mileage);
        add_oil_photo_iv.setImageResource(R.drawable.add_photo);
        EDMpath = null;
        isbSubmit = true;
        getCarData();
    }

    /**
     * 日期选择器
     */
    private void selectorTime() {
        // Opens the date wheel dialog; offDutyListener writes the chosen time into oil_time_tv.
        BaseDialog mBaseDialog = new BaseDialog(OilFragment.this, offDutyListener, 4);
        mBaseDialog.setTitleText(getString(R.string.str_oil_time_dialog));
        Util.showDialog(mBaseDialog, this);
    }

    /**
     * 日期选择器--接口定义
     */
    private BaseDialog.OnDateSetListener offDutyListener = new OnDateWheel4() {
        @Override
        public void onDateSet(DateWheelView4 dateWheelView, Calendar calendar) {
            // Formats the wheel's current calendar rather than the calendar argument. The new text
            // fires the watcher and re-evaluates submit.
            String text = sdf.format(dateWheelView.getCurrentCalendar().getTime());
            oil_time_tv.setText(text);
        }
    };
    private AlertDialog timeDialog;

    @Override
    public void onDestroy() {
        // Interrupts and drops the upload thread reference, and closes timeDialog if it is
        // showing.
        super.onDestroy();
        if (tempThrad != null) {
            tempThrad.interrupt();
            tempThrad = null;
        }
        if (timeDialog != null && timeDialog.isShowing()) {
            timeDialog.dismiss();
        }
        timeDialog = null;
    }

    /**
     * 选择车牌
     */
    private void selectorCarCode() {
        // Shows the vehicles in a dialog list through caradapter, refreshed with the current data
        // because onSuccess replaces that list.
        View relativeLayout = LayoutInflater.from(OilFragment.this).inflate(R.layout.dialog_car_list, null);
        final MyAlertDialog carDialog = new MyAlertDialog(relativeLayout, OilFragment.this, null, true);
        ListView car_code_lv = (ListView) relativeLayout.findViewById(R.id.car_code_lv);
        TextView seleter_carcode_title = (TextView) relativeLayout.findViewById(R.id.seleter_carcode_title);
        seleter_carcode_title.setText(R.string.str_seleter_carcode);
        car_code_lv.setAdapter(caradapter);
        caradapter.replaceAll(data);
        car_code_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isAlive()) {
                    carDialog.dismiss();
                }
                seletorIndex = position;
                oil_car_code_tv.setText(data.get(position).getVehicleNo());
                // Parses the mileage to a float, so the hint shows a form such as "12480.0" for
                // "12480". setCurrentCarCode instead shows the raw string.
                lastMileage = Float.parseFloat(data.get(position).getMileage());
                carCode = data.get(position);
                String hintString = String.format(getResources().getString(R.string.str_oil_mileage_title), lastMileage + "");
                oil_car_code_tv_title.setHint(hintString);
            }
        });
        if (isAlive()) {
            carDialog.show();
        }
    }

    /**
     * 收键盘
     */
    public void collapseSoftInputMethod() {
        // Hides the keyboard for the focused view; if nothing has focus it does nothing.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        if (imm.isActive()) {
            View v = getCurrentFocus();
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 拍照
     */
    private void showPopMenu() {
        // The popup window is created once and reused, while its content view is inflated again on
        // each call. The full-screen, transparent popup lets taps on the root view outside the
        // buttons dismiss it.
        collapseSoftInputMethod();
        View view = View.inflate(this, R.layout.camera_popup_menu, null);
        Button camera_btn = (Button) view.findViewById(R.id.camera_button);
        Button picture_btn = (Button) view.findViewById(R.id.picture_button);
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_button);
        camera_btn.setOnClickListener(this);
        picture_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAlive()) {
                    mpopupWindow.dismiss();
                }
            }
        });
        if (mpopupWindow == null) {
            mpopupWindow = new PopupWindow(this);
            mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mpopupWindow.setAnimationStyle(R.style.popupMenu);
            mpopupWindow.setFocusable(true);
            mpopupWindow.setOutsideTouchable(true);
        }
        mpopupWindow.setContentView(view);
        mpopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mpopupWindow.showAtLocation(add_oil_photo_iv, Gravity.BOTTOM, 0, 0);
        mpopupWindow.update();
    }

    /**
     * 上传图片
     */
    private String uploadFile(String actionUrl, String fileurl) {
        // Builds a multipart body by hand: an opening delimiter, part headers with field name
        // file1 and a fixed file name, a blank line, the raw file bytes and a closing delimiter.
        // Any exception returns "", which callers treat as failure.
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****"; // 设置边界
        DataOutputStream ds = null;
        InputStream is = null;
        FileInputStream fStream = null;
        try {
            URL url = new URL(actionUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url
                    .openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);

            ds = new DataOutputStream(httpURLConnection.getOutputStream());
            // Each delimiter prefixes two hyphens to the boundary declared in the Content-Type
            // header, and the closing delimiter also ends with two hyphens.
            ds.writeBytes(twoHyphens + boundary + end);
            ds.writeBytes("Content-Disposition: form-data; "
                    + "name=\"file1\";filename=\"123.jpg\";" + "\r\n" +
                    "Content-Type:image/jpeg"+end);
            ds.writeBytes(end);

            fStream = new FileInputStream(fileurl);
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            while ((length = fStream.read(buffer)) != -1) {
                ds.write(buffer, 0, length);
            }
            ds.writeBytes(end);
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
            fStream.close();
            ds.flush();
            is = httpURLConnection.getInputStream();
            int ch;
            StringBuffer b = new StringBuffer();
            while ((ch = is.read()) != -1) {
                // Each response byte becomes one char, so only single-byte text survives
                // unchanged, which is enough for the "result" and "pictureId" checks.
                b.append((char) ch);
            }
            ds.close();
            is.close();
            return b.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (ds != null) {
                try {
                    ds.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fStream != null) {
                try {
                    fStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 充值卡号
     */
    @NonNull
    private String getOilCard() {
        // Trimming makes whitespace-only input count as empty in setAllOnTextCange.
        return oil_card_numb.getText().toString().trim();
    }

    /**
     * 加油金额
     */
    @NonNull
    private String getOilMoney() {
        return oil_money_et.getText().toString().trim();
    }

    /**
     * 加油里程
     */
    @NonNull
    private String getOilMileage() {
        return oil_mileage_et.getText().toString().trim();
    }

    /**
     * 加油升数
     */
    @NonNull
    private String getOilNumber() {
        return oil_number_et.getText().toString().trim();
    }


    /**
     * 检查android 6.0权限
     */
    private boolean checkCameraPermission(Context context) {

        // Returns true when a prompt is needed, meaning the camera or storage grant is missing on
        // API 23 and above. It returns false when both are granted or below API 23.
        boolean isPermissionOk = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                isPermissionOk = false;

            } else {
                isPermissionOk = true;
            }

        }

        return isPermissionOk;
    }

    /**
     * 提示请求权限
     */
    private void showPermissionCamera() {
        // The dialog cannot be cancelled by back or outside taps. The positive button opens app
        // settings; the negative button closes it and repeats the message as a toast.
        if (!isAlive()) {
            return;
        }
        permissionDialog = new AlertDialog.Builder(OilFragment.this).setMessage(R.string.permission_camera_plz).setPositiveButton(getString(R.string.permission_open_immediately), new DialogInterface.OnClickListener() {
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
        }).setCancelable(false).show();
    }


    @Override
    protected void goToAppSetting() {
        // Opens this app's details page in system settings. Request code 123 matches neither
        // branch of onActivityResult, so returning only re-evaluates the submit button.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }
}
