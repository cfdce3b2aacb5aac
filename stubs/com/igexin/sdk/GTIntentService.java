/* Stand-in for Getui's GTIntentService (the Getui SDK is not served by any registry): the app's push receiver; PushManager makes the registered one on the main thread and calls it. */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

	public abstract void onReceiveServicePid(Context context, int pid);

	/** 收到透传消息 */
	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

	/** 收到 client id (cid) */
	public abstract void onReceiveClientId(Context context, String clientid);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

	public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

	public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** 在主线程上创建 cls 的实例, 以 context 为它的 base context */
	static GTIntentService create(Context context, Class<? extends GTIntentService> cls) {
		GTIntentService service;
		try {
			service = cls.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(cls + " needs a public no-argument constructor", e);
		}
		service.attachBaseContext(context);
		service.onCreate();
		return service;
	}
}
