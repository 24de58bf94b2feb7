package com.example.fubaclient.bean;

/**
 * The store behind a scanned pay code: result 1 means the code is known.
 */
public class ScanBean {
    private int result;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * assistantId is the store clerk the code belongs to.
     */
    public static class DataBean {
        private int storeId;
        private String storeName;
        private int assistantId;

        public int getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public int getAssistantId() {
            return assistantId;
        }
    }
}
