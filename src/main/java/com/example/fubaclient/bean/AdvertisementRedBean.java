package com.example.fubaclient.bean;

import java.util.List;

/**
 * One page of password (advert) red envelopes.
 */
public class AdvertisementRedBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One envelope: corpName is the advertiser, agentNickName who placed it.
     */
    public static class DataBean {
        private int id;
        private int redbagId;
        private double redbagMoney;
        private String corpName;
        private String agentNickName;

        public int getId() {
            return id;
        }

        public int getRedbagId() {
            return redbagId;
        }

        public double getRedbagMoney() {
            return redbagMoney;
        }

        public String getCorpName() {
            return corpName;
        }

        public String getAgentNickName() {
            return agentNickName;
        }
    }
}
