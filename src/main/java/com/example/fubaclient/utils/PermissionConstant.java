/*
 * Holds the four permissions requested together: phone state, camera, external storage writing and
 * fine location.
 */
package com.example.fubaclient.utils;

import android.Manifest;

/**
 * 启动时申请的运行时权限
 */
public class PermissionConstant {

    public static final String[] ALL_PERMISSION = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
}
