/*
 * Driver profile with a login ID and a name. DriverInfoActivity parses it with fastjson from the
 * driver_info preference and shows both fields.
 */
package com.evvitec.driver.driver;

/**
 * 司机信息（getDriverInfo 的 data，存于 driver_info）
 */
public class DriverBean {

    private Long loginId; //登录ID
    private String nickName; //司机姓名

    public Long getLoginId() {
        return loginId;
    }

    public void setLoginId(Long loginId) {
        this.loginId = loginId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
