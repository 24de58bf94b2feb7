/*
 * Names two storage files and the string keys kept in them; since these are plain strings, two
 * constants with equal values address the same stored entry.
 */
package com.example.fubaclient.constant;

public interface SpConstant {

    /** 登录用户信息*/
    String UserInfoSP_NAME = "login";

    String EchoSP_NAME = "echo";

    /** token */
    String TOKEN = "token";

    /** 手机用户ID */
    String USER_ID = "UserId";

    /**
     * Separate key from TOKEN, so both tokens are stored side by side.
     */
    String RY_TOKEN = "RyToken";

    /**
     * LOCATION_MapY and MapY both hold "lat", and LOCATION_MapX and MapX both hold "lng", so each
     * pair reads and writes one entry.
     */
    String LOCATION_MapY = "lat";

    String LOCATION_MapX = "lng";

    /** 友天下用户ID */
    String YTX_UID = "ytx_uid";

    /** 用户手机号*/
    String USER_PHONE = "UserPhone";

    /** 用户红包个数 */
    String USER_BONUSNUM = "UserBonus";

    /** 用户余额 */
    String USER_MONEY = "UserMoney";

    /** 用户头像 */
    String USER_ICON = "imgURL";

    /** 用户昵称 */
    String USER_NICKNAME = "nickName";

    /** 商城用户密码 */
    String USER_MALL_PASS = "ytx_mall_pass";

    String MapY = "lat";

    String MapX = "lng";

    /**
     * Key name only; the one-buy address itself is HttpConstant.ONEBUY_URL, a different constant
     * with the same name.
     */
    String ONEBUY_URL = "oneBuyUrl";

    String SeekRedHistory = "SeekRedHistory";

    /** 是否新用户 */
    String IS_NEW_USER = "user_is_new";

    /** 第三方登陆openId */
    String THIRD_LOGIN_OPENID = "thirdLoginOpenId";

    /** 第三方登陆类型 */
    String THIRDLOGIN_TYPE = "thirdLoginType";

    /** 商家列表信息 */
    String MerchantList = "merchantList";

    /** 用户密码 */
    String USER_PASS = "passWord";

    /** 支付密码 */
    String PAY_PASS = "payPass";

    /** 登陆状态 */
    String LOGIN_STATE = "loginState";

    /** 登陆用户手机号 */
    String LOGIN_USER_PHONE = "login_user_phone";

    /** 版本号码 */
    String VERSION_CODE = "versionCode";

    /** 退款标识 */
    String ISCAN_REFUND_FLAG = "isCanRefund";

    /** 是否设置了支付密码*/
    String ISHAVE_PASS = "isHavePass";

    /** 卡码 */
    String CARD_CODE = "cardCode";
}
