package com.example.fubaclient.bean;

import java.util.List;

/**
 * One page of red envelopes found near the user (seek red screens).
 */
public class SeekRedBean {
    private int result;
    private String message;
    private List<DataBean> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One red envelope. type 3 is a goods envelope; conditionMoney 0 means usable without a minimum
     * spend (50 shows as 满50可用); distance is in metres (850 shows as 0.85km).
     */
    public static class DataBean {
        private int redbagId;
        private int type;
        private String typeName;
        private String redbagName;
        private String storeName;
        private String imgUrl;
        private double avail;
        private int conditionMoney;
        private double distance;
        private String region;

        public int getRedbagId() {
            return redbagId;
        }

        public int getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getRedbagName() {
            return redbagName;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public double getAvail() {
            return avail;
        }

        public int getConditionMoney() {
            return conditionMoney;
        }

        public double getDistance() {
            return distance;
        }

        public String getRegion() {
            return region;
        }
    }
}
