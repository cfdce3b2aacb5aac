/*
 * A started service that returns no binder and runs a handler task that reposts itself. The task
 * first runs 15 seconds after onCreate and then every 15 seconds, each time broadcasting the
 * action held in AssistantReceiver.myService. onDestroy removes the task before sending that
 * broadcast once more, so the receiver still hears from the service as it goes away.
 */
package cn.com.zaldano.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.com.zaldano.receiver.AssistantReceiver;

/**
 * 守护服务：和 MyService 互相拉起，每 15 秒和销毁时发广播让 AssistantReceiver 检查 MyService
 */
public class AssistantService extends Service {

    private Handler handler = new Handler();

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            sendBroadcast(new Intent(AssistantReceiver.myService));
            handler.postDelayed(this, 15000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler.postDelayed(task, 15000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(task);
        sendBroadcast(new Intent(AssistantReceiver.myService));
        super.onDestroy();
    }
}
