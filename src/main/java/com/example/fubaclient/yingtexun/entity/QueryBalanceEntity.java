/*
 * Mirrors the nested balance reply so that CommonUtils.jsonToBean can fill it. It has no setters,
 * so only the mapper fills it. Readers go through
 * getYingtexunPhoneQueryBean().getData().getBalance(), and either level stays null when nothing
 * fills it.
 */
package com.example.fubaclient.yingtexun.entity;

/**
 * Net phone balance answer of the call service: {"yingtexunPhoneQueryBean":{"data":{"balance":12.5}}}.
 */
public class QueryBalanceEntity {
    private YingtexunPhoneQueryBean yingtexunPhoneQueryBean;

    public YingtexunPhoneQueryBean getYingtexunPhoneQueryBean() {
        return yingtexunPhoneQueryBean;
    }

    public static class YingtexunPhoneQueryBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private double balance;

            public double getBalance() {
                return balance;
            }
        }
    }
}
