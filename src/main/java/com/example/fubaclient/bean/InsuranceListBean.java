package com.example.fubaclient.bean;

/**
 * Insurances offered to the user; the list rows are DataBean.
 */
public class InsuranceListBean {

    /**
     * One insurance. insuranceNum is the policy number, empty until received.
     */
    public static class DataBean {
        private int insuranceId;
        private String insuranceCode;
        private String insuranceName;
        private String insuranceNum;
        private String imgUrl;

        public int getInsuranceId() {
            return insuranceId;
        }

        public String getInsuranceCode() {
            return insuranceCode;
        }

        public String getInsuranceName() {
            return insuranceName;
        }

        public String getInsuranceNum() {
            return insuranceNum;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
