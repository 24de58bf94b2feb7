/*
 * Holds one page of merchant rows under data. Each DataBean has only getters and no setters, so
 * callers can read its fields but not change them.
 */
package com.example.fubaclient.bean;

import java.util.List;

/**
 * One page of merchants (home list, classification, search, discount pay).
 */
public class MerchantListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One merchant. distance is in metres (1234.5 shows as 1.23km); the flags are 1 (yes) or 0.
     */
    public static class DataBean {
        /**
         * An unset id reads as 0.
         */
        private int storeId;
        private String storeName;
        private String imgUrl;
        private String typeName;
        private String areaName;
        /**
         * A whole number, so the per-head cost is never fractional here.
         */
        private int perCost;
        private double distance;
        /**
         * Each of these flags is an int rather than a boolean, so 0, which is also the default
         * when unset, means no and 1 means yes.
         */
        private int redbagFlag;
        private int isDiscount;
        private int isMj;

        public int getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getAreaName() {
            return areaName;
        }

        public int getPerCost() {
            return perCost;
        }

        public double getDistance() {
            return distance;
        }

        public int getRedbagFlag() {
            return redbagFlag;
        }

        public int getIsDiscount() {
            return isDiscount;
        }

        public int getIsMj() {
            return isMj;
        }
    }
}
