/*
 * Watchdog service that, once started, checks every 15 seconds whether the trace service exists
 * and restarts tracing when it does not. The static isCheck flag is read on each tick; when false,
 * that tick clears isRunning and stops the service, so other code stops the watchdog by clearing
 * the flag. onStartCommand reschedules the single pending check and onDestroy removes it.
 */
package cn.com.zaldano.daijia;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.com.zaldano.util.MyPreference;

import com.baidu.trace.Trace;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;

/**
 * 鹰眼守护服务：isCheck 为 true 时每 15 秒检查轨迹服务，停了就重新开启轨迹和采集
 */
public class MonitorService extends Service {

    public static boolean isRunning = false;
    public static boolean isCheck = false;

    private static final String TRACE_SERVICE = "com.baidu.trace.LBSTraceService";

    private Handler handler = new Handler();

    /**
     * Each run reposts itself only while isCheck is true, keeping one chain of checks alive.
     */
    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            if (!isCheck) {
                isRunning = false;
                stopSelf();
                return;
            }
            if (!MyAppLiaction.isServiceExisted(MonitorService.this, TRACE_SERVICE)) {
                restartTrace();
            }
            handler.postDelayed(this, 15000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing before posting keeps repeated start commands from stacking parallel chains.
        handler.removeCallbacks(checkTask);
        handler.postDelayed(checkTask, 15000);
        return START_STICKY;
    }

    /**
     * 与 StartActivity2 相同：开启轨迹服务，成功后开启采集
     */
    private void restartTrace() {
        final MyAppLiaction trackApp = (MyAppLiaction) getApplicationContext();
        // The driver number saved at login names the traced entity, so it must be set before a
        // restart is useful.
        Trace trace = new Trace(214215L, MyPreference.getInstance(this).getDriverNumber());
        trackApp.mClient.startTrace(trace, new OnTraceListener() {
            @Override
            public void onBindServiceCallback(int status, String message) {
            }

            @Override
            public void onStartTraceCallback(int status, String message) {
                // Gathering starts on status 0 or any status of 10003 and above; other statuses
                // leave gathering off.
                if (status == 0 || 10003 <= status) {
                    trackApp.mClient.startGather(this);
                }
            }

            @Override
            public void onStopTraceCallback(int status, String message) {
            }

            @Override
            public void onStartGatherCallback(int status, String message) {
            }

            @Override
            public void onStopGatherCallback(int status, String message) {
            }

            @Override
            public void onPushCallback(byte messageType, PushMessage pushMessage) {
            }

            @Override
            public void onInitBOSCallback(int status, String message) {
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkTask);
        super.onDestroy();
    }
}
