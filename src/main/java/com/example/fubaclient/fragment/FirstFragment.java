/*
 * Home-screen fragment that shows a paged merchant list under two list headers: a shortcut menu,
 * and a banner carousel with a category grid. initDatas posts the location, city and page number
 * for merchants and then calls getLbtData for the banner images. Both replies come back to the
 * shared handler, keyed by message code, which fills mData or rebuilds bannerImgList through
 * initLb. pageIndex is shared state: swipe-refresh and city changes reset it to 1, a footer pull
 * advances it, and the handler reads it to choose between replacing and appending rows. mRunnable
 * polls every second until a city is known, then reloads.
 */
package com.example.fubaclient.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.fubaclient.R;
import com.example.fubaclient.activity.CityPickerActivity;
import com.example.fubaclient.activity.FJTGActivity;
import com.example.fubaclient.activity.LbAdWebActivity;
import com.example.fubaclient.activity.LoginActivity;
import com.example.fubaclient.activity.MerchantClassificationActivity;
import com.example.fubaclient.activity.PayQRcodeActivity;
import com.example.fubaclient.activity.ScanCodeActivity;
import com.example.fubaclient.activity.SearchActivity;
import com.example.fubaclient.activity.SeekRedResultActivity;
import com.example.fubaclient.activity.SetPhoneActivity;
import com.example.fubaclient.activity.StoreDetailsActivity;
import com.example.fubaclient.activity.YaoYiYaoActivity;
import com.example.fubaclient.adapter.HomeMerchantListAdapter;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.bean.BannerBean;
import com.example.fubaclient.bean.HaveAdLbBean;
import com.example.fubaclient.bean.MerchantListBean;
import com.example.fubaclient.bean.NoAdLbBean;
import com.example.fubaclient.constant.CityConstant;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.HintPopupWindow;
import com.example.fubaclient.view.MineSwipeRefreshLayout;
import com.example.fubaclient.yingtexun.activity.NetPhoneActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class FirstFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = "FirstFragment";
    private View firstView;
    private Context mContext;
    /**
     * Merchant rows for the adapter and the item-click lookup; may be null before the first reply.
     * A page-1 reply replaces it, and later pages are appended to it.
     */
    List<MerchantListBean.DataBean> mData;
    /**
     * Message codes passed to enqueue; the handler's switch dispatches on them, and any other code
     * goes to its default branch.
     */
    private final int get_lb_success = 1;
    private final int getMerchantSuccessCode = 2;
    private PullToRefreshListView firstList;
    HomeMerchantListAdapter merchantListAdapter;
    private View home_menu_header;
    private View merchant_menu_header;
    /**
     * 1-based page number sent in each merchant request. The handler reads it when a reply arrives
     * to decide whether to replace or append rows.
     */
    private int pageIndex = 1;
    /**
     * Rows per page; the footer-pull paging uses it to tell whether the last page was full.
     */
    private int pageSize = 12;
    private ListView refreshableView;
    private View invis;
    private TextView menuCity;

    /**
     * Backing list for the carousel; loadBanner reads it by position, and initLb clears and
     * refills it on every banner reply.
     */
    List<BannerBean> bannerImgList = new ArrayList<>();
    private XBanner xBanner;

    /**
     * Set only by a banner reply whose result is 1; the banner click handler needs it, and
     * lbAdType must also be 1, before it acts.
     */
    private HaveAdLbBean.DataBean havaAdData;
    private int lbAdType;
    private View emptyView;
    private SwipeRefreshLayout homeSwipe;
    private ImageView shareGIF;
    private SharedPreferences sp;
    private boolean loginState;
    private HintPopupWindow hintPopupWindow;
    private static final int START_ANIMAL = 0x05;
    private String[] perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    private MineSwipeRefreshLayout homeSwipe1;

    /**
     * Category keys indexed by goClassifyAct, position 0 through 9, in the same order as the
     * header views one through ten.
     */
    String[] classifyNames = new String[]{"美食", "购物", "爱车", "宠物", "景点", "电影", "丽人", "亲子", "酒店", "全部"};

    /**
     * Receives network replies by msg.what and also runs the delayed runnables and the location
     * polling posted on it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case getMerchantSuccessCode:
                    // Refresh indicators and the loading dialog close one second after any
                    // merchant reply, whether or not it parsed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            firstList.onRefreshComplete();
                            dismissDialog();
                            homeSwipe.setRefreshing(false);
                        }
                    }, 1000);
                    String o = (String) msg.obj;
                    // A page-1 reply replaces mData, and any later page is appended.
                    int position = pageIndex;
                    try {
                        if (position == 1) {
                            MerchantListBean merchantListBean = CommonUtils.jsonToBean(o, MerchantListBean.class);
                            mData = merchantListBean == null ? null : merchantListBean.getData();
                            // An absent or empty first page shows emptyView, which lives inside
                            // merchant_menu_header.
                            if (merchantListBean == null || mData == null || mData.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }

                            // operationUi normally creates the adapter already, so the else branch
                            // is the usual path.
                            if (merchantListAdapter == null) {
                                merchantListAdapter = new HomeMerchantListAdapter(mData, mContext);
                                firstList.setAdapter(merchantListAdapter);
                            } else {
                                merchantListAdapter.setData(mData);
                                merchantListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            MerchantListBean merchantListBean = CommonUtils.jsonToBean(o, MerchantListBean.class);
                            List<MerchantListBean.DataBean> data = merchantListBean.getData();
                            // An empty later page means there is no more data. After 500 ms
                            // pageIndex goes back one, never below 1, so the next footer pull asks
                            // for the same page again.
                            if (data == null || data.size() == 0) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pageIndex > 1) {
                                            pageIndex--;
                                        }
                                        firstList.onRefreshComplete();
                                        CommonUtils.showToast(getActivity(), "已加载所有数据");
                                    }
                                }, 500);
                            }
                            // New rows are appended only when both lists exist; with mData null
                            // the adapter is refreshed with no rows added.
                            if (mData != null && data != null) {
                                mData.addAll(data);
                            }
                            merchantListAdapter.setData(mData);
                            merchantListAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        CommonUtils.showToast(getActivity(), "数据加载失败");
                    }
                    break;
                // Banner reply. Its JSON is read once here so lbAdType is updated before initLb
                // parses it fully.
                case get_lb_success:
                    String lb_data = (String) msg.obj;
                    int childCount = refreshableView.getHeaderViewsCount();
                    try {
                        JSONObject jsonObject = new JSONObject(lb_data);
                        lbAdType = jsonObject.getInt("result");
                        // With three or more header views, merchant_menu_header is taken to be
                        // attached and is removed, so initLb can add it back without attaching it
                        // twice.
                        if (childCount >= 3) {
                            refreshableView.removeHeaderView(merchant_menu_header);
                        }
                        initLb(lb_data);
                    } catch (Exception e) {
                        List banner = new ArrayList<Integer>(1);
                        banner.add(R.drawable.banner_image);
                        if (childCount >= 3) {
                            refreshableView.removeHeaderView(merchant_menu_header);
                        }
                        // A reply that does not parse, or has no integer "result", falls back to
                        // the single placeholder image.
                        initLb("");
                    }
                    break;
                default:
                    // Any other message code clears the loading indicators and toasts msg.obj as
                    // text, so msg.obj must be non-null here.
                    dismissDialog();
                    firstList.onRefreshComplete();
                    homeSwipe.setRefreshing(false);
                    CommonUtils.showToast(getActivity(), msg.obj.toString());
            }
        }
    };

    /**
     * Rebuilds the carousel from the banner JSON according to "result". 0 gives one placeholder
     * entry. 1 parses HaveAdLbBean and adds one entry per imgUrl; these entries are clickable. 2
     * parses NoAdLbBean and adds one entry per plain URL string. Any other value leaves the list
     * empty. Every path ends by re-adding merchant_menu_header, so it sits after home_menu_header.
     */
    private void initLb(String lb_data) {
        bannerImgList.clear();

        try {
            // An empty string comes from the handler's parse failure. It adds the placeholder,
            // re-attaches the header and returns before setBannerData.
            if (TextUtils.isEmpty(lb_data)) {
                bannerImgList.add(new BannerBean("", "", ""));
                refreshableView.addHeaderView(merchant_menu_header);
                merchantListAdapter.notifyDataSetChanged();
                return;
            }
            int result = new JSONObject(lb_data).getInt("result");
            switch (result) {
                case 0:
                    String no_ad = "";
                    bannerImgList.add(new BannerBean(no_ad, "", ""));
                    break;
                case 1:
                    havaAdData = CommonUtils.jsonToBean(lb_data, HaveAdLbBean.class).getData();
                    List<HaveAdLbBean.DataBean.DataListBean> dataList = havaAdData.getDataList();
                    for (int i = 0; i < dataList.size(); i++) {
                        String imgUrl = dataList.get(i).getImgUrl();
                        bannerImgList.add(new BannerBean(imgUrl, "", ""));
                    }
                    break;
                case 2:
                    NoAdLbBean haveAdLbBean = CommonUtils.jsonToBean(lb_data, NoAdLbBean.class);
                    List<String> data = haveAdLbBean.getData().getDataList();
                    for (int i = 0; i < data.size(); i++) {
                        String url = data.get(i);
                        bannerImgList.add(new BannerBean(url, "", ""));
                    }
                    break;
            }
            // Autoplay runs only with two or more images. For example, result 2 with three URLs
            // gives three entries and autoplay on, while a single URL leaves it off.
            xBanner.setAutoPlayAble(bannerImgList.size() > 1);
            xBanner.setBannerData(bannerImgList);
            refreshableView.addHeaderView(merchant_menu_header);
            merchantListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any failure in parsing or building the beans ends with exactly one placeholder
            // image. Removing the header before adding it keeps a single copy attached whether or
            // not it was attached before.
            bannerImgList.clear();
            bannerImgList.add(new BannerBean("", "", ""));
            xBanner.setBannerData(bannerImgList);
            refreshableView.removeHeaderView(merchant_menu_header);
            refreshableView.addHeaderView(merchant_menu_header);
            merchantListAdapter.notifyDataSetChanged();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters. operationUi finds xBanner before initBanner uses it, the dialog
        // exists before it is shown, and initDatas sends both requests. getLocal runs after
        // operationUi has set viewIsInited.
        firstView = inflater.inflate(R.layout.first_fragment, container, false);
        mContext = getActivity();
        operationUi();
        initBanner();
        initDialog();
        showLoadingDialog();
        initDatas();
        getLocal();
        sp = getSp();
        return firstView;
    }

    public void initBanner() {
        xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {

                // Only a result-1 reply has per-image targets. Banner positions match dataList
                // indices because initLb built bannerImgList from that list in the same order.
                if (havaAdData == null || 1 != lbAdType) return;

                HaveAdLbBean.DataBean.DataListBean dataListBean = havaAdData.getDataList().get(position);
                try {
                    if (1 == lbAdType) {
                        // imgType 0 opens store details by storeId. imgType 1 opens a web page
                        // with advertUrl when it is non-empty. Other types are ignored, and any
                        // exception is swallowed.
                        switch (dataListBean.getImgType()) {
                            case 0://商家
                                int storeId = dataListBean.getStoreId();
                                Intent intent = new Intent(getActivity(), StoreDetailsActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("MerchantId", storeId);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                break;
                            case 1://广告
                                String str = dataListBean.getAdvertUrl();
                                if (str != null && !TextUtils.isEmpty(str)) {
                                    Intent intent1 = new Intent(mContext, LbAdWebActivity.class);
                                    intent1.putExtra("adUrl", dataListBean.getAdvertUrl());
                                    startActivity(intent1);
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        xBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // Placeholder entries have an empty URL and show the bundled banner_image. Remote
                // URLs fall back to the same drawable when loading fails.
                String url = bannerImgList.get(position).getUrl();
                if (TextUtils.isEmpty(url)) {
                    Glide.with(getActivity()).load(R.drawable.banner_image).fitCenter().diskCacheStrategy(DiskCacheStrategy.RESULT).into((ImageView) view);
                } else {
                    Glide.with(getActivity()).load(url).error(R.drawable.banner_image).diskCacheStrategy(DiskCacheStrategy.RESULT).into((ImageView) view);
                }
            }
        });
    }

    /**
     * Posts the merchant query, for example {mapX, mapY, cityName, pageIndex: 2, pageSize: 12} for
     * a second page. It then requests the banner as well, so every page load, load-more included,
     * also rebuilds the carousel. A JSON error only dismisses the dialog.
     */
    public void initDatas() {

        String cityName = getCityName();
        String mapX = getMapX();
        String mapY = getMapY();


        JSONObject jso = new JSONObject();
        try {
            jso.put("mapX", mapX).put("mapY", mapY).put("cityName", cityName)
                    .put("pageIndex", pageIndex).put("pageSize", pageSize);

            CommonUtils.logUtils("refresh", jso.toString());

            NetUtils.getInstance().post(jso.toString(), "https://api.example/user/app/user/store/getStores")
                    .enqueue(handler, getMerchantSuccessCode);

            getLbtData();
        } catch (JSONException e) {
            dismissDialog();
        }
    }

    /**
     * Banner query sent with coordinates only; its reply arrives as get_lb_success.
     */
    public void getLbtData() {
        String mapY = getMapY();
        String mapX = getMapX();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mapX", mapX).put("mapY", mapY);
            NetUtils.getInstance().post(jsonObject.toString(), "https://api.example/user/app/user/main/advertisements").enqueue(handler, get_lb_success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the list, the two headers and all click and refresh listeners. It must run before
     * anything touches xBanner, menuCity, emptyView or the adapter.
     */
    private void operationUi() {
        initHindData();
        invis = firstView.findViewById(R.id.invis);
        homeSwipe = firstView.findViewById(R.id.home_swipe);
        firstList = firstView.findViewById(R.id.first_list);

        refreshableView = firstList.getRefreshableView();


        // Doubling the scroll friction makes flings stop sooner.
        refreshableView.setFriction(ViewConfiguration.getScrollFriction() * 2);
        // mData may still be null here. Replies later hand the adapter real data through setData.
        merchantListAdapter = new HomeMerchantListAdapter(mData, mContext);
        firstList.setAdapter(merchantListAdapter);


        // Carries the carousel, emptyView and the ten category buttons; initLb detaches and
        // re-attaches it on each banner reply.
        merchant_menu_header = View.inflate(getActivity(), R.layout.stick_header, null);
        xBanner = merchant_menu_header.findViewById(R.id.mz_banner);
        emptyView = merchant_menu_header.findViewById(R.id.emptyview);
        emptyView.setOnClickListener(this);
        merchant_menu_header.findViewById(R.id.one).setOnClickListener(this);
        merchant_menu_header.findViewById(R.id.two).setOnClickListener(this);
        merchant_menu_header.findViewById(R.id.three).setOnClickListener(this);
        merchant_menu_header.findViewById(R.id.four).setOnClickListener(this);
        merchant_menu_header.findViewById(R.id.five).setOnClickListener(this);
        merchant_menu_header.findViewById(R.id.six).setOnClickListener(this);
        merchant_menu_header.findViewById(R.id.seven).setOnClickListener(this);
        merchant_menu_header.findViewById(R.id.eight).setOnClickListener(this);
        merchant_menu_header.findViewById(R.id.nine).setOnClickListener(this);
        merchant_menu_header.findViewById(R.id.ten).setOnClickListener(this);


        home_menu_header = View.inflate(getActivity(), R.layout.home_menu_head, null);



        home_menu_header.findViewById(R.id.menu_Scan).setOnClickListener(this);
        home_menu_header.findViewById(R.id.menu_pay).setOnClickListener(this);
        home_menu_header.findViewById(R.id.menu_yyy).setOnClickListener(this);
        home_menu_header.findViewById(R.id.ll_city).setOnClickListener(this);
        home_menu_header.findViewById(R.id.ll_search).setOnClickListener(this);
        home_menu_header.findViewById(R.id.home_search_head).setOnClickListener(this);
        home_menu_header.findViewById(R.id.rl_add).setOnClickListener(this);
        menuCity = (TextView) home_menu_header.findViewById(R.id.menu_city);
        // home_menu_header is added first so it stays above merchant_menu_header, which initLb
        // always re-adds at the end.
        refreshableView.addHeaderView(home_menu_header);

        refreshableView.addHeaderView(merchant_menu_header);

        // Pull-down refresh is done by homeSwipe; the list's own refresh listener only handles the
        // footer.
        homeSwipe.setOnRefreshListener(swipeOnRefreshListener);



        firstList.setOnScrollListener(listOnScrollListener);
        firstList.setOnRefreshListener(listOnRefreshListener);

        firstView.findViewById(R.id.home_Scan).setOnClickListener(this);
        firstView.findViewById(R.id.home_pay).setOnClickListener(this);
        firstView.findViewById(R.id.home_yyy).setOnClickListener(this);
        firstView.findViewById(R.id.home_search).setOnClickListener(this);
        firstList.setOnItemClickListener(listOnitemclickListener);// item 监听
        firstView.findViewById(R.id.invis).setOnClickListener(this);
        // Lets mRunnable act only after the views it uses exist.
        viewIsInited = true;
    }



    /**
     * item 监听
     */
    AdapterView.OnItemClickListener listOnitemclickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                // The position counts header rows, so the header count is subtracted. With two
                // headers, position 2 maps to mData index 0. Taps on headers give a negative
                // index, and the exception is swallowed.
                int headerViewsCount = firstList.getRefreshableView().getHeaderViewsCount();
                int index = i - headerViewsCount;
                int storeId = mData.get(index).getStoreId();
                String imgUrl = mData.get(index).getImgUrl();
                double distance = mData.get(index).getDistance();
                Bundle b = new Bundle();
                b.putInt("MerchantId", storeId);
                b.putString("imgUrl", imgUrl);
                b.putDouble("distance", distance);
                startActivity(StoreDetailsActivity.class, b);
            } catch (Exception e) {
            }
        }
    };


    /**
     * list 刷新回调
     */
    private PullToRefreshBase.OnRefreshListener listOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Footer pull: load the next page only if the rows loaded so far fill whole pages.
            if (refreshView.isShownFooter()) {
                if (mData != null) {
                    int size = mData.size();
                    // pageIndex becomes ceil(size / pageSize). With size 24 it is 2, 24 == 2 * 12,
                    // so page 3 is requested. With size 30 it is 3, 30 != 36, so no request is
                    // made. With size 0 it is 0, which matches, so page 1 is reloaded and replaces
                    // the list.
                    pageIndex = size % pageSize == 0 ? size / pageSize : (size / pageSize) + 1;
                    if (size == pageIndex * pageSize || (pageIndex == 1 && size == pageSize)) {
                        pageIndex++;
                        initDatas();
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                firstList.onRefreshComplete();
                                CommonUtils.showToast(getActivity(), "已加载所有数据");
                            }
                        }, 500);
                    }
                } else {
                    firstList.onRefreshComplete();
                }
            } else if (refreshView.isShownHeader()) {
                // Header pulls do nothing here; pull-down is owned by homeSwipe.
                return;
            }
        }
    };

    /**
     * swip 刷新回调
     */
    private SwipeRefreshLayout.OnRefreshListener swipeOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override

        public void onRefresh() {
            showLoadingDialog();
            // A swipe refresh restarts from page 1, so the handler replaces the list instead of
            // appending.
            pageIndex = 1;
            initDatas();

        }
    };


    /**
     * 滚动监听
     */
    private AbsListView.OnScrollListener listOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // invis appears once the first visible position is 2 or more, that is, once the list
            // has scrolled that far.
            if (firstVisibleItem >= 2) {
                invis.setVisibility(View.VISIBLE);

            } else {
                invis.setVisibility(View.GONE);

            }

            // getChildAt takes an index among on-screen children, not an adapter position. With
            // firstVisibleItem 0 it is the top row. Swipe-refresh is enabled only when that row
            // sits at the very top, so it doesn't take over ordinary upward scrolls.
            View childAt = view.getChildAt(firstVisibleItem);
            if (firstVisibleItem == 0 && (childAt == null || childAt.getTop() == 0)) {
                homeSwipe.setEnabled(true);
            } else {
                homeSwipe.setEnabled(false);
            }
        }

    };


    @Override
    public void onStop() {
        super.onStop();
        // Autoplay stops while the fragment is not visible; onResume restarts it, except on the
        // first resume.
        xBanner.stopAutoPlay();
    }

    @Override
    public void onDestroyView() {
        // Drops the pending location poll when the view is torn down.
        handler.removeCallbacks(mRunnable);
        super.onDestroyView();
    }

    /**
     * 判断是否需要进跳转到登录页
     */
    private boolean isNeedGoToLogin(){
        // Returns the stored login flag. When it is false, it also toasts and opens the login
        // screen, so callers just return.
        loginState = sp.getBoolean("loginState", false);
        if (!loginState) {
            CommonUtils.showToast(mContext, "请先登录");
            startActivity(LoginActivity.class);
        }
        return  loginState;
    }



    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        // A click is handled only when CommonUtils.isFastClick() returns true.
        if(!CommonUtils.isFastClick())  return;
        switch (v.getId()) {
            case R.id.one:
                goClassifyAct(0);
                break;
            case R.id.two:
                goClassifyAct(1);
                break;
            case R.id.three:
                goClassifyAct(2);
                break;
            case R.id.four:
                goClassifyAct(3);
                break;
            case R.id.five:
                goClassifyAct(4);
                break;
            case R.id.six:
                goClassifyAct(5);
                break;
            case R.id.seven:
                goClassifyAct(6);
                break;

            case R.id.eight:
                goClassifyAct(7);
                break;
            case R.id.nine:
                goClassifyAct(8);
                break;
            case R.id.ten:
                goClassifyAct(9);
                break;
            case R.id.emptyview:
                // Logged-out users go to login. Logged-in users without a stored UserPhone go to
                // phone binding first, and the rest go to NetPhoneActivity.
                if(getSp().getBoolean("loginState",false)){
                    if (TextUtils.isEmpty(getSp().getString("UserPhone",""))) {
                        CommonUtils.showToast(mContext,"请先绑定手机号码");
                        startActivity(new Intent(getActivity(), SetPhoneActivity.class));
                    } else {
                        startActivity(new Intent(mContext, NetPhoneActivity.class));
                    }
                }else {
                    startActivity(new Intent(mContext,LoginActivity.class));
                }
                break;
            case R.id.home_Scan:
            case R.id.menu_Scan:
                if(isNeedGoToLogin() == false)return;
                // Without camera permission a request is made; permissionCallback opens the
                // scanner if it is granted.
                if (HiPermission.checkPermission(mContext, Manifest.permission.CAMERA)) {
                    startActivity(ScanCodeActivity.class);
                } else {
                    HiPermission.create(mContext)
                            .checkSinglePermission(Manifest.permission.CAMERA, permissionCallback);
                }
                break;
            case R.id.home_pay:
            case R.id.menu_pay:
                if(isNeedGoToLogin() == false)return;
                startActivity(PayQRcodeActivity.class);
                break;
            case R.id.home_yyy:
            case R.id.menu_yyy:
                if(isNeedGoToLogin() == false) return;
                startActivity(YaoYiYaoActivity.class);
                break;
            case R.id.home_search:
            case R.id.ll_search:
                Bundle b = new Bundle();
                b.putInt("from",0);
                startActivity(SearchActivity.class, b);
                break;
            case R.id.ll_city:
                // onActivityResult compares the picker's result code, not the request code, to
                // SELECT_CITY_SUCCESS, so the picker must return 520 as its result code.
                startActivityForResult(CityPickerActivity.class, null, SELECT_CITY_SUCCESS);
                break;
            case R.id.rl_add:
            case R.id.home_search_head:
                // Both entries open the same popup, anchored to the search header view.
                hintPopupWindow.showPopupWindow(firstView.findViewById(R.id.home_search_head));
                break;

        }
    }

    private final int SELECT_CITY_SUCCESS = 520;

    /**
     * position must be 0 to 9 to index classifyNames; it is passed on as the "keys" extra.
     */
    private void goClassifyAct(int position) {
        Bundle b = new Bundle();
        b.putString("keys", classifyNames[position]);
        startActivity(MerchantClassificationActivity.class,b);
    }

    /**
     * activity返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no Intent, such as backing out of the picker, changes nothing.
        if (data == null) return;
        if (resultCode == SELECT_CITY_SUCCESS) {
            String value = data.getStringExtra("city");
            showLoadingDialog();
            // A new city restarts paging at page 1, reloads merchants and the banner, and shows
            // the picked name.
            pageIndex = 1;
            initDatas();
            menuCity.setText(value);
            getLbtData();
        }
    }

    private boolean isFirstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreateView, which already loaded data, so it is skipped.
        // Later resumes re-read the login flag and city name and restart autoplay.
        if (isFirstResume) {
            isFirstResume = false;
            return;
        }
        loginState = sp.getBoolean("loginState", false);
        menuCity.setText(getCityName());
        xBanner.startAutoPlay();

    }

    /**
     * 权限统一回调
     */
    PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onClose() {
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onGuarantee(String permission, int position) {
            // Runs after a requested permission is granted. It opens the screen that asked for
            // that permission: the scanner for camera, the red-packet search for location.
            switch (permission) {
                case Manifest.permission.CAMERA:
                    startActivity(ScanCodeActivity.class);
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    startActivity(SeekRedResultActivity.class);
                    break;
            }
        }

        @Override
        public void onDeny(String permission, int position) {

        }
    };

    /**
     * Set to true at the end of operationUi.
     */
    private boolean viewIsInited = false;

    /**
     * 获取地址
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Polls once a second until the app reports a location, CityConstant.CITY_BAIDU is
            // non-empty and the views exist. Then it shows the city and reloads.
            // removeCallbacksAndMessages(null) clears everything queued on this handler, not just
            // the poll.
            if (MyApplication.getMyAppInstance().locationIsSuccess && !TextUtils.isEmpty(CityConstant.CITY_BAIDU) && viewIsInited) {
                handler.removeCallbacksAndMessages(null);
                menuCity.setText(CityConstant.CITY_BAIDU);
                initDatas();
            }else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void getLocal() {
        // The first check runs at once on the calling thread; if it fails, later checks are posted
        // on the handler.
        mRunnable.run();
    }

    /**
     * 初始化悬浮对话框
     */
    private void initHindData() {
        // Labels and listeners pair up by index: the first label goes to the red-packet listener
        // and the second to fjtgClickListener.
        ArrayList<String> hindSearchStr = new ArrayList<>();
        hindSearchStr.add("领红包");
        hindSearchStr.add("团购秒杀");

        View.OnClickListener fjtgClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,FJTGActivity.class));
                hintPopupWindow.dismissPopupWindow();
            }
        };

        ArrayList<View.OnClickListener> listeners = new ArrayList<>();

        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored login flag at click time.
                if (getSp().getBoolean("loginState", false)) {
                    // With location permission it opens the search at once. Otherwise it requests
                    // the permission, and permissionCallback opens the same screen if it is
                    // granted.
                    if (HiPermission.checkPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        startActivity(SeekRedResultActivity.class);
                    } else {
                        HiPermission.create(mContext)
                                .checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION, permissionCallback);
                    }
                }else {
                    startActivity(LoginActivity.class);
                }
                // The popup closes whichever branch ran, including the login redirect.
                hintPopupWindow.dismissPopupWindow();
            }
        });
        listeners.add(fjtgClickListener);



        // Built once here; onClick shows it from the rl_add and home_search_head entries.
        hintPopupWindow = new HintPopupWindow(getActivity(),hindSearchStr,listeners);
    }
}
