/* Stand-in for Baidu Trace SDK's OnTrackListener (not the real SDK). */
package com.baidu.trace.api.track;

public abstract class OnTrackListener {
    public void onDistanceCallback(DistanceResponse response) {
    }
}
