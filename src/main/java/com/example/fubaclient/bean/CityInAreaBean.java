package com.example.fubaclient.bean;

import java.util.List;

/**
 * The districts of the selected city, for the merchant filter.
 */
public class CityInAreaBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int areaId;
        private String areaName;

        public int getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }
    }
}
