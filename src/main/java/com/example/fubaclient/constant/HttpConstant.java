/*
 * Defines the client's server addresses as string constants, most of them built as URL plus a path
 * so that one base address feeds nearly every endpoint. Because interface fields are implicitly
 * static final and these values are constant expressions, the compiler inlines them into the
 * classes that use them, so a changed value takes effect only once those classes are recompiled.
 * Some endpoints spell out the same prefix literally or point at other hosts and therefore do not
 * follow URL. Several names hold identical values, for example UPLOAD_USERICON and UPLOAD_IMAGE,
 * or the three constants ending in /app/checkcode/getCode.
 */
package com.example.fubaclient.constant;

/**
 * Declares no methods, only constants, so a class reads these either by qualified name or by
 * implementing the interface, which brings every name here into that class's scope; a field the
 * class declares with the same name hides the inherited one.
 */
public interface HttpConstant {
    /**
     * A bare IPv4 address with no scheme or port. No other constant in this interface is built
     * from HOST or PORT, so editing it leaves URL and every endpoint unchanged; any code that
     * opens a connection from HOST and PORT must combine the two itself.
     */
    String HOST = "203.0.113.10";

    int PORT = 39998;

    String URL = "https://www.api-host.example/user";

    /**
     * Written out in full rather than as URL plus a path, although it begins with the same text,
     * so it is independent of URL and the two agree only while both literals keep the same host.
     * It addresses an .html file under /user/static/shareRedbag.
     */
    String RED_SHARE_URL = "https://www.api-host.example/user/static/shareRedbag/shareRedbag.html";

    /**
     * Holds exactly the same text as URL but as its own literal. Because equal compile-time string
     * constants are interned, RED_SHARE_COMM_URL == URL is true at run time; still, changing URL
     * does not change this constant, so code that appends paths to RED_SHARE_COMM_URL keeps the
     * old base until this line is edited too.
     */
    String RED_SHARE_COMM_URL = "https://www.api-host.example/user";

    /**
     * Another full literal under the URL prefix, pointing at a .jsp page in /user/shareShop. Like
     * RED_SHARE_URL it is not derived from URL, so a change of host must be made here separately.
     */
    String STORE_SHARE = "https://www.api-host.example/user/shareShop/merchantShop.jsp";


    /** 定位地址从IP得到 */
    String GET_ADDRESS_IP = "http://pv.sohu.com/cityjson?ie=utf-8";

    /** 分享的购物中心 */
    String SHARE_SHOP = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=http://www.market-host.example/corp_test/app/product/toShareProducr1";

    /** 跳转对应微信支付 */
    String WECHAT_PAY = URL + "/app/pay/weixin/getWxPayParam";

    String ALI_PAY_CALLBACK = URL + "/app/pay/ali/callback";

    /** 支付宝异步通知 */
    String Zhifubao_DATA = URL + "/app/Alipay/alipayNotify/Alipay_notify_url";

    /** 根据经度、纬度得到门店列表 */
    String GET_STORE_LOCATION = "http://203.0.113.20:10180/manage/sys/corpstore/getStoreLocation";

    /** 下载页面 */
    String FUBA_DOWNLAOD = "https://www.api-host.example/user/static/template/appDownload.html";

    /** 签到 */
    String SIGN = "https://www.api-host.example/user/app/signin/index/";

    /** 同意政策与隐私权 */
    String AGREE = "https://www.api-host.example/user/app/Vlogin/updateIsconsent/";

    /** 获取是否同意政策与隐私权 */
    String ISAGREE ="https://www.api-host.example/user/app/Vlogin/getIsconsent/";

    /** 重置绑定小邦 */
    String BINDINGXB = "https://www.api-host.example/user/app/user/main/";

    /** 修改小邦电话 */
    String PHONE = "https://www.api-host.example/user/app/user/main/updateXbPhoneCode/";

    /** 获取小邦代理 */
    String JUGE_USER_IS_XBAGENT = URL + "/app/user/main/getXunbangAgent";

    /** 获取购买小邦话费的折扣率 */
    String RECHARGE_NUMBER = URL + "/app/order/user/xbTelephoneCharge/discount";


    /** 修改头像路径**/
    String UPLOAD_USERICON = URL + "/app/Vupload/upload";

    /** 上传图片**/
    String UPLOAD_IMAGE = URL + "/app/Vupload/upload";

    /** app版本检查接口**/
    String CHECK_APP_VERSION = URL + "/app/user/account/force/update";

    /** 获取用户所有红包数量的接口**/
    String GET_USER_REDBAG_COUNT = URL + "/app/user/redbag/getUserRedbagCount";

    /** 获取消息列表**/
    String USER_INFORMATION_LIST = URL + "/app/user/message/getUserMessage";

    /** 更新消息状态**/
    String updateUserMessageStatus = URL + "/app/user/message/updateUserMessageStatus";

    /** 用户登陆接口**/
    String LOGIN_PHONE = URL + "/app/Vlogin/VloginCheck";

    /** 快捷登陆接口**/
    String LOGIN_QUICK = URL + "/app/Vlogin/shortcut/login";


    /**
     * 绑定手机号码
     */
    String BIND_PHONE_NUM = "/app/user/register/editPhone";

    /**
     * 修改密码接口
     */
    String UPDATE_PASSWORD = URL + "/app/user/main/updateLoginPwd";
    String FORGET_PASSWORD = URL + "/app/user/main/forgetLoginPwd";
    String FORGET_PAY_PWD = URL + "/app/user/main/forgetPayPwd";

    /**
     * 获取用户余额
     */
    String GET_USER_MONEY = URL + "/app/user/account/balance";

    /**
     * 获取用户余额明细
     */
    String USER_DETAILED = URL + "/app/user/account/balance/detail";


    /**
     * 获取提现记录
     */
    String WITHDEAWALS_RECORD = URL + "/app/user/withdraw/selectWithdraw";

    /**
     * 获取充值记录
     */
    String YUE_RECHARGE_RECORD_LIST = URL + "/app/balance/order/user/recharge";


    /**
     * 余额充值，生成充值订单
     */
    String USER_MONEY_RECHARGE_OREDER = URL + "/app/balance/order/user/save";

    /**
     * 更新昵称
     */
    String UPDATE_NICKNAME = URL + "/app/user/main/updateNickname";

    /**
     * 站内消息删除
     */
    String DELUSER_MESSAGE = URL + "/app/user/message/delUserMessage";

    /**
     * 折扣支付回调
     */
    String GET_YUEPAY = URL + "/app/order/user/discount/callback";

    /**
     * 保存提现信息
     */
    String MONEY_SAVE_WITHDEAW = URL + "/app/user/withdraw/saveWithdraw";

    /**
     * 获取是否已设置了支付密码
     */
    String CHECK_PAY_PWD_ISTRUE = URL + "/app/user/main/checkPayPass";


    /**
     * 删除订单
     */
    String DELUSER_ORDER = URL + "/app/order/user/delUserOrder";

    /**
     * 支付记录
     */
    String PAY_RECORD = URL + "/app/order/user/getUserOrderDetail";

    /**
     * 发起红包
     */
    String MY_RED_RECEIVE = URL + "/app/user/redbag/save";

    /**
     * 用户注册
     */
    String USER_REGISTER = URL + "/app/user/register/register";

    /**
     * 修改登陆密码
     */
    String SET_CODE_PASS = URL + "/app/user/main/updateUserPwd";

    /**
     * 获取验证码的接口
     */
    String PAY_VAILDATE_CODE = URL + "/app/checkcode/getCode";

    /**
     * 获取验证码的接口
     */
    String FORGET_VAILDATE_CODE = URL + "/app/checkcode/getCode";

    /**
     * 获取用户属于那个地区的公益组织列表
     */
    String ORGS_LIST = URL + "/app/user/charity/orgs";

    /**
     * 我的公益组织列表
     */
    String MY_ORGS_LIST = URL + "/app/user/charity/detail";

    /**
     * 获取用户默认的公益组织
     */
    String GET_CHARITABLE_INFO = URL + "/app/user/charity/info";

    /**
     * 获取验证码的接口
     */
    String USER_GETVERIFICATION_CODE = URL + "/app/checkcode/getCode";

    /**
     * 用户退出登录的接口
     */
    String USER_LOGOUT = URL + "/app/Vlogin/out_login";

    /**
     * 上传图片的接口
     */
    String BASE2URL = URL + "/app/Vupload/uploadImg";

    /**
     * 致电我们获取号码
     */
    String CALL_US = URL + "/app/user/main/getServiceTel";

    /**
     * 邀好友的接口
     */
    String INVATATION = URL + "/app/user/register/jump";

    /**
     * 广告轮播接口
     */
    String GET_LB_DATA = URL + "/app/user/main/advertisements";

    /**
     * 首页图片
     */
    String MAIN_IMAGES = URL + "/app/user/main/images";

    /**
     * 获取小邦话费充值记录
     */
    String PHONEANDFLOW_RECHARGE_RECORD = URL + "/app/bill/order/user/selectUserBillOrders";

    /**
     * ********************
     * 友天下接口
     * <p/>
     * *********************
     */
    /**
     * 获取融云的token
     */
    String GET_RONGCLOUD_TOKEN = URL + "/app/rongyun/getToken";

    /**
     * 获取友天下好友
     */
    String GET_CONVERSATION = URL + "/app/leyou/list";

    /**
     * 搜索友天下好友
     */
    String SEARCH_RY_FRIENDS = URL + "/app/leyou/search";

    /**
     * 发起好友申请
     */
    String SEND_FRIEND_REQUEST = URL + "/app/leyou/request/save";

    /**
     * 友天下好友请求列表
     */
    String FRIENDS_REQUEST_LIST = URL + "/app/leyou/findRequest";

    /**
     * 同意不同意添加好友
     */
    String LEFRIENDS_ADDFRIENS_YESORNO = URL + "/app/leyou/request/handle";

    /**
     * 删除好友
     */
    String LEFRIENDS_DELET = URL + "/app/leyou/delete";

    /**
     * 发送好友红包
     */
    String LEFRIENDS_SENDREDBAG = URL + "/app/leyou/redbag/send";

    /**
     * 收取好友红包
     */
    String RECEIVE_LEFIRENDS_REDBAG = URL + "/app/leyou/redbag/receive";

    /**
     * 获取用户信息
     */
    String GETUSERINFO_BYID = URL + "/app/leyou/info";

    /**
     * 修完友天下的备注信息
     */
    String updataLyMemo = URL + "/app/leyou/updateMemo";

    /**
     * 获取友天下好友信息
     */
    String GET_LYFRIEND_INFO = URL + "/app/leyou/detail";

    /**
     * ********************
     * 用户绑定手机号码接口
     * <p/>
     * *********************
     */
    String GET_USERID_BY_PHONE = URL + "/app/user/main/getUserIdByPhone";

    /**
     * 用户绑定手机号码接口
     */
    String THIRDLOGIN_BINDPHONE = URL + "/app/user/register/editPhone";

    /** 购物地址 */
    String MALL_URL = "http://www.retail-host.example";

    /** 一元购地址 */
    String ONEBUY_URL = "https://www.api-host.example";

    /**
     * A full literal that begins with ONEBUY_URL's value but is not built from it, so it follows
     * neither ONEBUY_URL nor URL when they change. Its path starts at /onebuy directly under the
     * host rather than under /user, unlike the URL-based endpoints, and ONEBUY_WX_PAY, declared
     * next, is on yet another host.
     */
    String ONEBUY_LOGIN = "https://www.api-host.example/onebuy/user/userLogin";

    /** 一元购微信支付 */
    String ONEBUY_WX_PAY = "https://www.market-host.example/pay/duobao/wxpay/getWxPayParam";

    /**
     * ********************
     * 第三方登陆
     * <p/>
     * *********************
     */
    String LOGIN_THIRD = URL + "/app/Vlogin/third_login";

    /** 保存分享红包信息接口 */
    String SAVE_SHARE_REDBAG_INFO = URL + "/app/user/redbag/saveShareRedBagInfo";

    // 获取用户获得的红包接口
    String MY_RED_LIST = URL + "/app/user/redbag/list";

    /** 广告红包列表*/
    String AD_RED_LIST = URL + "/app/adredbag/user/list";

    /** 广告红包接收 */
    String AD_RED_RECEIVE = URL + "/app/adredbag/user/receive";

    /** 广告红包详情 */
    String AD_DETAIL = URL + "/app/adredbag/user/getAdRedbagDetail";

    /** 获取红包比率 */
    String GET_REDBAG_RATE = URL + "/app/redbag/getRedbagRate";

    /** 检查订单红包是否可以领取 */
    String CHEK_REDBAG_ISCANRECEIVE = URL + "/app/user/redbag/order/isCanReceive";

    /** 领取订单红包 */
    String ORDER_RECEIVE_REDBAG = URL + "/app/user/redbag/order/receive";

    /** 删除订单红包 */
    String DELUSER_REDPAC = URL + "/app/user/redbag/order/delete";

    /** 获取默认分成比例 */
    String GET_MERCHANT_COMMINFO = URL + "/app/redbag/defaultProportion";

    /** 获取用户消息数量 */
    String GET_USERMESSAGE_COUNT = URL + "/app/user/message/getUserMessageCount";

    /**
     * ********************
     * 购物摸块的接口
     * <p/>
     * *********************
     */
    /** 刷新商品价格和库存 */
    String REFRESH_GOODS_PRICE = URL + "/app/user/product/price";

    /** 获取所有商家列表 */
    String GET_MERCHANTLIST_DATA = URL + "/app/user/store/getStores";

    /** 获取商品列表 */
    String GETMERCHANT_ALLLIST_DATA = URL + "/app/user/product/list";

    /** 检查订单是不是可以退款 */
    String CHECK_ORDER_ISCANREFUND = URL + "/app/user/main/switch";

    /** 商家退款 */
    String ORDER_REFUND = URL + "/app/user/product/refund";

    /**
     * ********************
     * 首页公益摸块新的接口
     * <p/>
     * *********************
     */
    /**
     * 获取热门城市
     */
    String GET_HOTCITY = URL + "/app/user/main/getHotCity";

    /**
     * 获取城市区域
     */
    String GET_AREA = URL + "/app/region/city/areas";

    /**
     * 当前定位附近门店搜索
     */
    String GET_USER_BY_NEAR = URL + "/app/user/main/getuserByNear";

    /**
     * ********************
     * 首页摸块新的接口
     * <p/>
     * *********************
     */

    /**
     * 用户认证接口
     */
    String USER_AUTHENTICATION = URL + "/app/user/main/userAuthentication";

    /**
     * 获取扫码后获取商家门店信息
     */
    String SCAN_GET_STORE = URL + "/app/userPayCodeController/storeInfo";

    /**
     * 获取购买小邦的用户购买码
     */
    String BUY_CODE = URL + "/app/userPayCodeController/updateUserCode";

    /**
     * *******************
     * 新闻资讯接口
     * <p/>
     * **********************
     */

    /**
     * 新闻列表
     */
    String NEWS_LISTDATAS = URL + "/app/news/list";

    /**
     * 判断新闻是否已领完
     */
    String JUDGE_NEWRED_CANRECEIVE = URL + "/app/news/check";

    /**
     * 读完新闻领取红包
     */
    String RECEIVE_NEWRED = URL + "/app/user/redbag/buibui/receive";

    /**
     * 获取新闻详情
     */
    String REDNEW_INFO = URL + "/app/news/detail";

    /**
     * 新闻阅读详情分享
     */
    String RED_NEWDETAIL_SHARE = URL + "/app/news/share/saveInfo";

    /**
     * *******************
     * 检查用户是否设置了支付密码
     * <p/>
     * **********************
     */
    String CHECK_PAYPASS = URL + "/app/user/main/checkPayPass";

    /**
     * 更新支付密码
     */
    String UPDATE_PAY_PWD = URL + "/app/user/main/updatePayPwd";


    /**
     * *******************
     * 获取随机红包接口
     * <p/>
     * **********************
     */
    String GETRED_BIUBIU = URL + "/app/user/redbag/buibui";

    /**
     * *******************
     * 判断收取的随机红包是否可以领取的接口
     * <p/>
     * **********************
     */
    String GETRED_BIUBIU_RECEIVE = URL + "/app/user/redbag/buibui/receive";
    /**
     * 收藏门店
     */
    String STORE_IS_COLLECTION = URL + "/app/user/bookmark/saveBookmark";

    /**
     * 获取门店列表
     */
    String STORE_LIST = URL + "/app/user/store/getStores";

    /**
     * 获取附近团购列表
     */
    String GET_FJTG_LIST = "https://www.market-host.example/public/redbag/selectNearbyTuangouByOpenId";

    /**
     * 获取商品订单详情
     */
    String GOODS_ORDERINFO = URL + "/app/user/product/order/detail";

    /**
     * 获取门店商品列表
     */
    String STORE_GOODS_LIST = URL + "/app/user/store/products";

    /**
     * 门店商品详情
     */
    String STORE_GOODS_DETAIL = URL + "/app/user/store/product/detail";

    /**
     * 门店红包
     */
    String STORE_REDBAG_LIST = URL + "/app/user/store/redbags";

    /**
     * 获取类型为商家订单的code
     */
    String GET_ORDER_QUCNCODE = URL + "/app/user/product/order/checksNew";

    /**
     * 红包详情
     */
    String MY_RED_DETAILS = URL + "/app/redbag/user/detail";

    /**
     * 门店详情信息
     */
    String STORE_DETAILS = URL + "/app/user/store/detail";

    /**
     * 获取门店分类接口
     */
    String STORE_TYPE = URL + "/app/storeType/selectStoreType";

    /**
     * 求红包搜索的接口
     */
    String SEEK_RED_SRARCH = URL + "/app/user/redbag/beg/search";

    /**
     * 获取红包列表的接口
     */
    String SEEK_RED_LIST = URL + "/app/user/redbag/getRedbags";

    /**
     * 保存求红包记录的接口
     */
    String SEEK_RED_RECEIVE = URL + "/app/user/redbag/beg/save";

    /**
     * 商铺红包详情
     */
    String SEEK_RED_DETAILS = URL + "/app/redbag/detail";

    /**
     * 打赏订单接口
     */
    String SURPRISEPAY_GET_ORDERNUM = URL + "/app/order/user/discount";

    /**
     * 获取淘店红包的接口
     */
    String TELL_LONG_I_GET_TAOSHOP_LE = URL + "/app/user/main/getTaoShopRedbag";

    /**
     * 获取流量面额接口
     */
    String FIND_FLOW_LIST = URL + "/app/rechargeAll/findFlowlist";

    /**
     * 保存流量充值订单接口
     */
    String BILL_AND_FLOW_UPDATE_ORDER = URL + "/app/bill/order/user/save";

    /**
     * 手机、流量充值后余额支付
     */
    String BILL_AND_FLOW_PAY = URL + "/app/bill/order/user/saveBalancePay";

    /**
     * 商铺可使用优惠券
     */
    String DISCOUNT_MERCHANT_LIST = URL + "/app/user/store/discounts/getStores";

    /**
     * 获取银行卡类型接口
     */
    String GET_BANK_TYPE = URL + "/app/user/bank/getBankType";

    /**
     * 保存银行卡信息接口
     */
    String ADD_BANK_CARD = URL + "/app/user/bank/saveBankInfo";

    /**
     * 判断银行卡号是否已存在
     */
    String CHECK_BANK_CARD = URL + "/app/user/bank/judgeExistsBankNo";

    /**
     * 删除银行卡
     */
    String DELETE_BANK_CARD = URL + "/app/user/bank/deleteBank";

    /**
     * 返回用户的银行卡记录
     */
    String BANK_CARD_LSIT = URL + "/app/user/bank/getUserBankList";

    /**
     * 获取门店优惠详情
     */
    String STORE_DISCOUNT_DETAILS = URL + "/app/user/store/getPromotion";

    /**
     * 获取讯邦手机号
     */
    String GET_YINGTEXUN_PHONE_COUNT = URL + "/app/user/main/getXunbangPhone";

    /**
     * 获取我的养老金详细情况的接口
     */
    String GET_MYPENSION_DEITAIL = URL + "/app/user/pension/detail";

    /**
     * 获取保险产品信息的接口
     */
    String GET_INSURANCE_LIST = URL + "/app/user/insurance/selectInsurances";

    /**
     * 保险验证的接口
     */
    String INSURANCE_VALIDATE = URL + "/app/user/insurance/carInsuranceCheck";

    /**
     * 获取我的保险记录的接口
     */
    String GET_INSURANCE_INFO = URL + "/app/user/insurance/userInsuranceInfo";

    /**
     * 保险领取的接口
     */
    String RECEIVE_INSURANCE = URL + "/app/user/insurance/carInsuranceGift";

    /**
     * 保险详情的接口
     */
    String INSURANCE_DETAIL = URL + "/app/user/insurance/detail";

    /**
     * 保险信息的接口
     */
    String INSURANCE_INFO = URL + "/app/user/insurance/info";

    /**
     * 获取养老金信息
     */
    String GET_MYPENSION_INFO = URL + "/app/user/pension/info";

    /**
     * 获取某用户的认证信息的接口
     */
    String REALNAME_INFO = URL + "/app/user/pension/findUserAuthenticationInfo";

    /**
     * 实名认证的接口
     */
    String REAL_NAME = URL + "/app/user/pension/userPensionAuthentication";

    /**
     * 一键修复指纹
     */
    String FRINGERUPDATE = URL + "/app/user/main/updateFingerprint";

    /**
     * 获取设备信息的接口
     */
    String FRINGER = URL + "/app/user/main/getEquipment";

    /**
     * 新人注册红包列表
     */
    String REGISTER_RED_LIST = URL + "/app/user/redbag/getRedbagsByRegister";

    /**
     * 领取注册红包的接口
     */
    String REVEIVE_REGISTER_RED = URL + "/app/user/redbag/saveRegisterLater";

    /** 上传用户手机通讯录用户信息接口 */
    String POST_FRIEND_PHONE = URL + "/app/user/main/getfriendsByPhone";

    /** 门店关注管理 */
    String STORE_COLLECTION_LIST = URL + "/app/user/bookmark/selectBookmark";

    /** 联系客服 */
    String POST_FEEDBACK = URL + "/app/user/main/feedBack";

    /** 国庆节活动 */
    String GET_GUOQING_ACTIVITY = URL + "/activity/selectActivity";

    /** 热门搜索 */
    String HOT_SEARCH = URL + "/app/user/store/getHotSearch";
}
