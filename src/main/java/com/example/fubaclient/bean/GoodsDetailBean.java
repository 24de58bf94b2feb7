/*
 * Holds one product's details in a wrapper whose only field, data, carries everything, so callers
 * go through getData() and then the DataBean getters. There are no setters, so callers can only
 * read the values, and a value absent when the object was built stays at its Java default (0, 0.0
 * or null).
 */
package com.example.fubaclient.bean;

import java.util.List;

/**
 * Details of one group-buy product (goods detail screens).
 */
public class GoodsDetailBean {
    /**
     * Stays null when no details were set, and any DataBean getter called through it then throws
     * NullPointerException.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * money is the list price, discountMoney the price paid as text ("12.5"), discount their ratio.
     * refundFlag: 1 not refundable, 2 refund any time, 6 any time or after expiry, else after expiry.
     * proStatus 2 means on sale.
     */
    public static class DataBean {
        private int proId;
        private int storeId;
        /**
         * Compared as a number, so any value other than 2, including the unset default 0, means
         * the product is not on sale.
         */
        private int proStatus;
        private String proPic;
        private String remark;
        private double money;
        /**
         * Kept as text, unlike money, so arithmetic with it needs parsing first; for example
         * Double.parseDouble("12.5") gives 12.5.
         */
        private String discountMoney;
        private double discount;
        private int salesCount;
        /**
         * Read with the codes in the class comment; 0, the default when unset, matches none of 1,
         * 2 or 6 and so falls into the after-expiry case.
         */
        private int refundFlag;
        private String useTime;
        private String validTime;
        private String invalidTime;
        private String invalidTimeRemark;
        /**
         * Both lists stay null rather than empty when unset, since nothing in this class creates
         * them.
         */
        private List<String> useRule;
        private List<String> storeServices;

        public int getProId() {
            return proId;
        }

        public int getStoreId() {
            return storeId;
        }

        public int getProStatus() {
            return proStatus;
        }

        public String getProPic() {
            return proPic;
        }

        public String getRemark() {
            return remark;
        }

        public double getMoney() {
            return money;
        }

        public String getDiscountMoney() {
            return discountMoney;
        }

        public double getDiscount() {
            return discount;
        }

        public int getSalesCount() {
            return salesCount;
        }

        public int getRefundFlag() {
            return refundFlag;
        }

        public String getUseTime() {
            return useTime;
        }

        public String getValidTime() {
            return validTime;
        }

        public String getInvalidTime() {
            return invalidTime;
        }

        public String getInvalidTimeRemark() {
            return invalidTimeRemark;
        }

        public List<String> getUseRule() {
            return useRule;
        }

        public List<String> getStoreServices() {
            return storeServices;
        }
    }
}
