/*
 * Thin static forwarders to android.util.Log at verbose and debug levels, with no filtering of
 * their own.
 */
package cn.com.zaldano.daijia.utils;

import android.util.Log;

/**
 * 日志
 */
public class TLog {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
