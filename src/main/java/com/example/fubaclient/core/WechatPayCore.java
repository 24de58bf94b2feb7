/*
 * Asks the server for WeChat Pay prepay parameters for one order and launches WeChat with them.
 * The constructor records the pay type and saved UserId in PayMethodConstant's static fields. A
 * set...Datas method then fills the shared params object and, through setOrder,
 * PayMethodConstant's order number and amount. beginPay adds payType and userId and posts; the
 * reply reaches onParamReply through netHandler, which builds a PayReq and calls sendReq. Only
 * failures are sent to the handler from setHandler; nothing is sent when WeChat is launched.
 */
package com.example.fubaclient.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.fubaclient.constant.HttpConstant;
import com.example.fubaclient.constant.PayMethodConstant;
import com.example.fubaclient.utils.NetUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付: 把订单交给服务器(WECHAT_PAY)取得预支付参数, 再用微信 SDK 的 PayReq 调起微信。
 * 支付方式和订单记在 PayMethodConstant, 供微信回调页使用。
 * 出错时在 setHandler 给的 handler 上回复 -1, obj 是提示。
 * payType: 0 商家, 3 余额充值, 4 话费, 5 流量, 6 话费币, 10 商品订单。
 */
public class WechatPayCore {
    /**
     * What code given to enqueue; any other code reaching netHandler is reported as a failure with
     * msg.obj as text.
     */
    private static final int PARAM_REPLY = 1;

    private final Context context;
    private final int payType;
    /**
     * May stay null, in which case failed drops every error message.
     */
    private Handler handler;
    /**
     * Gathers keys from every set method called; calling two of them merges their fields, and a
     * repeated key keeps the later value.
     */
    private final JSONObject params = new JSONObject();

    private final Handler netHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PARAM_REPLY) {
                onParamReply((String) msg.obj);
            } else {
                failed(String.valueOf(msg.obj));
            }
        }
    };

    public WechatPayCore(Context context, int payType) {
        this.context = context.getApplicationContext();
        this.payType = payType;
        // Static fields, so a later WechatPayCore overwrites them even while this one's payment is
        // still open.
        PayMethodConstant.payMethod = payType;
        // Reads 0 when no user id is saved.
        PayMethodConstant.UserId = this.context.getSharedPreferences("login", Context.MODE_PRIVATE).getInt("UserId", 0);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** 商家支付和商品订单 */
    public void setMerchantDats(int merchantId, String merchantName, double money, String orderNum, int assistantId) {
        PayMethodConstant.merchantId = merchantId;
        put("merchantId", merchantId);
        put("merchantName", merchantName);
        put("assistantId", assistantId);
        setOrder(orderNum, money);
    }

    /** 流量充值 */
    public void setFlowPayDatas(String phone, int flowId, double money, String orderNum, int flowCode, String version) {
        put("phoneNum", phone);
        put("flowId", flowId);
        put("flowCode", flowCode);
        put("version", version);
        setOrder(orderNum, money);
    }

    /** 话费充值 */
    public void setMobilePayDatas(String phone, int billType, double money, String orderNum, String version) {
        put("phoneNum", phone);
        put("billType", billType);
        put("version", version);
        setOrder(orderNum, money);
    }

    /** 余额充值 */
    public void setBalanceDatas(String orderNum, double money) {
        setOrder(orderNum, money);
    }

    /** 话费币充值 */
    public void setRechargeData(int userId, String orderNum, String phone, double money) {
        // Replaces the id loaded by the constructor; beginPay sends whichever id is current at
        // send time.
        PayMethodConstant.UserId = userId;
        put("phoneNum", phone);
        setOrder(orderNum, money);
    }

    private void setOrder(String orderNum, double money) {
        PayMethodConstant.orderNum = orderNum;
        // Kept in PayMethodConstant as well as in params, so code outside this class can read the
        // order after WeChat returns.
        PayMethodConstant.payMoney = money;
        put("orderNum", orderNum);
        put("payMoney", money);
    }

    private void put(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            // 只有非数字(NaN, 无穷大)的金额会被拒绝
        }
    }

    /**
     * 向服务器取预支付参数, 取到后调起微信
     */
    public void beginPay() throws JSONException {
        // Added at send time, so they pick up an id set by setRechargeData after construction.
        params.put("payType", payType).put("userId", PayMethodConstant.UserId);
        NetUtils.getInstance().post(params.toString(), HttpConstant.WECHAT_PAY).addHeader().enqueue(netHandler, PARAM_REPLY);
    }

    private void onParamReply(String body) {
        try {
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            // Fails when result is not 1 or data is missing, with the server's message or the
            // default text.
            if (json.optInt("result") != 1 || data == null) {
                failed(json.optString("message", "订单生成失败,请稍后再试"));
                return;
            }
            PayReq req = new PayReq();
            // getString throws when any required field is missing, which ends in the generic
            // failure below; only package has a default.
            req.appId = data.getString("appid");
            req.partnerId = data.getString("partnerid");
            req.prepayId = data.getString("prepayid");
            req.nonceStr = data.getString("noncestr");
            req.timeStamp = data.getString("timestamp");
            req.packageValue = data.optString("package", "Sign=WXPay");
            req.sign = data.getString("sign");
            // The app id comes from the server reply and is registered before the request is sent.
            IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
            api.registerApp(req.appId);
            // sendReq returns false when the request cannot be handed to WeChat; that is the only
            // failure reported after a good reply.
            if (!api.sendReq(req)) {
                failed("无法调起微信支付,请确认已安装微信");
            }
        } catch (JSONException e) {
            failed("订单生成失败,请稍后再试");
        }
    }

    private void failed(String message) {
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = NetUtils.FAILED_CODE;
        msg.obj = message;
        handler.sendMessage(msg);
    }
}
