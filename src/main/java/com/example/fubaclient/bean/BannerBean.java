package com.example.fubaclient.bean;

/**
 * One image of the home banner. An empty url shows the bundled banner picture.
 */
public class BannerBean {
    private String url;
    private String title;

    public BannerBean(String url, String title, String linkUrl) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }
}
