/*
 * Carries the login request fields that GsonUtils.toJson turns into the JSON body posted to the
 * login endpoint. Both login screens fill every field through the constructor and use no setter.
 * By default Gson names JSON keys after the fields, so renaming a field changes the key that is
 * sent.
 */
package com.evvitec.driver.login;

public class VerificationRequestBean {

    private String phone;
    private String smsCode;
    /**
     * Never null from the two login screens: it is either parsed from the location or set to the
     * fallback 340101.
     */
    private Integer adCode;
    private String landingIp;
    private String landingImsi;
    private String landingImei;
    /**
     * Boxed so that both coordinates can be null when no location fix is cached at click time.
     */
    private Double landingLongitude;
    private Double landingLatitude;
    /**
     * Both login screens pass "1".
     */
    private String identifying;
    private String macAddress;
    /**
     * Both login screens pass 0.
     */
    private Integer port;

    /**
     * All eleven arguments are positional, and several share a type, such as landingIp,
     * landingImsi and landingImei in a row. Swapping two of them still compiles, so the order must
     * match the parameter list.
     */
    public VerificationRequestBean(String phone, String smsCode, Integer adCode, String landingIp, String landingImsi, String landingImei, Double landingLongitude, Double landingLatitude, String identifying, String macAddress, Integer port) {
        this.phone = phone;
        this.smsCode = smsCode;
        this.adCode = adCode;
        this.landingIp = landingIp;
        this.landingImsi = landingImsi;
        this.landingImei = landingImei;
        this.landingLongitude = landingLongitude;
        this.landingLatitude = landingLatitude;
        this.identifying = identifying;
        this.macAddress = macAddress;
        this.port = port;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public Integer getAdCode() {
        return adCode;
    }

    public void setAdCode(Integer adCode) {
        this.adCode = adCode;
    }

    public String getLandingIp() {
        return landingIp;
    }

    public void setLandingIp(String landingIp) {
        this.landingIp = landingIp;
    }

    public String getLandingImsi() {
        return landingImsi;
    }

    public void setLandingImsi(String landingImsi) {
        this.landingImsi = landingImsi;
    }

    public String getLandingImei() {
        return landingImei;
    }

    public void setLandingImei(String landingImei) {
        this.landingImei = landingImei;
    }

    public Double getLandingLongitude() {
        return landingLongitude;
    }

    public void setLandingLongitude(Double landingLongitude) {
        this.landingLongitude = landingLongitude;
    }

    public Double getLandingLatitude() {
        return landingLatitude;
    }

    public void setLandingLatitude(Double landingLatitude) {
        this.landingLatitude = landingLatitude;
    }

    public String getIdentifying() {
        return identifying;
    }

    public void setIdentifying(String identifying) {
        this.identifying = identifying;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    @Override
    public String toString() {
        return "VerificationRequestBean{" +
                "phone='" + phone + '\'' +
                ", smsCode='" + smsCode + '\'' +
                ", adCode=" + adCode +
                ", landingIp='" + landingIp + '\'' +
                ", landingImsi='" + landingImsi + '\'' +
                ", landingImei='" + landingImei + '\'' +
                ", landingLongitude=" + landingLongitude +
                ", landingLatitude=" + landingLatitude +
                ", identifying='" + identifying + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", port=" + port +
                '}';
    }
}
