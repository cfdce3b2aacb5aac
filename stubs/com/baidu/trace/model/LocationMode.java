/* Stand-in for Baidu Trace SDK's LocationMode (not the real SDK). */
package com.baidu.trace.model;

public enum LocationMode {
    High_Accuracy
}
