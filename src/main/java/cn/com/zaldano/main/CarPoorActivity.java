/*
 * Runs an incoming-order alert screen: on creation it starts a repeating vibration and plays a
 * bundled sound, keeps the display awake over the lock screen, and starts the background services
 * if MyService is not already running. When the sound finishes, the vibration stops and
 * MainActivity opens with tag "2". result(state) sends the driver's decision on the order,
 * together with the stored location and a signed parameter set, to the "DriverDaiJia" web service
 * and reacts to the returned code. Code "2" offers exit(), whose "TuiChu" request is answered
 * through handlerexit.
 */
package cn.com.zaldano.main;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.BaseActivity;
import cn.com.zaldano.MainActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.daijia.MyAppLiaction;
import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.service.AssistantService;
import cn.com.zaldano.service.MyService;
import cn.com.zaldano.util.Consts;
import cn.com.zaldano.util.MD;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.Utils;
import cn.com.zaldano.util.WebServiceUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class CarPoorActivity extends BaseActivity {

	private Button btjd, btcanel;
	private TextView tvnum, tvname, tvtime,tvlocation,tvlocation2;

	private SweetAlertDialog sweetAlertDialog, SucesstDialog;

	protected int progress = 0;
	private Timer timer = new Timer();
	protected String daijiatype = "";
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	private MediaPlayer mediaPlayer, player;
	private Vibrator vibrator;
	private SweetAlertDialog failDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android throws when the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_carpool);

		init();

		// The string must match MyService's full class name. AssistantService is started only
		// together with MyService, when MyService is not found.
		if (!MyAppLiaction.isServiceExisted(this,
				"cn.com.zaldano.service.MyService")) {
			Intent intent = new Intent(this, MyService.class);
			startService(intent);
			Intent intent1 = new Intent(this, AssistantService.class);
			startService(intent1);
		}
		sweetAlertDialog = new SweetAlertDialog(this,
				SweetAlertDialog.ERROR_TYPE);

		 powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
	     // The lock is created here but only held between onResume and onPause, so the screen
	     // stays fully lit while this screen is in front.
	     wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,"My Lock");      
		  // These flags let the alert turn the display on and show above the keyguard.
		  getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON 
				  |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD   
				  |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);  

	}
	
	/**
	 * Reads RecordSet[0].msg from the "TuiChu" reply. "1" clears the stored msg preference and
	 * closes the screen; any other value is shown as a toast. Null data is ignored and JSON errors
	 * are only printed.
	 */
	private Handler handlerexit = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String msgg = b.getString("data");
			if (msgg != null) {
				System.out.println("driver_id" + msgg.toString());
				Log.e("", "====result====" + msgg.toString());
				try {
					JSONObject object = new JSONObject(msgg.toString());
					String msg1=object.getJSONArray("RecordSet").getJSONObject(0).getString("msg");
					if(msg1.equals("1"))
					{
						MyPreference.getInstance(CarPoorActivity.this).setMsg("");
						Toast.makeText(CarPoorActivity.this, "强制下班", Toast.LENGTH_SHORT).show();
						finish();
					}else
					{
						Toast.makeText(CarPoorActivity.this, msg1, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * MediaPlayer.create returns an already prepared player. stop() moves it to the stopped state,
	 * so the caller must call prepare() again before start(), as init does.
	 */
	public MediaPlayer createLocalMp3(Context mContext) {
		MediaPlayer mp = MediaPlayer.create(mContext, R.raw.msg);
        mp.stop();
        return mp;
			}
	private void init() {
		tvlocation2= (TextView) findViewById(R.id.tvlocation2);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The first value is the initial delay and later values alternate on/off. With repeat
		// index 1, after a 1 s wait the device vibrates 1 s, pauses 1 s and vibrates 1 s, then
		// loops from index 1, so later cycles run about 2 s on and 1 s off until cancel().
		long[] pattern = { 1000, 1000, 1000, 1000 };
		vibrator.vibrate(pattern, 1);

		if (mediaPlayer == null) {
			mediaPlayer = createLocalMp3(this);

			// Completion is the normal way this screen ends: it stops the vibration and timer,
			// then hands over to MainActivity with tag "2".
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
							vibrator.cancel();
							timer.cancel();
							Intent intent = new Intent(CarPoorActivity.this,
									MainActivity.class);
							intent.putExtra("tag", "2");
							startActivity(intent);
							finish();
						}
					});
			// If prepare or start throws, the error is only printed and playback never completes,
			// so the completion path above does not run.
			try {
				mediaPlayer.prepare();
				mediaPlayer.start();

			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Any state of 0 takes the accept path on success; every other value is treated as a
	 * rejection.
	 */
	protected void result(final int state) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("driver_id", MyPreference.getInstance(this).getUserId());
		// The order id comes from the "ord_id" extra of the launching intent.
		map.put("order_id", getIntent().getStringExtra("ord_id"));
		map.put("state", state+"");
		map.put("addressjingdu", MyPreference.getInstance(CarPoorActivity.this)
				.getLocation().longitude
				+ "");
		map.put("addressweidu", MyPreference.getInstance(CarPoorActivity.this)
				.getLocation().latitude
				+ "");
		map.put("address",
				MyPreference.getInstance(CarPoorActivity.this).getAddress());
		map.put("addresscity",
				MyPreference.getInstance(CarPoorActivity.this).getCity());
		String phoneInfo = Build.MODEL + ","
				+ Utils.getVersion(CarPoorActivity.this);
		map.put("shoujixinghao", phoneInfo);
		map.put("timestamp", Utils.getTimestamp() + "");
		map.put("accesstoken", Consts.token);
		// The sign is computed from the entries already in the map, so any new parameter must be
		// put before this line or it is left out of the signature.
		map.put("sign", MD.getSign(map));

		Log.e("", "==map=======" + map);
		WebServiceUtils.callWebService(this, "DriverDaiJia", map,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						if (result != null) {
							try {
								Log.e("", "re" + result.toString());
								JSONObject object = new JSONObject(result.toString());
								String msg=object.getJSONArray("RecordSet").getJSONObject(0).getString("msg");
								// "1" means the server accepted the request; "2" means a balance
								// or account problem; any other msg text is shown and the screen
								// closes.
								if (msg.equals("1")) {
									Log.e("", "===msg====" + msg);
									if (state==0) {
										Toast.makeText(getApplicationContext(),
												"您已成功接取订单", Toast.LENGTH_SHORT).show();
										Intent intent = new Intent(
												CarPoorActivity.this,
												MainActivity.class);
										intent.putExtra("tag", "2");
										startActivity(intent);
										finish();
									}else {
										Toast.makeText(getApplicationContext(),
												"已拒单", Toast.LENGTH_SHORT).show();
										finish();
									}
								} else if (msg.equals("2")) {
									// Cancel only closes the dialog and leaves the alert open;
									// confirm closes it and sends the exit request.
									SweetAlertDialog exitdDialog = new SweetAlertDialog(
											CarPoorActivity.this,
											SweetAlertDialog.ERROR_TYPE);
									exitdDialog.setContentText("您的账户余额不足或处于非正常状态");
									exitdDialog.setTitleText("提示");
									exitdDialog.setConfirmText("确定");
									exitdDialog.setCancelText("取消");
									exitdDialog
											.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

												@Override
												public void onClick(
														SweetAlertDialog sweetAlertDialog) {
													sweetAlertDialog.dismiss();
												}
											});
									exitdDialog
											.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

												@Override
												public void onClick(
														SweetAlertDialog sweetAlertDialog) {
													sweetAlertDialog.dismiss();
													exit();
												}
											});
									exitdDialog.show();
								} else {
									Log.e("", "弹出====");
									Toast.makeText(
											CarPoorActivity.this, msg, Toast.LENGTH_SHORT).show();
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Acquire and release are paired across onResume and onPause, so the lock is never held
		// while the screen is in the background.
		wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();  
	}

	/**
	 * Sends the stored driver number to "TuiChu" on an HttpThread; the reply is delivered to
	 * handlerexit on the main thread.
	 */
	protected void exit() {
		HttpThread exit=new HttpThread(handlerexit, this);
		HashMap<String, String > exitmap=new HashMap<String, String>();
		exitmap.put("driver_number", MyPreference.getInstance(this).getDriverNumber());
		exit.doStart("http://driver-api.example:8866/webservice.asmx", "http://tempuri.org/", "TuiChu", exitmap);
	}
	

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
		// The vibration and timer are stopped here as well, so leaving by rejection or error does
		// not leave the device vibrating.
		vibrator.cancel();
		timer.cancel();
		
	}

	// Consume every key so this screen cannot be left with hardware keys.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	

}
