/*
 * Models a response with an int result, a message and a list of DataBean records, each holding an
 * amount, several ids, an end time and display strings. toString prints result, message and data.
 * data prints through the list's own toString, which shows each DataBean in the default Object
 * form because DataBean has no toString of its own.
 */
package com.example.fubaclient.bean;

import java.util.List;

public class ExpiredRedInfo {
    private int result;
    private String message;
    private List<DataBean> data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // A null message or data is printed as the text null rather than throwing.
        return "ExpiredRedInfo{" +
                "result=" + result +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean {
        /**
         * Account is a double, while BonusId, BonusTypeId and BonussendId are separate int ids.
         */
        private double Account;
        private int BonusId;

        /**
         * Endtime is declared below these accessors; where it sits does not matter for field
         * access in Java.
         */
        public long getEndtime() {
            return Endtime;
        }

        public void setEndtime(long endtime) {
            // Assigns without this because the parameter endtime differs in case from the field
            // Endtime.
            Endtime = endtime;
        }

        private long Endtime;
        private int BonusTypeId;
        private String MerchantName;
        private String BounsName;
        private String Imageurl;
        private int BonussendId;

        public int getBonusId() {
            return BonusId;
        }

        public void setBonusId(int BonusId) {
            this.BonusId = BonusId;
        }

        public double getAccount() {
            return Account;
        }

        public void setAccount(double Account) {
            this.Account = Account;
        }

        public int getBonusTypeId() {
            return BonusTypeId;
        }

        public void setBonusTypeId(int bonusTypeId) {
            BonusTypeId = bonusTypeId;
        }

        public String getMerchantName() {
            return MerchantName;
        }

        public void setMerchantName(String merchantName) {
            MerchantName = merchantName;
        }

        public String getBounsName() {
            return BounsName;
        }

        public void setBounsName(String bounsName) {
            BounsName = bounsName;
        }

        public String getImageurl() {
            return Imageurl;
        }

        public void setImageurl(String imageurl) {
            Imageurl = imageurl;
        }

        public int getBonussendId() {
            return BonussendId;
        }

        public void setBonussendId(int bonussendId) {
            BonussendId = bonussendId;
        }
    }
}
