package com.example.fubaclient.bean;

import java.util.List;

/**
 * One page of news articles.
 */
public class NewsListDatasBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One article; receiveAble tells whether reading it can win a red envelope.
     */
    public static class DataBean {
        private int id;
        private String title;
        private String imgUrl;
        private int receiveAble;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getReceiveAble() {
            return receiveAble;
        }
    }
}
