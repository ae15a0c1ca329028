/*
 * Integer codes for wallet record types; MyWalletRecyclerViewAdapter compares them with
 * getBalanceType() to choose the label, sign and color.
 */
package com.evvitec.driver.drivercenter.wallet;

public class BalanceType {

    /**
     * 司机订单收益
     */
    public static final int DRIVER_ORDER_INCOME = 300;

    /**
     * 司机活动收益
     */
    public static final int DRIVER_ACTIVITY_INCOME = 301;

    /**
     * 司机提现
     */
    public static final int DRIVER_WITHDRAW = 302;
}
