/*
 * Restarts background work when either of two custom broadcast actions arrives. For the MyService
 * action it acts only when the stored msg flag is "1": it starts MyService if that service isn't
 * running, and opens the welcome screen if the app isn't running. The AssistantService action
 * starts AssistantService when it is absent, and any other action is ignored.
 */
package cn.com.zaldano.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.zaldano.WelComeActivity;
import cn.com.zaldano.daijia.MyAppLiaction;
import cn.com.zaldano.service.AssistantService;
import cn.com.zaldano.service.MyService;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.ServiceUtil;

public class AssistantReceiver extends BroadcastReceiver {

    /**
     * The action strings are matched against incoming intents, and the *Name constants are the
     * class names passed to the running-service check.
     */
    public static String myService = "cn.com.receiver.action.MYSERVICE_LISTENER";
    public static String assistantService = "cn.com.receiver.action.ASSISTANTSERVICE_LISTENER";
    public static String AssistantName = "cn.com.zaldano.service.AssistantService";
    public static String MyServiceName = "cn.com.zaldano.service.MyService";
    public static String LocalServiceName = "cn.com.zaldano.service.LocaltionService";
    public String orderstate = "";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (myService.equals(action)) {
            // getMsg() must not return null here, or equals throws.
            if(MyPreference.getInstance(context).getMsg().equals("1")) {
                if (!MyAppLiaction.isServiceExisted(context, MyServiceName)) {
                    Log.e("", "==启动myservice==");
                    context.startService(new Intent(context, MyService.class));
                }

                if (!ServiceUtil.isAppRunning(context)) {
                    Log.e("", "==自启动==123==");
                    Intent intentTemp = new Intent(context, WelComeActivity.class);
                    // NEW_TASK is required to start an activity from a receiver's non-activity
                    // context.
                    intentTemp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentTemp);
                }
            }
        } else if (assistantService.equals(action)) {
            if (!MyAppLiaction.isServiceExisted(context, AssistantName)) {
                Log.e("", "==启动assistance==");
                context.startService(new Intent(context, AssistantService.class));
            }
        }
    }
}
