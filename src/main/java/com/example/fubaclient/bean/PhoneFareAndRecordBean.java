package com.example.fubaclient.bean;

import java.util.List;

/**
 * The user's phone credit and data pack top-ups.
 */
public class PhoneFareAndRecordBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One top-up. chargeType 0 phone credit, 1 data pack of flowNum MB; completeTime is
     * yyyy-MM-dd HH:mm:ss; payMoney is in yuan.
     */
    public static class DataBean {
        private String completeTime;
        private double payMoney;
        private int chargeType;
        private String phoneNum;
        private int flowNum;

        public String getCompleteTime() {
            return completeTime;
        }

        public double getPayMoney() {
            return payMoney;
        }

        public int getChargeType() {
            return chargeType;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public int getFlowNum() {
            return flowNum;
        }
    }
}
