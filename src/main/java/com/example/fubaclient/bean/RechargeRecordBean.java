package com.example.fubaclient.bean;

import java.util.List;

/**
 * One page of the user's balance top-ups; rows are shown by RechargerecordAdapter.
 */
public class RechargeRecordBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
