package com.example.fubaclient.bean;

/**
 * Data pack list nested twice under data ({"data":{"data":[...]}}); the flow screen only names
 * its classes.
 */
public class FlowDataBean {

    public static class DataBeanX {

        public static class DataBean {
        }
    }
}
