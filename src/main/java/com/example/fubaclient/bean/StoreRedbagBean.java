/*
 * Models one page of red envelopes: result and message report how the request went, and data gives
 * redbagTotal plus the entries of this page in redbags. Each entry carries ids, store, name,
 * image, type, amounts and a ready-made distance string. Every class here has getters only.
 */
package com.example.fubaclient.bean;

import java.util.List;

/**
 * Red envelopes a store (or a search) offers, one page at a time.
 */
public class StoreRedbagBean {
    private int result;
    private String message;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Given apart from redbags, so it need not equal redbags.size().
         */
        private int redbagTotal;
        private List<RedbagsBean> redbags;

        public int getRedbagTotal() {
            return redbagTotal;
        }

        public List<RedbagsBean> getRedbags() {
            return redbags;
        }

        /**
         * One red envelope. type 1 cash, 2 voucher, 3 goods; avail is what it is worth,
         * conditnioMoney the spend it needs (0 for none); distance is already text in km.
         */
        public static class RedbagsBean {
            private int redbagId;
            private int buyId;
            private int storeId;
            private String storeName;
            private String redbagName;
            private String imgUrl;
            private int type;
            private double money;
            private double avail;
            /**
             * Money fields are doubles, so plain string joining shows 50 as "50.0"; format before
             * display.
             */
            private double conditnioMoney;
            /**
             * Text, unlike the numeric distance in other beans, so it is shown as is and cannot be
             * sorted or compared without parsing.
             */
            private String distance;

            public int getRedbagId() {
                return redbagId;
            }

            public int getBuyId() {
                return buyId;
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

            public double getMoney() {
                return money;
            }

            public double getAvail() {
                return avail;
            }

            public double getConditnioMoney() {
                return conditnioMoney;
            }

            public String getDistance() {
                return distance;
            }
        }
    }
}
