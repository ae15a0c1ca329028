/*
 * Request body for starting a trip. It pairs the location where the passenger was picked up with
 * the passenger's verification code; the constructor sets both, and the setters can replace them.
 */
package com.evvitec.driver.amapnavi;

import com.evvitec.driver.gaodemap.GaoDePoint;

/**
 * 开始行程请求
 */
public class StartTripRequestBean {

    private GaoDePoint location; //接到乘客的位置
    private String code; //乘客验证码

    public StartTripRequestBean(GaoDePoint location, String code) {
        this.location = location;
        this.code = code;
    }

    public GaoDePoint getLocation() {
        return location;
    }

    public void setLocation(GaoDePoint location) {
        this.location = location;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
