/*
 * Holds the three home-screen figures as strings, which MyIndexAdapter sets on its text views
 * unchanged. toString prints all three fields on one line.
 */
package com.evvitec.driver.index;

/**
 * 首页数据：今日接单数、今日收入、累计收入
 */
public class IndexDataResponse {

    private String orderCount;
    private String income;
    private String totalIncome;

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    @Override
    public String toString() {
        return "IndexDataResponse{orderCount=" + orderCount + ", income=" + income + ", totalIncome=" + totalIncome + "}";
    }
}
