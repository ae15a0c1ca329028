/*
 * Holds one location report as a plain mutable object: the constructor fills all seventeen fields
 * at once, and each field has a matching getter and setter with no checks or conversion. Nothing
 * here validates ranges, so coordinates, status codes and times carry whatever the caller passes.
 */
package com.evvitec.driver.uploadlocation;

/**
 * 上传位置
 */
public class UploadLoacetionRequestBean {

    /**
     * The only boxed number, so it alone can be null; unboxing it into a long throws
     * NullPointerException.
     */
    private Long loginId; //登录ID
    private String imei; //设备号
    private double longitude; //经度
    private double latitude; //纬度
    private String orderNo; //订单号
    private int orderStatus; //订单状态
    private String address; //地址
    /**
     * locateTime and uploadTime are separate values, so a report can carry both when the location
     * was taken and when it was sent; no unit is fixed here.
     */
    private long locateTime; //定位时间
    private double speed; //速度
    private double direction; //方向角
    private int loginStatus; //登录状态
    private int onlineStatus; //在线状态
    private int operateStatus; //营运状态 1订单中
    private double accuracy; //精度
    private long uploadTime; //上传时间
    private int serviceType; //服务类型
    private String phone; //手机号

    /**
     * Parameters follow field order, and several neighbours share a type: longitude then latitude
     * (double), speed then direction (double), and loginStatus, onlineStatus, operateStatus (int).
     * Swapping two of these still compiles and runs without complaint; for example, passing
     * latitude 31.82 as the longitude stores the point with its coordinates exchanged.
     */
    public UploadLoacetionRequestBean(Long loginId, String imei, double longitude, double latitude, String orderNo, int orderStatus, String address, long locateTime, double speed, double direction, int loginStatus, int onlineStatus, int operateStatus, double accuracy, long uploadTime, int serviceType, String phone) {
        this.loginId = loginId;
        this.imei = imei;
        this.longitude = longitude;
        this.latitude = latitude;
        this.orderNo = orderNo;
        this.orderStatus = orderStatus;
        this.address = address;
        this.locateTime = locateTime;
        this.speed = speed;
        this.direction = direction;
        this.loginStatus = loginStatus;
        this.onlineStatus = onlineStatus;
        this.operateStatus = operateStatus;
        this.accuracy = accuracy;
        this.uploadTime = uploadTime;
        this.serviceType = serviceType;
        this.phone = phone;
    }

    /**
     * May return null when the constructor or setter received null.
     */
    public Long getLoginId() {
        return loginId;
    }

    public void setLoginId(Long loginId) {
        this.loginId = loginId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getLocateTime() {
        return locateTime;
    }

    public void setLocateTime(long locateTime) {
        this.locateTime = locateTime;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getDirection() {
        return direction;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    /**
     * operateStatus is set independently of orderNo, so a report can hold 1 with a null orderNo if
     * the caller passes that.
     */
    public int getOperateStatus() {
        return operateStatus;
    }

    public void setOperateStatus(int operateStatus) {
        this.operateStatus = operateStatus;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Like every setter here, it replaces the value without validation; null is accepted for
     * phone, imei, orderNo, address and loginId.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }
}
