package com.example.fubaclient.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Red envelopes the user holds and can send to a friend in chat.
 */
public class LeFriendsSlectRedBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One envelope; goes back to the chat as the "RedInfo" extra. redbagType 1 cash, 2 store
     * voucher (avail off a spend of conditionMoney, 0 for none), 3 goods worth redbagMoney.
     */
    public static class DataBean implements Serializable {
        private int userRedbagId;
        private int redbagType;
        private String redbagName;
        private String storeName;
        private String imgUrl;
        private double redbagMoney;
        private double avail;
        private double conditionMoney;

        public int getUserRedbagId() {
            return userRedbagId;
        }

        public int getRedbagType() {
            return redbagType;
        }

        public String getRedbagName() {
            return redbagName;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public double getRedbagMoney() {
            return redbagMoney;
        }

        public double getAvail() {
            return avail;
        }

        public double getConditionMoney() {
            return conditionMoney;
        }
    }
}
