/*
 * Holds the user's chat friends as parsed from a response, one DataBean per friend with the two
 * ids, nickname, phone and icon. The class has no setters; it only stores these values and returns
 * them through getters.
 */
package com.example.fubaclient.bean;

import java.util.List;

/**
 * The user's chat friends.
 */
public class BuddyListRes {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One friend: leyouId is the friendship's id, userReceiveId the friend's user id.
     */
    public static class DataBean {
        private int leyouId;
        private int userReceiveId;
        private String nickName;
        private String userPhone;
        private String userIcon;

        public int getLeyouId() {
            return leyouId;
        }

        public int getUserReceiveId() {
            return userReceiveId;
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
