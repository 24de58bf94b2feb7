/*
 * Holds one discount entry that is built in a single step. The only constructor takes all six
 * values in the order account, bonus id, name, the two condition amounts and send id, so no empty
 * instance exists to fill later. Every setter can still overwrite a value afterwards.
 */
package com.example.fubaclient.bean;

public class MyDiscountInfo {

    private double Account;
    private int BonusId;
    private String BounsName;
    private int NOconditionmoney;
    private int YESconditionmoney;
    private int bonussendId;

    public MyDiscountInfo(double account, int bonusId, String bounsName, int noConditionMoney, int yesConditionMoney, int bonussendId) {
        Account = account;
        BonusId = bonusId;
        BounsName = bounsName;
        NOconditionmoney = noConditionMoney;
        YESconditionmoney = yesConditionMoney;
        this.bonussendId = bonussendId;
    }

    public double getAccount() {
        return Account;
    }

    public void setAccount(double account) {
        Account = account;
    }

    public int getBonusId() {
        return BonusId;
    }

    public void setBonusId(int bonusId) {
        BonusId = bonusId;
    }

    public String getBounsName() {
        return BounsName;
    }

    public void setBounsName(String bounsName) {
        BounsName = bounsName;
    }

    public int getNOconditionmoney() {
        return NOconditionmoney;
    }

    public void setNOconditionmoney(int NOconditionmoney) {
        this.NOconditionmoney = NOconditionmoney;
    }

    /**
     * Returns the int field widened to double, so 50 comes back as 50.0, while its setter takes an
     * int.
     */
    public double getYESconditionmoney() {
        return YESconditionmoney;
    }

    public void setYESconditionmoney(int YESconditionmoney) {
        this.YESconditionmoney = YESconditionmoney;
    }

    public int getBonussendId() {
        return bonussendId;
    }

    public void setBonussendId(int bonussendId) {
        this.bonussendId = bonussendId;
    }
}
