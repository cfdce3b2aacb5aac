/* Stand-in for Getui's PushService (the Getui SDK is not served by any registry): the SDK's service the app subclasses as DemoPushService; it does nothing here. */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
