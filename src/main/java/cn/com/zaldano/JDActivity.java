/*
 * Shows an incoming order offer and lets the driver accept or refuse it within a 30-second
 * countdown. onCreate calls init to find the views and start the alarm (looping sound, repeating
 * vibration, one-second timer), then load asks the web service for the order details, which
 * handlerztdd writes into the text views while keeping the order type. Accepting sends state 0 and
 * refusing or timing out sends state 4 through result, and handler_dan reads the reply, using the
 * stored state to tell acceptance from refusal. The wake lock is taken in onResume and released in
 * onPause, and window flags keep the screen on and lit over the lock screen.
 */
package cn.com.zaldano;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.daijia.MyAppLiaction;
import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.order.ReadyDJActivity;
import cn.com.zaldano.service.AssistantService;
import cn.com.zaldano.service.MyService;
import cn.com.zaldano.service.PlayerService;
import cn.com.zaldano.ui.RoundProgressBar;
import cn.com.zaldano.util.Consts;
import cn.com.zaldano.util.LogUtil;
import cn.com.zaldano.util.MD;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.NoDoubleClickListener;
import cn.com.zaldano.util.PrefrenceTool;
import cn.com.zaldano.util.Utils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.mingle.widget.ShapeLoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JDActivity extends BroadCastActivity {
	private Button btcanel;
	private Button btjd;
	private TextView tvlocation;
	private TextView tvlocation2;
	private TextView tvname;
	private TextView tvtime;
	private TextView tvnum;
	/**
	 * 震动
	 */
	private Vibrator vibrator;

	/**
	 * 音乐
	 */
	private MediaPlayer mediaPlayer;
	private MediaPlayer player;

	/**
	 * 定时器
	 */
	private RoundProgressBar mRoundProgressBar2;
	/**
	 * Seconds elapsed, raised by the timer task on the Timer's own thread; when it reaches 30 the
	 * offer counts as missed.
	 */
	protected int progress = 0;
	/**
	 * A java.util.Timer cannot be rescheduled once cancelled, so accept, refuse, timeout or
	 * onDestroy each stop the countdown for good.
	 */
	private Timer timer = new Timer();

	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;

	/**
	 * Set from order_type in the details reply. If that reply never arrives or lacks the key, it
	 * stays "", so the accept path opens ReadyDJActivity with the "我已就位" text.
	 */
	protected String daijiatype = "";

	/**
	 * Handles the SheZhiWeiZhi reply under key "data"; a null reply is ignored. A missing key
	 * throws at getString and the rest of the block is skipped, so if "address" is absent no view
	 * is filled.
	 */
	private Handler handlerztdd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String result = b.getString("data");
			if (result != null) {
				LogUtil.info(JDActivity.class, "接单值传没传过来=SheZhiWeiZhi=result="+result);
				try {
					JSONObject jb = new JSONObject(result.toString());
					String address = jb.getString("address");
					String endaddress = jb.getString("endaddress");
					String createdate = jb.getString("createdate");
					String ordernum = jb.getString("ordernum");
					LogUtil.info(JDActivity.class, "result==" + address + endaddress
							+ createdate + ordernum);
					// The same four keys are read again to fill the views; the text read back just
					// after is only used for logging.
					String old_address = jb.getString("address");
					String old_endaddress = jb.getString("endaddress");
					String old_createdate = jb.getString("createdate");
					String old_ordernum = jb.getString("ordernum");
					tvlocation.setText(old_address);
					tvlocation2.setText(old_endaddress);
					tvtime.setText(old_createdate);
					tvnum.setText(old_ordernum);
					String tvnumber = tvnum.getText().toString();
					String tvJDTime= tvtime.getText().toString();
					String tvLoctionTW= tvlocation2.getText().toString();
					String tvLoctionJW= tvlocation.getText().toString();
					LogUtil.info(JDActivity.class, "接单值传=SheZhiWeiZhi=="+tvnumber+tvJDTime+tvLoctionTW+tvLoctionJW);
					// Read after the views are filled, so a reply without order_type still shows
					// the order.
					daijiatype = jb.getString("order_type");// 得到代驾类型
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@SuppressLint("InvalidWakeLockTag")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_jd);
		findViewById(R.id.ivleft).setVisibility(View.GONE);

		// init must run first: it assigns the text views that handlerztdd writes when the load
		// reply arrives.
		init();
		load();
		// The running check uses MyService's class name as a string; both services start only when
		// MyService is not already running.
		if (!MyAppLiaction.isServiceExisted(this,
				"cn.com.zaldano.service.MyService")) {
			startService(new Intent(JDActivity.this, MyService.class));
			Intent i = new Intent(JDActivity.this, AssistantService.class);
			startService(i);
		}

		// Created here, after init has scheduled the timer; the timeout task uses it after about
		// 30 seconds, so it must exist by then.
		sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The lock is only created here; onResume acquires it and onPause releases it, so each
		// acquire is paired with one release.
		wakeLock = this.powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "My Lock");
		// 保持屏幕常亮、解除锁屏并点亮屏幕
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}

	@Override
	protected void onStop() {
		super.onStop();

		Log.e("", "走没有=====================");
	}

	private ShapeLoadingDialog dialog;

	/**
	 * Sends only the order id from the "ord_id" extra to SheZhiWeiZhi; unlike result, no
	 * timestamp, token or sign is added.
	 */
	private void load() {

		HttpThread thread = new HttpThread(handlerztdd, this);
		HashMap<String, String> hash = new HashMap<>();
		String order_id = getIntent().getStringExtra("ord_id");
		hash.put("order_id", order_id);
		thread.doStart("http://service.example:8866/webservice.asmx", "http://tempuri.org/", "SheZhiWeiZhi", hash);
	}

	private void init() {
		// The loading dialog is built and then dismissed at once; handler_dan dismisses it again
		// on every reply.
		dialog = Utils.Init(JDActivity.this, "有一条新订单");
		((LinearLayout) findViewById(R.id.llleft))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

		
		dialog.dismiss();
		tvlocation2 = (TextView) findViewById(R.id.tvlocation2);
		tvlocation = (TextView) findViewById(R.id.tvlocation);
		tvtime = (TextView) findViewById(R.id.tvtime);
		tvnum = (TextView) findViewById(R.id.tvnum);

		btjd = (Button) findViewById(R.id.btjd);
		btcanel = (Button) findViewById(R.id.btcanel);
		btjd.setOnClickListener(new NoDoubleClickListener(this) {

			@Override
			public void onNoDoubleClick(View v) {

				// Accept sends state 0, then silences the alarm and stops the countdown before the
				// reply arrives in handler_dan.
				result(0);
				vibrator.cancel();
				timer.cancel();
				mediaPlayer.stop();
			}

			@Override
			public void onClick(View v) {
				super.onClick(v);
			}
		});
		btcanel.setOnClickListener(new NoDoubleClickListener(this) {

			@Override
			public void onNoDoubleClick(View v) {

				// Refuse sends state 4, the same state the timeout sends.
				result(4);
				vibrator.cancel();
				timer.cancel();
				mediaPlayer.stop();
			}

			@Override
			public void onClick(View v) {
				super.onClick(v);
			}
		});

		
		vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
		
		// Durations in milliseconds; repeat index 1 makes the pattern loop from its second element
		// until vibrator.cancel is called.
		long[] pattern = { 1000, 1000, 1000, 1000 }; // OFF/ON/OFF/ON...
		vibrator.vibrate(pattern, 1);
		
		// createLocalMp3 returns a looping player already stopped, so prepare() is needed again
		// before start(). With looping on, the completion listener is not called while it loops.
		if (mediaPlayer == null) {
			mediaPlayer = createLocalMp3(this);
			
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

		mRoundProgressBar2 = (RoundProgressBar) findViewById(R.id.mRoundProgressBar2);
		// The task first runs after 1000 ms and then every 1000 ms, so progress hits 30 about 30
		// seconds after init.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				progress++;
				mRoundProgressBar2.setProgress(progress);
				if (progress == 30) {
					timer.cancel();
					// UI work is posted to the main thread because the Timer task runs on a
					// background thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A timeout reports refusal (state 4) and shows a missed-order dialog
							// that finishes the activity when confirmed.
							result(4);
							sweetAlertDialog
									.setConfirmText("确定")
									.setTitleText("警告")
									.setContentText("有一订单错过接取");
							sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
									finish();
								}
							});
							sweetAlertDialog.show();
							// The player is released and nulled here, so onDestroy's null check
							// skips a second release and the fail dialog's null check skips
							// stop().
							mediaPlayer.release();
							mediaPlayer = null;
							vibrator.cancel();
						}
					});

				}
			}
		}, 1000, 1000);
	}

	/**
	 * Handles the DriverDaiJia reply: msg in RecordSet[0]. "1" means the request went through:
	 * after accepting (state 0) a success dialog is shown, after refusing a toast is shown and the
	 * activity finishes. "2" offers to sign the driver out; any other text is shown as a warning.
	 */
	private Handler handler_dan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String result = b.getString("data");
			dialog.dismiss();
			if (result != null) {
				try {
					Log.e("", "re" + result.toString());
					JSONObject jo = new JSONObject(result.toString());
					JSONArray ja = jo.getJSONArray("RecordSet");
					JSONObject jb = ja.getJSONObject(0);
					String msg1 = jb.getString("msg");
					// isTuiSong is cleared for every reply that parses up to msg, before the
					// branch on its value.
					PrefrenceTool.saveValue(getApplicationContext()
							.getPackageName(), "isTuiSong", "", JDActivity.this);

					if (msg1.equals("1")) {
						Log.e("", "===msg====" + msg1);
						if(state==0){
							SucesstDialog = new SweetAlertDialog(JDActivity.this, SweetAlertDialog.SUCCESS_TYPE);
							SucesstDialog.setConfirmText("确定").setTitleText("成功").setContentText("您已成功接取订单");
							SucesstDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									mediaPlayer.stop();
									vibrator.cancel();
									// Any type but "5" starts PlayerService and opens
									// ReadyDJActivity with the order id, type and a button text
									// chosen by type, e.g. "4" gives "取件". Type "5" returns to
									// MainActivity with tag "2".
									if(!daijiatype.equals("5")){
										startService(new Intent(JDActivity.this,PlayerService.class));
										Intent intent = new Intent(JDActivity.this, ReadyDJActivity.class);
										intent.putExtra("order_id",getIntent().getStringExtra("ord_id"));
										if(daijiatype.equals("4")){
											intent.putExtra("text", "取件");
										}else if(daijiatype.equals("5")){
											intent.putExtra("text", "确认上车");
										}else{
											intent.putExtra("text", "我已就位");
										}
										intent.putExtra("daijiatype", daijiatype);
										intent.putExtra("wait", "wait2");
										System.out.println("daijiatype"+daijiatype);
										startActivity(intent);
									}else{
										Intent intent = new Intent(JDActivity.this, MainActivity.class);
										intent.putExtra("tag", "2");
										startActivity(intent);
									}
									finish();
									sweetAlertDialog.dismiss();
								}
							});
							SucesstDialog.show();
						}else{
							Toast.makeText(getApplicationContext(), "已拒单", Toast.LENGTH_SHORT).show();
							finish();
						}
					} else if (msg1.equals("2")) {
						SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
								JDActivity.this, SweetAlertDialog.ERROR_TYPE);
						sweetAlertDialog.setContentText("您的账户余额不足或处于非正常状态");
						sweetAlertDialog.setTitleText("提示");
						sweetAlertDialog.setConfirmText("确定");
						sweetAlertDialog.setCancelText("取消");
						sweetAlertDialog
								.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

									@Override
									public void onClick(
											SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismiss();
									}
								});
						sweetAlertDialog
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

									@Override
									public void onClick(
											SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismiss();
										// Confirming calls exit, which asks the server to sign the
										// driver out via TuiChu.
										exit();
									}
								});
						sweetAlertDialog.show();
					} else {
						Log.e("", "弹出====");
						failDialog = new SweetAlertDialog(JDActivity.this, SweetAlertDialog.ERROR_TYPE);
						failDialog.setConfirmText("确定").setTitleText("警告")
								.setContentText(msg1);
						failDialog
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										if (mediaPlayer != null) {
											mediaPlayer.stop();
										}
										vibrator.cancel();
										if (!isFinishing()) {
											failDialog.show();
										}
										finish();
									}
								});
						failDialog.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};

	/**
	 * state is stored before the request so handler_dan can tell which choice the reply belongs
	 * to.
	 */
	protected void result(int i) {
		this.state=i;
		HttpThread thread = new HttpThread(handler_dan, this);
		HashMap<String, String> hash = new HashMap<>();
		hash.put("driver_id",
				MyPreference.getInstance(JDActivity.this).getUserId());
		String order_id = getIntent().getStringExtra("ord_id");
		hash.put("order_id", order_id);
		hash.put("state", i + "");

		// Location, address and city come from MyPreference's last saved values, not from a fresh
		// fix.
		hash.put("addressjingdu",MyPreference.getInstance(JDActivity.this).getLocation().longitude + "");
		hash.put("addressweidu", MyPreference.getInstance(JDActivity.this).getLocation().latitude + "");
		hash.put("address", MyPreference.getInstance(JDActivity.this)
				.getAddress());
		hash.put("addresscity", MyPreference.getInstance(JDActivity.this)
				.getCity());

		// Device model and app version are joined with a comma, e.g. "Pixel,1.0".
		hash.put("shoujixinghao", android.os.Build.MODEL + ","
				+ Utils.getVersion(this));
		hash.put("timestamp", Utils.getTimestamp() + "");
		hash.put("accesstoken", Consts.token);
		// The sign is computed from every entry already in the map, so it must stay the last put;
		// a field added after it is not covered by the signature.
		hash.put("sign", MD.getSign(hash));
		thread.doStart("http://service.example:8866/webservice.asmx", "http://tempuri.org/", "DriverDaiJia", hash);
	}

	@Override
	protected void onResume() {
		super.onResume();
		wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
	}

	private SweetAlertDialog failDialog;

	/**
	 * Handles the TuiChu reply: msg "1" clears the stored message, shows a forced sign-out toast
	 * and finishes; any other msg is shown as a toast.
	 */
	private Handler handlerexit = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String result = b.getString("data");
			if (result != null) {
				System.out.println("driver_id" + result.toString());
				Log.e("", "====result====" + result.toString());
				try {
					JSONObject jo = new JSONObject(result.toString());
					JSONArray ja = jo.getJSONArray("RecordSet");
					JSONObject jb = ja.getJSONObject(0);
					String msg1 = jb.getString("msg");
					if (msg1.equals("1")) {
						MyPreference.getInstance(JDActivity.this).setMsg("");
						Toast.makeText(JDActivity.this, "强制下班", Toast.LENGTH_SHORT)
								.show();
						finish();
					} else {
						Toast.makeText(JDActivity.this, msg1, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};

	/**
	 * Sends only the driver number, with no timestamp, token or sign.
	 */
	protected void exit() {
		HttpThread logout = new HttpThread(handlerexit, this);
		HashMap<String, String> hash = new HashMap<>();
		hash.put("driver_number",
				MyPreference.getInstance(JDActivity.this).getDriverNumber());
		logout.doStart("http://service.example:8866/webservice.asmx", "http://tempuri.org/", "TuiChu", hash);
	}

	/**
	 * Returns the qdmusic player in the stopped state, so callers must call prepare() before
	 * start().
	 */
	public MediaPlayer createMp3(Context context) {
		MediaPlayer jbMediaPlayer;
		jbMediaPlayer = MediaPlayer.create(context, R.raw.qdmusic);
		jbMediaPlayer.stop();
		return jbMediaPlayer;

	}

	/**
	 * Returns the beatit player looping and stopped, ready for init to prepare and start.
	 */
	public MediaPlayer createLocalMp3(Context context) {
		MediaPlayer jbMediaPlayer;
		jbMediaPlayer = MediaPlayer.create(context, R.raw.beatit);
		jbMediaPlayer.setLooping(true);
		jbMediaPlayer.stop();
		return jbMediaPlayer;

	}

	@Override
	protected void onDestroy() {

		if (mediaPlayer != null) {
			mediaPlayer.release();

		}
		super.onDestroy();
		// Calling Timer.cancel more than once has no effect, so this is fine after a button or the
		// timeout has already cancelled it.
		vibrator.cancel();
		timer.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, Back included, is consumed, so the offer can only be closed through the
		// buttons, the timeout or the dialogs.
		return true;

	}

	private SweetAlertDialog SucesstDialog;

	/**
	 * The state last sent by result: 0 for accept, 4 for refuse or timeout; read by handler_dan.
	 */
	int state;
	private SweetAlertDialog sweetAlertDialog;


}
