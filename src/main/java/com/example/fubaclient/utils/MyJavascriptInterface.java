package com.example.fubaclient.utils;

import android.app.Activity;

import com.example.fubaclient.x5.js.CustomNavigationJsObject;

/**
 * 加油页面(注入名 "fuba", GasActivity)调用的 JS 接口: 与 X5 加油页的 "czb" 接口相同。
 */
public class MyJavascriptInterface extends CustomNavigationJsObject {

    public MyJavascriptInterface(Activity activity) {
        super(activity);
    }
}
