/*
 * Shows a permission-denied AlertDialog whose message is the given text. The negative button only
 * dismisses the dialog. The positive button passes both the context and the activity to
 * PermissionTool.openSysSettingPage.
 */
package cn.com.zaldano.util.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 *
 * 上传图片工具类
 *
 */

public class UploadPhotoTool {

    public static void showDeniedDialog(final Context context,final Activity activity, String alertText) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请前往权限管理页面开启权限");
        builder.setMessage(alertText);
        builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        builder.setPositiveButton("前往", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                PermissionTool.openSysSettingPage(context, activity);
            }
        });
        // Back presses and outside touches cannot close the dialog, so it ends only through one of
        // the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

}
