/*
 * Holds a reply made of a message, a numeric result, a success flag and one DataBean with
 * identity-card, contact and status fields. Every member is a getter and setter pair that stores
 * and returns values unchanged. Only the nested DataBean is Serializable, so it alone can go
 * through Java serialization, while the outer reply cannot.
 */
package com.example.fubaclient.bean;

import java.io.Serializable;

/**
 * 实名认证
 */
public class RealNameInfo {
    private DataBean data;
    private String message;
    /**
     * result and success are independent fields; both default to 0 and false, and nothing here
     * keeps them consistent with each other.
     */
    private int result;
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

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

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Serializable only marks the class. Writing still fails with NotSerializableException if any
     * Object field (userId, pensionNum, pensionPoint, imgUrl) holds a non-serializable value at
     * write time. No serialVersionUID is declared, so the JVM computes one from the class shape;
     * adding or removing a field changes it and makes earlier serialized forms unreadable.
     */
    public static class DataBean implements Serializable {

        private Object userId;
        private Object pensionNum;
        private Object pensionPoint;
        private Object imgUrl;
        private String userPhone;
        private String userName;
        private String cardFace;
        private String cardNoface;
        private String cardno;
        private String homeAdress;
        /**
         * An int defaulting to 0, so an unset status reads the same as an explicit 0.
         */
        private int authenticationStatus;
        private String mailBox;
        private String sex;

        public Object getUserId() {
            return userId;
        }

        public void setUserId(Object userId) {
            this.userId = userId;
        }

        public Object getPensionNum() {
            return pensionNum;
        }

        public void setPensionNum(Object pensionNum) {
            this.pensionNum = pensionNum;
        }

        public Object getPensionPoint() {
            return pensionPoint;
        }

        public void setPensionPoint(Object pensionPoint) {
            this.pensionPoint = pensionPoint;
        }

        public Object getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(Object imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getCardFace() {
            return cardFace;
        }

        public void setCardFace(String cardFace) {
            this.cardFace = cardFace;
        }

        public String getCardNoface() {
            return cardNoface;
        }

        public void setCardNoface(String cardNoface) {
            this.cardNoface = cardNoface;
        }

        public String getCardno() {
            return cardno;
        }

        public void setCardno(String cardno) {
            this.cardno = cardno;
        }

        public String getHomeAdress() {
            return homeAdress;
        }

        public void setHomeAdress(String homeAdress) {
            this.homeAdress = homeAdress;
        }

        public int getAuthenticationStatus() {
            return authenticationStatus;
        }

        public void setAuthenticationStatus(int authenticationStatus) {
            this.authenticationStatus = authenticationStatus;
        }

        public String getMailBox() {
            return mailBox;
        }

        public void setMailBox(String mailBox) {
            this.mailBox = mailBox;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }
}
