/* Stand-in for Baidu Trace SDK's Trace (not the real SDK): the stand-in keeps one local track, so service id and entity name are not needed. */
package com.baidu.trace;

public class Trace {
    public Trace(long serviceId, String entityName) {
    }
}
