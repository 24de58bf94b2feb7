/*
 * Shows one store product and lets the user buy it, call the store or share it. initDatas first
 * fills the name, store, prices and distance from intent extras, then getGoodsDetail requests the
 * full record by product id, and the handler passes the JSON reply to setsetData, which overwrites
 * the prices and fills dates, rules, services, refund labels and the buy button. onClick handles
 * every listener set to this activity, including the rows of the share popup. Buying needs the
 * login flag from shared preferences and a product status of 2. The three share methods read
 * goodsDetailBean, so they do nothing until the reply has been parsed. regToWx registers the
 * WeChat API in onCreate, and onDestroy unregisters its receiver.
 */
package com.example.fubaclient.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.bean.GoodsDetailBean;
import com.example.fubaclient.bean.Store2GoodsBean;
import com.example.fubaclient.bean.StoreGoodsListBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.MyListView;
import com.example.fubaclient.view.ObservableScrollView;
import com.example.fubaclient.wxapi.utils.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class NewGoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag used when logging the raw detail reply.
     */
    private final String TAG = getClass().getSimpleName();
    private ImageView imgGooddetHead, imgCall,share_shop;
    private TextView tvOriginalMoney, tvProMoney, tvProName,
            tvRefund1, tvRefund2, tvSaleNum, tvDistance, tvStoreName, tvAddress, tvProdes;
    private TextView tvBuy;
    private RelativeLayout rlTitle;
    private View tvAvailable;
    private TextView mUse_date, mTv_expiry_date, mTv_available_date;
    private MyListView mUse_rule_lv, mStore_service_lv;
    /**
     * Arrives as a parcelable when from is 0; for any other source onClick builds a new one from
     * the fields below before opening the order screen.
     */
    private StoreGoodsListBean.DataBean.ProductsBean mProductsBean;
    /**
     * Set only on the from 0 path; otherwise it stays 0, which gives the red, enabled buy button
     * in initDatas.
     */
    private int mExpireFlag;
    private Store2GoodsBean mStore2GoodsBean;
    private String goodsName, storeName, address;
    /**
     * Filled from the extras; on the from 1 path both money fields take the same money extra.
     */
    private double orignalMoney, nowMoney, distance;
    /**
     * from chooses how initDatas reads the extras: 0 reads parcelables, 1 reads plain extras, and
     * -1 means the extra is absent. proStatus is set only by setsetData, and any value but 2
     * blocks buying.
     */
    private int proId, proStatus, from, userId;
    /**
     * Read once in initDatas, so a login made after this screen opened is not seen here.
     */
    private boolean mLoginState;
    private double discount;
    private int storeId;
    private String proPic;
    private PopupWindow sharePopupwindow;
    /**
     * Index into shareName: 0 for the chat row, 1 for the moments row.
     */
    private int sharePosition;
    /**
     * Detail payload; null until the reply is parsed or when the reply has none. onClick then uses
     * orignalMoney as the discount price.
     */
    private GoodsDetailBean.DataBean data;
    private View paddingView;
    /**
     * A second inflation of the detail layout, separate from the content view set in onCreate; the
     * share popup and the snackbars use it as their view.
     */
    private View view;
    private GoodsDetailBean goodsDetailBean;
    /**
     * The same code is passed to enqueue and matched in handleMessage.
     */
    private final static int GOODS_DETAIL_SUCCESS = 0x0001;
    private String storeTel;
    private View tvProService, tvProRule;
    /**
     * Runs on the main thread. what -1 carries an error text in obj. A parse failure, or any
     * exception thrown while filling the views, ends in the server error toast, and the loading
     * dialog is dismissed on every path.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    CommonUtils.showToast(NewGoodsDetailActivity.this, msg.obj.toString());
                    dismissDialog();
                    break;
                case GOODS_DETAIL_SUCCESS:
                    String data = msg.obj.toString();
                    CommonUtils.logUtils(TAG, data);
                    try {
                        // goodsDetailBean is assigned before setsetData runs, so the share methods
                        // can still read it if filling the views throws afterwards.
                        goodsDetailBean = CommonUtils.jsonToBean(data, GoodsDetailBean.class);
                        setsetData(goodsDetailBean);
                    } catch (Exception e) {
                        CommonUtils.showToast(NewGoodsDetailActivity.this, "服务器异常");
                    }
                    dismissDialog();
                    break;
            }
        }
    };

    /**
     * Fills the detail views from the parsed reply and replaces the prices shown from the extras.
     * It returns early when the reply has no data, leaving the button gray. It also returns early
     * when the isCanRefund preference is 0, so the refund flag is read only when refunds are
     * allowed.
     */
    private void setsetData(GoodsDetailBean goodsDetailBean) {
        data = goodsDetailBean.getData();
        if (data == null){
            // Only the look of the button changes here; its enabled state from initDatas stays.
            // proStatus keeps its default of 0, so onClick still refuses to buy.
            tvBuy.setBackground(getResources().getDrawable(R.drawable.btn_round_gray2));
            tvBuy.setText("已失效");
            return;
        }
        String invalidTime = data.getInvalidTime();
        int refundFlag = data.getRefundFlag();
        int salesCount = data.getSalesCount();
        String useTime = data.getUseTime();
        String validTime = data.getValidTime();
        proPic = data.getProPic();
        discount = data.getDiscount();
        String invalidTimeRemark = data.getInvalidTimeRemark();
        String remark = data.getRemark();
        storeId = data.getStoreId();
        double discountMoney = Double.valueOf(data.getDiscountMoney());
        // Both prices pass through CommonUtils.formatNum before display.
        double discountMoney1 = CommonUtils.formatNum(discountMoney);
        double money = data.getMoney();
        double money1 = CommonUtils.formatNum(money);
        tvOriginalMoney.setText(money1+"");
        tvProMoney.setText("¥ " + discountMoney1);
        tvProdes.setText("\t" + remark);
        mUse_date.setText(useTime);
        proStatus = data.getProStatus();
        // Status 2 is the only buyable state and gets the red button; any other value gets the
        // gray one, and onClick returns early for it as well.
        if (proStatus != 2) {
            tvBuy.setBackground(getResources().getDrawable(R.drawable.btn_round_gray2));
            tvBuy.setText("已失效");
        } else {
            tvBuy.setBackground(getResources().getDrawable(R.drawable.btn_round_red2));
            tvBuy.setText("立即抢购");

        }
        // The availability row appears only when there is a remark, and it then shows the invalid
        // time followed by the remark in parentheses, e.g. time T and remark R give "T(R)".
        if (TextUtils.isEmpty(invalidTimeRemark)) {
            tvAvailable.setVisibility(View.GONE);
            mTv_available_date.setVisibility(View.GONE);
        } else {
            mTv_available_date.setText(invalidTime + "(" + invalidTimeRemark + ")");
            tvAvailable.setVisibility(View.VISIBLE);
            mTv_available_date.setVisibility(View.VISIBLE);
        }
        mTv_expiry_date.setText(validTime);
        // Loaded as a bitmap; if loading fails, the banner image is shown instead.
        Glide.with(this).load(proPic).asBitmap().error(R.drawable.banner_image).into(imgGooddetHead);
        tvSaleNum.setText("已售：" + salesCount);
        List<String> useRule = data.getUseRule();

        mUse_rule_lv.setFocusable(false);
        mStore_service_lv.setFocusable(false);
        // A null or empty list hides both the list and its heading; otherwise each string becomes
        // one row of array_list_item, written into its tv_text view.
        if (useRule == null || useRule.size() == 0) {
            mUse_rule_lv.setVisibility(View.GONE);
            tvProRule.setVisibility(View.GONE);
        } else {
            tvProRule.setVisibility(View.VISIBLE);
            mUse_rule_lv.setVisibility(View.VISIBLE);
            mUse_rule_lv.setAdapter(new ArrayAdapter<String>(this, R.layout.array_list_item, R.id.tv_text, useRule));
        }

        List<String> storeServices = data.getStoreServices();

        // Same rule as the use rules above: no services hides the list and its heading.
        if (storeServices == null || storeServices.size() == 0) {
            mStore_service_lv.setVisibility(View.GONE);
            tvProService.setVisibility(View.GONE);
        } else {
            tvProService.setVisibility(View.VISIBLE);
            mStore_service_lv.setVisibility(View.VISIBLE);
            mStore_service_lv.setAdapter(new ArrayAdapter<String>(this, R.layout.array_list_item, R.id.tv_text, storeServices));
        }

        // Whether refunds are allowed comes from shared preferences, not from the reply: 0 or a
        // missing key means none, and any other int allows them.
        boolean isCanRefund = getSp().getInt("isCanRefund", 0) == 0 ? false : true;

        if (!isCanRefund) {
            tvRefund1.setText("不可退款");
            return;
        }


        // Flag 6 shows two labels, the anytime label and the expiry label in tvRefund2, which only
        // this branch makes visible. Flag 1 means no refund, 2 means anytime, and every other
        // value gets the expiry label.
        if (refundFlag == 6) {
            tvRefund2.setVisibility(View.VISIBLE);
            tvRefund1.setText("随时退款");
            tvRefund2.setText("过期退");
        } else if (refundFlag == 1) {
            tvRefund1.setText("不可退款");
        } else if (refundFlag == 2) {
            tvRefund1.setText("随时退款");
        } else {
            tvRefund1.setText("过期退");
        }
    }

    /**
     * Runs the setup in a fixed order. The loading dialog is shown first, then operationUi binds
     * the views, because initDatas writes extras into them and then starts the detail request
     * whose reply dismisses the dialog. regToWx creates the api field that WXsmall sends through.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(true);
		}
		// This tree is kept in view for the popup and the snackbars; setContentView below inflates
		// the layout again for the screen itself.
		view = LayoutInflater.from(this).inflate(R.layout.activity_new_goods_detail,null,false);
        setContentView(R.layout.activity_new_goods_detail);
        initDialog();
        showLoadingDialog();
        operationUi();
        initDatas();
        regToWx();
    }

    /**
     * Binds the views and wires the click listeners. The status bar spacer is sized to the status
     * bar height under the translucent status bar. The spacer and the title bar start in the
     * header red, the title at alpha 0 and the spacer at 30. On API 23 and above, the scroll
     * listener clamps negative offsets to 0 and sets both alphas to the offset, e.g. scrollY 100
     * gives alpha 100. From 255 on, it sets the solid colour again, which keeps the value inside
     * the 0 to 255 alpha range.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void operationUi() {
        tvProService = findViewById(R.id.tvproservice);
        tvProRule = findViewById(R.id.tvprorule);
        rlTitle = (RelativeLayout) findViewById(R.id.title);
        rlTitle.setBackgroundColor(Color.parseColor("#eb5e5e"));
        rlTitle.getBackground().setAlpha(0);
        ObservableScrollView view = (ObservableScrollView) findViewById(R.id.gooddet_scroll);
        tvProName = (TextView) findViewById(R.id.tv_proname);
        tvProdes = (TextView) findViewById(R.id.tv_prodes);
        tvProMoney = (TextView) findViewById(R.id.tvpromoney);
        tvOriginalMoney = (TextView) findViewById(R.id.tvoriginalmoney);
        imgGooddetHead = (ImageView) findViewById(R.id.img_gooddet_head);
        tvRefund1 = (TextView) findViewById(R.id.tv_refund_1);
        tvRefund2 = (TextView) findViewById(R.id.tv_refund_2);
        tvSaleNum = (TextView) findViewById(R.id.tv_sale_num);
        tvStoreName = (TextView) findViewById(R.id.tv_store_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
		share_shop=(ImageView)findViewById(R.id.share_shop);
        paddingView = findViewById(R.id.paddingView);
        ViewGroup.LayoutParams layoutParams = paddingView.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        paddingView.setLayoutParams(layoutParams);
        paddingView.setBackgroundColor(Color.parseColor("#eb5e5e"));
        paddingView.getBackground().setAlpha(30);
        imgCall = (ImageView) findViewById(R.id.image_call);
        imgCall.setOnClickListener(this);
        tvAvailable = findViewById(R.id.tv_available);
        tvBuy = (TextView) findViewById(R.id.btn_buy);
        tvBuy.setOnClickListener(this);
		share_shop.setOnClickListener(this);
        mUse_date = (TextView) findViewById(R.id.use_date);
        mTv_available_date = (TextView) findViewById(R.id.tv_available_date);
        mTv_expiry_date = (TextView) findViewById(R.id.tv_expiry_date);
        mUse_rule_lv = (MyListView) findViewById(R.id.use_rule_lv);
        mStore_service_lv = (MyListView) findViewById(R.id.store_service_lv);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY<0){
                        scrollY=0;
                    }
                    if (rlTitle!=null){
                        if (scrollY<255){
                            rlTitle.getBackground().setAlpha(scrollY);
                            paddingView.getBackground().setAlpha(scrollY);
                        }else{
                            rlTitle.setBackgroundColor(Color.parseColor("#eb5e5e"));
                            paddingView.setBackgroundColor(Color.parseColor("#eb5e5e"));
                        }
                    }
                }
            });
        }
        findViewById(R.id.image_back).setOnClickListener(this);
    }

    /**
     * Reads the login state and user id from shared preferences and the product fields from the
     * intent, shows them, sets the buy button from the expire flag and then asks for the detail.
     * With from 0 the fields come from the goods and products parcelables; with from 1 they come
     * from separate extras. Any other value leaves them at their defaults, so proId stays 0 and
     * getGoodsDetail sends nothing.
     */
    private void initDatas() {
        MyApplication.getMyAppInstance();
        SharedPreferences sp = getSp();
        Intent intent = getIntent();
        mLoginState = sp.getBoolean("loginState", false);
        from = intent.getExtras().getInt("from", -1);
        userId = sp.getInt("UserId", 0);
        if (from == 0) {
            mStore2GoodsBean = intent.getExtras().getParcelable("goods");
            mProductsBean = intent.getExtras().getParcelable("products");
            mExpireFlag = mProductsBean.getExpireFlag();
            goodsName = mStore2GoodsBean.getGoodsName();
            storeName = mStore2GoodsBean.getStoreName();
            address = mStore2GoodsBean.getAddress();
            orignalMoney = mStore2GoodsBean.getGoodsOriginalMoney();
            nowMoney = mStore2GoodsBean.getGoodsMoney();
            distance = mStore2GoodsBean.getDistance();
            proId = mStore2GoodsBean.getGoodsId();
            storeTel = mStore2GoodsBean.getStoreTel();

        } else if (1 == from) {
            goodsName = intent.getExtras().getString("proName");
            storeName = intent.getExtras().getString("storeName");
            address = intent.getExtras().getString("address");
            distance = intent.getExtras().getDouble("distance", 0);
            proId = intent.getExtras().getInt("proId", 0);
            storeTel = intent.getExtras().getString("storeTel");
            nowMoney = orignalMoney = intent.getExtras().getDouble("money");
        }

        tvProName.setText(goodsName);
        tvStoreName.setText("\t" + storeName);
        tvAddress.setText(address);
        tvOriginalMoney.setText(orignalMoney + "");
        tvProMoney.setText("¥ " + nowMoney);
        tvDistance.setText(distance + "km");
        // On paths other than from 0 the button starts red and enabled; setsetData later changes
        // only its look and text.
        tvBuy.setBackground(mExpireFlag == 0 ? getResources().getDrawable(R.drawable.btn_round_red2) : getResources().getDrawable(R.drawable.btn_round_gray2));
        tvBuy.setEnabled(mExpireFlag == 0);
        tvBuy.setText(mExpireFlag == 0 ? "立即抢购" : "已过期");

        getGoodsDetail();
    }

    /**
     * Requests the detail for proId by adding it as a path segment, e.g. proId 42 gives "/42"
     * under the detail base address. The request is enqueued with handler and the success code,
     * and handleMessage parses the reply. Nothing is sent when proId is 0.
     */
    private void getGoodsDetail() {
        if (proId == 0) return;
        NetUtils netUtils = NetUtils.getInstance();
        String url = "/" + proId;
        String baseUrl = "https://api.example/user/app/user/store/product/detail";
        netUtils.get(url, baseUrl).enqueue(handler, GOODS_DETAIL_SUCCESS);
    }

 
   
    /**
     * Handles back, buy, call, the header image, the two share popup rows and the mini program
     * share. Buying sends a logged-out user to login, then requires proStatus 2. With from 0 the
     * received parcel is forwarded as is; any other source gets a products bean built from the
     * fields kept here. Calling needs a store number and the CALL_PHONE permission; if the
     * permission is missing, EasyPermissions requests it with request code 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.btn_buy:
                //立即抢购
                if (!mLoginState) {
                    startActivity(LoginActivity.class, null);
                    return;
                }
                // proStatus is known only after the reply, so until then this returns and a tap
                // does nothing.
                if (proStatus != 2) return;
                Bundle bundle = new Bundle();
                if (from == 0) {
                    bundle.putBoolean("isFromOrder", false);
                } else {
                    mProductsBean = new StoreGoodsListBean.DataBean.ProductsBean();
                    mProductsBean.setProName(goodsName);
                    mProductsBean.setStoreName(storeName);
                    mProductsBean.setStoreId(storeId);
                    mProductsBean.setProId(proId);
                    if (data != null) {
                        mProductsBean.setDiscountMoney(data.getDiscountMoney() + "");
                    } else {
                        mProductsBean.setDiscountMoney(orignalMoney + "");
                    }
                    mProductsBean.setDiscount(discount);
                    mProductsBean.setProSmallPic(proPic);

                }
                bundle.putParcelable("products", mProductsBean);
                startActivity(GoodsOrderActivity.class, bundle);
                break;
            case R.id.image_call:
                if (TextUtils.isEmpty(storeTel)) {
                    CommonUtils.showToast(this, "未找到该商家的号码..");
                    return;
                }
                String[] call = {Manifest.permission.CALL_PHONE};
                if (EasyPermissions.hasPermissions(this, call)) {
                    CommonUtils.callPhone(this, storeTel);
                } else {
                    EasyPermissions.requestPermissions(this, "请允许惠购获取拨打电话的权限", 0, call);
                }
                break;
            case R.id.img_gooddet_head:
                // Opens the zoom screen at index 0 with the single header picture, and does
                // nothing before the reply has set proPic.
                if (proPic == null || proPic.length() == 0) return;
                ArrayList<String> list = new ArrayList<>();
                list.add(proPic);
                Bundle bundle1 = new Bundle();
                bundle1.putStringArrayList("image_url", list);
                bundle1.putInt("current", 0);
                startActivity(ImageZoomActivity.class, bundle1);
                break;

            case R.id.ll_wechat:
                sharePosition = 0;
                shareMethod();
                break;
            case R.id.ll_pengyouquan:
                sharePosition = 1;
                shareMethod();
                break;
			case R.id.share_shop:
				//分享-小程序
				WXsmall();
				break;

            default:
                break;
        }
    }

    /**
     * Opens the one-key share UI with the product name, the remark and an OAuth link whose
     * redirect carries the product id as pid. A new thread checks the image address, falling back
     * to a fixed default image when checkURL does not accept it, then sets the link and site
     * fields and shows the UI from that thread. Nothing happens before the detail is parsed or
     * when it has no data.
     */
    private void showShare(final Context ctx) {
        if (goodsDetailBean != null) {
            GoodsDetailBean.DataBean data = goodsDetailBean.getData();
            if (data == null) return;
            final String mImgUrl = data.getProPic();
            final String url = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID" + "&redirect_uri=http://mall.example/corp_test/app/product/toShareProducr1" + "?pid=" + data.getProId() + "&response_type=code&scope=snsapi_userinfo&state=1" + "#wechat_redirect";
            Log.d("shareUrl", "showShare: " + url);
            ShareSDK.initSDK(ctx);
            final OnekeyShare oks = new OnekeyShare();

            //关闭SSO授权
            oks.disableSSOWhenAuthorize();

            // title标题，微信、QQ和QQ空间等平台使用
            oks.setTitle(goodsName);
            // titleUrl QQ和QQ空间跳转链接
            oks.setTitleUrl(url);
            // text是分享文本，所有平台都需要这个字段
            oks.setText(data.getRemark());
            Log.d("share", "showShare: " + mImgUrl);
            // 启动分享GUI
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (CommonUtils.checkURL(mImgUrl)) {
                        oks.setImageUrl(mImgUrl);
                    } else {
                        oks.setImageUrl("http://images.example/app/defaultUser.jpg");
                    }
                    oks.setUrl(url);
                    oks.setSite(getString(R.string.app_name));
                    oks.setSiteUrl(url);
                    oks.show(ctx);
                }
            }).start();
        }
    }

    /**
     * Shows the share sheet at the bottom with MATCH_PARENT width and WRAP_CONTENT height, over a
     * window dimmed to alpha 0.5 that returns to 1 on dismiss. Only the chat and moments rows get
     * listeners, routed back to onClick. The two QQ rows are made invisible but still take their
     * space. A call while the sheet is showing does nothing.
     */
    private void showSharePopupwindow() {
        if (sharePopupwindow != null && sharePopupwindow.isShowing()) return;
        View view = View.inflate(this, R.layout.share_popup, null);
        sharePopupwindow = new PopupWindow(view, -1, -2);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        sharePopupwindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        sharePopupwindow.setFocusable(true);
        sharePopupwindow.setTouchable(true);
        sharePopupwindow.setBackgroundDrawable(dw);
        sharePopupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundAlpha(0.5f);
        sharePopupwindow.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
        sharePopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        view.findViewById(R.id.ll_wechat).setOnClickListener(this);
        view.findViewById(R.id.ll_pengyouquan).setOnClickListener(this);
        view.findViewById(R.id.ll_qqfriends).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.ll_qqzone).setVisibility(View.INVISIBLE);
    }

    /**
     * Changes the alpha of the whole activity window, where 1 is fully opaque.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Indexed by sharePosition, so its order must match the values onClick sets: 0 chat, 1
     * moments.
     */
    private final String shareName[] = {Wechat.NAME, WechatMoments.NAME};

    /**
     * Shares a web page to the platform chosen by sharePosition, linking to the same OAuth address
     * as showShare with the product id, and using the product picture as the image. Without an
     * installed client it dismisses the dialog, shows a snackbar and stops. The listener dismisses
     * the loading dialog on every outcome, and shows a snackbar for success or failure.
     */
    private void shareMethod() {

        Platform platform = ShareSDK.getPlatform(this, shareName[sharePosition]);
        if (goodsDetailBean != null) {
            GoodsDetailBean.DataBean data = goodsDetailBean.getData();
            if (data == null) return;

            String imagePath = data.getProPic();
            String url = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID"
                    + "&redirect_uri=http://mall.example/corp_test/app/product/toShareProducr1"
                    + "?pid=" + data.getProId() + "&response_type=code&scope=snsapi_userinfo&state=1"
                    + "#wechat_redirect";
            if (!platform.isClientValid()) {
                dismissDialog();
                showSnackar(view, "未检测到微信客户端,请安装客户端后重试!!!");
                return;
            } else {
                Platform.ShareParams params = new Platform.ShareParams();
                params.setTitle(goodsName);
                params.setTitleUrl(url); // 标题的超链接
                params.setText("分享有礼");
                params.setImageUrl(imagePath);
                params.setUrl(url);
                params.setShareType(Platform.SHARE_WEBPAGE);
                Toast.makeText(this, "分享进行中...", Toast.LENGTH_LONG).show();
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
                        dismissDialog();
                        showSnackar(view, "分享失败...");
                    }

                    @Override
                    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                        showSnackar(view, "分享成功...");
                        dismissDialog();
                    }

                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                        dismissDialog();
                    }
                });
                platform.share(params);
            }
        }
    }
	
	//分享-微信小程序
	private void WXsmall() {
		if (goodsDetailBean != null) {
			GoodsDetailBean.DataBean data = goodsDetailBean.getData();
			if (data == null) return;
			String imagePath = data.getProPic();
			
			// The mini program page path carries the product id, navType 0, the stored user id and
			// proType 0, e.g. product 7 and user 3 give
			// "/pages/tuan/tuan?pid=7&navType=0&uid=3&proType=0".
			String url ="/pages/tuan/tuan?" +
								"pid=" + data.getProId()+
								"&navType="+ 0 +
								"&uid=" + userId +
								"&proType=" + 0;
			final WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
			miniProgramObj.webpageUrl = url;//兼容低版本网页链接  
			                // The release type makes the card open the published mini program.
			                miniProgramObj.miniprogramType =
							WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
			                miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";//小程序原始ID
			                miniProgramObj.path = url; 
			final WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
			//标题
			msg.title = goodsName;
			// Without a picture, the d1 drawable is scaled to 150 by 150 and its unscaled source
			// is recycled right away, since only the scaled copy is encoded. With a picture,
			// Util.returnBitMap builds the thumbnail from the address.
			if (imagePath == null ||imagePath.length() == 0) {
				Bitmap defaultIcon = BitmapFactory.decodeResource(getResources(), R.drawable.d1);
				Bitmap bmp = Bitmap.createScaledBitmap(defaultIcon, 150, 150, true);
				defaultIcon.recycle();
				msg.thumbData = Util.bmpToByteArray(bmp, true);
			} else {
				msg.setThumbImage(Util.returnBitMap(imagePath));
			}
								

			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			//用于标识请求的唯一性
			req.transaction = buildTransaction("miniProgram");
			req.message = msg;
			//WXSceneSession是分享到聊天界面，WXSceneTimeline是分享到朋友圈，WXSceneFavorite是分享到微信收藏
			req.scene = 0;
			// Scene 0 is WXSceneSession, so the card is sent to a chat through the installed
			// client.
			api.sendReq(req);
		}
	}
	/**
	 * Appends the current time in milliseconds to the type, e.g. "miniProgram" at time 1000 gives
	 * "miniProgram1000"; a null type gives the time alone.
	 */
	private String buildTransaction(String type) {  
	   return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
	}  
	/**
	 * Created in regToWx during onCreate; WXsmall sends through it.
	 */
	private IWXAPI api;  
	/**
	 * Kept so that onDestroy can unregister the receiver that regToWx registers.
	 */
	private BroadcastReceiver wxReceiver;
	/**
	 * Creates the API with signature checking turned on, registers the app id, and registers it
	 * again each time the client sends its refresh broadcast.
	 */
	private void regToWx(){  		  
	   api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);  
	   //将应用的appId注册到微信  
	   api.registerApp("YOUR_WX_APP_ID");  
	   //监听微信启动广播，重新注册到微信  
	   registerReceiver(wxReceiver = new BroadcastReceiver() {  
		   
		  @Override  
		  public void onReceive(Context context, Intent intent) {  
		     // 将该app注册到微信   
		     api.registerApp("YOUR_WX_APP_ID");  
		  }  
	   }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));  
	}

	/**
	 * Pairs with the registerReceiver call in regToWx, which runs once per onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wxReceiver);
	}
}
