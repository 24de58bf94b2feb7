/*
 * Takes the user through buying phone credit: it shows the price and phone passed in the starting
 * Intent, creates an order on the server, pays it with Alipay or WeChat, and then asks the server
 * to bind a recharge card, returning its number and password to the caller as an OK result.
 * Network replies and the Alipay result arrive on the one handler, told apart by message code. The
 * WeChat result instead arrives as a local broadcast with action "phoneMoney". The public-IP
 * lookup starts in initData and runs asynchronously, so an order placed before its reply is sent
 * without an IP.
 */
package com.example.fubaclient.yingtexun.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.BaseActivity;
import com.example.fubaclient.activity.PayFailActivity;
import com.example.fubaclient.alipay.sdk.pay.demo.PayResult;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.core.AlipayCore;
import com.example.fubaclient.core.LoginCore;
import com.example.fubaclient.core.WechatPayCore;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.DateUtil;
import com.example.fubaclient.utils.NetUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity {
    private RadioGroup rg_payMethod;

    /**
     * 0 selects Alipay and 1 WeChat in startPay; any other value starts no payment. It stays 0
     * until the radio group changes it.
     */
    private int payMethod;
    private TextView tv_money, tv_phone_info;
    private View view;
    private SharedPreferences userInfoSp;
    /**
     * A userId of 0 means not yet loaded; getOrderNumCore and startPay read it lazily from the
     * "login" preferences.
     */
    private int money, userId;
    private String orderNum, ip;
    /**
     * Records which step forced a re-login: true when it came from startPay, false when it came
     * from getOrderNumCore.
     */
    private boolean isPay;

    /**
     * Message codes for the handler; the Alipay result uses the literal 101 instead.
     */
    private final int GET_ADDRESS_IP = 1;
    private final int GET_PAYORDER_SUCCESS = 0;
    private final int BINDINGXB = 2;
    private MallWxPayReceiver mMallWxPayReceiver;
    private String pwd, number;
    private int phoneMoney;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // A second copy of the layout that is not the content view set above; it only serves as
        // the anchor view for snackbars.
        view = LayoutInflater.from(this).inflate(R.layout.activity_recharge, null, false);
        // initView must run before initData, because initData writes into the text views that
        // initView looks up.
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        this.rg_payMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.zfb) {
                    payMethod = 0;
                } else if (checkedId == R.id.wx) {
                    payMethod = 1;
                }
            }
        });
    }

    // 注册广播
    private void setData() {
        // LocalBroadcastManager delivers only broadcasts sent inside this app; onDestroy
        // unregisters the same receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("phoneMoney");
        this.mMallWxPayReceiver = new MallWxPayReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMallWxPayReceiver, filter);
    }

    private void initData() {

        NetUtils.getInstance().get("http://pv.sohu.com/cityjson?ie=utf-8", "")
                .enqueue(handler, GET_ADDRESS_IP);
        userInfoSp = getSharedPreferences("login", Context.MODE_PRIVATE);

        // getExtras() must not be null; the caller in NetPhoneRechargeActivity puts all three
        // keys, e.g. money 18, phoneMoney 50.
        phoneMoney = getIntent().getExtras().getInt("phoneMoney");
        money = getIntent().getExtras().getInt("money");
        phone = getIntent().getExtras().getString("phone");
        tv_phone_info.setText(phone);
        // Shows the price to pay, not the credit bought.
        tv_money.setText("￥" + money);
    }

    private void initView() {
        this.rg_payMethod = (RadioGroup) this.findViewById(R.id.rg_paymethod);
        tv_money = (TextView) this.findViewById(R.id.tv_money);
        tv_phone_info = (TextView) this.findViewById(R.id.tv_phone_info);
    }

    /**
     * Pressing pay only requests an order; the payment itself starts in the handler once the order
     * number arrives.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.btn_phone_pay:
                getOrderNumCore();
                break;

        }

    }

    // 订单号生成成功
    private void startPay() {
        // A zero id in preferences means no logged-in user, so login is restarted and no payment
        // is started.
        if (userId == 0) {
            userId = userInfoSp.getInt("UserId", 0);
            if (userId == 0) {
                CommonUtils.showToast(this, "获取用户信息失败,系统正在重新登录...");
                isPay = true;
                LoginCore.getLoginCoreInstance(this, handler)
                        .beginLogin();
                return;
            }
        }
        switch (payMethod) {
            case 0:
                AlipayCore.getAlipayInstance(this, 6)
                        .setRechargePay(orderNum, handler, 0, userId, money).startPay();
                break;
            case 1: // 微信
                WechatPayCore wxCore = new WechatPayCore(this, 6);
                wxCore.setHandler(handler);
                // The WeChat order carries the phone shown in tv_phone_info, which is the "phone"
                // extra.
                wxCore.setRechargeData(userId, orderNum, tv_phone_info.getText().toString(), money);
                try {
                    wxCore.beginPay();
                } catch (Exception e) {
                    CommonUtils.showToast(this, "订单生成失败,请稍后再试");
                    dismissDialog();
                }
                break;
            default:
                break;
        }
    }

    // 接收支付的 广播
    public class MallWxPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("phoneMoney".equals(intent.getAction())) {
                // A missing responseCode defaults to 0 and counts as failure; only 1 goes on to
                // bind the card.
                int responseCode = intent.getIntExtra("responseCode", 0);
                if (responseCode == 1) {
                    bindingXbCard();
                } else {
                    CommonUtils.showToast(getContext(), "支付失败");
                }
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setData, so the receiver no longer points at this
        // activity after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMallWxPayReceiver);
    }

    private void getOrderNumCore() {
        // The dialog stays up through the order request and the payment; each failure path below
        // closes it.
        showLoadingDialog();
        if (userId == 0) {
            userId = userInfoSp.getInt("UserId", 0);
            if (userId == 0) {
                showSnackar(view, "获取用户信息失败,系统正在重新登录..");
                dismissDialog();
                isPay = false;
                LoginCore.getLoginCoreInstance(this, handler)
                        .beginLogin();
                return;
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            String curTime = DateUtil
                    .LongTimeToStringTime(new Date().getTime());

            // payMoney and relMoney are both the price, and cardMoney is the credit, e.g. price 30
            // and credit 100 give payMoney 30, relMoney 30, cardMoney 100. In org.json, put with a
            // null value removes the key, so a missing ip is left out of the order.
            jsonObject.put("userId", userId).put("ip", ip).put("detail", "话费币充值").put("payMoney", money)
                    .put("relMoney", money).put("mapX", getMapX())
                    .put("mapY", getMapY()).put("payTime", curTime).put("payType", payMethod).put("cardMoney", phoneMoney);
            NetUtils.getInstance()
                    .post(jsonObject.toString(),
                            "https://api.example/user/app/order/user/xbTelephoneCharge/discount")
                    .enqueue(handler, GET_PAYORDER_SUCCESS);
        } catch (NumberFormatException e) {
            // Either exception closes the loading dialog, so the screen is not left blocked.
            showSnackar(view, getString(R.string.request_param));
            dismissDialog();
        } catch (JSONException e) {
            dismissDialog();
            e.printStackTrace();
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    // 支付宝支付返回值解析
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        CommonUtils.showToast(getContext(), "支付成功");
                        bindingXbCard();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 支付结果因为支付渠道原因或者系统原因还在等待支付结果确认
                        CommonUtils.showToast(getContext(), "支付结果确认中");
                        dismissDialog();
                    } else {
                        // Any status other than 9000 or 8000 opens PayFailActivity and leaves the
                        // loading dialog to that path.
                        startActivity(PayFailActivity.class, null);
                        // 支付失败
                        CommonUtils.showToast(getContext(), "支付失败");
                    }
                    break;

                case GET_PAYORDER_SUCCESS:
                    // 获取订单号

                    String result = (String) msg.obj;
                    Log.d("payOrder", result);
                    try {
                        NetResponesBean bean = CommonUtils
                                .jsonToBean(result, NetResponesBean.class);
                        // The order number is read as data cast to String; any other type throws
                        // ClassCastException, which is caught below as a bad reply.
                        orderNum = (String) bean.getData();
                        // An order goes ahead only when result is 1 and the number is non-empty;
                        // otherwise the server's message is shown.
                        if (1 == bean.getResult()
                                && !TextUtils.isEmpty(orderNum)) {
                            CommonUtils.showToast(getContext(), "生成订单中..");
                            startPay();
                        } else {
                            CommonUtils.showToast(getContext(),
                                    bean.getMessage());
                            dismissDialog();
                        }
                    } catch (Exception e) {
                        CommonUtils.showToast(getContext(),
                                getString(R.string.request_data));
                        dismissDialog();
                    }
                    break;
                case GET_ADDRESS_IP:
                    String resultIp = (String) msg.obj;
                    // 跳过JSON前的变量声明部分
                    String s = resultIp.substring(19, resultIp.length());
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // If parsing fails, ip stays null and later orders are sent without it.
                        ip = jsonObject.getString("cip");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case BINDINGXB:
                    String str = (String) msg.obj;

                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        JSONObject data = jsonObject.optJSONObject("data");
                        int result1 = jsonObject.getInt("result");
                        String message = jsonObject.getString("message");

                        // Traced: result 1 with data returns the card; any result other than 1
                        // shows the server message; result 1 without data does nothing.
                        if (data != null || result1 != 1) {
                            if (result1 == 1) {
                                pwd = data.getString("pwd");
                                number = data.getString("number");
                                Intent intent = new Intent();
                                intent.putExtra("pwd", pwd);
                                intent.putExtra("number", number);
                                // NetPhoneRechargeActivity.onActivityResult reads these two extras
                                // and fills its card fields.
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else {
                                CommonUtils.showToast(getContext(), message);
                                dismissDialog();
                            }
                        }
                    } catch (JSONException e) {
                        CommonUtils.showToast(getContext(),
                                getString(R.string.request_data));
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * 支付成功后绑定充值卡,返回卡号和密码
     */
    private void bindingXbCard() {
        // The id is read again from preferences instead of the field, and the path carries the
        // user id and the credit, e.g. .../bindingXbCard/42/100.
        userId = userInfoSp.getInt("UserId", 0);
        NetUtils.getInstance()
                .get("https://api.example/user/app/user/main/bindingXbCard/"
                        + userId + "/" + phoneMoney, "")
                .enqueue(handler, BINDINGXB);
    }
}
