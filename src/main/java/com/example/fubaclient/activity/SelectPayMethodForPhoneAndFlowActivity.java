/*
 * Runs the payment screen for a phone top-up or data-plan order: it reads the charge details from
 * the launching Intent and the cached user record from the "login" preferences, shows amount and
 * carrier, and lets the user pick Alipay (1), WeChat (2) or balance (4). Every path first asks the
 * server for an order number in getOrderNum, whose reply on the shared handler calls startPay with
 * mOrderNum filled in. Balance payment adds two gates before that: the amount must not exceed the
 * cached balance, and a six-digit password typed on a popup keypad must pass a server check.
 * Network replies and login callbacks all arrive as messages on one Handler, whose switch moves
 * the flow to the next step or to the success screen. If userId is missing, a re-login starts and
 * the isPay flag decides whether its reply resumes at startPay or getOrderNum.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.example.fubaclient.R;
import com.example.fubaclient.alipay.sdk.pay.demo.PayResult;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.constant.IntConstant;
import com.example.fubaclient.core.AlipayCore;
import com.example.fubaclient.core.LoginCore;
import com.example.fubaclient.core.WechatPayCore;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.MD5Utils;
import com.example.fubaclient.utils.NetUtils;

import io.rong.imkit.utilities.RongUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @explain 各个运营商手机及其流量的付款界面（支持支付宝微信余额三种支付）
 */
public class SelectPayMethodForPhoneAndFlowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used when opening the set-payment-password screen from showDialod.
     */
    private final int GOTO_SET_PAYPASS = 0x21;//去设置支付密码

    private Context mContext;

    private final String TAG = "selectPayMethodForPhone";

    private SharedPreferences userInfoSp;
    /**
     * Read once from the "login" preferences in initDatas; userMoney is the limit onClick checks
     * before balance payment, and isSetPayPass is refreshed only in onActivityResult.
     */
    private double userMoney;
    private boolean isSetPayPass;

    /**
     * Only 1, 2 and 4 are used; the radio group listener sets it, onClick and startPay switch on
     * it, and getOrderNum sends it to the server as payType.
     */
    private int payMethod = 1;//默认是支付宝支付
    private String ip;

    /**
     * 0 means unknown; getOrderNum and startPay re-read it from preferences and start a re-login
     * if it is still 0.
     */
    private int userId;
    /**
     * 1 is a data-plan charge and 0 a phone-bill charge; any other value leaves amount and phone
     * number unset in initDatas and takes the bill branches elsewhere.
     */
    private int mChargeType;
    /**
     * Amount as a DecimalFormat("#.##") string, e.g. an Intent value "10.00" becomes "10" and
     * "9.9" stays "9.9"; it is parsed back to a double for card-style payment calls and sent as
     * text for balance payment.
     */
    private String mPayMoney;
    private String mPhoneNum;
    /**
     * Set from the server reply in the BILL_UPDATA_ORDER case before startPay runs; every payment
     * request and the success screen carry it.
     */
    private String mOrderNum;
    /**
     * Codes 1, 2 and 3 pick the label and icon in initDatas; any other value, including the
     * default 0, shows no label and the default icon.
     */
    private int mCompanyType;
    private String mFlowNum;
    private String mFlowId;
    /**
     * Data-plan code from the Intent's "code" extra; getOrderNum sends it under the key "flowNum",
     * and the payment calls pass it alongside mFlowId.
     */
    private int flowCode;
    /**
     * 话费类型
     */
    private String billType;

    /**
     * Message codes handed to NetUtils enqueue; each reply comes back to the handler under its
     * code, so these must stay distinct from the literal codes 101, 108 to 111 and -1 handled
     * there.
     */
    private final int GET_ADDRESS_IP = 0;//查看本机IP地址

    private final int BILL_UPDATA_ORDER = 1;//生成订单号 先生成订单号 然后才能发起订单

    private final int CHECK_PAYPASS = 2;//检测支付密码
    private final int PAY_SUCCESS = 3;//余额支付结果

    //显示各个运营商logo的图片
    private ImageView mImg_companyIcon;

    /**
     * Recreated each time the balance password keypad is shown; onDestroy dismisses it.
     */
    private PopupWindow popupWindow;
    private TextView mTv_phoneInfo;
    private TextView mTv_phoneMoney;
    /**
     * Created on the activity's thread, so replies posted to it run their UI updates there;
     * onDestroy clears its queue and nulls the field.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 101: {
                    // Only status 9000 opens the success screen with amount, order number and
                    // charge type and closes this one; 8000 leaves the screen open with a pending
                    // toast, and any other status shows PayResult's memo.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    Log.d(TAG, "handleMessage: " + resultInfo);
                    if ("9000".equals(resultInfo)) {
                        Bundle bundle = new Bundle();
                        bundle.putDouble("total_fee", Double.valueOf(mPayMoney));
                        bundle.putString("orderNum", mOrderNum);
                        /**
                         * 流量为 5
                         * 话费为 4
                         */
                        bundle.putInt("payMethod", mChargeType == 1 ? 5 : 4);
                        startActivity(BillOrFlowPaySuccessActivity.class, bundle);
                        finish();
                    } else if ("8000".equals(resultInfo)) {
                        CommonUtils.showToast(mContext, "支付结果确认中");
                    } else {
                        CommonUtils.showToast(mContext, payResult.getMemo());
                    }
                    break;
                }
                case GET_ADDRESS_IP:
                    String tempip = (String) msg.obj;
                    // If the reply is too short or not JSON after the cut, the exception is
                    // swallowed and ip keeps its previous value, null at first.
                    try {
                        // 去掉返回内容前的脚本变量声明,只保留json部分
                        String cip = tempip.substring(19, tempip.length());
                        JSONObject jsonObject = new JSONObject(cip);
                        ip = jsonObject.getString("cip");
                    } catch (Exception e) {

                    }
                    break;
                case BILL_UPDATA_ORDER:
                    String bill = (String) msg.obj;
                    Log.d(TAG, "handleMessage: " + bill);
                    try {
                        // The order counts only when result is 1 and isSuccess() is true; data
                        // then holds the order number, and startPay runs with the same payMethod
                        // the order was created for. Parse errors show the same failure message.
                        NetResponesBean netBean = CommonUtils.jsonToBean(bill, NetResponesBean.class);
                        if (1 == netBean.getResult() && netBean.isSuccess()) {
                            mOrderNum = (String) netBean.getData();
                            startPay();
                        } else {
                            showSnackar(mTv_phoneMoney, "订单生成失败");
                        }
                    } catch (Exception e) {
                        showSnackar(mTv_phoneMoney, "订单生成失败");
                    }

                    break;
                // The boxes are cleared first so the keypad restarts at the first box; msg.obj
                // must be non-null for toString.
                case -1:
                    //支付密码输入错误  当前已经输入的密码框清空
                    cleartvLists();
                    CommonUtils.showToast(SelectPayMethodForPhoneAndFlowActivity.this, (msg.obj).toString());
                    break;
                case CHECK_PAYPASS:
                    // Boxes are cleared whatever the reply; clearing the sixth box fires its
                    // TextWatcher with empty text, which its length check ignores, so no second
                    // check is sent. A data value of 1 moves on to order creation, and a JSON
                    // error only prints the trace.
                    cleartvLists();
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (1 == jsonObject.getInt("data")) {
                            showSnackar(mTv_phoneMoney, "校正支付密码成功");
                            getOrderNum();
                        } else {
                            showSnackar(mTv_phoneMoney, "支付密码错误");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Balance payment reply: success needs result 1 and isSuccess(), then opens the
                // success screen with amount and order number; any other reply or a parse error
                // shows a failure toast and keeps the screen open.
                case PAY_SUCCESS:
                    Log.d(TAG, "handleMessage: " + msg.obj);
                    String payResponse = "" + msg.obj;
                    try {
                        NetResponesBean netBean = CommonUtils.jsonToBean(payResponse, NetResponesBean.class);
                        if (1 == netBean.getResult() && netBean.isSuccess()) {
                            CommonUtils.showToast(SelectPayMethodForPhoneAndFlowActivity.this.mContext, "支付成功");
                            Bundle bundle = new Bundle();
                            bundle.putDouble("total_fee", Double.parseDouble(mPayMoney));
                            bundle.putString("orderNum", mOrderNum);
                            Log.d(TAG, "getIntoMerPaySuccess: " + bundle.toString());
                            startActivity(BillOrFlowPaySuccessActivity.class, bundle);
                            finish();
                        } else {
                            CommonUtils.showToast(SelectPayMethodForPhoneAndFlowActivity.this.mContext, "支付失败,请稍后再试");
                        }
                    } catch (Exception e) {
                        CommonUtils.showToast(SelectPayMethodForPhoneAndFlowActivity.this.mContext, "支付失败,请稍后再试");
                    }
                    break;
                // Sends the user to the login screen after closing this one.
                case 108:
                    CommonUtils.showToast(SelectPayMethodForPhoneAndFlowActivity.this.mContext, "获取用户信息失败,请重新登录");
                    finish();
                    startActivity(LoginActivity.class, null);
                    break;
                // 109 and 110 both resume where a missing userId stopped the flow: startPay when
                // startPay started the re-login (isPay true), otherwise getOrderNum, which then
                // re-reads userId from preferences.
                case 109: {
                    Log.d(TAG, "handleMessage: 109");
                    if (isPay) {
                        startPay();
                    } else {
                        getOrderNum();
                    }
                }
                break;
                case 110: {
                    Log.d(TAG, "handleMessage: 110");
                    if (isPay) {
                        startPay();
                    } else {
                        getOrderNum();
                    }
                }
                break;
                // Closes the screen without opening login.
                case 111:
                    Log.d(TAG, "handleMessage: 111");
                    CommonUtils.showToast(SelectPayMethodForPhoneAndFlowActivity.this.mContext, "用户密码已经修改,请重新登录");
                    finish();
                    break;
                default:
                    break;
            }
        }

        ;
    };
    /**
     * Written just before a re-login starts; true when startPay triggered it, false when
     * getOrderNum did.
     */
    private boolean isPay;

    /**
     * 发起支付:支付宝和微信走第三方支付,余额支付直接请求后台
     */
    private void startPay() {

        // userId may still be 0 if the preferences were empty at start; reading them again picks
        // up a login that happened meanwhile, and only if still 0 does the re-login start and this
        // call return.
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
            case 1: {
                //支付宝支付
                try {
                    // A malformed amount is caught as NumberFormatException and only toasts; the
                    // same type number goes both to getAlipayInstance and to the data setter.
                    double payMonney = Double.parseDouble(mPayMoney);
                    if (mChargeType == 1) {
                        AlipayCore.getAlipayInstance(mContext, 5).setFlowData(mOrderNum, handler, 5, userId, mPhoneNum, mFlowId, payMonney, flowCode, "1").startPay();
                    } else {
                        //话费为 4 流量为 5
                        AlipayCore.getAlipayInstance(mContext, 4).setBillData(mOrderNum, handler, 4, userId, mPhoneNum, billType, payMonney, "1").startPay();
                    }
                } catch (NumberFormatException e) {
                    CommonUtils.showToast(this, "数据解析异常");
                }
                break;
            }
            case 2: {
                //微信支付
                try {
                    // WeChat needs mFlowId or billType as integers; any parse or setup failure is
                    // caught broadly and reported with the order failure toast.
                    if (1 == mChargeType) {
                        WechatPayCore wechatPayCore = new WechatPayCore(mContext, 5);
                        wechatPayCore.setHandler(handler);
                        wechatPayCore.setFlowPayDatas(mPhoneNum, Integer.parseInt(mFlowId), Double.valueOf(mPayMoney), mOrderNum, flowCode, "1");
                        wechatPayCore.beginPay();
                    } else {
                        WechatPayCore wechatPayCore = new WechatPayCore(mContext, 4);
                        wechatPayCore.setHandler(handler);
                        wechatPayCore.setMobilePayDatas(mPhoneNum, Integer.parseInt(billType), Double.parseDouble(mPayMoney), mOrderNum, "1");
                        wechatPayCore.beginPay();
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(mContext, "订单生成失败,请稍后再试");
                }
                break;
            }
            case 4:
                //余额支付
                JSONObject paramJsonObj = new JSONObject();
                try {
                    paramJsonObj.put("userId", userId)//用户ID
                            .put("orderNum", mOrderNum)//系统订单号
                            .put("chargeType", mChargeType);//充值类型
                    if (mChargeType == 1) {
                        paramJsonObj.put("phoneNum", mPhoneNum)//手机号码
                                .put("payMoney", mPayMoney)//支付金额
                                .put("version", 1)  //版本
                                .put("flowId", mFlowId);//流量产品ID
                    } else {
                        paramJsonObj.put("phoneNum", mPhoneNum)//手机号码
                                .put("payMoney", mPayMoney)//支付金额
                                .put("version", 1)  //版本
                                .put("billType", billType);//话费类型
                    }
                    Log.d(TAG, "startPay: 充值参数" + paramJsonObj.toString());
                    NetUtils.getInstance().post(paramJsonObj.toString(), "https://api.app.example/user/app/bill/order/user/saveBalancePay").enqueue(handler, PAY_SUCCESS);
                } catch (JSONException e) {

                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // operationUi must run before initDatas, since initDatas writes to the text views and icon
        // it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pay_method_for_phone);
        operationUi();
        initDatas();
    }

    private void initDatas() {
        // Set here, after operationUi; handler cases and startPay use it.
        mContext = this;
        //格式化数据 保留2位小数
        DecimalFormat df = new DecimalFormat("#.##");
        //获取本机IP地址
        NetUtils.getInstance().get("http://pv.sohu.com/cityjson?ie=utf-8", "").enqueue(handler, GET_ADDRESS_IP);
        //保存userinfo的sp文件
        userInfoSp = getSharedPreferences("login", MODE_PRIVATE);
        // UserMoney is stored as a string; the default "0.0" gives a zero balance.
        userMoney = Double.valueOf(userInfoSp.getString("UserMoney", "0.0"));
        userId = userInfoSp.getInt("UserId", 0);
        isSetPayPass = userInfoSp.getBoolean("payPass", false);

        // The launching Intent must carry extras: chargeType, plus payMoney, phoneNum, code and
        // flowId for data, or payNum, phoneNum and billType for bills.
        Bundle bundle = getIntent().getExtras();
        mChargeType = bundle.getInt("chargeType");//充值类型
        mCompanyType = bundle.getInt("companyType", 0);

        if (mChargeType == 1) {
            //流量
            mPayMoney = df.format(Double.valueOf(bundle.getString("payMoney")));//支付金额
            mPhoneNum = bundle.getString("phoneNum");//手机号码
            mFlowNum = bundle.getString("flowNum");//流量数目
            flowCode = bundle.getInt("code");//流量code
            mFlowId = bundle.getString("flowId");//流量

        } else if (mChargeType == 0) {
            //话费

            mPayMoney = df.format(Double.valueOf(bundle.getString("payNum")));//支付金额
            mPhoneNum = bundle.getString("phoneNum");//手机号码
            billType = bundle.getString("billType");
        }

        // With mPayMoney "10" the label reads "¥ 10".
        mTv_phoneMoney.setText("¥ " + mPayMoney);
        // 运营商类型: 1 联通 2 移动 3 电信
        mTv_phoneInfo.setText(mPhoneNum + (mCompanyType == 1 ? "中国联通" : (mCompanyType == 2 ? "中国移动" : (mCompanyType == 3 ? "中国电信" : ""))));
        mImg_companyIcon.setImageResource(
                mCompanyType == 1 ? R.drawable.liantong :
                        ((mCompanyType == 2) ? R.drawable.yidong : (mCompanyType == 3 ? R.drawable.dianxin : R.drawable.defult))
        );
    }

    private void operationUi() {
        mTv_phoneInfo = (TextView) findViewById(R.id.tv_phone_info);
        mTv_phoneMoney = (TextView) findViewById(R.id.tv_pay_money);
        mImg_companyIcon = (ImageView) findViewById(R.id.img_company_icon);
        //找控件
        findViewById(R.id.btn_phone_pay).setOnClickListener(this);
        findViewById(R.id.image_back).setOnClickListener(this);
        // Only the checked id changes payMethod; until the user picks a button it keeps its
        // initial value.
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_paymethod);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.zfb) {
                    payMethod = 1;
                } else if (checkedId == R.id.wx) {
                    payMethod = 2;
                } else if (checkedId == R.id.yue) {
                    payMethod = 4;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A tap is ignored when CommonUtils.isFastClick() returns false.
        if (!CommonUtils.isFastClick()) return;
        int id = view.getId();
        if (id == R.id.btn_phone_pay) {
            Log.d(TAG, "onClick: " + payMethod);
            // Alipay and WeChat create the order at once; balance first compares amount with
            // cached balance, e.g. 30 against 25.5 stops with a toast, while 20 goes on to the
            // password step below.
            switch (payMethod) {
                case 1:
                case 2://微信 支付宝 的获取支付码
                    getOrderNum();
                    return;
                case 4://余额支付方式,直接在下面就行了
                    Double payMoney = Double.valueOf(mPayMoney);
                    if (payMoney > userMoney) {
                        CommonUtils.showToast(mContext, "亲,账户余额不足哦");
                        return;
                    }
                    break;
            }
            //是否设置了支付密码
            if (isSetPayPass && payMethod == 4) {
                showInputPayPassPoupwindow();
            } else if (!isSetPayPass && payMethod == 4) {
                showDialod();
            }
        } else if (id == R.id.image_back) {
            finish();
        }
    }

    /**
     * 展示对话框
     */
    private void showDialod() {
        new PromptDialog(SelectPayMethodForPhoneAndFlowActivity.this)
                .setDialogType(2)
                .setAnimationEnable(true)
                .setTitleText("支付失败")
                .setContentText("生成订单失败,请先设置支付密码  点击确定设置支付密码")
                .setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        // Opens password setup with PaymentPassWord 0 and waits for a result under
                        // GOTO_SET_PAYPASS.
                        Bundle bundle = new Bundle();
                        bundle.putInt("PaymentPassWord", 0);
                        startActivityForResult(SetPaymentPassWordActivity.class, bundle, GOTO_SET_PAYPASS);
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            return;
        }
        // The flag is re-read from preferences rather than from data, so it only turns true if
        // payPass is stored there; any request code with this result and non-null data triggers
        // it.
        boolean isOk = resultCode == IntConstant.SET_PAYPASS_SUCCESS ? true : false;
        if (isOk) {
            isSetPayPass = userInfoSp.getBoolean("payPass", false);
        }
    }

    /**
     * 生成订单号
     */
    private void getOrderNum() {

        // As in startPay, but a re-login started here sets isPay false so the login reply
        // re-enters this method.
        if (userId == 0) {
            userId = userInfoSp.getInt("UserId", 0);
            if (userId == 0) {
                CommonUtils.showToast(mContext, "获取用户信息失败,系统正在重新登录...");
                isPay = false;
                LoginCore.getLoginCoreInstance(mContext, handler).beginLogin();
                return;
            }
        }

        // Flow orders send flowCode under flowNum, bill orders send billType as an int; the reply
        // arrives as BILL_UPDATA_ORDER.
        JSONObject chongzhiJson = new JSONObject();
        try {
            chongzhiJson.put("userId", userId)  //用户ID  int
                    .put("payType", payMethod)   //支付方式
                    .put("chargeType", mChargeType)//充值类型 话费或者流量   int
                    .put("phoneNum", mPhoneNum);//充值号码
            if (mChargeType == 1) {
                chongzhiJson.put("flowNum", flowCode); //流量码
            } else {
                chongzhiJson
                        .put("billType", Integer.parseInt(billType));//话费类型
            }
            Log.d(TAG, "getOrderNum: 充值json" + chongzhiJson.toString());
            NetUtils.getInstance().post(chongzhiJson.toString(), "https://api.app.example/user/app/bill/order/user/save").enqueue(handler, BILL_UPDATA_ORDER);
        } catch (JSONException e) {

        }
    }

    /**
     * Back dismisses the popup, whose dismiss listener also clears the boxes; forgot-password
     * opens setup with PaymentPassWord 2 without waiting for a result and leaves the popup open.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.image_back) {
                popupWindow.dismiss();
                cleartvLists();
            } else if (id == R.id.forget_password) {
                Bundle bundle = new Bundle();
                bundle.putInt("PaymentPassWord", 2);
                startActivity(SetPaymentPassWordActivity.class, bundle);
                cleartvLists();
            }
        }
    };

    //创建一个pop 用作密码输入
    //设置密码提交结果的回调
    //如果密码错误 就清除 已经填写的密码框

    private void showInputPayPassPoupwindow() {
        // A new popup, adapter and box array are built on every call; setView runs first because
        // KeybordAdapter reads valueList.
        popupWindow = new PopupWindow(mContext);
        setView();
        View convertView2 = getLayoutInflater().inflate(R.layout.remainder_popupwindow_item, null);
        popupWindow.setContentView(convertView2);
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        // Half the screen height as tracked by RongUtils, e.g. 960 px on a 1920 px tall screen.
        popupWindow.setHeight(RongUtils.screenHeight / 2);

        // Clearing on dismiss means the next opening starts from an empty first box.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cleartvLists();
            }
        });
        TextView forget_password = (TextView) convertView2.findViewById(R.id.forget_password);
        ImageView back_img = (ImageView) convertView2.findViewById(R.id.image_back);
        tvLists = new TextView[6];
        tvLists[0] = (TextView) convertView2.findViewById(R.id.tv_pass1);
        tvLists[1] = (TextView) convertView2.findViewById(R.id.tv_pass2);
        tvLists[2] = (TextView) convertView2.findViewById(R.id.tv_pass3);
        tvLists[3] = (TextView) convertView2.findViewById(R.id.tv_pass4);
        tvLists[4] = (TextView) convertView2.findViewById(R.id.tv_pass5);
        tvLists[5] = (TextView) convertView2.findViewById(R.id.tv_pass6);

        GridView gv_keybord = (GridView) convertView2.findViewById(R.id.gv_keybord);
        KeybordAdapter adapter = new KeybordAdapter();
        gv_keybord.setAdapter(adapter);

        back_img.setOnClickListener(clickListener);
        forget_password.setOnClickListener(clickListener);
        //点击数字键的监听
        gv_keybord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Key positions from setView: 0 to 8 are digits 1 to 9, 9 is blank, 10 is 0, 11 is
                // delete. A digit pre-increments currentIndex, so from -1 it fills box 0; at 5 all
                // six are full and further digits are ignored.
                if (position < 11 && position != 9) {
                    if (currentIndex >= -1 && currentIndex < 5) {
                        tvLists[++currentIndex].setText(valueList.get(position).get("name"));
                    }
                } else {
                    //点击的是删除键
                    if (position == 11) {
                        // Delete clears the box at currentIndex and steps back; at -1 the test
                        // fails (-2 >= -1 is false), so deleting on an empty row does nothing.
                        if (currentIndex - 1 >= -1) {
                            tvLists[currentIndex--].setText("");
                        }
                    }
                }
            }
        });
        //输入满6位后校验支付密码
        tvLists[5].addTextChangedListener(new TextWatcher() {
            // Fires when box six gets a digit (length 1) and not when it is cleared (length 0).
            // The six digits are concatenated, MD5-hashed with MD5Utils and posted with userId;
            // the reply arrives as CHECK_PAYPASS.
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 1) {
                    strPassword = "";
                    for (int i = 0; i < 6; i++) {
                        strPassword += tvLists[i].getText().toString().trim();
                    }
                    String strPassword1 = MD5Utils.MD5(strPassword);
                    JSONObject jsonObjRecom = new JSONObject();
                    try {
                        jsonObjRecom
                                .put("userId", userId).put("password", strPassword1);
                        NetUtils.getInstance().post(jsonObjRecom.toString(), "https://api.app.example/user/app/user/main/checkPayPass").enqueue(handler, CHECK_PAYPASS);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Shown at Gravity.BOTTOM with zero offsets so the keypad sits at the bottom of the
        // window.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_select_pay_method_for_phone, null);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void cleartvLists() {
        // Returns early when the popup has never been shown, since tvLists is built there;
        // otherwise empties all six boxes and resets currentIndex to -1 so the next digit goes to
        // the first box.
        if (tvLists == null) {
            return;
        }
        for (int i = 0; i < tvLists.length; i++) {
            tvLists[i].setText("");
        }
        currentIndex = -1;
    }

    /**
     * 私有的小控件集合或数组
     */
    private TextView[] tvLists;
    /**
     * Index of the last filled box, from -1 (none) to 5 (all six); the keypad listener and
     * cleartvLists keep it in step with the boxes.
     */
    private int currentIndex = -1;

    /**
     * Feeds the twelve valueList entries to the keypad GridView, reusing recycled item views
     * through a view holder kept in the tag.
     */
    private class KeybordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return valueList == null ? 0 : valueList.size();
        }

        @Override
        public Object getItem(int position) {
            return valueList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class KeybordViewHolder {
            public TextView btnKey;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KeybordViewHolder holder = null;
            if (convertView == null) {
                holder = new KeybordViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.remainder_keybord_item, null);
                holder.btnKey = (TextView) convertView.findViewById(R.id.btn_keys);

                convertView.setTag(holder);
            } else {
                holder = (KeybordViewHolder) convertView.getTag();
            }

            holder.btnKey.setText(valueList.get(position).get("name"));

            // Position 9 is the blank key and is disabled; position 11, the delete key, shares its
            // background but stays enabled.
            if (position == 9) {// 空白键,不可点击
                holder.btnKey.setBackgroundResource(R.drawable.selector_key_del);
                holder.btnKey.setEnabled(false);
            }

            if (position == 11) {// 删除键
                holder.btnKey.setBackgroundResource(R.drawable.selector_key_del);

            }
            return convertView;
        }
    }

    // 初始化键盘数据
    private ArrayList<Map<String, String>> valueList;
    /**
     * The six concatenated digits from the last check; only their MD5 hash is sent.
     */
    private String strPassword; // 保存用户输入的密码

    /**
     * 键盘数据
     */
    private void setView() {
        // Builds 12 entries for i from 1 to 12: digits 1 to 9, then a blank, then 0, then the
        // delete label, giving the positions the click listener tests.
        valueList = new ArrayList<Map<String, String>>();
        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<String, String>();
            if (i < 10) {
                map.put("name", String.valueOf(i));
            } else if (i == 10) {
                map.put("name", "");
            } else if (i == 11) {
                map.put("name", String.valueOf(0));
            } else if (i == 12) {
                map.put("name", "<<-");
            }
            valueList.add(map);
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages stops late replies from running the switch after the screen is
        // gone; the popup is dismissed so it does not outlive the window.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        super.onDestroy();
    }
}
