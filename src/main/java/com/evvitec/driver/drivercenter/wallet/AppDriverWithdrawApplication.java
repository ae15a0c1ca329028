/*
 * One withdrawal request as returned for the wallet: review status, review note, amount and
 * request time. status is a plain int, so a record with no status reads 0, the first code listed
 * on the field. The amount and the time stay strings.
 */
package com.evvitec.driver.drivercenter.wallet;

/**
 * 提现申请记录
 */
public class AppDriverWithdrawApplication {

    private int status; //0待审核 1审核通过 2审核不通过 3放款成功
    private String auditRemark; //审核备注
    private String amount; //提现金额
    private String createTime; //申请时间

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAuditRemark() {
        return auditRemark;
    }

    public void setAuditRemark(String auditRemark) {
        this.auditRemark = auditRemark;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
