package com.example.fubaclient.bean;

/**
 * Red envelope won by shaking the phone: success false or no data means nothing was won.
 */
public class BiuBiuBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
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
