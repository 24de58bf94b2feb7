package com.example.fubaclient.bean;

/**
 * Answer carrying one text value in data, such as the path of a share page ("/share/news/12").
 */
public class CommonResponseBean {
    private String data;

    public String getData() {
        return data;
    }
}
