/*
 * Holds a response made of a result code, a message and a list of DataBean items. Each item
 * carries an amount, three ids, an image link and a merchant name. Items provide a toString for
 * readable output; the outer holder does not.
 */
package com.example.fubaclient.bean;

import java.util.List;

public class MyUnReceiveRedInfo {


    /**
     * data : []
     * message : null
     * result : 1
     */

    private String message;
    private int result;
    /**
     * The sample above shows this as an empty list. Empty and null are distinct, and the getter
     * returns whichever was stored.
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
     * Has the same keys as MyRedList.DataBean except the name, end time and send type, and unlike
     * that class it is not Serializable.
     */
    public static class DataBean {

        private double Account;
        private int BonusId;
        private int BonusTypeId;
        private int BonussendId;
        private String Imageurl;
        private String MerchantName;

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

        @Override
        public String toString() {
            // Joins all six fields by concatenation. Null strings print as the word null, and
            // Account prints in double form, so 35 shows as 35.0.
            return "DataBean [Account=" + Account + ", BonusId=" + BonusId + ", BonusTypeId=" + BonusTypeId
                    + ", BonussendId=" + BonussendId + ", Imageurl=" + Imageurl + ", MerchantName=" + MerchantName + "]";
        }
    }
}
