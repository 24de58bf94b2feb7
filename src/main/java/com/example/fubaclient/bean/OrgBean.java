package com.example.fubaclient.bean;

import java.util.List;

/**
 * One page of charity organisations; rows are shown by OrgAdapter.
 */
public class OrgBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String charityName;
        private String imgUrl;

        public String getCharityName() {
            return charityName;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
