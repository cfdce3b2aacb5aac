/* Stand-in for Baidu Location SDK's LocationClientOption (not the real SDK): fixes always come from the GPS provider as they arrive, in bd09ll, so only the address switch changes anything. */
package com.baidu.location;

public class LocationClientOption {
    boolean isNeedAddress;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setPriority(int priority) {
    }

    public void setLocationPurpose(BDLocationPurpose purpose) {
    }

    public enum LocationMode {
        Hight_Accuracy
    }

    public enum BDLocationPurpose {
        Transport
    }
}
