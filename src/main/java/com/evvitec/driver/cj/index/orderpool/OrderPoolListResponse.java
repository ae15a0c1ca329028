/*
 * Holds one intercity order from the order pool list: order number, numeric status, date and time
 * window as text, passenger count and price. Each field is set through its setter and read back
 * unchanged. Nothing is parsed or checked here, so the date and time strings keep whatever format
 * they arrive in.
 */
package com.evvitec.driver.cj.index.orderpool;

/**
 * 城际订单
 */
public class OrderPoolListResponse {

    private String orderNo; //订单号
    private int status; //订单状态，见 OrderStatus
    private String orderDate; //日期 yyyy-MM-dd
    private String startTime; //开始时间 HH:mm:ss
    private String endTime; //结束时间 HH:mm:ss
    /**
     * Boxed, so it stays null when never set, unlike status, which defaults to 0.
     */
    private Integer totalPeople; //乘客人数
    private String price; //价格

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

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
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

    public Integer getTotalPeople() {
        return totalPeople;
    }

    public void setTotalPeople(Integer totalPeople) {
        this.totalPeople = totalPeople;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
