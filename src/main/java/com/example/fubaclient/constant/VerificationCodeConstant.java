package com.example.fubaclient.constant;

/**
 * 验证码类别总类
 */
public interface VerificationCodeConstant {

    /**
     * 普通用户注册
     */
    int USER_REGISTER_TYPE = 1;

    /**
     * 绑定手机号
     */
    int BIND_PHONE_TYPE = 2;

    /**
     * 忘记支付密码
     */
    int FORGET_PAY_TYPE = 3;

    /**
     * 忘记登陆密码
     */
    int FORGET_LOGIN_TYPE = 4;

    /**
     * 签约银行卡
     */
    int ADD_BANK_CARD_TYPE = 5;

    /**
     * 余额提现
     */
    int WITHDRAW_TYPE = 6;

    /**
     * 快捷登陆
     */
    int QUICKLOGIN_TYPE = 7;

    /**
     * 设置登陆密码
     */
    int SETNEWPASS_TYPE = 8;

}
