/*
 * Shows one person's résumé. The person's id and photo path come from the Intent extras. onCreate
 * creates the loading dialog, then init() binds the views, loads the photo and wires the call
 * button. getdata() then requests HrDetail through HttpThread. handlerdata fills the views from
 * the first record of the reply. The call button asks for confirmation and then either dials or
 * handles the CALL_PHONE permission.
 */
package cn.com.zaldano.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.BaseActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.util.Consts;
import cn.com.zaldano.util.GlideCircleTransform;
import cn.com.zaldano.util.Utils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.mingle.widget.ShapeLoadingDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员详情
 *
 */
public class PersonDetialActivity extends BaseActivity {

    /**
     * tv_js is bound to R.id.et_js and shows the personal summary. et_zd shows the current
     * address, while tv_zd shows the household-registration place.
     */
    private TextView tv_name, tv_sex, tv_nl, tv_ny, tv_tz, tv_mz, tv_jl, tv_phone, tv_zh, tv_zd, et_zd, tv_xl, tv_xz, tv_gw, tv_dd, tv_js, tv_sg, tv_date, tv_mm;
    private TextView tv;
    private Button btn;
    private ShapeLoadingDialog dialog;
    private ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_detial);
        // The dialog must exist before getdata() runs, because handlerdata dismisses it.
        dialog = Utils.Init(this, "个人简历");
        init();
        getdata();
    }

    private void init() {
        btn = (Button) findViewById(R.id.btn);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv = (ImageView) findViewById(R.id.iv);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_date = (TextView) findViewById(R.id.date);
        tv_gw = (TextView) findViewById(R.id.tv_gw);
        tv_xz = (TextView) findViewById(R.id.tv_xz);
        tv_dd = (TextView) findViewById(R.id.tv_dd);
        tv_zd = (TextView) findViewById(R.id.tv_zd);
        tv_nl = (TextView) findViewById(R.id.tv_nl);
        tv_ny = (TextView) findViewById(R.id.tv_ny);
        tv_sg = (TextView) findViewById(R.id.tv_sg);
        tv_tz = (TextView) findViewById(R.id.tv_tz);
        tv_zh = (TextView) findViewById(R.id.tv_zh);
        tv_mm = (TextView) findViewById(R.id.tv_mm);
        tv_mz = (TextView) findViewById(R.id.tv_mz);
        tv_jl = (TextView) findViewById(R.id.tv_jl);
        tv_xl = (TextView) findViewById(R.id.tv_xl);
        tv_js = (TextView) findViewById(R.id.et_js);
        et_zd = (TextView) findViewById(R.id.et_zd);
        tv = (TextView) findViewById(R.id.tv);
        // TextUtils.isEmpty treats a missing extra the same as an empty one, so both show the
        // placeholder drawable. Otherwise the path is appended to Consts.PERSONPIC and the image
        // is cropped to a circle.
        if (TextUtils.isEmpty(getIntent().getStringExtra("path"))) {
            Glide.with(PersonDetialActivity.this).load(R.drawable.add_person_img).into(iv);
        } else {
            String path = Consts.PERSONPIC + getIntent().getStringExtra("path");
            Glide.with(PersonDetialActivity.this).load(path).transform(new GlideCircleTransform(PersonDetialActivity.this)).into(iv);
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This confirmation dialog is a local, separate from the loading dialog held in
                // the field.
                SweetAlertDialog dialog2 = new SweetAlertDialog(PersonDetialActivity.this, SweetAlertDialog.NORMAL_TYPE);
                dialog2.setContentText("确定要拨打电话吗？");
                dialog2.setTitleText("提示");
                dialog2.setConfirmText("确定");
                dialog2.setCancelText("取消");
                dialog2.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                });
                dialog2.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // If CALL_PHONE is not granted, there are two paths. When a rationale
                        // should be shown, the user is sent to this app's system settings page.
                        // Otherwise the permission is requested with
                        // MY_PERMISSIONS_REQUEST_CALL_PHONE. Either way no call is placed on this
                        // tap.
                        if (ContextCompat.checkSelfPermission(PersonDetialActivity.this,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // Permission is not granted
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(PersonDetialActivity.this,
                                    Manifest.permission.CALL_PHONE)) {
                                // Ask the user to grant it in the app's system settings
                                Toast.makeText(PersonDetialActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(PersonDetialActivity.this,
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
                            }
                        } else {
                            // ACTION_CALL starts the call without the dialer's own confirmation.
                            // The number is fixed; it is not the phone value loaded for this
                            // person.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                            startActivity(intent);//再start,这样就可以直接跳转拨号界面而不需要自已(用户)点拨号了
                        }

                        // The confirmation dialog closes in all three branches.
                        sDialog.dismiss();
                    }
                });
                dialog2.show();


            }
        });
    }

    private Handler handlerdata = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String val = data.getString("data");
            // The loading dialog is dismissed only inside this non-null branch.
            if (val != null) {

                JSONObject json;
                try {
                    dialog.dismiss();
                    json = new JSONObject(val.toString());
                    // Each field is read from the first record with getString. A missing key
                    // throws JSONException, and the views after that key keep their layout text.
                    JSONArray jsonArray = json.getJSONArray("RecordSet");
                    tv_name.setText("姓名 : " + jsonArray.getJSONObject(0).getString("name"));
                    // An age of "0" adds the "(退役军人)" label in tv. The "0" is still written into
                    // tv_nl below.
                    if (jsonArray.getJSONObject(0).getString("age").equals("0")) {
                        tv.setText("(退役军人)");
                    }
                    tv_nl.setText(jsonArray.getJSONObject(0).getString("age"));
                    tv_ny.setText(jsonArray.getJSONObject(0).getString("chushengnianyue"));
                    tv_js.setText(jsonArray.getJSONObject(0).getString("gerenjianjie"));
                    tv_dd.setText(jsonArray.getJSONObject(0).getString("gongzuodidian"));
                    tv_zd.setText(jsonArray.getJSONObject(0).getString("hujisuozaidi"));
                    tv_jl.setText(jsonArray.getJSONObject(0).getString("jialing"));
                    tv_mz.setText(jsonArray.getJSONObject(0).getString("minzu"));
                    String phone = jsonArray.getJSONObject(0).getString("phone");
                    // Only the first three digits are kept, followed by eight asterisks whatever
                    // the length. "13812345678" becomes "138********", a two-character value "12"
                    // becomes "12********", and an empty value becomes "********".
                    tv_phone.setText("手机号 : " + phone.substring(0, Math.min(3, phone.length())) + "********");
                    tv_xz.setText(jsonArray.getJSONObject(0).getString("qiwangxinzi"));
                    tv_sex.setText("性别 : " + jsonArray.getJSONObject(0).getString("sex"));
                    tv_zh.setText(jsonArray.getJSONObject(0).getString("shenfenzheng"));
                    tv_sg.setText(jsonArray.getJSONObject(0).getString("shengao"));
                    tv_date.setText(jsonArray.getJSONObject(0).getString("tianbiaoriqi"));
                    tv_tz.setText(jsonArray.getJSONObject(0).getString("tizhong"));
                    et_zd.setText(jsonArray.getJSONObject(0).getString("xianjuzhudi"));
                    tv_xl.setText(jsonArray.getJSONObject(0).getString("xueli"));
                    tv_gw.setText(jsonArray.getJSONObject(0).getString("yingpingangwei"));
                    tv_mm.setText(jsonArray.getJSONObject(0).getString("zhengzhimianmao"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * If the "id" extra is absent, a null value is put into the params map.
     */
    private void getdata() {
        HttpThread httpThread = new HttpThread(handlerdata, PersonDetialActivity.this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", getIntent().getStringExtra("id"));
        httpThread.doStart("http://androiddriver.service.example:8866/webservice.asmx", "http://tempuri.org/", "HrDetail", params);
    }

    /**
     * This is the request code passed to requestPermissions when the call permission is asked for.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
}
