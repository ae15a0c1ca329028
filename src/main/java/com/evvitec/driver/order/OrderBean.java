/*
 * Holds an unfinished order: its number, its status code, and pickup and drop-off coordinates,
 * with a getter and setter for each field. When parsed with Gson, fields are filled by name, so
 * renaming a field changes the JSON key it expects.
 */
package com.evvitec.driver.order;

/**
 * 订单信息（getUnDoneOrder 的 data）；eUp 为上车点，eDown 为下车点
 */
public class OrderBean {

    private String orderNo; //订单号
    /**
     * A status missing from the parsed data stays at the int default 0.
     */
    private int status; //订单状态，见 OrderStatus
    /**
     * Coordinates missing from the parsed data stay at 0.0 instead of null.
     */
    private double eUpLat; //上车点纬度
    private double eUpLon; //上车点经度
    private double eDownLat; //下车点纬度
    private double eDownLon; //下车点经度

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double geteUpLat() {
        return eUpLat;
    }

    public void seteUpLat(double eUpLat) {
        this.eUpLat = eUpLat;
    }

    public double geteUpLon() {
        return eUpLon;
    }

    public void seteUpLon(double eUpLon) {
        this.eUpLon = eUpLon;
    }

    public double geteDownLat() {
        return eDownLat;
    }

    public void seteDownLat(double eDownLat) {
        this.eDownLat = eDownLat;
    }

    public double geteDownLon() {
        return eDownLon;
    }

    public void seteDownLon(double eDownLon) {
        this.eDownLon = eDownLon;
    }
}
