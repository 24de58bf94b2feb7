/*
 * Splits one order answer into two parts under data: orderInfo for the order and its product, and
 * checks for its coupon codes. Callers go through getData() and then pick either part, and both
 * may be null when absent.
 */
package com.example.fubaclient.bean;

import java.util.List;

/**
 * One order with its coupon codes (order detail and refund screens).
 */
public class PayOrderInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private OrderInfoBean orderInfo;
        /**
         * May be null rather than empty when no codes were set.
         */
        private List<ChecksBean> checks;

        public OrderInfoBean getOrderInfo() {
            return orderInfo;
        }

        public List<ChecksBean> getChecks() {
            return checks;
        }

        /**
         * money is the total for proCount items; distance is in metres; proStatus 2 means the
         * product is still on sale; refundFlag as in GoodsDetailBean.
         */
        public static class OrderInfoBean {
            /**
             * Text rather than a number, so leading zeros and long values are kept as given.
             */
            private String orderNum;
            private int proId;
            private String proName;
            private int proCount;
            /**
             * A total, not a unit price: for proCount 3 and money 45.0, one item costs 45.0 / 3 =
             * 15.0.
             */
            private double money;
            private int proStatus;
            /**
             * An unset value reads as 0, which the refund codes treat as refundable after expiry.
             */
            private int refundFlag;
            private String storeName;
            private String storeTel;
            private String address;
            /**
             * In metres, the same unit as the merchant and red envelope lists.
             */
            private double distance;
            /**
             * Times are kept as text, so comparing them needs parsing first.
             */
            private String completeTime;
            private String validTime;

            public String getOrderNum() {
                return orderNum;
            }

            public int getProId() {
                return proId;
            }

            public String getProName() {
                return proName;
            }

            public int getProCount() {
                return proCount;
            }

            public double getMoney() {
                return money;
            }

            public int getProStatus() {
                return proStatus;
            }

            public int getRefundFlag() {
                return refundFlag;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getStoreTel() {
                return storeTel;
            }

            public String getAddress() {
                return address;
            }

            public double getDistance() {
                return distance;
            }

            public String getCompleteTime() {
                return completeTime;
            }

            public String getValidTime() {
                return validTime;
            }
        }

        /**
         * One coupon: checkStatus is shown as is (未使用 = unused, the only state that can be refunded).
         */
        public static class ChecksBean {
            private int checkId;
            private String checkNum;
            /**
             * Text rather than a code number, so a status check is a string comparison with
             * equals, for example against 未使用.
             */
            private String checkStatus;

            public int getCheckId() {
                return checkId;
            }

            public String getCheckNum() {
                return checkNum;
            }

            public String getCheckStatus() {
                return checkStatus;
            }
        }
    }
}
