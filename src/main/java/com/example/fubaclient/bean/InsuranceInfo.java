/*
 * Holds the user's insurance account under data. insurancePoint is a double, so points can carry
 * fractions such as 12.5, while the number and the rules arrive as text.
 */
package com.example.fubaclient.bean;

/**
 * The user's insurance account: number, avatar, points and the rules text.
 */
public class InsuranceInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String insuranceNum;
        private String imgUrl;
        private double insurancePoint;
        private String insuranceRule;

        public String getInsuranceNum() {
            return insuranceNum;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public double getInsurancePoint() {
            return insurancePoint;
        }

        public String getInsuranceRule() {
            return insuranceRule;
        }
    }
}
