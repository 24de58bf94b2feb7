package com.example.fubaclient.wxapi.utils;

/**
 * 支付相关的常量
 */
public class ConstantTools {

    /** 沃支付(余额支付页)请求参数的3DES密钥, 24字节, 与服务器约定 */
    public static final String payBybalancekey = "YOUR_PAY_BY_BALANCE_KEY_";
}
