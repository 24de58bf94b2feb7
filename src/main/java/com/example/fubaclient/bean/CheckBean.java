package com.example.fubaclient.bean;

import java.util.List;

/**
 * The coupon codes of a paid order.
 */
public class CheckBean {
    private int result;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String validTime;
        private List<ChecksBean> checks;

        public String getValidTime() {
            return validTime;
        }

        public List<ChecksBean> getChecks() {
            return checks;
        }

        /**
         * One coupon; checkNum is its code as digits ("1234567890"), shown with a QR code.
         */
        public static class ChecksBean {
            private String checkNum;

            public String getCheckNum() {
                return checkNum;
            }
        }
    }
}
