package com.example.fubaclient.bean;

import java.util.List;

/**
 * The operator of a phone number and the data packs it can be topped up with.
 */
public class FlowBean {
    private int result;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        /**
         * company is the operator's name, companytype its number as text ("1").
         */
        public static class ResultBean {
            private String company;
            private String companytype;
            private List<FlowsBean> flows;

            public String getCompany() {
                return company;
            }

            public String getCompanytype() {
                return companytype;
            }

            public List<FlowsBean> getFlows() {
                return flows;
            }

            /**
             * One data pack, all values as text: p its size ("500M"), v its face value code,
             * inprice the price in yuan, id the pack id.
             */
            public static class FlowsBean {
                private String id;
                private String p;
                private String v;
                private String inprice;

                public String getId() {
                    return id;
                }

                public String getP() {
                    return p;
                }

                public String getV() {
                    return v;
                }

                public String getInprice() {
                    return inprice;
                }
            }
        }
    }
}
