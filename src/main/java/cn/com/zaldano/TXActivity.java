/*
 * Runs a withdrawal request screen. On creation it shows a stored account value, then asks the
 * "DriverState" web method for the current balance and replaces that text with the reply. On a
 * button press, the entered amount is checked against the balance shown in the label and then sent
 * to "DriverTiXianShenQing" with the user id and the "name" intent extra. Both requests run
 * through HttpThread, and each reply arrives as a "data" string in a Message handled by its own
 * Handler.
 */
package cn.com.zaldano;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.NoDoubleClickListener;
import cn.com.zaldano.util.Utils;

import com.mingle.widget.ShapeLoadingDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class TXActivity extends BaseActivity {

    private Button bt;
    private ShapeLoadingDialog dialog;
    private EditText et;
    private TextView tvzhye;
    //账户余额
    protected String zhye;

    private String name;

    /**
     * Handles the balance reply: it reads the first record of "RecordSet" and updates the label
     * only when its "msg" is "1"; a null reply or bad JSON leaves the earlier text in place.
     */
    private Handler handlerphone = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String returnData = null;
            Bundle data = msg.getData();
            String val = data.getString("data");
            if (val != null) {
                try {
                    JSONObject jsonObject = new JSONObject(val.toString());
                    System.out.println(val.toString());
                    JSONArray RecordSet = jsonObject.getJSONArray("RecordSet");
                    JSONObject JSONTable = RecordSet.getJSONObject(0);
                    returnData = JSONTable.getString("msg");
                    if(returnData.equals("1")){
                        zhye = RecordSet.getJSONObject(0).getString("driver_money");
                        if(zhye.equals("0")){
                            tvzhye.setText("0");
                        }else{
                            tvzhye.setText(zhye);
                        }

                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

        }
    };
    /**
     * Handles the submission reply: the dialog is dismissed before parsing, so it closes even on a
     * null or unparsable reply; "msg" "1" shows a toast and closes the screen, while any other
     * text is shown in an error dialog.
     */
    private Handler handlerztdd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String returnData = null;
            Bundle data = msg.getData();
            String val = data.getString("data");
            dialog.dismiss();
            if (val != null) {
                try {
                    JSONObject jsonObject = new JSONObject(val.toString());
                    JSONArray RecordSet = jsonObject.getJSONArray("RecordSet");
                    JSONObject JSONTable = RecordSet.getJSONObject(0);
                    returnData = JSONTable.getString("msg");
                    if(returnData.equals("1")){
                        Toast.makeText(TXActivity.this, "提交成功，待审核。" , Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Utils.getDialog2(TXActivity.this, returnData);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx);
        init();
        load();
        // Only tx() uses the name, and tx() runs on a later button press, so reading it after
        // load() has started still sets it in time.
        name = getIntent().getStringExtra("name");
    }

    // 账户余额
    private void load() {
        HttpThread httpThread = new HttpThread(handlerphone, TXActivity.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("driver_id", MyPreference.getInstance(this).getUserId());
        // The reply is delivered to handlerphone.
        httpThread.doStart("http://androiddriver.company.example:8866/webservice.asmx","http://tempuri.org/","DriverState",params);

    }

    private void init() {
        dialog = Utils.Init(TXActivity.this, "提现");
        // Dismissed at once so it stays hidden until tx() calls show().
        dialog.dismiss();
        bt = (Button) findViewById(R.id.bt);
        et = (EditText) findViewById(R.id.etmoney);
        tvzhye = (TextView) findViewById(R.id.tvzhye);
        // Seeds the label with the stored account value so the amount check has a number before
        // the DriverState reply arrives.
        tvzhye.setText(MyPreference.getInstance(this).getAccount());
        ((LinearLayout) findViewById(R.id.llright3)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.llright3)).setOnClickListener(new NoDoubleClickListener(this) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            // The help page opens from onNoDoubleClick; onClick above only defers to the
            // superclass.
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(TXActivity.this, WAPActivity.class);
                intent.putExtra("path","tx");
                intent.putExtra("name","提现说明");
                startActivity(intent);
            }
        });
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.bt) {
                    try {
                        if ((et.getText().toString()==null)|(et.getText().toString().equals(""))) {
                            Utils.getDialog2(TXActivity.this, "请输入提现金额");
                        }else if(Float.parseFloat(et.getText().toString())>Float.parseFloat(tvzhye.getText().toString())){
                            Utils.getDialog2(TXActivity.this,"您的提现金额已超过账户余额，请重新输入");
                        }else {
                            tx();
                        }
                    } catch (NumberFormatException e) {
                        Utils.getDialog2(TXActivity.this, "请输入正确格式的金额");
                    }
                }

            }
        });
    }


    // 提现
    private void tx() {
        // Stays visible until handlerztdd dismisses it.
        dialog.show();
        HttpThread httpThread = new HttpThread(handlerztdd, TXActivity.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("tixianren_id", MyPreference.getInstance(this).getUserId());
        params.put("type", "1");
        // Sends the typed text as is, so "50.00" is not reformatted by the float parse used in the
        // check.
        params.put("jine", et.getText().toString());
        params.put("tixianren", name);
        httpThread.doStart("http://androiddriver.company.example:8866/webservice.asmx","http://tempuri.org/","DriverTiXianShenQing",params);
    }
}
