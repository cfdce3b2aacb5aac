/*
 * Shows one order's details and lets the driver settle it or phone a support number. On creation
 * it clears the stored current-order state and local order and distance records, binds the views
 * and click listeners, prepares the trace client, and sends three web-service requests: order
 * details, client vouchers and support phones. Each request runs on an HttpThread that posts its
 * JSON reply to its own Handler, which fills shared fields such as order_money, gl, baoxianfee,
 * beans and servicePhones. coutCoupons runs from both the details and voucher handlers, so
 * djj_money and qrmoney follow whichever reply arrived last. The settle buttons pass those values
 * to queren, whose reply handler shows the result and may open MainActivity.
 */
package cn.com.zaldano;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.bean.CoupBean;
import cn.com.zaldano.daijia.MonitorService;
import cn.com.zaldano.daijia.MyAppLiaction;
import cn.com.zaldano.db.DistanceInfoDao;
import cn.com.zaldano.db.OrderInfoDao;
import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.ui.MyDialog;
import cn.com.zaldano.util.LogUtil;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.NoDoubleClickListener;
import cn.com.zaldano.util.Utils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.trace.Trace;
import com.baidu.trace.api.track.DistanceRequest;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.mingle.widget.ShapeLoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitClientActivity extends BaseActivity {
    // 鹰眼服务ID
    private static final long TRACE_SERVICE_ID = 0L;

    /**
     * Held in static fields, so every instance shares them; initstartTraceListener replaces both
     * on each initTrack, and the distance button passes traceListener to stopTrace.
     */
    protected static OnTraceListener traceListener;
    protected static OnTrackListener trackListener;

    /**
     * Filled from the order-details reply and sent as clientchild_id in the settlement request; it
     * stays null until that reply arrives.
     */
    private String clientchild_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waitc);
        // load and loadDJJ read this value, while queren reads the order_id extra straight from
        // the intent again.
        order_id = getIntent().getStringExtra("order_id");

        // Resets the stored current-order id to empty and the order flag to false before any view
        // or request is set up.
        MyPreference.getInstance(this).setOrderId("");
        MyPreference.getInstance(this).setIsOrder(false);
        OrderInfoDao orderInfoDao = new OrderInfoDao(this);
        orderInfoDao.getMaxId();
        orderInfoDao.delete();//删除订单

        // Local distance records are cleared along with the order records.
        DistanceInfoDao distanceInfoDao = new DistanceInfoDao(this);
        distanceInfoDao.delete();
        // init must run before the requests so the views the reply handlers write into are already
        // bound; initTrack sets trackApp and trace, which the distance button reads when it stops
        // tracing.
        init();
        initTrack();
        // The three requests are asynchronous, and their replies may arrive in any order.
        load();
        loadDJJ();
        loadPhone();
    }


    /**
     * Requests the order details; the reply goes to handler, which fills the views and the money
     * and distance fields.
     */
    private void load() {
        HttpThread thread = new HttpThread(handler, this);

        HashMap<String, String> map = new HashMap<>();
        map.put("driver_id", MyPreference.getInstance(this).getUserId());//工号
        map.put("order_id", order_id);//订单id
        // loadDJJ sends the same key with "2".
        map.put("leixing", "1");
        thread.doStart("http://driver.example:8866/webservice.asmx", "http://tempuri.org/", "OrderDetails", map);

    }


    /**
     * Bound in init and written by handler once the details reply arrives.
     */
    private TextView tv, tv1, tv2, tv3, tv4, tv5, tv7, tv8, tv_14, tv9, tv10, tv12, tvbh, tv13, tv_baoxian, tv_driver, tv_wait, tv11, tv_mm;
    private LinearLayout ll, ll_baoxian, llbtom, llwait;
    private Button bt1, bt2, bt3, bt;

    /**
     * dia is created and dismissed at once in init; cudialog is created afresh by each queren call
     * and dismissed by handlerqueren.
     */
    private ShapeLoadingDialog dia;
    private ShapeLoadingDialog cudialog;
    private ScrollView sc;

    private void init() {
        // Utils.Init appears to show the dialog, so it is dismissed on the next line to keep the
        // screen clear while the details load.
        dia = Utils.Init(this, "结算");
        dia.dismiss();
        tv = (TextView) findViewById(R.id.tv);
        tv_mm = (TextView) findViewById(R.id.tv_mm);
        ll = (LinearLayout) findViewById(R.id.ll);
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
        tv_14 = (TextView) findViewById(R.id.tv14);
        tv_baoxian = (TextView) findViewById(R.id.tv_baoxian);
        tv_driver = (TextView) findViewById(R.id.tv_driver);
        tv_wait = (TextView) findViewById(R.id.tv_wait);
        bt1 = (Button) findViewById(R.id.bt1);
        bt2 = (Button) findViewById(R.id.bt2);
        bt3 = (Button) findViewById(R.id.bt3);
        bt = (Button) findViewById(R.id.bt);
        ll_baoxian = (LinearLayout) findViewById(R.id.ll_baoxian);
        llwait = (LinearLayout) findViewById(R.id.llwait);
        llbtom = (LinearLayout) findViewById(R.id.llbtom);
        sc = (ScrollView) findViewById(R.id.sc);
        // The creation date from the intent is shown until the details reply overwrites it.
        tv.setText(getIntent().getStringExtra("createdate"));
        // The intent must carry a djtype extra. "1" is labelled as driving service and also shows
        // the insurance row; "2" and "3" change the fee label to a time-based fee; "4" sets only
        // the type label. tv1 is overwritten later by the server's order_type.
        if (getIntent().getStringExtra("djtype").equals("1")) {
            tv1.setText("代驾");
            tv_mm.setText("等待费用 : ");
            ll_baoxian.setVisibility(View.VISIBLE);
        } else if (getIntent().getStringExtra("djtype").equals("2")) {
            tv1.setText("机场");
            tv_mm.setText("用时费用 : ");
        } else if (getIntent().getStringExtra("djtype").equals("3")) {
            tv1.setText("专车");
            tv_mm.setText("用时费用 : ");
        } else if (getIntent().getStringExtra("djtype").equals("4")) {
            tv1.setText("配送");
        }
        // llright2 is made visible here and acts as a refresh control.
        LinearLayout llright2 = (LinearLayout) findViewById(R.id.llright2);
        llright2.setVisibility(View.VISIBLE);
        llright2.setOnClickListener(new NoDoubleClickListener(this) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View v) {
                // The one-shot animation is started, or stopped if it is still running, as
                // feedback for the tap.
                ImageView ivRight2 = (ImageView) findViewById(R.id.ivRight2);
                // 获得动画对象
                AnimationDrawable background = (AnimationDrawable) ivRight2.getBackground();
                background.setOneShot(true);
                if (background.isRunning()) {
                    background.stop();
                } else {
                    background.start();
                }
                // Refreshes the order details and vouchers; the support phone list is not
                // reloaded.
                load();
                loadDJJ();
            }
        });
        // Ends tracking, then moves the bottom bar to the waiting layout unless the reported
        // distance is zero.
        bt.setOnClickListener(new NoDoubleClickListener(this) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View v) {
                LogUtil.info(WaitClientActivity.class, "=公里=" + gl);
                double gongli;
                // gl starts as "" and is later set from the djgl field of the details reply; an
                // empty value counts as zero distance, otherwise it is parsed, so "12.5" gives
                // 12.5.
                if (gl.equals("") | gl == null | gl == "") {
                    gongli = 0;
                } else {
                    gongli = Double.parseDouble(gl);
                }

                //关闭鹰眼
                MonitorService.isCheck = false;
                MonitorService.isRunning = false;

                Log.e("关闭鹰眼----", "-");
                // stopTrace is called only when the application object has both a client and a
                // trace.
                if (trackApp.getClient() != null && trackApp.getTrace() != null) {
                    trackApp.mClient.stopTrace(trace, traceListener);
                }

                // Carpool orders skip the distance check and switch straight to the waiting
                // layout.
                if (tv1.getText().toString().equals("拼车")) {
                    llbtom.setVisibility(View.GONE);
                    llwait.setVisibility(View.VISIBLE);
                } else {
                    // With zero distance the bottom bar stays as it is and a prompt offers to call
                    // a supervisor instead.
                    if (gongli == 0) {

                        final SweetAlertDialog dialog2 = new SweetAlertDialog(WaitClientActivity.this, SweetAlertDialog.NORMAL_TYPE);
                        dialog2.setContentText("公里数无效，如需结算请联系客服");
                        dialog2.setTitleText("提示");
                        dialog2.setConfirmText("拨打主管电话");
                        dialog2.setCancelText("取消");
                        dialog2.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dialog2.dismiss();

                            }
                        });
                        dialog2.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                // Builds the same phone-picker dialog that bt3 opens, with its
                                // width set to 70 percent of the screen width.
                                View serviceView = View.inflate(WaitClientActivity.this, R.layout.view_people, null);
                                final ListView lv = (ListView) serviceView.findViewById(R.id.lv);
                                Button mServiceButton = (Button) serviceView.findViewById(R.id.button1);
                                final MyDialog dialog = new MyDialog(WaitClientActivity.this, 0, 0, serviceView, R.style.dialog);
                                dialog.setContentView(serviceView);

                                Window dialogWindow = dialog.getWindow();
                                Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                                WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                                p.height = p.height;

                                p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
                                dialogWindow.setAttributes(p);
                                dialog.show();

                                // The adapter is built from servicePhones at click time, so the
                                // list is empty if the loadPhone reply has not arrived; selection
                                // starts at -1.
                                spAdapter2 = new SpAdapter2(servicePhones, WaitClientActivity.this);
                                lv.setAdapter(spAdapter2);
                                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Recording the position in the adapter and invalidating
                                        // the list redraws the radio buttons so only the tapped
                                        // row appears checked.
                                        lv.setSelection(position);

                                        // 设置显示当前选择的项
                                        spAdapter2.setSelectItem(position);
                                        spAdapter2.notifyDataSetInvalidated();
                                    }
                                });
                                mServiceButton.setOnClickListener(new NoDoubleClickListener(WaitClientActivity.this) {
                                    @Override
                                    public void onClick(View v) {
                                        super.onClick(v);
                                    }

                                    @SuppressLint("MissingPermission")
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        System.out.println("选择====" + spAdapter2.getSelectItem());
                                        //拨打电话
                                        if (spAdapter2.getSelectItem()!=-1){
                                            String number = servicePhones[spAdapter2.getSelectItem()];
                                            Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                            startActivity(it);
                                    }

                                        dialog.dismiss();
                                    }
                                });
                                sweetAlertDialog.dismiss();

                            }
                        });


                        // dialog2 is shown only when CALL_PHONE is already granted. Otherwise
                        // either the app's settings screen opens or the permission is requested
                        // with code 5, and the driver has to tap again afterwards.
                        if (ContextCompat.checkSelfPermission(WaitClientActivity.this, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(WaitClientActivity.this, Manifest.permission.CALL_PHONE)) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(),null);
                                intent.setData(uri);
                                startActivity(intent);
                            } else {
                                ActivityCompat.requestPermissions(WaitClientActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 5);
                            }
                        } else {
                            dialog2.show();
                        }

                    } else {
                        // A nonzero distance moves straight to the waiting layout.
                        llbtom.setVisibility(View.GONE);
                        llwait.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Settles with the amount due after the voucher and no voucher data: for an order of 80
        // with a 20 voucher discount, qrmoney is 60 and "60.0" is passed as the last argument.
        bt1.setOnClickListener(new NoDoubleClickListener(this) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View v) {
                // Arguments in order: zaixianStyle "5", jiesuanType "1", an empty voucher id,
                // daimoney "0", isDaijinquan "0", zhanghuxiaofei "0", and the amount due as
                // orderMoney.
                queren("5", "1", "", "0", "0", "0", "" + qrmoney);
            }
        });

        // Settles with the voucher chosen by coutCoupons and adds the insurance fee to the amount
        // due.
        bt2.setOnClickListener(new NoDoubleClickListener(this) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View v) {
                Log.e("", "djj_money==" + djj_money);

                // An empty fee or the literal text "null" counts as 0; any other text must parse
                // as a number. With qrmoney 60 and baoxianfee "10", zhanghuxiaofei becomes "70.0".
                if (TextUtils.isEmpty(baoxianfee)){
                    price = 0;
                }else {
                    if (baoxianfee.equals("null")){
                        price = 0;
                    }else {
                        price = Double.parseDouble(baoxianfee);
                    }
                }

                // Sends zaixianStyle "6" with the voucher id, discount and flag from coutCoupons;
                // order_money is passed last.
                queren("6", "1", djj_id, djj_money, isdjj, "" + (qrmoney + price), order_money);
            }
        });
        // Opens the support phone picker; dialling happens from the dialog's button.
        bt3.setOnClickListener(new NoDoubleClickListener(this) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View v) {
                View serviceView = View.inflate(WaitClientActivity.this, R.layout.view_people, null);
                final ListView lv = (ListView) serviceView.findViewById(R.id.lv);
                Button mServiceButton = (Button) serviceView.findViewById(R.id.button1);
                final MyDialog dialog = new MyDialog(WaitClientActivity.this, 0, 0, serviceView, R.style.dialog);
                dialog.setContentView(serviceView);

                Window dialogWindow = dialog.getWindow();
                Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                p.height = p.height;

                p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
                dialogWindow.setAttributes(p);


                // The picker is shown only when CALL_PHONE is granted; otherwise the settings
                // screen opens or the permission is requested with code 5.
                if (ContextCompat.checkSelfPermission(WaitClientActivity.this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(WaitClientActivity.this, Manifest.permission.CALL_PHONE)) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        ActivityCompat.requestPermissions(WaitClientActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 5);
                    }
                } else {
                    dialog.show();
                }

                // The adapter is attached even when the dialog is not shown, and it takes the
                // phone list as it stands at click time.
                spAdapter2 = new SpAdapter2(servicePhones, WaitClientActivity.this);
                lv.setAdapter(spAdapter2);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        lv.setSelection(position);

                        // 设置显示当前选择的项
                        spAdapter2.setSelectItem(position);
                        spAdapter2.notifyDataSetInvalidated();
                    }
                });
                mServiceButton.setOnClickListener(new NoDoubleClickListener(WaitClientActivity.this) {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                    }

                    @Override
                    public void onNoDoubleClick(View v) {
                        System.out.println("选择====" + spAdapter2.getSelectItem());
                        //拨打电话

                        if (spAdapter2.getSelectItem()!=-1){
                            String number = servicePhones[spAdapter2.getSelectItem()];
                            if (ContextCompat.checkSelfPermission(WaitClientActivity.this, Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(WaitClientActivity.this, Manifest.permission.CALL_PHONE)) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", "cn.com.zaldano", null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                } else {
                                    ActivityCompat.requestPermissions(WaitClientActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 5);
                                }
                            } else {
                                // ACTION_CALL dials straight away, with no dialer screen to
                                // confirm first.
                                Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                startActivity(it);
                            }

                        }

                        dialog.dismiss();
                    }
                });
            }
        });

    }

    private String order_id;

    protected int type;

    /**
     * Handles the order-details reply: on success it stores the money, distance and client fields,
     * recomputes the voucher discount and fills the views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String result = b.getString("data");
            // Messages without a data string are ignored.
            if (result != null) {
                try {
                    Log.e("", "re====" + result.toString());
                    JSONObject obj = new JSONObject(result.toString());
                    // The reply must hold a RecordSet array whose first object carries msg; "1"
                    // means success, and any other msg is shown as a toast.
                    String msg1 = obj.getJSONArray("RecordSet").getJSONObject(0).getString("msg");
                    if (msg1.equals("1")) {
                        // shijimoney is kept as received for the settlement request; order_money
                        // changes only when the value is non-empty, so it stays at its default of
                        // "0" until then.
                        shijimoney_order = obj.getJSONArray("RecordSet").getJSONObject(0).getString("shijimoney");

                        if (!TextUtils.isEmpty(obj.getJSONArray("RecordSet").getJSONObject(0).getString("shijimoney"))) {
                            order_money = obj.getJSONArray("RecordSet").getJSONObject(0).getString("shijimoney");
                        }
                        // Recomputed here because the voucher reply may have arrived before this
                        // one while order_money was still "0".
                        coutCoupons();

                        client_type = obj.getJSONArray("RecordSet").getJSONObject(0).getString("client_type");
                        client_id=obj.getJSONArray("RecordSet").getJSONObject(0).getString("client_id");
                        clientchild_id=obj.getJSONArray("RecordSet").getJSONObject(0).getString("clientchild_id");
                        // The values below are display-only, apart from baoxianfee and gl.
                        tv12.setText(obj.getJSONArray("RecordSet").getJSONObject(0).getString("orderclientbaoxiansmoney") + "元");
                        tvbh.setText(obj.getJSONArray("RecordSet").getJSONObject(0).getString("order_number"));
                        tv.setText(obj.getJSONArray("RecordSet").getJSONObject(0).getString("createdate"));
                        tv4.setText(obj.getJSONArray("RecordSet").getJSONObject(0).getString("startaddress"));
                        // From here on, the distance button's carpool check compares against the
                        // server's order_type text.
                        tv1.setText(obj.getJSONArray("RecordSet").getJSONObject(0).getString("order_type"));
                        tvbh.setText(obj.getJSONArray("RecordSet").getJSONObject(0).getString("order_number"));
                        tv2.setText(obj.getJSONArray("RecordSet").getJSONObject(0).getString("client_name"));
                        tv3.setText(obj.getJSONArray("RecordSet").getJSONObject(0).getString("client_phone"));
                        tv5.setText(obj.getJSONArray("RecordSet").getJSONObject(0).getString("endaddress"));
                        // Stored raw for bt2 and for the clientbaoxian field of the settlement
                        // request.
                        baoxianfee = obj.getJSONArray("RecordSet").getJSONObject(0).getString("clientbaoxian");
                        tv_baoxian.setText(obj.getJSONArray("RecordSet").getJSONObject(0).getString("clientbaoxian") + "元");
                        tv7.setText(obj.getJSONArray("RecordSet").getJSONObject(0).getString("starttime"));
                        tv8.setText(obj.getJSONArray("RecordSet").getJSONObject(0).getString("endtime"));
                        tv_14.setText(obj.getJSONArray("RecordSet").getJSONObject(0).getString("order_remark"));
                        tv_wait.setText(obj.getJSONArray("RecordSet").getJSONObject(0).getString("dengdaimoney") + "元");
                        tv_driver.setText(obj.getJSONArray("RecordSet").getJSONObject(0).getString("daijiamoney") + "元");
                        tv9.setText(obj.getJSONArray("RecordSet").getJSONObject(0).getString("waittime") + "分钟");

                        tv10.setText(obj.getJSONArray("RecordSet").getJSONObject(0).getString("djtime") + "分钟");
                        tv11.setText(obj.getJSONArray("RecordSet").getJSONObject(0).getString("djgl") + "公里");
                        // The distance button reads gl to decide whether zero distance blocks the
                        // waiting layout.
                        gl = obj.getJSONArray("RecordSet").getJSONObject(0).getString("djgl");

                        // A value of "1" means the order is already settled: the activity shows a
                        // toast and finishes, though the remaining view updates in this call still
                        // run.
                        isjs=obj.getJSONArray("RecordSet").getJSONObject(0).getString("isjiesuan");
                        if (isjs.equals("1")){
                            Toast.makeText(WaitClientActivity.this,"客户已付款",Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        // Carpool orders hide ll.
                        if (obj.getJSONArray("RecordSet").getJSONObject(0).getString("order_type").equals("拼车")) {
                            ll.setVisibility(View.GONE);
                        } else {
                            ll.setVisibility(View.VISIBLE);
                        }

                        // Client type "4" hides bt2, so only bt1 can settle those orders.
                        if (client_type.equals("4")){
                            Log.e("","===client_type===" + client_type);
                            bt2.setVisibility(View.GONE);
                        } else {
                            bt2.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(WaitClientActivity.this, msg1, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private String gl = "";


    /**
     * Builds the settlement request from the intent extras and the values coutCoupons produced,
     * shows a loading dialog and sends it; handlerqueren takes the reply.
     */
    protected void queren(final String zaixianStyle, final String jiesuanType, String voucherChildId, String
            daimoney, String isDaijinquan, String zhanghuxiaofei, String orderMoney) {
        HttpThread thread = new HttpThread(handlerqueren, this);

        HashMap<String, String> map = new HashMap<>();
        // Order id, order number and client id and name all come from the intent extras, not from
        // the details reply.
        map.put("order_id", getIntent().getStringExtra("order_id"));//订单id
        map.put("order_number", getIntent().getStringExtra("order_number"));//订单编号
        map.put("driver_id", MyPreference.getInstance(WaitClientActivity.this).getUserId());//工号（*）
        map.put("client_id", getIntent().getStringExtra("client_id"));//客户id
        map.put("client_name", getIntent().getStringExtra("client_name"));//客户姓名
        // Empty until the details reply has arrived.
        map.put("shijimoney", shijimoney_order);//实际金额
        map.put("isdaijinquan", isDaijinquan);//是否使用代金券（*）
        map.put("voucherChild_id", voucherChildId);//使用的代金券id
        map.put("zaixianstyle", zaixianStyle);
        map.put("jiesuanfangshi", jiesuanType);
        map.put("out_trade_no", "");
        map.put("daimoney", daimoney);//使用代金券金额
        map.put("zhanghuxiaofei", zhanghuxiaofei);//账户消费
        map.put("clientbaoxian",baoxianfee);
        map.put("clientchild_id",clientchild_id);

        Log.e("", "====mp====" + map);
        Toast.makeText(WaitClientActivity.this,"金钱:"+shijimoney_order,Toast.LENGTH_SHORT).show();
        // A fresh dialog is made for each call and stored in cudialog so handlerqueren can dismiss
        // it.
        cudialog = Utils.initDialog(this);
        cudialog.show();
        thread.doStart("http://driver.example:8866/webservice.asmx", "http://tempuri.org/", "OrderQueRenJieSuan", map);
    }

    /**
     * Handles the settlement reply: it dismisses the loading dialog, switches to the waiting
     * layout and shows either a completion dialog or the server's message.
     */
    private Handler handlerqueren = new Handler() {
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String result = b.getString("data");
            if (result != null) {
                if(cudialog!=null){
                    cudialog.dismiss();
                }
                System.out.println("re" + result.toString());
                try {
                    // The layout switches before the reply is parsed, so it changes even when the
                    // server reports a failure.
                    llbtom.setVisibility(View.GONE);
                    llwait.setVisibility(View.VISIBLE);
                    JSONObject obj = new JSONObject(result.toString());
                    String msg1 = obj.getJSONArray("RecordSet").getJSONObject(0).getString("msg");

                    // On success, confirming the dialog finishes this activity and starts
                    // MainActivity with extra tag "0" only if MainActivity is not the base of any
                    // of up to 10 running tasks.
                    if (msg1.equals("1")) {
                        SweetAlertDialog dialog = new SweetAlertDialog(WaitClientActivity.this, SweetAlertDialog.NORMAL_TYPE);
                        dialog.setContentText("支付完成");
                        dialog.setTitleText("提示");
                        dialog.setConfirmText("确定");
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                finish();
                                Intent intent = new Intent(WaitClientActivity.this, MainActivity.class);
                                boolean isExist = false;
                                ComponentName cn = intent.resolveActivity(getPackageManager());
                                if (cn != null) {
                                    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                    List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(10);
                                    for (ActivityManager.RunningTaskInfo info : list) {
                                        if (info.baseActivity.equals(cn)) {
                                            isExist = true;
                                            Log.e("", "===isexist==");
                                            break;
                                        }
                                    }
                                }
                                if (!isExist) {
                                    Log.e("", "===启动==");
                                    intent.putExtra("tag", "0");
                                    startActivity(intent);
                                }
                                sweetAlertDialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        // The failure message is not shown if the activity is already finishing,
                        // which avoids attaching a dialog to a window that is closing.
                        if (!isFinishing()) {
                            Utils.getDialog2(WaitClientActivity.this, msg1);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    private String money;

    /**
     * Reports whether the package manager knows the package; null or empty names return false. The
     * GET_UNINSTALLED_PACKAGES flag also matches packages that were removed but still have their
     * data kept.
     */
    public boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Creates a player for the raw sound and stops it at once, so a caller must prepare it again
     * before starting playback.
     */
    public MediaPlayer createLocalMp3(Context activity) {
        MediaPlayer mp = MediaPlayer.create(activity, R.raw.stardj);
        mp.stop();
        return mp;
    }

    /**
     * order_money defaults to "0" so coutCoupons can parse it before the details reply arrives.
     */
    private String entityName, order_money = "0";
    private String client_id, client_type;
    private DistanceRequest distanceRequest;
    private MyAppLiaction trackApp = null;
    private Trace trace = null;
    /**
     * Passed as the tag of the DistanceRequest built in initTrack.
     */
    private int tag = 2;
    private boolean isTraceStarted = false;
    private boolean isGatherStarted = false;
    /**
     * The pack interval of 18 is three times the gather interval of 6; both are passed to
     * setInterval in initTrack.
     */
    private int gatherInterval = 6;
    private int packInterval = 18;
    private String isjs;

    /**
     * Builds the trace and distance request for this driver and sets the collection intervals on
     * the shared client.
     */
    private void initTrack() {
        // The application object must be a MyAppLiaction, since its mClient is used here and in
        // the distance button.
        trackApp = (MyAppLiaction) getApplicationContext();
        // The driver number becomes the trace entity name, so tracking is keyed per driver.
        entityName = MyPreference.getInstance(this).getDriverNumber();
        Log.e("----鹰眼名称", "entityName==" + entityName);
        trace = new Trace(TRACE_SERVICE_ID, entityName);
        distanceRequest = new DistanceRequest(tag, TRACE_SERVICE_ID, entityName);
        initstartTraceListener();
        trackApp.mClient.setInterval(gatherInterval, packInterval);
    }

    /**
     * Creates the static listeners; the only callbacks that act are the stop callbacks, which
     * clear the started flags.
     */
    private void initstartTraceListener() {
        trackListener = new OnTrackListener() {
            @Override
            public void onDistanceCallback(DistanceResponse distanceResponse) {
                super.onDistanceCallback(distanceResponse);
            }
        };

        traceListener = new OnTraceListener() {

            public void onPushCallback(byte messageNo, PushMessage message) {
            }

            public void onInitBOSCallback(int errorNo, String message) {

            }

            // 开启服务回调
            public void onBindServiceCallback(int errorNo, String message) {
            }

            @Override
            public void onStartTraceCallback(int errorNo, String message) {
            }

            // 停止服务回调
            @Override
            public void onStopTraceCallback(int errorNo, String message) {
                // Besides 0, one other error code is also treated as meaning the trace has
                // stopped.
                if ((0 == errorNo) || (11004 == errorNo)) {
                    Log.e("鹰眼服务已关闭----", "对，已关闭");
                    isTraceStarted = false;
                }
            }

            // 开启采集回调
            @Override
            public void onStartGatherCallback(int errorNo, String message) {

            }

            // 停止采集回调
            @Override
            public void onStopGatherCallback(int errorNo, String message) {
                // Besides 0, one other error code is also treated as meaning gathering has
                // stopped.
                if ((0 == errorNo) || (13003 == errorNo)) {
                    isGatherStarted = false;
                }
            }
        };
    }

    /**
     * Caches the row views for SpAdapter2 so reused rows skip findViewById.
     */
    class ViewHolder {
        TextView tv;
        RadioButton rb;
    }

    /**
     * 拨打电话的选择数据
     */
    private String[] servicePhones = new String[0];
    /**
     * Replaced each time a picker dialog opens; the dialog's button reads the selection from the
     * current instance.
     */
    private SpAdapter2 spAdapter2;
    /**
     * 客服电话
     */
    private void loadPhone() {
        // Requests the support phone list for the driver's company id; handlerphone takes the
        // reply.
        HttpThread thread = new HttpThread(handlerphone, this);

        HashMap<String, String> map = new HashMap<>();
        map.put("cityid", MyPreference.getInstance(this).getCompanyId());
        thread.doStart("http://driver.example:8866/webservice.asmx", "http://tempuri.org/", "KeFuDianHua", map);

    }

    /**
     * Reads kefudianhua as a comma-separated list, so "a,b" gives two entries; an empty string
     * gives one empty entry.
     */
    private Handler handlerphone = new Handler() {
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String result = b.getString("data");
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result.toString());
                    String sp = obj.getString("kefudianhua");
                    servicePhones=sp.split(",");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Single-choice list over a string array; selectItem is -1 until a row is tapped, and
     * getItemId returns 0 for every row.
     */
    class SpAdapter2 extends BaseAdapter {
        private String[] items;
        private Context context;
        private int selectItem = -1;

        public SpAdapter2(String[] items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * Reuses convertView through the ViewHolder in its tag and checks the radio button only on
         * the selected row, so reused rows never keep a stale check.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;

            if (convertView == null) {

                holder = new ViewHolder();
                view = View.inflate(context, R.layout.sp_item2, null);
                holder.tv = (TextView) view.findViewById(R.id.textView1);
                holder.rb = (RadioButton) view.findViewById(R.id.rb);
                view.setTag(holder);

            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();

            }

            holder.tv.setText(items[position]);
            if (position == selectItem) {
                holder.rb.setChecked(true);
            } else {
                holder.rb.setChecked(false);
            }

            return view;
        }

        public int getSelectItem() {
            return selectItem;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
    }

    /**
     * Replaced on every voucher reply; coutCoupons looks only at its first entry.
     */
    private List<CoupBean> beans = new ArrayList<>();

    /**
     * Requests the client's vouchers for this order and its djtype; the page fields are sent
     * empty.
     */
    private void loadDJJ() {
        HttpThread thread = new HttpThread(handlerdjj, this);
        HashMap<String, String> map = new HashMap<>();
        map.put("client_id", getIntent().getStringExtra("client_id"));
        map.put("leixing", "2");
        map.put("pagenum", "");
        map.put("pagecount", "");
        map.put("order_id", order_id);
        map.put("order_type", getIntent().getStringExtra("djtype"));
        thread.doStart("http://driver.example:8866/webservice.asmx", "http://tempuri.org/", "NewClientVoucher", map);
    }

    /**
     * isdjj is "1" when coutCoupons picks a voucher and "0" otherwise; djj_id and djj_money hold
     * that voucher's id and the discount as text.
     */
    private String isdjj = "0", djj_id = "", djj_money = "", djj_id2 = "",
            djj_money2 = "", djj_id1 = "", djj_money1 = "";
    /**
     * qrmoney is the amount due after the voucher; price is set by bt2 to the insurance fee, and
     * the price inside coutCoupons is a separate local.
     */
    private double qrmoney = 0, price = 0;
    private String baoxianfee = "", shijimoney_order = "";

    private Handler handlerdjj = new Handler() {
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String result = b.getString("data");
            if (result != null) {
                Log.e("", "resu====" + result.toString());
                // The list is cleared before parsing, so a reply that fails part-way leaves only
                // the entries read before the error.
                beans.clear();
                try {

                    JSONObject obj = new JSONObject(result.toString());
                    for (int i = 0; i < obj.getJSONArray("RecordSet").length(); i++) {
                        CoupBean bean = new CoupBean();
                        bean.setId(obj.getJSONArray("RecordSet").getJSONObject(i).getString("voucher_id"));
                        bean.setZhekoutype(obj.getJSONArray("RecordSet").getJSONObject(i).getString("zhekoutype"));
                        bean.setIsguoqi(obj.getJSONArray("RecordSet").getJSONObject(i).getString("isguoqi"));
                        bean.setTime(obj.getJSONArray("RecordSet").getJSONObject(i).getString("valueenddate"));
                        bean.setMaxMoney(obj.getJSONArray("RecordSet").getJSONObject(i).getString("vouchermoney"));
                        bean.setType(obj.getJSONArray("RecordSet").getJSONObject(i).getString("order_type"));
                        bean.setZuigaodikou(obj.getJSONArray("RecordSet").getJSONObject(i).getString("zuigaodikou"));
                        bean.setZhekoutiaojian(obj.getJSONArray("RecordSet").getJSONObject(i).getString("zhekoutiaojian"));
                        bean.setZhekoutype(obj.getJSONArray("RecordSet").getJSONObject(i).getString("zhekoutype"));

                        beans.add(bean);
                    }
                    // Recomputed because order_money may already hold the amount from the details
                    // reply.
                    coutCoupons();

                    Log.e("", "djj_money=qr=" + djj_money);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Derives the voucher discount and the amount due from the first voucher and order_money. When
     * no voucher applies, isdjj is "0" and qrmoney equals order_money. A zhekoutype value outside
     * 1 to 5, or a negative zuigaodikou, matches no branch and leaves all fields as an earlier
     * call set them.
     */
    private void coutCoupons() {
        // An empty list means no voucher applies.
        if (beans.isEmpty() | beans.size() == 0) {
            isdjj = "0";
            qrmoney = Double.parseDouble(order_money);
        } else {
            if (!beans.isEmpty() && beans.size() != 0) {
                if (!TextUtils.isEmpty(beans.get(0).getId())) {
                    // An id of the literal text "null" also means no voucher.
                    if (beans.get(0).getId().equals("null")) {
                        isdjj = "0";
                        qrmoney = Double.parseDouble(order_money);
                    } else {
                        if (TextUtils.isEmpty(beans.get(0).getZhekoutype())) {
                            isdjj = "0";
                            qrmoney = Double.parseDouble(order_money);
                        } else {
                            // vouchermoney and zuigaodikou must both parse as numbers at this
                            // point.
                            double price = Double.parseDouble(beans.get(0).getMaxMoney());
                            double zuigao = Double.parseDouble(beans.get(0).getZuigaodikou());
                            // Types 1 and 2 take a fixed amount off. With no cap (zuigao 0) the
                            // discount is the smaller of the order and the voucher: order 80 and
                            // voucher 30 give djj "30" and qrmoney 50, while order 20 gives djj
                            // "20.0" and qrmoney 0.0.
                            if (beans.get(0).getZhekoutype().equals("1") | beans.get(0).getZhekoutype().equals("2")) {
                                if (zuigao == 0) {
                                    djj_id = beans.get(0).getId();
                                    isdjj = "1";
                                    double price2 = Double.parseDouble(order_money);
                                    if (price2 <= Double.parseDouble(beans.get(0).getMaxMoney())) {
                                        djj_money = price2 + "";
                                    } else {
                                        djj_money = beans.get(0).getMaxMoney();
                                    }
                                    qrmoney = Double.parseDouble(order_money) - Double.parseDouble(djj_money);
                                } else if (zuigao > 0) {
                                    // A cap at least as large as the voucher amount changes
                                    // nothing, so the same smaller-of rule applies.
                                    if (zuigao >= price) {
                                        double price2 = Double.parseDouble(order_money);
                                        double price3 = Double.parseDouble(beans.get(0).getMaxMoney());
                                        isdjj = "1";
                                        if (price2 <= price3) {
                                            djj_money = price2 + "";
                                        } else {
                                            djj_money = beans.get(0).getMaxMoney();
                                        }
                                        djj_id = beans.get(0).getId();
                                        qrmoney = Double.parseDouble(order_money) - Double.parseDouble(djj_money);
                                    } else {
                                        djj_id = beans.get(0).getId();
                                        isdjj = "1";
                                        // A cap below the voucher amount limits the discount:
                                        // order 80, voucher 50 and cap 30 give djj_money "30" and
                                        // qrmoney 50; an order under the cap uses the order amount
                                        // instead.
                                        djj_money = Double.parseDouble(order_money) < zuigao ? order_money : beans.get(0).getZuigaodikou();
                                        qrmoney = Double.parseDouble(order_money) - Double.parseDouble(djj_money);
                                    }
                                }
                            } else if (beans.get(0).getZhekoutype().equals("3") | beans.get(0).getZhekoutype().equals("4") | beans.get(0).getZhekoutype().equals("5")) {
                                if (zuigao == 0) {
                                    djj_id = beans.get(0).getId();
                                    isdjj = "1";
                                    double price2 = price / 10;
                                    Log.e("", "price==" + price2);
                                    double price3 = Double.parseDouble(order_money) - Double.parseDouble(order_money) * price2;
                                    // The discount is formatted to two decimal places, and qrmoney
                                    // subtracts that rounded text rather than the raw product.
                                    DecimalFormat format = new DecimalFormat("######0.00");
                                    djj_money = format.format(Double.parseDouble(price3 + ""));
                                    qrmoney = Double.parseDouble(order_money) - Double.parseDouble(djj_money);
                                } else if (zuigao > 0) {
                                    djj_id = beans.get(0).getId();
                                    isdjj = "1";
                                    double price2 = price / 10;
                                    double price3 = Double.parseDouble(order_money) - Double.parseDouble(order_money) * price2;

                                    // With a cap, the rate discount is used while it stays within
                                    // the cap; otherwise the cap itself applies, so with cap 10
                                    // the example above gives djj "10.0" and qrmoney 70.
                                    if (zuigao >= price3) {
                                        DecimalFormat format = new DecimalFormat("######0.00");
                                        djj_money = format.format(Double.parseDouble(price3 + ""));
                                        qrmoney = Double.parseDouble(order_money) - Double.parseDouble(djj_money);
                                    } else {
                                        djj_money = zuigao + "";
                                        qrmoney = Double.parseDouble(order_money) - Double.parseDouble(djj_money);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // An empty voucher id means no voucher applies.
                    isdjj = "0";
                    qrmoney = Double.parseDouble(order_money);
                }
            } else {
                isdjj = "0";
                qrmoney = Double.parseDouble(order_money);
            }
        }
    }
}
