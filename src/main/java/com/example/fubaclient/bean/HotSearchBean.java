package com.example.fubaclient.bean;

import java.util.List;

/**
 * Hot search words shown as tags on the search screen.
 */
public class HotSearchBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
