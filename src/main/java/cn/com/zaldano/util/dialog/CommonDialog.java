/*
 * A full-width dialog window, plus a static builder for a privacy-policy prompt that the user can
 * only accept. At most one prompt is tracked in the static mDialog, and tryCatchDismiss dismisses
 * and clears it before a replacement is built. The right button passes the dialog to the caller's
 * listener, the left one only shows a toast, and a text link opens another activity.
 */
package cn.com.zaldano.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.R;
import cn.com.zaldano.newActivity.activity.YinSiHtmlActivity;

/**
 * 一些常用的dialog集合
 */

public class CommonDialog extends Dialog {

    public CommonDialog(Context context, View view) {
        super(context, R.style.ActionSheetDialogStyle);
        setContentView(view);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = dialogWindow.getWindowManager();
        // Sets the window width to the display width in pixels and shifts it 20 pixels on the y
        // axis.
        int width = m.getDefaultDisplay().getWidth();
        lp.width = width;
        lp.y = 20;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Shared by showPrivacyDialog, its click handlers and tryCatchDismiss, and set to null once
     * the dialog is accepted.
     */
    public static CommonDialog mDialog;

    /**
     * 隐私政策弹窗
     */
    public static CommonDialog showPrivacyDialog(final Activity activity, final CommonDialogListener listener) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取LayoutInflater实例
        View view = inflater.inflate(R.layout.view_dialog_privacy, null);// 调用inflate方法
        TextView btn_dialog_left = (TextView) view.findViewById(R.id.btn_dialog_left);
        TextView btn_dialog_right = (TextView) view.findViewById(R.id.btn_dialog_right);

        TextView tv_xieyi = (TextView) view.findViewById(R.id.tv_xieyi);
        // Clears any earlier dialog first so the static field never drops a still-visible one.
        tryCatchDismiss();
        mDialog = new CommonDialog(activity, view);
        mDialog.setCanceledOnTouchOutside(false);
        btn_dialog_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Does not dismiss, so the prompt stays until the right button is pressed.
                Toast.makeText(activity, "请同意隐私政策", Toast.LENGTH_SHORT).show();
            }
        });
        btn_dialog_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This handler does not dismiss the dialog itself; the listener gets it and
                // decides, and clearing the field afterwards keeps tryCatchDismiss from touching
                // it.
                listener.btnRightClick(mDialog);
                mDialog = null;
            }
        });

        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, YinSiHtmlActivity.class));
            }
        });
        //禁止返回按钮关闭弹窗

        mDialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Consuming the back key blocks cancelling with back, while every other key falls
                // through to default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;	//拦截返回键
            }
        });

        mDialog.show();

        return mDialog;
    }



    public static void tryCatchDismiss() {
        // Any exception thrown while dismissing is swallowed, and finally clears the field whether
        // or not a dialog was showing.
        try {
            if (mDialog != null  && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {

        }finally {
            mDialog = null;
        }
    }
}
