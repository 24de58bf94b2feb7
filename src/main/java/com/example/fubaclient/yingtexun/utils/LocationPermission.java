/*
 * Asks for fine location only when it is not yet granted, so repeated calls show no prompt once it
 * is granted. The user's answer comes back to the activity's permission result callback under
 * REQUEST_CODE 2.
 */
package com.example.fubaclient.yingtexun.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 网络电话需要定位权限, 没有时申请(请求码 2)
 */
public class LocationPermission {
    public static final int REQUEST_CODE = 2;

    public void requestPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE);
        }
    }
}
