/*
 * Receives broadcasts, logs each one, and starts DistanceService only when the action matches
 * GRAY_WAKE_ACTION.
 */
package cn.com.zaldano.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.zaldano.daijia.utils.DistanceService;
import cn.com.zaldano.daijia.utils.TLog;

public class WakeReceiver extends BroadcastReceiver {

	public static final String GRAY_WAKE_ACTION = "com.lbsj.wake.gray";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		TLog.d("123", "灰色保活唤醒广播");
		// Calling equals on the constant means a broadcast with a null action just falls through
		// instead of throwing.
		if (GRAY_WAKE_ACTION.equals(action)) {
			TLog.d("123", "唤醒");
			context.startService(new Intent(context,DistanceService.class));
		}
	}
}
