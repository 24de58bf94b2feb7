/*
 * Static UI helpers that map a red packet type to its drawable, show an alert closable only by its
 * confirm button, and shake a view to flag an input.
 */
package com.example.fubaclient.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.example.fubaclient.R;

/**
 * 红包类型图标, 提示框和输入框的抖动提示
 */
public class Tools {

    /**
     * 红包类型对应的图标: 1 现金红包, 2 现金券, 3 实物红包, 4 拼手气红包
     */
    public static int getRedtype(int type) {
        // Types other than 2, 3 and 4, including 1 and any unknown value, fall back to the cash
        // icon.
        switch (type) {
            case 2:
                return R.drawable.utils_red_type_coupon;
            case 3:
                return R.drawable.utils_red_type_goods;
            case 4:
                return R.drawable.utils_red_type_lucky;
            default:
                return R.drawable.utils_red_type_cash;
        }
    }

    /**
     * 只有"确定"按钮的提示框, 确定后执行 onConfirm
     */
    public static void showExitDialog(Activity activity, String message, final Runnable onConfirm) {
        // The dialog is not cancelable, so Back and outside taps are ignored and the confirm
        // button is the only way out.
        new AlertDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // onConfirm may be null, in which case the button just closes the dialog.
                        if (onConfirm != null) onConfirm.run();
                    }
                })
                .show();
    }

    /**
     * 左右抖动, 提示这一项没有填好
     */
    public static void startAnimation(View view) {
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(500);
        // CycleInterpolator(4) swings the 10 px offset to both sides four times within the 500 ms
        // and ends back in place.
        shake.setInterpolator(new CycleInterpolator(4));
        view.startAnimation(shake);
    }
}
