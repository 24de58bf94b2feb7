/*
 * Drives a countdown on a verification-code button. Each tick disables the button and shows the
 * whole seconds left, and finishing re-enables it with its default label.
 */
package com.example.fubaclient.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮上的倒计时: 计时中按钮不可点并显示剩余秒数, 结束后恢复
 */
public class TimeCount extends CountDownTimer {

    private final TextView button;

    /**
     * @param millisInFuture    总时长(毫秒)
     * @param countDownInterval 间隔(毫秒)
     */
    public TimeCount(long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Seconds round down, so 5999 ms left shows "5秒".
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("获取验证码");
    }
}
