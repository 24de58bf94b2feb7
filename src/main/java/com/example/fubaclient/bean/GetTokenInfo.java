package com.example.fubaclient.bean;

/**
 * Answer to fetching the chat token: result 1 means data.token holds it.
 */
public class GetTokenInfo {
    private int result;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
