/*
 * A latitude, a longitude and an address; Serializable, so tickets and other Intent extras can
 * carry it.
 */
package com.evvitec.driver.gaodemap;

import java.io.Serializable;

/**
 * 高德坐标点：纬度、经度、地址
 */
public class GaoDePoint implements Serializable {

    private double latitude; //纬度
    private double longitude; //经度
    private String address; //地址

    public GaoDePoint() {
    }

    public GaoDePoint(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    /**
     * 经纬度是否可用：为空、为0（定位失败）或超出范围时返回false
     */
    public static boolean check(GaoDePoint point) {
        // For example, (39.9, 116.4) passes, (0, 116.4) fails the zero test, and (95, 10) fails
        // the range test. Any coordinate that is exactly zero is rejected.
        return point != null && point.latitude != 0 && point.longitude != 0
                && Math.abs(point.latitude) <= 90 && Math.abs(point.longitude) <= 180;
    }

    /**
     * "经度,纬度"，高德的坐标串格式
     */
    public String toStr() {
        // Each part goes through Double.toString, so latitude 39.9 and longitude 116.4 give
        // "116.4,39.9", and a longitude of 116 gives "116.0".
        return longitude + "," + latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
