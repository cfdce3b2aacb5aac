/*
 * Base activity that locks every screen to portrait and keeps a static list of live activities, so
 * the static helpers can finish them all at once. Each instance joins the list in onCreate and
 * leaves it in onDestroy. The three helpers differ in which saved login fields they reset in
 * MyPreference and in whether they then kill the process.
 */
package cn.com.zaldano;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import cn.com.zaldano.util.MyPreference;

import java.util.LinkedList;

public class BaseActivity extends Activity {
	/**
	 * Shared by all subclasses; it holds each created activity until its onDestroy runs or a
	 * helper clears the list.
	 */
	public static LinkedList<Activity> allActivitys = new LinkedList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		allActivitys.add(this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		allActivitys.remove(this);
	}



	/**
	 * 退出所有的activity
	 */
	public static void finishAll(Context context) {
		MyPreference.getInstance(context).setUserId("");
		MyPreference.getInstance(context).setUserName("");
		MyPreference.getInstance(context).setIsAutoLogin(false);
		MyPreference.getInstance(context).setIsLogin(false);
		MyPreference.getInstance(context).setPassword("");
		for (Activity activity : allActivitys) {
			activity.finish();
		}
		allActivitys.clear();
		// Ends the process right after the finishes, unlike close, which leaves the process
		// running.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 关闭所有的activity并结束进程，保留账号信息
	 */
	public static void exit(Context context) {
		MyPreference.getInstance(context).setIsLogin(false);
		for (Activity activity : allActivitys) {
			activity.finish();
		}
		allActivitys.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}



	/**
	 * Like finishAll, this wipes the stored login fields and clears more profile fields than
	 * finishAll does, but it keeps the stored password and does not kill the process.
	 */
	public static void close(Context context) {
		MyPreference.getInstance(context).setUserId("");
		MyPreference.getInstance(context).setUserName("");
		MyPreference.getInstance(context).setIsAutoLogin(false);
		MyPreference.getInstance(context).setIsLogin(false);
		MyPreference.getInstance(context).setChannelId("");
		MyPreference.getInstance(context).setType("");
		MyPreference.getInstance(context).setAccount("");
		MyPreference.getInstance(context).setCity("");
		MyPreference.getInstance(context).setMsg("");
		for (Activity activity : allActivitys) {
			activity.finish();
		}
		allActivitys.clear();
	}
}
