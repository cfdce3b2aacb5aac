/*
 * Declares a single-method callback that receives the clicked View.
 */
package cn.com.zaldano.util;

import android.view.View;

/**
 * 防重复点击的回调
 */
public interface BackListener {
    void onNoDoubleClick(View v);
}
