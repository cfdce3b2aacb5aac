/*
 * Recharge-card top-up screen: the user enters a card number and password, and these go with the
 * stored user id, name and city to the ClientAccountRecharge web-service method through
 * HttpThread. The reply comes back asynchronously in handlerphone, which reads RecordSet[0].msg. A
 * value of "1" means success, so it shows a toast and closes the screen; any other value is shown
 * in a dialog. init must run before the click listener is attached, because it binds btn.
 */
package cn.com.zaldano.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.BaseActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.NoDoubleClickListener;
import cn.com.zaldano.util.Utils;

import com.mingle.widget.ShapeLoadingDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CZKPayActivity extends BaseActivity {
    private Button btn;
    private ShapeLoadingDialog dialog;
    private EditText etkh;
    private EditText etpswd;
    private TextView tvzh;

    /**
     * Runs HttpThread's reply on the main thread; the raw response sits under the "data" key of
     * the message bundle, and a null result is ignored with no feedback.
     */
    private Handler handlerphone = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("data");
            if (result != null) {
                try {
                    // A missing key or an empty RecordSet throws JSONException, which is only
                    // logged, so the screen stays open with no message.
                    String msg2 = new JSONObject(result.toString()).getJSONArray("RecordSet").getJSONObject(0).getString("msg");
                    if (msg2.equals("1")) {
                        Toast.makeText(CZKPayActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
                        CZKPayActivity.this.finish();
                    } else {
                        // Any msg other than "1" is treated as error text from the server and
                        // shown as it is.
                        Utils.getDialog2(CZKPayActivity.this, msg2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_czk);
        init();
        // onClick only defers to the superclass; the validation and the request live in
        // onNoDoubleClick.
        btn.setOnClickListener(new NoDoubleClickListener(this) {
            public void onClick(View v) {
                super.onClick(v);
            }

            public void onNoDoubleClick(View v) {
                if (v.getId() == R.id.bt) {
                    // Fields are checked in order, so when both are empty only the card-number
                    // message appears; no trim is done, so whitespace-only input passes.
                    if (etkh.getText().toString().equals("")) {
                        Utils.getDialog2(CZKPayActivity.this, "充值卡卡号不能为空");
                    } else if (etpswd.getText().toString().equals("")) {
                        Utils.getDialog2(CZKPayActivity.this, "充值卡密码不能为空");
                    } else {
                        CZKPayActivity.this.load();
                    }
                }
            }
        });
    }

    /**
     * Fires one request per call, and the result is handled only in handlerphone;
     * rechargeDetail_type and leixing are fixed at "1".
     */
    private void load() {
        HttpThread httpThread = new HttpThread(this.handlerphone, this);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("chongzhiren_id", MyPreference.getInstance(this).getUserId());
        paramsMap.put("chongzhiren_name", MyPreference.getInstance(this).getUserName());
        System.out.println("name---"+MyPreference.getInstance(this).getUserName());
        paramsMap.put("rechargeDetail_type", "1");
        // Sent as an empty string rather than left out of the map.
        paramsMap.put("rechargeDetail_money", "");
        paramsMap.put("rechargechild_number", this.etkh.getText().toString());
        paramsMap.put("rechargechild_password", this.etpswd.getText().toString());
        paramsMap.put("leixing", "1");
        paramsMap.put("cityid",MyPreference.getInstance(this).getCity());
        httpThread.doStart("http://api.example:8866/webservice.asmx", "http://tempuri.org/", "ClientAccountRecharge", paramsMap);
    }

    private void init() {
        // Utils.Init returns a loading dialog, which is dismissed straight away here.
        dialog = Utils.Init(this, "充值卡充值");

        dialog.dismiss();
        this.tvzh = (TextView) findViewById(R.id.tvzh);
        this.etkh = (EditText) findViewById(R.id.etkh);
        this.etpswd = (EditText) findViewById(R.id.etpswd);
        this.btn = (Button) findViewById(R.id.bt);
        this.tvzh.setText("当前账户 : " + MyPreference.getInstance(this).getUserName());
    }
}
