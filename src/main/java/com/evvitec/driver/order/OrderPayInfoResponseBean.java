/*
 * Holds the trip summary shown for payment after arrival. Every value is a string as received, so
 * a caller doing arithmetic on money, distance or duration must parse it first.
 */
package com.evvitec.driver.order;

/**
 * 到达目的地后的支付信息（arrivalDestination 的 data，存于 pay_info_json）
 */
public class OrderPayInfoResponseBean {

    private String orderNo; //订单号
    /**
     * Kept as text exactly as received. A missing key leaves it null.
     */
    private String money; //实付金额
    private String origin; //起点地址
    private String destination; //终点地址
    private String distance; //里程
    private String duration; //时长

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
