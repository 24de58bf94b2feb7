package com.example.fubaclient.yingtexun.utils;

import android.content.Context;

/**
 * 按名字取资源 id, className 是资源类型(如 "id", "layout"), 找不到返回 0
 */
public class MResource {

    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
