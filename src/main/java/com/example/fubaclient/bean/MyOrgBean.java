package com.example.fubaclient.bean;

import java.util.List;

/**
 * One page of the charity organisations the user supports; rows are shown by MyOrgAdapter.
 */
public class MyOrgBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String charityName;
        private String imgUrl;
        private double charityPoint;

        public String getCharityName() {
            return charityName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public double getCharityPoint() {
            return charityPoint;
        }
    }
}
