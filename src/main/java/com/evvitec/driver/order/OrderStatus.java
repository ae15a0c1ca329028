/*
 * Each ride order stage paired with its numeric status code and a Chinese label; the codes skip 9
 * between APPRAISAL and the three cancel states.
 */
package com.evvitec.driver.order;

import java.util.ArrayList;
import java.util.List;

public enum OrderStatus {
    CREATE(1, "新订单"),
    DRIVER_ACCEPT(2, "司机接单"),
    GO_ORIGIN(3, "司机出发去起点"),
    WAIT(4, "司机到达上车地点 等待乘客"),
    START_TRIP(5, "接到乘客开始行程"),
    ARRIVAL_DESTINATION(6, "乘客到达目的地"),
    PAY(7, "乘客支付订单"),
    APPRAISAL(8, "乘客评价"),
    CANCEL_CLIENT(10, "乘客取消订单"),
    CANCEL_DRIVER(11, "司机取消订单"),
    CANCEL_SYS(12, "后台取消订单");

    private int status;
    private String label;

    private OrderStatus(int status, String label) {
        this.status = status;
        this.label = label;
    }

    public int getStatus() {
        return status;
    }

    public String getStr() {
        return label;
    }

    /**
     * Returns codes 2 through 6, the stages from driver acceptance to arrival at the destination,
     * in a new list on each call.
     */
    public static List<Integer> getProcessingStatus() {
        List<Integer> list = new ArrayList<>();

        list.add(DRIVER_ACCEPT.getStatus());
        list.add(GO_ORIGIN.getStatus());
        list.add(WAIT.getStatus());
        list.add(START_TRIP.getStatus());
        list.add(ARRIVAL_DESTINATION.getStatus());

        return list;
    }

}
