/*
 * Settlement screen that posts the driver id from preferences, plus the order id, settlement
 * amount and waiting amount from the launching intent, to a web service. It then shows a toast
 * from the service's reply.
 */
package cn.com.zaldano.daijia;

import android.os.Bundle;
import android.widget.Toast;

import cn.com.zaldano.BaseActivity;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.WebServiceUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//结算
public class JSActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The order_id, jiesuanmoney and dengdaimoney extras are read as strings. A missing extra
     * becomes a null value in the map, which HashMap accepts.
     */
    private void js() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("driver_id", MyPreference.getInstance(this).getUserId());
        hashMap.put("order_id", getIntent().getStringExtra("order_id"));
        hashMap.put("jiesuanmoney", getIntent().getStringExtra("jiesuanmoney"));//结算金额
        hashMap.put("dengdaimoney", getIntent().getStringExtra("dengdaimoney"));//等待金额

        WebServiceUtils.callWebService(JSActivity.this, "", hashMap, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(Object result) {
                // A null result shows no toast.
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        // The reply must be a JSON object with a non-empty RecordSet array. A
                        // missing key or an empty array throws JSONException, which is only
                        // printed, so the user sees nothing.
                        JSONArray array = object.getJSONArray("RecordSet");
                        String message = array.getJSONObject(0).getString("msg");
                        // "1" means success. Any other msg value is shown to the user as it is.
                        if (message.equals("1")) {
                            Toast.makeText(getApplicationContext(), "结算成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
