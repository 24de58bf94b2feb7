package com.example.fubaclient.bean;

import java.util.List;

/**
 * Friend requests waiting for the user's answer.
 */
public class FriendsRequestBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One request: leyouId is the request's id, userReceiveId the asking user; userIcon is never
     * null ("" for none).
     */
    public static class DataBean {
        private int leyouId;
        private int userReceiveId;
        private String nickName;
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

        public String getUserIcon() {
            return userIcon;
        }
    }
}
