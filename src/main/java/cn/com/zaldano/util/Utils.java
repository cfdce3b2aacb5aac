/*
 * Stateless static helpers shared by screens; there are no fields, so every call stands alone.
 * Init needs the activity's layout to contain the title and llleft views, and it returns a loading
 * dialog that is already showing and stays up until the caller dismisses it. The time helpers
 * convert between "H:MM:SS" text, seconds and Chronometer bases.
 */
package cn.com.zaldano.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.com.zaldano.R;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.mingle.widget.ShapeLoadingDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 公用方法
 */
public class Utils {

    /**
     * 标题栏：设置标题，左侧返回，并显示加载框
     */
    public static ShapeLoadingDialog Init(final Activity activity, String title) {
        ((TextView) activity.findViewById(R.id.title)).setText(title);
        // Tapping llleft closes the screen with finish(), which acts as the back button.
        activity.findViewById(R.id.llleft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        ShapeLoadingDialog dialog = initDialog(activity);
        dialog.show();
        return dialog;
    }

    /**
     * 加载框（不显示）
     */
    public static ShapeLoadingDialog initDialog(Context context) {
        // Unlike Init, this returns the dialog without showing it.
        return new ShapeLoadingDialog(context);
    }

    /**
     * 提示框
     */
    public static void getDialog2(Context context, String msg) {
        // Both dialog helpers show only one confirm button. getDialog2 uses SweetAlertDialog and
        // getDialog uses the platform AlertDialog, whose null listener just dismisses it.
        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE).setTitleText("提示").setContentText(msg)
                .setConfirmText("确定").show();
    }

    public static void getDialog(Context context, String msg) {
        new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setPositiveButton("确定", null).show();
    }

    /**
     * 时间戳（秒）
     */
    public static long getTimestamp() {
        // Integer division drops the milliseconds, for example 12345678 ms becomes 12345 s.
        return System.currentTimeMillis() / 1000;
    }

    public static String getVersion(Context context) {
        try {
            // Any exception yields a fixed Chinese text saying no version was found, instead of a
            // version name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "未获取到版本号";
        }
    }

    /**
     * 保留两位小数
     */
    public static float getDoubleFloat(float f) {
        DecimalFormat df = new DecimalFormat("0.00");
        // DecimalFormat rounds half-even by default. Example: 0.125f, which is exact in binary,
        // formats as "0.12" and parses back to 0.12f.
        return Float.parseFloat(df.format(f));
    }

    /**
     * 保留两位小数，舍去其后
     */
    public static double getValueWith2SuffixDown(double d) {
        // ROUND_DOWN truncates toward zero: 3.999 gives 3.99 and -1.239 gives -1.23.
        return BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
    }

    /**
     * 计时器文字 "MM:SS" 或 "H:MM:SS" 转秒数
     */
    public static long convertStrTimeToSS(String time) {
        long ss = 0;
        for (String s : time.split(":")) {
            // Each field multiplies the running total by 60. "1:02:03" gives ((1*60)+2)*60+3 =
            // 3723, and "05:30" gives 330. An empty or non-numeric field throws
            // NumberFormatException.
            ss = ss * 60 + Long.parseLong(s.trim());
        }
        return ss;
    }

    /**
     * 计时器文字转 Chronometer 的 base
     */
    public static long convertStrTimeToLong(String time) {
        // A Chronometer counts from its base, so subtracting the elapsed time makes it resume at
        // that reading. "05:30" gives elapsedRealtime() minus 330000.
        return SystemClock.elapsedRealtime() - convertStrTimeToSS(time) * 1000;
    }

    /**
     * 开始代驾提示音
     */
    public static MediaPlayer createMp3(Context context) {
        MediaPlayer player = MediaPlayer.create(context, R.raw.qdmusic);
        // create returns a prepared player, and stop() leaves it in the Stopped state, so it has
        // to be prepared again before start().
        player.stop();
        return player;
    }

    /**
     * 结束代驾提示音
     */
    public static MediaPlayer createLocalMp3(Context context) {
        MediaPlayer player = MediaPlayer.create(context, R.raw.stardj);
        player.stop();
        return player;
    }

    /**
     * 是否安装了某应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 百度坐标转高德坐标，返回 {经度, 纬度}
     */
    public static double[] bdToGaoDe(double bd_lat, double bd_lon) {
        // Argument order is latitude then longitude, but the result array is longitude then
        // latitude.
        double x_pi = Math.PI * 3000.0 / 180.0;
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        return new double[]{z * Math.cos(theta), z * Math.sin(theta)};
    }

    public static void HideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        // All callers share the one private preferences file named "config".
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
