/*
 * Writes info-level log lines tagged with the given class's simple name, or with the fixed tag
 * LogUtil.
 */
package cn.com.zaldano.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    public static void info(Class<?> tag, String msg) {
        Log.i(tag.getSimpleName(), msg);
    }

    public static void info(String msg) {
        Log.i("LogUtil", msg);
    }
}
