/*
 * Holds one page of bookmarked stores as parsed from a response. Each DataBean is read-only and
 * carries the store's id, name, picture, type, area, spend per head and distance, plus the flags
 * isDiscount, isRedBag and isMj.
 */
package com.example.fubaclient.bean;

import java.util.List;

/**
 * One page of the stores the user bookmarked.
 */
public class CollectionBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One store. perCapita is the spend per head as text ("50"); distance is in metres; the flags
     * are 1 (yes) or 0.
     */
    public static class DataBean {
        private int storeId;
        private String storeName;
        private String storePic;
        private String storeType;
        private String area;
        /**
         * Text, not a number, so callers that need arithmetic must parse it.
         */
        private String perCapita;
        /**
         * A double in metres, so a store 1.25 km away holds 1250.0.
         */
        private double distance;
        private int isDiscount;
        private int isRedBag;
        private int isMj;

        public int getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getStorePic() {
            return storePic;
        }

        public String getStoreType() {
            return storeType;
        }

        public String getArea() {
            return area;
        }

        public String getPerCapita() {
            return perCapita;
        }

        public double getDistance() {
            return distance;
        }

        public int getIsDiscount() {
            return isDiscount;
        }

        public int getIsRedBag() {
            return isRedBag;
        }

        public int getIsMj() {
            return isMj;
        }
    }
}
