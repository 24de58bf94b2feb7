/*
 * Drives a single-product checkout screen. It shows the product's unit price, count and total,
 * checks the amount, then posts an order to the shop API. When the server returns an order number,
 * it hands the payment to one of five channels picked by the radio group. Network replies come
 * back as messages on one Handler keyed by request code, and that switch is where the steps chain
 * together: order, then optional pay-password check, then pay, then result screen. Price, count,
 * total and order-number fields are shared between the click handlers, the count listener and
 * those handler branches.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;
import com.example.fubaclient.alipay.sdk.pay.demo.PayResult;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.bean.CheckPayPwdBean;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.bean.StoreGoodsListBean;
import com.example.fubaclient.constant.IntConstant;
import com.example.fubaclient.core.AlipayCore;
import com.example.fubaclient.core.LoginCore;
import com.example.fubaclient.core.WechatPayCore;
import com.example.fubaclient.listener.NumChangedListner;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.DateUtil;
import com.example.fubaclient.utils.MD5Utils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.ShopCarView;

import io.rong.imkit.utilities.RongUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each network call enqueues a reply to the handler with its own code, so any flow that spans
 * several requests continues inside handleMessage rather than in the method that started it.
 */
public class GoodsOrderActivity extends BaseActivity implements View.OnClickListener {



    private Context mContext;

    private ShopCarView mShopCarView;

    private String mTotalMoney;

    private RadioGroup mPayType_rg;

    private Button mBtn_surepay;

    private ImageView mImage_back;

    private TextView mGoods_name;

    private TextView mTv_goods_price;

    private TextView mTv_total_money;

    private TextView mTv_realpaynum;

    /**
     * Index of the checked pay option, set by mOnCheckedChangeListener; it picks the branch in
     * startPay and is sent as payType with the order. It defaults to 0 if no option is checked.
     */
    private int payMethod;

    /**
     * Server message from the price refresh; onClick shows it as a toast when canBuy is false.
     */
    private String message;

    /**
     * Balance read from the "login" preferences at start. It is not refreshed afterwards, and the
     * payMethod 2 check in onClick compares it with mTotal_fee.
     */
    private double userMoney;

    /**
     * Read from the same preference key as mUserPhone but defaulting to "", so it is always a
     * non-null string; it is sent as userName by the payMethod 3 branch.
     */
    private String userPhone;

    /**
     * Defaults to null, unlike userPhone; onClick refuses to pay while this is empty or null.
     */
    private String mUserPhone;

    private boolean mIsPayPwd;

    /**
     * Existing order id passed in by the intent when isFromOrder is true; it is sent as orderId in
     * that branch of getOrderNumCore.
     */
    private int zhdOrderId;

    private int proId;

    private int mUserId;

    private String proName;

    private ImageView imgPropic;

    private TextView tvStorename;

    private String propic;

    private String storeName;

    private int storeId;

    /**
     * Product parcel used only when the screen was not opened from an order; getOrderNumCore reads
     * storeId and proId from it in that branch.
     */
    private StoreGoodsListBean.DataBean.ProductsBean mGoods;

    /**
     * Amount actually sent to the server for the order and for payment. It is recomputed as unit
     * price × count by the price refresh and the count listener.
     */
    private Double mTotal_fee;

    /**
     * Order number returned by the order-creation request; every pay branch in startPay sends it.
     */
    private String orderNum;

    private String strPassword;

    private SharedPreferences mSp;

    /**
     * Request code for SetPaymentPassWordActivity; onActivityResult does not check it and acts
     * only on the result code.
     */
    private final int GOTO_SETPAYPASS = 99;

    private String TAG = "GoodsOrderActivity";

    /**
     * Client IP parsed from the lookup reply; it stays null until that reply arrives and is sent
     * only in the non-order request body.
     */
    private String ip;

    private PopupWindow popupWindow;// 弹出popupWindow

    /**
     * The six password digit boxes; null until the password popup is first built, which is why
     * cleartvLists checks for null.
     */
    private TextView[] tvLists = null;
    private boolean isFromOrder;

    /**
     * Labels for the 12 keypad cells, built by setView and read by both the adapter and the keypad
     * click handler.
     */
    private ArrayList<Map<String, String>> valueList;

    private GridView mGridView;

    private final int CHECK_PAYPASS = 22;

    private final int GET_PAYORDER_SUCCESS = 23;

    private final int GET_ADDRESS_IP = 12;

    private final int YUEPAY_SUCCESS = 24;

    private final int refreshPriceCode = 25;

    /**
     * Allows a purchase only after a unit price is known. It is set true at once for a product
     * parcel, and for an existing order only when the price refresh succeeds.
     */
    private boolean canBuy = false;

    /**
     * Remembers which step started a relogin, so the 109/110 handler branches know whether to
     * resume with startPay (true) or getOrderNumCore (false).
     */
    private boolean isPay;

    private DecimalFormat df;
    /**
     * Central dispatcher for every asynchronous reply in this screen. Each case parses msg.obj as
     * a response string for the request code it was enqueued with, then updates fields and UI or
     * moves the checkout to its next step.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reply to the price lookup made in initData for existing orders; it refreshes the
                // discounted unit price and the totals for the current count.
                case refreshPriceCode:
                    String info = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(info);
                        int result = jsonObject.getInt("result");
                        message = jsonObject.getString("message");
                        // Any result other than 1 blocks buying; message keeps the server's text
                        // so the pay button can show why.
                        if (1 != result) {
                            canBuy = false;
                        } else {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data == null) {
                                canBuy = false;
                            } else {
                                // discountMoney comes back as a string and is parsed. For example
                                // 12.5 with mPayNum 3 gives displayed totals "37.50" and
                                // mTotal_fee 37.5.
                                String price = data.getString("discountMoney");
                                discount = data.getDouble("discount");
                                singleMoney = Double.valueOf(price);
                                mTv_goods_price.setText("¥" + df.format(singleMoney));
                                mTv_total_money.setText("¥" + df.format(singleMoney * mPayNum) + "");
                                mTv_realpaynum.setText("" + df.format(singleMoney * mPayNum) + "");
                                // This overwrites the unit-price-only value initData left in
                                // mTotal_fee, so the fee matches the count read from the intent.
                                mTotal_fee = singleMoney * mPayNum;
                                canBuy = true;
                            }
                        }
                        // the client IP is fetched even when the price refresh was rejected
                        NetUtils.getInstance().get("http://pv.sohu.com/cityjson?ie=utf-8", "")
                                .enqueue(handler, GET_ADDRESS_IP);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                // Reply to the six-digit password check. A data value of 1 proceeds to payment;
                // otherwise the boxes are cleared for a new try. The server message is shown in
                // both cases.
                case CHECK_PAYPASS:
                    String result = (String) msg.obj;
                    Log.d("chechPay", result);
                    try {
                        CheckPayPwdBean checkPayPwdBean = CommonUtils.jsonToBean(result,CheckPayPwdBean.class);
                        // For a balance payment, startPay then posts the balance callback, whose
                        // reply arrives as YUEPAY_SUCCESS.
                        if (checkPayPwdBean.getData() == 1) {
                            startPay();
                        }else{
                            canTouch = true;
                            cleartvLists();
                        }
                        showSnackar(tvStorename, checkPayPwdBean.getMessage());
                    } catch (Exception e) {
                        canTouch = true;
                    }

                    break;
                // Reply to order creation from getOrderNumCore. It carries the order number that
                // every pay channel needs.
                case GET_PAYORDER_SUCCESS:
                    String info1 = (String) msg.obj;
                    Log.d("payOrder", info1);
                    // The pay button is re-enabled first, so it is clickable again whichever way
                    // the reply turns out.
                    payAnimalCompile();
                    try {
                        NetResponesBean netResponesBean = CommonUtils.jsonToBean(info1, NetResponesBean.class);
                        // orderNum is assigned before the result check, so a failed reply can
                        // still overwrite a previous order number.
                        orderNum = (String) netResponesBean.getData();
                        if (netResponesBean.getResult() != 1) {
                            CommonUtils.showToast(GoodsOrderActivity.this,
                                    netResponesBean.getMessage());
                            popupWindow.dismiss();
                            canTouch = true;
                            return;
                        }
                        // A balance payment needs the pay password before the charge, so it opens
                        // the keypad popup; the password reply later calls startPay. The other
                        // channels go straight to startPay.
                        if (1 == netResponesBean.getResult()
                                && !TextUtils.isEmpty(orderNum)) {
                            if (payMethod == 2) {
                                showInputPassPopupwind();
                            } else {
                                startPay();
                            }
                        }

                    } catch (Exception e) {
                        canTouch = true;
                        cleartvLists();
                        payAnimalCompile();

                    }
                    break;
                // Reply to the balance-payment callback posted by startPay for payMethod 2. It
                // needs both the success flag and result 1 to count as paid.
                case YUEPAY_SUCCESS:
                    cleartvLists();
                    String info2 = msg.obj + "";
                    Log.d(TAG, "handleMessage: YUEPAY_SUCCESS" + info2);
                    try {


                        NetResponesBean netResponesBean1 = CommonUtils.jsonToBean(info2, NetResponesBean.class);
                        // On success the activity finishes and returns here, so the popup
                        // dismissal below runs only on the failure or exception paths.
                        if (netResponesBean1.isSuccess() && (1 == netResponesBean1.getResult())) {
                            CommonUtils.showToast(GoodsOrderActivity.this, "支付成功");
                            Bundle bundle = new Bundle();
                            bundle.putInt("orderType", 1);
                            startActivity(PaySuccessActivity.class, bundle);
                            finish();
                            return;

                        } else {
                            CommonUtils.showToast(GoodsOrderActivity.this, "支付失败");
                            startActivity(PayFailActivity.class, null);
                            payAnimalCompile();

                        }
                    } catch (Exception e) {
                        payAnimalCompile();
                    }

                    // popupWindow can already be null, for example after onStop has released it,
                    // hence the check.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                // Codes 109 and 110 get the same handling: the step that triggered the relogin is
                // resumed, as chosen by isPay.
                case 109:
                    Log.d(TAG, "handleMessage: 109");
                    if (isPay) {
                        startPay();
                    } else {
                        getOrderNumCore();
                    }
                    break;
                case 110:
                    Log.d(TAG, "handleMessage: 110");
                    if (isPay) {
                        startPay();
                    } else {
                        getOrderNumCore();
                    }

                    break;
                case 101:
                    //支付宝支付返回
                    String resultStatus = new PayResult((String) msg.obj).getResultStatus();
                    // Result status of the Alipay call. "9000" leads to the success screen, "8000"
                    // only shows a toast that the result is being confirmed and re-enables the
                    // button, and anything else opens the failure screen.
                    if ("9000".equals(resultStatus)) {
                        CommonUtils.showToast(GoodsOrderActivity.this, "支付成功");
                        Bundle bundle = new Bundle();
                        bundle.putInt("orderType", 1);
                        startActivity(PaySuccessActivity.class, bundle);
                        finish();

                    } else if ("8000".equals(resultStatus)) {
                        payAnimalCompile();
                        CommonUtils.showToast(GoodsOrderActivity.this, "支付结果确认中");
                    } else {
                        CommonUtils.showToast(GoodsOrderActivity.this, "支付失败");
                        startActivity(PayFailActivity.class, null);
                        payAnimalCompile();

                    }
                    break;
                // Network failure reply: it clears any partly typed password and re-enables the
                // pay button.
                case -1:
                    cleartvLists();
                    payAnimalCompile();
                    showSnackar(tvStorename, "网络异常");
                    break;
                case 108:
                    cleartvLists();
                    showSnackar(tvStorename, "获取用户信息失败,请重新登录");
                    break;
                case 111:
                    showSnackar(tvStorename, "用户密码已经修改,请重新登录");
                    finish();
                    break;
                // Reply from the IP lookup started in initData or after the price refresh.
                case GET_ADDRESS_IP:
                    String ipdata = (String) msg.obj;
                    // The first 19 characters of the reply are dropped so that the rest parses as
                    // a JSON object holding "cip"; a shorter reply would make substring throw.
                    String substring = ipdata.substring(19, ipdata.length());
                    try {
                        JSONObject jsonObject = new JSONObject(substring);
                        ip = jsonObject.getString("cip");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                // Any code not listed above has its payload shown as a snackbar, so senders must
                // put a printable object in msg.obj.
                default:
                    showSnackar(tvStorename, msg.obj.toString());
                    break;

            }


        }

        ;
    };

    /**
     * Sent as salemanId by the balance, Alipay and payMethod 3 branches; nothing in this class
     * changes it from 0.
     */
    private int mAssistantId = 0;

    private int mPayNum = 1;

    private double singleMoney;

    /**
     * Price multiplier, where 1.0 means no discount; getOrderNumCore turns it into a "折" label.
     */
    private double discount = 1.0;

    /**
     * If the network is down, the views are bound but no data or listeners are set up; the
     * dialog's button closes the screen.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_order);
        mContext = MyApplication.getContextObject();
        // Two-decimal pattern used for every displayed amount and for rounding the total in the
        // count listener.
        df = new DecimalFormat("0.00");

        initView();
        if (!checkNetworkInfo()) {
            CommonUtils.showInformationDes("您的网络已断开，请检查网络后再试!", GoodsOrderActivity.this, new PromptDialog.OnPositiveListener() {
                @Override
                public void onClick(PromptDialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            });
            return;
        }
        initData();
        initListener();

    }



    /**
     * Loads the user from the "login" preferences and the product from the intent extras. It then
     * fills the views and starts either a price refresh (existing order) or the IP lookup (product
     * parcel); the price-refresh reply later starts the IP lookup too.
     */
    private void initData() {
        mSp = getSharedPreferences("login", MODE_PRIVATE);
        // UserMoney is stored as a string, so it is parsed here; the default "0.0" gives a zero
        // balance.
        userMoney = Double.valueOf(mSp.getString("UserMoney", "0.0"));
        userPhone = mSp.getString("UserPhone", "");
        mUserId = mSp.getInt("UserId", 0);
        mUserPhone = mSp.getString("UserPhone", null);
        mIsPayPwd = mSp.getBoolean("payPass", false);
        Intent qrIntent = getIntent();
        // getExtras() is dereferenced directly, so this screen expects to be started with at least
        // one extra.
        isFromOrder = qrIntent.getExtras().getBoolean("isFromOrder", false);
        if (isFromOrder) {
            proName = qrIntent.getExtras().getString("proName");
            proId = qrIntent.getExtras().getInt("proId", 0);
            zhdOrderId = qrIntent.getExtras().getInt("orderId", 0);
            singleMoney = qrIntent.getExtras().getDouble("money", 0);
            Log.d(TAG, "initData: "+singleMoney);
            storeName = qrIntent.getExtras().getString("storeName");
            mPayNum = qrIntent.getExtras().getInt("proCount", 0);
            propic = qrIntent.getExtras().getString("pic");
            mShopCarView.setNum(mPayNum + "");
            // The product id is sent as the path and the price endpoint as the second argument, so
            // the reply lands in the refreshPriceCode branch and may change singleMoney after the
            // views below have been filled.
            NetUtils.getInstance().get("/" + proId,
                    "https://www.shop-api.example/user/app/user/product/price").enqueue(handler, refreshPriceCode);


        } else {
            // A product parcel already carries the discounted price and the discount, so buying is
            // allowed at once without a server price check.
            mGoods = qrIntent.getExtras().getParcelable("products");
            singleMoney = Double.valueOf(mGoods.getDiscountMoney());
            storeName = mGoods.getStoreName();
            storeId = mGoods.getStoreId();
            proName = mGoods.getProName();
            discount = mGoods.getDiscount();
            propic = mGoods.getProSmallPic();
            canBuy = true;
            Log.d(TAG, "initData: "+discount);
            NetUtils.getInstance().get("http://pv.sohu.com/cityjson?ie=utf-8", "")
                    .enqueue(handler, GET_ADDRESS_IP);
        }

        mGoods_name.setText(proName);

        mTv_goods_price.setText("¥" + df.format(singleMoney));
        mTv_total_money.setText("¥" + df.format(singleMoney * mPayNum));
        mTv_realpaynum.setText("" + df.format(singleMoney * mPayNum));
        tvStorename.setText(storeName);
        Glide.with(mContext).load(propic).error(R.drawable.defaultpic).into(imgPropic);
        // Set to the unit price only, not price × count; for an existing order the refresh reply
        // or the count listener later replaces it with the product.
        mTotal_fee = singleMoney;
    }

    /**
     * Hands the created order to the chosen channel. If no user id is stored it triggers a relogin
     * instead, marking isPay so the 109/110 branches call this method again. It relies on
     * orderNum, mTotal_fee and storeId being set first.
     */
    private void startPay() {
        canTouch = true;
        // mUserId is reread from preferences before giving up, in case a login finished since
        // initData.
        if (mUserId == 0) {
            mUserId = mSp.getInt("UserId", 0);
            if (mUserId == 0) {
                CommonUtils.showToast(mContext, "获取用户信息失败,系统正在重新登录...");
                isPay = true;
                LoginCore loginCoreInstance = LoginCore.getLoginCoreInstance(mContext, handler);
                loginCoreInstance.beginLogin();
                return;
            }
        }
        switch (payMethod) {

            // AlipayCore gets this handler, and its result comes back on code 101.
            case 0:
                AlipayCore.getAlipayInstance(this,0,storeId).setBalanceData(orderNum, handler, 0, mUserId, mTotal_fee, mAssistantId).startPay();
                payAnimalCompile();
                break;
            case 1:
                WechatPayCore wechatPayCore = new WechatPayCore(GoodsOrderActivity.this, 10);
                wechatPayCore.setMerchantDats(storeId, storeName, mTotal_fee, orderNum, 0);
                try {
                    wechatPayCore.beginPay();
                    payAnimalCompile();
                } catch (Exception e) {
                    payAnimalCompile();
                    CommonUtils.showToast(GoodsOrderActivity.this,"订单生成失败,请稍后再试");
                }
                break;
            // Balance payment: the password has already been checked by this point, and the server
            // charges the balance, replying with YUEPAY_SUCCESS.
            case 2:
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId", mUserId)
                            .put("storeId", storeId)
                            .put("orderNum", orderNum)
                            .put("storeName", storeName)
                            .put("payMoney", mTotal_fee)
                            .put("proName", proName)
                            .put("salemanId", mAssistantId);
                    Log.d(TAG, "startPay: "+jsonObject.toString());
                } catch (JSONException e) {
                    break;
                }

                // If building the JSON failed, the break above skips this post, so no partial body
                // is sent.
                NetUtils.getInstance().post(jsonObject.toString(),
                        "https://www.shop-api.example/user/app/order/user/discount/callback").enqueue(handler, YUEPAY_SUCCESS);
                payAnimalCompile();
                break;
            // The order is passed to WooPayActivity as a JSON string under "encodedStr", with the
            // channel-specific fields nested in "attach".
            case 3:
                JSONObject jsonObjectWoo = new JSONObject();
                JSONObject jsonWooAttach = new JSONObject();
                try {

                    jsonWooAttach.put("operateType", 0)
                            .put("clientType", 0)
                            .put("userId", mUserId)
                            .put("storeId", storeId)
                            .put("salemanId", mAssistantId);
                    jsonObjectWoo.put("storeName", storeName)
                            .put("totalFee", mTotal_fee)
                            .put("orderNo", orderNum)
                            .put("userName", userPhone)
                            .put("orderFee", mTotal_fee)
                            .put("attach", jsonWooAttach);
                    Log.d(TAG, "startPay: "+jsonObjectWoo.toString());
                    Bundle bundle = new Bundle();
                    bundle.putString("encodedStr", jsonObjectWoo.toString());
                    startActivity(WooPayActivity.class, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Like payMethod 3, but under the key "parms" and with salemanId fixed at 0 rather
            // than mAssistantId.
            case 4:
                JSONObject mallJson = new JSONObject();
                try {
                    mallJson.put("orderId", orderNum)
                            .put("storeName", storeName)
                            .put("orderAmount", mTotal_fee)
                            .put("userId", mUserId)
                            .put("storeId", storeId)
                            .put("salemanId", 0)
                            .put("operateType", 0);
                    Bundle bundle = new Bundle();
                    bundle.putString("parms", mallJson.toString());
                    startActivity(MallActivity.class, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    private NumChangedListner mNumChangedListner;
    /**
     * Checked first by the pay button; the failure paths shown set it back to true.
     */
    private boolean canTouch = true;
    /**
     * Wires the count widget, the pay-option group, and the pay and back buttons. It runs only
     * when onCreate found a network.
     */
    private void initListener() {
        mNumChangedListner = new NumChangedListner() {
            @Override
            public void numChanged(int num) {
                Log.d(TAG, "numChanged: "+num);
                String number = num+"";
                // Counts longer than three digits are cut to their first three, e.g. 1234 is sent
                // back to the widget as "123", and this call returns without changing totals.
                if(number.length()>3){
                    String substring = number.substring(0, 3);
                    mShopCarView.setNum(substring);
                    return;
                }
                payAnimalCompile();
                // The total is rounded through df before being parsed back, e.g. unit 3.333 × 3
                // gives "10.00" and mTotal_fee 10.0, so the shown and sent amounts match.
                double singleMoneier = singleMoney;
                GoodsOrderActivity.this.mPayNum = num;
                mTotalMoney = df.format(singleMoneier * num);
                mTotal_fee = Double.valueOf(mTotalMoney);
                mTv_total_money.setText("¥" + mTotalMoney);
                mTv_realpaynum.setText(mTotalMoney);

            }

            @Override
            public void numKeyError() {

            }
        };
        mShopCarView.setNumChangedListenr(mNumChangedListner);
        mPayType_rg.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mBtn_surepay.setOnClickListener(this);
        mImage_back.setOnClickListener(this);
    }

    /**
     * Maps each radio id to the payMethod index that startPay switches on; an unknown id leaves
     * payMethod unchanged.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            if (checkedId == R.id.zfb) {
                payMethod = 0;
            } else if (checkedId == R.id.wx) {
                payMethod = 1;
            } else if (checkedId == R.id.yue) {
                payMethod = 2;
            } else if (checkedId == R.id.wzf) {
                payMethod = 3;
            } else if (checkedId == R.id.kq) {
                payMethod = 4;
            }
        }


    };


    /**
     * Binds the views; it runs before the network check so the views exist even when the screen
     * closes at once.
     */
    private void initView() {
        mShopCarView = (ShopCarView) findViewById(R.id.shopNum);
        mGoods_name = (TextView) findViewById(R.id.goods_name);
        mTv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        mTv_total_money = (TextView) findViewById(R.id.tv_total_money);
        mTv_realpaynum = (TextView) findViewById(R.id.tv_realpaynum);
        mBtn_surepay = (Button) findViewById(R.id.btn_surepay);
        mPayType_rg = (RadioGroup) findViewById(R.id.pay_type_rg);
        mImage_back = (ImageView) findViewById(R.id.image_back);
        imgPropic = (ImageView) findViewById(R.id.pic);
        tvStorename = (TextView) findViewById(R.id.storename);
        // The count starts at 1, matching mPayNum's default, until initData overrides it for an
        // existing order.
        mShopCarView.setDefaultValue(1);

    }





    @Override
    protected void onDestroy() {
        // Pending replies are dropped first so no handler branch touches views after destruction.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;

        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The popup is dismissed and released whenever the screen stops, so returning to it
        // requires going through the order flow again to reopen the keypad.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;

        }
    }

    /**
     * The pay button validates before any request: a positive amount parsed from the shown total,
     * a bound phone number and, for a balance payment, enough balance and a set pay password. Only
     * then does it create the order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_surepay:
                // A purchase is refused while the price is unknown or the refresh was rejected;
                // the server's message explains why.
                if (!canTouch) return;
                if (!canBuy) {
                    CommonUtils.showToast(mContext, message);
                    return;
                }
                // The shown total has no ¥ prefix, which is why it can be parsed directly with
                // Double.valueOf below.
                String trim = mTv_realpaynum.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    CommonUtils.showToast(GoodsOrderActivity.this, "金额获取失败请重新点击购买");
                    canTouch = true;
                    finish();
                    return;
                }
                if (TextUtils.isEmpty(mUserPhone)) {
                    CommonUtils.showToast(GoodsOrderActivity.this, "请先绑定手机号码");
                    canTouch = true;
                    return;
                }
                try {
                    // Empty, zero, negative or unparsable amounts all close the screen rather than
                    // allowing a retry here.
                    Double needpay = Double.valueOf(trim);
                    if (needpay <= 0) {
                        CommonUtils.showToast(GoodsOrderActivity.this, "获取数据异常，请重新点击购买");
                        canTouch = true;
                        finish();
                        return;
                    }
                    // For a balance payment both checks use local state: userMoney from login, and
                    // mIsPayPwd, refreshed by onActivityResult once a password is set.
                    if (payMethod == 2) {
                        //余额支付
                        //判断余额是否够或有没有设置密码
                        if (mTotal_fee > userMoney) {
                            CommonUtils.showToast(GoodsOrderActivity.this, "亲,账户余额不足哦");
                            canTouch = true;
                            return;
                        }

                        if (!mIsPayPwd) {
                            canTouch = true;
                            showDialod();
                            return;
                        }

                    }
                    // This leads into the flow described in the handler: order creation, then
                    // GET_PAYORDER_SUCCESS, then the password or startPay.
                    getOrderNumCore();
                } catch (NumberFormatException e) {
                    CommonUtils.showToast(GoodsOrderActivity.this, "金额获取失败请重新点击购买");
                    canTouch = true;
                    finish();
                }
                break;
            case R.id.image_back:
                finish();
                break;
        }
    }

    /**
     * Disables the pay button, then posts the order-creation request; the reply is handled under
     * GET_PAYORDER_SUCCESS. With no user id it starts a relogin with isPay false, so the handler
     * retries this method.
     */
    private void getOrderNumCore() {

        startPayAnimal();
        if (mUserId == 0) {
            mUserId = mSp.getInt("UserId", 0);
            if (mUserId == 0) {
                CommonUtils.showToast(mContext, "获取用户信息失败,系统正在重新登录...");
                isPay = false;
                LoginCore loginCoreInstance = LoginCore.getLoginCoreInstance(mContext, handler);
                loginCoreInstance.beginLogin();
                return;
            }
        }
        JSONObject jsonObject = new JSONObject();
        String time = DateUtil.LongTimeToStringTime(new Date().getTime());
        // The multiplier is shown in tenths: discount 0.85 gives "8.50" and promotion "8.50折",
        // while discount 1.0 gives 10, so promotion is "".
        double dis = discount * 10;
        String disc = df.format(dis);
        try {
            // An existing order refers to it by orderId and proId from the intent; a new purchase
            // sends the full store, product, IP and time details taken from mGoods.
            if (isFromOrder) {
                jsonObject.put("payMoney", mTotal_fee)
                        .put("proCount", mPayNum)
                        .put("orderId", zhdOrderId)
                        .put("promotion",dis<10?disc+"折":"")
                        .put("proId", proId)
                        .put("payType", payMethod);
            } else {
                jsonObject.put("userId", mUserId)
                        .put("storeId", mGoods.getStoreId())
                        .put("ip", ip)
                        .put("detail", "优惠买单")
                        .put("payMoney", mTotal_fee)
                        .put("relMoney", mTotal_fee)
                        .put("payTime", time)
                        .put("promotion",dis<10?disc+"折":"")
                        .put("proId", mGoods.getProId())
                        .put("proCount", mPayNum)
                        .put("proName", proName)
                        .put("payType", payMethod);
            }

        } catch (Exception e) {
            canTouch = true;
        }
        Log.d(TAG, "getOrderNumCore: "+jsonObject.toString());
        // The request is posted even if building the body threw, with whatever fields were added
        // before the exception.
        NetUtils.getInstance().post(
                jsonObject.toString(),
                "https://www.shop-api.example/user/app/order/user/discount").enqueue(handler, GET_PAYORDER_SUCCESS);

    }

    /**
     * Paired with payAnimalCompile: this blocks repeat taps while an order request is in flight.
     */
    private void startPayAnimal() {
        mBtn_surepay.setClickable(false);
        mBtn_surepay.setFocusable(false);
    }

    /**
     * Only clickability is restored; focusability is left false in both helpers.
     */
    private void payAnimalCompile() {
        mBtn_surepay.setClickable(true);
        mBtn_surepay.setFocusable(false);
    }

    /**
     * Shown when balance payment is chosen without a pay password; confirming opens the password
     * setup for a result handled in onActivityResult.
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a success result rereads the pay-password flag, so cancelling setup leaves balance
        // payment blocked.
        boolean sucess = resultCode == IntConstant.SET_PAYPASS_SUCCESS ? true : false;
        if (!sucess) return;
        mIsPayPwd = mSp.getBoolean("payPass", false);
    }


    /**
     * 设置输入密码弹出PopuWindow
     */
    private void showInputPassPopupwind() {
        // setView must run before the adapter is attached, since the adapter reads valueList.
        popupWindow = new PopupWindow(this);
        setView();
        // 将自定义界面添加到此对象上
        View inflate = getLayoutInflater().inflate(R.layout.remainder_popupwindow_item, null);


        popupWindow.setContentView(inflate);
        // Full width and wrap content height, later overridden to half the screen height by
        // setHeight.
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);// 设置窗口显示
        popupWindow.setTouchable(true);// 设置能否触摸
        popupWindow.setOutsideTouchable(false);// 设置外部能否触摸
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);// 设置背景
        // This second call overrides the false set above, so a tap outside dismisses the popup and
        // onDismiss clears the boxes.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置动画
        popupWindow.setHeight(RongUtils.screenHeight / 2);

        // Any dismissal, whether closed, tapped outside or after the sixth digit, empties the
        // boxes and resets currentIndex.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                cleartvLists();
            }
        });
        //忘记密码
        TextView forgetTv = (TextView) inflate.findViewById(R.id.forget_password);
        //关闭
        ImageView btnClose = (ImageView) inflate.findViewById(R.id.image_back);
        //密码显示控件
        tvLists = new TextView[6];
        tvLists[0] = (TextView) inflate.findViewById(R.id.tv_pass1);
        tvLists[1] = (TextView) inflate.findViewById(R.id.tv_pass2);
        tvLists[2] = (TextView) inflate.findViewById(R.id.tv_pass3);
        tvLists[3] = (TextView) inflate.findViewById(R.id.tv_pass4);
        tvLists[4] = (TextView) inflate.findViewById(R.id.tv_pass5);
        tvLists[5] = (TextView) inflate.findViewById(R.id.tv_pass6);
        //键盘gridview控件
        mGridView = (GridView) inflate.findViewById(R.id.gv_keybord);
        mGridView.setAdapter(new KeybordAdapter());

        btnClose.setOnClickListener(clickListener);
        forgetTv.setOnClickListener(clickListener);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells 0–8 and 10 are digits. The pre-increment fills boxes 0 to 5 in order, and
                // once currentIndex reaches 5 further digits are ignored.
                if (position < 11 && position != 9) {  //点击0~9按钮
                    if (currentIndex >= -1 && currentIndex < 5) {
                        tvLists[++currentIndex].setText(valueList.get(position).get("name"));
                    }
                } else {
                    if (position == 11) {      //点击退格键
                        // Backspace clears the last filled box, then steps back, e.g. after two
                        // digits (currentIndex 1) it clears box 1 and leaves currentIndex at 0. At
                        // -1 it does nothing.
                        if (currentIndex - 1 >= -1) {
                            tvLists[currentIndex--].setText("");
                        }
                    }
                }
            }
        });
        //密码框监听
        tvLists[5].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // It fires when the sixth box gets a digit. Clearing that box sets it to "", which
                // is length 0 and so does not resend.
                if (s.toString().length() == 1) {
                    strPassword = "";
                    for (int i = 0; i < 6; i++) {
                        strPassword += tvLists[i].getText().toString().trim();
                    }
                    // Only the MD5 of the six concatenated digits is sent with the user id.
                    String md5Password = MD5Utils.MD5(strPassword);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userId", mUserId)
                                .put("password", md5Password);
                        NetUtils.getInstance()
                                .post(jsonObject.toString(), "https://www.shop-api.example/user/app/user/main/checkPayPass")
                                .enqueue(handler, CHECK_PAYPASS);
                        // Dismissing triggers onDismiss, which clears the boxes. That is safe
                        // because strPassword has already been built.
                        popupWindow.dismiss();
                    } catch (JSONException e) {

                    }
                }
            }
        });
        //从底部弹出
        View viewParent = LayoutInflater.from(GoodsOrderActivity.this).inflate(R.layout.surprisepay_main, null);
        popupWindow.showAtLocation(viewParent, Gravity.BOTTOM, 0, 0);

    }


    /**
     * 密码弹窗按钮点击事件
     */
    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Closing clears the boxes; "forget password" opens setup with PaymentPassWord 2 and
            // also clears them, but leaves the popup open.
            switch (v.getId()) {
                case R.id.image_back://返回的x
                    popupWindow.dismiss();
                    cleartvLists();
                    break;
                case R.id.forget_password:
                    Bundle bundle = new Bundle();
                    bundle.putInt("PaymentPassWord", 2);
                    startActivity(SetPaymentPassWordActivity.class, bundle);
                    cleartvLists();
                    break;

                default:
                    break;
            }

        }
    };

    private int currentIndex = -1;// 0到5，表示6个输入框，-1表示尚未输入。

    /**
     * 初始化密码框控件
     */
    private void setView() {
        // It builds 12 cells in a phone-style grid: "1"–"9" at positions 0–8, a blank at 9, "0" at
        // 10 and "<<-" at 11. The click handler and adapter rely on these positions.
        valueList = new ArrayList<Map<String, String>>();
        Map<String, String> map;
        for (int i = 1; i < 13; i++) {
            map = new HashMap<String, String>();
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

    /**
     * 清空输入框里面的内容。
     */
    private void cleartvLists() {
        // Safe to call before the popup exists; resetting currentIndex keeps the next digit going
        // to box 0.
        if (tvLists != null) {
            for (int i = 0; i < tvLists.length; i++) {
                tvLists[i].setText("");
            }
            currentIndex = -1; //归位
        }
    }

    /**
     * Renders the keypad cells from valueList, reusing row views through a view holder.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KeybordViewHolder mHolder = null;
            // A new cell is inflated only when there is no recycled view; recycled views get their
            // holder back from the tag.
            if (convertView == null) {
                mHolder = new KeybordViewHolder();
                convertView = LayoutInflater.from(GoodsOrderActivity.this).inflate(R.layout.remainder_keybord_item, null);

                mHolder.btnKey = (TextView) convertView.findViewById(R.id.btn_keys);

                convertView.setTag(mHolder);

            } else {
                mHolder = (KeybordViewHolder) convertView.getTag();
            }
            mHolder.btnKey.setText(valueList.get(position).get("name"));
            // The blank cell at position 9 is disabled, and the click handler also ignores it.
            if (position == 9) {    // 空格
                mHolder.btnKey.setBackgroundResource(R.drawable.selector_key_del);
                mHolder.btnKey.setEnabled(false);
            }
            if (position == 11) { // 退格键
                mHolder.btnKey.setBackgroundResource(R.drawable.selector_key_del);
            }

            return convertView;
        }

        private final class KeybordViewHolder {
            public TextView btnKey;
        }
    }
}
