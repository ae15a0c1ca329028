/*
 * One wallet income or expense entry: a numeric type code, an amount kept as a string, and its
 * time. The int type code is 0 when never set, and the strings stay null.
 */
package com.evvitec.driver.drivercenter.wallet.fragment;

/**
 * 钱包收支明细
 */
public class WalletSingleResponseBean {

    private int balanceType; //收支类型，见 BalanceType
    private String amount; //金额
    private String createTime; //时间

    public int getBalanceType() {
        return balanceType;
    }

    public void setBalanceType(int balanceType) {
        this.balanceType = balanceType;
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
