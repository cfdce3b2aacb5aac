/*
 * Edits an order's delivery details. The submit button checks three text fields in a fixed order,
 * and only when all pass does load() send them with the order id to a web service through
 * HttpThread. The reply reaches the handler as a JSON string. A "msg" of "1" opens a confirmation
 * dialog that can close the screen; any other value is shown to the user as it is.
 */
package cn.com.zaldano.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.zaldano.BaseActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.util.Utils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyOrderActivity extends BaseActivity
{

    /**
     * Text for the "shouhuorenjieshuaddress" request field, and the first field validated.
     */
    private EditText et1;
    /**
     * Text for "shouhuorenphone". It must be exactly 11 characters before a request is sent.
     */
    private EditText et2;
    /**
     * Text for "shouhuoren", checked after et1 and before et2.
     */
    private EditText et3;
    private Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify);
        init();
    }

    private void init()
    {
        // The object returned by Utils.Init is dismissed at once, so nothing from that call stays
        // on screen.
        Utils.Init(this, "添加收货地址").dismiss();
        et1 = (EditText) findViewById(R.id.et1);
        et2 = (EditText) findViewById(R.id.et2);
        et3 = (EditText) findViewById(R.id.et3);
        btn = (Button) findViewById(R.id.btn_submit);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener is attached only to btn, so the btn_submit case is the only one
                // that can match.
                switch(v.getId())
                {
                    case R.id.btn_submit:
                        // The checks run in order and stop at the first failure, so only one
                        // prompt shows per click. With all fields empty, only the address prompt
                        // appears.
                        if(et1.getText().toString() == null | et1.getText().toString().equals(""))
                        {
                            Utils.getDialog2(ModifyOrderActivity.this, "请输入收货地址");
                        }
                        else if(et3.getText().toString() == null |
                                et3.getText().toString().equals(""))
                        {
                            Utils.getDialog2(ModifyOrderActivity.this, "请输入收货人");
                        }
                        else if(et2.getText().toString() == null | et2.getText().toString().equals(
                                ""))
                        {
                            Utils.getDialog2(ModifyOrderActivity.this, "请输入收货电话");
                        }
                        else if(et2.getText().length() != 11)
                        {
                            Utils.getDialog2(ModifyOrderActivity.this, "请输入正确手机号");
                        }
                        else
                        {
                            load();
                        }
                        break;
                }
            }
        });
    }

    private void load()
    {
        HttpThread httpThread = new HttpThread(handler, this);
        HashMap<String, String> hm = new HashMap<>();
        // The order id comes from the launching intent's "orderid" extra, so whoever starts this
        // screen has to supply it.
        hm.put("order_id", getIntent().getStringExtra("orderid"));
        hm.put("shouhuoren", et3.getText().toString());
        hm.put("shouhuorenphone", et2.getText().toString());
        hm.put("shouhuorenjieshuaddress", et1.getText().toString());
        // The request runs on HttpThread, and its result comes back through handler rather than as
        // a return value.
        httpThread.doStart("http://androiddriver.example:8866/webservice.asmx", "http://tempuri.org/",
                "PeiSongAddAddress", hm);
    }

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The reply text is read from the message bundle under "data". A null reply is ignored
            // without any feedback.
            String str = msg.getData().getString("data");
            if(str != null)
            {
                try
                {
                    JSONObject object = new JSONObject(str.toString());
                    String state = object.getString("msg");
                    // Only the exact string "1" counts as success. Any other "msg" value is shown
                    // to the user as the error text.
                    if(state.equals("1"))
                    {
                        SweetAlertDialog pDialog = new SweetAlertDialog(ModifyOrderActivity.this,
                                SweetAlertDialog.NORMAL_TYPE);
                        pDialog.setContentText("添加成功");
                        pDialog.setTitleText("提示");
                        pDialog.setConfirmText("确定");
                        pDialog.setCancelText("取消");
                        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                        {
                            @Override
                            public void onClick(SweetAlertDialog sDialog)
                            {
                                sDialog.dismiss();
                            }
                        });
                        // Confirm closes this activity and returns to the previous screen, while
                        // cancel only closes the dialog.
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                        {
                            @Override
                            public void onClick(SweetAlertDialog sDialog)
                            {
                                finish();
                                sDialog.dismiss();
                            }
                        });
                        pDialog.show();
                    }
                    else
                    {
                        // The dialog is skipped when the activity is already finishing, so it is
                        // never shown on a closing window.
                        if(!ModifyOrderActivity.this.isFinishing())
                        {
                            Utils.getDialog2(ModifyOrderActivity.this, state);
                        }
                    }
                }
                catch(JSONException e1)
                {
                    // A reply that is not valid JSON, or has no "msg" key, is only logged, and the
                    // user sees nothing.
                    e1.printStackTrace();
                }
            }
        }
    };
}
