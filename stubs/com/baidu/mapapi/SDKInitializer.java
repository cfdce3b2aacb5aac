/* Stand-in for Baidu Map SDK's SDKInitializer (not the real SDK): nothing to initialise here. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
