package com.quariza.provider.car.bean;

import java.io.Serializable;

/**
 * One picked address of ActivityChooseAddress, returned as the Serializable extra "address":
 * region (province, city, district), the place name (detail), the place's street address (desc)
 * and its coordinates. 0,0 means the coordinates are unknown.
 */
public class Address implements Serializable {

    private double lat;
    private double log;
    private String province;
    private String city;
    private String district;
    private String detail;
    private String desc;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * Longitude.
     */
    public double getLng() {
        return log;
    }

    public void setLng(double lng) {
        this.log = lng;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
