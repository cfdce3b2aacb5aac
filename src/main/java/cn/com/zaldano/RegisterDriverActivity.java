/*
 * Collects a driver's registration data on one screen and submits it to a SOAP web service. Text
 * fields, toggles and pick-list dialogs fill the activity's fields. Each photo tap sets flag, goes
 * through a storage and camera permission check, and opens an image picker. The picked image comes
 * back in onActivityResult, where getImgMessage stores it as Base64 in the field chosen by flag.
 * The register button validates the form in a fixed order, then upload builds the request and runs
 * the network call on a shared thread pool, which reports back through mHandler. A location
 * listener keeps the current city in MyPreference, and upload sends that city with the
 * registration.
 */
package cn.com.zaldano;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.com.zaldano.bean.ImgBean;
import cn.com.zaldano.util.FileUtils;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.NoDoubleClickListener;
import cn.com.zaldano.util.Utils;
import cn.com.zaldano.util.dialog.BitMapUtil;
import cn.com.zaldano.util.dialog.PermissionTool;
import cn.com.zaldano.util.dialog.UploadImageDialog;
import cn.com.zaldano.util.dialog.UploadPhotoTool;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the click listener for the register button, the photo slots, the veteran selector and
 * the two licence date fields; all of these are routed through the single onClick switch by view
 * id.
 */
public class RegisterDriverActivity extends BaseActivity implements
        OnClickListener {
    public static int FILE = 4;
    private Button regist_btn;// 注册按钮
    public LocationClient mLocClient;

    /**
     * Base64 image strings filled in by getImgMessage and sent as-is by upload. Each stays null
     * until its photo slot receives an image, and the register check uses TextUtils.isEmpty, so
     * null counts as missing.
     */
    private String idCardFrontBase64;
    private String drivingLicenseBase64;
    private String vehicleLicenseFrontBase64;
    private String vehicleLicenseBackBase64;
    private String idCardBackBase64;
    /**
     * The ten photo slots map to flag values 1 to 10: idFrontView is 1, idBackView 2,
     * vehicleLicenseFrontView 3, vehicleLicenseBackView 4, drivingLicenseView 5, and fase6 to
     * fase10 are 6 to 10.
     */
    private ImageView idFrontView, idBackView, vehicleLicenseFrontView,
            vehicleLicenseBackView, drivingLicenseView, fase7, fase8, fase9;

    private EditText et_name,et_wyczgzh;// 姓名
    private EditText et_card_id;// 身份证号
    private ToggleButton et_sex;//性别
    private EditText et_phone;//电话号码
    private EditText et_address;//住址
    private TextView et_type;// 注册类型
    private TextView et_zhunjiachexing;//准驾车型
    private EditText et_qianfajigou;// 签发机构
    private EditText et_idcard;// 身份证号
    private EditText et_chushilingzhengriqi;// 初次领证日期
    private EditText et_youxiaoguoqiriqi;//有效截止日期
    private EditText et_pic;// 照片
    private EditText et_remark;// 备注
    /**
     * These two TextViews are filled by the TimePickerView dialogs in onClick. They are what the
     * register check requires and what upload sends as the first-issue and expiry dates.
     */
    private TextView tv_start_time,tv_end_time;
    private ProgressDialog proDialog;
    private ListView typeListView;//注册类型
    private ListView carModelListView;//准驾车型
    private ListView demobListView;//是否退伍军人

    /**
     * Each dialog is kept in a field so that the item-click listener built in loadType, loadCX or
     * initDemobOptions can dismiss it after a choice is made.
     */
    private AlertDialog create1, create2,create3;
    /**
     * Rebuilt each time their dialog opens. The click listeners index these lists by row position
     * to read the chosen title and id.
     */
    private List<ImgBean> list1, list2,list3;
    /**
     * type holds the id of the registration type ("1", "3" or "4") and stays empty until one is
     * picked, which blocks registration. cartype holds the picked licence class title.
     */
    private String isLing="0",type="",cartype="";//1-是  0-否
    private LinearLayout ll_tuiyi,ll_car_info;
    private ToggleButton et_isbendijiazhao;// 是否本地驾照
    /**
     * Mirrors the et_sex toggle: checked gives "1" and unchecked gives "0". It starts at "0" to
     * match an unchecked toggle, because the listener only fires on a change.
     */
    private String sex="0";
    /**
     * Note the inverted encoding: "0" means a veteran and "1" means not. Upload sends the value
     * unchanged as IsJunRen, and only "0" makes the veteran card photo required.
     */
    private String isTuiYi="1";//1-否  0-是
    private TextView et_is_tyjr; // 是否退伍军人
    /**
     * Base64 vehicle photos for flags 6, 7 and 8. Upload sends them as Pic1, Pic2 and Pic3, and
     * they are required only when type is not "1".
     */
    private String sideVehiclePhoto,rearVehiclePhoto,frontVehiclePhoto;
    private String demobSoldierCardBase64;//退伍军人证
    private String rchy;
    private ImageView fase6, fase10;
    /**
     * Static, so a single three-thread pool is shared by every instance of this activity and
     * outlives any one of them; upload submits its SOAP call here so the network work stays off
     * the main thread.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(3);

    /**
     * requestPermission overwrites this array with just the denied entries, so later checks only
     * look at permissions that were denied earlier.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * Hint texts matched to permissions by position. This array is also narrowed to the denied
     * entries in requestPermission.
     */
    private String deniedHints[] = {"请允许程序写入外部存储",
            "请允许程序获得相机权限"};
    /**
     * Created together with the activity and registered with mLocClient in onCreate before the
     * client starts, so no location update arrives without a listener.
     */
    private MyLocationListenner myListener = new MyLocationListenner();
    private UploadImageDialog mUploadImageDialog;//图片选择对话框
    private PermissionTool permissionTool;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_driver);

 // Calls Utils.Init with this activity and a title, then immediately calls dismiss() on whatever
 // it returns.
 Utils.Init(RegisterDriverActivity.this,"注册").dismiss();

        // The client is started here and stopped in onDestroy. Each update goes to myListener,
        // which saves the city that upload later sends.
        mLocClient = new LocationClient(this);// 定义定位客户端
        mLocClient.registerLocationListener(myListener);// 定义百度定位监听器
        LocationClientOption option = new LocationClientOption();// 设置定位的一些参数
        // Asking for addresses makes BDLocation carry a city, which the listener stores. A scan
        // span of 10000 ms requests a new fix every ten seconds while the activity is alive.
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setScanSpan(10000);
        mLocClient.setLocOption(option);
        // initView must run before initListener, because initListener calls setOnClickListener on
        // fields that initView assigns; the other order would throw a NullPointerException.
        mLocClient.start();

        initView();

        initListener();
    }

    @Override
    protected void onDestroy() {
        // Stops the periodic location requests before the activity is torn down, so the listener
        // stops writing to MyPreference from a finished screen.
        mLocClient.stop();
        super.onDestroy();
    }

    /**
     * Every view here is handled by the activity's onClick. et_type, et_zhunjiachexing and the two
     * date EditTexts get their own listeners in initView instead.
     */
    private void initListener() {
        regist_btn.setOnClickListener(this);
        idFrontView.setOnClickListener(this);
        idBackView.setOnClickListener(this);
        vehicleLicenseFrontView.setOnClickListener(this);
        vehicleLicenseBackView.setOnClickListener(this);
        drivingLicenseView.setOnClickListener(this);
        fase6.setOnClickListener(this);
        fase7.setOnClickListener(this);
        fase8.setOnClickListener(this);
        fase9.setOnClickListener(this);
        fase10.setOnClickListener(this);
        et_is_tyjr.setOnClickListener(this);
        ll_tuiyi.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
    }


    /**
     * Binds views by id and attaches the listeners that write selections into fields: the two
     * toggles set sex and isLing, and the pick-list and date dialogs are opened on tap.
     */
    private void initView() {

        et_name = (EditText) findViewById(R.id.et_name);
        et_card_id = (EditText) findViewById(R.id.et_card_id);
        et_wyczgzh= findViewById(R.id.et_wyczgzh);//网约车资格证
        ll_tuiyi= findViewById(R.id.ll_tuiyi);
        ll_car_info= findViewById(R.id.ll_car_info);//车辆信息
        fase6= findViewById(R.id.fase6);
        fase7= findViewById(R.id.fase7);
        fase8= findViewById(R.id.fase8);
        fase9= findViewById(R.id.fase9);
        fase10= findViewById(R.id.fase10);
        et_is_tyjr= findViewById(R.id.et_is_tyjr);
        tv_start_time= findViewById(R.id.tv_start_time);
        tv_end_time= findViewById(R.id.tv_end_time);
        et_address= findViewById(R.id.et_address);

        et_sex=(ToggleButton) findViewById(R.id.et_sex);
        et_phone=(EditText) findViewById(R.id.et_phone);

        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_type = (TextView) findViewById(R.id.et_type);
        et_zhunjiachexing = (TextView) findViewById(R.id.et_zhunjiachexing);
        et_chushilingzhengriqi = (EditText) findViewById(R.id.et_chushilingzhengriqi);
        et_youxiaoguoqiriqi = (EditText) findViewById(R.id.et_youxiaoguoqiriqi);
        et_qianfajigou = (EditText) findViewById(R.id.et_qianfajigou);
        et_isbendijiazhao = (ToggleButton) findViewById(R.id.et_isbendijiazhao);
        et_pic = (EditText) findViewById(R.id.et_pic);
        et_remark = (EditText) findViewById(R.id.et_remark);
        regist_btn = (Button) findViewById(R.id.regist_btn);
        idFrontView = (ImageView) findViewById(R.id.fase);
        idBackView = (ImageView) findViewById(R.id.fase2);
        vehicleLicenseFrontView = (ImageView) findViewById(R.id.fase3);
        vehicleLicenseBackView = (ImageView) findViewById(R.id.fase4);
        drivingLicenseView = (ImageView) findViewById(R.id.fase5);

        // Only changes update sex, which is why the field starts at "0" to match the toggle's
        // initial unchecked state.
        et_sex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    sex = "1";
                }else {
                    sex = "0";
                }
            }
        });
        et_isbendijiazhao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isLing = "1";
                }else {
                    isLing = "0";
                }
            }
        });
        // A new dialog and ListView are inflated on each tap. loadType then fills typeListView, so
        // the list always has to be assigned before loadType runs or loadType skips the adapter.
        et_type.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        RegisterDriverActivity.this);
                View contentView = View.inflate(RegisterDriverActivity.this,
                        R.layout.view_sp, null);
                typeListView = (ListView) contentView.findViewById(R.id.lv);
                loadType();
                builder.setView(contentView);
                create1 = builder.create();
                create1.show();
            }
        });
        // Works like the type picker: carModelListView is assigned from the fresh layout before
        // loadCX, which only attaches its adapter when the list is non-null.
        et_zhunjiachexing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        RegisterDriverActivity.this);
                View contentView = View.inflate(RegisterDriverActivity.this,
                        R.layout.view_sp, null);
                carModelListView = (ListView) contentView.findViewById(R.id.lv);
                loadCX();
                builder.setView(contentView);
                create2 = builder.create();
                create2.show();

            }
        });
        // The real work is in onNoDoubleClick; onClick only delegates to NoDoubleClickListener's
        // own onClick.
        et_chushilingzhengriqi.setOnClickListener(new NoDoubleClickListener(this){

            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RegisterDriverActivity.this);
                View view = View.inflate(RegisterDriverActivity.this, R.layout.date_time, null);
                final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
                final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
                timePicker.setVisibility(View.GONE);// 隐藏时间日历
                builder.setView(view);
                // The picker opens on today's date. The TimePicker is configured but hidden, so
                // only year, month and day reach the result.
                final Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());

                datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH), null);
                timePicker.setIs24HourView(true);
                timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

                // The input type is switched to TYPE_NULL and then straight back to the saved
                // value, in line with the existing comments about the soft keyboard.
                final int inputType = et_chushilingzhengriqi.getInputType(); // 得到禁止自动弹出输入法之前的InpuType
                et_chushilingzhengriqi.setInputType(InputType.TYPE_NULL); // 参数InputType.TYPE_NULL为禁止弹出输入法
                et_chushilingzhengriqi.setInputType(inputType); // 恢复禁止自动弹出输入法之前的InputType
                builder.setTitle("领证日期");
                builder.setPositiveButton("确  定",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        // DatePicker months are zero-based, hence the +1. For example, picking 5
                        // March 2021 gives getMonth() 2 and the text "2021-03-05". The result goes
                        // only into this EditText; registration reads tv_start_time and
                        // tv_end_time.
                        sb.append(String.format("%d-%02d-%02d",
                                datePicker.getYear(),
                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth()));
                        et_chushilingzhengriqi.setText(sb);

                        et_chushilingzhengriqi.requestFocus(); // 重新获取焦点
                        dialog.cancel();
                    }});
                builder.create().show();
            }
        });
        // Same flow as the first-issue date picker, but writes into et_youxiaoguoqiriqi with the
        // title for the validity date.
        et_youxiaoguoqiriqi.setOnClickListener(new NoDoubleClickListener(this){

            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RegisterDriverActivity.this);
                View view = View.inflate(RegisterDriverActivity.this, R.layout.date_time, null);
                final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
                final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
                timePicker.setVisibility(View.GONE);// 隐藏时间日历
                builder.setView(view);
                final Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH), null);
                timePicker.setIs24HourView(true);
                timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

                final int inputType = et_youxiaoguoqiriqi.getInputType(); // 得到禁止自动弹出输入法之前的InpuType
                et_youxiaoguoqiriqi.setInputType(InputType.TYPE_NULL); // 参数InputType.TYPE_NULL为禁止弹出输入法
                et_youxiaoguoqiriqi.setInputType(inputType); // 恢复禁止自动弹出输入法之前的InputType
                builder.setTitle("有效日期");
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Formats the date as yyyy-MM-dd with zero-padded month and day, for
                        // example 9 December 2030 becomes "2030-12-09".
                        StringBuffer sb = new StringBuffer();
                        sb.append(String.format("%d-%02d-%02d",
                                datePicker.getYear(),
                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth()));
                        et_youxiaoguoqiriqi.setText(sb);
                        et_youxiaoguoqiriqi.requestFocus(); // 重新获取焦点
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        });


    }

    /**
     * One handler for all clicks registered in initListener, dispatched by view id. Photo slots
     * record which image is wanted in flag before the permission check. If they were swapped,
     * getImgMessage would store the result under the previous slot.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_btn:// 点击注册
                String name = et_name.getText().toString().trim();// 真实姓名
                String phone = et_phone.getText().toString().trim();// 电话号码
                String idCard = et_card_id.getText().toString().trim();//身份证

                // The checks run in a fixed order and stop at the first empty value, so the user
                // sees one toast per tap. sex comes from the toggle field, and type and cartype
                // come from the pick-list dialogs, not from text the user typed.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this,"姓名不能为空",Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(idCard)) {
                    Toast.makeText(this,"身份证号不能为空",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(sex)) {
                    Toast.makeText(this,"性别不能为空",Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this,"电话号码不能为空",Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(type)) {
                    Toast.makeText(this,"注册类型不能为空",Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(cartype)){
                    Toast.makeText(this,"准驾车型不能为空",Toast.LENGTH_SHORT).show();

                }else if (TextUtils.isEmpty(tv_start_time.getText().toString())) {
                    // Both licence dates come from the TextViews filled by the TimePickerView
                    // dialogs, not from the two EditText date fields.
                    Toast.makeText(this,"驾驶证起始日期不能为空",Toast.LENGTH_SHORT).show();

                } else if (TextUtils.isEmpty(tv_end_time.getText().toString())) {
                    Toast.makeText(this,"驾驶证到期时间不能为空",Toast.LENGTH_SHORT).show();

                } else if (TextUtils.isEmpty(drivingLicenseBase64)) {
                    Toast.makeText(this,"驾驶证不能为空",Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(idCardFrontBase64)) {
                    Toast.makeText(this,"身份证正面不能为空",Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(idCardBackBase64)) {
                    Toast.makeText(this,"身份证反面不能为空",Toast.LENGTH_SHORT).show();
                }  else if("0".equals(isTuiYi)&&TextUtils.isEmpty(demobSoldierCardBase64)){//如果是退伍军人 但图片没有传
                    Toast.makeText(this,"退役军人证不能为空",Toast.LENGTH_SHORT).show();
                }  else {
                    // Vehicle documents and the four vehicle photos are required for types "3" and
                    // "4". Each check returns right after its toast, because these checks sit
                    // inside the else branch and cannot be chained onto the if-else chain above.
                    if (!"1".equals(type)) {//代驾 是不需要下面这些照片

                        if (TextUtils.isEmpty(vehicleLicenseFrontBase64)) {
                            Toast.makeText(this,"行驶证正面不能为空",Toast.LENGTH_SHORT).show();                            return;
                        }
                        if (TextUtils.isEmpty(vehicleLicenseBackBase64)) {
                            Toast.makeText(this,"行驶证反面不能为空",Toast.LENGTH_SHORT).show();                            return;
                        }
                        if (TextUtils.isEmpty(frontVehiclePhoto)) {
                            Toast.makeText(this,"正前照片不能为空",Toast.LENGTH_SHORT).show();                            return;
                        }
                        if (TextUtils.isEmpty(rearVehiclePhoto)) {
                            Toast.makeText(this,"正后照片不能为空",Toast.LENGTH_SHORT).show();                            return;
                        }
                        if (TextUtils.isEmpty(sideVehiclePhoto)) {
                            Toast.makeText(this,"侧面照片不能为空",Toast.LENGTH_SHORT).show();                            return;
                        }
                        if (TextUtils.isEmpty(rchy)) {
                            Toast.makeText(this,"驾驶室照片不能为空",Toast.LENGTH_SHORT).show();                            return;
                        }

                    }

                    // The progress dialog is dismissed only by mHandler after the network call
                    // ends, whether it succeeded or failed. upload runs 500 ms later on the main
                    // thread, because the Handler is bound to the current looper.
                    proDialog = ProgressDialog.show(RegisterDriverActivity.this,"", "加载中...");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            upload();
                        }
                    }, 500);

                }
                break;
            // flag numbers 1 to 10 match the order of the branches in getImgMessage, for example
            // fase3 gives flag 3, which stores vehicleLicenseFrontBase64 and shows it in
            // vehicleLicenseFrontView.
            case R.id.fase:// 壹
                flag = 1;
                requestPermission();
                break;
            case R.id.fase2:// 贰
                flag = 2;
                requestPermission();
                break;
            case R.id.fase3:// 叁
                flag = 3;
                requestPermission();
                break;
            case R.id.fase4:// 肆
                flag = 4;
                requestPermission();
                break;
            case R.id.fase5:// 伍
                flag = 5;
                requestPermission();
                break;
            case R.id.fase6:// 正前
                flag = 6;
                requestPermission();
                break;
            case R.id.fase7:// 正后
                flag = 7;
                requestPermission();
                break;
            case R.id.fase8:// 正侧
                flag = 8;
                requestPermission();
                break;
            case R.id.fase9:// 驾驶仓
                flag = 9;
                requestPermission();
                break;
            case R.id.fase10:// 退役军人证
                flag = 10;
                requestPermission();
                break;
            // The veteran list is inflated fresh on each tap. demobListView must be set before
            // initDemobOptions, which only wires the adapter when the list is non-null.
            case R.id.et_is_tyjr:// 是否退役军人
                AlertDialog.Builder builder3 = new AlertDialog.Builder(RegisterDriverActivity.this);
                View contentView3 = View.inflate(RegisterDriverActivity.this,R.layout.view_sp, null);
                demobListView = (ListView) contentView3.findViewById(R.id.lv);
                initDemobOptions();
                builder3.setView(contentView3);
                create3 = builder3.create();
                create3.show();
                break;
            // The boolean array enables year, month and day and hides hour, minute and second. The
            // chosen Date is formatted as yyyy-MM-dd, for example "2024-07-01", into
            // tv_start_time.
            case R.id.tv_start_time:
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String format = simpleDateFormat.format(date);
                        tv_start_time.setText(format);

                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .build();
                pvTime.show();
                break;
            // Same picker as the start date, writing the formatted date into tv_end_time, which
            // the register check and upload both read.
            case R.id.tv_end_time:
                TimePickerView pvTime3 = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String format = simpleDateFormat.format(date);
                        tv_end_time.setText(format);
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})

                        .build();
                pvTime3.show();
                break;
        }
    }


    /**
     * Reads every view and field on the main thread to build the request, then hands only the
     * network call to executorService. This keeps view access on the UI thread while the blocking
     * call runs elsewhere.
     */
    private void upload() {


        String serviceURL="http://driver-api.example:8866/webservice.asmx";

        //1. 创建HttpTransportSE对象，传递WebService服务器地址
        HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
        //2. 创建SoapObject对象
        SoapObject soapObject = new SoapObject("http://tempuri.org/", "ZhuCeDriver");

        // Phone is sent twice: as the main number and as the contact number, both trimmed. The ID
        // card number and address are sent untrimmed.
        soapObject.addProperty("ZhuCeDriver_Name", et_name.getText().toString().trim());//真实姓名
        soapObject.addProperty("ZhuCeDriver_Sex", sex);//性别
        soapObject.addProperty("ZhuCeDriver_Phone", et_phone.getText().toString().trim());//电话号码
        soapObject.addProperty("ZhuCeDriver_IDcard", et_card_id.getText().toString());//身份证号
        soapObject.addProperty("ZhuCeDriver_ContactPhone", et_phone.getText().toString().trim());//备用电话
        soapObject.addProperty("ZhuCeDriver_HuJiSuoZaiDi", et_address.getText().toString());//户籍
        // type carries the picked list id, so a choice of "专车" sends "3".
        soapObject.addProperty("ZhuCeDriver_Type", type);//注册类型 1:代驾 3:专车 4:配送
        // cartype is the picked title such as "C1" or "A2", not the list id. This is why A1, A2
        // and A3 are told apart even though they share one id.
        soapObject.addProperty("ZhuCeDriver_ZhunJiaCheXing", cartype);//准驾车型
        soapObject.addProperty("ZhuCeDriver_ChuShiLingZhengRiQi", tv_start_time.getText().toString());//初领驾照日期
        soapObject.addProperty("ZhuCeDriver_YouXiaoGuoQiRiQi", tv_end_time.getText().toString());//有效过期日期
        soapObject.addProperty("ZhuCeDriver_IsBenDiJiaZhao", isLing);//是否本地驾照 1 是 0 否
        soapObject.addProperty("ZhuCeDriver_Remark", et_remark.getText().toString().trim());//备注
        // Sends whatever city MyPreference last stored. The location listener writes it, so the
        // value depends on a fix having arrived at some point.
        soapObject.addProperty("cityname", MyPreference.getInstance(RegisterDriverActivity.this).getCurrentCity());//注册城市
        // ZhuCeDriver_LeiXing, ZhuCeDriver_Pic and ZhuCeDriver_Client are sent as the fixed values
        // shown here, not from any form input.
        soapObject.addProperty("ZhuCeDriver_LeiXing", "0");
        soapObject.addProperty("ZhuCeDriver_Pic", "");

        // For type "1" the vehicle fields are not validated, so they may be sent as null if no
        // image was picked.
        soapObject.addProperty("XingShiZhengFanPic", vehicleLicenseBackBase64);//行驶证反面照片
        soapObject.addProperty("XingShiZhengZhengPic", vehicleLicenseFrontBase64);//行驶证正面照片
        soapObject.addProperty("IDcardZhengPic", idCardFrontBase64);//身份证正面照片
        soapObject.addProperty("IDcardFanPic", idCardBackBase64);//身份证反面照片
        soapObject.addProperty("JiaShiZhengPic", drivingLicenseBase64);//驾驶证照片

        soapObject.addProperty("ZhuCeDriver_Client", "" );

        // Pic1 to Pic4 are the flag 6 to 9 images; Pic4 is rchy.
        soapObject.addProperty("Pic1", frontVehiclePhoto);//正前照片
        soapObject.addProperty("Pic2", rearVehiclePhoto);//正后照片
        soapObject.addProperty("Pic3", sideVehiclePhoto);//侧面照片
        soapObject.addProperty("Pic4", rchy);//驾驶舱照片



        // Sends the raw isTuiYi value: "0" for a veteran, "1" otherwise. JunRenPic may be null
        // when the user is not a veteran.
        soapObject.addProperty("IsJunRen", isTuiYi);//0是  1否
        soapObject.addProperty("JunRenPic", demobSoldierCardBase64);//退伍证
        soapObject.addProperty("WangYueCheZiGeZheng", et_wyczgzh.getText().toString());//网约车资格证号码



        Log.e("", "==map===ZhuCeDriver");

        //3. 创建SoapSerializationEnvelope对象，传入WebService的SOAP协议的版本号
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        //4. 设置SoapSerializationEnvelope对象的dotNet属性设置为true
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        soapSerializationEnvelope.dotNet = true;

        //5. 使用Call方法调用WebService方法
        httpTransportSE.debug = true;

        // The envelope and transport are captured by this task, so the call runs off the main
        // thread and cannot touch any views.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    // The SOAP action is the namespace followed by the method name and must match
                    // the SoapObject built above. getResponse is read only if it returned
                    // non-null, so result stays null on an empty reply.
                    httpTransportSE.call("http://tempuri.org/ZhuCeDriver", soapSerializationEnvelope);
                    //6. 使用getResponse方法获得WebService方法的返回结果
                    if (soapSerializationEnvelope.getResponse() != null) {
                        result = soapSerializationEnvelope.getResponse();
                        System.out.println("==result====" + result.toString());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether the call succeeded or threw, so mHandler always receives
                    // exactly one message and always dismisses the progress dialog. A null obj
                    // means no usable response.
                    mHandler.sendMessage(mHandler.obtainMessage(0, result));
                }

            }
        });
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread and can touch the dialog, toasts and finish().
     */
    final Handler mHandler = new Handler() {
        @Override
        @SuppressLint("WrongConstant")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            System.out.println("msg.obj" + msg.obj);
            // proDialog was set just before upload was scheduled, so it is non-null whenever a
            // message arrives from that upload.
            proDialog.dismiss();
            // 请求失败时没有返回结果
            if (msg.obj == null) {
                Toast.makeText(RegisterDriverActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                return;
            }
            // The response is parsed as JSON with a "msg" key. For example {"msg":"1"} shows the
            // success toast and closes the screen, and any other msg text is passed to
            // Utils.getDialog2. If parsing fails, only a stack trace is printed and the screen
            // stays open.
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                String msg1 = json.getString("msg");//1成功

                if (msg1.equals("1")) {
                    Toast.makeText(RegisterDriverActivity.this, "注册成功,等待审核",Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Utils.getDialog2(RegisterDriverActivity.this, msg1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds the two-option veteran list and wires its click handler. The ids are inverted
     * relative to their labels: "否" has id "1" and "是" has id "0".
     */
    private void initDemobOptions() {
        list3 = new ArrayList<ImgBean>();
        list3.clear();


        ImgBean vb3 = new ImgBean();
        vb3.setId("1");
        vb3.setTitle("否");
        list3.add(vb3);

        ImgBean vb4 = new ImgBean();
        vb4.setId("0");
        vb4.setTitle("是");
        list3.add(vb4);

        if (null != demobListView) {
            demobListView.setAdapter(new spadapter(list3, this));
            demobListView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    // Shows the chosen label, closes the dialog, and stores the id in isTuiYi,
                    // which both the register check and upload read.
                    et_is_tyjr.setText(list3.get(arg2)
                            .getTitle());

                    if (create3 != null) {
                        create3.dismiss();
                    }
                    isTuiYi = list3.get(arg2).getId();

                    //不是退伍军人时隐藏退伍证
                    if("1".equals(isTuiYi)){
                        // ll_tuiyi is hidden for "1" (not a veteran) and shown for "0". The
                        // register check requires the veteran card only in the "0" case.
                        ll_tuiyi.setVisibility(View.GONE);
                    }else {
                        ll_tuiyi.setVisibility(View.VISIBLE);
                    }

                }
            });
        }
    }

    /**
     * Offers three registration types with ids "1", "3" and "4". The picked id goes into type and
     * controls which sections are visible and which photos are required.
     */
    private void loadType() {

        list1 = new ArrayList<ImgBean>();
        list1.clear();
        ImgBean vb1 = new ImgBean();
        vb1.setId("1");
        vb1.setTitle("代驾");
        ImgBean vb2 = new ImgBean();
        vb2.setId("3");
        vb2.setTitle("专车");
        ImgBean vb5 = new ImgBean();
        vb5.setId("4");
        vb5.setTitle("配送");

        list1.add(vb1);
        list1.add(vb2);
        list1.add(vb5);

        if (null != this.typeListView) {
            this.typeListView.setAdapter(new spadapter(list1, this));
            this.typeListView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    RegisterDriverActivity.this.et_type.setText(list1.get(
                            arg2).getTitle());

                    if (create1 != null) {
                        create1.dismiss();
                    }
                    // Picking "1" hides R.id.ll and ll_car_info; any other id shows them again.
                    // This matches the register check, which skips the vehicle photos for type
                    // "1".
                    type = list1.get(arg2).getId();
                    if(type.equals("1")){

                        ((LinearLayout)RegisterDriverActivity.this.findViewById(R.id.ll)).setVisibility(View.GONE);
                        ll_car_info.setVisibility(View.GONE);
                    }else {
                        ((LinearLayout)RegisterDriverActivity.this.findViewById(R.id.ll)).setVisibility(View.VISIBLE);
                        ll_car_info.setVisibility(View.VISIBLE);
                    }

                }
            });
        }

    }

    /**
     * Seven licence classes. Several entries share id "4", but the click handler stores the title,
     * so each row still gives a different cartype value.
     */
    private void loadCX() {
        list2 = new ArrayList<ImgBean>();
        list2.clear();
        ImgBean cx1 = new ImgBean();
        cx1.setId("1");
        cx1.setTitle("C1");
        ImgBean cx2 = new ImgBean();
        cx2.setId("2");
        cx2.setTitle("C2");
        ImgBean cx3 = new ImgBean();
        cx3.setId("3");
        cx3.setTitle("B1");
        ImgBean cx4 = new ImgBean();
        cx4.setId("4");
        cx4.setTitle("B2");
        ImgBean cx5 = new ImgBean();
        cx5.setId("4");
        cx5.setTitle("A1");
        ImgBean cx6 = new ImgBean();
        cx6.setId("4");
        cx6.setTitle("A2");
        ImgBean cx7 = new ImgBean();
        cx7.setId("4");
        cx7.setTitle("A3");

        list2.add(cx1);
        list2.add(cx2);
        list2.add(cx3);
        list2.add(cx4);
        list2.add(cx5);
        list2.add(cx6);
        list2.add(cx7);
        if (null != this.carModelListView) {
            this.carModelListView.setAdapter(new spadapter(list2, this));
            this.carModelListView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    RegisterDriverActivity.this.et_zhunjiachexing
                            .setText(list2.get(arg2).getTitle());
                    if (create2 != null) {
                        create2.dismiss();
                    }
                    // For example, tapping the sixth row stores "A2".
                    cartype = list2.get(arg2).getTitle();
                }
            });
        }

    }

    /**
     * 百度定位监听
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Runs on each fix, every 10000 ms as set by setScanSpan. The city is saved before the
         * coordinate check, so it is kept even when the coordinates are rejected.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            MyPreference.getInstance(RegisterDriverActivity.this.getApplicationContext()).setCurrentCity(location.getCity());
            // Double.MIN_VALUE latitude or longitude and negative speed are treated as an unusable
            // fix. In that case the saved LatLng keeps its previous value.
            if (location.getLatitude() == Double.MIN_VALUE
                    || location.getLongitude() == Double.MIN_VALUE
                    || location.getSpeed() < 0) {
                return;
            }
            MyPreference.getInstance(RegisterDriverActivity.this.getApplicationContext()).setLocation(new LatLng(location.getLatitude(), location.getLongitude()));

        }
    }

    /**
     * 获取本地格式化后的图片信息,显示在对用的View上
     * @param photo
     */
    private void getImgMessage(Bitmap photo) {
        // The bitmap is saved to a file only so Glide can show it from a path; the Base64 used for
        // upload is encoded from the bitmap in memory.
        File file = FileUtils.saveBitmapFile(photo);
        String imagePath = file.getPath();

        // flag was set by the last photo tap in onClick and is still set when the picker result
        // arrives. An image always goes to the slot tapped most recently.
        if (flag == 1) {
            idCardFrontBase64 = FileUtils.bitmapToBase64(photo);
            // skipMemoryCache(true) makes Glide skip its memory cache and load the file from disk
            // for each display.
            Glide.with(RegisterDriverActivity.this).load(imagePath).asBitmap().skipMemoryCache(true)
                    .placeholder(R.drawable.icon_addpic_unfocused)
                    .error(R.drawable.icon_addpic_unfocused)
                    .into(idFrontView);
        } else if (flag == 2) {
            idCardBackBase64 = FileUtils.bitmapToBase64(photo);
            Glide.with(RegisterDriverActivity.this).load(imagePath).asBitmap().skipMemoryCache(true)
                    .placeholder(R.drawable.icon_addpic_unfocused)
                    .error(R.drawable.icon_addpic_unfocused)
                    .into(idBackView);
        } else if (flag == 3) {
            vehicleLicenseFrontBase64 = FileUtils.bitmapToBase64(photo);
            Glide.with(RegisterDriverActivity.this).load(imagePath).asBitmap().skipMemoryCache(true)
                    .placeholder(R.drawable.icon_addpic_unfocused)
                    .error(R.drawable.icon_addpic_unfocused)
                    .into(vehicleLicenseFrontView);
        } else if (flag == 4) {
            vehicleLicenseBackBase64 = FileUtils.bitmapToBase64(photo);
            Glide.with(RegisterDriverActivity.this).load(imagePath).asBitmap().skipMemoryCache(true)
                    .placeholder(R.drawable.icon_addpic_unfocused)
                    .error(R.drawable.icon_addpic_unfocused)
                    .into(vehicleLicenseBackView);

        } else if (flag == 5) {
            drivingLicenseBase64 = FileUtils.bitmapToBase64(photo);
            Glide.with(RegisterDriverActivity.this).load(imagePath).asBitmap().skipMemoryCache(true)
                    .placeholder(R.drawable.icon_addpic_unfocused)
                    .error(R.drawable.icon_addpic_unfocused)
                    .into(drivingLicenseView);
        } else if (flag == 6) {
            frontVehiclePhoto = FileUtils.bitmapToBase64(photo);
            Glide.with(RegisterDriverActivity.this).load(imagePath).asBitmap().skipMemoryCache(true)
                    .placeholder(R.drawable.icon_addpic_unfocused)
                    .error(R.drawable.icon_addpic_unfocused)
                    .into(fase6);
        } else if (flag == 7) {
            rearVehiclePhoto = FileUtils.bitmapToBase64(photo);
            Glide.with(RegisterDriverActivity.this).load(imagePath).asBitmap().skipMemoryCache(true)
                    .placeholder(R.drawable.icon_addpic_unfocused)
                    .error(R.drawable.icon_addpic_unfocused)
                    .into(fase7);
        } else if (flag == 8) {
            sideVehiclePhoto = FileUtils.bitmapToBase64(photo);
            Glide.with(RegisterDriverActivity.this).load(imagePath).asBitmap().skipMemoryCache(true)
                    .placeholder(R.drawable.icon_addpic_unfocused)
                    .error(R.drawable.icon_addpic_unfocused)
                    .into(fase8);
        } else if (flag == 9) {
            rchy = FileUtils.bitmapToBase64(photo);
            Glide.with(RegisterDriverActivity.this).load(imagePath).asBitmap().skipMemoryCache(true)
                    .placeholder(R.drawable.icon_addpic_unfocused)
                    .error(R.drawable.icon_addpic_unfocused)
                    .into(fase9);
        } else if (flag == 10) {//退伍军人证
            demobSoldierCardBase64 = FileUtils.bitmapToBase64(photo);
            Glide.with(RegisterDriverActivity.this).load(imagePath).asBitmap().skipMemoryCache(true)
                    .placeholder(R.drawable.icon_addpic_unfocused)
                    .error(R.drawable.icon_addpic_unfocused)
                    .into(fase10);
        }
    }

    /**
     * Caches the row TextView so that spadapter.getView can reuse it from a recycled row without
     * calling findViewById again.
     */
    class ViewHolder {
        TextView tv;;
    }

    /**
     * Results with RESULT_CANCELED return early, so an abandoned picker leaves the earlier image
     * and its Base64 field unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // Request code 0 sends the user back through requestPermission, which opens the picker
            // once every permission has been granted.
            case 0:
                requestPermission();
                break;
            case 1001:// 相册回传
                Bitmap scaleBitmap = null;

                // The gallery image is decoded from the content URI and then passed to
                // BitMapUtil.getBitmapFromUrl with the numbers shown. If the stream cannot be
                // opened, scaleBitmap stays null and nothing is stored.
                Uri originalUri = data.getData();
                Bitmap bitmap= null;
                try {
                    bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(originalUri));
                    scaleBitmap = BitMapUtil.getBitmapFromUrl(this, bitmap, 720, 1080, originalUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (scaleBitmap!=null){
                    getImgMessage(scaleBitmap);
                }

                break;

            case 1002:// 相机回传
                // The camera result is read from the file in UploadImageDialog.mCurrentPhotoFile,
                // not from the Intent, so that static field must still point to the file the
                // camera just wrote.
                String imgPath = FileUtils.getPath(this, Uri.fromFile(UploadImageDialog.mCurrentPhotoFile));
                Bitmap srcBitmap = FileUtils.getimage(imgPath);//格式化后的本地图片
                if (srcBitmap!=null){
                    getImgMessage(srcBitmap);
                }
                break;
        }
    }

    /**
     * Defaults to 1, so an image result that arrives before any photo tap would be stored as the
     * ID card front.
     */
    private int flag=1;

    /**
     * 请求存储和相机权限
     */
    private void requestPermission() {
        // A new PermissionTool is created on each call. onRequestPermissionsResult then reads
        // permissionTool, so this method must run before any permission result comes back.
        permissionTool = new PermissionTool(this);

        if (!permissionTool.isAllPermissionGranted(permissions)) {
            String manufacturer = Build.MANUFACTURER;//手机品牌
            // On this manufacturer the code shows the denied-hint dialog and returns without a
            // runtime request.
            if ("Meizu".equals(manufacturer)) {
                UploadPhotoTool.showDeniedDialog(this, this, permissionTool.getDeniedHintStr(permissions, deniedHints));
                return;
            }
            //运行时权限处理
            deniedHints = permissionTool.getDeniedHint(permissions, deniedHints);
            // deniedHints is narrowed on the line above, while permissions still holds the full
            // list it is computed from. Then permissions is narrowed and only the denied ones are
            // requested with code 0.
            permissions = permissionTool.getDeniedPermissions(permissions);
            permissionTool.requestNecessaryPermissions(this, permissions, 0);
        } else {
            // With every permission granted, the picker dialog opens right away and its result
            // comes back through onActivityResult.
            mUploadImageDialog = UploadImageDialog.show(this);
        }

    }

    /**
     * 申请系统权限回调方法
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The permissions parameter hides the field of the same name, so the hint text is built
        // from the array the system returns for this request.
        if (requestCode == 0) {
            // Opens the picker only if every requested permission was granted. Any denial shows
            // the hint dialog instead, and the photo slot stays empty.
            if (permissionTool.isAllPermissionGranted(grantResults)) {
                mUploadImageDialog = UploadImageDialog.show(this);
                return;
            }
            UploadPhotoTool.showDeniedDialog(this, this, permissionTool.getDeniedHintStr(permissions, deniedHints));
        }
    }

    /**
     * Shows each ImgBean's title in a simple list row. Click handling lives in the listeners that
     * set the adapter, and they read their own lists by position.
     */
    class spadapter extends BaseAdapter {

        private List<ImgBean> list;
        private Context context;

        public spadapter(List<ImgBean> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Always 0. The click listeners use the position argument, not the id, to find the
            // chosen item.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows inflate sp_item and attach a ViewHolder; recycled rows reuse the holder
            // from their tag. Either way the title is then set, so a reused row never shows a
            // stale label.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.sp_item, null);
                holder.tv = (TextView) convertView
                        .findViewById(R.id.textView1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(list.get(position).getTitle());
            return convertView;
        }
    }


}
