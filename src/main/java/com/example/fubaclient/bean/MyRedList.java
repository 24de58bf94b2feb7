/*
 * Holds a list response of bonus entries: a result code and a message beside a list of DataBean
 * items whose fields match the keys in the sample comments. Only the items are Serializable; the
 * outer holder is not. So it is the list elements, not this object, that can go through Java
 * serialization.
 */
package com.example.fubaclient.bean;

import java.io.Serializable;
import java.util.List;

public class MyRedList {


    /**
     * data : [{"Account":35,"BonusId":124322,"BonusTypeId":2,"BonussendId":167614,"BounsName":"满100，减3元代付款红包","Endtime":1537841697000,"Imageurl":"","MerchantName":""}]
     * message : null
     * result : 1
     */

    private String message;
    private int result;
    /**
     * Null until setData runs; the sample above shows it holding one entry.
     */
    private List<DataBean> data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Serializable, with only primitive and String fields, so an instance can be written and read
     * back whole by Java serialization. A field of a non-serializable type would make writing
     * throw NotSerializableException.
     */
    public static class DataBean implements Serializable {
        /**
         * Account : 35
         * BonusId : 124322
         * BonusTypeId : 2
         * BonussendId : 167614
         * BounsName : 满100，减3元代付款红包
         * Endtime : 1537841697000
         * Imageurl :
         * MerchantName :
         * SendBonusType : 6
         */

        private double Account;
        private int BonusId;
        private int BonusTypeId;
        private int BonussendId;
        private String BounsName;
        /**
         * A long, so the sample value above, which exceeds the int range, fits.
         */
        private long Endtime;
        private String Imageurl;
        private String MerchantName;
        /**
         * An int that stays 0 until setSendBonusType runs.
         */
        private int SendBonusType;

        public int getSendBonusType() {
            return SendBonusType;
        }

        public void setSendBonusType(int sendBonusType) {
            // No this. prefix is needed here: the parameter's lower-case first letter makes it a
            // different name from the field.
            SendBonusType = sendBonusType;
        }

        public double getAccount() {
            return Account;
        }

        public void setAccount(double Account) {
            this.Account = Account;
        }

        public int getBonusId() {
            return BonusId;
        }

        public void setBonusId(int BonusId) {
            this.BonusId = BonusId;
        }

        public int getBonusTypeId() {
            return BonusTypeId;
        }

        public void setBonusTypeId(int BonusTypeId) {
            this.BonusTypeId = BonusTypeId;
        }

        public int getBonussendId() {
            return BonussendId;
        }

        public void setBonussendId(int BonussendId) {
            this.BonussendId = BonussendId;
        }

        public String getBounsName() {
            return BounsName;
        }

        public void setBounsName(String BounsName) {
            this.BounsName = BounsName;
        }

        public long getEndtime() {
            return Endtime;
        }

        public void setEndtime(long Endtime) {
            this.Endtime = Endtime;
        }

        public String getImageurl() {
            return Imageurl;
        }

        public void setImageurl(String Imageurl) {
            this.Imageurl = Imageurl;
        }

        public String getMerchantName() {
            return MerchantName;
        }

        public void setMerchantName(String MerchantName) {
            this.MerchantName = MerchantName;
        }

    }
}
