package com.example.fubaclient.bean;

/**
 * A running holiday campaign: result 1 opens its screen with the amount won and its picture.
 */
public class GuoqingActivityBean {
    private int result;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * countMoney goes to GuoQingActivity as the double extra "moneyCount", acImage as "acImage".
     */
    public static class DataBean {
        private double countMoney;
        private String acImage;

        public double getCountMoney() {
            return countMoney;
        }

        public String getAcImage() {
            return acImage;
        }
    }
}
