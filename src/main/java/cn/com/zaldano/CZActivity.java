/*
 * Recharge screen that shows the account balance and two payment modes; the WeChat mode runs a
 * two-step server exchange before handing a payment request to the WeChat SDK. A press first sends
 * the entered amount to DriverRechargeEDu. When the reply's msg is "1", handlerztdd converts the
 * amount to cents and calls loadwx, and handlerwx turns that reply into a PayReq sent through im.
 * The balance comes from DriverState on create, restart and resume. The card mode only opens
 * CZKPayActivity, and the steps share czamount, czmoney, isfist and the adapter's selected row.
 */
package cn.com.zaldano;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.pay.CZKPayActivity;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.NoDoubleClickListener;
import cn.com.zaldano.util.Utils;

import com.mingle.widget.ShapeLoadingDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CZActivity extends BaseActivity {

    private ListView lv;
    private View view;
    /**
     * Last balance text taken from a DriverState reply; it starts null and is set only when the
     * reply's msg is "1".
     */
    protected String zhye;
    private TextView tvzhye;
    private ShapeLoadingDialog dialog;
    /**
     * imgs and s are parallel arrays: row 0 is WeChat pay and row 1 is card pay, and the button
     * handler relies on these indices.
     */
    private int[] imgs={R.drawable.wx,R.drawable.czk};
    private String[] s={"微信支付","充值卡支付"};
    private LvAdapter lvAdapter;
    private Button bt;
    private EditText etmoney;
    private IWXAPI im;
    private PayReq req;
    /**
     * Gate for the WeChat path: it is cleared once the limit check passes and the order request
     * goes out, and set back to true when handlerwx processes a reply. While it is false, a press
     * only shows the repeat-click toast.
     */
    private boolean isfist=true;
    /**
     * Amount in cents sent to WeChatZhiFu; for example, an entry of "12.5" becomes 1250.
     */
    private int czmoney;
    private String czamount;//限额检查所用的金额
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_cz);
        // The api is created and registered before init, so im is ready by the time a reply
        // reaches handlerwx.
        im= WXAPIFactory.createWXAPI(CZActivity.this,"YOUR_WX_APP_ID", true);
        im.registerApp("YOUR_WX_APP_ID");
        req= new PayReq();
        init();
        load();
    }

    private void init() {
        // The dialog is built up front and hidden; loadwx shows it and handlerwx hides it again.
        dialog= Utils.Init(CZActivity.this,"充值");
        dialog.dismiss();
        lv= (ListView) findViewById(R.id.lv);
        tvzhye= (TextView) findViewById(R.id.tvzhye);
        // Shows the cached balance from preferences until a DriverState reply replaces it.
        tvzhye.setText(MyPreference.getInstance(this).getZhye());
        bt= (Button) findViewById(R.id.bt);
        etmoney= (EditText) findViewById(R.id.etmoney);

            lvAdapter=new LvAdapter();
            lv.setAdapter(lvAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the index is stored here; getView redraws every check box from it after
                    // the notify.
                    lvAdapter.setSelectItem(position);
                    lvAdapter.notifyDataSetChanged();
                }
            });
            //充值
            bt.setOnClickListener(new NoDoubleClickListener(CZActivity.this) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                }

                @Override
                public void onNoDoubleClick(final View v) {
                    // selectItem starts at -1, so a press before any row is chosen matches neither
                    // branch and does nothing.
                    if(lvAdapter.getSelectItem()==0){
                        if(etmoney.getText().toString().equals("")){
                            Toast.makeText(CZActivity.this,"充值金额不能为空",Toast.LENGTH_SHORT).show();
                        }else{
                            if(isfist){
                                try {
                                    // Parsing only checks the format: a non-numeric entry throws,
                                    // shows the format toast and never reaches loadlimit, while
                                    // the request itself sends the raw text.
                                    double money=Double.parseDouble(etmoney.getText().toString());
                                    DecimalFormat df = new DecimalFormat("######0.00");
                                    df.format(money);
                                    loadlimit();
                                } catch (Exception e) {
                                    Toast.makeText(CZActivity.this,"请输入正确格式的金额", Toast.LENGTH_SHORT).show();
                                }

                            }else{
                                Toast.makeText(CZActivity.this,"请勿连续点击",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else if(lvAdapter.getSelectItem()==1){
                        startActivity(new Intent(CZActivity.this,CZKPayActivity.class));
                    }
                }
            });
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        reload();
    }

    /**
     * First step of the WeChat path: asks the server whether this amount is allowed. It saves the
     * exact text in czamount so that the cent conversion and the stored amount later use the same
     * value, even if the field has changed since.
     */
    private void loadlimit() {
        HttpThread httpThread=new HttpThread(handlerztdd,CZActivity.this);
        HashMap<String, String> value = new HashMap<>();
        value.put("chongzhiren_id", MyPreference.getInstance(CZActivity.this).getUserId());
        value.put("rechargeDetail_type", "2");
        czamount=etmoney.getText().toString();
        value.put("rechargeDetail_money", czamount);
        value.put("leixing", "1");
        httpThread.doStart("http://driver.example:8866/webservice.asmx", "http://tempuri.org/", "DriverRechargeEDu", value);
    }
    /**
     * Second step: requests the order parameters for a WeChat payment of czmoney cents, with the
     * unused order, voucher and client fields sent as empty strings.
     */
    private void loadwx() {
        dialog.show();
        HttpThread httpThread=new HttpThread(handlerwx,CZActivity.this);
        HashMap<String, String> value = new HashMap<>();
        value.put("ip","127.0.0.1");
        value.put("shijijine",czmoney+"");
        value.put("leixing","APP");
        value.put("order_id","");
        value.put("sort","2");
        value.put("daijinquan","");
        value.put("daijinquanmoney","");
        value.put("zhanghumoney","");
        value.put("driver_id", MyPreference.getInstance(CZActivity.this).getUserId());
        value.put("client_id", "");
        value.put("zhifustyle", "");
        Log.e("", "====mp====" + value);
        httpThread.doStart("http://driver.example:8866/webservice.asmx", "http://tempuri.org/", "WeiXinZhiFu", value);
    }
    /**
     * Reply to the order request: reads the signed order fields, saves the trade number and the
     * entered amount in preferences, and fills req for the WeChat SDK. If any key is missing, a
     * JSONException is thrown, which hides the dialog, reopens the gate and shows the failure
     * toast.
     */
    private Handler handlerwx =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String data = msg.getData().getString("data");
            if(data!=null){
                System.out.println("re============="+data.toString());
                try {
                    JSONObject jsonObject=new JSONObject(data.toString());
                    String appid=jsonObject.getString("appid");
                    String noncestr =jsonObject.getString("noncestr");
                    String package_=jsonObject.getString("package");
                    String partnerid=jsonObject.getString("partnerid");
                    String prepayid=jsonObject.getString("prepayid");
                    String sign=jsonObject.getString("sign");
                    String timestamp=jsonObject.getString("timestamp");
                    String out_trade_no=jsonObject.getString("out_trade_no");
                    MyPreference.getInstance(CZActivity.this).setOrd_Trade(out_trade_no);
                    MyPreference.getInstance(CZActivity.this).setWxMoney(czamount);
                    req.appId		= appid;
                    req.partnerId	= partnerid;
                    req.prepayId	= prepayid;
                    req.packageValue="Sign=WXPay";
                    req.nonceStr	= noncestr;
                    req.timeStamp	= timestamp;
                    req.sign		= sign;
                    im.sendReq(req);
                    dialog.dismiss();
                    // The gate reopens only after the request has been handed to WeChat, so
                    // presses made while waiting are refused.
                    isfist=true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    isfist=true;
                    Toast.makeText(CZActivity.this,"充值失败",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Reply to the limit check: msg "1" means the amount is allowed and starts the order request;
     * any other msg text is shown to the user in a dialog.
     */
    private Handler handlerztdd =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String data = msg.getData().getString("data");
            if(data!=null){
                try {
                    JSONObject jsonObject=new JSONObject(data.toString());
                    System.out.println(data.toString());
                    String s=jsonObject.getString("msg");
                    if(s.equals("1")){
                        double money=Double.parseDouble(czamount);
                        DecimalFormat df = new DecimalFormat("######0.00");
                        df.format(money);
                        // Rounded rather than cast so that floating-point error cannot drop a
                        // cent: 19.99 * 100 is 1998.9999999999998 as a double, which rounds to
                        // 1999 but would truncate to 1998.
                        czmoney=(int)Math.round(money*100);//微信充值换算成分
                        loadwx();
                        // Cleared after loadwx has started, so later presses are refused until
                        // handlerwx handles the reply.
                        isfist=false;
                    }else{
                        Utils.getDialog2(CZActivity.this ,s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Fetches the current balance; the reply goes to handler_, which parses it the same way
     * handler does.
     */
    private void load() {
        HttpThread httpThread=new HttpThread(handler_,CZActivity.this);
        HashMap<String, String> value = new HashMap<>();
        value.put("driver_id", MyPreference.getInstance(CZActivity.this).getUserId());
        Log.e("", "====mp====" + value);
        httpThread.doStart("http://driver.example:8866/webservice.asmx", "http://tempuri.org/", "DriverState", value);
    }
    @Override
    public void onResume() {
        super.onResume();
        //刷新账户余额
        System.out.println("onresume");

        // onResume also follows onCreate, so on first open both load and this call request
        // DriverState; returning to the screen calls reload from both onRestart and here.
        reload();
    }
    private Handler handler_=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String data = msg.getData().getString("data");
            if(data!=null){
                    try {
                        JSONObject jsonObject=new JSONObject(data.toString());
                        System.out.println(data.toString());
                        // Expects RecordSet to hold at least one row; an empty array throws a
                        // JSONException, which is only logged, so the shown balance stays as it
                        // was.
                        JSONArray jsonArray=jsonObject.getJSONArray("RecordSet");
                        JSONObject o=jsonArray.getJSONObject(0);
                        String s=o.getString("msg");
                        if(s.equals("1")){
                            zhye=jsonArray.getJSONObject(0).getString("driver_money");
                            tvzhye.setText(zhye);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

            }
        }
    };
    private void reload() {
        HttpThread httpThread=new HttpThread(handler,CZActivity.this);
        HashMap<String,String> value=new HashMap<>();
        value.put("driver_id",MyPreference.getInstance(CZActivity.this).getUserId());
        Log.e("", "====mp====" + value);
        httpThread.doStart("http://driver.example:8866/webservice.asmx", "http://tempuri.org/", "DriverState", value);
    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String data = msg.getData().getString("data");
            if(data!=null){

                    try {
                        JSONObject jsonObject=new JSONObject(data.toString());
                        System.out.println(data.toString());
                        JSONArray jsonArray=jsonObject.getJSONArray("RecordSet");
                        JSONObject o=jsonArray.getJSONObject(0);
                        String s=o.getString("msg");
                        // Only msg "1" updates the balance; any other value leaves the previous
                        // text on screen.
                        if(s.equals("1")){
                            zhye=jsonArray.getJSONObject(0).getString("driver_money");
                            tvzhye.setText(zhye);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

            }
        }
    };
    /**
     * Caches a row's views in that row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder{
        ImageView iv;
        TextView tv;
        CheckBox ck;
    }
    /**
     * Adapter over the two payment modes, with a single selection tracked by position.
     */
    class LvAdapter extends BaseAdapter {
        /**
         * -1 means nothing is selected, so no row is drawn checked at first.
         */
        private int selectItem=-1;
        @Override
        public int getCount() {
            return s.length;
        }

        @Override
        public Object getItem(int position) {
            return s[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            if(convertView==null){
                holder=new ViewHolder();
                convertView=View.inflate(CZActivity.this, R.layout.lv_paymode,null);
                holder.tv= (TextView) convertView.findViewById(R.id.tv);
                holder.iv= (ImageView) convertView.findViewById(R.id.iv);
                holder.ck= (CheckBox) convertView.findViewById(R.id.ck);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            // The check state is set on every call, including for recycled views, so a reused row
            // never keeps a tick from another position.
            holder.ck.setButtonDrawable(R.drawable.btselector);
            holder.iv.setImageResource(imgs[position]);
            holder.tv.setText(s[position]);
            if(position==selectItem){
                holder.ck.setChecked(true);
            }else{
                holder.ck.setChecked(false);
            }
            return convertView;
        }
        public void setSelectItem(int selectItem)
        {
            this.selectItem = selectItem;
        }
        public int getSelectItem()
        {
            return selectItem;
        }
    }
}
