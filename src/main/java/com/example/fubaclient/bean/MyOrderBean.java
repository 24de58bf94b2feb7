package com.example.fubaclient.bean;

import java.util.List;

/**
 * The user's group-buy orders (all, unpaid, unused, refund tabs).
 */
public class MyOrderBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One order. orderStatus: -1 awaiting payment, 0 unused, 1 used, 2 refunding, 3 refunded.
     * money is the total paid for proCount items.
     */
    public static class DataBean {
        private int orderId;
        private int orderStatus;
        private int isItNew;
        private int proId;
        private String proName;
        private String proSmallPic;
        private String storeName;
        private int proCount;
        private double money;

        public int getOrderId() {
            return orderId;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public int getIsItNew() {
            return isItNew;
        }

        public int getProId() {
            return proId;
        }

        public String getProName() {
            return proName;
        }

        public String getProSmallPic() {
            return proSmallPic;
        }

        public String getStoreName() {
            return storeName;
        }

        public int getProCount() {
            return proCount;
        }

        public double getMoney() {
            return money;
        }
    }
}
