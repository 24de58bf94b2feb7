/*
 * JavaScript bridge for the fuel page. It stores one request-header pair from the page, which Java
 * code reads back through the getters. It also opens a map app at a coordinate, moving that work
 * onto the UI thread.
 */
package com.example.fubaclient.x5.js;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * 加油页面(注入名 "czb")调用的 JS 接口: 设置下次加载页面时要带的请求头, 以及导航到加油站。
 */
public class CustomNavigationJsObject {
    private final Activity activity;
    /**
     * Last header pair from the page; also changeable from Java through setKey and setValue.
     */
    private String key;
    private String value;

    public CustomNavigationJsObject(Activity activity) {
        this.activity = activity;
    }

    /**
     * 页面设置一个请求头, 下次跳转时带上
     */
    @JavascriptInterface
    public void setExtraInfoHead(String key, String value) {
        // Each call replaces the previous pair, so only one header is kept.
        this.key = key;
        this.value = value;
    }

    /**
     * 用已安装的地图应用导航到 (lat, lng)
     */
    @JavascriptInterface
    public void startNavigate(String lat, String lng, String name) {
        // Example: lat "31.2", lng "121.4", name "A B" gives geo:31.2,121.4?q=31.2,121.4(A%20B). A
        // null name gives empty parentheses.
        final Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(name == null ? "" : name) + ")");
        // JS 接口在后台线程被调用
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If no installed app handles the geo URI, startActivity throws
                    // ActivityNotFoundException and a toast shows instead.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "未安装地图应用", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
