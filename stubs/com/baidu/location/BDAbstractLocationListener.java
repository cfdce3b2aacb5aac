/* Stand-in for Baidu Location SDK's BDAbstractLocationListener (not the real SDK): the stand-in sends no diagnostic messages. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);

    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
