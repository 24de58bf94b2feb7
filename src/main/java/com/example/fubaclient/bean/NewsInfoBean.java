package com.example.fubaclient.bean;

/**
 * A news article: data is its HTML content.
 */
public class NewsInfoBean {
    private String data;

    public String getData() {
        return data;
    }
}
