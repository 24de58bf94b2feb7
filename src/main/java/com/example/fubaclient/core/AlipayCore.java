/*
 * Builds an Alipay app-payment order string on the device and runs it through the SDK. A caller
 * takes an instance from getAlipayInstance, calls one set method to record the handler, order
 * number and amount and add extra keys, then calls startPay. The passback map is the shared state:
 * the constructor and every set method write into it, and orderInfo flattens it into
 * passback_params. startPay does nothing until a set method has supplied a handler.
 */
package com.example.fubaclient.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.example.fubaclient.constant.HttpConstant;
import com.example.fubaclient.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝支付: 用调用方给的订单号、金额和说明拼出订单串(alipay.trade.app.pay, 异步通知 ALI_PAY_CALLBACK),
 * 调用方给的用户、手机号、流量/话费类型、商家、店员、支付类型、版本放在 passback_params 里回传。
 * startPay 在子线程里把订单串交给支付宝 SDK 的 PayTask.payV2, 结果串在调用方的 handler 上以 101 回复,
 * 调用方用 PayResult 解析。
 * payType: 0 商家, 3 余额充值, 4 话费, 5 流量, 6 话费币。
 */
public class AlipayCore {
    /** 支付结果的消息 what, obj 是结果串 */
    public static final int PAY_RESULT = 101;

    /**
     * Cast from the given Context, so getAlipayInstance throws ClassCastException unless it is
     * passed an Activity, which PayTask needs.
     */
    private final Activity activity;
    /**
     * Only this field picks the subject; a payType passed to a set method replaces just the
     * passback entry.
     */
    private final int payType;
    private Handler handler;
    private String orderNum;
    private double money;
    /**
     * Only setDatas sets it; when it is null or empty, orderInfo uses the subject as the body.
     */
    private String body;
    /** 回传参数 */
    private final Map<String, Object> passback = new LinkedHashMap<>();

    private AlipayCore(Context context, int payType) {
        this.activity = (Activity) context;
        this.payType = payType;
        // Put first so payType leads passback_params; LinkedHashMap keeps insertion order, and a
        // later put of the same key keeps its first position.
        passback.put("payType", payType);
    }

    public static AlipayCore getAlipayInstance(Context context, int payType) {
        return new AlipayCore(context, payType);
    }

    public static AlipayCore getAlipayInstance(Context context, int payType, int merchantId) {
        AlipayCore core = new AlipayCore(context, payType);
        // Follows payType in passback; e.g. payType 0 with merchant 7 starts the joined string
        // with payType=0&merchantId=7.
        core.passback.put("merchantId", merchantId);
        return core;
    }

    /** 订单号和金额 */
    public AlipayCore setDatas(Handler handler, String orderNum, double money, int count, String body) {
        this.body = body;
        passback.put("count", count);
        return set(handler, orderNum, money);
    }

    /** 商家订单和余额充值 */
    public AlipayCore setBalanceData(String orderNum, Handler handler, int payType, int userId, double money, int assistantId) {
        passback.put("payType", payType);
        passback.put("userId", userId);
        passback.put("assistantId", assistantId);
        return set(handler, orderNum, money);
    }

    /** 流量充值 */
    public AlipayCore setFlowData(String orderNum, Handler handler, int payType, int userId, String phone,
                                  String flowId, double money, int flowCode, String version) {
        passback.put("payType", payType);
        passback.put("userId", userId);
        passback.put("phone", phone);
        passback.put("flowId", flowId);
        passback.put("flowCode", flowCode);
        passback.put("version", version);
        return set(handler, orderNum, money);
    }

    /** 话费充值 */
    public AlipayCore setBillData(String orderNum, Handler handler, int payType, int userId, String phone,
                                  String billType, double money, String version) {
        passback.put("payType", payType);
        passback.put("userId", userId);
        passback.put("phone", phone);
        passback.put("billType", billType);
        passback.put("version", version);
        return set(handler, orderNum, money);
    }

    /** 话费币充值 */
    public AlipayCore setRechargePay(String orderNum, Handler handler, int payType, int userId, double money) {
        passback.put("payType", payType);
        passback.put("userId", userId);
        return set(handler, orderNum, money);
    }

    /**
     * Common tail of every set method; returning this lets a caller chain straight into startPay.
     */
    private AlipayCore set(Handler handler, String orderNum, double money) {
        this.handler = handler;
        this.orderNum = orderNum;
        this.money = money;
        return this;
    }

    /** 订单标题 */
    private String subject() {
        // E.g. payType 4 gives 话费充值; 0 and any value not listed fall to 商家支付.
        switch (payType) {
            case 3:
                return "余额充值";
            case 4:
                return "话费充值";
            case 5:
                return "流量充值";
            case 6:
                return "话费币充值";
            default:
                return "商家支付";
        }
    }

    /** 订单串: 各参数按名字排序, 值做 URL 编码, 用 & 连接 */
    private String orderInfo() {
        // Joins passback as key=value pairs in insertion order with no per-value encoding; the
        // joined string is passed through encodeParam once below. E.g. payType 3, userId 12,
        // assistantId 0 gives payType=3&userId=12&assistantId=0.
        StringBuilder back = new StringBuilder();
        for (Map.Entry<String, Object> e : passback.entrySet()) {
            back.append(back.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        JSONObject biz = new JSONObject();
        try {
            // The amount uses two decimals under Locale.US so the separator is a dot whatever the
            // device locale; e.g. 9.5 becomes "9.50".
            biz.put("out_trade_no", orderNum)
                    .put("total_amount", String.format(Locale.US, "%.2f", money))
                    .put("subject", subject())
                    .put("body", TextUtils.isEmpty(body) ? subject() : body)
                    .put("product_code", "QUICK_MSECURITY_PAY")
                    .put("passback_params", CommonUtils.encodeParam(back.toString()));
        } catch (JSONException e) {
            // 只有字符串, 不会出错
        }
        // TreeMap sorts keys by name, so the string always lists biz_content, charset, method,
        // notify_url, timestamp, version in that order.
        Map<String, String> params = new TreeMap<>();
        params.put("method", "alipay.trade.app.pay");
        params.put("charset", "utf-8");
        params.put("version", "1.0");
        // SimpleDateFormat uses the device's default time zone here.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("notify_url", HttpConstant.ALI_PAY_CALLBACK);
        params.put("biz_content", biz.toString());
        StringBuilder info = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Every value goes through encodeParam, so passback_params, already passed through it
            // inside biz_content, goes through it a second time here.
            info.append(info.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(CommonUtils.encodeParam(e.getValue()));
        }
        return info.toString();
    }

    /**
     * 发起支付: 在子线程里调支付宝, 结果回到调用方的 handler
     */
    public void startPay() {
        // With no set method called the handler is null, so the call returns without sending any
        // message.
        if (handler == null) {
            return;
        }
        // Built on the calling thread, so the timestamp is taken when startPay is called.
        final String orderInfo = orderInfo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs off the main
                // thread; true asks the SDK to show its loading indicator.
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                Message msg = Message.obtain();
                msg.what = PAY_RESULT;
                // A key missing from the result map prints as null inside its braces.
                msg.obj = "resultStatus={" + result.get("resultStatus") + "};memo={" + result.get("memo")
                        + "};result={" + result.get("result") + "}";
                // The handler delivers on its own Looper, so the caller's handleMessage runs on
                // that thread, not on this worker.
                handler.sendMessage(msg);
            }
        }).start();
    }
}
