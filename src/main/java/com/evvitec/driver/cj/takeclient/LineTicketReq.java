/*
 * Carries one intercity passenger ticket: id, status, contact details, seat count, note, price,
 * and the pickup and drop-off points. It is Serializable so that NaviCJActivity can receive it as
 * an Intent extra. That works only because GaoDePoint, the type of origin and destination, is
 * Serializable too.
 */
package com.evvitec.driver.cj.takeclient;

import com.evvitec.driver.gaodemap.GaoDePoint;
import java.io.Serializable;

/**
 * 城际车票（乘客）
 */
public class LineTicketReq implements Serializable {

    /**
     * A boxed Long; NaviCJActivity sends this id to takeClient or deliveryClient, so it must be
     * set before a confirmation.
     */
    private Long id; //车票ID
    /**
     * A plain int, so it is 0 when unset; NaviCJActivity compares it with TicketStatus.UP to
     * choose between drop-off and pickup.
     */
    private int status; //车票状态，见 TicketStatus
    private String contactPerson; //联系人
    private String contactPhone; //联系电话
    private Integer peopleNumber; //乘车人数
    private String remark; //备注
    private String totalPrice; //车票金额
    private GaoDePoint origin; //上车点
    private GaoDePoint destination; //下车点

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public Integer getPeopleNumber() {
        return peopleNumber;
    }

    public void setPeopleNumber(Integer peopleNumber) {
        this.peopleNumber = peopleNumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public GaoDePoint getOrigin() {
        return origin;
    }

    public void setOrigin(GaoDePoint origin) {
        this.origin = origin;
    }

    public GaoDePoint getDestination() {
        return destination;
    }

    public void setDestination(GaoDePoint destination) {
        this.destination = destination;
    }
}
