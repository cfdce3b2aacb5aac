/*
 * Wraps one activity for runtime permission checks. getDeniedPermissions narrows a list to the
 * permissions not yet granted, and getDeniedHint and getDeniedHintStr pick the hint texts at the
 * same indexes. The int[] form of isAllPermissionGranted checks the results handed to a permission
 * callback, and openSysSettingPage opens this app's details page in system settings.
 */
package cn.com.zaldano.util.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限
 */
public class PermissionTool {

    private Activity activity;

    public PermissionTool(Activity activity) {
        this.activity = activity;
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isAllPermissionGranted(String[] permissions) {
        return getDeniedPermissions(permissions).length == 0;
    }

    /**
     * An empty results array yields true.
     */
    public boolean isAllPermissionGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 未授予的权限
     */
    public String[] getDeniedPermissions(String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    /**
     * 未授予的权限对应的提示
     */
    public String[] getDeniedHint(String[] permissions, String[] hints) {
        List<String> denied = new ArrayList<>();
        // hints is read at each index of permissions, so it must be at least as long. For {camera,
        // location} with only location denied, the result is {hints[1]}.
        for (int i = 0; i < permissions.length; i++) {
            if (!isGranted(permissions[i])) {
                denied.add(hints[i]);
            }
        }
        return denied.toArray(new String[0]);
    }

    public String getDeniedHintStr(String[] permissions, String[] hints) {
        StringBuilder sb = new StringBuilder();
        for (String hint : getDeniedHint(permissions, hints)) {
            // Each hint is followed by a newline, the last one included.
            sb.append(hint).append("\n");
        }
        return sb.toString();
    }

    /**
     * Uses the activity passed in here, not the one the tool was built with.
     */
    public void requestNecessaryPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 打开应用设置页面，返回时 requestCode 为 0
     */
    public static void openSysSettingPage(Context context, Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        activity.startActivityForResult(intent, 0);
    }
}
