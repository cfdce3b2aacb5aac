/*
 * Sets up process-wide services once, when the Android application starts: the Baidu map and trace
 * SDKs, Bugly crash reporting and upgrade checks, a stored update flag, the background MyService
 * and the push SDK's intent service. onCreate also stores the instance in a static field, so other
 * code can reach the context, trace client and handler through getMyAppLiaction() and the plain
 * getters. TrackHandler holds the application only through a weak reference, and its handleMessage
 * is empty, so it ignores every message.
 */
package cn.com.zaldano.daijia;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationManagerCompat;

import cn.com.zaldano.MainActivity;
import cn.com.zaldano.service.DemoIntentService;
import cn.com.zaldano.service.MyService;
import cn.com.zaldano.util.Utils;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.model.LocationMode;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.List;

public class MyAppLiaction extends Application {

	/**
	 * Set in onCreate, which the system calls before any activity or service is created, so
	 * getMyAppLiaction normally returns the instance the system built.
	 */
	private static MyAppLiaction mInstance;
	private static int REQUEST_CODE_ASK_WRITE_SETTINGS;
	private Context mContext = null;
	private Trace trace = null;

	public LBSTraceClient mClient = null;
	private int traceType = 2;
	private TrackHandler mHandler = null;
	// 订单Id
	public int orderDealInfoId = -1;

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so any later call to the static accessor finds this instance rather than
		// taking the branch that constructs a new object.
		mInstance = this;

		// ☆--百度地图SDK初始化在application中
		SDKInitializer.initialize(this);
		mContext = getApplicationContext();

		// Built from the application context so it holds no activity. High-accuracy mode is set
		// before any caller can obtain it through getClient.
		mClient = new LBSTraceClient(mContext);
		mClient.setLocationMode(LocationMode.High_Accuracy);

		mHandler = new TrackHandler(this);

		/**
		 * true 表示初始化时自动检查升级
		 */
		Beta.autoCheckUpgrade = true;
		Beta.autoInit = true;

		/**
		 * true表示app启动自动初始化升级模块；
		 * false不好自动初始化
		 * 开发者如果担心卡顿可以设置为false，在后面任何时机主动初始化升级
		 * Beta.init（app,false）；
		 */

		Beta.showInterruptedStrategy = true;

		// The upgrade module starts after a 1000 ms delay and saves downloads to the public
		// Downloads directory. Upgrade dialogs may appear on MainActivity.
		Beta.initDelay = 1000;
		Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		Beta.canShowUpgradeActs.add(MainActivity.class);

		Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		// 用户自定义标签tag
		CrashReport.setUserSceneTag(getApplicationContext(), 9527);

		// The update flag is set to true on every launch. commit writes synchronously, so the
		// value is stored before the services below start.
		SharedPreferences.Editor sharedata = Utils.getSharedPreferences(this).edit();
		sharedata.putBoolean("update", true);
		sharedata.commit();

		// startService can throw when the app may not start a background service. The catch then
		// retries with startForegroundService, which needs API 26; this is why onCreate suppresses
		// NewApi.
		try {
			this.startService(new Intent(getApplicationContext(), MyService.class));

		} catch (Exception e) {
			this.startForegroundService(new Intent(getApplicationContext(), MyService.class));
		}

		// Registers DemoIntentService to receive the push SDK's messages; this runs after the
		// attempt to start MyService.
		PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);

		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getMyAppLiaction());

		boolean isEnabled = notificationManagerCompat.areNotificationsEnabled();



	}

	public Context getmContext() {
		return mContext;
	}

	public Trace getTrace() {
		return trace;
	}

	public LBSTraceClient getClient() {
		return mClient;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public static MyAppLiaction getMyAppLiaction() {
		if (mInstance == null) {
			mInstance = new MyAppLiaction();
		}
		return mInstance;
	}

	/**
	 * 用来判断服务是否运行.
	 *
	 * @param context
	 * @param className
	 *            判断的服务名字
	 * @return true 在运行 false 不在运行
	 */
	public static boolean isServiceExisted(Context context, String className) {
		// Matching is exact on the class name, so className must be the fully qualified name as
		// getClassName returns it. An empty list or no match gives false.
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service with no cap on the list size.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		if (serviceList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 自定义Handler
	 */
	static class TrackHandler extends Handler {

		/**
		 * Held weakly so a queued message cannot keep the application object reachable;
		 * handleMessage never reads it.
		 */
		WeakReference<MyAppLiaction> trackApp;

		TrackHandler(MyAppLiaction app) {
			trackApp = new WeakReference<MyAppLiaction>(app);
		}

		@Override
		public void handleMessage(Message msg) {
		}
	}
}
