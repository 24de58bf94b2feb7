package com.example.fubaclient.yingtexun.utils;

import com.example.fubaclient.utils.MD5Utils;

/**
 * 网络电话和商城接口用的 MD5 签名(32位小写十六进制)
 */
public class MD5 {

    /**
     * Hands the text to MD5Utils.MD5 and returns its result unchanged.
     */
    public static String toMD5(String text) {
        return MD5Utils.MD5(text);
    }
}
