/* Stand-in for Baidu Trace SDK's SupplementMode (not the real SDK). */
package com.baidu.trace.api.track;

public enum SupplementMode {
    driving
}
