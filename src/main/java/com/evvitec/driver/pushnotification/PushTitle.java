package com.evvitec.driver.pushnotification;

//通知的类型
public class PushTitle {

    //---------通用---------
    public static final int ACTIVITY = 500;//Activity.
    /**
     * These must equal the title field the push server sends, because MyGeTuiIntentService
     * compares them with ==. The codes are not contiguous (112 follows 113 here), so never derive
     * one from its neighbours.
     */
    public static final int NOTICE = 501;//Notice.


    //---------代驾+专车---------
    //新订单【司机】
    public static final int NEW_ORDER_TO_DRIVER = 100;//New order to driver.

    //服务方接单【乘客】
    public static final int DRIVER_ACCEPT = 102;//Driver accept.

    //服务方前往出发地【乘客】
    public static final int DRIVER_GO_ORIGIN = 103;//Driver going origins.

    //服务方等待乘客上车【乘客】
    public static final int WAIT = 104;//Waiting for the passenger to arrive.

    //开始行程、正式计费【乘客】
    public static final int START_TRIP = 105;//Driver sartting trip.

    //乘客支付【乘客】
    public static final int MEMBER_PAY = 200;//Member pay.

    //取消订单【乘客】
    public static final int CANCEL_CLIENT = 111;//Cancel the order by the client.

    //取消订单【乘客】
    public static final int CANCEL_SYS = 113;//Cancel the order by the system.

    //取消订单【司机】
    public static final int CANCEL_DRIVER = 112;//Cancel the order by the driver.


    //---------城际拼车---------
    //新路线订单【司机】
    public static final int NEW_LINE_ORDER_TO_DRIVER = 300;//New line order to driver.


    //---------客户移交---------
    //分单移除客户【司机】
    public static final int ADMIN_REMOVE_CLIENT = 301;

    //分单添加客户【司机】
    public static final int ADMIN_JOIN_CLIENT = 302;


    //---------测试---------
    //测试
    public static final int TEST = 600;//Test.
}
