/*
 * Request body carrying the two push-service identifiers for this device. When serialized by Gson,
 * the fields become the keys clientId and registerId, and default Gson omits any that are null.
 */
package com.evvitec.driver.pushnotification;

/**
 * 绑定推送请求体
 */
public class BindingNotificationRequestBody {

    private String clientId; //个推clientId
    private String registerId; //极光registerId

    public BindingNotificationRequestBody(String clientId, String registerId) {
        this.clientId = clientId;
        this.registerId = registerId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }
}
