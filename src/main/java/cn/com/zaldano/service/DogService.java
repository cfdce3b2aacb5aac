/*
 * Service that declares alarm-related fields and refuses binding by returning null from onBind.
 */
package cn.com.zaldano.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class DogService extends Service {

    private PendingIntent mPendingIntent;
    private AlarmManager mAlarmManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null tells the system that clients cannot bind.
        return null;
    }
}
