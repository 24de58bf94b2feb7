/*
 * Holds a list response: a result code, a message and a success flag beside a list of DataBean
 * entries. Each entry describes one red-bag record with its amounts, store links, an end date and
 * ids. Members only store and return values; nothing checks or derives one field from another.
 */
package com.example.fubaclient.bean;

import java.util.List;

public class MyRedBean {

    private String message;
    private int result;
    private boolean success;
    /**
     * Null until setData is called, so an empty list and a missing one are different states for
     * readers.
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

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One record. The money values are doubles and the ids are ints, except id, which is typed
     * Object.
     */
    public static class DataBean {

        /**
         * Typed Object, so any kind of value or null can be stored. It is separate from redbagId
         * and userRedbagId, and readers must check its type before casting.
         */
        private Object id;
        private double avail;
        private double commission;
        /**
         * An int kept apart from conditionMoney, which is a double. Nothing here ties the two
         * together, and each defaults to zero when unset.
         */
        private int condition;
        private double conditionMoney;
        /**
         * A long, so values beyond the int range fit; 0 when unset.
         */
        private long endDate;
        private String imgUrl;
        private double money;
        /**
         * Two store ids, receiveStoreId and storeId, are held apart and may differ. The code links
         * storeName to neither.
         */
        private int receiveStoreId;
        private int redbagId;
        private double redbagMoney;
        private int redbagType;
        private int storeId;
        private String storeName;
        private String redbagName;
        /**
         * Separate from redbagId with no link enforced, so any pairing of the two ints can be
         * stored.
         */
        private int userRedbagId;

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public int getRedbagId() {
            return redbagId;
        }

        public void setRedbagId(int redbagId) {
            this.redbagId = redbagId;
        }

        public double getRedbagMoney() {
            return redbagMoney;
        }

        public void setRedbagMoney(double redbagMoney) {
            this.redbagMoney = redbagMoney;
        }

        public int getRedbagType() {
            return redbagType;
        }

        public void setRedbagType(int redbagType) {
            this.redbagType = redbagType;
        }

        public long getEndDate() {
            return endDate;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getRedbagName() {
            return redbagName;
        }

        public void setRedbagName(String redbagName) {
            this.redbagName = redbagName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getUserRedbagId() {
            return userRedbagId;
        }

        public void setUserRedbagId(int userRedbagId) {
            this.userRedbagId = userRedbagId;
        }

        public int getCondition() {
            return condition;
        }

        public void setCondition(int condition) {
            this.condition = condition;
        }

        public double getConditionMoney() {
            return conditionMoney;
        }

        public void setConditionMoney(double conditionMoney) {
            this.conditionMoney = conditionMoney;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public int getReceiveStoreId() {
            return receiveStoreId;
        }

        public void setReceiveStoreId(int receiveStoreId) {
            this.receiveStoreId = receiveStoreId;
        }

        public double getAvail() {
            return avail;
        }

        public void setAvail(double avail) {
            this.avail = avail;
        }

        public double getCommission() {
            return commission;
        }

        public void setCommission(double commission) {
            this.commission = commission;
        }
    }
}
