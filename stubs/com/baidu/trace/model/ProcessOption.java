/* Stand-in for Baidu Trace SDK's ProcessOption (not the real SDK): the stand-in measures the raw track, so there is nothing to denoise or map-match. */
package com.baidu.trace.model;

public class ProcessOption {
    public void setNeedDenoise(boolean needDenoise) {
    }

    public void setNeedMapMatch(boolean needMapMatch) {
    }

    public void setTransportMode(TransportMode transportMode) {
    }
}
