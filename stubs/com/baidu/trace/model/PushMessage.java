/* Stand-in for Baidu Trace SDK's PushMessage (not the real SDK): the stand-in pushes nothing. */
package com.baidu.trace.model;

public class PushMessage {
}
