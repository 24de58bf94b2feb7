package com.example.fubaclient.constant;

/**
 * Hex codes 0x63 to 0x69 are 99 to 105, and the decimal codes continue at 106 to 113 and 120. New
 * codes in that band must avoid all of these. Small values overlap freely (LOGIN_QQ, WAITUSE_ORDER
 * and IS_OLD_USER are all 1), so a value only means something in its own context.
 */
public interface IntConstant {

    /** 成功返回码 */
    int SUCCESS = 0x66;

    /** 失败返回码 */
    int FAILED = 0x67;

    /** 失败返回码 */
    int ALL_FAILED = 0x21;

    /** 支付宝支付成功码 */
    int ZFBPAY_SUCCESS = 0x63;

    /** 支付宝SDK支付标识 */
    int SDK_PAY_FLAG = 0x65;

    /** 登陆成功返回码 */
    int LOGIN_SUCCESS = 0x68;

    // 0    待支付
    // 1    待使用
    // 2    已退款
    // -1   所有订单

    /** 所有订单 */
    int ALL_ORDER = -1;

    /** 待付款 */
    int WAITPAY_ORDER = 0;

    /** 待使用 */
    int WAITUSE_ORDER = 1;

    /** 已退款 */
    int REFUND_ORDER = 2;

    /** 小邦注册成功的返回码 */
    int REGISTER_SUCCESS = 0x32;

    /** 设置密码成功的返回码 */
    int SET_PASS_SUCCESS = 0x33;

    /** 微用户支付成功的返回码 */
    int WooPay_Success = 0x69;

    /** 跳转支付宝支付 */
    int GOTO_ZFB_PAY = 0x64;

    /** 第三方帐号登陆 */
    /** QQ登陆 */
    int LOGIN_QQ = 1;
    /** 微信登陆 */
    int LOGIN_WX = 2;
    /** 微博登陆 */
    int LOGIN_WB = 3;
    /** 手机号登陆 */
    int LOGIN_PHONE = 4;
    /** 快捷登陆 */
    int LOGIN_QUICK = 5;

    /** 验证码验证成功 */
    int CheckSuccess = 6;

    /** 第三方登录 */
    int THREE_LOGIN = 110;

    /** 普通账号登陆 */
    int COMMON_LOGIN = 109;

    int FROM_RED = 11;

    int FROM_MALL = 22;

    String RECEIVE_KEY = "from";

    /** 支付密码设置成功 */
    int SET_PAYPASS_SUCCESS = 120;

    /** 支付密码红包领取成功 */
    int PassWordRedRecevSuccess = 106;

    /** 微信支付跳转 */
    int WXpaySuccess = 107;

    /** 微信支付失败 */
    int WECHATPAY_FAILED = 108;

    /** 登陆失败 */
    int LOGIN_FAILED = 111;

    /** 快速登陆 */
    int QUICK_LOGIN = 112;

    /** 门店页面需要结束 */
    int STORE_NEED_FINISH = 113;

    /** 从详情页进去了细页面 */
    int From_StoreDetail = 0;

    /** 从订单页进去了细页面 */
    int From_OrderDetail = 1;

    /** 老用户 / 新用户 */
    int IS_OLD_USER = 1;
    int IS_NEW_USER = 0;

    /**
     * Red types take 1 to 4, and TO_MY_RED takes the next value, 5.
     */
    int RED_TYPE_CASH = 1;
    int RED_TYPE_CASH_COUPON = 2;
    int RED_TYPE_MATERIAL = 3;
    int RED_TYPE_LUCKY = 4;
    int TO_MY_RED = 5;
}
