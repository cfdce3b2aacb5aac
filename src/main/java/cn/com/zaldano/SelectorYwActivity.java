/*
 * Lets a driver choose one or more business types and an insurance option, then sends a request to
 * a web service to go on shift. onCreate starts location updates every 10 seconds. The location
 * listener saves the current city and closes the loading dialog. initView wires up only the
 * checkboxes whose codes appear in the saved type preference, and each click adds a code to or
 * removes it from the shenhe string. The submit button checks the selection and that the current
 * city matches the registered city before loadyw posts the request. handler_ reads the reply, and
 * on msg "1" it saves the order type and finishes the activity.
 */
package cn.com.zaldano;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.NoDoubleClickListener;
import cn.com.zaldano.util.QuanXianUtil;
import cn.com.zaldano.util.Utils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mingle.widget.ShapeLoadingDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//业务选择
public class SelectorYwActivity extends BaseActivity implements View.OnClickListener {
    Dialog dialog_1;
    /**
     * Comma-joined codes of the checked business types in click order, such as "1,5"; an empty
     * string means nothing is chosen and the submit button refuses to proceed.
     */
    private String shenhe = "";
    private String zhuangtai = "";
    /**
     * type holds the comma-separated codes read from preferences that decide which checkboxes get
     * a click listener.
     */
    private String type1, type2, type3, type4, type;
    private PackageManager packageManager;
    private CheckBox ck1, ck2, ck3, ck4;
    private ShapeLoadingDialog dialog;
    private RadioButton rb1, rb2;
    private RadioGroup rg;
    private LinearLayout ll_bx;
    /**
     * Insurance code sent as baoxianfei: "2" when rb1 is checked, "1" for rb2, and "3" when
     * neither is checked.
     */
    private String bx_type = "3";
    private Button btn;
    private String msg = "";
    QuanXianUtil quanXianUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ywselector);
        packageManager = getPackageManager();
        quanXianUtil = new QuanXianUtil(SelectorYwActivity.this);
        type = MyPreference.getInstance(this).getType();
        Log.e("", "=type====" + type);
        //获取经纬度
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        // 设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 是否打开GPS
        option.setCoorType("bd09ll"); // 设置坐标系
        option.setIsNeedAddress(true);
        // A scan span of 10000 ms asks for a fix about every 10 seconds, so the stored current
        // city keeps refreshing while this screen is open.
        option.setScanSpan(10000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        // initView creates the dialog that the location listener later dismisses, so it runs
        // inside onCreate right after the client starts.
        initView();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("", "=destory=");
        // Stopping the client ends the periodic callbacks so the listener stops writing the
        // current city after the activity is gone.
        mLocClient.stop();
    }
    private void initView() {
        // The dialog returned here stays until the location listener receives its first non-null
        // location and dismisses it.
        dialog = Utils.Init(SelectorYwActivity.this, "业务选择");
        Toast.makeText(SelectorYwActivity.this, "正在加载城市，请稍后", Toast.LENGTH_SHORT).show();
        ll_bx = (LinearLayout) findViewById(R.id.ll_bx);
        // The insurance section starts hidden, and unchecking ck1 hides it again.
        ll_bx.setVisibility(View.GONE);
        ck1 = (CheckBox) findViewById(R.id.ck1);
        ck2 = (CheckBox) findViewById(R.id.ck2);
        ck3 = (CheckBox) findViewById(R.id.ck3);
        ck4 = (CheckBox) findViewById(R.id.ck4);
        ck1.setButtonDrawable(R.drawable.selectoryw);
        ck2.setButtonDrawable(R.drawable.selectoryw);
        ck3.setButtonDrawable(R.drawable.selectoryw);
        ck4.setButtonDrawable(R.drawable.selectoryw);

        rb1 = (RadioButton) findViewById(R.id.radioMale);
        rb2 = (RadioButton) findViewById(R.id.radioFemale);
        rg = (RadioGroup) findViewById(R.id.radioGroup);
        rb1.setButtonDrawable(R.drawable.btselector);
        rb2.setButtonDrawable(R.drawable.btselector);
        btn = (Button) findViewById(R.id.bt);
        //根据选中的单选按钮设置保险类型
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb1.getId()) {
                    bx_type = "2";
                } else if (checkedId == rb2.getId()) {
                    bx_type = "1";
                } else {
                    bx_type = "3";
                }
            }
        });
        // onClick only forwards to the superclass; the submit logic itself is in onNoDoubleClick.
        btn.setOnClickListener(new NoDoubleClickListener(SelectorYwActivity.this) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View v) {
                if (v.getId() == R.id.bt) {
                    // Checks run in order: a business must be chosen, then the insurance
                    // condition, then the city match; only a request that passes all three reaches
                    // loadyw.
                    if (shenhe.equals("")) {
                        Utils.getDialog2(SelectorYwActivity.this, "请选择业务");
                    } else if (bx_type.equals("3") && msg.equals("1")) {
                        Utils.getDialog2(SelectorYwActivity.this, "请选择保险");
                    } else {
                        // The registered city name is compared with the current city that
                        // MyLocationListenner saved from the latest fix, and the comparison must
                        // be an exact string match.
                        if (MyPreference.getInstance(SelectorYwActivity.this).getCityname().equals(MyPreference.getInstance(SelectorYwActivity.this).getCurrentCity())) {
                            loadyw();
                        } else {
                            Utils.getDialog2(SelectorYwActivity.this, "您所在的城市与您注册城市不是同一城市，不能上班");
                        }

                    }
                }
            }
        });

        // For example, type "1,4" enables ck1 and ck4; code "5" maps to ck2, and any other code is
        // ignored, so a checkbox whose code is missing never gets this listener and cannot change
        // shenhe.
        String[] split = type.split(",");
        for (int i = 0; i < split.length; i++) {
            if (split[i].equals("1")) {
                ck1.setClickable(true);
                ck1.setOnClickListener(this);
            } else if (split[i].equals("5")) {
                ck2.setClickable(true);
                ck2.setOnClickListener(this);
            } else if (split[i].equals("3")) {
                ck3.setClickable(true);
                ck3.setOnClickListener(this);
            } else if (split[i].equals("4")) {
                ck4.setClickable(true);
                ck4.setOnClickListener(this);
            }
        }
        // The permission reminder is shown each time the view is set up.
        quanxian();
    }


    //上班接口
    private void loadyw() {
        // HttpThread delivers the service reply to handler_ as a Message whose bundle carries it
        // under "data".
        HttpThread thread = new HttpThread(handler_, this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("order_type", shenhe + "");
        map.put("driver_id", MyPreference.getInstance(this).getUserId());
        // Coordinates come from the location saved in MyPreference, not straight from mLocClient.
        map.put("jingdu", MyPreference.getInstance(this).getLocation().longitude + "");
        Log.e("----经纬度", String.valueOf(MyPreference.getInstance(this).getLocation().longitude));
        map.put("weidu", MyPreference.getInstance(this).getLocation().latitude + "");
        map.put("baoxianfei", bx_type);
        map.put("Ver","2");
        // Calls the DriverYeWuOrder method at this endpoint under the tempuri.org namespace with
        // the parameters above.
        thread.doStart("http://driver-service.example:8866/webservice.asmx", "http://tempuri.org/", "DriverYeWuOrder", map);
    }

    private Handler handler_ = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null "data" value is dropped without any message to the user.
            String data = msg.getData().getString("data");
            if (data != null) {
                Log.e("----", "上班" + data.toString());
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    // Only the first RecordSet entry is read; msg "1" means success, and any other
                    // text is shown to the driver as the error.
                    String message = jsonObject.getJSONArray("RecordSet").getJSONObject(0).getString("msg");
                    if (message.equals("1")) {
                        MyPreference.getInstance(SelectorYwActivity.this).setOrderType(shenhe);
                        jsonObject.getJSONArray("RecordSet").getJSONObject(0).getString("androidserviveid");
                        jsonObject.getJSONArray("RecordSet").getJSONObject(0).getString("androidak");
                        Log.e("", "-------shenhe----" + shenhe);
                        // Saving "1" through setMsg marks the driver as on shift before the
                        // activity closes.
                        MyPreference.getInstance(SelectorYwActivity.this).setMsg("1");
                        Toast.makeText(SelectorYwActivity.this, "上班成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // Skipping the dialog while the activity is finishing avoids showing it on
                        // a closing window.
                        if (!isFinishing()) {
                            Utils.getDialog2(SelectorYwActivity.this, message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing RecordSet or msg field ends here with a failure
                    // toast.
                    Toast.makeText(SelectorYwActivity.this, "上班失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

    };

    @Override
    public void onClick(View v) {
        System.out.println("点击了+" + v.getId());
        switch (v.getId()) {
            case R.id.ck1:
                if (ck1.isChecked()) {
                    System.out.println("选择");
                    if (shenhe.equals("")) {
                        shenhe = shenhe + "1";
                    } else {
                        shenhe = shenhe + ",1";
                    }

                } else {
                    System.out.println("删除1");
                    // A string of one character can only be that code, so it is cleared; longer
                    // strings drop "1," when the code comes first and ",1" otherwise.
                    if (shenhe.length() > 1) {
                        if (shenhe.substring(0, 1).equals("1")) {
                            System.out.println("开始等于1");
                            shenhe = shenhe.replace("1,", "");
                        } else {
                            shenhe = shenhe.replace(",1", "");
                        }
                        // Every path that unchecks ck1 hides the insurance section.
                        ll_bx.setVisibility(View.GONE);
                    } else {
                        System.out.println("ekse");
                        shenhe = "";
                        ll_bx.setVisibility(View.GONE);
                    }
                    ll_bx.setVisibility(View.GONE);
                }
                break;
            case R.id.ck2:

                if (ck2.isChecked()) {
                    System.out.println("选择2");
                    if (shenhe.equals("")) {
                        shenhe = shenhe + "5";
                    } else {
                        shenhe = shenhe + ",5";
                    }

                } else {
                    System.out.println("删除2");
                    // Same removal rule for code 5: from "1,5" the first character is not "5", so
                    // ",5" is removed, leaving "1".
                    if (shenhe.length() > 1) {
                        if (shenhe.substring(0, 1).equals("5")) {
                            System.out.println("开始等于1");
                            shenhe = shenhe.replace("5,", "");
                        } else {
                            shenhe = shenhe.replace(",5", "");
                        }
                    } else {
                        System.out.println("ekse");
                        shenhe = "";
                    }

                }
                break;
            case R.id.ck3:
                if (ck3.isChecked()) {
                    System.out.println("选择3");
                    if (shenhe.equals("")) {
                        shenhe = shenhe + "3";
                    } else {
                        shenhe = shenhe + ",3";
                    }

                } else {
                    System.out.println("删除3");
                    // Same removal rule for code 3, keyed on whether shenhe starts with "3".
                    if (shenhe.length() > 1) {
                        if (shenhe.substring(0, 1).equals("3")) {
                            System.out.println("开始等于3");
                            shenhe = shenhe.replace("3,", "");
                        } else {
                            shenhe = shenhe.replace(",3", "");
                        }
                    } else {
                        System.out.println("ekse");
                        shenhe = "";
                    }

                }
                break;
            case R.id.ck4:
                if (ck4.isChecked()) {
                    System.out.println("选择");
                    if (shenhe.equals("")) {
                        shenhe = shenhe + "4";
                    } else {
                        shenhe = shenhe + ",4";
                    }

                } else {
                    System.out.println("删除1");
                    // Same removal rule for code 4, keyed on whether shenhe starts with "4".
                    if (shenhe.length() > 1) {
                        if (shenhe.substring(0, 1).equals("4")) {
                            System.out.println("开始等于0");
                            shenhe = shenhe.replace("4,", "");
                        } else {
                            shenhe = shenhe.replace(",4", "");
                        }
                    } else {
                        System.out.println("ekse");
                        shenhe = "";
                    }

                }
                break;
        }
        System.out.println("shenhe====" + shenhe);
    }

    private LocationClient mLocClient;
    // 定位监听函数
    private BDLocationListener myListener = new MyLocationListenner();

    /**
     * Saves the city of each fix so the submit check can compare it with the registered city.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null callbacks are ignored, so the loading dialog stays open until a real location
            // arrives.
            if (location == null) {
                return;
            }
            Log.e("", "location==" + location.getCity());
            // The application context is passed so the saved preference does not depend on this
            // activity.
            MyPreference.getInstance(SelectorYwActivity.this.getApplicationContext()).setCurrentCity(location.getCity());
            dialog.dismiss();
        }
    }

    /**
     * Asks the driver to confirm that permissions are enabled; "我知道了" just closes the dialog,
     * while "查看说明" opens WAPActivity with a name and path for the explanation page.
     */
    public void quanxian() {
        SweetAlertDialog pDialog = new SweetAlertDialog(SelectorYwActivity.this, SweetAlertDialog.NORMAL_TYPE);
        pDialog.setContentText("请确认权限是否开启");
        pDialog.setTitleText("提示");
        pDialog.setConfirmText("查看说明");
        pDialog.setCancelText("我知道了");
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();

                // WAPActivity receives the title "权限说明" under name and the key "quanxian" under
                // path.
                Intent intent = new Intent(SelectorYwActivity.this, WAPActivity.class);
                intent.putExtra("name", "权限说明");
                intent.putExtra("path", "quanxian");
                startActivity(intent);
            }
        });
        pDialog.show();

    }
}
