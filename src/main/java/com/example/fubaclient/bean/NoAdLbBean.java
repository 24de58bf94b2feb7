package com.example.fubaclient.bean;

import java.util.List;

/**
 * Home banner answer with result 2: plain image urls, nothing to tap.
 */
public class NoAdLbBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> dataList;

        public List<String> getDataList() {
            return dataList;
        }
    }
}
