/*
 * Lets a user pay a merchant: the user types an amount or receives one, picks a discount or red
 * packet, the server creates an order, and the order is settled by one of four pay methods. Each
 * network call is enqueued on handler with a message code, so the flow is a chain of handler
 * cases: discount list, then order creation, then payment, then the success or failure screen.
 * Balance payment first checks the pay password, by fingerprint where supported or by a password
 * popup. The amount and selection fields are shared by the text watcher, the list listener and
 * selectRedRunnable, and are read when the order is built.
 */
package com.example.fubaclient.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;
import com.example.fubaclient.adapter.DiscountListAdapter;
import com.example.fubaclient.alipay.sdk.pay.demo.PayResult;
import com.example.fubaclient.bean.CheckPayPwdBean;
import com.example.fubaclient.bean.DiscountListBean;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.constant.IntConstant;
import com.example.fubaclient.constant.PayMethodConstant;
import com.example.fubaclient.core.AlipayCore;
import com.example.fubaclient.core.LoginCore;
import com.example.fubaclient.core.WechatPayCore;
import com.example.fubaclient.fingerprint.core.FingerprintCore;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.DateUtil;
import com.example.fubaclient.utils.MD5Utils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.GlideCircleTransform;
import com.example.fubaclient.view.passinputpop.PassInputFinishListener;
import com.example.fubaclient.view.passinputpop.PopEnterPassword;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 */

public class SuperPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for handler. A request enqueued with one of these codes comes back to
     * handleMessage under the same what value, and each case reads the reply as a String from obj.
     */
    private final int GET_REDBAG_RATE = 6;
    private final int CHECK_PAYPASS = 3;
    private final int GET_ADDRESS_IP = 1;
    private final int GET_PAYORDER_SUCCESS = 0;
    private final int YUEPAY_SUCCESS = 2;
    private final int DISCOUNT_SUCCESS = 5;
    private final int GETFRINGER = 7;
    private final int UPDATEFRINGER = 8;
    private final String TAG = "payActivity";
    String error = "";
    private EditText edt_inputMoney;
    private TextView tv_realPayNum;
    private TextView tv_payPro;
    private Button btn_surePay;
    private TextView tvIsHaveRedFlag;
    /**
     * White span applied to the error text that payMentRule puts on the amount field.
     */
    private ForegroundColorSpan fgcspan;
    /**
     * Client IP taken from the GET_ADDRESS_IP reply and sent with the order. It stays null until
     * that reply has been parsed.
     */
    private String ip;
    private String merchantName;
    /**
     * Typed amount, parsed again in getOrderNumCore. It is sent as relMoney when the order is
     * created and as orderFee for the other-payment method.
     */
    private double payMoney;
    /**
     * Amount actually charged after any discount. The watcher, the list listener, the no-discount
     * header and selectRedRunnable write it, and each of the four pay paths in startPay reads it.
     */
    private double realNum;
    private Context mContext;
    private int userId;
    /**
     * Whether a pay password is set, read from the login preferences. Balance payment asks the
     * user to set one when this is false.
     */
    private boolean payPass;
    private String userPhone;
    private SharedPreferences userInfoSp;
    private ImageView img_merchantIcon;
    private double userMoney;
    private RadioGroup rg_payMethod;
    /**
     * Pay method chosen by the radio group: 0, 1, 2 or 3, matching the cases in startPay. It
     * starts at 0 until the user checks another button.
     */
    private int payMethod;
    /**
     * Order number passed in the launching intent. When it is present, getOrderNumCore sends it so
     * the server uses that order.
     */
    private String payQRcodeOrderNum;
    /**
     * Order number the server returns from order creation, then used by every pay path and the
     * success screen.
     */
    private String orderNum;
    private int requestCode = 100;
    /**
     * Fingerprint dialog built by fingerprint(int). It is kept in a field so the fingerprint
     * listener can dismiss it when it falls back to the password popup.
     */
    private Dialog dialog;
    private View view;
    private SharedPreferences sp;
    /**
     * Hint label in the fingerprint dialog that translate shakes after a failed attempt.
     */
    private TextView text_again;
    /**
     * Fingerprint flag last read from the fingerprint preferences, sent by getFringer and
     * updateFringer.
     */
    private int finger;
    PopEnterPassword popEnterPassword;
    /**
     * Label of the chosen discount, sent as promotion with the order. It is reset to empty
     * whenever the amount text changes.
     */
    private String promotion;
    private int merchantId;
    /**
     * Screen height, read in initDatas and used to size the discount popup.
     */
    private int screenHeight;
    private ListView mLv_selectRedList;
    private TextView tvSelectRed;
    private RelativeLayout rlClickSelectred;
    private RelativeLayout rl_redbag;
    private RelativeLayout rl_zheorman;
    private DiscountListAdapter mDiscountListAdapter;
    /**
     * Discount popup currently built. The item listener dismisses it after each choice.
     */
    private PopupWindow window;
    /**
     * Handles every network reply and callback for the screen. Order-related cases move the flow
     * forward or dismiss the loading dialog on failure.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_ADDRESS_IP:
                    String ipResult = (String) msg.obj;
                    // Drops the first 19 characters of the reply so that the rest parses as a JSON
                    // object. Its cip field becomes ip. A parse failure is only logged.
                    String ipStr = ipResult.substring(19, ipResult.length());
                    try {
                        JSONObject obj = new JSONObject(ipStr);
                        ip = obj.getString("cip");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case GET_PAYORDER_SUCCESS:
                    String response = (String) msg.obj;
                    Log.d("payOrder", response);
                    try {
                        NetResponesBean orderBean = CommonUtils.jsonToBean(response, NetResponesBean.class);
                        // The order number is taken from data before the check. Payment starts
                        // only when result is 1 and that number is non-empty; otherwise the server
                        // message is shown and the loading dialog closed.
                        orderNum = (String) orderBean.getData();
                        if (1 == orderBean.getResult() && !TextUtils.isEmpty(orderNum)) {
                            showSnackar(tv_payPro, "生成订单中..");
                            startPay();
                        } else {
                            showSnackar(tv_payPro, orderBean.getMessage());
                            dismissDialog();
                        }

                    } catch (Exception e) {
                        showSnackar(tv_payPro, getString(R.string.request_data));
                        dismissDialog();
                    }

                    break;
                case YUEPAY_SUCCESS:
                    // String concatenation turns a null obj into the text "null" instead of
                    // throwing, so a missing body fails in jsonToBean and lands in the catch.
                    String yueResponse = msg.obj + "";
                    Log.d(TAG, "handleMessage: " + yueResponse);
                    try {
                        NetResponesBean yueBean = CommonUtils.jsonToBean(yueResponse, NetResponesBean.class);
                        CommonUtils.showToast(mContext, yueBean.getMessage());
                        // Both isSuccess and result 1 are required. The success screen gets the
                        // charged amount, the order number and the mall part of the red packet.
                        if (yueBean.isSuccess() && 1 == yueBean.getResult()) {
                            Bundle bund = new Bundle();
                            bund.putInt("MerchantId", merchantId);
                            bund.putDouble("money", realNum);
                            bund.putString("orderNum", orderNum);
                            bund.putInt("orderType", 0);
                            // shopRedbagMoney is "0.0" unless a red packet was chosen, so this
                            // parses to 0 or to the selected packet's commission.
                            bund.putDouble("shopRedbagMoney", Double.valueOf(shopRedbagMoney));
                            bund.putBoolean("isFromSuperPay", true);
                            startActivity(PaySuccessActivity.class, bund);
                            // The result code is set before finish so the screen that launched
                            // this one receives STORE_NEED_FINISH.
                            setResult(IntConstant.STORE_NEED_FINISH);
                            finish();
                        } else {
                            dismissDialog();
                            startActivity(PayFailActivity.class, null);
                        }
                    } catch (Exception e) {
                        dismissDialog();
                    }
                    break;
                case 101: // 支付宝支付结果
                    // Reply from the AlipayCore path, wrapped in PayResult to read resultStatus.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        CommonUtils.showToast(mContext, "支付成功");
                        Bundle bundle = new Bundle();
                        bundle.putInt("MerchantId", merchantId);
                        bundle.putDouble("money", realNum);
                        bundle.putString("orderNum", orderNum);
                        bundle.putInt("orderType", 0);
                        bundle.putBoolean("isFromSuperPay", true);
                        startActivity(PaySuccessActivity.class, bundle);
                        setResult(IntConstant.STORE_NEED_FINISH);
                        finish();

                    } else {
                        // For 8000 the page stays open and only the loading dialog is closed. Any
                        // other status opens the failure screen and leaves this screen in place.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            CommonUtils.showToast(mContext, "支付结果确认中");
                            dismissDialog();
                        } else {
                            startActivity(PayFailActivity.class, null);
                            CommonUtils.showToast(mContext, "支付失败");
                        }
                    }
                    break;
                case CHECK_PAYPASS:
                    String payPwdStr = (String) msg.obj;
                    Log.d("chechPay", payPwdStr);
                    try {
                        CheckPayPwdBean checkPayPwdBean = CommonUtils.jsonToBean(payPwdStr, CheckPayPwdBean.class);
                        // data 1 means the password matched, and the flow goes on to create the
                        // order. Any other value shows a wrong-password toast.
                        if (checkPayPwdBean.getData() == 1) {
                            getOrderNumCore();
                        } else {
                            dismissDialog();
                            CommonUtils.showToast(SuperPayActivity.this, "密码错误");
                        }
                    } catch (Exception e) {
                        dismissDialog();
                    }
                    break;
                // Re-login finished. isPay records which step was interrupted: startPay sets it
                // true, getOrderNumCore sets it false, so the same step runs again.
                case 109: // 重新登录成功
                    Log.d(TAG, "handleMessage: 109");
                    if (isPay) {
                        startPay();
                    } else {
                        getOrderNumCore();
                    }
                    break;
                case 110: // 重新登录成功
                    Log.d(TAG, "handleMessage: 110");
                    if (isPay) {
                        startPay();
                    } else {
                        getOrderNumCore();
                    }
                    break;
                // The stored user password has changed, so the screen closes instead of retrying.
                case 111: // 用户密码已修改
                    Log.d(TAG, "handleMessage: 111");
                    CommonUtils.showToast(mContext, "用户密码已经修改,请重新登录");
                    finish();
                    break;
                case 108: // 重新登录失败
                    dismissDialog();
                    showSnackar(edt_inputMoney, "获取用户信息失败,请重新登录");
                    break;
                // Order error. The message from obj is shown in a prompt, and confirming it closes
                // the whole screen.
                case -1: // 下单出错
                    dismissDialog();
                    String msgObj = msg.obj.toString();
                    new PromptDialog(SuperPayActivity.this)
                            .setDialogType(1)
                            .setAnimationEnable(true)
                            .setTitleText("提示")
                            .setContentText(msgObj)
                            .setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
                                @Override
                                public void onClick(PromptDialog dialog) {
                                    finish();
                                    dialog.dismiss();
                                }
                            }).show();
                    break;
                // Discount reply. It is turned into mDiscountList by bean2Array. A parse failure
                // or missing data is caught and leaves the list null.
                case DISCOUNT_SUCCESS:
                    dismissDialog();
                    String discount = (String) msg.obj;
                    Log.d("discount", discount);
                    try {
                        DiscountListBean bean = CommonUtils.jsonToBean(discount, DiscountListBean.class);
                        if (bean != null) {
                            DiscountListBean.DataBean data = bean.getData();
                            bean2Array(data);
                        }
                    } catch (Exception e) {
                        dismissDialog();
                    }
                    dismissDialog();
                    break;
                // Server fingerprint state for this device. Only a result of 1 is acted on; for
                // any other result nothing further happens here.
                case GETFRINGER:
                    String result = (String) msg.obj;
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                        if (object.getInt("result") == 1) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            fingerprint = jsonObject.getInt("fingerprint");
                            int doclosed = jsonObject.getInt("doclosed");
                            // If fingerprint is off on the server and doclosed is 0, the user is
                            // asked whether to enable it. If doclosed is non-zero, the password
                            // popup is used. If fingerprint is already on, recognition starts
                            // directly.
                            if (fingerprint == 0) {
                                if (doclosed == 0) {
                                    isFringer();
                                } else {
                                    // A local popup, separate from the field of the same name. The
                                    // entered password is MD5-hashed and checked via
                                    // CHECK_PAYPASS.
                                    PopEnterPassword popEnterPassword = new PopEnterPassword(SuperPayActivity.this);
                                    popEnterPassword.setAmount("" + realNum);
                                    popEnterPassword.setPassInputFinishListener(new PassInputFinishListener() {
                                        @Override
                                        public void passInputFinish(String pwd) {
                                            String MD5pass = MD5Utils.MD5(pwd);
                                            JSONObject object = new JSONObject();
                                            try {
                                                object.put("userId", userId)
                                                        .put("password", MD5pass);
                                                NetUtils.getInstance().post(object.toString(), "https://api.shop.example/user/app/user/main/checkPayPass").enqueue(handler, CHECK_PAYPASS);
                                            } catch (JSONException e) {
                                            }
                                        }
                                    });
                                    popEnterPassword.showAtLocation(findViewById(R.id.rl_outlayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                }
                            } else {
                                startFingerprintRecognition();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                // Reply to updateFringer. It is parsed, but nothing in the screen changes as a
                // result.
                case UPDATEFRINGER:
                    String result1 = (String) msg.obj;
                    JSONObject object1 = null;
                    try {
                        object1 = new JSONObject(result1);
                        if (object1.getInt("result") == 1) {
                            JSONObject jsonObject = object1.getJSONObject("data");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };


    /****
     * *************************************添加优惠部分***************************************************
     ****/
    private ImageView imgDiscountType;
    private TextView tvRedName;
    private TextView tvRedCanUseMoney;
    private TextView tvRedMallMoney;
    private TextView tvDiscountName;
    private TextView tvDiscountCondition;

    /**
     * 红包信息
     **/
    private boolean mIsEnable;//是否可以输入金额
    /**
     * Red packet id sent as userRedbagIds. -1 means none and is sent as an empty string. The
     * no-discount header row sets it to 0, which is sent as 0.
     */
    private Integer mUserRedbagId = -1;//用于结算支付的红包Id
    /**
     * Rate handed to DiscountListAdapter. The shown code does not reassign it.
     */
    private double redbagRate = 1.0;
    /**
     * Discount options built by bean2Array, each a map with a type key: 0 full-cut, 1 discount
     * rate, 2 red packet. It stays null until the discount reply has been parsed.
     */
    private ArrayList<Map<String, Object>> mDiscountList;
    /**
     * Step to repeat after a re-login: true for startPay, false for getOrderNumCore.
     */
    private boolean isPay = true;
    /**
     * Assistant id from the intent, sent as salemanId in the order and in the payment requests.
     */
    private int mAssistantId;
    private boolean discountIsFinish = false;//网络请求折扣数据是否完成

    /**
     * Used when the amount cannot be edited. It takes the prefilled text as both realNum and
     * inputMoney, then posts selectRedRunnable to pick the best red packet. The field must hold a
     * number here or Double.valueOf throws.
     */
    private void selectRed() {
        realNum = Double.valueOf(edt_inputMoney.getText().toString().trim());
        inputMoney = realNum;

        tv_realPayNum.setText("" + realNum);
        handler.post(selectRedRunnable);

    }


    /**
     * Flattens the server discount data into mDiscountList: at most one rate discount, then
     * full-cut rules, then red packets. The order of insertion is the order shown in the popup.
     * Afterwards it updates the availability label and, for a fixed amount, applies the best red
     * packet at once.
     */
    private void bean2Array(DiscountListBean.DataBean data) {
        mDiscountList = new ArrayList<>();//初始化集合
        List<DiscountListBean.DataBean.CashCouponBean> cashCoupon = data.getCashCoupon();//红包List
        double discount = data.getDiscount();//折扣
        // Only a rate strictly between 0 and 1 is offered. For example, 0.85 becomes an entry
        // named 8.5 followed by the discount suffix. Its conditionMoney is 0, so it has no
        // threshold.
        if (discount > 0 && discount < 1) {
            Map<String, Object> zhekouMap = new HashMap<>();
            zhekouMap.put("type", 1);
            zhekouMap.put("conditionMoney", 0.0);
            zhekouMap.put("discount", discount);
            zhekouMap.put("name", discount * 10 + "折");
            mDiscountList.add(zhekouMap);
        }
        List<DiscountListBean.DataBean.FullCutBean> fullCut = data.getFullCut();
        if (fullCut != null) {
            for (DiscountListBean.DataBean.FullCutBean bean : fullCut) {
                double fullMoney = bean.getFullMoney();//满
                String fullMoney1 = fullMoney + "";
                String reduce = bean.getReduce() + "";//减
                try {
                    // Trailing zeros and a bare point are stripped for display only. For example,
                    // 100.0 gives "100." and then "100", while 12.5 stays "12.5".
                    if (fullMoney1.indexOf(".") > 0) {
                        fullMoney1 = fullMoney1.replaceAll("0+?$", "");//去掉多余的0
                        fullMoney1 = fullMoney1.replaceAll("[.]$", "");//如最后一位是.则去掉
                    }
                    if (reduce.indexOf(".") > 0) {
                        reduce = reduce.replaceAll("0+?$", "");//去掉多余的0
                        reduce = reduce.replaceAll("[.]$", "");//如最后一位是.则去掉
                    }
                    // The amount off is parsed back from the trimmed text. If it will not parse,
                    // only that rule is skipped. The threshold is stored as the raw double.
                    double reduceMoney = Double.parseDouble(reduce);
                    Map<String, Object> fullCutMap = new HashMap<>();
                    fullCutMap.put("type", 0);
                    fullCutMap.put("money", reduceMoney);
                    fullCutMap.put("conditionMoney", fullMoney);
                    fullCutMap.put("name", "满" + fullMoney1 + "减" + reduce);
                    mDiscountList.add(fullCutMap);
                } catch (NumberFormatException e) {

                }
            }
        }

        // For red packets, avail is the amount actually deducted, money is the face value shown in
        // promotion, and commission is the mall part that is passed on as shopRedbagMoney.
        if (cashCoupon != null) {
            for (DiscountListBean.DataBean.CashCouponBean bean : cashCoupon) {
                Map<String, Object> cashCouponMap = new HashMap<>();
                double conditionMoney = bean.getConditionMoney();//满足面额
                double money = bean.getMoney();//多少面额
                int redbagId = bean.getRedbagId();
                int userRedbagId = bean.getUserRedbagId();
                String redbagName = bean.getRedbagName();
                double avail = bean.getAvail();//折扣面额
                double commission = bean.getCommission();//商城红包
                cashCouponMap.put("type", 2);
                cashCouponMap.put("money", money);
                cashCouponMap.put("conditionMoney", conditionMoney);
                cashCouponMap.put("redbagId", redbagId);
                cashCouponMap.put("userRedbagId", userRedbagId);
                cashCouponMap.put("name", redbagName);
                cashCouponMap.put("avail", avail);
                cashCouponMap.put("commission", commission);
                mDiscountList.add(cashCouponMap);

            }
        }

        // Any entry at all, not only one usable at the current amount, shows the
        // discounts-available text.
        if (mDiscountList.size() >= 1) {
            tvIsHaveRedFlag.setText("有优惠可使用");
        } else {
            tvIsHaveRedFlag.setText(" ");
        }
        // When the amount is editable, the text watcher triggers the automatic choice. When it is
        // fixed, nothing types, so the choice is made here once the list exists.
        if (!mIsEnable) {
            selectRed();
        }
    }

    /**
     * Settles the order created by getOrderNumCore, using payMethod. A missing userId triggers a
     * re-login with isPay true, so reply 109 or 110 calls startPay again.
     */
    private void startPay() {
        if (userId == 0) {
            userId = userInfoSp.getInt("UserId", 0);
            if (userId == 0) {
                CommonUtils.showToast(mContext, "获取用户信息失败,系统正在重新登录...");
                isPay = true;
                LoginCore.getLoginCoreInstance(mContext, handler).beginLogin();
                return;
            }
        }
        switch (payMethod) {
            case 1: // 微信
                // WechatPayCore gets handler plus the merchant, the charged amount, the order
                // number and the assistant. A thrown exception ends the attempt with a toast and
                // closes the loading dialog.
                WechatPayCore MwechatPayCore = new WechatPayCore(mContext, 0);
                MwechatPayCore.setHandler(handler);
                MwechatPayCore.setMerchantDats(merchantId, merchantName, realNum,orderNum, mAssistantId);
                try {
                    MwechatPayCore.beginPay();
                } catch (Exception e) {
                    CommonUtils.showToast(mContext, "订单生成失败,请稍后再试");
                    dismissDialog();
                }
                break;
            case 0: // 支付宝
                // AlipayCore receives handler with the order number and the charged amount. The
                // status it reports is handled in case 101.
                AlipayCore.getAlipayInstance(this, 0, merchantId)
                        .setDatas(handler, orderNum, realNum, 1,"")
                        .setBalanceData(orderNum, handler, 0, userId, realNum, mAssistantId).startPay();
                break;
            case 2: // 余额
                // Balance payment posts the order to the callback endpoint. The reply is handled
                // in case YUEPAY_SUCCESS, which opens the success or failure screen.
                JSONObject yueObj = new JSONObject();
                try {
                    yueObj.put("userId", userId)
                            .put("storeId", merchantId)
                            .put("orderNum", orderNum)
                            .put("storeName", merchantName)
                            .put("payMoney", realNum)
                            .put("salemanId", mAssistantId);
                    CommonUtils.logUtils(TAG, yueObj.toString());
                    NetUtils.getInstance().post(yueObj.toString(), "https://api.shop.example/user/app/order/user/discount/callback").enqueue(handler, YUEPAY_SUCCESS);

                } catch (JSONException e) {
                    dismissDialog();
                }

                break;
            case 3: // 其他支付
                // Other payment nests the user, store and assistant ids in attach, beside the
                // order fields. It hands the JSON text to WooPayActivity instead of calling the
                // server from here.
                JSONObject finalObject = new JSONObject();
                JSONObject objectRe = new JSONObject();

                try {
                    objectRe.put("operateType", 0)
                            .put("clientType", 0)
                            .put("userId", userId)
                            .put("storeId", merchantId)
                            .put("salemanId", mAssistantId)
                    ;

                    finalObject.put("storeName", merchantName)
                            .put("totalFee", realNum)
                            .put("orderNo", orderNum)
                            .put("userName", userPhone)
                            .put("orderFee", payMoney)
                            .put("attach", objectRe);

                    CommonUtils.logUtils(TAG, finalObject.toString());
                    // The static payMethod is set to 0 before WooPayActivity starts, so that
                    // screen sees the value this flow expects.
                    PayMethodConstant.payMethod = 0;
                    Bundle data = new Bundle();
                    data.putString("encodedStr", finalObject.toString());
                    // Request code 1111. onActivityResult closes this screen when the result code
                    // is WooPay_Success, whatever the request code.
                    startActivityForResult(WooPayActivity.class, data, 1111);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // operationUi must run before initDatas, because initDatas fills views and reads the
        // amount field. The fingerprint core is built last, before any button press can reach
        // payMentRule.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_surprise_pay);
        mContext = this;
        operationUi();
        initDialog();
        initDatas(); //初始化数据
        initFingerprintCore();  //初始化指纹支付
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login data is read again on each resume, so a pay password or login changed in another
        // screen applies when the user returns.
        userInfoSp = getSharedPreferences("login", Context.MODE_PRIVATE);//获取登录信息
        userId = userInfoSp.getInt("UserId", 0);  //用户Id
        userPhone = userInfoSp.getString("UserPhone", null);//用户手机号
        payPass = userInfoSp.getBoolean("payPass", false);
        userMoney = Double.valueOf(userInfoSp.getString("UserMoney", "0.0"));

    }

    private void initDatas() {
        sp = getSharedPreferences("fingerprint", Context.MODE_PRIVATE);
        // IP lookup reply goes to case GET_ADDRESS_IP and fills ip before an order is placed, if
        // it arrives in time.
        NetUtils.getInstance().get("http://pv.sohu.com/cityjson?ie=utf-8", "").enqueue(handler, GET_ADDRESS_IP);//获取本地ip
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Extras read from the intent: icon, name, order number, merchant id, whether the amount
        // is editable, assistant id and a preset amount.
        String merchantIcon = bundle.getString("merchantIcon", "");
        merchantName = bundle.getString("merchantName", "");
        payQRcodeOrderNum = bundle.getString("orderNum");
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        merchantId = bundle.getInt("MerchantId", 0);
        mIsEnable = bundle.getBoolean("isEnable", true);
        mAssistantId = bundle.getInt("AssistantId", 0);
        edt_inputMoney.setEnabled(mIsEnable); //是否可以编辑金额


        // A preset amount of at least 0.01 fills the field, which fires the text watcher. The
        // missing default -1 or smaller values leave it empty. At that point mDiscountList is
        // still null, so the posted runnable only shows the select button.
        double isPayMoney = bundle.getDouble("total_fee", -1);
        if (isPayMoney >= 0.01) {
            edt_inputMoney.setText(isPayMoney + "");
        }
        // Moves the cursor to the end of whatever text was set.
        edt_inputMoney.setSelection(edt_inputMoney.getText().length());
        // Login data is read here as well as in onResume, because getStoreDiscount at the end of
        // this method sends userId before onResume has run.
        userInfoSp = getSharedPreferences("login", Context.MODE_PRIVATE);//获取登录信息
        userId = userInfoSp.getInt("UserId", 0);  //用户Id
        userPhone = userInfoSp.getString("UserPhone", null);//用户手机号
        payPass = userInfoSp.getBoolean("payPass", false);
        userMoney = Double.valueOf(userInfoSp.getString("UserMoney", "0.0"));

        // Merchant icon loads into a rounded image, with a fallback drawable on error.
        Glide.with(mContext).load(merchantIcon)
                .error(R.drawable.fuba2)
                .transform(new GlideCircleTransform(mContext, 10))
                .into(img_merchantIcon);
        tv_payPro.setText("向商家( " + merchantName + " )付款");

        /****
         * *************************************查询优惠部分***************************************************
         ****/
        getStoreDiscount();


    }


    /**
     * Finds the views and wires the listeners. Both the text watcher and the editor action
     * listener are attached to the amount field. It starts in the state showing only the
     * select-discount button.
     */
    private void operationUi() {
        tvIsHaveRedFlag = (TextView) findViewById(R.id.ishaveredflag);
        img_merchantIcon = (ImageView) findViewById(R.id.img_merchicon); //商家图标
        findViewById(R.id.ll_selectred).setOnClickListener(this);
        tv_payPro = (TextView) findViewById(R.id.tv_paypro);  //商家名称
        edt_inputMoney = (EditText) findViewById(R.id.edt_inputmoney);//输入的金额
        tv_realPayNum = (TextView) findViewById(R.id.tv_realpaynum);//显示实付的金额
        tvSelectRed = (TextView) findViewById(R.id.tv_selectred);
        tvSelectRed.setOnClickListener(this);
        findViewById(R.id.image_back).setOnClickListener(this);
        btn_surePay = (Button) findViewById(R.id.btn_surepay);
        btn_surePay.setOnClickListener(this);
        edt_inputMoney.addTextChangedListener(edittextChaneListener);
        edt_inputMoney.setOnEditorActionListener(mOnEditorActionListener);
        findViewById(R.id.rl_outlayout).setOnClickListener(this);
        findViewById(R.id.new_scroll).setOnClickListener(this);
        fgcspan = new ForegroundColorSpan(Color.WHITE);
        rg_payMethod = (RadioGroup) findViewById(R.id.zffs);
        // Maps the checked radio button to payMethod codes 0 to 3, which startPay switches on.
        rg_payMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.zfb) {
                    payMethod = 0;
                } else if (checkedId == R.id.wx) {
                    payMethod = 1;
                } else if (checkedId == R.id.yue) {
                    payMethod = 2;
                } else if (checkedId == R.id.wzf) {
                    payMethod = 3;
                }
            }
        });

        /**********
         * ***********************************红包和折扣************************************************
         ***********/
        //选择区
        rlClickSelectred = (RelativeLayout) findViewById(R.id.rl_click_selectred);
        //红包显示
        rl_redbag = (RelativeLayout) findViewById(R.id.rl_redbag);
        //折扣显示
        rl_zheorman = (RelativeLayout) findViewById(R.id.rl_zheorman);
        // Tapping any of the three discount areas opens the same popup, through onClick.
        rlClickSelectred.setOnClickListener(this);
        rl_redbag.setOnClickListener(this);
        rl_zheorman.setOnClickListener(this);

        //只显示选择区
        redIsSelectCore(0);

        //折扣描述信息
        tvDiscountCondition = (TextView) findViewById(R.id.discount_condition);
        // Views of the red packet summary, filled by selectRedRunnable and by the red packet case
        // of the item listener.
        tvRedName = (TextView) findViewById(R.id.tv_red_name);
        tvRedCanUseMoney = (TextView) findViewById(R.id.tv_red_money);
        tvRedMallMoney = (TextView) findViewById(R.id.mall_count);
        imgDiscountType = (ImageView) findViewById(R.id.imgdiscount_type);
        tvDiscountName = (TextView) findViewById(R.id.discount_name);


    }

    /**
     * Switches between three discount areas: the select button (0), a red packet summary (1), or a
     * full-cut/discount summary (2). States 0 and 2 clear selectRedBagId to -1, the id later
     * handed to the adapter.
     */
    private void redIsSelectCore(int state) {
        switch (state) {
            case showSelectBtn:
                rlClickSelectred.setVisibility(View.VISIBLE);
                rl_redbag.setVisibility(View.GONE);
                rl_zheorman.setVisibility(View.GONE);
                selectRedBagId = -1;
                break;
            case showRedSelected:
                rlClickSelectred.setVisibility(View.GONE);
                rl_redbag.setVisibility(View.VISIBLE);
                rl_zheorman.setVisibility(View.GONE);
                break;
            case showMJorZKSelected:
                rlClickSelectred.setVisibility(View.GONE);
                rl_redbag.setVisibility(View.GONE);
                rl_zheorman.setVisibility(View.VISIBLE);
                selectRedBagId = -1;
                break;
        }
    }

    /**
     * True only while a red packet is applied. getOrderNumCore sends shopRedbagMoney only when
     * this is set, and 0 otherwise.
     */
    private boolean isSelectRedBag = false;//是否选择了红包
    /**
     * Mall part of the applied red packet, kept as text. It is reset to "0.0" whenever the amount
     * or the selection changes.
     */
    private String shopRedbagMoney = "0.0";//商城红包金额
    /**
     * State codes for redIsSelectCore.
     */
    private final int showSelectBtn = 0;
    private final int showRedSelected = 1;
    private final int showMJorZKSelected = 2;
    /**
     * Server fingerprint flag parsed in case GETFRINGER.
     */
    int fingerprint;

    /**
     * Handles clicks for the screen. A click is processed only when CommonUtils.isFastClick
     * returns true. The input is hidden before any action.
     */
    @Override
    public void onClick(View view) {
        if (!CommonUtils.isFastClick()) {
            return;
        }
        hintInput(view);
        switch (view.getId()) {
            case R.id.btn_surepay:
                payMentRule();  //支付方式，支付规则
                // The attempt counter resets after payMentRule returns. The fingerprint path waits
                // for a network reply first, so counting starts from zero for each new pay press.
                fingerprintAttempts = 0;
                break;

            case R.id.image_back:
                finish();
                break;
            case R.id.ll_selectred:
                showselectRedPopupwind();
                break;
            case R.id.new_scroll:
                hintInput(view);
                break;
            case R.id.rl_outlayout:
                hintInput(view);
                break;
            case R.id.tv_selectred:
                showselectRedPopupwind();
                break;
            case R.id.rl_click_selectred:
                showselectRedPopupwind();
                break;
            case R.id.rl_redbag:
                showselectRedPopupwind();
                break;
            case R.id.rl_zheorman:
                showselectRedPopupwind();
                break;
        }

    }

    /**
     * Validates the amount and phone number, then routes the payment. Balance payment needs a pay
     * password: the user is sent to set one, or is verified by fingerprint or password popup.
     * Other methods go straight to order creation.
     */
    private void payMentRule() {
        String s = edt_inputMoney.getText().toString().trim();
        // An empty amount or one below 0.01 marks the field with an error and focuses it, and
        // nothing is sent.
        if (TextUtils.isEmpty(s) || Double.valueOf(s) < 0.01) {
            error = "请输入正确的金额";
            SpannableStringBuilder errorEdt = new SpannableStringBuilder(error);
            errorEdt.setSpan(fgcspan, 0, error.length(), 0);
            edt_inputMoney.setError(errorEdt);
            edt_inputMoney.requestFocus();
        } else {
            //手机号为空，则不允许支付
            if (TextUtils.isEmpty(userPhone)) {
                // A missing phone number stops the payment, since it is sent as userName for the
                // other-payment method.
                CommonUtils.showToast(mContext, "请先绑定手机号码");
                return;
            }
            // Only balance payment (2) needs the password check. Its reply continues to
            // getOrderNumCore through case CHECK_PAYPASS.
            if (payMethod == 2) {
                if (!payPass) {
                    showDialod();
                } else {
                    // On a device with fingerprint support, the server is asked first
                    // (getFringer), and case GETFRINGER decides between fingerprint and password.
                    if (mFingerprintCore.isSupport()) {
                        getFringer();
                    } else {
                        // The password popup shows realNum as the amount. The entered password is
                        // MD5-hashed before being posted with userId.
                        PopEnterPassword popEnterPassword = new PopEnterPassword(SuperPayActivity.this);
                        popEnterPassword.setAmount("" + realNum);
                        popEnterPassword.setPassInputFinishListener(new PassInputFinishListener() {
                            @Override
                            public void passInputFinish(String pwd) {
                                String MD5pass = MD5Utils.MD5(pwd);
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("userId", userId)
                                            .put("password", MD5pass);
                                    NetUtils.getInstance().post(object.toString(), "https://api.shop.example/user/app/user/main/checkPayPass").enqueue(handler, CHECK_PAYPASS);
                                } catch (JSONException e) {
                                }


                            }
                        });
                        popEnterPassword.showAtLocation(findViewById(R.id.rl_outlayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }

                }

            } else {
                // Non-balance methods create the order directly. Payment then starts from case
                // GET_PAYORDER_SUCCESS.
                getOrderNumCore();
            }
        }
    }

    /**
     * Prompts the user to set a pay password. Confirming opens SetPaymentPassWordActivity, and
     * onActivityResult reloads payPass when it returns SET_PAYPASS_SUCCESS.
     */
    private void showDialod() {
        new PromptDialog(this)
                .setDialogType(1)
                .setAnimationEnable(true)
                .setTitleText("支付失败")
                .setContentText("生成订单失败,请先设置支付密码  点击确定设置支付密码")
                .setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("PaymentPassWord", 0);
                        startActivityForResult(SetPaymentPassWordActivity.class, bundle, GOTO_SETPAYPASS);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 指纹支付
     */
    private void fingerprint(int i) {
        // Builds the fingerprint prompt dialog and stores it and its hint label in fields for the
        // listener and translate. Cancel switches to the password popup. The width is 75% of the
        // display, for example 810 pixels on a 1080-wide screen.
        dialog = new Dialog(this, R.style.NormalDialogStyle);
        view = SuperPayActivity.this.getLayoutInflater().inflate(R.layout.dailog_view, null);
        Button btn_cencel = (Button) view.findViewById(R.id.btn_cancel);
        text_again = (TextView) view.findViewById(R.id.text_again);
        btn_cencel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                PopEnterPassword popEnterPassword = new PopEnterPassword(SuperPayActivity.this);
                popEnterPassword.setAmount("" + realNum);
                popEnterPassword.setPassInputFinishListener(new PassInputFinishListener() {
                    @Override
                    public void passInputFinish(String pwd) {
                        String MD5pass = MD5Utils.MD5(pwd);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("userId", userId)
                                    .put("password", MD5pass);
                            NetUtils.getInstance().post(object.toString(), "https://api.shop.example/user/app/user/main/checkPayPass").enqueue(handler, CHECK_PAYPASS);
                        } catch (JSONException e) {
                        }


                    }
                });
                popEnterPassword.showAtLocation(findViewById(R.id.rl_outlayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // The cast truncates, so 75% of an odd width is rounded down.
        layoutParams.width = (int) (displayWidth * 0.75);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Moves the hint label 0, 80, 0, 80, 0 pixels along X over one second, a double shake after a
     * failed fingerprint.
     */
    private void translate() {
        AnimatorSet animatorSet = new AnimatorSet();  //组合动画
        ObjectAnimator translate = ObjectAnimator.ofFloat(text_again, "translationX", 0f, 80f, 0f, 80f, 0f);
        animatorSet.setDuration(1000);
        animatorSet.play(translate);
        animatorSet.start();
    }

    /**
     * Counts fingerprint attempts that started successfully. It is raised in
     * onStartAuthenticateResult and reset on each pay press. onAuthenticateFailed and
     * onAuthenticateError compare against it.
     */
    private int fingerprintAttempts = 0;

    /**
     * Asks whether to turn on fingerprint payment. Cancel falls back to the password popup.
     * Confirm reports the stored flag to the server through updateFringer and then starts
     * recognition.
     */
    private void isFringer() {
        final Dialog dialog = new Dialog(this, R.style.NormalDialogStyle);
        View view = SuperPayActivity.this.getLayoutInflater().inflate(R.layout.isfringer_dialog, null);
        Button btn_edit = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        btn_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                PopEnterPassword popEnterPassword = new PopEnterPassword(SuperPayActivity.this);
                popEnterPassword.setAmount("" + realNum);
                popEnterPassword.setPassInputFinishListener(new PassInputFinishListener() {
                    @Override
                    public void passInputFinish(String pwd) {
                        String MD5pass = MD5Utils.MD5(pwd);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("userId", userId)
                                    .put("password", MD5pass);
                            NetUtils.getInstance().post(object.toString(), "https://api.shop.example/user/app/user/main/checkPayPass").enqueue(handler, CHECK_PAYPASS);
                        } catch (JSONException e) {
                        }


                    }
                });
                popEnterPassword.showAtLocation(findViewById(R.id.rl_outlayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        // updateFringer sends the flag stored before recognition. That stored value becomes 1 only
        // in onAuthenticateSuccess.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                updateFringer();
                startFingerprintRecognition();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = (int) (displayWidth * 0.75);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Dialog with two buttons: btn_edit opens the password popup, and btn_sure only closes the
     * dialog. It uses the same 75%-width centred layout as the other dialogs.
     */
    private void exitPay() {
        final Dialog dialog = new Dialog(this, R.style.NormalDialogStyle);
        View view = SuperPayActivity.this.getLayoutInflater().inflate(R.layout.exit_dialog, null);
        Button btn_edit = (Button) view.findViewById(R.id.btn_edit);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                PopEnterPassword popEnterPassword = new PopEnterPassword(SuperPayActivity.this);
                popEnterPassword.setAmount("" + realNum);
                popEnterPassword.setPassInputFinishListener(new PassInputFinishListener() {
                    @Override
                    public void passInputFinish(String pwd) {
                        String MD5pass = MD5Utils.MD5(pwd);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("userId", userId)
                                    .put("password", MD5pass);
                            NetUtils.getInstance().post(object.toString(), "https://api.shop.example/user/app/user/main/checkPayPass").enqueue(handler, CHECK_PAYPASS);
                        } catch (JSONException e) {
                        }


                    }
                });
                popEnterPassword.showAtLocation(findViewById(R.id.rl_outlayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = (int) (displayWidth * 0.75);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * The result code decides the action. WooPay_Success closes this screen; SET_PAYPASS_SUCCESS
     * rereads payPass so the next balance payment can go ahead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == IntConstant.WooPay_Success) {
            finish();
            return;
        }
        switch (resultCode) {

            case IntConstant.SET_PAYPASS_SUCCESS: //设置过支付密码
                payPass = userInfoSp.getBoolean("payPass", false); //支付密码
                break;
        }
    }

    /**
     * Posts the order to the discount endpoint. Its reply in case GET_PAYORDER_SUCCESS calls
     * startPay. A missing userId triggers a re-login with isPay false, so reply 109 or 110 comes
     * back here.
     */
    private void getOrderNumCore() {
        // The loading dialog is shown first and closed by the later handler cases or by the catch
        // blocks.
        showLoadingDialog();
        if (userId == 0) {
            userId = userInfoSp.getInt("UserId", 0);  //用户Id
            if (userId == 0) {
                showSnackar(edt_inputMoney, "获取用户信息失败,系统正在重新登录..");
                isPay = false;
                LoginCore.getLoginCoreInstance(mContext, handler).beginLogin();
                return;
            }
        }
        JSONObject object = new JSONObject();
        String s = edt_inputMoney.getText().toString().trim();
        try {
            // Text that is not a number goes to the outer catch, which shows a parameter message
            // and closes the loading dialog.
            payMoney = Double.parseDouble(s);
            if (payMoney < 0) {
                showSnackar(edt_inputMoney, "支付金额不得小于0.0");
                return;
            }
            String s1 = DateUtil.LongTimeToStringTime(new Date().getTime());
            try {
                // payMoney in the JSON carries realNum, the amount after discount, and relMoney
                // carries the typed amount. For example, typing 100 with a 15 red packet sends
                // payMoney 85.0 and relMoney 100.0.
                object.put("userId", userId)
                        .put("storeId", merchantId)
                        .put("ip", ip)
                        .put("detail", "优惠买单")
                        .put("payMoney", realNum)
                        .put("relMoney", payMoney)
                        .put("mapX", getMapX())
                        .put("mapY", getMapY())
                        .put("payTime", s1)
                        .put("promotion", promotion)
                        .put("payType", payMethod)
                        .put("shopRedbagMoney", isSelectRedBag ? Double.valueOf(shopRedbagMoney) : 0)
                        .put("salemanId", mAssistantId);
                // The order number from the intent is added only when present, so a newly created
                // order omits the key.
                if (!TextUtils.isEmpty(payQRcodeOrderNum)) {
                    object.put("orderNum", payQRcodeOrderNum);
                }
                // userRedbagIds is sent as the id or as an empty string. Full-cut and discount
                // choices reset the id to -1, so they send an empty string.
                if (mUserRedbagId != -1) {
                    object.put("userRedbagIds", mUserRedbagId);
                } else {
                    object.put("userRedbagIds", "");
                }
                NetUtils.getInstance().post(object.toString(), "https://api.shop.example/user/app/order/user/discount").enqueue(handler, GET_PAYORDER_SUCCESS);
            } catch (JSONException e) {
                dismissDialog();
                e.printStackTrace();
            }
        } catch (NumberFormatException e) {
            showSnackar(edt_inputMoney, getString(R.string.request_param));
            dismissDialog();
        }

    }


    /**
     * Fingerprint helper. It reports results to mResultListener and is released in onDestroy.
     */
    private FingerprintCore mFingerprintCore;

    private void initFingerprintCore() {
        mFingerprintCore = new FingerprintCore(this);
        mFingerprintCore.setFingerprintManager(mResultListener);
    }

    /**
     * 调用指纹验证
     */
    private void startFingerprintRecognition() {


        // A device without enrolled fingerprints falls back to the password popup. Otherwise
        // authentication starts, then the prompt dialog opens. A device without support only gets
        // a toast.
        if (mFingerprintCore.isSupport()) {

            if (!mFingerprintCore.isHasEnrolledFingerprints()) {
                PopEnterPassword popEnterPassword = new PopEnterPassword(SuperPayActivity.this);
                popEnterPassword.setAmount("" + realNum);
                popEnterPassword.setPassInputFinishListener(new PassInputFinishListener() {
                    @Override
                    public void passInputFinish(String pwd) {
                        String MD5pass = MD5Utils.MD5(pwd);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("userId", userId)
                                    .put("password", MD5pass);
                            NetUtils.getInstance().post(object.toString(), "https://api.shop.example/user/app/user/main/checkPayPass").enqueue(handler, CHECK_PAYPASS);
                        } catch (JSONException e) {
                        }


                    }
                });
                popEnterPassword.showAtLocation(findViewById(R.id.rl_outlayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


            } else {
                // 指纹识别开始
                mFingerprintCore.startAuthenticate();
                fingerprint(0);
            }


        } else {
            CommonUtils.showToast(this, "该设备不支持指纹支付");
        }

    }

    /**
     * 密码框
     */
    private void showPwd() {
        // Unlike the other password popups, this one is kept in the popEnterPassword field. It is
        // used by the fingerprint listener once fingerprint attempts give up.
        popEnterPassword = new PopEnterPassword(SuperPayActivity.this);
        popEnterPassword.setAmount("" + realNum);
        popEnterPassword.setPassInputFinishListener(new PassInputFinishListener() {
            @Override
            public void passInputFinish(String pwd) {
                String MD5pass = MD5Utils.MD5(pwd);
                JSONObject object = new JSONObject();
                try {
                    object.put("userId", userId)
                            .put("password", MD5pass);
                    NetUtils.getInstance().post(object.toString(), "https://api.shop.example/user/app/user/main/checkPayPass").enqueue(handler, CHECK_PAYPASS);
                } catch (JSONException e) {
                }


            }
        });

        popEnterPassword.showAtLocation(findViewById(R.id.rl_outlayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    // 选择的id
    private int selectRedBagId;
    /**
     * 输入金额 未选红包前
     */
    private double inputMoney;

    /**
     * Callbacks from FingerprintCore. Success continues to order creation. Failures shake the hint
     * or switch to the password popup, depending on fingerprintAttempts.
     */
    private FingerprintCore.IFingerprintResultListener mResultListener = new FingerprintCore.IFingerprintResultListener() {
        @Override
        public void onAuthenticateSuccess() {
            // Success stores fingerprint flag 1 in the fingerprint preferences. Later getFringer
            // and updateFringer calls send that flag to the server.
            SharedPreferences.Editor edit1 = sp.edit();
            edit1.putInt("fingerprint", 1);
            edit1.commit();
            getOrderNumCore();
        }

        @Override
        public void onAuthenticateFailed(int helpId) {
            Log.d("tag", "3");
            // Failures with 1 to 4 started attempts shake the hint. At exactly 5 the password
            // popup opens and the fingerprint dialog closes. At 0 or 6 and above nothing happens.
            if (fingerprintAttempts > 4 && fingerprintAttempts < 6) {
                showPwd();
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else if (fingerprintAttempts <= 4 && fingerprintAttempts != 0) {
                text_again.setText("再试一次");
                translate();
            }

        }

        @Override
        public void onAuthenticateError(int errMsgId) {
            // Only error id 7 is handled. It switches to the password popup when just one attempt
            // has started.
            if (errMsgId == 7) {
                if (fingerprintAttempts == 1) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    showPwd();
                }

            }

        }

        @Override
        public void onStartAuthenticateResult(boolean isSuccess) {
            // Only an authentication that started successfully counts as an attempt.
            if (isSuccess) {
                fingerprintAttempts = fingerprintAttempts + 1;
            }
        }
    };
    // 设置支付密码的请求码
    private final int GOTO_SETPAYPASS = 99;

    /**
     * Applies a tapped discount from the popup. It recomputes realNum from the typed amount,
     * updates the summary views and promotion, and closes the popup. Each tap first clears any
     * applied red packet.
     */
    @SuppressWarnings("unchecked")
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            isSelectRedBag = false;
            shopRedbagMoney = "0.0";
            String s = edt_inputMoney.getText().toString().trim();
            if (TextUtils.isEmpty(s)) {
                CommonUtils.showToast(mContext, "请先输入消费金额");
                selectRedBagId = -1;
                return;
            }
            int headerViewsCount = mLv_selectRedList.getHeaderViewsCount();
            // Header rows shift positions. With one header, tapping position 3 picks mDiscountList
            // entry 2.
            Map<String, Object> map = mDiscountList.get(i - headerViewsCount);

            Integer type = (Integer) map.get("type");
            String name = map.get("name").toString();
            Log.d(TAG, "onItemClick: " + type);
            try {
                double inputMoney = Double.parseDouble(s);
                switch (type) {
                    // Full-cut: for example, 120 typed against a "100 minus 20" rule gives 100.
                    // Below the threshold only a toast appears. The red packet id is cleared to -1
                    // either way.
                    case 0://满减
                        Double conditionMoney = (Double) map.get("conditionMoney");
                        Double money = (Double) map.get("money");
                        if (inputMoney >= conditionMoney) {
                            realNum = inputMoney - money;
                            //小于0.01的，按0.01计算
                            if (realNum < 0.01) {
                                realNum = 0.01;
                            }
                            try {
                                // The amount goes through CommonUtils.intoALaw and is parsed back.
                                // If that parse fails, the typed amount is restored and the select
                                // button comes back.
                                realNum = Double.valueOf(CommonUtils.intoALaw("" + realNum));
                                tv_realPayNum.setText("" + realNum);
                                tvSelectRed.setText("已选择：" + name);
                                tvSelectRed.setTextColor(getResources().getColor(R.color.red));
                                promotion = name;
                                imgDiscountType.setImageResource(R.drawable.icon_jian);
                                tvDiscountName.setText("已选择：" + name);
                                redIsSelectCore(showMJorZKSelected);
                            } catch (NumberFormatException e) {
                                realNum = inputMoney;

                                tvSelectRed.setText("点击选择优惠");
                                promotion = "";
                                redIsSelectCore(showSelectBtn);
                            }

                            window.dismiss();
                        } else {
                            CommonUtils.showToast(mContext, "未满足使用条件");
                            window.dismiss();
                        }
                        mUserRedbagId = -1;
                        break;
                    case 1://折扣
                        // Discount rate: for example, 50 typed at 0.85 gives 42.5, with the same
                        // 0.01 floor as the other cases.
                        Double discount = (Double) map.get("discount");
                        String reduxDiscountCost = CommonUtils.intoALaw("" + inputMoney * discount);
                        try {
                            final double realPayCost = Double.parseDouble(reduxDiscountCost);
                            realNum = realPayCost;
                            //小于0.01的，按0.01计算
                            if (realNum < 0.01) {
                                realNum = 0.01;
                            }
                            realNum = Double.valueOf(CommonUtils.intoALaw("" + realNum));
                            tvSelectRed.setText("已选择：" + name);
                            promotion = name;
                            tv_realPayNum.setText("" + realNum);
                            imgDiscountType.setImageResource(R.drawable.icon_zhe);
                            tvDiscountName.setText("已选择：" + name);
                            redIsSelectCore(showMJorZKSelected);
                        } catch (NumberFormatException e) {
                            CommonUtils.showToast(SuperPayActivity.this, "异常");
                            realNum = inputMoney;

                            tvSelectRed.setText("点击选择优惠");
                            promotion = "";
                            redIsSelectCore(showSelectBtn);
                        }
                        window.dismiss();
                        mUserRedbagId = -1;
                        break;
                    case 2://红包
                        // Red packet: below its threshold it is refused. Otherwise its avail is
                        // deducted, its userRedbagId becomes the order's red packet id, and its
                        // commission becomes shopRedbagMoney.
                        final Double conditionMone = (Double) map.get("conditionMoney");
                        if (inputMoney < conditionMone) {
                            CommonUtils.showToast(mContext, "未满足使用条件");
                            window.dismiss();
                            return;
                        }
                        final Double mone = (Double) map.get("money");

                        final double redAvail = CommonUtils.formatNum((Double) map.get("avail"));
                        mUserRedbagId = (Integer) map.get("userRedbagId");
                        selectRedBagId = mUserRedbagId;
                        // For example, 100 typed with avail 15 gives 85. With 10 typed and avail
                        // 15 the result is negative, so it is lifted to 0.01.
                        realNum = inputMoney - redAvail;
                        realNum = CommonUtils.formatNum(realNum);
                        //小于0.01的，按0.01计算

                        if (realNum < 0.01) {
                            realNum = 0.01;
                        }
                        try {
                            realNum = Double.valueOf(CommonUtils.intoALaw("" + realNum));
                            tv_realPayNum.setText("" + realNum);
                            tvSelectRed.setText("已选择优惠" + redAvail + "元");
                            promotion = "红包抵扣" + mone + "元";
                        } catch (NumberFormatException e) {
                            realNum = inputMoney;
                            redIsSelectCore(showSelectBtn);
                            tvSelectRed.setText("点击选择优惠");
                            promotion = "";
                        }
                        isSelectRedBag = true;
                        shopRedbagMoney = "" + map.get("commission");


                        // Threshold trimming for display, the same as in bean2Array. A threshold
                        // of 0 shows the no-condition text instead.
                        String canUseString = conditionMone + "";
                        //去掉多余的0
                        if (canUseString.indexOf(".") > 0) {
                            //正则表达
                            canUseString = canUseString.replaceAll("0+?$", "");
                            canUseString = canUseString.replaceAll("[.]$", "");
                        }
                        //显示满足使用条件金额，或者无门槛
                        tvDiscountCondition.setText(conditionMone == 0 ? "无条件使用" : "满" + canUseString + "可抵用");
                        tvRedName.setText(name);
                        tvRedCanUseMoney.setText("" + redAvail);
                        redIsSelectCore(showRedSelected);
                        window.dismiss();
                        break;
                }
            } catch (NumberFormatException e) {
                // A typed amount that does not parse clears the field and the discount and returns
                // to the select button.
                CommonUtils.showToast(mContext, "输入金额有误,请重新输入");
                promotion = "";
                edt_inputMoney.setText("");
                redIsSelectCore(showSelectBtn);
                return;
            }

        }

    };

    /**
     * Keeps realNum and inputMoney in step with the amount field and limits it to two decimals.
     * Every accepted edit then re-runs the automatic red packet choice.
     */
    TextWatcher edittextChaneListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Before any change, the applied red packet is cleared and any pending automatic
            // choice is cancelled, so a stale one cannot apply to the new amount.
            isSelectRedBag = false;
            shopRedbagMoney = "0.0";
            handler.removeCallbacks(selectRedRunnable);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit drops the shown discount label and promotion until a discount is chosen
            // again.
            tvSelectRed.setText("点击选择优惠");
            promotion = "";
            String inputMoney = s.toString().trim();
            // An empty field sets the charged amount to 0 and returns without posting
            // selectRedRunnable.
            if (TextUtils.isEmpty(inputMoney)) {
                realNum = 0;
                tv_realPayNum.setText(realNum + "");
                redIsSelectCore(showSelectBtn);
                return;
            }
            // A lone point becomes "0.". That setText runs this watcher again, which takes the
            // trailing-point branch and sets realNum to 0.0.
            if (".".equals(inputMoney)) {

                edt_inputMoney.setText("0.");
                edt_inputMoney.setSelection(2);
                realNum = 0;
                tv_realPayNum.setText(realNum + "");
                redIsSelectCore(showSelectBtn);
                return;
            }
            // A trailing point is parsed with a zero added, for example "12." becomes 12.0. No
            // automatic red packet choice runs until another digit follows.
            if (inputMoney.endsWith(".")) {
                String str = edt_inputMoney.getText().toString().trim();
                realNum = Double.valueOf(str + "0");
                tv_realPayNum.setText(realNum + "");
                redIsSelectCore(showSelectBtn);
                return;
            }
            int index = inputMoney.lastIndexOf(".");
            if (index != -1) {
                String s1 = inputMoney.substring(index + 1, inputMoney.length());
                if (!TextUtils.isEmpty(s1)) {
                    //小数点后超过两位，截取到两位
                    if (s1.length() > 2) {
                        // More than two decimals are cut, for example "12.345" becomes "12.34".
                        // Writing it back runs this watcher again with the shorter text.
                        String beforeS = inputMoney.substring(0, index + 3);//过滤之前的

                        String beforeflag = edt_inputMoney.getText().toString().trim();//标记转换

                        try {
                            realNum = Double.valueOf(beforeS);
                        } catch (Exception e) {
                            showSnackar(edt_inputMoney, "发生了一些错误,请稍后重试");
                            realNum = 0;
                        }
                        tv_realPayNum.setText(realNum + "");
                        edt_inputMoney.setText(beforeS);
                        // The cursor goes back near where it was, capped at the new length.
                        edt_inputMoney.setSelection(Math.min(beforeflag.length() - 1, beforeS.length()));
                    } else {
                        String s2 = edt_inputMoney.getText().toString().trim();
                        realNum = Double.valueOf(s2);
                        tv_realPayNum.setText(realNum + "");

                    }
                }
            }
            // The final text is read again, because setText above may have changed it. This is the
            // only branch that updates inputMoney, which selectRedRunnable and the adapter use.
            String s2 = edt_inputMoney.getText().toString().trim();
            realNum = Double.valueOf(s2);
            SuperPayActivity.this.inputMoney = realNum;
            tv_realPayNum.setText(realNum + "");
            // Posted rather than run inline, so beforeTextChanged of a later edit can cancel it.
            handler.post(selectRedRunnable);

        }
    };

    /**
     * The Go or Next key only hides the keyboard and consumes the action. Other actions are left
     * to the default handling.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) {
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }

                return true;
            }
            return false;
        }
    };
    // 自动选择可用的最大红包
    Runnable selectRedRunnable = new Runnable() {
        @Override
        public void run() {
            // Picks the usable red packet with the largest avail for inputMoney. It first clears
            // any earlier choice, so no match leaves no red packet applied.
            isSelectRedBag = false;
            selectRedBagId = 0;
            mUserRedbagId = -1;
            if (mDiscountList == null) {
                redIsSelectCore(showSelectBtn);
                return;
            }
            //过滤出满足使用条件的红包中抵扣金额最大的
            double temp = 0;
            int index = -1;
            for (int i = 0; i < mDiscountList.size(); i++) {
                Map<String, Object> djMap = mDiscountList.get(i);
                // An empty or null entry ends the run at once, with the earlier choice already
                // cleared.
                if (djMap == null || djMap.size() == 0) {
                    return;
                }
                int djType = (Integer) djMap.get("type");//类型
                // Only type 2 entries whose threshold is at or below inputMoney compete. The
                // strict comparison keeps the first of equal deductions, and a 0 avail is never
                // chosen.
                if (djType == 2) {
                    double conditionMoney = (Double) djMap.get("conditionMoney");//满足金额
                    if (conditionMoney <= inputMoney) {
                        double red = (Double) djMap.get("avail");
                        if (red > temp) {
                            temp = red;
                            index = i;
                        }

                    }
                }

            }

            // No usable red packet returns to the select-button state.
            if (index == -1) {
                //找不到就回到选择红包界面
                redIsSelectCore(showSelectBtn);
                return;
            }
            Map<String, Object> djMap = mDiscountList.get(index);
            final double mone = CommonUtils.formatNum((Double) djMap.get("money"));
            selectRedBagId = (Integer) djMap.get("userRedbagId");
            mUserRedbagId = selectRedBagId;
            final double redAvail = CommonUtils.formatNum((Double) djMap.get("avail"));
            // 实付现金 = 总金额 - 红包金额
            realNum = inputMoney - redAvail;
            realNum = CommonUtils.formatNum(realNum);
            //小于0.01的，按0.01计算
            if (realNum < 0.01) {
                realNum = 0.01;
            }
            tv_realPayNum.setText(realNum + "");
            tvSelectRed.setText("已选择价值" + redAvail + "元红包");
            isSelectRedBag = true;
            // The commission becomes shopRedbagMoney and the face value goes into promotion. Both
            // are sent with the order because isSelectRedBag is now true.
            shopRedbagMoney = djMap.get("commission") + "";
            promotion = "红包抵扣" + mone + "元";
            double conditionMoney = (Double) djMap.get("conditionMoney");

            String canUseString = conditionMoney + "";
            //去掉多余的0
            if (canUseString.indexOf(".") > 0) {
                //正则表达
                canUseString = canUseString.replaceAll("0+?$", "");
                canUseString = canUseString.replaceAll("[.]$", "");
            }

            //显示满足使用条件金额，或者无门槛
            tvDiscountCondition.setText(conditionMoney == 0 ? "无条件使用" : "满" + canUseString + "可抵用");
            // The merchant name is shown here, while the manual choice shows the red packet's own
            // name.
            tvRedName.setText(merchantName);
            tvRedCanUseMoney.setText(redAvail + "");
            String s = shopRedbagMoney + "";
            //去掉多余的0
            if (s.indexOf(".") > 0) {
                //正则表达
                s = s.replaceAll("0+?$", "");
                s = s.replaceAll("[.]$", "");
            }
            String m = mone + "";
            //去掉多余的0
            if (m.indexOf(".") > 0) {
                //正则表达
                m = m.replaceAll("0+?$", "");
                m = m.replaceAll("[.]$", "");
            }

            // Mall and total amounts are trimmed the same way and shown in bold through
            // Html.fromHtml.
            tvRedMallMoney.setText(Html.fromHtml("商城" + "¥<b>" + s + "</b> , 总额¥<b>" + m + "</b>"));
            redIsSelectCore(showRedSelected);

        }
    };

    /**
     * Builds a new discount popup on each call, with a no-discount header row and
     * DiscountListAdapter over mDiscountList. It dims the screen while the popup is shown.
     */
    private void showselectRedPopupwind() {
        //获取popwindow的视图
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        View views = inflater.inflate(R.layout.select_red_popup, null);
        mLv_selectRedList = (ListView) views.findViewById(R.id.lv_popup_selectredlist);
        //加一个不使用红包
        View header = LayoutInflater.from(SuperPayActivity.this).inflate(R.layout.select_red_header, null);
        // The no-discount header charges the typed amount, with "0.0" when the field is empty. It
        // clears the applied discount and sets the red packet id to 0.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvSelectRed.setText("点击选择优惠");
                String s = edt_inputMoney.getText().toString().trim();
                if (s.isEmpty()) {
                    s = "0.0";
                }
                tv_realPayNum.setText(s);
                realNum = Double.valueOf(s);
                //清空promotion
                isSelectRedBag = false;
                mUserRedbagId = 0;
                selectRedBagId = mUserRedbagId;
                shopRedbagMoney = "0.0";
                promotion = "";
                redIsSelectCore(showSelectBtn);
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }

            }
        });
        // The header is added before the adapter is set, so it appears above the entries even when
        // the list is empty.
        mLv_selectRedList.addHeaderView(header);


        // A no-data view shows when there are no entries. The height is two thirds of screenHeight
        // in integer arithmetic, for example 1920 gives 640 times 2, which is 1280.
        RelativeLayout rlvSelectRedbgNoData = (RelativeLayout) views.findViewById(R.id.rl_bg);
        // 申明popwindow
        window = new PopupWindow(views, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置高度
        window.setHeight(screenHeight / 3 * 2);
        setBackgroundAlpha(0.3f);//设置透明度
        // 获得焦点
        window.setFocusable(true);
        // 设置背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // A transparent drawable is set as the popup background.
        window.setBackgroundDrawable(dw);
        // 设置动画
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Anchored at the bottom of the window that holds the pay button.
        View parent = findViewById(R.id.btn_surepay);
        // 在底部显示
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // 监听popwindow消失
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);//设置透明度
            }
        });
        // Without entries no adapter or listener is set, so only the header row responds.
        if (mDiscountList == null || mDiscountList.size() == 0) {
            rlvSelectRedbgNoData.setVisibility(View.VISIBLE);
        } else {
            rlvSelectRedbgNoData.setVisibility(View.GONE);
            // The adapter receives the current inputMoney and selectRedBagId along with the list
            // and redbagRate. The merchant name is set right after.
            mDiscountListAdapter = new DiscountListAdapter(this, mDiscountList, redbagRate, inputMoney, selectRedBagId);
            mDiscountListAdapter.setStoreName(merchantName);
            mLv_selectRedList.setAdapter(mDiscountListAdapter);
            mLv_selectRedList.setOnItemClickListener(mOnItemClickListener);
        }


    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window, 0.3 while the popup is open and 1 after it
        // closes.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /*******************************添加优惠***********************************/
    private void getStoreDiscount() {
        // Requests the store's discounts and red packets for userId. The reply in case
        // DISCOUNT_SUCCESS closes the loading dialog and builds mDiscountList.
        showLoadingDialog();
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId)
                    .put("storeId", merchantId);
            NetUtils.getInstance().post(object.toString(), "https://api.shop.example/user/app/user/store/getPromotion")
                    .enqueue(handler, DISCOUNT_SUCCESS);
        } catch (JSONException e) {
            dismissDialog();
        }
    }


    /*******************************指纹GUID***********************************/
    public String getPhoneSign() {
        // Builds a device tag: "a" then "imei" plus the IMEI, or else "sn" plus the SIM serial, or
        // else "id" plus the stored UUID. Any exception, such as a denied phone permission, falls
        // back to the UUID form.
        StringBuilder deviceId = new StringBuilder();
        // 渠道标志
        deviceId.append("a"); //android
        try {

            //IMEI（imei）
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                deviceId.append("imei");
                deviceId.append(imei);
                return deviceId.toString();
            }
            //序列号（sn）
            String sn = tm.getSimSerialNumber();
            if (!TextUtils.isEmpty(sn)) {
                deviceId.append("sn");
                deviceId.append(sn);
                return deviceId.toString();
            }
            //如果上面都没有， 则生成一个id：随机码
            String uuid = getUUID();
            if (!TextUtils.isEmpty(uuid)) {
                deviceId.append("id");
                deviceId.append(uuid);
                return deviceId.toString();
            }

        } catch (Exception e) {
            // Nothing is appended before a return inside the try, so after an exception the
            // builder holds only the leading "a" and gets the UUID suffix.
            e.printStackTrace();
            deviceId.append("id").append(getUUID());
        }
        return deviceId.toString();

    }

    /**
     * 得到全局唯一UUID
     */
    private String uuid;

    /**
     * Returns the UUID stored in the uuid preferences. It creates and commits a random one on
     * first use, so later calls return the same value.
     */
    public String getUUID() {
        SharedPreferences mShare = getSharedPreferences("uuid", MODE_PRIVATE);
        if (mShare != null) {
            uuid = mShare.getString("uuid", "");
        }

        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            mShare.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    /**
     * Reports the stored fingerprint flag, the device tag and userId to the server. The reply goes
     * to case UPDATEFRINGER.
     */
    private void updateFringer() {
        finger = sp.getInt("fingerprint", 0);
        JSONObject object = new JSONObject();
        try {
            object.put("fingerprint", finger);
            object.put("equipmentq", getPhoneSign());
            object.put("userId", userId);
            NetUtils.getInstance().post(object.toString(), "https://api.shop.example/user/app/user/main/updateFingerprint").enqueue(handler, UPDATEFRINGER);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for this device's fingerprint state, sending the same fields as
     * updateFringer. Case GETFRINGER then chooses between fingerprint and password.
     */
    private void getFringer() {
        finger = sp.getInt("fingerprint", 0);
        JSONObject object = new JSONObject();
        try {
            object.put("fingerprint", finger);
            object.put("equipmentq", getPhoneSign());
            object.put("userId", userId);
            NetUtils.getInstance().post(object.toString(), "https://api.shop.example/user/app/user/main/getEquipment").enqueue(handler, GETFRINGER);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages and posted runnables such as selectRedRunnable are removed, so no reply
        // updates views after the screen is gone. The fingerprint helper is then released.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (mFingerprintCore != null) {
            mFingerprintCore.onDestroy();
            mFingerprintCore = null;
        }
        super.onDestroy();
    }


}
