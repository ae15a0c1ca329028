/*
 * String codes posted as EventBus events when certain push messages arrive.
 */
package com.evvitec.driver.pushnotification;

public class MyPushTitle {
    public static final String TAKE_ORDER = "1";
    public static final String RECEIVE_MONEY = "2";
    public static final String NOTIFI_TEST = "3";
}
