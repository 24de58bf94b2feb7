/*
 * Shows one product's detail page. onCreate inflates header, zoom image and content views into a
 * pull-to-zoom scroll container, binds their widgets, fills in what the launching Intent carries
 * and then asks the server for the full detail. The reply comes back through mHandler, which
 * parses it into GoodsDetailBean and passes it to setsetData; that method overwrites the prices,
 * fills dates, rules, services, image and refund labels, and stops the loading shimmer started in
 * loadLayout. Clicks open the order screen, a map route or a phone call, and the call waits on the
 * CALL_PHONE runtime permission through the EasyPermissions callbacks.
 */
package com.example.fubaclient.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.example.fubaclient.R;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.bean.GoodsDetailBean;
import com.example.fubaclient.bean.Store2GoodsBean;
import com.example.fubaclient.bean.StoreGoodsListBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.MyListView;
import com.github.florent37.fiftyshadesof.FiftyShadesOf;

import java.text.DecimalFormat;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {


    /**
     * mZoomView is the image inflated in loadLayout and given to the scroll container as its zoom
     * view; setsetData loads the product picture into it.
     */
    private ImageView mImage_back, mImage_call, mZoomView;
    private TextView mGoods_name, mStore_name, mGoods_remark, mGoods_money, mOriginal_money, mUse_date,
            mTv_address, mTv_distance, mTv_expiry_date, mTv_available_date,
            mTv_refund_1, mTv_refund_2, mTv_sale_num, mBtn_buy;
    private MyListView mUse_rule_lv, mStore_service_lv;

    private PullToZoomScrollViewEx mZoomScrollViewEx;
    private View mHeaderView, mContentView;

    /**
     * Entry source read from the "from" extra: 0 means the store's goods list, 1 means the home
     * list. Any other value leaves the goods fields at their defaults.
     */
    private int from;
    /**
     * Prices shown until the detail reply arrives. When from is 1 both stay 0, so the page shows
     * "0.0" and "¥ 0.0" until setsetData replaces them.
     */
    private double orignalMoney, nowMoney;
    private double distance;
    /**
     * Product id used in the detail request. 0 means none is known, and getGoodsDetail then sends
     * nothing.
     */
    private int proId;


    /**
     * Read once in initData, so a login made while this page is open is not seen by the buy
     * button.
     */
    private boolean mLoginState;
    /**
     * Stays null until a detail reply with a non-null data part is bound; the buy path for
     * non-store entries checks it before building an order bean.
     */
    private GoodsDetailBean.DataBean data;
    private String proPic;
    private double discount;
    private int storeId;

    /**
     * Distance in kilometres, derived in initData from the metre-based distance.
     */
    private double mapXY;
    private String goodsName;
    private String storeName;
    private String storeTel;
    private String address;
    private String TAG = "GoodsDetailActivity";
    private final int GOODS_DETAIL_SUCCESS = 1;
    private MyApplication myAppInstance;
    /**
     * 0 means the product can still be bought. It is only read from the products parcelable when
     * from is 0, so for other entries it keeps 0 and the buy button stays enabled.
     */
    private int mExpireFlag;

    /**
     * what -1 shows msg.obj as a toast. GOODS_DETAIL_SUCCESS parses the JSON text. Because
     * setsetData runs inside the same try, an exception thrown while binding also ends in the
     * generic request-data toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    CommonUtils.showToast(GoodsDetailActivity.this, msg.obj.toString());
                    break;
                case GOODS_DETAIL_SUCCESS:
                    String result = msg.obj.toString();
                    Log.d(TAG, "handleMessage: GOODS_DETAIL_SUCCESS" + result);
                    try {
                        //请求成功数据
                        GoodsDetailBean goodsDetailBean = CommonUtils.jsonToBean(result, GoodsDetailBean.class);
                        setsetData(goodsDetailBean);
                    } catch (Exception e) {
                        CommonUtils.showToast(GoodsDetailActivity.this, getString(R.string.request_data));
                    }
                    break;
            }
        }
    };

    private FiftyShadesOf mFiftyShadesOf;
    private Store2GoodsBean mStore2GoodsBean;
    private StoreGoodsListBean.DataBean.ProductsBean mProductsBean = null;

    /**
     * Removes queued messages and callbacks before teardown, so none of them is handled after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    /**
     * The data part null means nothing to show, so only the shimmer is stopped. Prices are
     * formatted with "#.##", which drops trailing zeros: a discountMoney of "19.90" shows "¥
     * 19.9", and a money of 25.0 shows "25".
     */
    private void setsetData(GoodsDetailBean goodsDetailBean) {
        data = goodsDetailBean.getData();
        if (data == null) {
            mFiftyShadesOf.stop();
            return;
        }

        //商品数据
        String invalidTime = data.getInvalidTime();                 //有效时间
        int refundFlag = data.getRefundFlag();
        int salesCount = data.getSalesCount();                      //已售
        String useTime = data.getUseTime();                         //可用时间
        String validTime = data.getValidTime();                     //过期时间
        proPic = data.getProPic();                       //滚动栏图片
        discount = data.getDiscount();
        String invalidTimeRemark = data.getInvalidTimeRemark();     //过期时间备注
        String remark = data.getRemark();                           //商品描述
        storeId = data.getStoreId();                                //门店id
        // Double.valueOf throws on text that is not a number. The handler's catch then turns that
        // into a toast.
        double discountMoney = Double.valueOf(data.getDiscountMoney()); //折扣价格
        //金额格式化
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        String rusult1 = decimalFormat.format(discountMoney);//优惠后价格
        String result2 = decimalFormat.format(data.getMoney());
        mOriginal_money.setText("" + result2);
        mGoods_money.setText("¥ " + rusult1);

        //设置商品数据
        mGoods_remark.setText(remark);                              //备注
        mUse_date.setText(useTime);                                 //可用时间
        // The remark is appended in parentheses only when it is non-empty, e.g. "2024 end" plus
        // "holidays" gives "2024 end(holidays)".
        mTv_available_date.setText(invalidTime + (TextUtils.isEmpty(invalidTimeRemark) ? "" : "(" + invalidTimeRemark + ")"));
        mTv_expiry_date.setText(validTime);
        //设置图片
        Glide.with(this).load(proPic).asBitmap().error(R.drawable.fuba).into(mZoomView);
        //设置已售
        mTv_sale_num.setText("已售：" + salesCount);

        //设置使用规则
        List<String> useRule = data.getUseRule();
        // Keeps the two lists from taking focus, so the scroll view is not pulled away from the
        // top.
        mUse_rule_lv.setFocusable(false);
        mStore_service_lv.setFocusable(false);
        mUse_rule_lv.setAdapter(new ArrayAdapter<>(this, R.layout.array_list_item, R.id.tv_text, useRule));

        //设置商家服务
        List<String> storeServices = data.getStoreServices();
        mStore_service_lv.setAdapter(new ArrayAdapter<>(this, R.layout.array_list_item, R.id.tv_text, storeServices));
        // Scrolls back to the top once the lists have grown the content.
        mZoomScrollViewEx.getPullRootView().smoothScrollTo(0, 0);

        //控制退款
        SharedPreferences sp = getSp();
        // A stored "isCanRefund" of 0, which is also the value when the key is missing, wins over
        // the product's own refundFlag. The page then shows non-refundable and returns early.
        int i = sp.getInt("isCanRefund", 0);
        if (i == 0) {
            mTv_refund_1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.warning), null, null, null);
            mTv_refund_1.setTextColor(getResources().getColor(R.color.goods_refund_red));
            mTv_refund_1.setText("不可退款");
            mFiftyShadesOf.stop();
            return;
        }

        // refundFlag 6 shows both labels, 1 shows the red not-refundable label, 2 shows refund at
        // any time, and every other value shows refund after expiry.
        if (refundFlag == 6) {
            //支持随时退或过期退
            mTv_refund_2.setVisibility(View.VISIBLE);
            mTv_refund_1.setText("随时退款");
            mTv_refund_2.setText("过期退");
        } else if (refundFlag == 1) {
            //不可退
            mTv_refund_1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.warning), null, null, null);
            mTv_refund_1.setTextColor(getResources().getColor(R.color.goods_refund_red));
            mTv_refund_1.setText("不可退款");
        } else if (refundFlag == 2) {
            //随时退
            mTv_refund_1.setText("随时退款");
        } else {
            //过期退
            mTv_refund_1.setText("过期退");
        }

        mFiftyShadesOf.stop();
    }

    /**
     * The order of setup matters. loadLayout inflates mHeaderView and mContentView, and initView
     * looks its widgets up inside them. initListener and initData then use those widgets, and
     * initData ends by sending the network request.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        mZoomScrollViewEx = findViewById(R.id.zoom_scroll_view);
        loadLayout();
        initView();
        initListener();
        initData();

    }

    /**
     * PullToZoomScrollViewEx只是一个框架，需要主动去加载各个区域的View
     */
    private void loadLayout() {
        //pullToZoom中的头部
        mZoomView = (ImageView) LayoutInflater.from(this).inflate(
                R.layout.store_banner, null);
        //pullToZoom中正常显示的头部
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.store_header,
                null);
        //pullToZoom中的内容区域
        mContentView = LayoutInflater.from(GoodsDetailActivity.this).inflate(R.layout.store_content, null);

        //加载动画的内容区域
        LinearLayout goods_info_ll = mContentView.findViewById(R.id.goods_info_ll);
        mFiftyShadesOf = FiftyShadesOf.with(this).on(goods_info_ll);

        mZoomScrollViewEx.setHeaderView(mHeaderView);
        mZoomScrollViewEx.setZoomView(mZoomView);
        mZoomScrollViewEx.setScrollContentView(mContentView);

        mZoomScrollViewEx.setParallax(false);

        mZoomScrollViewEx.setZoomEnabled(false);

        mFiftyShadesOf.start();
    }

    /**
     * Fills the page from Intent extras before the server reply arrives. getExtras is dereferenced
     * directly, so the launching Intent is expected to carry extras.
     */
    private void initData() {


        //初始化数据
        myAppInstance = MyApplication.getMyAppInstance();
        SharedPreferences sp = getSp();
        Intent intent = getIntent();
        mLoginState = sp.getBoolean("loginState", false);
        from = intent.getExtras().getInt("from", -1);
        // From the store list the whole goods and products parcelables come in, and the expire
        // flag and the map coordinates used later come from them. From the home list only single
        // values come in, and both prices are set to 0.
        if (from == 0) {
            //从商家商品列表进入
            mStore2GoodsBean = intent.getExtras().getParcelable("goods");
            mProductsBean = intent.getExtras().getParcelable("products");
            mExpireFlag = mProductsBean.getExpireFlag();
            goodsName = mStore2GoodsBean.getGoodsName();                //商品名名
            storeName = mStore2GoodsBean.getStoreName();                //商家名
            address = mStore2GoodsBean.getAddress();
            orignalMoney = mStore2GoodsBean.getGoodsOriginalMoney();    //商品原价
            nowMoney = mStore2GoodsBean.getGoodsMoney();                //商品现价
            distance = mStore2GoodsBean.getDistance();
            proId = mStore2GoodsBean.getGoodsId();                      //商品id
            storeTel = mStore2GoodsBean.getStoreTel();                  //商家电话

        } else if (1 == from) {
            //从首页商品列表进入

            goodsName = intent.getExtras().getString("proName");
            storeName = intent.getExtras().getString("storeName");
            address = intent.getExtras().getString("address");
            distance = intent.getExtras().getDouble("distance", 0);
            proId = intent.getExtras().getInt("proId", 0);
            storeTel = intent.getExtras().getString("storeTel");
            orignalMoney = 0;
            nowMoney = 0;
        }

        mGoods_name.setText(goodsName);
        mStore_name.setText("\t" + storeName);
        mTv_address.setText(address);
        mOriginal_money.setText("" + orignalMoney);
        mGoods_money.setText("¥ " + nowMoney);
        // The distance text is shown only when the application reports a successful location fix.
        mTv_distance.setVisibility(myAppInstance.locationIsSuccess ? View.VISIBLE : View.GONE);

        // Converts metres to kilometres, e.g. 1500 gives 1.5 and shows "1.5km", and 12000 gives
        // "12km".
        mapXY = distance / 1000;
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        String rusult1 = decimalFormat.format(mapXY);
        mTv_distance.setText(rusult1 + "km");
        // An expired product gets a grey, disabled button that reads expired. Otherwise it gets a
        // red, enabled button.
        mBtn_buy.setBackground(mExpireFlag == 0 ? getResources().getDrawable(R.drawable.btn_round_red2) : getResources().getDrawable(R.drawable.btn_round_gray2));
        mBtn_buy.setEnabled(mExpireFlag == 0);
        mBtn_buy.setText(mExpireFlag == 0 ? "立即抢购" : "已过期");

        //网络请求获取商品详情
        getGoodsDetail();
    }

    private void initListener() {
        mImage_call.setOnClickListener(this);
        mTv_address.setOnClickListener(this);
        mImage_back.setOnClickListener(this);
        mBtn_buy.setOnClickListener(this);
    }

    private void initView() {
        //表头
        mGoods_name = mContentView.findViewById(R.id.goods_name);
        mImage_back = findViewById(R.id.image_back);

        //表头下
        mGoods_remark = mHeaderView.findViewById(R.id.goods_remark);

        //radioStore_info
        mGoods_money = mContentView.findViewById(R.id.goods_money);
        mOriginal_money = mContentView.findViewById(R.id.original_money);

        mStore_name = mContentView.findViewById(R.id.store_name);
        mTv_address = mContentView.findViewById(R.id.tv_address);
        mTv_distance = mContentView.findViewById(R.id.tv_distance);
        mTv_expiry_date = mContentView.findViewById(R.id.tv_expiry_date);
        mUse_date = mContentView.findViewById(R.id.use_date);
        mTv_refund_1 = mContentView.findViewById(R.id.tv_refund_1);
        mTv_refund_2 = mContentView.findViewById(R.id.tv_refund_2);
        mTv_sale_num = mContentView.findViewById(R.id.tv_sale_num);
        mBtn_buy = mContentView.findViewById(R.id.btn_buy);

        //active
        mTv_available_date = mContentView.findViewById(R.id.tv_available_date);

        //store_service_ll
        mImage_call = mContentView.findViewById(R.id.image_call);
        mUse_rule_lv = mContentView.findViewById(R.id.use_rule_lv);
        mStore_service_lv = mContentView.findViewById(R.id.store_service_lv);
    }

    /**
     * 获取商品详情
     */
    public void getGoodsDetail() {
        // With no id, no request is made and the shimmer keeps running, since only setsetData
        // stops it.
        if (proId == 0) return;
        // Sends "/" plus the id, e.g. "/42", with the detail endpoint. The reply is delivered to
        // mHandler under GOODS_DETAIL_SUCCESS, the case handleMessage parses.
        NetUtils.getInstance().get("/" + proId, "https://api.shop.example/user/app/user/store/product/detail")
                .enqueue(mHandler, GOODS_DETAIL_SUCCESS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            // Asks for login first. For the store-list entry the products parcelable received in
            // initData goes on unchanged, flagged isFromOrder false. Other entries build a new
            // bean from the detail reply, so they must wait for data.
            case R.id.btn_buy:
                //如果未登陆，提示登陆
                if (!mLoginState) {
                    CommonUtils.showToast(this, "请先登录");
                    return;
                }
                Bundle bundle = new Bundle();

                if (from == 0) {
                    //来自商家商品列表
                    bundle.putBoolean("isFromOrder", false);
                } else {
                    //商品详情
                    if (data == null) {
                        CommonUtils.showToast(this, getString(R.string.request_data));
                        return;
                    }
                    mProductsBean = new StoreGoodsListBean.DataBean.ProductsBean();
                    mProductsBean.setProName(goodsName);
                    mProductsBean.setStoreName(storeName);
                    mProductsBean.setStoreId(storeId);
                    mProductsBean.setProId(proId);
                    mProductsBean.setProName(goodsName);
                    mProductsBean.setDiscountMoney(data.getDiscountMoney() + "");
                    mProductsBean.setDiscount(discount);
                    mProductsBean.setProSmallPic(proPic);
                }

                bundle.putParcelable("products", mProductsBean);
                startActivity(GoodsOrderActivity.class, bundle);
                break;
            case R.id.tv_address:
                try {
                    // Checks whether the map app's package is installed. If it is, a route intent
                    // is built whose destination is "latlng:<lat>,<lng>|" taken from the goods
                    // parcelable. If not, the app's store page is opened. Any exception is only
                    // logged.
                    boolean avilible = CommonUtils.isAvilible(this, "com.baidu.BaiduMap");
                    if (avilible) {
                        //打开百度地图
                        String content = "latlng:" + mStore2GoodsBean.getMapLat() + "," + mStore2GoodsBean.getMapLng() + "|";
                        Intent intent = Intent.getIntent("intent://map/direction?"
                                + "origin=" + ""
                                + "&destination=" + content
                                + "&mode=" + ""
                                + "&region=" + ""
                                + "&src=yourCompanyName|yourAppName" +
                                "#Intent;" +
                                "scheme=bdapp;" +
                                "package=com.baidu.BaiduMap;" +
                                "end");
                        startActivity(intent);
                    } else {
                        //跳转至应用商店
                        Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Log.e("intent", e.getMessage());
                }

                break;


            // An empty or null phone number stops here with a toast. Otherwise it dials at once if
            // the permission is already held, or asks for it under request code 0.
            case R.id.image_call:
                if (TextUtils.isEmpty(storeTel)) {
                    CommonUtils.showToast(this, "未找到该商家的号码..");
                    return;
                }
                String[] perms = {Manifest.permission.CALL_PHONE};
                if (EasyPermissions.hasPermissions(this, perms)) {
                    // Already have permission, do the thing
                    CommonUtils.callPhone(this, storeTel);
                } else {
                    // Do not have permissions, request them now
                    EasyPermissions.requestPermissions(this, "请允许乐享获取拨打电话的权限", 0, perms);
                }

                break;
        }
    }

    /**
     * Runs after the CALL_PHONE request is granted and dials the stored number. No requestCode is
     * checked, since this screen makes only one request.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        CommonUtils.callPhone(this, storeTel);
    }

    /**
     * A denied request does nothing, and the user can tap the call icon again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /**
     * Passes the system result on to EasyPermissions so that the granted and denied callbacks
     * above are called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
