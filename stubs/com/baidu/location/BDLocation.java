// Plain stand-in for the Baidu location SDK: one position fix with its address.
package com.baidu.location;

/**
 * Filled only within this package; the SDK's class has public setters.
 */
public class BDLocation {
    double latitude;
    double longitude;
    float radius;
    String addrStr;
    String province;
    String city;
    String district;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
