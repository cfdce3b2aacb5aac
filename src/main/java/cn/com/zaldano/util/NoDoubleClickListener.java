/*
 * Click listener base that passes a click to onNoDoubleClick only when more than 2000 ms have
 * passed since the last passed click, and toasts once per blocked burst.
 */
package cn.com.zaldano.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener,BackListener {

    public static final int MIN_CLICK_DELAY_TIME = 2000;
    private Context c = null;
    private long lastClickTime = 0;
    private int num = 0;

    public NoDoubleClickListener(Context context) {
        super();
        this.c = context;
    }

    @Override
    public void onClick(View v) {

        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            num = 0;
            onNoDoubleClick(v);
        } else {
            // num counts blocked clicks since the last passed click, so only the first one (num 1)
            // shows the toast.
            num++;
            System.out.println("num" + num);
            if (num > 1) {

            } else {
                System.out.println("num" + num);
                Toast.makeText(c, "请勿连续点击", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
