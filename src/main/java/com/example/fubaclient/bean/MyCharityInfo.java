/*
 * Wraps the charity account under data and exposes it through getters only. Points are a double,
 * so a fractional balance such as 3.5 is kept; data is null when unset.
 */
package com.example.fubaclient.bean;

/**
 * The user's charity account: avatar, phone, points and the rules text.
 */
public class MyCharityInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String imgUrl;
        private String userPhone;
        private double charityPoint;
        private String charityRule;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public double getCharityPoint() {
            return charityPoint;
        }

        public String getCharityRule() {
            return charityRule;
        }
    }
}
