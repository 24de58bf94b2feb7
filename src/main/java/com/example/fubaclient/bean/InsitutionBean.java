/*
 * Holds a list of organisations, each with only a name and an image url. data stays null if no
 * list was set.
 */
package com.example.fubaclient.bean;

import java.util.List;

/**
 * Charity organisations the user can support.
 */
public class InsitutionBean {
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
