package com.example.fubaclient.bean;

/**
 * Red envelope won while reading a news article: result 0 means none was found.
 */
public class SerachRedBean {
    private int result;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The envelope, sent back as userRedbagId/redbagType/redbagMoney to receive it.
     */
    public static class DataBean {
        private int userRedbagId;
        private int redbagType;
        private double redbagMoney;
        private String storeName;
        private String redbagName;

        public int getUserRedbagId() {
            return userRedbagId;
        }

        public int getRedbagType() {
            return redbagType;
        }

        public double getRedbagMoney() {
            return redbagMoney;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getRedbagName() {
            return redbagName;
        }
    }
}
