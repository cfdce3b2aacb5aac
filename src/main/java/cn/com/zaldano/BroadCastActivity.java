/*
 * Base for order-flow screens that closes itself when the app broadcasts an order cancellation.
 * The receiver is registered in onCreate and unregistered in onDestroy, so subclasses overriding
 * either must call super to keep the pair balanced.
 */
package cn.com.zaldano;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 订单流程页面的基类：接收本应用的广播（action "cn.com.zaldano"），订单取消时关闭页面
 */
public class BroadCastActivity extends BaseActivity {

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other "act" value, or none, is ignored; calling equals on the literal tolerates
            // a missing extra.
            if ("cancel".equals(intent.getStringExtra("act"))) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(receiver, new IntentFilter("cn.com.zaldano"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
