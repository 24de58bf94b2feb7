package com.example.fubaclient.bean;

/**
 * Insurance point records; the list rows are DataBean.
 */
public class InsuranceDetailsBean {

    /**
     * One record: insurance is the points gained, createDate a time in milliseconds.
     */
    public static class DataBean {
        private long createDate;
        private double insurance;

        public long getCreateDate() {
            return createDate;
        }

        public double getInsurance() {
            return insurance;
        }
    }
}
