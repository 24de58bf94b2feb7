package com.example.fubaclient.constant;

/**
 *
 * 手机充值、流量充值、访问支付方式
 */
public class PayMethodConstant {


    /** 一元购 */
    public static final int OneBuy = 999;

    /** 0  微用户支付 */
    public static final int MerchanPay= 0;

    /** 1  扫码支付 */
    public static final int MentCodePay= 1;

    /** 3  余额支付 */
    public static final int BalancePay= 3;

    /** 4  手机充值支付 */
    public static final int BillPay= 4;

    /** 5  流量充值支付 */
    public static final int FlowPay= 5;

    /** 6 余额充值支付 */
    public static final int RechargePay= 6;

    /** 9 超市订单支付 */
    public static final int SupermarketPay= 9;

    /** 10 订单支付 */
    public static final int OrderPay= 10;


    /** 支付类型 */
    public static  int payMethod= MerchanPay;

    /** 支付金额 */
    public static  double payMoney;

    /** 微信支付订单号 */
    public static  String orderNum;

    /** 小邦用户id */
    public static int UserId;

    /** 小邦商家id */
    public static int merchantId;
}
