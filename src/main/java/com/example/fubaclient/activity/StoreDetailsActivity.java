/*
 * Shows one merchant's store page: banner images, name, address, opening hours, distance, a short
 * goods preview and a paged list of red packets, with actions for calling, bookmarking, sharing,
 * navigating and paying. onCreate binds the views, reads login data and intent extras, then fires
 * three network requests. Their replies come back as messages to mHandler, keyed by the int codes
 * declared at the top. Those handler branches fill shared fields such as mStoreInfoBean,
 * mProducts, mRedbags and the totals, which the click listeners read later. When the detail and
 * the first red-packet page both report zero items, an empty layout replaces the goods and
 * red-packet area.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.MredpackageAdapter;
import com.example.fubaclient.adapter.StoreGoodsAdapter;
import com.example.fubaclient.bean.Store2GoodsBean;
import com.example.fubaclient.bean.StoreGoodsListBean;
import com.example.fubaclient.bean.StoreInfoBean;
import com.example.fubaclient.bean.StoreRedbagBean;
import com.example.fubaclient.constant.CityConstant;
import com.example.fubaclient.constant.IntConstant;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NavigationUtil;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.FlyBanner;
import com.example.fubaclient.view.MyListView;
import com.example.fubaclient.view.ObservableScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for every tappable view registered in operationUi. It also takes the
 * EasyPermissions callbacks for the call-phone permission request.
 */
public class StoreDetailsActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Message codes passed to enqueue, so each response lands in the matching handler branch.
     * DATA_SUCCESS is sent locally, not by a request.
     */
    private final int DETAIL_SUCCESS = 1;
    private final int DATA_SUCCESS = 2;
    private final int STORE_REDBAG_SUCCESS = 44;
    private final int STORE_GOODS_LIST = 33;
    private String TAG = "StoreDetailsActivity";

    /**
     * Handler message
     */
    private final int COLLECTION_SUCEESS = 22;
    /**
     * START_GAVIGATION is a handler message code used by the address tap. JOIN_SUPERPAY is the
     * request code passed when opening the payment screen.
     */
    private final static int START_GAVIGATION = 986;
    private final static int JOIN_SUPERPAY = 987;
    private ImageView mImage_call;
    private ImageView mImage_collection;
    private ImageView mImage_share;
    private ImageView mImage_back;
    private FlyBanner mBanner;
    private TextView mTv_goods;
    private TextView mTv_redbags;
    private TextView mTv_address;
    private TextView mTv_distance;
    private TextView mBtn_buy;
    private RelativeLayout mEmpty_rl;
    private LinearLayout mRedbag_lv;
    private ObservableScrollView mScrollview;
    private MyListView mGoodsListView;
    private MyListView mRedbagsListView;
    RelativeLayout reddetailTitle;
    private TextView mTv_time;
    private TextView mTv_name;
    private LinearLayout llGoods;
    View paddingView;
    private int mProductTotal;
    private LinearLayout goodsandred_ll;
    private String mImgUrl;
    private List<String> imgUrls;
    /**
     * Created on the main thread, so every branch can touch views directly. Network replies reach
     * it through enqueue(mHandler, code).
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String msgInfo;
            switch (msg.what) {
                // Code -1 carries a message text in obj. It clears the loading flag so paging can
                // run again, and closes the screen once the user confirms the dialog.
                case -1:
                    isLoad = false;
                    CommonUtils.showInformationDes(msg.obj.toString(), StoreDetailsActivity.this, new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    break;
                case DETAIL_SUCCESS:
                    msgInfo = msg.obj.toString();
                    // A parse failure leaves mStoreInfoBean as it was. showData then redraws the
                    // earlier detail or returns at its null check.
                    try {
                        mStoreInfoBean = CommonUtils.jsonToBean(msgInfo, StoreInfoBean.class);
                    } catch (Exception e) {
                    }
                    showData();
                    break;
                case STORE_GOODS_LIST:
                    msgInfo = msg.obj.toString();
                    Log.d(TAG, "handleMessage: STORE_GOODS_LIST" + msgInfo);
                    StoreGoodsListBean.DataBean dataBean;
                    // The goods request asks for at most two products, so this fills the short
                    // preview. An empty list or any parse failure hides the goods block and its
                    // divider line.
                    try {
                        StoreGoodsListBean bean = CommonUtils.jsonToBean(msgInfo, StoreGoodsListBean.class);
                        dataBean = bean.getData();
                        mProducts = dataBean.getProducts();
                        if (mProducts != null && mProducts.size() != 0) {
                            mStoreGoodsAdapter = new StoreGoodsAdapter(StoreDetailsActivity.this,mProducts,mLoginState);
                            mGoodsListView.setAdapter(mStoreGoodsAdapter);
                        } else {
                            goodsLine.setVisibility(View.GONE);
                            llGoods.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        goodsLine.setVisibility(View.GONE);
                        llGoods.setVisibility(View.GONE);
                    }
                    break;
                case START_GAVIGATION:
                    startBikingNavi();
                    break;
                case COLLECTION_SUCEESS:
                    String info = (String) msg.obj;
                    // The reply's data field is the new bookmark id. A value above zero selects
                    // the a388 icon, and zero or less selects a38. merchantCollection sends this
                    // id back on the next tap.
                    try {
                        JSONObject object = new JSONObject(info);
                        mBookmarkId = object.getInt("data");
                        mImage_collection.setBackgroundResource(mBookmarkId > 0 ? R.drawable.a388 : R.drawable.a38);
                        showSnackar(mImage_collection, object.getString("message"));
                    } catch (JSONException e) {
                    }
                    break;
                case STORE_REDBAG_SUCCESS:
                    // Clearing isLoad here lets the scroll-to-bottom listener request the next
                    // page.
                    isLoad = false;
                    dismissDialog();
                    msgInfo = msg.obj.toString();
                    try {
                        StoreRedbagBean bean = CommonUtils.jsonToBean(msgInfo, StoreRedbagBean.class);
                        StoreRedbagBean.DataBean data = bean.getData();
                        if (data != null) {
                            // pageIndex 1 means a fresh load, either the first open or a reload
                            // after onActivityResult resets it. The total is recorded and the list
                            // replaced, and the section is hidden when the total is zero.
                            // mRunnable then posts DATA_SUCCESS so the empty-state check runs once
                            // the red-packet side is known.
                            if (pageIndex == 1) {
                                mRedbagTotal = data.getRedbagTotal();
                                isLoadRedbag = true;
                                mHandler.post(mRunnable);
                                if (mRedbagTotal == 0) {
                                    mRedbag_lv.setVisibility(View.GONE);
                                } else {
                                    // Shows the total in the section label; for example, 7 packets
                                    // give 红包(7).
                                    mTv_redbags.setText("红包(" + mRedbagTotal + ")");
                                    mRedbags = data.getRedbags();
                                    if (mMredpackageAdapter == null) {
                                        mMredpackageAdapter = new MredpackageAdapter(mRedbags,StoreDetailsActivity.this);
                                        mRedbagsListView.setAdapter(mMredpackageAdapter);
                                    } else {
                                        mMredpackageAdapter.setData(mRedbags);
                                        mMredpackageAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // Later pages are appended to the existing list. The list then
                                // scrolls back to the row that was first visible when the page was
                                // requested.
                                List<StoreRedbagBean.DataBean.RedbagsBean> redabgs = data.getRedbags();
                                if (mRedbags != null){
                                    mRedbags.addAll(redabgs);
                                }
                                mMredpackageAdapter.setData(mRedbags);
                                mMredpackageAdapter.notifyDataSetChanged();
                                mRedbagsListView.setSelection(mFirstVisiblePosition);
                            }
                        }
                    } catch (Exception e) {
                        isLoad = false;
                    }
                    break;
                case DATA_SUCCESS:
                    // Both flags are required because either total stays at its initial 0 until
                    // its own reply arrives. This branch is reached twice, once from showData and
                    // once from mRunnable, and only the later of the two can see both flags true.
                    if (isLoadDetail && isLoadRedbag && mProductTotal == 0 && mRedbagTotal == 0) {
                        goodsandred_ll.setVisibility(View.GONE);
                        mEmpty_rl.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies the parsed store detail into the views and into the fields used later by navigation,
     * calling and bookmarking. Returns without changes if any level of the bean is null.
     */
    private void showData() {
        if (mStoreInfoBean == null) {
            return;
        }
        StoreInfoBean.DataBean data = mStoreInfoBean.getData();
        if (data == null) {
            return;
        }
        StoreInfoBean.DataBean.DetailBean detail = data.getDetail();
        if (detail == null) {
            return;
        }
        imgUrls = detail.getImgUrls();
        // With no image URLs, the banner falls back to one bundled drawable. Otherwise the first
        // URL is kept in mImgUrl as the share image.
        if (imgUrls == null || imgUrls.size() < 1)  {
            List<Integer> imgUrls = new ArrayList<>();
            imgUrls.add(R.drawable.banner_image);
            mBanner.setImages(imgUrls);
        } else {
            mImgUrl = imgUrls.get(0);
            mBanner.setImagesUrl(imgUrls);
        }

        String address = detail.getAdress();
        String area = detail.getAreaName();
        mBookmarkId = detail.getBookmarkId();
        String city = detail.getCityName();
        mMapLat = detail.getMapLat();
        mMapLng = detail.getMapLng();
        String openTime = detail.getOpenTime();
        detail.getPerCost();
        String province = detail.getProvinceName();
        detail.getStoreId();
        String storeName = detail.getStoreName();
        String streetName = detail.getStreet();
        streetName = TextUtils.isEmpty(streetName) ? "" : streetName;
        mStoreTel = detail.getStoreTel();

        mTv_name.setText(storeName);
        // The joined address also serves as the navigation destination name. A missing street
        // becomes an empty string, so the parts join with no gap and no separators.
        baiduEndName = province + city + area + streetName + address;
        mTv_address.setText(baiduEndName);
        mImage_collection.setBackgroundResource(mBookmarkId > 0 ? R.drawable.a388 : R.drawable.a38);

        /*商品*/
        mProductTotal = data.getProductTotal();
        mTv_goods.setText("商品团购(" + mProductTotal + ")");
        // The goods preview requests two items, so the link to the full goods list appears only
        // when there are more than that. A total of 3 shows it; a total of 2 hides it.
        mTv_stores.setVisibility(data.getProductTotal() > 2 ? View.VISIBLE : View.GONE);

        // Sets the detail-loaded flag before sending DATA_SUCCESS so the empty-state check can see
        // it.
        isLoadDetail = true;
        mHandler.sendEmptyMessage(DATA_SUCCESS);
        mScrollview.smoothScrollTo(0, 0);
        mTv_time.setText(openTime);
    }

    /**
     * Full address text, filled by showData and passed as the destination name for the first
     * navigation option.
     */
    private String baiduEndName;
    private double mDistance = 0;
    private SharedPreferences mSp;
    private MredpackageAdapter mMredpackageAdapter;
    private StoreGoodsAdapter mStoreGoodsAdapter;
    private int mBookmarkId;
    private StoreInfoBean mStoreInfoBean;
    private boolean mLoginState;
    private String mMapLat;
    private String mMapLng;
    private int mMerchantId;
    private int mUserId;
    private String mStoreTel;
    private String mUserPhone;
    private Context context;
    /**
     * Posted after the first red-packet page, so DATA_SUCCESS is handled after isLoadRedbag and
     * mRedbagTotal are set.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(DATA_SUCCESS);
        }
    };
    private boolean isLoadRedbag;
    private int mRedbagTotal;
    /**
     * Opens the tapped red packet's detail screen with request code 123. Its id goes in as
     * BonusId, along with from and tag both set to 1.
     */
    private AdapterView.OnItemClickListener redbagsOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StoreRedbagBean.DataBean.RedbagsBean redbagsBean = mRedbags.get(position);
            int redbagId = redbagsBean.getRedbagId();
            Bundle bundle = new Bundle();
            bundle.putInt("BonusId", redbagId);
            bundle.putInt("from", 1);
            bundle.putInt("tag", 1);
            startActivityForResult(RedDetailActivity.class,bundle,123);
        }
    };
    /**
     * A tap on a product row opens that product's detail. A tap at or past the footer rows opens
     * the full goods list. Both routes carry a Store2GoodsBean holding the store's phone, name,
     * coordinates, distance and address.
     */
    private AdapterView.OnItemClickListener goodsListOnItemCilckListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StoreInfoBean.DataBean data = mStoreInfoBean == null ? null : mStoreInfoBean.getData();
            if (data == null) {
                return;
            }
            // getCount includes footer views, so count minus footerViewsCount is the number of
            // real product rows. For example, 2 products and 1 footer give 3 and 1: positions 0
            // and 1 are products and position 2 is the footer.
            int footerViewsCount = mGoodsListView.getFooterViewsCount();
            int count = mGoodsListView.getCount();

            StoreInfoBean.DataBean.DetailBean detail = data.getDetail();
            Store2GoodsBean storeBean = new Store2GoodsBean();
            storeBean.setStoreTel(mStoreTel);
            storeBean.setStoreName(detail.getStoreName());
            storeBean.setMapLat(detail.getMapLat());
            storeBean.setMapLng(detail.getMapLng());
            storeBean.setDistance(mDistance);
            // The store id comes from the first loaded product, so this needs mProducts to hold at
            // least one item. That holds whenever the goods adapter was set.
            int storeId = mProducts.get(0).getStoreId();
            String address = detail.getProvinceName() + detail.getCityName() + detail.getAreaName() + detail.getAdress();
            storeBean.setAddress(address);
            if (data != null && position < count - footerViewsCount) {
                StoreGoodsListBean.DataBean.ProductsBean productsBean = mProducts.get(position);

                storeBean.setGoodsName(productsBean.getProName());
                storeBean.setGoodsOriginalMoney(productsBean.getMoney());
                storeBean.setGoodsId(productsBean.getProId());
                storeBean.setGoodsMoney(Double.valueOf(productsBean.getDiscountMoney()));
                Bundle bundle = new Bundle();
                bundle.putInt("from", 0);
                bundle.putParcelable("goods", storeBean);
                bundle.putParcelable("products", productsBean);
                startActivity(NewGoodsDetailActivity.class, bundle);
            } else {
                //跳转到商品列表界面
                Bundle bundle = new Bundle();
                bundle.putParcelable("goods", storeBean);
                bundle.putInt("storeId", storeId);
                startActivity(GoodsListActivity.class, bundle);
            }
        }
    };
    private List<StoreRedbagBean.DataBean.RedbagsBean> mRedbags;
    /**
     * Set while a red-packet request is in flight, so a second scroll to the bottom does not
     * request the same page again.
     */
    private boolean isLoad = false;
    /**
     * Fires from the scroll view. It loads the next red-packet page only when the list holds whole
     * pages and no request is in flight.
     */
    private ObservableScrollView.OnScrollToBottomListener mOnScrollToBottomListener = new ObservableScrollView.OnScrollToBottomListener() {
        @Override
        public void onScrollBottomListener(boolean isBottom) {
            // no red packet list loaded yet
            if (mRedbags == null) {
                return;
            }
            // Once every packet is loaded, the footer is added and no further page is requested.
            // The count check keeps it from being added twice, and the false argument makes it
            // unselectable.
            if (mRedbags.size() >= mRedbagTotal) {
                if (mRedbagsListView.getFooterViewsCount() < 1) {
                    mRedbagsListView.addFooterView(footer, null, false);
                }
                return;
            }
            if (mRedbagsListView != null && isBottom) {//滚动到底部了
                int count = mRedbagsListView.getCount();//获得条目数

                // Derives the page count from the rows shown, rounding up. With pageSize 10, both
                // 20 rows and 15 rows give pageIndex 2.
                pageIndex = count % pageSize == 0 ? count/pageSize : count/pageSize + 1;
                // Only full pages ask for more. With 20 rows, 20 equals 10 times 2, so pageIndex
                // becomes 3 and page 3 is fetched. With 15 rows the last page was short, so
                // nothing is requested.
                if (count == pageSize * pageIndex || (pageIndex == 1&&count==pageSize)) {//当条目数能被10整除，可以加载下一页数据；或页数等于1，条目数也等于10；
                    // Saved so the handler's append branch can restore this scroll position after
                    // the list is refreshed.
                    mFirstVisiblePosition = mRedbagsListView.getFirstVisiblePosition();
                    pageIndex++;
                    if (!isLoad) {//为了防止重复加载
                        getStoreRedbagLsit();
                    }

                }
            }
        }
    };

    /**
     * Binds all views, sets up the fading title bar and registers every listener. It must run
     * before initData and showData, which write into these views.
     */
    private void operationUi() {
        reddetailTitle = (RelativeLayout) findViewById(R.id.store_title);
        reddetailTitle.setBackgroundColor(Color.parseColor("#eb5e5e"));
        // The title bar starts fully transparent and the status-bar spacer starts at alpha 30.
        // Both follow the scroll offset from then on.
        reddetailTitle.getBackground().setAlpha(0);

        paddingView = findViewById(R.id.paddingView);
        ViewGroup.LayoutParams layoutParams = paddingView.getLayoutParams();
        // The spacer takes the status bar's height, so the title sits below the translucent status
        // bar set in onCreate.
        layoutParams.height = getStatusBarHeight();
        paddingView.setLayoutParams(layoutParams);
        paddingView.setBackgroundColor(Color.parseColor("#eb5e5e"));
        paddingView.getBackground().setAlpha(30);

        goodsandred_ll = (LinearLayout) findViewById(R.id.goodsandred_ll);
        goodsLine = findViewById(R.id.goods_line);
        llGoods = (LinearLayout) findViewById(R.id.ll_goods);
        mScrollview = (ObservableScrollView) findViewById(R.id.scrollview);
        mTv_time = (TextView) findViewById(R.id.tv_time);
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mTv_address = (TextView) findViewById(R.id.tv_address);
        mTv_distance = (TextView) findViewById(R.id.tv_distance);
        mTv_goods = (TextView) findViewById(R.id.tv_goods);
        mTv_redbags = (TextView) findViewById(R.id.tv_redbags);
        mRedbag_lv = (LinearLayout) findViewById(R.id.redbag_lv);
        mImage_call = (ImageView) findViewById(R.id.image_call);
        mImage_collection = (ImageView) findViewById(R.id.image_collection);
        mImage_share = (ImageView) findViewById(R.id.image_share);
        mImage_back = (ImageView) findViewById(R.id.image_back);
        mGoodsListView = (MyListView) findViewById(R.id.store_goods_lv);
        mRedbagsListView = (MyListView) findViewById(R.id.store_redbag_lv);
        mBtn_buy = (TextView) findViewById(R.id.tv_buy);
        mBanner = (FlyBanner) findViewById(R.id.banner);
        mTv_stores = (TextView) findViewById(R.id.tv_stores);
        mEmpty_rl = (RelativeLayout) findViewById(R.id.empty_rl);
        // View.setOnScrollChangeListener exists from API 23. Older devices use the scroll view's
        // own height listener instead. Both map the scroll offset straight to alpha: 100 pixels
        // down gives alpha 100, and from 255 on the solid colour is set again.
        if (Build.VERSION.SDK_INT >= 23) {
            mScrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY < 0) {
                        scrollY = 0;
                    }
                    if (reddetailTitle != null) {
                        if (scrollY < 255) {
                            reddetailTitle.getBackground().setAlpha(scrollY);
                            paddingView.getBackground().setAlpha(scrollY);
                        } else {
                            // Setting the colour again replaces the alpha set earlier, leaving
                            // both bars solid.
                            reddetailTitle.setBackgroundColor(Color.parseColor("#eb5e5e"));
                            paddingView.setBackgroundColor(Color.parseColor("#eb5e5e"));
                        }
                    }

                }
            });
        } else {
            mScrollview.setOnScrollHeightListener(new ObservableScrollView.OnScrollHeightListener() {

                @Override
                public void onScrollHeight(int scroll) {
                    if (scroll < 0) {
                        scroll = 0;
                    }
                    if (reddetailTitle != null) {
                        if (scroll < 255) {
                            reddetailTitle.getBackground().setAlpha(scroll);
                            paddingView.getBackground().setAlpha(scroll);
                        } else {
                            reddetailTitle.setBackgroundColor(Color.parseColor("#eb5e5e"));
                            paddingView.setBackgroundColor(Color.parseColor("#eb5e5e"));
                        }
                    }
                }
            });
        }
        // Returning false leaves touch handling to the scroll view itself.
        mScrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mTv_address.setOnClickListener(this);
        mImage_call.setOnClickListener(this);
        mImage_collection.setOnClickListener(this);
        mImage_share.setOnClickListener(this);
        mImage_back.setOnClickListener(this);
        mBtn_buy.setOnClickListener(this);
        mTv_stores.setOnClickListener(this);
        mScrollview.setOnScrollToBottomLintener(mOnScrollToBottomListener);
        mGoodsListView.setOnItemClickListener(goodsListOnItemCilckListener);
        mRedbagsListView.setOnItemClickListener(redbagsOnItemClickListener);

        // Inflated once here. The scroll-bottom listener attaches it only after all red packets
        // are loaded.
        footer = View.inflate(this, R.layout.footer_view, null);
    }

    private View footer;
    private TextView mTv_stores;
    private View goodsLine;
    private boolean isLoadDetail;
    /**
     * Reads the saved login values and the intent extras. The intent must carry extras, since
     * getInt is called on them directly.
     */
    private void initData() {
        mSp = getSharedPreferences("login", Context.MODE_PRIVATE);
        mLoginState = mSp.getBoolean("loginState", false);
        mUserId = mSp.getInt("UserId", 0);
        mUserPhone = mSp.getString("UserPhone", "");

        Bundle extras = getIntent().getExtras();
        mMerchantId = extras.getInt("MerchantId");
        imgUrl = extras.getString("imgUrl");
        mDistance = extras.getDouble("distance");
        mTv_distance.setVisibility(View.VISIBLE);
        String distance;
        // The distance is treated as metres and shown in kilometres with at most two decimals:
        // 1500 gives 1.5km and 1234 gives 1.23km. A distance of 0 hides the label.
        if (mDistance != 0) {
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            String kilometerString = decimalFormat.format(mDistance / 1000);
            distance = kilometerString;

        } else {
            mTv_distance.setVisibility(View.GONE);
            distance = "0.0";
        }
        mTv_distance.setText(distance + "km");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_details);
        // The translucent status bar is only set from KitKat up, which the spacer sized in
        // operationUi accounts for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        context = this;
        // Order matters here. The views must exist before initData writes the distance, and
        // initData must set mMerchantId and mUserId before the three requests use them. Replies
        // then arrive through mHandler in whatever order, which the flags checked under
        // DATA_SUCCESS allow for.
        initDialog();
        operationUi();
        initData();
        getMerchantDetail();
        getStoreGoodsList();
        getStoreRedbagLsit();
    }

    private String imgUrl;
    private int mFirstVisiblePosition;


    /**
     * 开启导航功能
     */
    public void startBikingNavi() {
        NavigationUtil.showSelectNavigatonPop(StoreDetailsActivity.this, findViewById(R.id.main_layout), new NavigationUtil.NavigationSelectListener() {
            @Override
            public void baiduSelect() {
                if (NavigationUtil.isHaveBaidu(StoreDetailsActivity.this)) {
                    // The first option gets latitude, then longitude, plus the full address as the
                    // destination name.
                    NavigationUtil.startBaidu(context, Double.valueOf(mMapLat), Double.valueOf(mMapLng), baiduEndName);
                } else {
                    Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                NavigationUtil.dismissPop();
            }

            @Override
            public void gaodeSelect() {
                if (NavigationUtil.isHaveGaode(StoreDetailsActivity.this)) {
                    // The second option gets longitude first, then latitude, and a fixed
                    // destination name from CityConstant.
                    NavigationUtil.startNative_Gaode(context, Double.valueOf(mMapLng), Double.valueOf(mMapLat), CityConstant.STREET_BAIDU);
                } else {
                    Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
                NavigationUtil.dismissPop();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that isFastClick rejects are ignored, so quick repeated taps start only one action.
        if (!CommonUtils.isFastClick()) {
            return;
        }
        // Login values are read again on every tap, so a login completed in LoginActivity takes
        // effect without recreating this screen.
        mLoginState = mSp.getBoolean("loginState", false);
        mUserId = mSp.getInt("UserId", 0);
        mUserPhone = mSp.getString("UserPhone", "");
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.image_call:
                if (TextUtils.isEmpty(mStoreTel)) {
                    showSnackar(mImage_collection, "未找到该商家的号码..");
                    return;
                }
                String[] permissions = {android.Manifest.permission
                        .CALL_PHONE};
                // If the permission is already granted, the call starts at once. Otherwise
                // EasyPermissions asks, and onPermissionsGranted places the call after approval.
                if (EasyPermissions.hasPermissions(this,permissions)) {
                    CommonUtils.callPhone(this,mStoreTel);
                } else {
                    EasyPermissions.requestPermissions(this,"请允许悦享获取拨打电话的权限",0,permissions);
                }
                break;
            case R.id.image_collection:
                if (!mLoginState) {
                    showSnackar(mImage_collection, "请先登录！");
                    startActivity(LoginActivity.class, null);
                    return;
                }
                merchantCollection();
                break;
            case R.id.image_share:
                if (!mLoginState) {
                    showSnackar(mImage_collection, "请先登录！");
                    startActivity(LoginActivity.class, null);
                    return;
                }
                showShare(StoreDetailsActivity.this);
                break;
            case R.id.tv_address:
                if (mMapLat == null || mMapLng == null) {
                    return;
                }
                // Coordinates stay null until showData has run, so taps before the detail loads do
                // nothing. Navigation then starts through the handler's START_GAVIGATION branch.
                Message message = Message.obtain();
                message.what = START_GAVIGATION;
                mHandler.sendMessage(message);
                break;
            case R.id.tv_buy: {
                if (!mLoginState) {
                    showSnackar(mImage_collection, "请先登录！");
                    startActivity(LoginActivity.class, null);
                    return;
                }
                // Payment needs a logged-in user, a bound phone and loaded store details. A
                // missing login or phone redirects to the screen that sets it; missing details
                // just return.
                if (TextUtils.isEmpty(mUserPhone)) {
                    showSnackar(mImage_collection, "请先绑定手机号码");
                    startActivity(SetPhoneActivity.class, null);
                    return;
                }
                if (mStoreInfoBean == null) {
                    return;
                }
                StoreInfoBean.DataBean data = mStoreInfoBean.getData();
                if (data == null) {
                    return;
                }
                StoreInfoBean.DataBean.DetailBean detail = data.getDetail();
                if (detail == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("MerchantId", detail.getStoreId());
                // perCost is passed as a string. The merchant icon is the imgUrl extra this screen
                // was opened with, not the first banner image.
                bundle.putString("percost", "" + detail.getPerCost());
                bundle.putString("merchantIcon", imgUrl);
                bundle.putString("merchantName", detail.getStoreName());
                startActivityForResult(SuperPayActivity.class, bundle, JOIN_SUPERPAY);
                break;
            }
            case R.id.tv_stores:
                StoreInfoBean.DataBean mData = mStoreInfoBean == null ? null : mStoreInfoBean.getData();
                // Builds the same Store2GoodsBean as the goods-list footer path. It needs at least
                // one product because the store id comes from the first one.
                if (mData != null && mProducts != null && !mProducts.isEmpty()) {
                    StoreInfoBean.DataBean.DetailBean detail = mData.getDetail();
                    Store2GoodsBean storeBean = new Store2GoodsBean();
                    storeBean.setStoreTel(mStoreTel);
                    storeBean.setStoreName(detail.getStoreName());
                    storeBean.setMapLat(detail.getMapLat());
                    storeBean.setMapLng(detail.getMapLng());
                    storeBean.setDistance(mDistance);
                    int mStoreId = mProducts.get(0).getStoreId();
                    String address = detail.getProvinceName() + detail.getCityName() + detail.getAreaName() + detail.getAdress();
                    storeBean.setAddress(address);

                    //跳转到商品列表界面
                    Bundle bundle1 = new Bundle();
                    bundle1.putParcelable("goods", storeBean);
                    bundle1.putInt("storeId", mStoreId);
                    startActivity(GoodsListActivity.class, bundle1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the current bookmark id in the path, so user 5, merchant 12 and bookmark 0 give
     * /5/12/0. The COLLECTION_SUCEESS branch applies the id that comes back.
     */
    private void merchantCollection() {
        String url = "https://www.merchant-app.example/user/app/user/bookmark/saveBookmark";
        String param = "/" + mUserId + "/" + mMerchantId + "/" + mBookmarkId;
        NetUtils.getInstance().get(param, url).enqueue(mHandler, COLLECTION_SUCEESS);
    }

    /**
     * 一键分享
     */
    private void showShare(final Context ctx) {
        // Sharing goes ahead only once store details exist. The title is the store name and the
        // text is the address, and the link carries the store id and the current user id.
        if (mStoreInfoBean != null) {
            StoreInfoBean.DataBean data = mStoreInfoBean.getData();
            if (data != null) {
                StoreInfoBean.DataBean.DetailBean detail = data.getDetail();
                if (detail != null) {
                    String storeName = detail.getStoreName();
                    String adress = detail.getAdress();
                    String shareUrl = "https://www.merchant-app.example/user/shareShop/merchantShop.jsp?storeId="+detail.getStoreId()+"&userId="+mUserId;
                    Log.d("shareUrl", "showShare: " + shareUrl);
                    ShareSDK.initSDK(ctx);
                    OnekeyShare oks = new OnekeyShare();
                    oks.disableSSOWhenAuthorize();
                    oks.setTitle(storeName);
                    oks.setTitleUrl(shareUrl);
                    oks.setText(adress);


                    Log.d("share", "showShare: " + mImgUrl);
                    final OnekeyShare finalOks = oks;
                    final String finalShareUrl = shareUrl;
                    // The image check and show() run on a new thread. checkURL decides between the
                    // first banner image and a default picture.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (CommonUtils.checkURL(mImgUrl)) {
                                finalOks.setImageUrl(mImgUrl);
                            } else {
                                finalOks.setImageUrl("http://www.merchant-app.example/static/defaultUser.jpg");
                            }
                            finalOks.setUrl(finalShareUrl);
                            finalOks.setSite(getString(R.string.app_name));
                            finalOks.setSiteUrl(finalShareUrl);

                            finalOks.show(ctx);
                        }
                    }).start();

                }

            }
        }

    }

    private boolean addressFlag = false;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Reached after EasyPermissions reports the permission granted. The request code is not
        // checked, since onClick makes the only request, with code 0.
        CommonUtils.callPhone(this,mStoreTel);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the system result to EasyPermissions is what leads to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    /**
     * pageIndex is shared by the paging listener, the red-packet request and the handler's page-1
     * check. pageSize 10 is both the request size and the unit for deciding whether more pages
     * exist.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Fetches the first two products of the store for the preview. The reply is handled under
     * STORE_GOODS_LIST.
     */
    public void getStoreGoodsList() {
        JSONObject data = new JSONObject();
        try {
            data.put("storeId",mMerchantId)
                .put("pageIndex", 1)
                .put("pageSize", 2);

            NetUtils.getInstance()
                    .post(data.toString(), "https://www.merchant-app.example/user/app/user/store/products")
                    .enqueue(mHandler,STORE_GOODS_LIST);
            Log.d(TAG, "getStoreGoodsList: "+mMerchantId);
        } catch (JSONException e) {

        }


    }


    /**
     * Requests the red-packet page named by pageIndex and marks a load in flight. isLoad is
     * cleared by the handler, or here when the JSON cannot be built.
     */
    public void getStoreRedbagLsit() {
        isLoad = true;
        JSONObject data = new JSONObject();
        try {
            data.put("storeId",mMerchantId)
                    .put("pageIndex",pageIndex)
                    .put("userId", mUserId)
                    .put("pageSize",pageSize);
            NetUtils.getInstance()
                    .post(data.toString(), "https://www.merchant-app.example/user/app/user/store/redbags")
                    .enqueue(mHandler,STORE_REDBAG_SUCCESS);
        } catch (JSONException e) {
            isLoad = false;
        }

    }

    /**
     * 获取商家信息
     */
    private void getMerchantDetail() {
        // Sends the user id with the store id. The reply's detail includes a bookmark id, which
        // showData reads to set the bookmark icon.
        JSONObject data = new JSONObject();
        try {
            data.put("userId", mUserId);
            data.put("storeId", mMerchantId);

            NetUtils.getInstance().post(data.toString(), "https://www.merchant-app.example/user/app/user/store/detail").enqueue(mHandler, DETAIL_SUCCESS);
        } catch (JSONException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // STORE_NEED_FINISH with data switches the screen to the returned merchant and reloads its
        // details, goods and red packets. Without data the screen closes.
        if (resultCode == IntConstant.STORE_NEED_FINISH) {
            if (data != null) {
                mMerchantId = data.getIntExtra("MerchantId", 0);
                getMerchantDetail();
                getStoreGoodsList();
                // pageIndex goes back to 1 before the reload, so the handler treats the reply as a
                // fresh first page and replaces the previous store's list.
                pageIndex = 1;
                getStoreRedbagLsit();
            } else {
                finish();
            }
        }
    }

    /**
     * Products from the goods preview, null until STORE_GOODS_LIST parses a reply. Both goods-list
     * navigation paths read the store id from its first entry.
     */
    private List<StoreGoodsListBean.DataBean.ProductsBean> mProducts;
}
