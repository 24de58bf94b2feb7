package com.example.fubaclient.bean;

import java.util.List;

/**
 * One page of group-buy products near the user.
 */
public class FJTGbean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One product. money is the market price, realMoney the sale price; distance is text in km
     * ("1.25"); details is the store's address; status 2 means the store is open for orders.
     */
    public static class DataBean {
        private int id;
        private String proName;
        private String proPicSmall;
        private String storeName;
        private String storeTel;
        private String details;
        private double money;
        private double realMoney;
        private double discount;
        private int salesCount;
        private String distance;
        private int status;

        public int getId() {
            return id;
        }

        public String getProName() {
            return proName;
        }

        public String getProPicSmall() {
            return proPicSmall;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getStoreTel() {
            return storeTel;
        }

        public String getDetails() {
            return details;
        }

        public double getMoney() {
            return money;
        }

        public double getRealMoney() {
            return realMoney;
        }

        public double getDiscount() {
            return discount;
        }

        public int getSalesCount() {
            return salesCount;
        }

        public String getDistance() {
            return distance;
        }

        public int getStatus() {
            return status;
        }
    }
}
