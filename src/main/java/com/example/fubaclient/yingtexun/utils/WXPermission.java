/*
 * Checks and requests the phone-state permission, and offers a dialog that opens this app's system
 * settings page. getWXPermission returns true only when the permission is already granted.
 * Otherwise it starts the request and returns false, and the user's answer arrives later through
 * the activity's permission callback. That answer comes under code 2, the same code
 * LocationPermission uses, so the code alone does not tell the two apart. showTo only builds and
 * shows the dialog; the caller decides when it is needed.
 */
package com.example.fubaclient.yingtexun.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 网络电话回拨需要读取电话状态的权限(接听回拨来电); 被拒绝且不再询问时引导用户去设置里打开
 */
public class WXPermission {

    /**
     * 已有权限返回 true, 否则申请(请求码 2)并返回 false
     */
    public boolean getWXPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_PHONE_STATE}, LocationPermission.REQUEST_CODE);
        return false;
    }

    /**
     * 提示去应用设置里打开权限
     */
    public void showTo(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("网络电话需要定位和电话权限,请在 设置-应用-权限 中开启")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uri.fromParts with the "package" scheme names this app, so the settings
                        // screen opens its details page instead of the general app list.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
