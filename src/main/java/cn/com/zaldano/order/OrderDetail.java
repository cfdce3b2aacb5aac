/*
 * Shows one order's details to a driver. onCreate binds the views, then sends the driver id and
 * the order id from the launching Intent through HttpThread. The handler gets the reply as a JSON
 * string and fills the text views from the first record of "RecordSet". It also shows or hides the
 * tv_xsgj button, the insurance row and the distance row. The handler saves guiJiWenJianJia from
 * the reply, and onClick later reads it to open OrderDetailActivity.
 */
package cn.com.zaldano.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.BaseActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.newActivity.activity.OrderDetailActivity;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.Utils;

import com.mingle.widget.ShapeLoadingDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail extends BaseActivity implements View.OnClickListener
{

    private TextView tvbh, tv13, tv12, tv10, tv11, tv9, tv8, tv7, tv5, tv4, tv3, tv2, tv1, tv, tvbx,
            tvremark;
    private Button bt, bt2, bt1;
    private ShapeLoadingDialog dialog;
    private TextView tv_xsgj;
    /**
     * Set only by a successful reply in the handler. Until then it is null, and onClick passes
     * that null along as the extra.
     */
    private String guiJiWenJianJia;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orddetail);
        // init must run before load because the handler uses the dialog and the view fields that
        // init assigns.
        init();
        load();
    }

    private void load()
    {
        HttpThread httpThread = new HttpThread(handler, this);
        HashMap<String, String> hm = new HashMap<>();
        hm.put("driver_id", MyPreference.getInstance(this).getUserId());
        // The order id comes from the Intent extra "order_id". If the extra is absent,
        // getStringExtra returns null and the map stores null for that key.
        hm.put("order_id", getIntent().getStringExtra("order_id"));
        hm.put("leixing", "1");
        // Arguments are the service endpoint, the namespace and the method name "OrderDetails",
        // with hm as its parameters. The reply comes back through handler.
        httpThread.doStart("http://androiddriver.example:8866/webservice.asmx", "http://tempuri.org/",
                "OrderDetails", hm);
    }

    /**
     * Created without a Looper on the thread that constructs the activity, which is the main
     * thread, so handleMessage runs where the views may be touched.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The reply text is read from the "data" entry of the message bundle. If it is null,
            // nothing below runs and the views keep their layout content.
            String str = msg.getData().getString("data");
            // The dialog is dismissed before parsing, so it also closes on a null or unparseable
            // reply.
            dialog.dismiss();
            if(str != null)
            {
                try
                {
                System.out.println("re"+str.toString());
                    JSONObject object = new JSONObject(str.toString());
                    // A "msg" of "1" marks success. Any other value is shown as-is in the toast
                    // further down. Every field read here uses getString, which throws
                    // JSONException for a missing key. That stops the remaining updates and leaves
                    // the fields already set in place.
                    String msg1 = object.getJSONArray("RecordSet").getJSONObject(0).getString("msg");
                    if(msg1.equals("1"))
                    {
                        tvbh.setText(object.getJSONArray("RecordSet").getJSONObject(0).getString("order_number"));
                        tv.setText(object.getJSONArray("RecordSet").getJSONObject(0).getString("createdate"));
                        tv4.setText(object.getJSONArray("RecordSet").getJSONObject(0).getString("startaddress"));
                        tv1.setText(object.getJSONArray("RecordSet").getJSONObject(0).getString("order_type"));
                        tvbh.setText(object.getJSONArray("RecordSet").getJSONObject(0).getString("order_number"));
                        tv2.setText(object.getJSONArray("RecordSet").getJSONObject(0).getString("client_name"));
                        String phone = object.getJSONArray("RecordSet").getJSONObject(0).getString("client_phone");
                        // Only 11-character numbers are masked. For example, "13812345678" becomes
                        // "138" + "****" + "5678", giving "138****5678". Numbers of any other
                        // length are shown unchanged.
                        if(phone.length()==11){
                            String maskedPhone=phone.substring(0,3)+"****"+phone.substring(7,phone.length());
                            tv3.setText(maskedPhone);
                        }else{
                            tv3.setText(phone);
                        }
                        guiJiWenJianJia = object.getJSONArray("RecordSet").getJSONObject(0).getString("GuiJiWenJianJia");

                        String isquerenjiesuan = object.getJSONArray("RecordSet").getJSONObject(0).getString("isquerenjiesuan");
                        // 判断是否是代驾、专车,否则隐藏现生轨迹按钮。
                        String OrderType = object.getJSONArray("RecordSet").getJSONObject(0).getString("order_type");
                        // Both conditions must hold: isquerenjiesuan must be "1" and the type one
                        // of the two listed. In every other case the button is GONE.
                        if("1".equals(isquerenjiesuan)){
                            if("专车".equals(OrderType) || "代驾".equals(OrderType)){
                                tv_xsgj.setVisibility(View.VISIBLE);
                            }else{
                                tv_xsgj.setVisibility(View.GONE);
                            }
                        }else{
                            tv_xsgj.setVisibility(View.GONE);
                        }

                        tv5.setText(object.getJSONArray("RecordSet").getJSONObject(0).getString("endaddress"));
                        tv7.setText(object.getJSONArray("RecordSet").getJSONObject(0).getString("starttime"));
                        tv8.setText(object.getJSONArray("RecordSet").getJSONObject(0).getString("endtime"));
                        // Unit suffixes are appended after the raw value. For example, a waittime
                        // of "5" is shown as "5分钟", and money fields get "元".
                        tv9.setText(object.getJSONArray("RecordSet").getJSONObject(0).getString("waittime") + "分钟");
                        tv10.setText(object.getJSONArray("RecordSet").getJSONObject(0)
                                .getString("orderclientbaoxiansmoney") + "元");
                        tv11.setText(object.getJSONArray("RecordSet").getJSONObject(0).getString("daijiamoney") + "元");
                        tv12.setText(object.getJSONArray("RecordSet").getJSONObject(0).getString("zhifutype"));
                        tv13.setText(object.getJSONArray("RecordSet").getJSONObject(0).getString("orderlaiyuan"));
                        // The insurance row is hidden when clientbaoxian is "0" or empty.
                        // Otherwise it is shown, with the amount followed by "元".
                        if(object.getJSONArray("RecordSet").getJSONObject(0).getString("clientbaoxian").equals(
                                "0") | TextUtils.isEmpty(
                                object.getJSONArray("RecordSet").getJSONObject(0)
                                        .getString("clientbaoxian")))
                        {
                            ((LinearLayout) findViewById(R.id.ll_baoxian)).setVisibility(View.GONE);
                        }
                        else
                        {
                            ((LinearLayout) findViewById(R.id.ll_baoxian)).setVisibility(View.VISIBLE);
                            tvbx.setText(object.getJSONArray("RecordSet").getJSONObject(0).getString("clientbaoxian") +
                                    "元");
                        }
                        tvremark.setText(
                                object.getJSONArray("RecordSet").getJSONObject(0).getString("order_remark"));
                        // tv1 already holds order_type, set earlier from the reply. For "配送" or
                        // "拼车" the distance row llgl and its divider tv_line are hidden; any other
                        // type shows them.
                        if(tv1.getText().toString().equals("配送") |
                                tv1.getText().toString()
                                        .equals("拼车"))
                        {
                            ((LinearLayout) OrderDetail.this.findViewById(R.id.llgl)).setVisibility(View.GONE);
                            ((TextView) OrderDetail.this.findViewById(R.id.tv_line)).setVisibility(View.GONE);
                        }
                        else
                        {
                            ((LinearLayout) OrderDetail.this.findViewById(R.id.llgl)).setVisibility(View.VISIBLE);
                            ((TextView) OrderDetail.this.findViewById(R.id.tv_line)).setVisibility(View.VISIBLE);
                        }
                        ((TextView) OrderDetail.this.findViewById(R.id.tvgl)).setText(
                                object.getJSONArray("RecordSet").getJSONObject(0).getString("djgl") + "公里");
                    }
                    else
                    {
                        // The server's own msg text becomes the toast.
                        Toast.makeText(OrderDetail.this, msg1, Toast.LENGTH_SHORT).show();
                    }
                }
                catch(JSONException e1)
                {
                    e1.printStackTrace();
                    // Any JSON parse failure, including a missing field, ends here with the "网络异常"
                    // toast.
                    Toast.makeText(OrderDetail.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void init()
    {
        // The dialog comes from Utils.Init with the screen title and is dismissed right away. The
        // handler dismisses it again when the reply arrives.
        dialog = Utils.Init(this, "订单详情");
        dialog.dismiss();
        tv = (TextView) findViewById(R.id.tv);
        tv_xsgj = (TextView) findViewById(R.id.tv_xsgj);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv11 = (TextView) findViewById(R.id.tv11);
        tv7 = (TextView) findViewById(R.id.tv7);
        tv8 = (TextView) findViewById(R.id.tv8);
        tv9 = (TextView) findViewById(R.id.tv9);
        tv10 = (TextView) findViewById(R.id.tv10);
        tv12 = (TextView) findViewById(R.id.tv12);
        tv13 = (TextView) findViewById(R.id.tv13);
        tvbh = (TextView) findViewById(R.id.tvbh);
        tvbx = (TextView) findViewById(R.id.tvbx);
        tvremark = (TextView) findViewById(R.id.tvremark);
        bt1 = (Button) findViewById(R.id.bt1);
        bt2 = (Button) findViewById(R.id.bt2);
        bt = (Button) findViewById(R.id.bt);
        // Only tv_xsgj gets this activity as its click listener, so onClick sees only that id.
        tv_xsgj.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.tv_xsgj:
                Intent intent = new Intent(this, OrderDetailActivity.class);
                // Passes whatever the last successful reply stored. If the view is clicked before
                // that, the extra is null.
                intent.putExtra("guiJiWenJianJia",guiJiWenJianJia);
                startActivity(intent);
                break;
        }
    }
}
