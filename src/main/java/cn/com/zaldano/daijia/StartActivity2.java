/*
 * Runs the in-trip screen of a driving order. It tracks waiting and driving time on two
 * chronometers, polls the trace client for the distance driven, turns time and distance into a
 * fare, and reports each state change to the web service through HttpThread. onCreate asks the
 * server for the order state. That reply sets stateType and type, which the two buttons then use
 * to pick the next request. Each reply reaches its own Handler on the main thread, which moves the
 * state and restarts timers. Fare fields are mirrored into a DJInfo row through DJInfoDao, so a
 * reopened order resumes where it left off.
 */
package cn.com.zaldano.daijia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.BroadCastActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.WaitClientActivity;
import cn.com.zaldano.db.DJInfo;
import cn.com.zaldano.db.DJInfoDao;
import cn.com.zaldano.db.DistanceInfo;
import cn.com.zaldano.db.DistanceInfoDao;
import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.service.AssistantService;
import cn.com.zaldano.service.MyService;
import cn.com.zaldano.ui.MyDialog;
import cn.com.zaldano.util.CommonAdapter;
import cn.com.zaldano.util.Consts;
import cn.com.zaldano.util.DrivingRouteOverlay;
import cn.com.zaldano.util.LogUtil;
import cn.com.zaldano.util.MD;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.NoDoubleClickListener;
import cn.com.zaldano.util.Utils;
import cn.com.zaldano.util.ViewHolder;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.trace.Trace;
import com.baidu.trace.api.track.DistanceRequest;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.SupplementMode;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.PushMessage;
import com.baidu.trace.model.TransportMode;
import com.mingle.widget.ShapeLoadingDialog;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields shared by the click handler, the chronometer watchers, the
 * Handlers and a background Timer. Every Handler here is created during field initialisation on
 * the main thread, so their handleMessage bodies run there, while Timer tasks run insertSql on the
 * Timer's own thread.
 */
public class StartActivity2 extends BroadCastActivity implements View.OnClickListener {
    private Button btstart;
    private Button btwait;
    /**
     * Static, so the listeners assigned by initstartTraceListener replace those of any earlier
     * instance of this screen; startTrace, startGather and queryDistance receive them on each
     * call.
     */
    protected static OnTrackListener trackListener;
    protected static OnTraceListener traceListener;
    private TextView tvmoney;
    private DJInfo djInfo;
    private DJInfoDao djInfoDao;
    private ShapeLoadingDialog dialog, dialog2;
    private ProgressDialog proDialog;
    private LinearLayout llleft;
    private Chronometer waitChronometer, drivingChronometer;
    private ImageView refresh;
    private Context mcontext;
    private SweetAlertDialog alertDialog;
    private TextView tvkm;
    private DistanceInfoDao mDistanceInfoDao;
    private DistanceRequest distanceRequest;
    private MediaPlayer mediaPlayer, player;
    ShapeLoadingDialog daijiaDialog;
    private SpAdapter adapter;
    RoutePlanSearch routePlanSearch;

    /**
     * Namespace passed with every HttpThread.doStart call in this class, alongside the method name
     * that selects the server operation.
     */
    public static final String NAMESPACE = "http://tempuri.org/";
    private MyAppLiaction trackApp = null;
    private Intent serviceIntent = null;
    /**
     * Besides the values named in the comment, 3 marks a mid-trip pause for waiting (set by
     * handlerztdd) and 4 marks driving resumed after it (set by handlerztdj). onClick overwrites
     * this from type before branching.
     */
    private int stateType = 0;// 0代表空闲,1代表等待,2代表行驶
    /**
     * Last state a server reply confirmed. Handlers write it together with stateType, and onClick
     * copies it back into stateType, so a press acts on the confirmed state rather than on a
     * pending one.
     */
    private int type = 0;
    private boolean trackstate = false;//轨迹开关状态
    /**
     * Becomes true only in handlerrefresh, when the order has no waiting time yet and is not in
     * state 2. The wait button starts the first wait through loadWait only while this is set and
     * the state is 0.
     */
    private boolean isFirst = false;//是否开启等待的时候点击的
    /**
     * Set when the server reports zero driving seconds. While true, the start button leads to
     * fristDrive instead of ending or resuming the trip, and handlerdaijia clears it once the
     * start is confirmed.
     */
    private boolean isDriverFirst = false;//是否第一次点击开始代驾
    /**
     * Gate for both trip buttons: it becomes true only after handlerrefresh gets msg "1". Until a
     * refresh succeeds, every press of either button shows the network dialog instead.
     */
    private boolean RefreshTure = false;//刷新判断
    /**
     * Reloaded from MyPreference in onResume. handlerdaijia writes it there from isgongliordate
     * and endDriver resets it to 0. With 0, distance replies price the trip; with 1, the driving
     * chronometer posts Mintask.
     */
    private int moneyType = -1;// 0按公里计费，1按时间计费
    private float jichugonglishu = 0;//基础公里数
    private float jichujiage = 0;//基础价格
    private float meichaochugonglishu = 0;//超过基础公里数后的公里
    private float meichaochugonglishujiage = 0;//超过基础公里数后的公里的价格
    private float waitminite = 0;//超时等待分钟
    private float chaoshidengdaifei = 0;//超时等待费
    private float denghoufeishijiandanjia = 0;//超时等待费时间单价
    private float denghoufeidanweishijian = 0;//超时等待费单位时间（分钟）
    private float baoxianfee = 0;//保险
    /**
     * Restored from the saved row in initState and otherwise only increased by the integer part of
     * jichujiage in handlerdaijia and handlershoufei. The shown fare and the posted totals are
     * built from jichujiage, djmoney and waitmoney instead.
     */
    private float money = 0;//行驶总费用
    private int lastDriverMin;
    /**
     * Delay in milliseconds before Mintask runs again. The driving chronometer's watcher reposts
     * it on every tick, so this delay only takes effect once ticks stop.
     */
    private int refreshTime = 60000;//刷新时间
    /**
     * Delay in milliseconds between distance queries made by KMtask, i.e. one query every 5
     * seconds while a trip is being driven.
     */
    private int refreshDistance = 5000;//刷新时间
    private PowerManager powerManager;
    protected int drivingSecond = 0;//代驾花费的秒数
    protected int waitSencond = 0;//等待花费的秒数
    private float djmoney = 0;//每次行驶到当前时间的费用，只需要保存就可以了
    private float waitmoney = 0;//行驶状态中的等待费用
    /**
     * Kilometres, set in refreshHandler from the trace client's distance divided by 1000 and
     * reduced to two decimals. It feeds the distance fare and is stored by insertSql.
     */
    private float currenKm = 0;//总公里数
    /**
     * Customer-service phone numbers appended by handlerphone and shown by SpAdapter; the bt2
     * dialog reads the selected entry by index.
     */
    private List<String> data = new ArrayList<String>();


    /**
     * One Timer shared by every 5-second insertSql task. handlerjd cancels it and sets it to null
     * when the trip ends, and onDestroy cancels it if it is still set.
     */
    Timer timer = new Timer();
    /**
     * Reused by insertSql for every save, so each call overwrites all of its fields before passing
     * it to DJInfoDao.updateDistance.
     */
    private DJInfo CInfo = new DJInfo();

    private int traceType = 2;

    private Trace trace = null;
    private String entityName;
    private int gatherInterval = 6;//定位周期(单位:秒)
    private int packInterval = 18;//打包回传周期(单位:秒)
    /**
     * Created lazily by getKMtask and getMintask. Keeping single instances lets
     * handler.removeCallbacks find and drop a pending run before the same Runnable is posted
     * again.
     */
    private Runnable KMtask = null;
    private Runnable Mintask = null;
    /**
     * Passed as the first argument of the DistanceRequest built in initTrack.
     */
    private int tag = 2;
    /**
     * Set by the trace callbacks. On a first start press, fristDrive opens only when both this and
     * isGatherStarted are true.
     */
    private boolean isTraceStarted = false;
    private boolean isGatherStarted = false;
    /**
     * Trip start in epoch seconds. It is set when handlerdaijia confirms the start and saved to
     * MyPreference, and KMtask reloads it from there, so distance queries keep the same start in a
     * new instance of this screen.
     */
    private int startTime = 0;
    // 结束时间
    private int endTime = 0;
    /**
     * Last state sent by postOrderState. handlerjd reads it to decide what a reply means, so a
     * reply is matched to whichever call ran last.
     */
    String postedState = "";
    private int djtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);// 布局
        mcontext = this;
        // drivingRoute runs first and creates routePlanSearch, which onDestroy later destroys.
        drivingRoute();
        // Views must exist before refresh and initState, whose replies and watchers write to them.
        initView();
        // The trace client is started here, before any distance query can run.
        initTrack();
        // initData creates djInfoDao and reads djtype, and initState uses both right after when
        // restoring a reopened order, so these calls must stay in this order.
        initData();
        Log.e("", "trackstate--" + trackstate);
        // Asks the server for the current order state. Until its reply arrives, both trip buttons
        // refuse to act.
        refresh();
        initState();//初始化代驾状态页面信息
        LoadData();
    }

    /**
     * Fetches the customer-service numbers and wires the order-info dialog; neither touches the
     * fare or the trip state.
     */
    private void LoadData() {
        loadKf();
        loadPhone();
    }

    private void initData() {
        // Both background services are started together only when MyService is not already
        // running, as checked by class name through MyAppLiaction.isServiceExisted.
        if (!MyAppLiaction.isServiceExisted(mcontext,
                "cn.com.zaldano.service.MyService")) {
            mcontext.startService(new Intent(mcontext, MyService.class));
            mcontext.startService(new Intent(mcontext, AssistantService.class));
        }
        // daijiatype arrives as a string extra and is parsed to int; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        if (getIntent().hasExtra("daijiatype")) {
            djtype = Integer.parseInt(getIntent().getStringExtra("daijiatype"));
        }
        // When opened with wait="wait", the first wait is reported at once with state 1, and
        // handlerjd switches the screen to waiting when the reply succeeds.
        if (getIntent().getStringExtra("wait").equals("wait")) {
            postOrderState("1");
        }
        // 存储经纬度信息
        mDistanceInfoDao = new DistanceInfoDao(this);
        // 存储代驾费用信息
        djInfoDao = new DJInfoDao(this);
        // Fresh DJInfo so djInfo is set before initState possibly replaces it with the stored row.
        djInfo = new DJInfo();
    }

    private void initView() {
        btstart = (Button) findViewById(R.id.btstart);
        btwait = (Button) findViewById(R.id.btwait);
        tvmoney = (TextView) findViewById(R.id.tvmoney);
        waitChronometer = (Chronometer) findViewById(R.id.cr1);
        drivingChronometer = (Chronometer) findViewById(R.id.cr2);
        ((TextView) findViewById(R.id.title)).setText("里程计费");
        ((TextView) findViewById(R.id.tvRight)).setText("订单信息");
        ((TextView) findViewById(R.id.tvRight)).setVisibility(View.VISIBLE);
        tvkm = (TextView) findViewById(R.id.tvkm);
        // One SweetAlertDialog is shared by every confirmation on this screen. Each use resets its
        // title, texts and both click listeners before the user can press anything.
        alertDialog = new SweetAlertDialog(this);
        // The left title-bar icon becomes a refresh button. Its clicks land on llleft, which
        // onClick routes to refresh().
        refresh = (ImageView) findViewById(R.id.ivleft);
        refresh.setImageResource(R.drawable.refresh);
        llleft = (LinearLayout) findViewById(R.id.llleft);
        llleft.setOnClickListener(this);
        btstart.setOnClickListener(this);
        btwait.setOnClickListener(this);
    }

    /**
     * Keeps the screen awake, restores or fetches the fare settings, then installs the chronometer
     * watchers that keep the fare current; it relies on initData having created djInfoDao.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void initState() {
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = this.powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK, "My Lock");
        // With reference counting off, the acquire here and the one in onResume are both undone by
        // the single release in onPause.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
        if (getIntent().hasExtra("type")) {
            // type="again" means the order was opened before. The fare settings and running totals
            // come from the DJInfo row saved under order_number, so nothing is fetched unless that
            // row is missing.
            if (getIntent().getStringExtra("type").equals("again")) {// 重新进入
                djInfo = djInfoDao.getById(getIntent().getStringExtra(
                        "order_number"));
                if (djInfo != null) {
                    isFirst = false;
                    djtype = djInfo.getDjtype();
                    jichugonglishu = djInfo.getJichugonglishu();
                    jichujiage = djInfo.getJichujiage();
                    meichaochugonglishu = djInfo.getMeichaochugonglishu();
                    meichaochugonglishujiage = djInfo
                            .getMeichaochugonglishujiage();
                    waitminite = djInfo.getWaitminite();
                    chaoshidengdaifei = djInfo.getChaoshidengdaifei();
                    denghoufeishijiandanjia = djInfo
                            .getDenghoufeishijiandanjia();
                    denghoufeidanweishijian = djInfo
                            .getDenghoufeidanweishijian();
                    baoxianfee = djInfo.getBaoxianfee();
                    money = djInfo.getCurrentMoney();
                    djmoney = djInfo.getDjmoney();
                    waitmoney = djInfo.getWaitmoney();
                    currenKm = djInfo.getDriveDistance();
                    tvkm.setText(currenKm + "KM");
                    // The restored fare shown includes jichujiage, and insurance is appended as a
                    // separate "+" term rather than added. For example, jichujiage 30, djmoney 10,
                    // waitmoney 5 and baoxianfee 2 give the formatted 45 followed by "+2.0元".
                    if (baoxianfee == 0) {
                        tvmoney.setText(Utils.getDoubleFloat(jichujiage
                                + djmoney + waitmoney)
                                + "元");
                    } else {
                        tvmoney.setText(Utils.getDoubleFloat(jichujiage
                                + djmoney + waitmoney)
                                + "+" + baoxianfee + "元");
                    }
                    // Puts the service id back into the application singleton, where insertSql
                    // reads it for every save.
                    MyAppLiaction.getMyAppLiaction().orderDealInfoId = djInfo
                            .getServiceId();
                    // Saves the running fare every 5 seconds after a first 5-second delay; the
                    // TimerTask runs on the Timer thread, not the main thread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            insertSql();
                        }
                    }, 5 * 1000, 5 * 1000);
                } else {
                    // The stored row is missing, so this falls back to fetching the fare standard
                    // as for a new order.
                    load();
                }
            }
        } else {
            // No type extra is treated as a new order: the fare standard is fetched and
            // handlershoufei stores a fresh DJInfo row. A type extra other than "again" skips both
            // branches.
            load();
        }
        // Runs on every tick of the wait chronometer, so waiting money, the fare text and the
        // saved row are refreshed once per displayed second.
        waitChronometer.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The elapsed seconds are parsed back out of the chronometer text, so the display
                // is where waitSencond comes from.
                waitSencond = (int) Utils
                        .convertStrTimeToSS(waitChronometer.getText()
                                .toString());
                // Waiting under waitminite minutes leaves waitmoney unchanged. Past that, the flat
                // chaoshidengdaifei applies, plus denghoufeishijiandanjia for each full block of
                // denghoufeidanweishijian excess minutes. With waitminite 10, block 5, unit price
                // 3 and flat 2: at 1260 s the excess is 11 minutes, floor(11 / 5) = 2 blocks, so
                // waitmoney = 2 + 2 × 3 = 8. At 780 s the excess is 3 minutes, under one block, so
                // waitmoney = 2.
                if (waitSencond >= waitminite * 60) {
                    if ((waitSencond - waitminite * 60) / 60 >= denghoufeidanweishijian) {
                        // A block length of 0 is handled apart so the division below never uses
                        // it; only the flat fee is charged then.
                        if (denghoufeidanweishijian == 0) {
                            waitmoney = chaoshidengdaifei;
                        } else {
                            // 超出的整分钟数按单位时间计件
                            double units = Math.floor((int) ((waitSencond - waitminite * 60)
                                    / 60) / denghoufeidanweishijian);
                            waitmoney = chaoshidengdaifei + (int) units
                                    * denghoufeishijiandanjia;
                        }

                    } else {
                        waitmoney = chaoshidengdaifei;
                    }
                }
                // Before driving starts (states 0 and 1) the fare shown leaves out jichujiage;
                // from state 2 on it is included.
                if (stateType == 1 || stateType == 0) {
                    if (baoxianfee == 0) {
                        tvmoney.setText(Utils.getDoubleFloat(djmoney
                                + waitmoney) + "元");
                    } else {
                        tvmoney.setText(Utils.getDoubleFloat(djmoney
                                + waitmoney)
                                + "+" + baoxianfee + "元");
                    }
                } else {
                    if (baoxianfee == 0) {
                        tvmoney.setText(Utils.getDoubleFloat(jichujiage
                                + waitmoney + djmoney)
                                + "元");
                    } else {
                        tvmoney.setText(Utils.getDoubleFloat(jichujiage
                                + waitmoney + djmoney)
                                + "+" + baoxianfee + "元");
                    }
                }
                // Saved on every tick, in addition to the 5-second timer saves.
                insertSql();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Driving ticks keep drivingSecond current and, for time-priced orders, trigger a fare
        // update.
        drivingChronometer.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                drivingSecond = (int) Utils.convertStrTimeToSS(drivingChronometer
                        .getText().toString());
                // Removing any pending Mintask before posting it with zero delay keeps a single
                // chain. Each tick runs it at once and drops the 60-second repost queued by the
                // previous run.
                if (moneyType == 1) {
                    if (Mintask != null) {
                        handler.removeCallbacks(getMintask());
                    }
                    handler.postDelayed(getMintask(), 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initTrack() {
        // 获取全局变量
        trackApp = (MyAppLiaction) getApplicationContext();
        // The driver number from preferences is the entity name, so this driver's points are
        // gathered and queried under it.
        entityName = MyPreference.getInstance(this).getDriverNumber();
        Log.e("----鹰眼名称", "entityName==" + entityName);

        // Trace and DistanceRequest share the same service id and entity name, so distance queries
        // read the track this screen gathers.
        trace = new Trace(214215L, entityName/* 多设备标识 */);
        distanceRequest = new DistanceRequest(tag, 214215L,
                entityName);

        // Listeners must exist before startTrace, which receives traceListener as its callback.
        initstartTraceListener();

        // Points are gathered every 6 seconds and uploaded in packs every 18 seconds.
        trackApp.mClient.setInterval(gatherInterval, packInterval);
        trackApp.mClient.startTrace(trace, traceListener);
        LogUtil.info(StartActivity2.class, "开启服务传参trackApp.mClient.startTrace="
                + trace);
        LogUtil.info(StartActivity2.class, "----鹰眼名称" + entityName);
    }

    /**
     * Builds both static listeners. The track listener forwards distances to refreshHandler. The
     * trace listener chains startTrace into startGather and keeps the two started flags in step
     * with the callbacks.
     */
    private void initstartTraceListener() {
        trackListener = new OnTrackListener() {
            @Override
            public void onDistanceCallback(DistanceResponse response) {
                // 里程信息回调
                super.onDistanceCallback(response);
                LogUtil.info(StartActivity2.class, "onDistanceCallback===" + response);
                // Only a status of 0 is treated as a usable distance; any other response is logged
                // and ignored, leaving the previous fare in place.
                if (response.getStatus() == 0) {
                    double distance = response.getDistance();
                    // The distance is passed on as one-decimal text, e.g. 12345.67 becomes
                    // "12345.7"; refreshHandler parses it back and divides by 1000.
                    DecimalFormat decimalFormat = new DecimalFormat("#.0");
                    Log.d("", "onQueryDistanceCallback==" + decimalFormat.format(distance));
                    Log.e("----", "公里数" + decimalFormat.format(distance));
                    // Sending the value through refreshHandler with what 2 moves the update to the
                    // main thread, where tvkm and tvmoney can be changed.
                    Message msg = refreshHandler.obtainMessage();
                    msg.obj = decimalFormat.format(distance);
                    msg.what = 2;
                    refreshHandler.sendMessage(msg);
                    LogUtil.info(StartActivity2.class, "公里数===" + decimalFormat.format(distance));
                }
            }
        };
        traceListener = new OnTraceListener() {
            @Override
            public void onStartTraceCallback(int status, String message) {
                // 开启轨迹服务回调接口（status : 消息编码，message : 消息内容，详情查看类参考）
                Log.e("----开启鹰眼服务", status + "----" + message);
                LogUtil.info(StartActivity2.class, "onStartTraceCallback===" + message);
                // Status 0 or any code from 10003 upward counts as started, and gathering is
                // requested straight away; onStartGatherCallback then sets the second flag.
                if (status == 0 || 10003 <= status) {
                    isTraceStarted = true;
                    trackApp.mClient.startGather(traceListener);
                    Log.e("", "是否===" + isTraceStarted);
                    LogUtil.info(StartActivity2.class, "开启鹰眼----" + message);
                }
                Log.e("", "是否===" + status + message);
            }

            @Override
            public void onStartGatherCallback(int status, String message) {
                // 开启采集回调接口
                Log.e("----开启鹰眼采集", status + "----" + message);
                // Only status 0, 11004 or 12003 marks gathering as started.
                if (status == 0 || 11004 == status
                        || 12003 == status) {
                    isGatherStarted = true;
                    Log.e("", "是否===2" + isGatherStarted);
                    LogUtil.info(StartActivity2.class, "开启采集----" + message);
                }
                Log.e("", "是否===2" + status + message);

            }

            @Override
            public void onStopTraceCallback(int status, String message) {
                // 停止轨迹服务回调接口
                if (status == 0 || 11004 == status) {
                    // With the flag cleared, a first start press restarts the trace before it can
                    // open fristDrive.
                    isTraceStarted = false;
                }
            }

            @Override
            public void onStopGatherCallback(int status, String message) {
                // 停止采集回调接口
                if (status == 0 || 13003 == status) {
                    isGatherStarted = false;
                }
            }

            @Override
            public void onPushCallback(byte messageType, PushMessage pushMessage) {
                // 推送回调接口
            }

            @Override
            public void onInitBOSCallback(int status, String message) {
                // bos初始化回调接口
            }

            @Override
            public void onBindServiceCallback(int status, String message) {

            }
        };
    }

    /**
     * Starts MonitorService through the application context and keeps the Intent in serviceIntent.
     * onService sets MonitorService.isRunning before calling this, so later onService calls skip
     * the start.
     */
    public void startMonitorService() {
        serviceIntent = new Intent(trackApp, MonitorService.class);
        trackApp.startService(serviceIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llleft:
                refresh();
                break;
            case R.id.btwait:
                // Without a successful refresh the state values may be stale, so the wait button
                // only prompts for a refresh.
                if (this.RefreshTure) {
                    // stateType is reset from type, the last state a server reply confirmed.
                    stateType = type;
                    // First wait: only from state 0 and only while isFirst is set. Confirming
                    // calls loadWait, whose reply is handled by handlerdengdai.
                    if (isFirst && stateType == 0) {
                        alertDialog.setTitleText("是否开始等待？")
                                .setCancelable(
                                        false);
                        alertDialog
                                .setCanceledOnTouchOutside(false);
                        alertDialog.setConfirmText("确认");
                        alertDialog.setCancelText("取消");
                        alertDialog.show();
                        alertDialog
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog v) {
                                        alertDialog
                                                .dismiss();
                                    }
                                });
                        alertDialog
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog v) {
                                        alertDialog
                                                .dismiss();
                                        loadWait();// 调取等待的接口
                                    }
                                });
                        Log.d("", "isFirst===" + isFirst);
                        // This task is added every time this branch runs, even if the dialog is
                        // then cancelled, so repeated presses schedule several 5-second saves on
                        // the same Timer.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                insertSql();
                            }
                        }, 5 * 1000, 5 * 1000);
                    } else if (stateType == 2 || stateType == 4) {
                        alertDialog.setTitleText("是否开始等待？")
                                .setCancelable(
                                        false);
                        alertDialog
                                .setCanceledOnTouchOutside(false);
                        alertDialog.setConfirmText("确认");
                        alertDialog.setCancelText("取消");
                        alertDialog.show();
                        alertDialog
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog v) {
                                        alertDialog
                                                .dismiss();
                                    }
                                });
                        alertDialog
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog v) {
                                        alertDialog
                                                .dismiss();
                                        WaitTimeService();
                                    }
                                });
                    }
                } else {
                    Utils.getDialog2(mcontext, "网络异常，请刷新后再试");
                }
                break;
            case R.id.btstart:
                if (this.RefreshTure) {
                    stateType = type;
                    // The saved address and location must both be present and non-zero before the
                    // button acts, since the start and end requests send them.
                    if (MyPreference
                            .getInstance(mcontext).getAddress()
                            .equals("")
                            | MyPreference
                            .getInstance(mcontext)
                            .getAddress() == null) {
                        Utils.getDialog2(mcontext, "网络不给力，请稍后再试");
                    } else if (MyPreference
                            .getInstance(mcontext).getLocation()
                            .equals("")
                            | MyPreference
                            .getInstance(mcontext)
                            .getLocation() == null
                            | MyPreference
                            .getInstance(mcontext)
                            .getLocation().latitude == 0.0
                            | MyPreference
                            .getInstance(mcontext)
                            .getLocation().longitude == 0.0) {
                        Utils.getDialog2(mcontext, "网络不给力，请稍后再试");
                    } else {
                        Log.e("", "isDriverFirst==" + isDriverFirst);
                        // First start: the trace and gathering must both be running, so that
                        // distance can be measured from the start time.
                        if (isDriverFirst) {
                            Log.e("----isGatherStarted", String.valueOf(isGatherStarted));
                            Log.e("----isTraceStarted", String.valueOf(isTraceStarted));
                            if (isGatherStarted && isTraceStarted) {
                                fristDrive();
                            } else {
                                // Otherwise the trace is restarted and the flags are checked again
                                // 500 ms later on the UI thread. If both callbacks have not
                                // arrived by then, the driver is asked to try again.
                                trackApp.mClient.startTrace(trace, traceListener);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isGatherStarted && isTraceStarted) {
                                                    fristDrive();
                                                } else {
                                                    Utils.getDialog2(mcontext, "网络不给力，请稍后再试");
                                                }
                                            }
                                        });
                                    }
                                }).start();
                            }
                        } else {
                            // Later presses: while driving (2 or 4) the button ends the trip;
                            // while waiting (1 or 3) it asks to resume driving through
                            // driverService, which handlerztdj confirms.
                            if (stateType == 2 || stateType == 4) {
                                endDriver();
                            } else if (stateType == 1 || stateType == 3) {
                                alertDialog.setTitleText("是否继续代驾？")
                                        .setCancelable(false);
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.setConfirmText("确认");
                                alertDialog.setCancelText("取消");
                                alertDialog.show();
                                alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog v) {
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog v) {
                                                alertDialog
                                                        .dismiss();
                                                driverService();// 调取状态修改的接口
                                            }
                                        });
                            }
                        }
                    }
                } else {
                    Utils.getDialog2(mcontext, "网络异常，请刷新后再试");
                }
                break;
        }
    }

    private void endDriver() {
        // The final wait and driving seconds are read from the chronometers before confirmation,
        // because postOrderState("3") sends them as rounded-up minutes.
        waitSencond = (int) Utils.convertStrTimeToSS(waitChronometer.getText()
                .toString());
        // 行驶时间（秒）
        drivingSecond = (int) Utils.convertStrTimeToSS(drivingChronometer
                .getText().toString());
        alertDialog.setTitleText("是否确定结束")
                .setCancelable(
                        false);
        alertDialog
                .setCanceledOnTouchOutside(false);
        alertDialog.setConfirmText("确认");
        alertDialog.setCancelText("取消");
        alertDialog.show();
        alertDialog
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog v) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sSweetAlertDialog) {
                        Log.e("currenKm----", String.valueOf(currenKm));
                        alertDialog.dismiss();
                        // Resets the saved pricing mode to 0, so a screen opened next starts as
                        // distance-priced until handlerdaijia stores the server's value.
                        MyPreference.getInstance(mcontext).setMoneyType(0);
                        player = Utils.createLocalMp3(mcontext);
                        // The end request is sent from the completion callback, so it goes out
                        // only after the sound finishes; the player is released there as well.
                        player
                                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mp.release();
                                        postOrderState("3");// 结束代驾
                                    }
                                });
                        try {
                            player.prepare();
                            player.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Asks for confirmation, then shows a progress dialog and sends state 2 through startDaijia;
     * handlerdaijia dismisses that dialog on each reply it parses.
     */
    private void fristDrive() {
        LogUtil.info("");
        // 开始出发
        alertDialog.setTitleText("是否开始出发？").setCancelable(
                false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setConfirmText("确认");
        alertDialog.setCancelText("取消");
        alertDialog.show();
        alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog v) {
                daijiaDialog = Utils.initDialog(mcontext);
                daijiaDialog.show();
                startDaijia();
            }
        });
    }

    /**
     * Reply to startDaijia. On msg "1" it starts the trip clock, loads the fare settings returned
     * with the reply and begins distance polling. Any other msg is shown to the driver unchanged.
     */
    private Handler handlerdaijia = new Handler() {
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("data");
            if (result != null) {
                try {
                    Log.d("", "fristdriver====" + result);
                    JSONObject object = new JSONObject(result);
                    String success = object.getJSONArray("RecordSet")
                            .getJSONObject(0).getString("msg");
                    if (success.equals("1")) {
                        // Stored in seconds, the unit KMtask passes to setStartTime. Saving it
                        // lets a recreated screen query from the same start.
                        startTime = (int) (System.currentTimeMillis() / 1000);
                        MyPreference.getInstance(mcontext).setDriverTime(
                                startTime);
                        isFirst = false;
                        // 设置初始时间
                        drivingChronometer.setBase(Utils
                                .convertStrTimeToLong(drivingChronometer
                                        .getText().toString()));
                        btstart.setBackgroundResource(R.drawable.djstartjs);
                        btwait.setBackgroundResource(R.drawable.djwaitcontinue);
                        btwait.setText("开始等待");
                        btstart.setText("结束");
                        // stateType and type change together, so the copy made in the next onClick
                        // keeps the driving state.
                        stateType = 2;
                        type = 2;
                        isDriverFirst = false;
                        // 开启计时
                        drivingChronometer.start();
                        waitChronometer.stop();
                        alertDialog.dismiss();
                        JSONObject jsonObject = object.getJSONArray("RecordSet")
                                .getJSONObject(0);
                        // isgongliordate selects the pricing mode and is persisted, because
                        // onResume reloads moneyType from preferences.
                        moneyType = jsonObject.getInt("isgongliordate");
                        MyPreference.getInstance(mcontext).setMoneyType(
                                moneyType);
                        // clientbaoxian may be empty or the literal text "null"; both mean no
                        // insurance fee, and any other value is read as a number.
                        if (!TextUtils.isEmpty(jsonObject
                                .getString("clientbaoxian"))) {
                            if (!jsonObject.getString("clientbaoxian").equals(
                                    "null")) {
                                baoxianfee = (float) jsonObject
                                        .getDouble("clientbaoxian");
                            } else {
                                baoxianfee = 0;
                            }
                        } else {
                            baoxianfee = 0;
                        }

                        jichujiage = (float) jsonObject.getDouble("jichujiage");
                        jichugonglishu = (float) jsonObject
                                .getDouble("jichugonglishu");
                        meichaochugonglishu = (float) jsonObject
                                .getDouble("meichaochugonglishu");
                        meichaochugonglishujiage = (float) jsonObject
                                .getDouble("meichaochugonglishujiage");
                        denghoufeidanweishijian = (float) jsonObject
                                .getDouble("denghoufeidanweishijian");
                        denghoufeishijiandanjia = (float) jsonObject
                                .getDouble("denghoufeishijiandanjia");
                        chaoshidengdaifei = (float) jsonObject
                                .getDouble("chaoshidengdaifei");
                        waitminite = (float) jsonObject.getDouble("waitminute");
                        // money grows by the integer part only, because getInt truncates the
                        // double.
                        money = money + jsonObject.getInt("jichujiage");
                        tvkm.setText(currenKm + "   KM");
                        // Saves the new fare settings at once instead of waiting for the next
                        // timer run.
                        insertSql();
                        daijiaDialog.dismiss();
                        if (baoxianfee == 0) {
                            tvmoney.setText(Utils.getDoubleFloat(djmoney
                                    + jichujiage + waitmoney)
                                    + "元");
                            Log.e("保险费----", String.valueOf(waitmoney));
                            Log.e("保险费----", String.valueOf(djmoney));
                            Log.e("保险费----", String.valueOf(jichujiage));
                        } else {
                            tvmoney.setText(Utils.getDoubleFloat(djmoney
                                    + jichujiage + waitmoney)
                                    + "+" + baoxianfee + "元");
                            Log.e("保险费----", String.valueOf(waitmoney));
                            Log.e("保险费----", String.valueOf(djmoney));
                            Log.e("保险费----", String.valueOf(jichujiage));
                        }
                        // The start sound is created only while mediaPlayer is null. The
                        // completion listener releases it but the field stays set, so it plays at
                        // most once per screen instance.
                        if (mediaPlayer == null) {
                            mediaPlayer = Utils.createMp3(mcontext);
                            mediaPlayer
                                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            mp.release();
                                        }
                                    });
                            try {
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Distance polling begins 2 seconds after the start is confirmed and then
                        // repeats every refreshDistance ms.
                        handler.postDelayed(getKMtask(), 2000);
                    } else {
                        daijiaDialog.dismiss();
                        Utils.getDialog2(mcontext, success);
                    }
                } catch (JSONException e) {
                    daijiaDialog.dismiss();
                    Utils.getDialog2(mcontext, "请检查网络");
                    e.printStackTrace();
                }
            }
        }

        ;
    };
    /**
     * Reply to loadWait. Success moves the screen into state 1 and starts the wait clock from the
     * time it already shows. The driving clock is stopped, so only one of the two counts at a
     * time.
     */
    private Handler handlerdengdai = new Handler() {
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("data");
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    String success = object.getJSONArray("RecordSet")
                            .getJSONObject(0).getString("msg");
                    if (success.equals("1")) {
                        stateType = 1;
                        waitChronometer.setBase(Utils
                                .convertStrTimeToLong(waitChronometer.getText()
                                        .toString()));
                        waitChronometer.start();
                        drivingChronometer.stop();
                        type = 1;
                        btwait.setBackgroundResource(R.drawable.djwait);
                        btwait.setText("等待中");
                        btstart.setText("开始出发");
                        isFirst = false;
                    } else {
                        Utils.getDialog2(mcontext, success);
                    }
                } catch (JSONException e) {
                    Utils.getDialog2(mcontext, "请检查网络");
                    e.printStackTrace();
                }
            }
        }

        ;
    };

    /**
     * Reports the first wait (state 1) with the current location, city, address and device model,
     * then signs the map.
     */
    private void loadWait() {
        HttpThread httpThread = new HttpThread(handlerdengdai, this);
        HashMap<String, String> map = new HashMap<>();
        map.put("driver_id", MyPreference.getInstance(mcontext).getUserId());
        map.put("order_id", getIntent().getStringExtra("order_id"));
        map.put("state", "1");
        map.put("addressjingdu", MyPreference.getInstance(mcontext)
                .getLocation().longitude + "");
        map.put("addressweidu", MyPreference.getInstance(mcontext)
                .getLocation().latitude + "");
        map.put("addresscity", MyPreference.getInstance(mcontext).getCity());
        map.put("address", MyPreference.getInstance(mcontext).getAddress());
        map.put("shoujixinghao", Build.MODEL + "," + Utils.getVersion(mcontext));
        map.put("timestamp", Utils.getTimestamp() + "");
        map.put("accesstoken", Consts.token);
        // MD.getSign receives the map holding every entry put above it, so any new parameter must
        // be added before this line to be part of that input.
        map.put("sign", MD.getSign(map));
        httpThread.doStart("http://api.service.example:8866/webservice.asmx",
                NAMESPACE, "DriverDaiJia", map);
    }

    /**
     * Same request as loadWait but with state 2, plus waitmnute taken from the wait chronometer.
     */
    public void startDaijia() {
        HttpThread httpThread = new HttpThread(handlerdaijia, this);
        HashMap<String, String> map = new HashMap<>();
        map.put("driver_id", MyPreference.getInstance(mcontext).getUserId());
        map.put("order_id", getIntent().getStringExtra("order_id"));
        map.put("state", "2");
        map.put("addressjingdu", MyPreference.getInstance(mcontext)
                .getLocation().longitude + "");
        map.put("addressweidu", MyPreference.getInstance(mcontext)
                .getLocation().latitude + "");
        map.put("addresscity", MyPreference.getInstance(mcontext).getCity());
        // The value is the whole wait so far in seconds, parsed from the chronometer text.
        map.put("waitmnute", Utils.convertStrTimeToSS(waitChronometer
                .getText().toString())
                + "");
        map.put("address", MyPreference.getInstance(mcontext).getAddress());
        map.put("shoujixinghao", Build.MODEL + "," + Utils.getVersion(mcontext));
        map.put("timestamp", Utils.getTimestamp() + "");
        map.put("accesstoken", Consts.token);
        map.put("sign", MD.getSign(map));
        httpThread.doStart("http://api.service.example:8866/webservice.asmx",
                NAMESPACE, "DriverDaiJia", map);
    }

    /**
     * Fetches the fare standard for the driver's city and djtype. handlershoufei handles the reply
     * and stores a fresh DJInfo row.
     */
    private void load() {
        HttpThread httpThread = new HttpThread(handlershoufei, this);
        HashMap<String, String> map = new HashMap<>();
        map.put("drivercityid", MyPreference.getInstance(this).getCity());
        map.put("cityname", "");
        map.put("shoufeileixing", djtype + "");
        map.put("leibie", "2");
        map.put("orderid", getIntent().getStringExtra("order_id"));
        map.put("client_id", getIntent().getStringExtra("client_id"));
        map.put("client_phone", getIntent().getStringExtra("phone"));
        httpThread.doStart("http://api.service.example:8866/webservice.asmx",
                NAMESPACE, "ShouFeiBiaoZhun", map);
    }

    /* 中途等待 */
    private void WaitTimeService() {
        // Mid-trip pause: apporder_state 3 with both chronometer totals in seconds, and the
        // start-date keys sent empty. handlerztdd applies the reply.
        HttpThread httpThread = new HttpThread(handlerztdd, this);
        HashMap<String, String> map = new HashMap<>();
        map.put("orderid", getIntent().getStringExtra("order_id"));
        map.put("zhongtudengdaistartdate", "");
        map.put("zhongtudengdaishichang", Utils.convertStrTimeToSS(waitChronometer
                .getText().toString()) + "");
        map.put("zhongtudaijiastartdate", "");
        map.put("zhongtudaijiashichang", Utils.convertStrTimeToSS(drivingChronometer
                .getText().toString()) + "");
        map.put("apporder_state", "3");
        httpThread.doStart("http://api.service.example:8866/webservice.asmx",
                NAMESPACE, "ZhongTuGetDate", map);
    }

    /* 中途继续代驾 */
    private void driverService() {
        // Mid-trip resume: the same ZhongTuGetDate request as WaitTimeService, differing only in
        // apporder_state 4; handlerztdj applies the reply.
        HttpThread httpThread = new HttpThread(handlerztdj, this);
        HashMap<String, String> map = new HashMap<>();
        map.put("orderid", getIntent().getStringExtra("order_id"));
        map.put("zhongtudengdaistartdate", "");
        map.put("zhongtudengdaishichang", Utils.convertStrTimeToSS(waitChronometer
                .getText().toString()) + "");
        map.put("zhongtudaijiastartdate", "");
        map.put("zhongtudaijiashichang", Utils.convertStrTimeToSS(drivingChronometer
                .getText().toString()) + "");
        map.put("apporder_state", "4");
        httpThread.doStart("http://api.service.example:8866/webservice.asmx",
                NAMESPACE, "ZhongTuGetDate", map);
    }

    /* 刷新订单状态 */
    private void refresh() {
        dialog = Utils.initDialog(mcontext);
        HttpThread httpThread = new HttpThread(handlerrefresh, this);
        HashMap<String, String> map = new HashMap<>();
        // Only the order id is sent. The reply carries the state and both accumulated second
        // counts, which handlerrefresh uses to rebuild the screen.
        map.put("orderid", getIntent().getStringExtra("order_id"));
        httpThread.doStart("http://api.service.example:8866/webservice.asmx",
                NAMESPACE, "OrderStateNew", map);
    }

    /**
     * Reply to load. It copies every fare setting into fields and into djInfo with zeroed totals
     * and service id -1, then inserts the row that insertSql later updates.
     */
    private Handler handlershoufei = new Handler() {
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("data");
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject jsonObject = object.getJSONArray("RecordSet")
                            .getJSONObject(0);
                    moneyType = jsonObject.getInt("isgongliordate");
                    jichujiage = (float) jsonObject.getDouble("jichujiage");
                    jichugonglishu = (float) jsonObject
                            .getDouble("jichugonglishu");
                    meichaochugonglishu = (float) jsonObject
                            .getDouble("meichaochugonglishu");
                    meichaochugonglishujiage = (float) jsonObject
                            .getDouble("meichaochugonglishujiage");
                    denghoufeidanweishijian = (float) jsonObject
                            .getDouble("denghoufeidanweishijian");
                    denghoufeishijiandanjia = (float) jsonObject
                            .getDouble("denghoufeishijiandanjia");
                    chaoshidengdaifei = (float) jsonObject
                            .getDouble("chaoshidengdaifei");
                    waitminite = (float) jsonObject.getDouble("waitminute");
                    String s = jsonObject.getString("clientbaoxian");
                    if (!TextUtils.isEmpty(s)) {
                        if (!s.equals("null")) {
                            baoxianfee = Float.parseFloat(s);
                        } else {
                            baoxianfee = 0;
                        }
                    } else {
                        baoxianfee = 0;
                    }
                    // As in handlerdaijia, only the integer part of jichujiage is added to money.
                    money = money + jsonObject.getInt("jichujiage");
                    tvkm.setText(currenKm + "   KM");
                    // initState leaves djInfo null when the row for a reopened order was missing,
                    // so a new one is made here.
                    if (djInfo == null) {
                        djInfo = new DJInfo();
                    }
                    djInfo.setOrderid(getIntent()
                            .getStringExtra("order_number"));
                    djInfo.setDriveDistance(0);
                    djInfo.setCurrentMoney(0);
                    djInfo.setDriveTime(0);
                    djInfo.setWaittime(0);
                    djInfo.setServiceId(-1);
                    djInfo.setJichugonglishu(jichugonglishu);
                    djInfo.setJichujiage(jichujiage);
                    djInfo.setMeichaochugonglishu(meichaochugonglishu);
                    djInfo.setMeichaochugonglishujiage(meichaochugonglishujiage);
                    djInfo.setWaitminite(waitminite);
                    djInfo.setChaoshidengdaifei(chaoshidengdaifei);
                    djInfo.setDenghoufeidanweishijian(denghoufeidanweishijian);
                    djInfo.setDenghoufeishijiandanjia(denghoufeishijiandanjia);
                    djInfo.setDjtype(djtype);
                    djInfo.setBaoxianfee(baoxianfee);
                    djInfoDao.insert(djInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        ;
    };

    /**
     * This reply is a flat object whose msg is "true" on success, unlike the RecordSet replies of
     * DriverDaiJia. Success enters state 3: the wait clock resumes from its displayed time and the
     * driving clock stops.
     */
    private Handler handlerztdd = new Handler() {
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("data");
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    String success = object.getString("msg");
                    if (success.equals("true")) {
                        waitChronometer.setBase(Utils
                                .convertStrTimeToLong(waitChronometer.getText()
                                        .toString()));
                        waitChronometer.start();
                        drivingChronometer.stop();
                        type = 3;
                        btstart.setText("继续");
                        btstart.setBackgroundResource(R.drawable.djwaitcontinue);
                        btwait.setBackgroundResource(R.drawable.djwait);
                        btwait.setText("等待中");
                        stateType = 3;
                    } else {
                        Utils.getDialog2(mcontext, "网络不给力，请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        ;
    };
    private Handler handlerztdj = new Handler() {
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("data");
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    String success = object.getString("msg");
                    if (success.equals("true")) {
                        // Broadcasts act=restart on the cn.com.zaldano action before resuming the
                        // driving clock and entering state 4. KMtask is not reposted here; the
                        // chain started earlier keeps running through the pause.
                        Intent intent = new Intent();
                        intent.setAction("cn.com.zaldano");
                        intent.putExtra("act", "restart");
                        sendBroadcast(intent);
                        drivingChronometer.setBase(Utils
                                .convertStrTimeToLong(drivingChronometer
                                        .getText().toString()));
                        drivingChronometer.start();
                        waitChronometer.stop();
                        type = 4;
                        btwait.setBackgroundResource(R.drawable.djwaitcontinue);
                        btwait.setText("开始等待");
                        btstart.setText("结束");
                        btstart.setBackgroundResource(R.drawable.djstartjs);
                        stateType = 4;
                    } else {
                        Utils.getDialog2(mcontext, "网络不给力，请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        ;
    };
    /**
     * Rebuilds the whole screen from the server's order state, so it serves both as the start-up
     * path and as the manual refresh path.
     */
    private Handler handlerrefresh = new Handler() {
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("data");
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // Only msg "1" opens the buttons; any other reply leaves RefreshTure as it was
                    // and asks for another refresh.
                    if (jsonObject.getString("msg").equals("1")) {
                        dialog.dismiss();
                        RefreshTure = true;
                        int state = jsonObject.getInt("apporder_state");
                        stateType = state;
                        type = state;
                        // zhongtudaijiashichang and zhongtudengdaishichang are the accumulated
                        // driving and waiting seconds, the same keys ZhongTuGetDate sends.
                        drivingSecond = jsonObject.getInt("zhongtudaijiashichang");
                        waitSencond = jsonObject.getInt("zhongtudengdaishichang");
                        // isFirst becomes true here only for an order with no waiting yet that is
                        // not already driving; isDriverFirst only when nothing has been driven.
                        if (waitSencond == 0 && stateType != 2) {
                            isFirst = true;
                        }
                        if (drivingSecond == 0) {
                            isDriverFirst = true;
                        }
                        // A base of now minus the stored seconds makes each chronometer show the
                        // server's total and count on from it, e.g. 125 stored seconds shows
                        // 02:05.
                        waitChronometer.setBase(SystemClock.elapsedRealtime() - waitSencond * 1000);
                        drivingChronometer.setBase(SystemClock.elapsedRealtime() - drivingSecond * 1000);
                        // State 0 zeroes both clocks and leaves them stopped.
                        if (stateType == 0) {
                            waitChronometer.setBase(SystemClock.elapsedRealtime());
                            drivingChronometer.setBase(SystemClock.elapsedRealtime());
                            btwait.setText("开始等待");
                            btstart.setText("开始出发");
                        } else if (stateType == 1) {
                            waitChronometer.start();
                            drivingChronometer.stop();
                            btwait.setBackgroundResource(R.drawable.djwait);
                            btwait.setText("等待中");
                            btstart.setText("开始出发");
                        } else if (stateType == 2) {
                            btstart.setBackgroundResource(R.drawable.djstartjs);
                            btwait.setBackgroundResource(R.drawable.djwaitcontinue);
                            btwait.setText("开始等待");
                            isFirst = false;
                            btstart.setText("结束");
                            // Any pending KMtask is removed before the new post, so a repeated
                            // refresh leaves one polling chain instead of two.
                            if (KMtask != null) {
                                handler.removeCallbacks(getKMtask());
                            }
                            handler.postDelayed(getKMtask(), 2000);
                            drivingChronometer.start();
                            waitChronometer.stop();
                        } else if (stateType == 3) {
                            waitChronometer.start();
                            drivingChronometer.stop();
                            btstart.setText("继续");
                            btstart.setBackgroundResource(R.drawable.djwaitcontinue);
                            btwait.setBackgroundResource(R.drawable.djwait);
                            btwait.setText("等待中");
                        } else if (stateType == 4) {
                            drivingChronometer.start();
                            waitChronometer.stop();
                            if (KMtask != null) {
                                handler.removeCallbacks(getKMtask());
                            }
                            handler.postDelayed(getKMtask(), 2000);
                            btwait.setBackgroundResource(R.drawable.djwaitcontinue);
                            btwait.setText("开始等待");
                            btstart.setText("结束");
                            btstart.setBackgroundResource(R.drawable.djstartjs);
                        }
                    } else {
                        Utils.getDialog2(mcontext, "网络异常,请刷新后重试！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        ;
    };
    /**
     * Plain main-thread Handler used only to schedule KMtask and Mintask.
     */
    private Handler handler = new Handler();
    /**
     * what 2 carries a distance from the trace client and prices by distance; what 3 comes from
     * Mintask and prices by driving minutes. Both paths write djmoney and redraw the fare text.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Each distance reply also checks the monitor, main and trace services and
                    // starts those it finds stopped, as onService details.
                    onService();
                    String info = (String) msg.obj;
                    // The text is parsed and divided by 1000, e.g. "12345.7" gives 12.3457 before
                    // Utils.getValueWith2SuffixDown reduces it to two decimals.
                    currenKm = Float.valueOf(info);
                    currenKm = (float) Utils.getValueWith2SuffixDown(currenKm / 1000d);
                    tvkm.setText(currenKm + "   " + "KM");
                    Log.e("----公里数", "currenKm==" + currenKm);
                    LogUtil.info(StartActivity2.class, "是否启动刷新公里数===" + currenKm);
                    // Distance pricing with jichugonglishu 5, meichaochugonglishu 2 and
                    // meichaochugonglishujiage 10. At 6 km the excess 1 is under one step, so
                    // djmoney = (1 / 2 + 1) × 10 = 10. At 9 km the excess 4 divides evenly, giving
                    // 4 / 2 × 10 = 20. At 9.3 km the excess of about 4.3 leaves a remainder,
                    // giving (4 / 2 + 1) × 10 = 30. The excess is truncated and divided as
                    // integers, so the step must be at least 1 once cast to int.
                    if (moneyType == 0) {
                        if (currenKm > jichugonglishu) {
                            if (currenKm - jichugonglishu >= meichaochugonglishu) {
                                if (Utils.getDoubleFloat(currenKm)
                                        / meichaochugonglishu >= 1) {
                                    if ((currenKm - jichugonglishu)
                                            % (int) meichaochugonglishu == 0) {
                                        djmoney = (int) (currenKm - jichugonglishu)
                                                / (int) meichaochugonglishu
                                                * meichaochugonglishujiage;
                                    } else {
                                        djmoney = ((int) (currenKm - jichugonglishu)
                                                / (int) meichaochugonglishu + 1)
                                                * meichaochugonglishujiage;
                                    }
                                }
                            } else {
                                djmoney = ((int) (currenKm - jichugonglishu)
                                        / (int) (meichaochugonglishu) + 1)
                                        * meichaochugonglishujiage;
                            }
                        } else {
                            // At or under the base distance only jichujiage applies, so the extra
                            // is 0.
                            djmoney = 0;
                        }
                        if (baoxianfee == 0) {
                            tvmoney.setText(Utils.getDoubleFloat(djmoney
                                    + jichujiage + waitmoney)
                                    + "元");
                            Log.e("保险费----", String.valueOf(waitmoney));
                            Log.e("保险费----", String.valueOf(djmoney));
                            Log.e("保险费----", String.valueOf(jichujiage));
                        } else {
                            tvmoney.setText(Utils.getDoubleFloat(djmoney
                                    + jichujiage + waitmoney)
                                    + "+" + baoxianfee + "元");
                            Log.e("保险费----", String.valueOf(waitmoney));
                            Log.e("保险费----", String.valueOf(djmoney));
                            Log.e("保险费----", String.valueOf(jichujiage));
                        }
                    }
                    // Saved after every distance reply whatever the pricing mode, so currenKm is
                    // stored for time-priced orders too.
                    insertSql();
                    break;
                case 3:
                    // Time pricing reuses the same thresholds, measured in minutes. With
                    // jichugonglishu 30, step 15 and price 20, 50 minutes gives an excess of 20
                    // with remainder 5, so djmoney = (20 / 15 + 1) × 20 = 40. At 30 minutes or
                    // less it is 0.
                    double ss = (drivingSecond / 60D);
                    Log.d("", "drivingSecond===" + ss);
                    if (ss > jichugonglishu) {
                        if (ss - jichugonglishu >= meichaochugonglishu) {
                            if (ss / meichaochugonglishu >= 1) {
                                if ((ss - jichugonglishu)
                                        % (int) meichaochugonglishu == 0) {
                                    djmoney = (int) (ss - jichugonglishu)
                                            / (int) meichaochugonglishu
                                            * meichaochugonglishujiage;
                                } else {
                                    djmoney = ((int) (ss - jichugonglishu)
                                            / (int) meichaochugonglishu + 1)
                                            * meichaochugonglishujiage;
                                }
                            }
                        } else {
                            djmoney = ((int) (ss - jichugonglishu)
                                    / (int) (meichaochugonglishu) + 1)
                                    * meichaochugonglishujiage;
                        }
                    } else {
                        djmoney = 0;
                    }
                    tvkm.setText(currenKm + "   KM");
                    if (baoxianfee == 0) {
                        tvmoney.setText(Utils.getDoubleFloat(djmoney
                                + jichujiage + waitmoney)
                                + "元");
                        Log.e("保险费----", String.valueOf(waitmoney));
                        Log.e("保险费----", String.valueOf(djmoney));
                        Log.e("保险费----", String.valueOf(jichujiage));
                    } else {
                        tvmoney.setText(Utils.getDoubleFloat(djmoney
                                + jichujiage + waitmoney)
                                + "+" + baoxianfee + "元");
                        Log.e("保险费----", String.valueOf(waitmoney));
                        Log.e("保险费----", String.valueOf(djmoney));
                        Log.e("保险费----", String.valueOf(jichujiage));
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Returns the single distance-polling Runnable, creating it on first use. Each run queries the
     * distance from the saved start time to now and reposts itself after refreshDistance ms, so it
     * keeps going until removed.
     */
    private Runnable getKMtask() {
        if (KMtask == null) {
            KMtask = new Runnable() {
                @Override
                public void run() {
                    // Reading the start from preferences rather than the field keeps queries
                    // anchored to the confirmed start even after the screen is recreated.
                    startTime = MyPreference.getInstance(mcontext).getDriverTime();
                    endTime = (int) (System.currentTimeMillis() / 1000);
                    distanceRequest.setStartTime(startTime);
                    distanceRequest.setEndTime(endTime);
                    LogUtil.info(StartActivity2.class, "startTime=" + startTime);
                    LogUtil.info(StartActivity2.class, "endTime=" + endTime);
                    // Asks for a processed distance with denoising and map matching in driving
                    // mode; the supplement mode set below is also driving.
                    distanceRequest.setProcessed(true);
                    ProcessOption processOption = new ProcessOption();
                    processOption.setNeedDenoise(true);// 去噪
                    processOption.setNeedMapMatch(true);
                    processOption.setTransportMode(TransportMode.driving);// 驾车交通方式
                    distanceRequest.setProcessOption(processOption);// 设置里程纠偏参数（参数为null时，则依据服务端配置）
                    // 设置轨迹补偿方式（补偿方式为driving时，不补偿，还原真实轨迹）
                    distanceRequest.setSupplementMode(SupplementMode.driving);
                    // The reply arrives in trackListener.onDistanceCallback, which forwards it to
                    // refreshHandler.
                    trackApp.mClient.queryDistance(distanceRequest, trackListener);
                    LogUtil.info(StartActivity2.class, "distanceRequest=" + distanceRequest);
                    handler.postDelayed(this, refreshDistance);
                }
            };
            return KMtask;
        }
        return KMtask;
    }

    /**
     * Single time-pricing Runnable: each run sends what 3 to refreshHandler and reposts itself
     * after refreshTime ms.
     */
    private Runnable getMintask() {
        if (Mintask == null) {
            Mintask = new Runnable() {
                @Override
                public void run() {
                    Log.d("", "Mintask====go");
                    Message message = refreshHandler.obtainMessage();
                    message.what = 3;
                    refreshHandler.sendMessage(message);
                    handler.postDelayed(this, refreshTime);
                }
            };
            return Mintask;
        } else {
            return Mintask;
        }
    }

    /**
     * Reply to postOrderState, read through postedState: "1" enters the first wait, and "3" closes
     * the trip and opens WaitClientActivity. Any msg other than "1" is toasted and the screen
     * finishes, whatever state was posted.
     */
    private Handler handlerjd = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String result = msg.getData().getString("data");
            if (result != null) {
                // The progress dialog is created only for state 3, where postOrderState shows it,
                // so it is dismissed only then.
                if (postedState.equals("3")) {
                    proDialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject jsonObject = object.getJSONArray("RecordSet")
                            .getJSONObject(0);
                    String success = jsonObject.getString("msg");
                    if (success.equals("1")) {
                        if (postedState.equals("1")) {
                            stateType = 1;
                            waitChronometer.setBase(Utils
                                    .convertStrTimeToLong(waitChronometer
                                            .getText().toString()));
                            waitChronometer.start();
                            drivingChronometer.stop();
                            type = 1;
                            btwait.setBackgroundResource(R.drawable.djwait);
                            btwait.setText("等待中");
                            btstart.setText("开始出发");
                            isFirst = false;
                        }
                        if (postedState.equals("3")) {
                            waitChronometer.stop();
                            drivingChronometer.stop();
                            alertDialog.dismiss();
                            // Cancelling and dropping the Timer stops further insertSql saves
                            // before the row is deleted just below.
                            if (timer != null) {
                                // 取消定时器
                                timer.cancel();
                                timer = null;
                            }
                            trackstate = false;
                            isGatherStarted = false;
                            isTraceStarted = false;
                            // The saved DJInfo row is removed because the trip is over, so
                            // reopening the order afterwards finds nothing to restore.
                            djInfoDao.delete(getIntent().getStringExtra(
                                    "order_number"));
                            Intent intent = new Intent(mcontext,
                                    WaitClientActivity.class);
                            intent.putExtra("order_id",
                                    getIntent().getStringExtra("order_id"));
                            intent.putExtra("client_id",
                                    getIntent().getStringExtra("client_id"));
                            intent.putExtra("client_name",
                                    getIntent().getStringExtra("client_name"));
                            // money is the fare without insurance, jichujiage + djmoney +
                            // waitmoney, e.g. 30 + 20 + 8 = 58; it is sent as text, like the other
                            // amounts.
                            intent.putExtra("money",
                                    "" + (jichujiage + djmoney + waitmoney));
                            intent.putExtra("waitmoney", "" + waitmoney);
                            intent.putExtra("djmoney", "" + djmoney);
                            intent.putExtra("djtype", "" + djtype);
                            intent.putExtra("khname", getIntent().getStringExtra("client_name"));
                            intent.putExtra("phone", getIntent().getStringExtra("client_phone"));
                            intent.putExtra("djendaddress", getIntent().getStringExtra("endaddress"));
                            intent.putExtra("djstart",
                                    getIntent().getStringExtra("starttime"));
                            intent.putExtra("djend", getIntent().getStringExtra("endtime"));
                            intent.putExtra("createdate",
                                    getIntent().getStringExtra("createdate"));
                            intent.putExtra("order_number",
                                    getIntent().getStringExtra("order_number"));
                            intent.putExtra("startaddress",
                                    getIntent().getStringExtra("startaddress"));
                            intent.putExtra("type", "wait");
                            // Time and distance are passed as raw seconds and formatted
                            // kilometres, not as the rounded-up minutes sent to the server.
                            intent.putExtra("waitime", waitSencond + "");
                            intent.putExtra("djtime", drivingSecond + "");
                            intent.putExtra("djkm", Utils.getDoubleFloat(currenKm)
                                    + "");
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Toast.makeText(mcontext, success, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    // The error dialog is skipped when the screen is already finishing, since it
                    // would need a live window.
                    if (!StartActivity2.this.isFinishing()) {
                        Utils.getDialog2(mcontext, "请检查网络");
                    }
                    e.printStackTrace();
                }
            }

        }

        ;
    };

    /* 客服电话 */
    private Handler handlerphone = new Handler() {
        // kefudianhua is one comma-separated string, and each piece is appended to data, e.g.
        // "a,b" adds two entries. Entries are appended rather than replaced, so every reply adds
        // to the list.
        public void handleMessage(Message msg) {
            String s = msg.getData().getString("data");
            if (s != null) {
                try {
                    JSONObject object = new JSONObject(s.toString());
                    String string = object.getString("kefudianhua");
                    String[] see = string.split(",");
                    for (int x = 0; x < see.length; x++) {
                        data.add(see[x]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Created in initState. onResume acquires it again and onPause releases it, ignoring anything
     * release throws.
     */
    private PowerManager.WakeLock wakeLock;

    /* 客服电话 */
    private void loadPhone() {
        // The company id from preferences is sent under the cityid key; handlerphone fills data
        // from the reply.
        HttpThread ht = new HttpThread(handlerphone, this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cityid", MyPreference.getInstance(mcontext).getCompanyId());
        ht.doStart("http://api.service.example:8866/webservice.asmx", NAMESPACE,
                "KeFuDianHua", map);
    }

    /**
     * Copies the whole fare state into CInfo and updates the stored row. currentMoney here is
     * waitmoney + djmoney, without jichujiage. It runs both on the main thread and on the Timer
     * thread, reading the same fields.
     */
    private void insertSql() {
        CInfo.setOrderid(getIntent().getStringExtra("order_number"));
        CInfo.setDriveDistance(currenKm);
        CInfo.setCurrentMoney(Utils.getDoubleFloat(waitmoney + djmoney));
        CInfo.setWaitmoney(waitmoney);
        CInfo.setDjmoney(djmoney);
        CInfo.setDriveTime(drivingSecond);
        CInfo.setWaittime(waitSencond);
        CInfo.setServiceId(MyAppLiaction.getMyAppLiaction().orderDealInfoId);
        CInfo.setType(0);
        CInfo.setDjtype(djtype);
        CInfo.setJichujiage(jichujiage);
        CInfo.setJichugonglishu(jichugonglishu);
        CInfo.setMeichaochugonglishu(meichaochugonglishu);
        CInfo.setMeichaochugonglishujiage(meichaochugonglishujiage);
        CInfo.setWaitminite(waitminite);
        CInfo.setChaoshidengdaifei(chaoshidengdaifei);
        CInfo.setDenghoufeidanweishijian(denghoufeidanweishijian);
        CInfo.setDenghoufeishijiandanjia(denghoufeishijiandanjia);
        CInfo.setBaoxianfee(baoxianfee);
        djInfoDao.updateDistance(CInfo);
    }

    /**
     * Wires the right title-bar area to a dialog showing the order's client, remark and
     * destination, with buttons to call the client or a customer-service number.
     */
    private void loadKf() {
        ((LinearLayout) findViewById(R.id.llright)).setOnClickListener(new NoDoubleClickListener(mcontext) {
            @Override
            public void onClick(View view) {
                super.onClick(view);
            }

            @Override
            public void onNoDoubleClick(View view) {
                final View view1 = View.inflate(mcontext, R.layout.view_order,
                        null);
                final MyDialog dialog1 = new MyDialog(mcontext, 0, 0, view1, R.style.dialog);
                TextView tvname = (TextView) view1.findViewById(R.id.tvname);
                TextView tvphone = (TextView) view1.findViewById(R.id.tvphone);
                TextView tvremark = (TextView) view1.findViewById(R.id.tvremark);
                TextView endadress = (TextView) view1.findViewById(R.id.endadress);
                Button bt1 = (Button) view1.findViewById(R.id.bt1);
                Button bt2 = (Button) view1.findViewById(R.id.bt2);
                tvname.setText("客户姓名 : " + getIntent().getStringExtra("client_name"));
                tvphone.setText("客户电话 : " + getIntent().getStringExtra("client_phone"));
                tvremark.setText("订单备注 : " + getIntent().getStringExtra("order_remark"));
                endadress.setText("结束地址 : " + getIntent().getStringExtra("endaddress"));
                bt1.setOnClickListener(new NoDoubleClickListener(mcontext) {
                    @Override
                    public void onClick(View view) {
                        super.onClick(view);
                    }

                    @Override
                    @SuppressLint("MissingPermission")
                    public void onNoDoubleClick(View v) {
                        // The call is placed only for a non-empty client phone. Without CALL_PHONE
                        // permission, the app's settings page opens when the system says a
                        // rationale should be shown; otherwise the permission is requested with
                        // code 5.
                        if (!getIntent().getStringExtra("client_phone").equals("")) {
                            String phone = getIntent().getStringExtra("client_phone");
                            if (ContextCompat.checkSelfPermission(StartActivity2.this, Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(StartActivity2.this, Manifest.permission.CALL_PHONE)) {
                                    Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    mIntent.setData(Uri.fromParts("package",getPackageName(), null));
                                    startActivity(mIntent);
                                } else {
                                    ActivityCompat.requestPermissions(StartActivity2.this, new String[]{Manifest.permission.CALL_PHONE}, 5);
                                }
                            } else {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                startActivity(intent);
                            }
                        }
                    }
                });
                // 客服
                bt2.setOnClickListener(new NoDoubleClickListener(mcontext) {

                    @Override
                    public void onClick(View view) {
                        super.onClick(view);
                    }

                    @Override
                    public void onNoDoubleClick(View v) {
                        // Lists the numbers in data, which stays empty until handlerphone's reply
                        // has arrived.
                        View view2 = View.inflate(mcontext,
                                R.layout.view_people, null);
                        final ListView lv1 = (ListView) view2
                                .findViewById(R.id.lv);
                        Button bt = (Button) view2.findViewById(R.id.button1);
                        final MyDialog dialog = new MyDialog(mcontext,
                                0, 0, view2, R.style.dialog);
                        dialog.setContentView(view2);
                        Window window = dialog.getWindow();
                        Display d1 = getWindowManager().getDefaultDisplay();
                        WindowManager.LayoutParams p1 = window.getAttributes();
                        p1.height = p1.height;
                        // Both dialogs are sized to 70% of the display width, and the height is
                        // left as the window already had it.
                        p1.width = (int) (d1.getWidth() * 0.7);
                        window.setAttributes(p1);
                        dialog.show();
                        // 添加数据，更新适配器

                        adapter = new SpAdapter(mcontext, data,
                                R.layout.sp_item2);
                        lv1.setAdapter(adapter);
                        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                // Tapping a row records its index in the adapter and invalidates
                                // the list, so convert redraws every radio button.
                                lv1.setSelection(position);
                                adapter.setSelectItem(position);
                                adapter.notifyDataSetInvalidated();
                            }
                        });
                        bt.setOnClickListener(new NoDoubleClickListener(mcontext) {

                            @Override
                            public void onClick(View view) {
                                super.onClick(view);
                            }

                            @Override
                            @SuppressLint("MissingPermission")
                            public void onNoDoubleClick(View v) {
                                String info = "";
                                // With nothing selected (index -1) no call is made, but the dialog
                                // still closes.
                                if (adapter.getSelectItem() != -1) {
                                    info = data.get(adapter.getSelectItem());
                                    if (ContextCompat.checkSelfPermission(StartActivity2.this, Manifest.permission.CALL_PHONE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        if (ActivityCompat.shouldShowRequestPermissionRationale(StartActivity2.this, Manifest.permission.CALL_PHONE)) {
                                            Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // Unlike bt1, the settings page here is opened for the
                                            // fixed package name "cn.com.zaldano".
                                            mIntent.setData(Uri.fromParts("package", "cn.com.zaldano", null));
                                            startActivity(mIntent);
                                        } else {
                                            ActivityCompat.requestPermissions(StartActivity2.this, new String[]{Manifest.permission.CALL_PHONE}, 5);
                                        }
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info));
                                        startActivity(intent);
                                    }
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                });
                dialog1.setContentView(view1);
                Window window = dialog1.getWindow();
                Display d1 = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p1 = window.getAttributes();
                p1.height = p1.height;
                p1.width = (int) (d1.getWidth() * 0.7);
                window.setAttributes(p1);
                dialog1.show();
            }
        });
    }

    protected void startDistance() {
        // Inserts a DistanceInfo row with distance and both coordinates set to 0 through
        // mDistanceInfoDao.
        DistanceInfo distanceInfo = new DistanceInfo();
        distanceInfo.setDistance(0);
        distanceInfo.setLongitude(0);
        distanceInfo.setLatitude(0);
        mDistanceInfoDao.insert(distanceInfo);
    }

    /* 修改订单状态接口 */
    private void postOrderState(String state) {
        // Recorded before the request, so handlerjd can tell which state its reply answers.
        postedState = state;
        HttpThread httpThread = new HttpThread(handlerjd, this);
        HashMap<String, String> map = new HashMap<>();
        map.put("driver_id", MyPreference.getInstance(mcontext).getUserId());
        map.put("order_id", getIntent().getStringExtra("order_id"));
        map.put("state", state);
        map.put("addressjingdu", MyPreference.getInstance(mcontext)
                .getLocation().longitude
                + "");
        map.put("addressweidu", MyPreference.getInstance(mcontext)
                .getLocation().latitude
                + "");
        map.put("addresscity", MyPreference.getInstance(mcontext).getCity());
        map.put("address", MyPreference.getInstance(mcontext).getAddress());

        // For state 3 the totals are added. Minutes are rounded up by adding 1 to the whole
        // minutes: 125 s gives 125 / 60 + 1 = 3, and an exact 120 s also gives 3. jiesuanmoney is
        // jichujiage + djmoney + waitmoney, without insurance.
        if (state.equals("3")) {
            // 等待时间
            map.put("waitmnute", waitSencond / 60 + 1 + "");
            map.put("gonglishu", currenKm + "");
            map.put("daijiayongshi", drivingSecond / 60 + 1 + "");
            map.put("jiesuanmoney", (jichujiage + djmoney + waitmoney) + "");
            map.put("dengdaimoney", waitmoney + "");
            // The progress dialog is shown only for the end request; handlerjd dismisses it when
            // the reply arrives.
            proDialog = ProgressDialog.show(mcontext, "", "加载中...");
        }
        // shoujixinghao is sent empty here, whereas loadWait and startDaijia send the model and
        // app version.
        map.put("shoujixinghao", "");
        map.put("timestamp", Utils.getTimestamp() + "");
        map.put("accesstoken", Consts.token);
        map.put("sign", MD.getSign(map));
        httpThread.doStart("http://api.service.example:8866/webservice.asmx",
                NAMESPACE, "DriverDaiJia", map);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Releasing while paused lets the screen sleep again, and onResume acquires again; any
            // Throwable from release is ignored.
            wakeLock.release();
        } catch (Throwable th) {

        }
    }

    @Override
    protected void onDestroy() {
        // getKMtask creates the Runnable if needed, so this removal works even if polling never
        // started.
        handler.removeCallbacks(getKMtask());
        // Mintask is removed only for time-priced orders, the only mode that posts it.
        if (moneyType == 1) {
            handler.removeCallbacks(Mintask);
        }
        // The Timer is null after handlerjd has ended the trip, hence the check.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
        // 释放检索
        routePlanSearch.destroy();
    }

    /**
     * Restarts background pieces found stopped. MonitorService starts when its static flag says it
     * is not running, and MyService with AssistantService when MyService is missing. The trace
     * restarts when its service is missing. It runs on resume and on every distance reply with
     * status 0.
     */
    private void onService() {
        if (!MonitorService.isRunning) {
            //开启守护服务
            MonitorService.isCheck = true;
            MonitorService.isRunning = true;
            startMonitorService();
        }
        /**
         * 判断主service是否处于运行状态，如果不是，则开启
         */
        boolean isServiceRunning = MyAppLiaction.isServiceExisted(mcontext, "cn.com.zaldano.service.MyService");
        if (!isServiceRunning) {
            mcontext.startService(new Intent(mcontext, MyService.class));
            mcontext.startService(new Intent(mcontext, AssistantService.class));
        }
        //判断百度鹰眼服务是否开启
        isServiceRunning = MyAppLiaction.isServiceExisted(mcontext, "com.baidu.trace.LBSTraceService");
        if (!isServiceRunning) {
            System.out.println("轨迹服务已停止，重启轨迹服务");
            //开启守护服务
            MonitorService.isCheck = true;
            MonitorService.isRunning = true;
            startMonitorService();
            // The trace is restarted only when the application holds both a client and a Trace;
            // startTrace's callback then restarts gathering as well.
            if (trackApp.getClient() != null && trackApp.getTrace() != null) {
                trackApp.mClient.startTrace(trace, traceListener);
            }
        } else {
            System.out.println("轨迹服务正在运行");
        }
    }

    @Override
    protected void onResume() {
        // moneyType is reloaded here because the field starts at -1, and handlerdaijia and
        // endDriver keep the current mode in preferences.
        moneyType = MyPreference.getInstance(mcontext).getMoneyType();
        wakeLock.acquire();// 保持唤醒
        // Forces landscape orientation, requesting it only when a different orientation is set.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        onService();
        super.onResume();
    }

    /**
     * When the screen comes back from stopped, this recomputes waitmoney with the same waiting
     * rule as the wait chronometer watcher, and recomputes djmoney for distance pricing with a
     * simpler rule. An excess of at least one step gives (whole excess / step + 1) × price, an
     * excess at or below 0 gives 0, and anything between gives one step's price. With base 5, step
     * 2 and price 10, 9 km gives (4 / 2 + 1) × 10 = 30 here.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onRestart() {
        int waitMinutes = waitSencond / 60;
        if (waitSencond > waitminite * 60) {
            if ((waitSencond - waitminite * 60) / 60 >= denghoufeidanweishijian) {
                if (denghoufeidanweishijian == 0) {
                    waitmoney = chaoshidengdaifei;
                } else {
                    double units = Math.floor(
                            (int) ((waitSencond - waitminite * 60) / 60) / denghoufeidanweishijian);
                    waitmoney = chaoshidengdaifei + (int) units
                            * denghoufeishijiandanjia;
                }

            } else {
                waitmoney = chaoshidengdaifei;
            }
        }
        if (moneyType == 0) {
            if (currenKm - jichugonglishu >= meichaochugonglishu) {
                if (Utils.getDoubleFloat(currenKm)
                        / meichaochugonglishu >= 1) {
                    djmoney = ((int) (currenKm - jichugonglishu)
                            / (int) (meichaochugonglishu) + 1)
                            * meichaochugonglishujiage;
                }
            } else if (currenKm - jichugonglishu <= 0) {
                djmoney = 0;
            } else {
                djmoney = meichaochugonglishujiage;
                tvkm.setText(currenKm + "   KM");
            }
        }
        super.onResume();
    }

    /**
     * Runs a driving route search between two fixed coordinates. The result only reaches the
     * listener below, which logs the first route's distance.
     */
    public void drivingRoute() {
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(listener);
        LatLng startPoint = new LatLng(40.029946, 116.357701);
        LatLng endPoint = new LatLng(39.946361, 116.550872);
        PlanNode stNode = PlanNode.withLocation(startPoint);
        PlanNode enNode = PlanNode.withLocation(endPoint);
        routePlanSearch
                .drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(
                        enNode));
    }

    /**
     * Only the driving result is used: when at least one route exists, the first is set on a new
     * DrivingRouteOverlay, which is not kept after the callback, and its distance is logged.
     */
    OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
            WalkingRouteLine routeLine = result.getRouteLines().get(0);
            Log.e("----", "" + routeLine.getDistance());
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            DrivingRouteOverlay routeOverlay = new DrivingRouteOverlay();
            if (result.getRouteLines().size() > 0) {
                DrivingRouteLine routeLine = result.getRouteLines().get(0);
                Log.e("----", "路线");
                routeOverlay.setData(routeLine);
                Log.e("----",
                        "" + result.getRouteLines().get(0).getDistance());
            }
        }
    };

    /**
     * Returning true for every key consumes all key presses, including back, so hardware keys
     * cannot leave this screen; within this file it finishes only in handlerjd.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽所有按键
        return true;
    }

    /**
     * 客服电话列表适配器
     */
    class SpAdapter extends CommonAdapter<String> {
        /**
         * -1 means no number is chosen; the bt2 dialog checks for it before placing a call.
         */
        private int selectItem = -1;

        public SpAdapter(Context context, List<String> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        public int getSelectItem() {
            return selectItem;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        @Override
        public void convert(ViewHolder helper, String item, int position) {
            helper.setText(R.id.textView1, item);
            RadioButton button = (RadioButton) helper.getView(R.id.rb);
            // The radio button is set explicitly either way because list rows are recycled; only
            // the row at selectItem ends up checked.
            if (position == selectItem) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
        }
    }
}
