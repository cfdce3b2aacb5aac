/*
 * Splash screen that shows the app version, shows a privacy dialog on first run, asks for runtime
 * permissions, and after a 2 second wait either logs in again with saved credentials or opens
 * LoginActivity. Control runs onCreate, then requestPermission, then init once every permission is
 * granted, then the timer, then login. The Handler receives the login reply and sends the user to
 * MainActivity or LoginActivity. permissions and deniedHints are shared by requestPermission and
 * onRequestPermissionsResult.
 */
package cn.com.zaldano;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.util.Consts;
import cn.com.zaldano.util.MD;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.Utils;
import cn.com.zaldano.util.dialog.CommonDialog;
import cn.com.zaldano.util.dialog.CommonDialogListener;
import cn.com.zaldano.util.dialog.PermissionTool;
import cn.com.zaldano.util.dialog.UploadPhotoTool;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelComeActivity extends BaseActivity {
    private TextView tv;
    private Timer timer;
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String METHODNAME = "Login";
    private boolean isLogin;

    private PermissionTool permissionTool;

    /**
     * permissions and deniedHints are parallel arrays matched by index: the hint at index i
     * belongs to the permission at index i.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_SMS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};
    private String[] deniedHints = {"请允许程序写入外部存储", "请允许程序获得相机权限", "请允许程序获得设备所在位置信息", "请允许程序获得短信权限", "请允许程序访问电话状态", "请允许程序获得拨打电话权限"};


    /**
     * Created with the no-argument constructor, so it handles messages on the thread that built
     * the activity, the main thread. HttpThread passes the reply text under the "data" key, and a
     * null value is treated as a network failure.
     */
    private Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String val = data.getString("data");
            if (val != null) {
                Log.e("", "=========re" + val);
                try {
                    JSONObject jsonObject = new JSONObject(val);
                    // The reply must look like {"RecordSet":[{"msg":...}]}. A missing key or an
                    // empty array throws JSONException and sends the user to the login screen.
                    JSONArray jsonArray = jsonObject.getJSONArray("RecordSet");
                    String msgg = jsonArray.getJSONObject(0).getString("msg");

                    // Both flags are set before msg is checked, so they are stored as true even
                    // when the login is refused.
                    MyPreference.getInstance(WelComeActivity.this).setIsLogin(true);
                    MyPreference.getInstance(WelComeActivity.this).setIsAutoLogin(true);
                    if (msgg.equals("1")) {
                        Intent intent = new Intent(WelComeActivity.this, MainActivity.class);
                        intent.putExtra("tag", "0");
                        startActivity(intent);
                        finish();

                    } else {


                        // LoginActivity is started without finish(), so this screen stays on the
                        // back stack.
                        Toast.makeText(WelComeActivity.this, msgg + "请重新登录", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(WelComeActivity.this, LoginActivity.class));
                    }

                } catch (JSONException e) {
                    System.out.println("login");
                    Toast.makeText(WelComeActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(WelComeActivity.this, LoginActivity.class));
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wel);

        tv = (TextView) findViewById(R.id.tv_vercode);
        tv.setText(getVersion());

        // Read once here, then used by init's timer to choose between auto-login and the login
        // screen.
        isLogin = MyPreference.getInstance(this).IsAutoLogin();


        // 第一次安装使用此App时先显示隐私对话框
        if (TextUtils.isEmpty(MyPreference.getInstance(this).getIsShow())){
            CommonDialog.showPrivacyDialog(this, new CommonDialogListener() {
                @Override
                public void btnRightClick(CommonDialog dialog) {
                    super.btnRightClick(dialog);
                    MyPreference.getInstance(WelComeActivity.this).setIsShow("1");
                    requestPermission();
                }
            });
        }else {
            requestPermission();
        }

    }

    private void init() {
        timer = new Timer();
        // The TimerTask runs on a Timer background thread, so login is posted to the UI thread
        // with runOnUiThread. The other branch starts LoginActivity and finishes straight from the
        // timer thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                if (isLogin) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            login();

                        }
                    });
                } else {
                    Intent intent = new Intent(WelComeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        }, 2000);
    }


    private void login() {
        HttpThread httpThread = new HttpThread(handler, WelComeActivity.this);
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("username", MyPreference.getInstance(this).getName());
        params.put("password", MyPreference.getInstance(this).getPassword());
        // Longitude and latitude come from the stored location and are turned into strings by
        // appending "".
        params.put("jingdu", MyPreference.getInstance(this).getLocation().longitude + "");
        params.put("weidu", MyPreference.getInstance(this).getLocation().latitude + "");
        // Sent as the device model and the app version joined by a comma.
        params.put("shoujixinghao", Build.MODEL + "," + getVersion());
        params.put("imei", MyPreference.getInstance(this).getImei());
        params.put("accesstoken", Consts.token);
        params.put("timestamp", Utils.getTimestamp() + "");
        // The sign is computed over every other parameter before "sign" is added, so it is not
        // part of its own input.
        String sign = MD.getSign(params);
        params.put("sign", sign);
        httpThread.doStart("http://androiddriver.company.example:8866/webservice.asmx", NAMESPACE, METHODNAME, params);

    }

    /**
     * Returns the package's versionName. Any failure returns the fallback text instead. The result
     * is shown in tv and sent with the login request.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "未获取到版本号";
        }
    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        permissionTool = new PermissionTool(this);
        if (permissionTool.isAllPermissionGranted(permissions)) {
            //已经拿到所有権限
            init();
        } else {
            // getDeniedHint is called while permissions still holds the full list, so the hints
            // can be matched by index. Only after that is permissions narrowed to the denied
            // entries, keeping both arrays aligned.
            deniedHints = permissionTool.getDeniedHint(permissions, deniedHints);
            //还有权限没拿到
            permissions = permissionTool.getDeniedPermissions(permissions);
            permissionTool.requestNecessaryPermissions(this, permissions, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 0 matches the request made in requestPermission. If every result is granted
        // the splash flow goes on. Otherwise a dialog lists the hints for the permissions that
        // were denied.
        if (requestCode == 0) {
            if (permissionTool.isAllPermissionGranted(grantResults)) {
                //已经拿到所有権限
                init();
            } else {
                //有权限被禁止
                UploadPhotoTool.showDeniedDialog(this, this, permissionTool.getDeniedHintStr(permissions, deniedHints));
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return with request code 0 the check runs again on the narrowed permissions list, so
        // granting them there resumes the flow through init.
        if (requestCode == 0) {
            requestPermission();
        }
    }

}
