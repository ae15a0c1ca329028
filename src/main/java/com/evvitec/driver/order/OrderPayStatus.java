/*
 * Integer codes for an order's payment state: unpaid or completed.
 */
package com.evvitec.driver.order;

public class OrderPayStatus {
    // 未支付
    public static final int UNPAID      = 0;
    // 已完成
    public static final int COMPLETED   = 1;

}
