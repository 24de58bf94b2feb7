package com.example.fubaclient.bean;

import java.util.List;

/**
 * One page of the user's paid balance top-ups; rows are shown by RechargerecordAdapter.
 */
public class RechargeRecordBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** 1 Alipay, 2 WeChat. */
        private int payType;
        private double payMoney;
        private String createTime;

        public int getPayType() {
            return payType;
        }

        public double getPayMoney() {
            return payMoney;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
