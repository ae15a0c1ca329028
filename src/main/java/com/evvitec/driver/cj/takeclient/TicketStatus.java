/*
 * Integer codes for a ticket's state, compared by the adapter with each ticket's getStatus() to
 * choose its label and click actions.
 */
package com.evvitec.driver.cj.takeclient;

public class TicketStatus {

    public static final int NEW = 1; //刚创建
    public static final int WAIT = 2; //待分配
    public static final int ASSIGNMENT = 3; //待出发
    public static final int UP = 4;//已上车
    public static final int ARRIVALS = 5; //已送达,行程完成
    public static final int APPRAISAL = 6; //已评价
    public static final int CANCEL_CLIENT = 10; //乘客取消
    public static final int CANCEL_SYS = 12; //系统取消
    public static final int CHANGED = 20; //订单改签,
}
