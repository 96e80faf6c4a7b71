// Plain stand-in for the Baidu location SDK: request options; kept, not acted on.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;
    LocationMode locationMode;
    String coorType;
    boolean isNeedAddress;

    // The constant is spelt as in the SDK.
    public enum LocationMode {
        Hight_Accuracy
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
