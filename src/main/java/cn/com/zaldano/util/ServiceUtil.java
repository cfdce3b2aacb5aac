/*
 * Looks through up to 100 running tasks for a base activity from this app's package. From Android
 * 5.0 getRunningTasks may list only the caller's own tasks, which is still enough for this check.
 */
package cn.com.zaldano.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 判断本应用是否在运行
 */
public class ServiceUtil {

	/**
	 * @return true 本应用有任务（界面）在运行
	 */
	public static boolean isAppRunning(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
		String packageName = context.getPackageName();
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
