/*
 * Holds one past order for the driver's history: number, order and payment status codes, creation
 * time, start and end addresses, amount, and the passenger's phone suffix. It is Serializable, so
 * a whole record can be placed in an Intent or a Bundle. The addresses are plain strings, not
 * GaoDePoint coordinates.
 */
package com.evvitec.driver.drivercenter.order;

import java.io.Serializable;

/**
 * 历史订单
 */
public class HistoryOrderResponseBean implements Serializable {

    private String orderNo; //订单号
    /**
     * Both status codes are plain ints, so a record built without them reads 0 for each.
     */
    private int status; //订单状态，见 OrderStatus
    private int payStatus; //支付状态，见 OrderPayStatus
    private String createTime; //下单时间
    private String origin; //起点地址
    private String destination; //终点地址
    /**
     * The amount stays a String, so no rounding or arithmetic happens here.
     */
    private String money; //金额
    private String clientStr; //乘客手机尾号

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

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getClientStr() {
        return clientStr;
    }

    public void setClientStr(String clientStr) {
        this.clientStr = clientStr;
    }
}
