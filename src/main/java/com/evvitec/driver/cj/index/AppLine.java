/*
 * Holds one route record as a plain mutable bean: every field is a nullable boxed value or String
 * with a matching getter and setter, and no method checks, converts or derives anything.
 * Implementing Serializable lets an instance travel in an Intent extra, as the home-list adapter
 * does when opening an order. The route-selection adapter serializes it to JSON with fastjson,
 * which reads these getters, and stores that text in SharedPreferences. toString prints every
 * field for logging.
 */
package com.evvitec.driver.cj.index;

import java.io.Serializable;

/****
 * 线路基础数据
 */
public class AppLine implements Serializable {
    /**
     * Route key; the selection adapter stores it with putLong, which unboxes it, so it must be
     * non-null by the time a route is picked.
     */
    private Long id;
    /**
     * Carried along in the serialized and JSON copies, but neither adapter in this package reads
     * it.
     */
    private Long companyId;
    // 线路名称
    private String title;
    // 起点地code
    private String startAdCode;
    // 终点地code
    private String endAdCode;
    // 起点城市code
    private String startCityCode;
    // 终点城市code
    private String endCityCode;
    // 起点城市名
    private String startCityName;
    // 终点城市名
    private String endCityName;
    // 起点经度
    private Double startPointLon;
    // 起点纬度
    private Double startPointLat;
    // 终点经度
    private Double endPointLon;
    // 终点纬度
    private Double endPointLat;
    // 线路价格
    private String price;
    // 基础距离（km）
    private Integer baseDistance;
    // 步长距离（km）
    // 超过基础距离后，以此距离递增并相应增加价格
    private Integer addDistance;
    // 步长原价
    private String addPrice;
    // 优先乘车点
    private Integer prioritySite;

    /**
     * Returned boxed, and null until set, since there is no constructor or field initializer that
     * assigns it.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartAdCode() {
        return startAdCode;
    }

    public void setStartAdCode(String startAdCode) {
        this.startAdCode = startAdCode;
    }

    public String getEndAdCode() {
        return endAdCode;
    }

    public void setEndAdCode(String endAdCode) {
        this.endAdCode = endAdCode;
    }

    public String getStartCityCode() {
        return startCityCode;
    }

    public void setStartCityCode(String startCityCode) {
        this.startCityCode = startCityCode;
    }

    public String getEndCityCode() {
        return endCityCode;
    }

    public void setEndCityCode(String endCityCode) {
        this.endCityCode = endCityCode;
    }

    /**
     * Used as the origin label both in the route-picker row and on every order row of the home
     * list, so a null here shows empty text in both places.
     */
    public String getStartCityName() {
        return startCityName;
    }

    public void setStartCityName(String startCityName) {
        this.startCityName = startCityName;
    }

    /**
     * Used as the destination label in the same two lists as the origin name.
     */
    public String getEndCityName() {
        return endCityName;
    }

    public void setEndCityName(String endCityName) {
        this.endCityName = endCityName;
    }

    public Double getStartPointLon() {
        return startPointLon;
    }

    public void setStartPointLon(Double startPointLon) {
        this.startPointLon = startPointLon;
    }

    public Double getStartPointLat() {
        return startPointLat;
    }

    public void setStartPointLat(Double startPointLat) {
        this.startPointLat = startPointLat;
    }

    public Double getEndPointLon() {
        return endPointLon;
    }

    public void setEndPointLon(Double endPointLon) {
        this.endPointLon = endPointLon;
    }

    public Double getEndPointLat() {
        return endPointLat;
    }

    public void setEndPointLat(Double endPointLat) {
        this.endPointLat = endPointLat;
    }

    /**
     * Returned as the raw String held in the bean; nothing here parses it, so its numeric format
     * is whatever the data source supplied.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Boxed Integer, so it may be null when the source omitted it; any caller that unboxes it for
     * arithmetic has to check first.
     */
    public Integer getBaseDistance() {
        return baseDistance;
    }

    public void setBaseDistance(Integer baseDistance) {
        this.baseDistance = baseDistance;
    }

    public Integer getAddDistance() {
        return addDistance;
    }

    public void setAddDistance(Integer addDistance) {
        this.addDistance = addDistance;
    }

    public String getAddPrice() {
        return addPrice;
    }

    public void setAddPrice(String addPrice) {
        this.addPrice = addPrice;
    }

    public Integer getPrioritySite() {
        return prioritySite;
    }

    public void setPrioritySite(Integer prioritySite) {
        this.prioritySite = prioritySite;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not, so a missing title
        // prints as title='null' while a missing id prints as id=null.
        return "AppLine{" +
                "id=" + id +
                ", companyId=" + companyId +
                ", title='" + title + '\'' +
                ", startAdCode='" + startAdCode + '\'' +
                ", endAdCode='" + endAdCode + '\'' +
                ", startCityCode='" + startCityCode + '\'' +
                ", endCityCode='" + endCityCode + '\'' +
                ", startCityName='" + startCityName + '\'' +
                ", endCityName='" + endCityName + '\'' +
                ", startPointLon=" + startPointLon +
                ", startPointLat=" + startPointLat +
                ", endPointLon=" + endPointLon +
                ", endPointLat=" + endPointLat +
                ", price='" + price + '\'' +
                ", baseDistance=" + baseDistance +
                ", addDistance=" + addDistance +
                ", addPrice='" + addPrice + '\'' +
                ", prioritySite=" + prioritySite +
                '}';
    }
}
