/* Stand-in for Baidu Trace SDK's TransportMode (not the real SDK). */
package com.baidu.trace.model;

public enum TransportMode {
    driving
}
