/*
 * Pairs string tags with integer codes for push-message kinds; every tag ends in an underscore.
 * The integer codes 1 through 12 each appear exactly once, so each code maps to a single kind.
 */
package com.example.fubaclient.constant;

public interface JPushConstant {

    /**用户类别*/
    String JPUSH_USER_TAG = "FUBA_USER_";

    /** 支付*/
    String JPUSH_PAY_TAG = "U_PAY_U_";
    int JPUSH_PAY = 2;

    /** 乐友*/
    String JPUSH_LEYOU_TAG = "U_LEYOU_R_";
    int JPUSH_LEYOU_REQUEST = 3;

    /** 广告红包*/
    String JPUSH_AD_REDBAG_TAG = "U_RE_AD_RB_";

    /** 发送红包*/
    String JPUSH_SEND_REDBAG_TAG = "sendBonus_";

    /** 接收 红包*/
    String JPUSH_RECEIVE_REDBAG_TAG = "U_RECEIVE_RB_";
    /**
     * Codes 6 to 9 are consecutive and sit under the single receive tag above, separating the
     * kinds of received red packet.
     */
    int JPUSH_RECEIVE_CASH_REDBAG = 6;
    int JPUSH_RECEIVE_AD_REDAGE = 7;
    int JPUSH_RECEIVE_LUCK_REDAGE = 8;
    int JPUSH_RECEIVE_ENTITY_REDAGE = 9;

    /** 重定向红包*/
    String JPUSH_REDIRECT_REDBAG_TAG = "U_REDIRECT_RB_";

    /** 余额 */
    String JPUSH_BALANCE_TAG = "U_BALANCE_RE_";
    int JPUSH_BALANCE_RECHARGE = 1;

    /** 话费充值 */
    String JPUSH_PHONE_TAG = "U_PHONE_RE_";
    int JPUSH_PHONE_RECHARGE = 10;

    /** 商品验证 */
    int JPUSH_GOODS_YZ = 12;

    /** 门店广告 */
    int JPUSH_STORE_AD = 11;

    /** 用户提现成功 */
    int JPUSH_USER_WITHDRAWALS = 5;

    /** 红包验证 */
    int JPUSH_REDBAG_VALIDATE = 4;
}
