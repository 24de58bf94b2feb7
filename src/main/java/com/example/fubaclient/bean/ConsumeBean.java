/*
 * Holds one page of the user's store payments together with the response's result code. Each
 * DataBean is one payment with its store, order number, pay time, amount and the notReceive state
 * of its red envelopes.
 */
package com.example.fubaclient.bean;

import java.util.List;

/**
 * One page of the user's payments at stores.
 */
public class ConsumeBean {
    private int result;
    private List<DataBean> data;

    public int getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One payment. notReceive 0: its red envelopes are not taken yet; 1 done; 2 not open yet.
     */
    public static class DataBean {
        private int storeId;
        private String storeName;
        private String imgURL;
        private String orderNum;
        private String payTime;
        private double money;
        /**
         * Three states, not a boolean: test for the exact value rather than for non-zero, since 1
         * and 2 both mean there is nothing to take right now.
         */
        private int notReceive;

        public int getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getImgURL() {
            return imgURL;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getPayTime() {
            return payTime;
        }

        public double getMoney() {
            return money;
        }

        public int getNotReceive() {
            return notReceive;
        }
    }
}
