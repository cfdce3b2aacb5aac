/*
 * Serves as the driver's home screen. It shows the stored user name and on-duty state, puts one of
 * two fragments (the current order or the order-grab list) in the container R.id.fl, and routes
 * each button to another screen or action. Which fragment appears depends on the "tag" extra of
 * the launching intent, both at creation and when a running instance gets a new intent. The
 * off-duty button sends the driver number to the web service, and handlerexit handles the reply.
 * The activity adds itself to BaseActivity.allActivitys in onCreate and removes itself in
 * onDestroy. Because showState runs on every resume, a duty change made on another screen shows up
 * when the user comes back.
 */
package cn.com.zaldano;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.fragment.OrderFragment;
import cn.com.zaldano.fragment.SelOrderFragment;
import cn.com.zaldano.main.IncomeListActivity;
import cn.com.zaldano.main.NewsActivity;
import cn.com.zaldano.main.PSDActivity;
import cn.com.zaldano.main.PriceActivity;
import cn.com.zaldano.main.SatusListActivity;
import cn.com.zaldano.newActivity.activity.SweepCodeActivity;
import cn.com.zaldano.order.CreateOrder;
import cn.com.zaldano.order.OrderListActivity;
import cn.com.zaldano.pay.CZKPayActivity;
import cn.com.zaldano.util.MyPreference;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：当前订单、抢单、上下班及各功能入口
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private TextView tvname, tvstate;
    /**
     * Both fragments are built once per activity instance and reused by show(). Switching tabs
     * puts the same fragment object back into the container instead of creating a new one.
     */
    private Fragment orderFragment = new OrderFragment();
    private Fragment selOrderFragment = new SelOrderFragment();

    // 下班
    private Handler handlerexit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reply string is read from the "data" key of the message bundle. A null reply
            // produces no toast and no state change.
            String result = msg.getData().getString("data");
            if (result != null) {
                try {
                    // The reply is parsed as RecordSet[0].msg. "1" means off duty succeeded; any
                    // other text is shown to the user as the server's reason.
                    String msg1 = new JSONObject(result).getJSONArray("RecordSet").getJSONObject(0).getString("msg");
                    if (msg1.equals("1")) {
                        // Clearing the stored msg is what makes showState show off duty, because
                        // showState only shows on duty when msg equals "1".
                        MyPreference.getInstance(MainActivity.this).setMsg("");
                        Toast.makeText(MainActivity.this, "下班成功", Toast.LENGTH_SHORT).show();
                        showState();
                    } else {
                        Toast.makeText(MainActivity.this, msg1, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a missing RecordSet or msg, ends here with a failure
                    // toast.
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "下班失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity.allActivitys.add(this);
        setContentView(R.layout.activity_main);
        tvname = (TextView) findViewById(R.id.tvname);
        tvstate = (TextView) findViewById(R.id.tvstate);
        // Every ID in this array must exist in activity_main. Otherwise findViewById returns null
        // and setOnClickListener throws.
        int[] ids = {R.id.btorder, R.id.btqiangdan, R.id.btshangban, R.id.btxiaban, R.id.btcreate, R.id.btcreateps,
                R.id.btcreatepc, R.id.btorderlist, R.id.btmywork, R.id.btincome, R.id.btyesterday, R.id.btmonth,
                R.id.btzhye, R.id.btnews, R.id.btcz, R.id.btczk, R.id.bttx, R.id.btpsd, R.id.btservice,
                R.id.btsweep, R.id.btprice, R.id.btjiameng, R.id.btlogout, R.id.btfinish, R.id.btexit};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        showTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls see the newest extras. For example, when
        // SelOrderFragment sends tag "2" after a carpool order is accepted and this instance
        // receives it, showTab switches the container to the current-order fragment.
        setIntent(intent);
        showTab(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseActivity.allActivitys.remove(this);
    }

    // tag "1"、"2"（取件、上车、拼车接单后）显示当前订单，其余显示抢单
    private void showTab(Intent intent) {
        // A missing extra gives a null tag, and "1".equals(null) is false, so a plain launch shows
        // the grab list.
        String tag = intent.getStringExtra("tag");
        show("1".equals(tag) || "2".equals(tag) ? orderFragment : selOrderFragment);
    }

    private void show(Fragment fragment) {
        // replace swaps out whatever fragment is in R.id.fl. commit() is asynchronous, so the swap
        // happens on a later main-thread pass.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl, fragment).commit();
    }

    private void showState() {
        tvname.setText(MyPreference.getInstance(this).getUserName());
        // Only the exact value "1" shows on duty. The empty string written after going off duty,
        // or any other value, shows not on duty.
        tvstate.setText(MyPreference.getInstance(this).getMsg().equals("1") ? "上班中" : "未上班");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btorder:
                show(orderFragment);
                break;
            case R.id.btqiangdan:
                show(selOrderFragment);
                break;
            case R.id.btshangban:
                startActivity(new Intent(this, SelectorYwActivity.class));
                break;
            case R.id.btxiaban:
                HashMap<String, String> hash = new HashMap<>();
                hash.put("driver_number", MyPreference.getInstance(this).getDriverNumber());
                // The address, namespace, operation name TuiChu and the one-key parameter map go
                // to HttpThread, whose reply goes to handlerexit.
                new HttpThread(handlerexit, this).doStart("http://service.example:8866/webservice.asmx", "http://tempuri.org/", "TuiChu", hash);
                break;
            case R.id.btcreate:
                // The three create buttons open the same CreateOrder screen and differ only in the
                // "type" extra: empty, delivery or carpool.
                startActivity(new Intent(this, CreateOrder.class).putExtra("type", ""));
                break;
            case R.id.btcreateps:
                startActivity(new Intent(this, CreateOrder.class).putExtra("type", "配送"));
                break;
            case R.id.btcreatepc:
                startActivity(new Intent(this, CreateOrder.class).putExtra("type", "拼车"));
                break;
            case R.id.btorderlist:
                startActivity(new Intent(this, OrderListActivity.class));
                break;
            case R.id.btmywork:
                startActivity(new Intent(this, MyWorkActivity.class));
                break;
            case R.id.btincome:
                startActivity(new Intent(this, IncomeListActivity.class));
                break;
            case R.id.btyesterday:
                // SatusListActivity serves three reports (yesterday, month, account balance),
                // chosen by the "path" extra.
                startActivity(new Intent(this, SatusListActivity.class).putExtra("path", "yesterday"));
                break;
            case R.id.btmonth:
                startActivity(new Intent(this, SatusListActivity.class).putExtra("path", "month"));
                break;
            case R.id.btzhye:
                startActivity(new Intent(this, SatusListActivity.class).putExtra("path", "zhye"));
                break;
            case R.id.btnews:
                startActivity(new Intent(this, NewsActivity.class));
                break;
            case R.id.btcz:
                startActivity(new Intent(this, CZActivity.class));
                break;
            case R.id.btczk:
                startActivity(new Intent(this, CZKPayActivity.class));
                break;
            case R.id.bttx:
                startActivity(new Intent(this, TXActivity.class).putExtra("name", MyPreference.getInstance(this).getUserName()));
                break;
            case R.id.btpsd:
                startActivity(new Intent(this, PSDActivity.class));
                break;
            case R.id.btservice:
                startActivity(new Intent(this, ServiceActivity.class));
                break;
            case R.id.btsweep:
                startActivity(new Intent(this, SweepCodeActivity.class));
                break;
            case R.id.btprice:
                startActivity(new Intent(this, PriceActivity.class));
                break;
            case R.id.btjiameng:
                startActivity(new Intent(this, JiaMengAct.class));
                break;
            case R.id.btlogout:
                // 退出登录
                BaseActivity.close(this);
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.btfinish:
                // 注销
                BaseActivity.finishAll(this);
                break;
            case R.id.btexit:
                // 退出程序
                BaseActivity.exit(this);
                break;
            default:
                break;
        }
    }
}
