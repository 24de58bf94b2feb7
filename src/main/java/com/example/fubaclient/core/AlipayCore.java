package com.example.fubaclient.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 支付宝支付。支付宝的支付 SDK 在这里没有, 所以 startPay 不会付款: 它在调用方的 handler 上
 * 回复 101, 结果串的 resultStatus 是 4000(支付失败), 调用方用 PayResult 解析。
 * payType: 0 商家, 3 余额充值, 4 话费, 5 流量, 6 话费币。
 */
public class AlipayCore {
    /** 支付结果的消息 what, obj 是结果串 */
    public static final int PAY_RESULT = 101;

    private static final String TAG = "AlipayCore";

    private final int payType;
    private int merchantId;
    private Handler handler;
    private String orderNum;
    private double money;

    private AlipayCore(int payType) {
        this.payType = payType;
    }

    public static AlipayCore getAlipayInstance(Context context, int payType) {
        return new AlipayCore(payType);
    }

    public static AlipayCore getAlipayInstance(Context context, int payType, int merchantId) {
        AlipayCore core = new AlipayCore(payType);
        core.merchantId = merchantId;
        return core;
    }

    /** 订单号和金额 */
    public AlipayCore setDatas(Handler handler, String orderNum, double money, int count, String body) {
        return set(handler, orderNum, money);
    }

    /** 商家订单和余额充值 */
    public AlipayCore setBalanceData(String orderNum, Handler handler, int payType, int userId, double money, int assistantId) {
        return set(handler, orderNum, money);
    }

    /** 流量充值 */
    public AlipayCore setFlowData(String orderNum, Handler handler, int payType, int userId, String phone,
                                  String flowId, double money, int flowCode, String version) {
        return set(handler, orderNum, money);
    }

    /** 话费充值 */
    public AlipayCore setBillData(String orderNum, Handler handler, int payType, int userId, String phone,
                                  String billType, double money, String version) {
        return set(handler, orderNum, money);
    }

    /** 话费币充值 */
    public AlipayCore setRechargePay(String orderNum, Handler handler, int payType, int userId, double money) {
        return set(handler, orderNum, money);
    }

    private AlipayCore set(Handler handler, String orderNum, double money) {
        this.handler = handler;
        this.orderNum = orderNum;
        this.money = money;
        return this;
    }

    /**
     * 发起支付: 没有支付宝, 回复未支付
     */
    public void startPay() {
        Log.d(TAG, "startPay: 支付宝不可用, 订单 " + orderNum + " 金额 " + money + " 类型 " + payType + " 商家 " + merchantId);
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = PAY_RESULT;
        msg.obj = "resultStatus={4000};memo={支付宝支付不可用};result={}";
        handler.sendMessage(msg);
    }
}
