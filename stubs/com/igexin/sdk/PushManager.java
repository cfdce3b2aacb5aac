/* Stand-in for Getui's PushManager (the Getui SDK is not served by any registry): gives the registered intent service its client id and the transparent messages the host pushes. */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {

	private static final PushManager instance = new PushManager();

	private Context context;
	private String clientId;
	/** 已注册的 intent service, 在主线程上创建 */
	private GTIntentService service;

	public static PushManager getInstance() {
		return instance;
	}

	/** 创建 userServiceClass 的实例并把本机的 cid 交给它 (onReceiveClientId, 主线程); cid 每次安装生成一次 */
	public void registerPushIntentService(Context context, final Class<? extends GTIntentService> userServiceClass) {
		final Context app = context.getApplicationContext();
		SharedPreferences preferences = app.getSharedPreferences("getui", Context.MODE_PRIVATE);
		String cid = preferences.getString("clientid", null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("clientid", cid).apply();
		}
		final String clientId = cid;
		this.context = app;
		this.clientId = clientId;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				service = GTIntentService.create(app, userServiceClass);
				service.onReceiveClientId(app, clientId);
			}
		});
	}

	/** 回执: 这里没有个推服务器可收, 按已发出返回 true */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return true;
	}

	/**
	 * The host's hook, not part of Getui's API: the host (the README's start, the tests) plays the push server with it.
	 * Delivers one transparent message (透传) to the registered intent service's onReceiveMessageData, on the main thread.
	 */
	public void pushTransmitMessage(byte[] payload) {
		if (context == null) {
			throw new IllegalStateException("no intent service registered (registerPushIntentService)");
		}
		final Context app = context;
		final GTTransmitMessage message = new GTTransmitMessage(null, UUID.randomUUID().toString(),
				UUID.randomUUID().toString(), payload, app.getPackageName(), clientId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				service.onReceiveMessageData(app, message);
			}
		});
	}
}
