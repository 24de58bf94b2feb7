/*
 * Static checks for e-mail and mobile-number input, plus a click throttle whose last accepted time
 * is shared by every caller in the process.
 */
package com.example.fubaclient.utils;

import java.util.regex.Pattern;

/**
 * 输入校验与防重复点击
 */
public class MethodUtil {

    private static final long CLICK_DELAY = 1000;
    private static long lastClickTime;

    /** 邮箱格式 */
    public static boolean checkEmaile(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /** 手机号码: 1开头的11位 */
    public static boolean checkPhone(String phone) {
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    /**
     * @return true 表示点得太快(距上次点击不足1秒), 这次点击应忽略
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < CLICK_DELAY;
        // Only accepted clicks move the mark. After a click accepted at t, one at t+600 ms is
        // ignored, and one at t+1000 ms is accepted.
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }
}
