/*
 * Holds the reply of a user lookup: a status code, a text message and, in data, the found user's
 * id, nickname, phone number and icon. Every member is a getter; there are no setters.
 */
package com.example.fubaclient.bean;

/**
 * Answer to looking up a user by phone number (add friend): result 1 means found.
 */
public class SearchUserRes {
    private int result;
    private String message;
    /**
     * Stays null unless filled, so check result before reading it.
     */
    private DataBean data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int userId;
        private String nickName;
        private String userPhone;
        private String userIcon;

        public int getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public String getUserIcon() {
            return userIcon;
        }
    }
}
