/*
 * Handles a cancelled order: clears the stored current order, broadcasts "act"="cancel" so every
 * open BroadCastActivity finishes, then shows a dialog whose confirm button opens MainActivity
 * with tag "0" and closes this screen.
 */
package cn.com.zaldano;

import android.content.Intent;
import android.os.Bundle;

import cn.com.zaldano.db.OrderInfoDao;
import cn.com.zaldano.util.MyPreference;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * 订单已取消（推送 act=cancel）：清除当前订单，关闭订单页面，返回首页
 */
public class CancleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyPreference.getInstance(this).setIsOrder(false);
        MyPreference.getInstance(this).setOrderId("");
        new OrderInfoDao(this).delete();
        // Same action string and extra that BroadCastActivity filters on; changing either side
        // alone stops open order screens from closing.
        Intent intent = new Intent("cn.com.zaldano");
        intent.putExtra("act", "cancel");
        sendBroadcast(intent);
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("提示")
                .setContentText("订单已取消")
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        Intent main = new Intent(CancleActivity.this, MainActivity.class);
                        main.putExtra("tag", "0");
                        startActivity(main);
                        finish();
                    }
                });
        // Back and outside taps cannot dismiss the dialog, so leaving goes through the confirm
        // button and on to MainActivity.
        dialog.setCancelable(false);
        dialog.show();
    }
}
