/*
 * Static helpers for an activity: placing a phone call once CALL_PHONE is granted, sizing and
 * showing a dialog relative to the screen, and mapping a short location-type code to a readable
 * label. The methods share no state and need no call order.
 */
package cn.com.zaldano.daijia.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import cn.com.zaldano.ui.MyDialog;

public class PhoneUtils {
    public static void getPhonePermission(Activity activity, final String phone) {
        // Without the permission no call is placed: if a rationale should be shown, the app
        // details settings screen opens; otherwise permission is requested with request code 5,
        // and the result arrives in the activity's onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package","cn.com.zaldano",null));
                activity.startActivity(intent);
            } else {
                // 直接请求权限
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 5);
            }
        }else {
            // With the permission granted, ACTION_CALL dials the number directly rather than
            // opening the dialer.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
            activity.startActivity(intent);
        }
    }


    public static void setWindowInfo(Activity activity, MyDialog myDialog) {
        Window dialogWindow = myDialog.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.height = lp.height;
        // For example, a 1080 px wide screen gives a 756 px dialog.
        lp.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
        dialogWindow.setAttributes(lp);
        myDialog.show();
    }
    public static String getNetworkLocationType(String type){
        // Unknown codes fall through to the default branch and return this empty string; a null
        // type makes the switch throw NullPointerException.
        String result = "";
        switch (type) {
            case "cl":
                result = "基站定位结果";
                break;
            case "wf":
                result = "wifi定位结果";
                break;
            case "ll":
                result = "GPS定位结果";
                break;
            case "":
                result = "没有获取到定位结果采用的类型";
                break;
            default:
                break;
        }
        return result;

    }
}
