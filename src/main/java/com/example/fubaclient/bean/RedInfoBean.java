package com.example.fubaclient.bean;

/**
 * Details of one red envelope and the store giving it (red envelope detail screen).
 */
public class RedInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * redbagType 2 cash voucher (avail off a spend of conditionMoney, 0 for none), 3 goods.
     * startDate/endDate are 13-digit millisecond times; mapX/mapY are coordinates as text ("113.39").
     * rule is a JSON array as text ("[\"line 1\",\"line 2\"]"), shown one entry a line.
     */
    public static class DataBean {
        private int redbagType;
        private String redbagName;
        private String imgUrl;
        private double avail;
        private double conditionMoney;
        private int storeId;
        private int receiveStoreId;
        private String storeName;
        private String storeTel;
        private String province;
        private String city;
        private String region;
        private String street;
        private String storeDetails;
        private String mapX;
        private String mapY;
        private long startDate;
        private long endDate;
        private String rule;
        private String remark;

        public int getRedbagType() {
            return redbagType;
        }

        public String getRedbagName() {
            return redbagName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public double getAvail() {
            return avail;
        }

        public double getConditionMoney() {
            return conditionMoney;
        }

        public int getStoreId() {
            return storeId;
        }

        public int getReceiveStoreId() {
            return receiveStoreId;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getStoreTel() {
            return storeTel;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getRegion() {
            return region;
        }

        public String getStreet() {
            return street;
        }

        public String getStoreDetails() {
            return storeDetails;
        }

        public String getMapX() {
            return mapX;
        }

        public String getMapY() {
            return mapY;
        }

        public long getStartDate() {
            return startDate;
        }

        public long getEndDate() {
            return endDate;
        }

        public String getRule() {
            return rule;
        }

        public String getRemark() {
            return remark;
        }
    }
}
