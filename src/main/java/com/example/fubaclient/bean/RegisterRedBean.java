package com.example.fubaclient.bean;

import java.util.List;

/**
 * Red envelopes a new user can pick after signing up.
 */
public class RegisterRedBean {
    private int result;
    private List<DataBean> data;

    public int getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One envelope. type 2 cash voucher, 1 or 4 other, else goods; avail is its worth,
     * conditionMoney the spend it needs (0 for none); distance is in metres.
     */
    public static class DataBean {
        private int redbagId;
        private int storeId;
        private String storeName;
        private String redbagName;
        private String imgUrl;
        private int type;
        private double avail;
        private double conditionMoney;
        private double distance;

        public int getRedbagId() {
            return redbagId;
        }

        public int getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getRedbagName() {
            return redbagName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getType() {
            return type;
        }

        public double getAvail() {
            return avail;
        }

        public double getConditionMoney() {
            return conditionMoney;
        }

        public double getDistance() {
            return distance;
        }
    }
}
