/*
 * Wraps one friend's details under data; only the nickname is kept, and it is null if unset.
 */
package com.example.fubaclient.bean;

/**
 * Details of one chat friend.
 */
public class LYInfoDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String nickName;

        public String getNickName() {
            return nickName;
        }
    }
}
