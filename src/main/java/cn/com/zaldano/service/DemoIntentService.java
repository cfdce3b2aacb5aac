/*
 * Handles push SDK callbacks for this app's device and routes order pushes to screens. When the
 * SDK reports a client id, that id is registered with the stored user id through a web-service
 * call, and handler_2 checks the reply. A pass-through payload is acknowledged with two feedback
 * calls and then parsed as JSON. If its custom_content act is "ordcome", an order-acceptance
 * request is sent and handle_1 opens JDActivity when the reply allows it. If the act is "cancel",
 * notifications are cleared and CancleActivity opens. The fields context, intent2 and ord_id carry
 * state from the receive callbacks to the reply handlers.
 */
package cn.com.zaldano.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.com.zaldano.CancleActivity;
import cn.com.zaldano.JDActivity;
import cn.com.zaldano.application.MyPushMessageReceiver;
import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.util.LogUtil;
import cn.com.zaldano.util.MyPreference;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoIntentService extends GTIntentService {
    private static final String TAG = "GetuiSdkDemo";
    /**
     * Static, so the count is shared by every instance for the life of the process; it only
     * advances for the test payload.
     */
    private static int cnt;
    /**
     * Set by onReceiveMessageData and onReceiveClientId; both handlers read it later, when the
     * reply arrives.
     */
    Context context;
    Intent intent2;
    String ord_id;
    /**
     * Receives the JieDanTuiSong reply as the "data" string of the message bundle. Only a "msg"
     * value of exactly "1" starts JDActivity; any other value, or unparsable JSON, ends after
     * logging.
     */
    private Handler handle_1 = new Handler() {
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("data");
            if(result!=null) {
                Log.e("", "==result=接单==" + result.toString());
                try {
                    String msg1 = new JSONObject(result.toString()).getString("msg");
                    Log.e("", "msg==" + msg1);
                    if(msg1.equals("1")){
                        LogUtil.info(MyPushMessageReceiver.class,"===推送接单===");
                        // intent2 and ord_id are read when the reply arrives, so they hold
                        // whatever the most recent payload stored.
                        intent2.setClass(context, JDActivity.class);
                        // Starting an activity from a non-activity context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent2.putExtra("ord_id",ord_id);
                        context.startActivity(intent2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Receives the SheBei registration reply, expected as an object whose "RecordSet" array holds
     * an entry with "msg". Any value other than "True" shows a toast. An empty array or a missing
     * key throws JSONException, which is caught without a toast.
     */
    private Handler handler_2 = new Handler(){
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("data");
            if(result!=null) {
                try {
                    Log.e("","result=="+result);
                    JSONArray jsonArr = new JSONObject(result.toString()).getJSONArray("RecordSet");
                    String msg1 = jsonArr.getJSONObject(0).getString("msg");
                    if(!msg1.equals("True")){
                        Toast.makeText(DemoIntentService.this.context, "获取设备号失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        this.context = context;
        msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        msg.getPkgName();
        msg.getClientId();
        // Only this first feedback result is logged below; the second call's result is discarded.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90158);
        System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // Decoded with the platform default charset.
            String data = new String(payload);
            Log.d(TAG, "receiver payload = " + data);
            // The test text gains a running suffix, so successive copies become "...-0", "...-1"
            // and so on.
            if (data.equals("收到一条透传测试消息")) {
                data = data + "-" + cnt;
                cnt++;
            }
            sendMessage(data, 0);
        }
        // A fresh intent is made for every message, even when the payload is null, and handle_1
        // reuses it.
        intent2 = new Intent();
        if (payload != null) {
            String data = new String(payload);
            Log.e("","data"+data);
            try {
                // A payload that is not a JSON object throws here and is caught. Objects without
                // custom_content are ignored.
                JSONObject object = new JSONObject(data);
                if(object.has("custom_content")) {
                    // getString throws if "act" or "order_id" is absent, so both keys are needed
                    // even for a cancel.
                    String act = object.getJSONObject("custom_content").getString("act");
                    Log.e("", "object============================");
                    // Stored before branching so that handle_1 can attach it when the acceptance
                    // reply comes back.
                    ord_id = object.getJSONObject("custom_content").getString("order_id");
                    if(act.equals("ordcome")){
                        System.out.println("想通了");
                        // Passing handle_1 makes the web-service reply arrive in that handler.
                        HttpThread httpThread = new HttpThread(handle_1, this);
                        HashMap<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("order_id",ord_id);
                        paramsMap.put("state","0");
                        paramsMap.put("driver_id", MyPreference.getInstance(context.getApplicationContext()).getUserId());
                        httpThread.doStart("http://api.example:8866/webservice.asmx", "http://tempuri.org/", "JieDanTuiSong", paramsMap);
                    }else if(act.equals("cancel")){
                        Log.e("","=========cancle====");
                        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Clears every notification this app has shown, before the cancel screen
                        // opens.
                        nm.cancelAll();
                        intent2.setClass(context, CancleActivity.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent2);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "cid = " + clientid);
        this.context = context;
        sendMessage(clientid, 1);
        Log.e("","====getclientid====="+clientid);
        // The reply goes to handler_2, which only reports failure.
        HttpThread thread = new HttpThread(handler_2, this);
        HashMap<String, String> paramsMap2 = new HashMap<>();
        // The user id comes from stored preferences. The id type and role are fixed at "0", and
        // the push type names the SDK.
        paramsMap2.put("userid", MyPreference.getInstance(context).getUserId());
        paramsMap2.put("shebeiid", clientid);
        paramsMap2.put("shebeitype", "0");
        paramsMap2.put("driverorclient", "0");
        paramsMap2.put("TuiSongType", "getui");
        thread.doStart("http://api.example:8866/webservice.asmx", "http://tempuri.org/", "SheBei", paramsMap2);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);
        int action = cmdMessage.getAction();
        // 10009: set-tag result, 10006: third-party feedback
        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();
        String text = "设置标签失败, 未知异常";
        // A code that is not numeric throws NumberFormatException here. Codes not listed keep the
        // default unknown-error text, and 20005 maps to that same text explicitly.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;
            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;
            case 20003:
                text = "设置标签失败, 标签重复";
                break;
            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;
            case 20005:
                text = "设置标签失败, 未知异常";
                break;
            case 20006:
                text = "设置标签失败, tag 为空";
                break;
            case 20008:
                text = "还未登陆成功";
                break;
            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;
            case 20010:
                text = "已存 tag 超过限制";
                break;
            default:
                break;
        }
        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Logs every field of the third-party feedback result, with each field on its own line.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();
        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    /**
     * Fills a pooled Message with the text and a what code: 0 for payload data, 1 for a client id.
     */
    private void sendMessage(String data, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = data;
    }

    @Override
    public void onNotificationMessageArrived(Context arg0,
                                             GTNotificationMessage arg1) {

    }
}
