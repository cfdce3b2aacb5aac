/*
 * Meters one order on screen: two chronometers count waiting and driving time, a bound
 * DistanceService reports kilometres through update, and the running fee is recomputed and shown
 * in tvmoney. On create it binds the service and asks the server for the order state (handled in
 * handlerrefresh) to restore both chronometers and enable the buttons. It also loads the pricing
 * rules, either from the server (load) or from a saved local record, and fetches service phone
 * numbers. Button taps move the order through states 0 to 4 by posting requests whose replies
 * reach separate Handlers, which start or stop the chronometers and set stateType and type. The
 * fee fields, kilometres and elapsed seconds are shared by those handlers, the chronometer
 * watchers and insertSql, which saves a snapshot locally on each wait tick, each location update
 * and every five seconds from a timer.
 */
package cn.com.zaldano.daijia.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.BroadCastActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.WaitClientActivity;
import cn.com.zaldano.daijia.MyAppLiaction;
import cn.com.zaldano.daijia.adapter.SpAdapter;
import cn.com.zaldano.db.DJInfo;
import cn.com.zaldano.db.DJInfoDao;
import cn.com.zaldano.db.DistanceInfoDao;
import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.ui.MyDialog;
import cn.com.zaldano.util.Consts;
import cn.com.zaldano.util.LogUtil;
import cn.com.zaldano.util.MD;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.NoDoubleClickListener;
import cn.com.zaldano.util.Utils;
import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.mingle.widget.ShapeLoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IDistanceCallBack so the bound DistanceService can push distance through update, and
 * one onClick handles the title-bar area and both action buttons.
 */
public class StartActivity3 extends BroadCastActivity implements
		OnClickListener, IDistanceCallBack {

	private LinearLayout llright, llleft;

	private MediaPlayer player;

	private TextView btstart, btwait, tvmoney;

	/**
	 * Local record for this order: replaced by the getById result when resuming, which may be
	 * null, and recreated in handlershoufei before it is inserted.
	 */
	private DJInfo djInfo;
	/**
	 * Set only in onServiceConnected, so it stays null until binding finishes; every caller checks
	 * isBind and null first.
	 */
	DistanceService mService;
	private Chronometer waitChronometer, drivingChronometer;

	private TextView tvkm;
	private ShapeLoadingDialog d2;
	private PowerManager.WakeLock wakeLock;

	private SweetAlertDialog alertDialog;
	private PowerManager powerManager;
	private ProgressDialog proDialog;

	private ShapeLoadingDialog dialog;
	private SpAdapter adapter;

	/**
	 * Parsed from the "daijiatype" extra, overwritten by a restored record, sent with load and
	 * stored in every snapshot.
	 */
	private int djtype;

	private StartActivity3 mActivtiy;
	private DistanceInfoDao mDistanceInfoDao;
	private MediaPlayer mediaPlayer;
	private SPUtils mSPUtils;
	private DJInfoDao djInfoDao;

	/**
	 * Phone numbers appended by handlerphone and listed in the bt2 dialog; stays empty until that
	 * reply arrives.
	 */
	private List<String> data = new ArrayList<String>();
	/**
	 * Main-thread Handler used only to schedule and cancel Mintask.
	 */
	private Handler handler = new Handler();
	/**
	 * Stays false until handlerrefresh gets a "1" reply; both buttons ignore taps until then.
	 */
	private boolean RefreshTure = false;

	/**
	 * Order state read by the button logic, using the codes handlerrefresh decodes: 0 not started,
	 * 1 waiting, 2 driving, 3 mid-way waiting, 4 mid-way driving. It also picks which total the
	 * wait watcher shows.
	 */
	private int stateType = 0;

	/**
	 * Last state set by the chronometer helpers and handlers; each button tap copies it into
	 * stateType first, so it is the value that tap acts on.
	 */
	private int type = 0;

	/**
	 * -1 until onResume reads the preference or a pricing reply sets it; 0 makes location updates
	 * charge by distance, and 1 makes driving ticks trigger the time charge through Mintask.
	 */
	private int moneyType = -1;

	private int drivingSecond = 0;

	private int waitSencond = 0;

	/**
	 * True when the server reports no wait time and the state is not 2, so the first wait tap asks
	 * for confirmation and calls loadWait.
	 */
	private boolean isFirst = false;

	/**
	 * True when no driving seconds are recorded, so the start tap goes through fristDrive; its
	 * success reply clears it.
	 */
	private boolean isDriverFirst = false;

	/**
	 * One reusable object that every insertSql call overwrites before handing it to
	 * updateDistance.
	 */
	private DJInfo CInfo = new DJInfo();;

	/**
	 * Distance (or minutes, in time pricing) subtracted from the total before any step charge
	 * applies.
	 */
	private float jichugonglishu = 0;

	/**
	 * Fixed amount added to the displayed total once driving has started.
	 */
	private float jichujiage = 0;

	/**
	 * Step size: every started step beyond jichugonglishu is charged once; it is cast to int
	 * before dividing, so it must be at least 1.
	 */
	private float meichaochugonglishu = 0;

	/**
	 * Price charged per step of meichaochugonglishu.
	 */
	private float meichaochugonglishujiage = 0;

	/**
	 * Free waiting minutes; waitmoney changes only once waitSencond reaches waitminite * 60.
	 */
	private float waitminite = 0;

	/**
	 * Flat wait charge applied as soon as the free minutes are used up.
	 */
	private float chaoshidengdaifei = 0;

	/**
	 * Price added per full unit of denghoufeidanweishijian minutes beyond the free wait.
	 */
	private float denghoufeishijiandanjia = 0;

	/**
	 * Unit length in minutes for extra wait charges; 0 means only the flat chaoshidengdaifei
	 * applies.
	 */
	private float denghoufeidanweishijian = 0;

	/**
	 * Shown as a separate "+" term after the fare and never added into the number.
	 */
	private float baoxianfee = 0;

	/**
	 * Step charge beyond the base, recomputed from distance (what 2) or minutes (what 3).
	 */
	private float djmoney = 0;

	private float waitmoney = 0;

	private float currenKm = 0.00f;

	/**
	 * Runs insertSql every 5 s once scheduled; the end reply cancels and nulls it, and onDestroy
	 * cancels it if still set.
	 */
	private Timer timer = new Timer();

	/**
	 * Created lazily by getMintask, so one instance exists and removeCallbacks can find it.
	 */
	private Runnable Mintask = null;

	/**
	 * 60 000 ms, the delay Mintask uses to post itself again.
	 */
	private int refreshTime = 1000 * 60;

	/**
	 * State last sent through jd; handlerjd reads it to tell a state-1 reply from a state-3 reply,
	 * since both share that handler.
	 */
	String postedState = "";
	
	/**
	 * True until the first successful start-driving reply starts or binds location tracking; set
	 * back to true when the trip ends.
	 */
	private boolean isStartLocation = true;
	
	/**
	 * Created on the main thread during construction, so its messages run on the UI thread: what 2
	 * carries a kilometre string, what 3 is a time tick.
	 */
	@SuppressLint("HandlerLeak")
	private Handler refreshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				String loc = (String) msg.obj;
				// The string must parse as a float; non-numeric text throws NumberFormatException
				// out of handleMessage.
				currenKm = Float.valueOf(loc);

				// Only distance pricing recomputes the fee here; under any other moneyType just
				// the kilometres and the snapshot change.
				if (moneyType == 0) {
					if (currenKm > jichugonglishu) {
						// Example with base 10, step 5, price 20: at 17.3 km the excess 7.3 is at
						// least 5, 7.3 % 5 = 2.3 is not 0, so the fee is (7 / 5 + 1) * 20 = 40.
						if ((currenKm - jichugonglishu) >= meichaochugonglishu) {
							if (Utils.getDoubleFloat(currenKm)
									/ meichaochugonglishu >= 1) {
								// An exact multiple, such as an excess of 10 with step 5, is
								// charged 10 / 5 = 2 steps with no extra step added.
								if (((currenKm - jichugonglishu) % (int) meichaochugonglishu) == 0) {

									djmoney = ((int) (currenKm - jichugonglishu) / (int) meichaochugonglishu)
											* meichaochugonglishujiage;
								} else {
									djmoney = (((int) (currenKm - jichugonglishu) / (int) meichaochugonglishu) + 1)
											* meichaochugonglishujiage;
								}
							}
						} else {
							djmoney = (((int) (currenKm - jichugonglishu) / (int) meichaochugonglishu) + 1)
									* meichaochugonglishujiage;
						}
					} else {
						// At or under the base distance no step charge applies.
						djmoney = 0;
					}
					if (baoxianfee == 0) {
						tvmoney.setText(Utils.getDoubleFloat((djmoney
								+ jichujiage + waitmoney))
								+ "元");
					} else {
						tvmoney.setText(Utils.getDoubleFloat((djmoney
								+ jichujiage + waitmoney))
								+ "+" + baoxianfee + "元");
					}
				}
				// Saves the snapshot on every distance update, whatever the pricing mode.
				insertSql();

				break;
			case 3:
				// Driving time in minutes, run through the same step formula: 1500 s gives 25 min;
				// with base 10 and step 5 the excess 15 divides evenly, so the fee is 3 steps.
				Double dtm=drivingSecond/60.0;
				if (dtm > jichugonglishu) {
					if (dtm - jichugonglishu >= meichaochugonglishu) {
						if (dtm/ meichaochugonglishu >= 1) {
							if (((dtm - jichugonglishu) % (int) meichaochugonglishu) == 0) {

								djmoney = ((int) (dtm - jichugonglishu) / (int) meichaochugonglishu)
										* meichaochugonglishujiage;
							} else {
								djmoney = (((int) (dtm - jichugonglishu) / (int) meichaochugonglishu) + 1)
										* meichaochugonglishujiage;
							}
						}
					} else {
						djmoney = (((int) (dtm - jichugonglishu) / (int) meichaochugonglishu) + 1)
								* meichaochugonglishujiage;
					}
				} else {
					djmoney = 0;
				}
				tvkm.setText(currenKm + "   KM");
				if (baoxianfee == 0) {
					tvmoney.setText(Utils.getDoubleFloat((djmoney + jichujiage + waitmoney))
							+ "元");
				} else {
					tvmoney.setText(Utils.getDoubleFloat((djmoney + jichujiage + waitmoney))
							+ "+" + baoxianfee + "元");
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Last kilometre label kept under "currentKilometer" in the "tuowei" store; restored in
	 * initView and cleared when the trip ends.
	 */
	private String currentkilometer="" ;
	boolean isBind = false;

	/**
	 * Reset to 0.0 when a mid-way wait is confirmed and when the trip ends.
	 */
	double currentKilometer1 = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		mSPUtils = new SPUtils(getApplicationContext(), "tuowei");

		if (!isBind) {
			// mService is not available yet; it arrives asynchronously through mConnection.
			Intent intent = new Intent(this, DistanceService.class);
			intent.putExtra("isStartLocation", true);
			bindService(intent, mConnection, Service.BIND_AUTO_CREATE);
		}

		mActivtiy = this;
		initView();
		initListener();
		// 版本判断。当手机系统大于23时，才有必要去判断权限是否获取
		getPersimmions();

		// Each call fires a separate request, and each reply reaches its own Handler later.
		initData();
		refresh();
		initState();
		loadPhone();
	}

	private void initView() {
		// The two action views are cast to Button but kept as TextView fields, since only text and
		// background are set.
		btstart = (Button) findViewById(R.id.btstart);
		btwait = (Button) findViewById(R.id.btwait);
		tvmoney = (TextView) findViewById(R.id.tvmoney);
		waitChronometer = (Chronometer) findViewById(R.id.cr1);
		drivingChronometer = (Chronometer) findViewById(R.id.cr2);
		((TextView) findViewById(R.id.title)).setText("里程计费");
		((TextView) findViewById(R.id.tvRight)).setText("订单信息");
		((TextView) findViewById(R.id.tvRight)).setVisibility(View.VISIBLE);
		tvkm = (TextView) findViewById(R.id.tvkm);
		alertDialog = new SweetAlertDialog(this);
		((ImageView) findViewById(R.id.ivleft)).setVisibility(View.GONE);
		llright = (LinearLayout) findViewById(R.id.llright);
		// Restores the last kilometre label saved before the screen was recreated.
		currentkilometer = mSPUtils.getString("currentKilometer");
		
		if (!TextUtils.isEmpty(currentkilometer)) {
			tvkm.setText(currentkilometer);
		}

	}

	@Override
	protected void onResume() {

		// Read on every resume, so a value written by handlerdaijia or reset by endDriver carries
		// over when the screen returns.
		moneyType = MyPreference.getInstance(mActivtiy).getMoneyType();
		// wakeLock is already set because onCreate ran initState before this first resume.
		wakeLock.acquire();
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (moneyType == 1) {
			// Mintask is only ever posted under moneyType 1, so it is removed only in that mode.
			handler.removeCallbacks(Mintask);
		}
		if (timer != null) {
			timer.cancel();
		}
		// Matches the bind made in onCreate.
		unbindService(mConnection);
	}

	/**
	 * Returns one shared instance, so removeCallbacks and postDelayed always refer to the same
	 * Runnable.
	 */
	private Runnable getMintask() {
		if (Mintask == null) {
			Mintask = new Runnable() {
				@Override
				public void run() {
					Log.d("", "Mintask====go");

					Message msg = refreshHandler.obtainMessage();
					msg.what = 3;
					refreshHandler.sendMessage(msg);

					// Posts itself again after a minute, so message 3 keeps coming even if
					// chronometer ticks stop.
					handler.postDelayed(this, refreshTime);// 每分钟执行一次
				}
			};
			return Mintask;

		} else {
			return Mintask;
		}
	}

	/**
	 * Every launching Intent must carry a "wait" extra, since equals is called on it directly;
	 * "daijiatype", when present, must be an integer string.
	 */
	private void initData() {

		if (getIntent().hasExtra("daijiatype")) {
			djtype = Integer.parseInt(getIntent().getStringExtra("daijiatype"));
		}
		// The value "wait" posts state 1 at once, and handlerjd then starts the wait chronometer.
		if (getIntent().getStringExtra("wait").equals("wait")) {
			jd("1");

		}
		mDistanceInfoDao = new DistanceInfoDao(this);
		djInfoDao = new DJInfoDao(this);
		djInfo = new DJInfo();
	}

	/**
	 * Posts an order state to DriverDaiJia with the driver's saved location and address; the reply
	 * is handled by handlerjd.
	 */
	private void jd(String state)

	{
		postedState = state;
		HttpThread ht = new HttpThread(handlerjd, this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("driver_id", MyPreference.getInstance(mActivtiy).getUserId());
		params.put("order_id", getIntent().getStringExtra("order_id"));
		params.put("state", state);
		params.put("addressjingdu",
				MyPreference.getInstance(mActivtiy).getLocation().longitude
						+ "");
		params.put("addressweidu",
				MyPreference.getInstance(mActivtiy).getLocation().latitude
						+ "");
		params.put("addresscity",
				MyPreference.getInstance(mActivtiy).getCity());
		params.put("address", MyPreference.getInstance(mActivtiy).getAddress());

		// Ending reports minutes as whole minutes plus one: 59 s gives 1, 60 s gives 2, 120 s
		// gives 3. The settled amount excludes baoxianfee.
		if (state.equals("3")) {
			params.put("waitmnute", waitSencond / 60 + 1 + "");
			params.put("gonglishu", currenKm + "");
			params.put("daijiayongshi", drivingSecond / 60 + 1 + "");
			params.put("jiesuanmoney", jichujiage + djmoney + waitmoney + "");
			params.put("dengdaimoney", waitmoney + "");
			
			// proDialog is created only for state 3, which is why handlerjd dismisses it only in
			// that case.
			proDialog = ProgressDialog.show(mActivtiy, "", "加载中...");

		}
		params.put("shoujixinghao", "");

		params.put("timestamp", Utils.getTimestamp() + "");

		params.put("accesstoken", Consts.token);

		// Put last, so the map passed to MD.getSign already holds every other parameter.
		params.put("sign", MD.getSign(params));

		ht.doStart("http://driver-api.example:8866/webservice.asmx", "http://tempuri.org/", "DriverDaiJia", params);
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerjd =

	new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			Bundle bl = msg.getData();
			if (bl != null) {
				String data = bl.getString("data");
				if (data != null) {
					
					// Dismissed before parsing, so the progress dialog closes even if the reply is
					// malformed.
					if (postedState.equals("3")) {
						proDialog.dismiss();
					}
		
					
					try {
						final JSONObject jb = new JSONObject(data);
						JSONArray jar = jb.getJSONArray("RecordSet");
						// Only the first RecordSet entry is read.
						JSONObject job = jar.getJSONObject(0);
						String s = job.getString("msg");
						if (s.equals("1")) {
							if (postedState.equals("1")) {

								stateType = 1;

								// The base is taken from the chronometer's current text, so the
								// shown wait time continues rather than restarting.
								startWaitChronometer(Utils.convertStrTimeToLong(waitChronometer.getText()
										.toString()), 1, 0, 1, "开始出发");

								isFirst = false;
							}
							// Teardown runs first: stop both chronometers, drop the snapshot timer
							// and location tracking, clear the saved kilometres, delete the local
							// record, and only then open WaitClientActivity.
							if (postedState.equals("3")) {
								waitChronometer.stop();
								drivingChronometer.stop();
								alertDialog.dismiss();

								if (timer != null) {
									timer.cancel();
									timer = null;
								}
								
								if (isBind&&mService!=null) {
									mService.stop();
								}
								isStartLocation = true;
								
								currentKilometer1 = 0.0;
								mSPUtils.putString("currentKilometer", "");
								
								
								// Removing the record by order number means a later "again" launch
								// finds nothing and falls back to load.
								djInfoDao.delete(getIntent().getStringExtra(
										"order_number"));
								Intent intent1 = new Intent(mActivtiy,
										WaitClientActivity.class);
								intent1.putExtra("order_id", getIntent()
										.getStringExtra("order_id"));
								intent1.putExtra("client_id", getIntent()
										.getStringExtra("client_id"));
								intent1.putExtra("client_name", getIntent()
										.getStringExtra("client_name"));
								// The passed total is base plus step charge plus wait charge,
								// without baoxianfee.
								intent1.putExtra("money",
										jichujiage + djmoney + waitmoney + "");
								intent1.putExtra("waitmoney", waitmoney + "");
								intent1.putExtra("djmoney", djmoney + "");
								intent1.putExtra("djtype", djtype + "");
								intent1.putExtra("khname", getIntent()
										.getStringExtra("client_name"));
								intent1.putExtra("phone", getIntent()
										.getStringExtra("client_phone"));
								intent1.putExtra("djendaddress", getIntent()
										.getStringExtra("endaddress"));
								intent1.putExtra("djstart", getIntent()
										.getStringExtra("starttime"));
								intent1.putExtra("djend", getIntent()
										.getStringExtra("endtime"));
								intent1.putExtra("createdate", getIntent()
										.getStringExtra("createdate"));
								intent1.putExtra("order_number", getIntent()
										.getStringExtra("order_number"));
								intent1.putExtra("startaddress",
										getIntent()
												.getStringExtra("startaddress"));
								intent1.putExtra("type", "wait");
								// Raw seconds here, unlike the rounded minutes sent to the server
								// in jd.
								intent1.putExtra("waitime", waitSencond + "");
								intent1.putExtra("djtime", drivingSecond + "");
								intent1.putExtra("djkm",
										Utils.getDoubleFloat(currenKm) + "");
								startActivity(intent1);
								finish();
							}
						} else {

							// Any reply other than "1" is shown as a toast and closes the screen,
							// for both state 1 and state 3.
							Toast.makeText(mActivtiy, s, Toast.LENGTH_SHORT)
									.show();
							finish();
						}
					} catch (JSONException e1) {
						// On a parse failure the screen stays open; the dialog is skipped if the
						// activity is already closing.
						if (!isFinishing()) {
							Utils.getDialog2(mActivtiy, "请检查网络");
						}

						e1.printStackTrace();

					}

				}
			}

			super.handleMessage(msg);

		};
	};

	/**
	 * Takes the wake lock, then either resumes the fee state from the local record or fetches
	 * pricing, and finally attaches the watchers that run on every chronometer tick.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InvalidWakeLockTag")
	private void initState() {
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = this.powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK,
				"My Lock");
		// Not reference-counted, so the acquires here and in onResume are undone by the single
		// release in onPause.
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();

		if (getIntent().hasExtra("type")) {

			// Resume path: pricing rules and accumulated fees come from the saved record instead
			// of the server.
			if ("again".equals(getIntent().getStringExtra("type"))) {
				djInfo = djInfoDao.getById(getIntent().getStringExtra(
						"order_number"));

				if (djInfo != null) {

					isFirst = false;

					djtype = djInfo.getDjtype();

					jichugonglishu = djInfo.getJichugonglishu();
					
					jichujiage = djInfo.getJichujiage();
					
					meichaochugonglishu = djInfo.getMeichaochugonglishu();
					
					meichaochugonglishujiage = djInfo.getMeichaochugonglishujiage();
					
					waitminite = djInfo.getWaitminite();
					
					chaoshidengdaifei = djInfo.getChaoshidengdaifei();
					
					denghoufeishijiandanjia = djInfo.getDenghoufeishijiandanjia();
					
					denghoufeidanweishijian = djInfo.getDenghoufeidanweishijian();
					
					baoxianfee = djInfo.getBaoxianfee();
					
					djmoney = djInfo.getDjmoney();
					
					waitmoney = djInfo.getWaitmoney();
					
					currenKm = djInfo.getDriveDistance();
					
					tvkm.setText(currenKm + "KM");

					if (baoxianfee == 0) {
						tvmoney.setText(Utils.getDoubleFloat((jichujiage
										+ djmoney + waitmoney))
								+ "元");
					} else {
						tvmoney.setText(Utils.getDoubleFloat((jichujiage
										+ djmoney + waitmoney))
								+ "+" + baoxianfee + "元");
					}

					// Copied into the application object so that each insertSql writes the same
					// service id back.
					MyAppLiaction.getMyAppLiaction().orderDealInfoId = djInfo
							.getServiceId();

					// First snapshot after 5 s, then every 5 s, running on the Timer's thread.
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							insertSql();
						}
					}, 5000, 5000);
				} else {
					// No saved record for this order, so pricing is fetched from the server
					// instead.
					load();
				}

			}
		} else {
			load();
		}

		// 等待状态
		waitChronometer.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on each tick of the wait chronometer, about once a second.
				waitSencond = (int) Utils.convertStrTimeToSS(waitChronometer.getText()
						.toString());
				// 计算等待费 本地化,保存sqlite
				if (waitSencond >= waitminite * 60) {
					if ((waitSencond - waitminite * 60) / 60 >= denghoufeidanweishijian) {
						// A zero unit leaves only the flat fee and keeps the division below from
						// running.
						if (denghoufeidanweishijian == 0) {
							waitmoney = chaoshidengdaifei;
						} else {

							double d = (int) ((waitSencond - waitminite * 60) / 60)
									/ denghoufeidanweishijian;
							double d1 = Math.floor(d);
							waitmoney = chaoshidengdaifei
									+ ((int) d1 * denghoufeishijiandanjia);
						}
					} else {
						waitmoney = chaoshidengdaifei;
					}
				}

				// Before driving starts (states 0 and 1) the total leaves out jichujiage; from
				// state 2 on it includes it.
				if (stateType == 1 || stateType == 0) {
					if (baoxianfee == 0) {
						tvmoney.setText(Utils.getDoubleFloat(
								(djmoney + waitmoney)) + "元");
					} else {
						tvmoney.setText(Utils.getDoubleFloat(
								(djmoney + waitmoney)) + "+" + baoxianfee + "元");
					}
				} else {
					if (baoxianfee == 0) {
						tvmoney.setText(Utils.getDoubleFloat((jichujiage
								+ waitmoney + djmoney))
								+ "元");
					} else {
						tvmoney.setText(Utils.getDoubleFloat((jichujiage
								+ waitmoney + djmoney))
								+ "+" + baoxianfee + "元");
					}
				}
				// Saves a snapshot on every wait tick.
				insertSql();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 行程状态
		drivingChronometer.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				drivingSecond = (int) Utils.convertStrTimeToSS(drivingChronometer.getText()
						.toString());

				// Each tick removes the pending Mintask run and posts a fresh immediate one, so
				// message 3 is sent on every tick while the chronometer runs.
				if (moneyType == 1) {
					if (Mintask != null)
						handler.removeCallbacks(getMintask());
					handler.postDelayed(getMintask(), 0);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Copies the current fees, distance, times and pricing rules into CInfo and stores them; it is
	 * called from the UI thread and from the Timer thread. CurrentMoney holds wait plus step
	 * charge only.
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

	private void initListener() {
		llright.setOnClickListener(this);

		btstart.setOnClickListener(this);
		btwait.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.llleft:

			break;
		case R.id.llright:
			onclickLLRight(v);

			break;

		case R.id.btwait:

			// Taps are ignored until handlerrefresh has confirmed the order state.
			if (RefreshTure) {

				// Copies type first, so the branches below act on the last state a helper or
				// handler set.
				stateType = type;

				// The 5 s snapshot timer is scheduled as soon as the dialog shows, whether or not
				// the driver confirms.
				if (isFirst && stateType == 0) {// 第一次点击等待
					alertDialog.setTitleText("是否开始等待？").setCancelable(false);
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.setConfirmText("确认");
					alertDialog.setCancelText("取消");
					alertDialog.show();

					alertDialog.setCancelClickListener(new OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							alertDialog.dismiss();
						}
					});
					alertDialog.setConfirmClickListener(new OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							alertDialog.dismiss();
							loadWait();
						}
					});

					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							insertSql();
						}
					}, 5000, 5000);

				} else if (stateType == 2 || stateType == 4) {// 继续等待
					alertDialog.setTitleText("是否开始等待？").setCancelable(false);
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.setConfirmText("确认");
					alertDialog.setCancelText("取消");
					alertDialog.show();

					alertDialog.setCancelClickListener(new OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							alertDialog.dismiss();
						}
					});
					alertDialog.setConfirmClickListener(new OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							alertDialog.dismiss();
							
							currentKilometer1 = 0.0; 
							WaitTimeService();
						}
					});

				}
			}

			break;
		case R.id.btstart:

			if (RefreshTure) {

				stateType = type;

				// An empty address, or a missing or zero coordinate, shows the same toast and
				// sends nothing.
				if (TextUtils.isEmpty(MyPreference.getInstance(mActivtiy)
						.getAddress())
						| MyPreference.getInstance(mActivtiy).getAddress() == null) {
					Toast.makeText(mActivtiy, "网络不给力，请稍后再试",
							Toast.LENGTH_SHORT).show();
				} else if (MyPreference.getInstance(mActivtiy).getLocation()
						.equals("")
						| MyPreference.getInstance(mActivtiy).getLocation() == null
						| MyPreference.getInstance(mActivtiy).getLocation()
								.latitude == 0
						| MyPreference.getInstance(mActivtiy).getLocation()
								.longitude == 0) {
					Toast.makeText(mActivtiy, "网络不给力，请稍后再试",
							Toast.LENGTH_SHORT).show();
				} else {
					
					
					// With no driving seconds yet, the tap starts the trip instead of following
					// stateType.
					if (isDriverFirst) {
						fristDrive();
					} else {
						// In a driving state the start button ends the trip.
						if (stateType == 2 || stateType == 4) {// 结束行程
							endDriver();
						} else if (stateType == 1 || stateType == 3) {// 继续行程
							alertDialog.setTitleText("是否继续代驾？")
									.setCancelable(false);
							alertDialog.setCanceledOnTouchOutside(false);
							alertDialog.setConfirmText("确认");
							alertDialog.setCancelText("取消");
							alertDialog.show();

							alertDialog
									.setCancelClickListener(new OnSweetClickListener() {

										@Override
										public void onClick(
												SweetAlertDialog sweetAlertDialog) {
											alertDialog.dismiss();
										}
									});
							alertDialog
									.setConfirmClickListener(new OnSweetClickListener() {

										@Override
										public void onClick(
												SweetAlertDialog sweetAlertDialog) {
											alertDialog.dismiss();
											driverService();
										}
									});

						}
					}

				}

			}

			break;

		}

	}

	/**
	 * After confirmation it shows d2 and posts state "2"; the reply goes to handlerdaijia, which
	 * dismisses d2.
	 */
	private void fristDrive() {
		LogUtil.info("");
		alertDialog.setTitleText("是否开始出发？").setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setConfirmText("确认");
		alertDialog.setCancelText("取消");
		alertDialog.show();

		alertDialog.setCancelClickListener(new OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setConfirmClickListener(new OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				alertDialog.dismiss();

				d2 = Utils.initDialog(mActivtiy);
				d2.show();
				HttpThread ht = new HttpThread(handlerdaijia, mActivtiy);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("driver_id", MyPreference.getInstance(mActivtiy)
						.getUserId());
				map.put("order_id", getIntent().getStringExtra("order_id"));
				map.put("state", "2");
				map.put("addressjingdu",
						MyPreference.getInstance(mActivtiy).getLocation().longitude
								+ "");
				map.put("addressweidu",
						MyPreference.getInstance(mActivtiy).getLocation().latitude
								+ "");
				map.put("addresscity",
						MyPreference.getInstance(mActivtiy).getCity());
				// Sends the same converted value that fills waitSencond, not the rounded minutes
				// jd sends.
				map.put(
						"waitmnute",
						Utils.convertStrTimeToSS(waitChronometer.getText().toString()) + "");
				map.put("address",
						MyPreference.getInstance(mActivtiy).getAddress());
				map.put("shoujixinghao",
						Build.MODEL + "," + Utils.getVersion(mActivtiy));
				map.put("timestamp", Utils.getTimestamp() + "");
				map.put("accesstoken", Consts.token);
				map.put("sign", MD.getSign(map));
				ht.doStart("http://driver-api.example:8866/webservice.asmx", "http://tempuri.org/", "DriverDaiJia", map);
			}

		});
	}

	/**
	 * Start-driving reply: on "1" it starts the driving chronometer, reads the pricing rules,
	 * saves a snapshot, plays a sound once and starts location tracking once.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerdaijia = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			Bundle bl = msg.getData();

			if (bl != null) {
				String data = bl.getString("data");
				if (data != null) {

					try {
						final JSONObject jb = new JSONObject(data);
						JSONArray jar = jb.getJSONArray("RecordSet");

						JSONObject job = jar.getJSONObject(0);
						String s = job.getString("msg");

						if (s.equals("1")) {
							isFirst = false;

							startDrivingChronometer(
									Utils.convertStrTimeToLong(drivingChronometer.getText()
											.toString()), 2, 2, 2, "结束");

							stateType = 2;
							type = 2;

							isDriverFirst = false;

							drivingChronometer.start();
							waitChronometer.stop();
							if (alertDialog != null) {
								alertDialog.dismiss();
							}
							JSONObject job2 = jar.getJSONObject(0);
							// Stored in the preference so onResume restores it after the screen
							// comes back.
							moneyType = job2.getInt("isgongliordate");
							MyPreference.getInstance(mActivtiy).setMoneyType(
									moneyType);

							// An empty value or the literal text "null" gives 0; "15.5" gives
							// 15.5.
							if (!TextUtils.isEmpty(job2
									.getString("clientbaoxian")))
								if (!job2.getString("clientbaoxian").equals(
										"null")) {
									baoxianfee = (float) job2
											.getDouble("clientbaoxian"); // 保险费
								} else {
									baoxianfee = 0;
								}
							else {
								baoxianfee = 0;
							}

							jichujiage = (float) job2.getDouble("jichujiage");
							jichugonglishu = (float) job2
									.getDouble("jichugonglishu");
							meichaochugonglishu = (float) job2
									.getDouble("meichaochugonglishu");
							meichaochugonglishujiage = (float) job2
									.getDouble("meichaochugonglishujiage");
							denghoufeidanweishijian = (float) job2
									.getDouble("denghoufeidanweishijian");
							denghoufeishijiandanjia = (float) job2
									.getDouble("denghoufeishijiandanjia");
							chaoshidengdaifei = (float) job2
									.getDouble("chaoshidengdaifei");
							waitminite = (float) job2.getDouble("waitminute");

							tvkm.setText(currenKm + "   KM");
							// The first snapshot carries the pricing just read.
							insertSql();
							d2.dismiss();
							if (baoxianfee == 0) {
								tvmoney.setText(Utils.getDoubleFloat(djmoney
										+ jichujiage + waitmoney)
										+ "元");
							} else {
								tvmoney.setText(Utils.getDoubleFloat(djmoney
										+ jichujiage + waitmoney)
										+ "+"
										+ baoxianfee + "元");
							}
							// mediaPlayer is never set back to null, so this sound plays at most
							// once per activity instance; the player releases itself on
							// completion.
							if (mediaPlayer == null) {
								mediaPlayer = Utils.createMp3(mActivtiy);
								mediaPlayer
										.setOnCompletionListener(new OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												mp.release();

											}
										});
								try {
									mediaPlayer.prepare();
									mediaPlayer.start();
								} catch (IllegalStateException e1) {
									e1.printStackTrace();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							}
							// Tracking starts once per trip; if the service is not bound yet, it
							// binds with the isStartLocation extra instead of calling start.
							if (isStartLocation) {
								if (isBind) {
									if (mService!=null) {
										TLog.v("123", "--------第一次代驾--------");
										mService.start(mActivtiy);
									}
								} else {
									Intent intent = new Intent(mActivtiy,
											DistanceService.class);
									intent.putExtra("isStartLocation", true);
									bindService(intent, mConnection,
											Service.BIND_AUTO_CREATE);
								}
								isStartLocation = false;
							}
						} else {
							// A failure message is shown in a dialog and the screen stays in its
							// current state.
							d2.dismiss();
							Utils.getDialog2(mActivtiy, s);
						}

					} catch (JSONException e) {
						d2.dismiss();
						Utils.getDialog2(mActivtiy, "请检查网络");
						e.printStackTrace();

					}
				}
			}

			super.handleMessage(msg);

		};
	};

	private void endDriver() {

		// Elapsed times are captured before confirmation, so jd("3") sends the values shown when
		// the driver tapped.
		waitSencond = (int) Utils.convertStrTimeToSS(waitChronometer.getText().toString());
		drivingSecond = (int) Utils.convertStrTimeToSS(drivingChronometer.getText().toString());

		alertDialog.setTitleText("是否确定结束").setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setConfirmText("确认");
		alertDialog.setCancelText("取消");
		alertDialog.show();

		alertDialog.setCancelClickListener(new OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setConfirmClickListener(new OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				alertDialog.dismiss();
				MyPreference.getInstance(mActivtiy).setMoneyType(0);
				player = Utils.createLocalMp3(mActivtiy);
				// jd("3") runs only from the completion callback; if prepare or start throws, the
				// exception is printed and the end request is not posted.
				player.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						jd("3");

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
	 * Points the wait chronometer at base, starts it, stops driving and sets type and the labels;
	 * it leaves stateType alone, so callers set that themselves.
	 */
	private void startWaitChronometer(long base, int s1, int d3, int newType, String startText)

	{
		waitChronometer.setBase(base);

		waitChronometer.start();
		drivingChronometer.stop();

		type = newType;
		btwait.setBackgroundResource(R.drawable.djwait);
		btwait.setText("等待中");
		btstart.setText(startText);
	}

	/**
	 * Reports both elapsed times with apporder_state 4 to resume driving; the reply goes to
	 * handlerztdj.
	 */
	private void driverService() {
		HttpThread driver = new HttpThread(handlerztdj, this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderid", getIntent().getStringExtra("order_id"));
		params.put("zhongtudengdaistartdate", "");
		params.put(
				"zhongtudengdaishichang",
				Utils.convertStrTimeToSS(waitChronometer.getText().toString()) + "");
		params.put("zhongtudaijiastartdate", "");
		params.put(
				"zhongtudaijiashichang",
				Utils.convertStrTimeToSS(drivingChronometer.getText().toString()) + "");
		params.put("apporder_state", "4");

		driver.doStart("http://driver-api.example:8866/webservice.asmx", "http://tempuri.org/", "ZhongTuGetDate", params);
	}

	/**
	 * These replies are a flat object whose "msg" must be "true", unlike the DriverDaiJia replies,
	 * which hold a RecordSet array with "1".
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerztdj = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bl = msg.getData();

			if (bl != null) {
				String data = bl.getString("data");
				if (data != null) {

					try {
						JSONObject jb = new JSONObject(data);
						if (jb.getString("msg").equals("true")) {
							
							Intent intent = new Intent();
							// Broadcasts the "restart" act under the app's action string before
							// switching to mid-way driving.
							intent.setAction("cn.com.zaldano");
							intent.putExtra("act", "restart");
							
							sendBroadcast(intent);
							
							startDrivingChronometer(
									Utils.convertStrTimeToLong(drivingChronometer.getText()
											.toString()), 4, 4, 4, "结束");

							btwait.setText("开始等待");
							btstart.setText("结束");
							btstart.setBackgroundResource(R.drawable.djstartjs);
							stateType = 4;
						} else {
							Utils.getDialog2(mActivtiy, "网络不给力，请稍后再试");
						}

					} catch (JSONException e) {

						e.printStackTrace();

					}

				}
			}

			super.handleMessage(msg);

		};
	};

	/**
	 * Reports both elapsed times with apporder_state 3 to start a mid-way wait; the reply goes to
	 * handlerztdd.
	 */
	private void WaitTimeService() {
		HttpThread driver = new HttpThread(handlerztdd, this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderid", getIntent().getStringExtra("order_id"));
		params.put("zhongtudengdaistartdate", "");
		params.put(
				"zhongtudengdaishichang",
				Utils.convertStrTimeToSS(waitChronometer.getText().toString()) + "");
		params.put("zhongtudaijiastartdate", "");
		params.put(
				"zhongtudaijiashichang",
				Utils.convertStrTimeToSS(drivingChronometer.getText().toString()) + "");
		params.put("apporder_state", "3");

		driver.doStart("http://driver-api.example:8866/webservice.asmx", "http://tempuri.org/", "ZhongTuGetDate", params);

	}

	@SuppressLint("HandlerLeak")
	private Handler handlerztdd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bl = msg.getData();

			if (bl != null) {
				String data = bl.getString("data");
				if (data != null) {

					try {
						JSONObject jb = new JSONObject(data);
						if (jb.getString("msg").equals("true")) {

							// Sets type to 3 through the helper, so the next start tap offers to
							// resume driving.
							startWaitChronometer(
									Utils.convertStrTimeToLong(waitChronometer.getText()
											.toString()), 0, 3, 3, "继续");

							btwait.setText("等待中");
							btstart.setBackgroundResource(R.drawable.djwaitcontinue);
							btwait.setBackgroundResource(R.drawable.djwait);
							stateType = 3;
						} else {
							Utils.getDialog2(mActivtiy, "网络不给力，请稍后再试");
						}

					} catch (JSONException e) {

						e.printStackTrace();

					}

				}
			}

			super.handleMessage(msg);

		};
	};

	/**
	 * Unlike startWaitChronometer, this also sets stateType, so callers need no separate
	 * assignment.
	 */
	private void startDrivingChronometer(long base, int newState, int d1, int newType, String startText)

	{

		drivingChronometer.setBase(base);
		waitChronometer.stop();
		drivingChronometer.start();
		type = newType;
		btwait.setBackgroundResource(R.drawable.djwaitcontinue);
		btwait.setText("开始等待");
		btstart.setText(startText);
		btstart.setBackgroundResource(R.drawable.djstartjs);
		stateType = newState;
	}

	/**
	 * 开始等待
	 */
	private void loadWait() {
		// The reply goes to handlerdengdai; a reply other than "1" is dropped without feedback.
		HttpThread ht = new HttpThread(handlerdengdai, mActivtiy);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("driver_id", MyPreference.getInstance(mActivtiy).getUserId());
		map.put("order_id", getIntent().getStringExtra("order_id"));
		map.put("state", "1");
		map.put("addressjingdu", MyPreference.getInstance(mActivtiy).getLocation().longitude + "");
		map.put("addressweidu", MyPreference.getInstance(mActivtiy).getLocation().latitude + "");
		map.put("addresscity", MyPreference.getInstance(mActivtiy).getCity());
		map.put("address", MyPreference.getInstance(mActivtiy).getAddress());
		map.put("shoujixinghao", Build.MODEL + "," + Utils.getVersion(mActivtiy));
		map.put("timestamp", Utils.getTimestamp() + "");
		map.put("accesstoken", Consts.token);
		map.put("sign", MD.getSign(map));
		ht.doStart("http://driver-api.example:8866/webservice.asmx", "http://tempuri.org/", "DriverDaiJia", map);
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerdengdai = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bl = msg.getData();

			if (bl != null) {
				String data = bl.getString("data");
				if (data != null) {

					try {
						JSONObject jb = new JSONObject(data);
						JSONArray jar = jb.getJSONArray("RecordSet");
						JSONObject job = jar.getJSONObject(0);
						String s = job.getString("msg");
						if (s.equals("1")) {

							// Set here because startWaitChronometer does not touch stateType.
							stateType = 1;

							startWaitChronometer(Utils.convertStrTimeToLong(waitChronometer.getText()
									.toString()), 0, 1, 1, "开始出发");

							isFirst = false;

						}

					} catch (JSONException e) {

						e.printStackTrace();

					}

				}
			}

			super.handleMessage(msg);

		};
	};

	/**
	 * Builds the order-info dialog: bt1 calls the client, and bt2 opens a list of the numbers held
	 * in data.
	 */
	private void onclickLLRight(View v) {

		View view = View.inflate(mActivtiy, R.layout.view_order, null);
		final MyDialog dialog = new MyDialog(mActivtiy, 0, 0, view,
				R.style.dialog);

		TextView tvname = (TextView) view.findViewById(R.id.tvname);
		TextView tvphone = (TextView) view.findViewById(R.id.tvphone);
		TextView tvremark = (TextView) view.findViewById(R.id.tvremark);
		TextView tvacre = (TextView) view.findViewById(R.id.endadress);
		Button bt1 = (Button) view.findViewById(R.id.bt1);
		Button bt2 = (Button) view.findViewById(R.id.bt2);

		tvname.setText("客户姓名 : " + getIntent().getStringExtra("client_name"));
		tvphone.setText("客户电话 : " + getIntent().getStringExtra("client_phone"));
		tvremark
				.setText("订单备注 : " + getIntent().getStringExtra("order_remark"));
		tvacre.setText("结束地址 : " + getIntent().getStringExtra("endaddress"));
		bt1.setOnClickListener(new NoDoubleClickListener(mActivtiy) {
			@SuppressLint("MissingPermission")
			@Override
			public void onNoDoubleClick(View v) {
				// The call is attempted only when the Intent holds a non-empty client phone.
				if (!TextUtils.isEmpty((getIntent()
						.getStringExtra("client_phone")))) {
					String Utelnum = getIntent().getStringExtra("client_phone");
					PhoneUtils.getPhonePermission(mActivtiy, Utelnum);
				}
			}
		});
		bt2.setOnClickListener(new NoDoubleClickListener(mActivtiy) {

			@Override
			public void onNoDoubleClick(View v) {
				final View viewpeople = View.inflate(mActivtiy,
						R.layout.view_people, null);
				final ListView lv1 = (ListView) viewpeople.findViewById(R.id.lv);
				Button button = (Button) viewpeople.findViewById(R.id.button1);
				final MyDialog dialog = new MyDialog(mActivtiy, 0, 0,
						viewpeople, R.style.dialog);
				dialog.setContentView(viewpeople);
				PhoneUtils.setWindowInfo(mActivtiy, dialog);
				// Built over the shared data list, which is empty if handlerphone has not filled
				// it yet.
				adapter = new SpAdapter(mActivtiy, data, R.layout.sp_item2);
				lv1.setAdapter(adapter);

				lv1.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						lv1.setSelection(position);
						adapter.setSelectItem(position);
						adapter.notifyDataSetInvalidated();
					}
				});

				button.setOnClickListener(new NoDoubleClickListener(mActivtiy) {
					@SuppressLint("MissingPermission")
					@Override
					public void onNoDoubleClick(View v) {
						// -1 means nothing was selected, so no call is made; the dialog closes
						// either way.
						if (adapter.getSelectItem() != -1) {

							String phone = data.get(adapter.getSelectItem());
							PhoneUtils.getPhonePermission(mActivtiy, phone);
						}
						dialog.dismiss();
					}
				});
			}
		});

		dialog.setContentView(view);
		PhoneUtils.setWindowInfo(mActivtiy, dialog);

	}

	/**
	 * Called from onCreate and onRestart; the dialog is kept in a field so handlerrefresh can
	 * dismiss it on success.
	 */
	private void refresh() {
		dialog = Utils.initDialog(mActivtiy);

		HttpThread ht = new HttpThread(handlerrefresh, this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderid", getIntent().getStringExtra("order_id"));

		ht.doStart("http://driver-api.example:8866/webservice.asmx", "http://tempuri.org/", "OrderStateNew", params);

	}

	/**
	 * Splits the comma-separated "kefudianhua" value and appends each part to the field data;
	 * StartActivity3.this is needed because a local named data hides the field.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerphone =

	new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bl = msg.getData();

			if (bl != null) {
				String s = null;
				String data = bl.getString("data");
				if (data != null) {
					try {

						JSONObject jb = new JSONObject(data.toString());
						s = jb.getString("kefudianhua");
						String[] ss = s.split(",");
						for (int i = 0; i < ss.length; i++) {
							StartActivity3.this.data.add(ss[i]);
						}

					} catch (JSONException e) {

						e.printStackTrace();

					}
				}

			}

		};
	};

	/**
	 * Called only from onCreate, so the phone list is filled once per activity instance.
	 */
	private void loadPhone() {
		HttpThread ht = new HttpThread(handlerphone, StartActivity3.this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cityid", MyPreference.getInstance(mActivtiy).getCompanyId());

		ht.doStart("http://driver-api.example:8866/webservice.asmx", "http://tempuri.org/", "KeFuDianHua", params);
	}

	/**
	 * Restores the order state from the server: sets type and stateType, sets both chronometers
	 * from the stored seconds, and restarts the one matching the state.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerrefresh =

	new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bl = msg.getData();

			if (bl != null) {
				String data = bl.getString("data");
				if (data != null) {
					try {

						JSONObject jb = new JSONObject(data);
						String s = jb.getString("msg");
						if (s.equals("1")) {
							dialog.dismiss();
							RefreshTure = true;

							stateType = jb.getInt("apporder_state");

							type = stateType;

							drivingSecond = jb.getInt("zhongtudaijiashichang");

							waitSencond = jb.getInt("zhongtudengdaishichang");

							// Determines whether the first wait tap needs confirmation and
							// loadWait.
							if (waitSencond == 0 && stateType != 2) {
								isFirst = true;
							}
							if (drivingSecond == 0) {
								isDriverFirst = true;
							}

							// 上次等待时间
							waitChronometer.setBase(SystemClock.elapsedRealtime()
									- waitSencond * 1000);
							// 上次代驾时间
							drivingChronometer.setBase(SystemClock.elapsedRealtime()
									- drivingSecond * 1000);

							// Not started: both chronometers are reset to zero, whatever seconds
							// the server sent.
							if (stateType == 0) {// 未开始代驾
								waitChronometer.setBase(SystemClock.elapsedRealtime());
								drivingChronometer.setBase(SystemClock.elapsedRealtime());
								btwait.setText("开始等待");

								btstart.setText("开始出发");
							} else if (stateType == 1) // 等待中
							{
								startWaitChronometer(waitChronometer.getBase(), 1, 0, 1, "开始出发");
							} else if (stateType == 2) // 代驾中
							{
								startDrivingChronometer(drivingChronometer.getBase(), 2, 2, 2, "结束");
								isFirst = false;
							} else if (stateType == 3) {// 中途等待中
								// Mid-way waiting passes type 3, so the next start tap takes the
								// resume branch.
								startWaitChronometer(waitChronometer.getBase(), 1, 0, 3, "继续");
								btstart.setBackgroundResource(R.drawable.djwaitcontinue);
							} else if (stateType == 4)// 中途代驾中
							{
								startDrivingChronometer(drivingChronometer.getBase(), 4, 4, 4, "结束");

							}

						}

					} catch (JSONException e) {

						e.printStackTrace();

					}
				}
			}

			super.handleMessage(msg);

		};
	};

	/**
	 * Pricing reply for load: sets the fee rules and inserts a fresh local record with zero totals
	 * and service id -1. Here clientbaoxian goes through Float.parseFloat, so text that is neither
	 * empty, "null" nor a number raises NumberFormatException.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlershoufei =

	new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bl = msg.getData();

			if (bl != null) {
				String data = bl.getString("data");
				if (data != null) {
					try {

						JSONObject jb = new JSONObject(data);
						JSONArray jar = jb.getJSONArray("RecordSet");

						JSONObject job = jar.getJSONObject(0);

						moneyType = job.getInt("isgongliordate");

						jichujiage = (float) job.getDouble("jichujiage");
						jichugonglishu = (float) job
								.getDouble("jichugonglishu");
						meichaochugonglishu = (float) job
								.getDouble("meichaochugonglishu");
						meichaochugonglishujiage = (float) job
								.getDouble("meichaochugonglishujiage");
						denghoufeidanweishijian = (float) job
								.getDouble("denghoufeidanweishijian");
						denghoufeishijiandanjia = (float) job
								.getDouble("denghoufeishijiandanjia");
						chaoshidengdaifei = (float) job
								.getDouble("chaoshidengdaifei");
						waitminite = (float) job.getDouble("waitminute");

						String s = job.getString("clientbaoxian");
						if (!TextUtils.isEmpty(s)) {
							if (!s.equals("null")) {
								baoxianfee = Float.parseFloat(s);
							} else {
								baoxianfee = 0;
							}

						} else {
							baoxianfee = 0;
						}

						tvkm.setText(currenKm + "   KM");

						// getById may have returned null on the resume path.
						if (djInfo == null) {
							djInfo = new DJInfo();
						}

						// 首次将全部收费数据存入本地代驾记录
						djInfo.setOrderid(getIntent().getStringExtra(
								"order_number"));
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

		};
	};

	/**
	 * Requests the pricing rules for the driver's city and djtype; the reply goes to
	 * handlershoufei.
	 */
	private void load() {
		HttpThread ht = new HttpThread(handlershoufei, this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("drivercityid", MyPreference.getInstance(this).getCity());
		params.put("cityname", "");
		params.put("shoufeileixing", djtype + "");
		params.put("leibie", "2");
		params.put("orderid", getIntent().getStringExtra("order_id"));
		params.put("client_id", getIntent().getStringExtra("client_id"));
		params.put("client_phone", getIntent().getStringExtra("phone"));

		ht.doStart("http://driver-api.example:8866/webservice.asmx", "http://tempuri.org/", "ShouFeiBiaoZhun", params);
	}

	@Override
	protected void onPause() {

		super.onPause();
		try {
			// Any error from release is caught and ignored, so pausing never fails here.
			wakeLock.release();
		} catch (Throwable th) {

		}
	}

	/**
	 * Recomputes the wait and distance fees from the stored values, then reloads the order state
	 * through refresh.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	protected void onRestart() {
		// The threshold is strict here (greater than), while the wait watcher uses greater than or
		// equal.
		if (waitSencond > waitminite * 60) {
			if ((waitSencond - waitminite * 60) / 60 >= denghoufeidanweishijian) {
				if (denghoufeidanweishijian == 0) {
					waitmoney = chaoshidengdaifei;
				} else {

					double d = (int) ((waitSencond - waitminite * 60) / 60)
							/ denghoufeidanweishijian;
					double d1 = Math.floor(d);
					waitmoney = chaoshidengdaifei
							+ ((int) d1 * denghoufeishijiandanjia);
				}
			} else {
				waitmoney = chaoshidengdaifei;
			}
		}

		if (moneyType == 0) {
			// Example with base 10, step 5, price 20: at 22 km the excess 12 gives (12 / 5 + 1) *
			// 20 = 60; at 13 km the excess 3 is below one step, so the fee is 20 and the label
			// updates; at 10 km it is 0.
			if (currenKm - jichugonglishu >= meichaochugonglishu) {
				if (Utils.getDoubleFloat(currenKm) / meichaochugonglishu >= 1) {

					djmoney = (((int) (currenKm - jichugonglishu) / (int) meichaochugonglishu) + 1)
							* meichaochugonglishujiage;
				}
			} else {
				if (currenKm - jichugonglishu <= 0) {
					djmoney = 0;
				} else {
					djmoney = meichaochugonglishujiage;

					tvkm.setText(currenKm + "   KM");

				}
			}

		}
		refresh();
		super.onResume();
	}

	/**
	 * From API 23 on, asks for fine and coarse location and, through addPermission, external
	 * storage in one request with code 127.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void getPersimmions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ArrayList<String> permissions = new ArrayList<String>();
			/***
			 * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
			 */
			// 定位精确位置
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			// 读写权限
			addPermission(permissions,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if (permissions.size() > 0) {
				requestPermissions(permissions.toArray(new String[permissions
						.size()]), 127);
			}
		}
	}

	/**
	 * 权限判断和申请
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private boolean addPermission(ArrayList<String> permissionsList,
			String permission) {
		// A permission whose rationale should be shown is not added to the list; the caller
		// ignores the return value.
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
			if (shouldShowRequestPermissionRationale(permission)) {
				return true;
			} else {
				permissionsList.add(permission);
				return false;
			}

		} else {
			return true;
		}
	}

	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	}

	@Override
	public double getDistance(LocPoint point1, LocPoint point2) {
		return 0;

	}

	@Override
	public LocInfo getCurLoc() {
		return null;
	}

	/**
	 * Hands the kilometre string to refreshHandler as message 2 for the fee and snapshot, and sets
	 * the label through runOnUiThread.
	 */
	@Override
	public void update(double distance, final String currentKilometer, String msg,
			LocInfo info) {
		refreshHandler.obtainMessage(2, currentKilometer).sendToTarget();
		runOnUiThread(new Runnable() {
			
			@SuppressLint("SetTextI18n")
			@Override
			public void run() {
				tvkm.setText(currentKilometer + "   KM");
			}
		});
	}

	/**
	 * Consumes every key, back included, so the screen closes only when a reply handler calls
	 * finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return true;

	}

	/**
	 * Sets mService and isBind when the service connects; a disconnect clears only isBind, leaving
	 * mService set.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBind = false;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			DistanceService.MyBinder binder = (DistanceService.MyBinder) service;
			mService = binder.getService();
			isBind = true;
		}
	};

}
