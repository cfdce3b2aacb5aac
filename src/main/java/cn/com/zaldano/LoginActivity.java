/*
 * Driver login screen: checks the typed name and password, sends a Login request with device,
 * location and version data, and handles the reply on the main-thread handler. When the first
 * RecordSet row has msg "1", the profile fields go to MyPreference, the login and auto-login flags
 * are set, and MainActivity opens with tag "0". Any other msg is shown as a toast, and a null
 * reply or unparsable JSON gives a fixed error toast. The button stays disabled while a request is
 * pending and is re-enabled by any reply.
 */
package cn.com.zaldano;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.newActivity.activity.LoginServiceAgreementActivity;
import cn.com.zaldano.util.Consts;
import cn.com.zaldano.util.MD;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText etname, etpswd;
    private Button btlogin;
    /**
     * name and password are captured on click and read again by the handler on success, so they
     * must be set before login() runs; imei is filled inside login().
     */
    private String name, password, imei;

    /**
     * The reply text arrives under the "data" key of the message bundle; null is treated as a
     * network failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String val = msg.getData().getString("data");
            // Re-enabled before any branch, so a failed or rejected login leaves the button usable
            // again.
            btlogin.setEnabled(true);
            if (val == null) {
                Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Only the first row of RecordSet is read; an empty array or a missing key throws
                // JSONException and ends in the login-failed toast.
                JSONObject object = new JSONObject(val).getJSONArray("RecordSet").getJSONObject(0);
                String msgg = object.getString("msg");
                if (msgg.equals("1")) {
                    MyPreference preference = MyPreference.getInstance(LoginActivity.this);
                    preference.setName(name);
                    preference.setPassword(password);
                    preference.setImei(imei);
                    preference.setUserId(object.getString("driver_id"));
                    preference.setDriverNumber(object.getString("driver_number"));
                    preference.setUserName(object.getString("driver_name"));
                    preference.setCompanyId(object.getString("company_id"));
                    preference.setCity(object.getString("drivercityid"));
                    preference.setCityname(object.getString("cityname"));
                    preference.setType(object.getString("driver_type"));
                    preference.setZhye(object.getString("driver_money"));
                    preference.setAccount(object.getString("driver_money"));
                    preference.setTx(object.getString("driver_pic"));
                    preference.setCarRoute(object.getString("carrouteid"));
                    // If any key above is missing, getString throws before these flags are set, so
                    // the login is not marked and the failure toast shows.
                    preference.setIsLogin(true);
                    preference.setIsAutoLogin(true);
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra("tag", "0");
                    startActivity(intent);
                    finish();
                } else {
                    // Any msg other than "1" is the server's text and is shown as is.
                    Toast.makeText(LoginActivity.this, msgg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etname = (EditText) findViewById(R.id.etname);
        etpswd = (EditText) findViewById(R.id.etpswd);
        btlogin = (Button) findViewById(R.id.btlogin);
        etname.setText(MyPreference.getInstance(this).getName());
        btlogin.setOnClickListener(this);
        findViewById(R.id.tvforget).setOnClickListener(this);
        findViewById(R.id.tvregister).setOnClickListener(this);
        findViewById(R.id.tvxieyi).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btlogin:
                // The name is trimmed but the password is not, so spaces in a password are sent
                // unchanged.
                name = etname.getText().toString().trim();
                password = etpswd.getText().toString();
                // Validation stops at the first empty field; login() runs only when both are
                // non-empty.
                if (name.equals("")) {
                    Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                } else if (password.equals("")) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    login();
                }
                break;
            case R.id.tvforget:
                startActivity(new Intent(this, ForgetActivity.class));
                break;
            case R.id.tvregister:
                startActivity(new Intent(this, RegisterDriverActivity.class));
                break;
            case R.id.tvxieyi:
                startActivity(new Intent(this, LoginServiceAgreementActivity.class));
                break;
            default:
                break;
        }
    }

    private void login() {
        // Disabled before the request so repeated taps cannot start parallel logins.
        btlogin.setEnabled(false);
        // The value sent as imei is the ANDROID_ID secure setting; it is saved to preferences only
        // after a successful login.
        imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        HttpThread httpThread = new HttpThread(handler, this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", name);
        params.put("password", password);
        params.put("jingdu", MyPreference.getInstance(this).getLocation().longitude + "");
        params.put("weidu", MyPreference.getInstance(this).getLocation().latitude + "");
        params.put("shoujixinghao", Build.MODEL + "," + Utils.getVersion(this));
        params.put("imei", imei);
        params.put("accesstoken", Consts.token);
        params.put("timestamp", Utils.getTimestamp() + "");
        // sign is put last; MD.getSign receives the map holding every entry put above it, so new
        // parameters belong before this line.
        params.put("sign", MD.getSign(params));
        // The reply for the Login method comes back to handler.
        httpThread.doStart("http://androiddriver.company.example:8866/webservice.asmx", "http://tempuri.org/", "Login", params);
    }
}
