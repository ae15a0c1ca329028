/*
 * Holds an alarm report for an order, the driver's GaoDePoint location plus the order number, and
 * turns it into a JSON string through fastjson.
 */
package com.evvitec.driver.amapnavi;

import com.alibaba.fastjson.JSON;
import com.evvitec.driver.gaodemap.GaoDePoint;

//订单报警请求
public class OrderAlarmReq {
    private GaoDePoint location;
    private String orderNo;

    public OrderAlarmReq(GaoDePoint location, String orderNo) {
        this.location = location;
        this.orderNo = orderNo;
    }

    public GaoDePoint getLocation() {
        return location;
    }

    public void setLocation(GaoDePoint location) {
        this.location = location;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public String toString() {
        return "OrderAlarmReq{" +
                "location=" + location +
                ", orderNo='" + orderNo + '\'' +
                '}';
    }

    /**
     * fastjson serializes through the getters, giving keys location and orderNo; null fields are
     * left out by default.
     */
    public static String toJson(OrderAlarmReq orderAlarmReq){
        return JSON.toJSONString(orderAlarmReq);
    }
}
