/*
 * One answer carries two lists side by side: held policies under mySurList and offered insurances
 * under surList. Callers reach both through getData(), and either list may be null if absent. The
 * two row types share name, imgUrl and totalModalPremium, but only SurListBean has an id and a
 * state to act on.
 */
package com.example.fubaclient.bean;

import java.util.List;

/**
 * The insurances the user holds (mySurList) and those offered for points (surList).
 */
public class InsuranceBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MySurListBean> mySurList;
        private List<SurListBean> surList;

        public List<MySurListBean> getMySurList() {
            return mySurList;
        }

        public List<SurListBean> getSurList() {
            return surList;
        }

        /**
         * A held policy; totalModalPremium is the premium as text ("480").
         */
        public static class MySurListBean {
            private String policyNo;
            private String name;
            private String imgUrl;
            private String totalModalPremium;

            public String getPolicyNo() {
                return policyNo;
            }

            public String getName() {
                return name;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getTotalModalPremium() {
                return totalModalPremium;
            }
        }

        /**
         * An offered insurance. state 1 not enough points, 2 already held, 3 can be received.
         */
        public static class SurListBean {
            /**
             * Identifies the offered insurance; being an int, an unset id reads as 0.
             */
            private int insuranceId;
            /**
             * An unset state reads as 0, which matches none of the codes 1 to 3.
             */
            private int state;
            private String name;
            private String imgUrl;
            /**
             * Text, as in MySurListBean, so any numeric use needs parsing first.
             */
            private String totalModalPremium;

            public int getInsuranceId() {
                return insuranceId;
            }

            public int getState() {
                return state;
            }

            public String getName() {
                return name;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getTotalModalPremium() {
                return totalModalPremium;
            }
        }
    }
}
