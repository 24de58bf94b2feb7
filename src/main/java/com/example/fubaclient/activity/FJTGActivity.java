/*
 * Shows a paged list of nearby group-buy offers and lets the user open an offer's details or start
 * an order for it. Requests go through NetUtils and their replies come back to the shared handler,
 * where the message code picks how the JSON is applied: replace the list, append a page, or fetch
 * a store id for an order. mData is the one list shared by the handler, the adapter and the click
 * callbacks, and pageIndex is an offset that moves in steps of 10. An order needs the row stored
 * in clickPosation first and the store-detail reply second, so goGoodOrder runs only after that
 * reply arrives.
 */
package com.example.fubaclient.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.FJTGAdapter;
import com.example.fubaclient.bean.FJTGbean;
import com.example.fubaclient.bean.GoodsDetailBean;
import com.example.fubaclient.bean.StoreGoodsListBean;
import com.example.fubaclient.listener.AdapterButtonClickListener;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.NormalDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FJTGActivity extends BaseActivity implements ItemClickInterface, AdapterButtonClickListener, OnRefreshListener, OnLoadmoreListener {

    private View emptyView;
    private RecyclerView recycler_view;
    private Context mContext;
    private FJTGAdapter fjtgAdapter;
    private SharedPreferences sp;
    private final String TAG = "FJTGActivity";
    /**
     * Backing list for the adapter; positions reported by adapter clicks index into it.
     */
    private List<FJTGbean.DataBean> mData = new ArrayList<>();
    /**
     * Flag values passed to getNearbyData to choose between appending a page and replacing the
     * list.
     */
    private boolean IS_LOADMORE = true;
    private boolean NO_LOADMORE = false;
    /**
     * Offset of the first record requested, 0 for the first page and raised by 10 per load-more.
     */
    private int pageIndex = 0;
    private static final int GET_NEARBY_SUCCESS = 11;
    private static final int LOADMORE_NEARBY_SUCCESS = 22;
    private static final int GET_STORE_ID = 33;
    /**
     * Row whose order button was pressed, kept here because the store id for that row arrives
     * later in a separate handler message; -1 until a button is pressed.
     */
    private int clickPosation = -1;
    private boolean isLogin;
    private String userPhone;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Every message is expected to carry its response body or error text as a String in
            // obj.
            String info = (String) msg.obj;
            CommonUtils.logUtils(TAG, "handleMessage: " + info);
            switch (msg.what){
                case GET_NEARBY_SUCCESS:
                    try {
                        // First page or refresh: the list was already cleared in getNearbyData, so
                        // addAll leaves it holding just this page, and an empty page shows the
                        // empty view.
                        FJTGbean fjtGbean = CommonUtils.jsonToBean(info, FJTGbean.class);
                        List<FJTGbean.DataBean> dataBeans = fjtGbean.getData();
                        mData.addAll(dataBeans);
                        if (mData == null || mData.size() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                            smartRefreshLayout.finishRefresh();
                            dismissDialog();
                            return;
                        }
                        emptyView.setVisibility(View.GONE);
                        fjtgAdapter.setmProducts(mData);
                        fjtgAdapter.notifyDataSetChanged();
                        smartRefreshLayout.finishRefresh();
                        dismissDialog();
                    }catch (Exception e){
                        smartRefreshLayout.finishRefresh();
                        dismissDialog();
                    }
                    break;
                case LOADMORE_NEARBY_SUCCESS:
                    try {
                        FJTGbean fjtGbean = CommonUtils.jsonToBean(info, FJTGbean.class);
                        // If the list is empty at this point, the page is not added and only the
                        // load-more footer is closed.
                        if (mData == null || mData.size() == 0){
                            smartRefreshLayout.finishLoadmore();
                            dismissDialog();
                            return;
                        }
                        List<FJTGbean.DataBean> data = fjtGbean.getData();
                        mData.addAll(data);
                        fjtgAdapter.setmProducts(mData);
                        fjtgAdapter.notifyDataSetChanged();
                        smartRefreshLayout.finishLoadmore();
                        dismissDialog();
                    }catch (Exception e){
                        // Rolls the offset back so the next load-more asks for the same page
                        // again, e.g. 10 becomes 0 after a failed second page.
                        pageIndex -= 10;
                        smartRefreshLayout.finishLoadmore();
                        dismissDialog();
                    }
                    break;
                case GET_STORE_ID:
                    try {
                        GoodsDetailBean goodsDetailBean = CommonUtils.jsonToBean(info, GoodsDetailBean.class);
                        GoodsDetailBean.DataBean data = goodsDetailBean.getData();
                        // The product detail reply supplies the store id, which the nearby list
                        // rows do not provide to the order screen.
                        int storeId = data.getStoreId();
                        goGoodOrder(storeId);
                    }catch (Exception e){
                        CommonUtils.showToast(FJTGActivity.this, "获取商品失败");
                    }
                    break;
                default:
                    // Any other message code closes both the refresh header and the footer, shows
                    // obj as text, and sets the empty view from whatever rows are already loaded.
                    smartRefreshLayout.finishLoadmore();
                    smartRefreshLayout.finishRefresh();
                    dismissDialog();
                    showSnackar(recycler_view, info);
                    if (mData == null || mData.size() == 0){
                        emptyView.setVisibility(View.VISIBLE);
                    }else {
                        emptyView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private SmartRefreshLayout smartRefreshLayout;

    private void goGoodOrder(int storeId) {
        // Login state and phone are read fresh from preferences on each order, so a login or phone
        // binding done in the redirected screens counts on the next attempt.
        isLogin = sp.getBoolean("loginState", false);
        userPhone = sp.getString("UserPhone", "");
        if (!isLogin){
            showSnackar(recycler_view, "请先登录！");
            startActivity(LoginActivity.class, null);
            return;
        }
        if (TextUtils.isEmpty(userPhone)){
            showSnackar(recycler_view, "请先绑定手机号码");
            startActivity(SetPhoneActivity.class, null);
            return;
        }
        Bundle bundle = new Bundle();
        // Uses the row saved by OnButtonClickListener, since this method runs from the handler
        // after the store-detail request rather than from the click itself.
        FJTGbean.DataBean dataBean = mData.get(clickPosation);
        StoreGoodsListBean.DataBean.ProductsBean productsBean = new StoreGoodsListBean.DataBean.ProductsBean();
        productsBean.setProName(dataBean.getProName());
        productsBean.setStoreName(dataBean.getStoreName());
        productsBean.setStoreId(storeId);
        productsBean.setProId(dataBean.getId());
        productsBean.setDiscountMoney(dataBean.getRealMoney() + "");
        // Discount is passed as the ratio of the real price to the list price of the offer.
        productsBean.setDiscount(dataBean.getRealMoney()/dataBean.getMoney());
        productsBean.setProSmallPic(dataBean.getProPicSmall());
        bundle.putParcelable("products", productsBean);
        startActivity(GoodsOrderActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fjtg);
        mContext = this;
        operationUi();
        sp = getSp();
        // Preferences must be loaded before any click can reach goGoodOrder or
        // OnButtonClickListener; the first request starts at offset 0.
        getNearbyData(NO_LOADMORE);

    }

    private void getNearbyData(boolean isLoadMore) {
        // A refresh empties the list and the adapter before the request, so old rows are gone even
        // if the request then fails.
        if (!isLoadMore && mData != null){
            mData.clear();
            fjtgAdapter.setmProducts(mData);
            fjtgAdapter.notifyDataSetChanged();
        }
        JSONObject object = new JSONObject();
        try {
            showLoadingDialog();
            // Latitude is taken from getMapY and longitude from getMapX; the list is sorted by
            // distance, ascending.
            object.put("lat", getMapY())
                    .put("lng", getMapX())
                    .put("pageIndex", pageIndex)
                    .put("sort", "asc")
                    .put("typee", "distance");
            Log.d(TAG, "onCreate:getMapX " + getMapX());
            Log.d(TAG, "onCreate:getMapY " + getMapY());
            NetUtils.getInstance().post(object.toString(), "https://www.mall.example/fbpublic/redbag/selectNearbyTuangouByOpenId")
                    .enqueue(handler, isLoadMore ? LOADMORE_NEARBY_SUCCESS : GET_NEARBY_SUCCESS);
        } catch (JSONException e) {
            dismissDialog();
        }
    }


    private void operationUi() {
        initDialog();
        View tg_title = findViewById(R.id.tg_title);
        tg_title.findViewById(R.id.img_comm_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = tg_title.findViewById(R.id.tv_common_title_name);
        title.setText("团购秒杀");
        emptyView = findViewById(R.id.tg_emptyview);
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext)); //设置线性布局
        recycler_view.addItemDecoration(new NormalDecoration(ContextCompat.getColor(mContext, R.color.white), 1)); // 设置分割线
        recycler_view.setNestedScrollingEnabled(false);
        fjtgAdapter = new FJTGAdapter(mContext);
        fjtgAdapter.setItemClickInterface(this);
        fjtgAdapter.setAdapterButtonClickListener(this);
        recycler_view.setHasFixedSize(true);
        // Stable ids let the RecyclerView keep item views across the full notifyDataSetChanged
        // calls made after each page.
        fjtgAdapter.setHasStableIds(true);
        recycler_view.setAdapter(fjtgAdapter);
        smartRefreshLayout = findViewById(R.id.tg_act_refresh);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadmoreListener(this);
        initDialog();
    }

    @Override
    public void itemClickListener(int position) {
        // Opens the detail screen with the row's fields; distance is parsed from the bean's value
        // with Double.valueOf, and from=1 is passed along with them.
        FJTGbean.DataBean dataBean = mData.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("proName", dataBean.getProName());
        bundle.putString("storeName", dataBean.getStoreName());
        bundle.putInt("proId", dataBean.getId());
        bundle.putString("storeTel", dataBean.getStoreTel());
        bundle.putString("address", dataBean.getDetails());
        bundle.putDouble("distance", Double.valueOf(dataBean.getDistance()));
        bundle.putDouble("money", dataBean.getMoney());
        bundle.putInt("from", 1);
        startActivity(NewGoodsDetailActivity.class, bundle);
    }

    @Override
    public void OnButtonClickListener(int position) {
        // A stored user id of 0 is treated as not logged in.
        int userId = sp.getInt("UserId", 0);
        if (userId==0){
            startActivity(LoginActivity.class, null);
            return;
        }
        int status = mData.get(position).getStatus();
        // Only rows with status 2 can be ordered; any other status shows an expired message.
        if (status != 2){
            CommonUtils.showToast(this, "商品已过期");
            return;
        }
        clickPosation = position;
        int proId = mData.get(position).getId();
        // The product id is appended as a path segment; the reply arrives as GET_STORE_ID and
        // continues in goGoodOrder.
        NetUtils.getInstance().get("/" + mData.get(position).getId(), "https://www.api.example/user/app/user/store/product/detail")
                .enqueue(handler, GET_STORE_ID);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Restarting at offset 0 and clearing keeps a pull-to-refresh from mixing old and new
        // pages.
        pageIndex = 0;
        getNearbyData(NO_LOADMORE);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The offset is raised before the request and is only lowered again by the load-more
        // failure path in the handler.
        pageIndex = pageIndex + 10;
        getNearbyData(IS_LOADMORE);
    }
}
