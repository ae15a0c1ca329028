/*
 * Payload of an order push notification: a title code, a unique id, the order number, route
 * endpoints, price, distance, announcement text, and intercity times and passenger count. Being
 * Serializable lets it travel as an Intent or Bundle extra, which also requires GaoDePoint to be
 * serializable.
 */
package com.evvitec.driver.pushnotification;

import com.evvitec.driver.gaodemap.GaoDePoint;
import java.io.Serializable;

/**
 * 推送通知内容（title 见 PushTitle）
 */
public class ReceiveOrderNotificationBean implements Serializable {

    /**
     * An int, so a payload without a title gives 0.
     */
    private int title; //通知标题
    private String uniquelyId; //通知唯一标识
    private String orderNo; //订单号
    private GaoDePoint origin; //起点
    private GaoDePoint destination; //终点
    private String price; //价格
    private String distance; //全程距离
    private String description; //播报内容
    /**
     * The HH:mm:ss form suits OtherUtils.splitTime, which shortens it to HH:mm.
     */
    private String startTime; //城际：开始时间 HH:mm:ss
    private String endTime; //城际：结束时间 HH:mm:ss
    /**
     * Boxed, so a payload without this field leaves null, and callers can tell a missing count
     * from zero.
     */
    private Integer totalPeople; //城际：乘客人数

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public String getUniquelyId() {
        return uniquelyId;
    }

    public void setUniquelyId(String uniquelyId) {
        this.uniquelyId = uniquelyId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public GaoDePoint getOrigin() {
        return origin;
    }

    public void setOrigin(GaoDePoint origin) {
        this.origin = origin;
    }

    public GaoDePoint getDestination() {
        return destination;
    }

    public void setDestination(GaoDePoint destination) {
        this.destination = destination;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Assigning this to an int when it is null throws NullPointerException.
     */
    public Integer getTotalPeople() {
        return totalPeople;
    }

    public void setTotalPeople(Integer totalPeople) {
        this.totalPeople = totalPeople;
    }
}
