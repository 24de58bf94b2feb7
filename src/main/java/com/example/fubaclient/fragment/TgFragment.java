/*
 * Shows nearby group-buy products in a RecyclerView on page 1 of the pager passed in, loading them
 * page by page with a POST that carries the map coordinates and pageIndex. Every request is
 * answered on the handler, whose message code decides what happens next. First-page and load-more
 * replies both add to mDatas, the list shared with the adapter and both click callbacks. Finished
 * loads are reported to a FujinTGFragment found in the same fragment manager. Tapping a row opens
 * the detail screen; tapping its button checks status, login and phone, fetches the store id, then
 * opens the order screen for the row saved in clickPosation.
 */
package com.example.fubaclient.fragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.GoodsOrderActivity;
import com.example.fubaclient.activity.LoginActivity;
import com.example.fubaclient.activity.NewGoodsDetailActivity;
import com.example.fubaclient.activity.SetPhoneActivity;
import com.example.fubaclient.adapter.FJTGAdapter;
import com.example.fubaclient.bean.FJTGbean;
import com.example.fubaclient.bean.GoodsDetailBean;
import com.example.fubaclient.bean.StoreGoodsListBean;
import com.example.fubaclient.listener.AdapterButtonClickListener;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.NormalDecoration;
import com.example.fubaclient.view.PersonalViewpager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TgFragment extends BaseFragment implements ItemClickInterface, AdapterButtonClickListener {
    /**
     * IS_LOAD_MORE is a state flag passed to initData and dataLoadOver, never a message code; the
     * other three constants are the what values that the handler switches on.
     */
    private final static int IS_LOAD_MORE = 33;
    private static final int GET_GOODS_LIST = 11;//第一页数据
    private static final int LOADMORE_GOODS_LIST = 22;//后面页 加载更多
    private final static int GET_STORE_ID = 0X2C;//查询店铺id
    private final String TAG = "TgFragment";
    /**
     * Pager that owns this page; onCreateView registers the inflated view with it at position 1.
     */
    private final PersonalViewpager tgViewPager;
    private View tgView; //当前View
    /**
     * pageIndex is sent as-is in each request body; onRefresh resets it to 0 and onLoadMore raises
     * it by 10.
     */
    private int pageIndex = 0, pageSize = 15;
    private boolean isLogin;
    private String userPhone;
    /**
     * Index into mDatas of the row whose buy button was tapped, -1 until the first tap;
     * goGoodOrder reads it only when the store-id reply arrives, so the list must not change order
     * in between.
     */
    private int clickPosation = -1;
    private SharedPreferences sp;
    // 带加载 的数组
    List<FJTGbean.DataBean> mDatas = new ArrayList<>();
    private View emptyView;
    private FJTGAdapter fjtgAdapter;
    private RecyclerView recycler_view;

    @SuppressLint("ValidFragment")
    public TgFragment(PersonalViewpager tgViewPager) {
        this.tgViewPager = tgViewPager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must exist before initView looks up its children, and sp must be set before
        // OnButtonClickListener reads the login state.
        tgView = inflater.inflate(R.layout.fragment_tg, container, false);
        sp = getSp();
        initView();
        initDialog();
        // State 0 is not IS_LOAD_MORE, so this first load clears the list and its reply arrives as
        // GET_GOODS_LIST.
        initData(0);
        tgViewPager.setObjectForPosition(tgView, 1);
        return tgView;
    }

    /**
     * Runs on the thread that created it; msg.obj is the response text and msg.what is the code
     * given to enqueue. Any other what value falls to default, which shows msg.obj as a toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = ((String) msg.obj);
            Log.d(TAG, "handleMessage: " + result);
            switch (msg.what) {
                case GET_GOODS_LIST:
                    try {
                        // A null bean or unparsable text throws here; the catch below still ends
                        // the refresh state and closes the dialog.
                        FJTGbean Bean = CommonUtils.jsonToBean(result, FJTGbean.class);
                        List<FJTGbean.DataBean> data = Bean.getData();
                        if (data != null) {
                            // initData cleared mDatas before sending this first-page request, so
                            // adding here leaves only the fresh page in the list.
                            mDatas.addAll(data); //统一加到数据列表
                        }
                        // The empty view follows the total list size, not the size of this page.
                        if (mDatas.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        fjtgAdapter.setmProducts(mDatas);
                        fjtgAdapter.notifyDataSetChanged();
                        // State 0 makes dataLoadOver report a finished refresh instead of a
                        // finished load-more.
                        dataLoadOver(0);
                        dismissDialog();

                    } catch (Exception e) {
                        e.printStackTrace();
                        dataLoadOver(0);
                        dismissDialog();
                    }
                    break;
                case LOADMORE_GOODS_LIST:
                    try {
                        FJTGbean Bean = CommonUtils.jsonToBean(result, FJTGbean.class);
                        List<FJTGbean.DataBean> data = Bean.getData();
                        if (data != null) {
                            // Load-more requests skip the clear in initData, so this page is added
                            // after the rows already shown.
                            mDatas.addAll(data); //统一加到数据列表
                        }
                        if (mDatas.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        fjtgAdapter.setmProducts(mDatas);
                        fjtgAdapter.notifyDataSetChanged();
                        dataLoadOver(IS_LOAD_MORE);
                        dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissDialog();
                    }
                    dataLoadOver(IS_LOAD_MORE);
                    dismissDialog();

                    break;

                // Reply to the product-detail request sent from OnButtonClickListener.
                case GET_STORE_ID:
                    try {
                        GoodsDetailBean DetailBean = CommonUtils.jsonToBean(result, GoodsDetailBean.class);
                        // If getData() returns null, the resulting exception is caught and shown
                        // as a failure toast.
                        int storeId = DetailBean.getData().getStoreId();
                        goGoodOrder(storeId); //跳转到 店铺下单界面
                    } catch (Exception e) {
                        CommonUtils.showToast(getActivity(), "获取商品失败");
                    }
                    break;
                default:

                    // The failed request could have been either kind, so both refresh and
                    // load-more states are ended.
                    if (mDatas.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    if (getActivity() != null) {
                        CommonUtils.showToast(getActivity(), result);
                    }
                    dataLoadOver(IS_LOAD_MORE);
                    dataLoadOver(0);
                    dismissDialog();
                    break;
            }
        }
    };

    private void goGoodOrder(int storeId) {
        Bundle bundle = new Bundle();
        // Builds the order item from the tapped row and takes only the store id from the server
        // reply.
        FJTGbean.DataBean currntDate = mDatas.get(clickPosation); //获取点击的商品信息
        StoreGoodsListBean.DataBean.ProductsBean products = new StoreGoodsListBean.DataBean.ProductsBean();
        products.setProName(currntDate.getProName());
        products.setStoreName(currntDate.getStoreName());
        products.setStoreId(storeId);
        products.setProId(currntDate.getId());
        products.setDiscountMoney(currntDate.getRealMoney() + "");
        // The discount is the ratio of the real price to the original price.
        products.setDiscount(currntDate.getRealMoney() / currntDate.getMoney());
        products.setProSmallPic(currntDate.getProPicSmall());
        bundle.putParcelable("products", products); //传递product
        startActivity(GoodsOrderActivity.class, bundle);
    }

    private void initView() {
        View emptyview = tgView.findViewById(R.id.tg_emptyview);
        emptyView = emptyview;
        recycler_view = (RecyclerView) tgView.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_view.addItemDecoration(new NormalDecoration(ContextCompat.getColor(getActivity(), R.color.white), 1));
        // The RecyclerView takes no part in nested scrolling.
        recycler_view.setNestedScrollingEnabled(false);
        fjtgAdapter = new FJTGAdapter(getActivity());
        fjtgAdapter.setItemClickInterface(this);
        fjtgAdapter.setAdapterButtonClickListener(this);
        recycler_view.setHasFixedSize(true);
        fjtgAdapter.setHasStableIds(true);
        recycler_view.setAdapter(fjtgAdapter);
        initDialog();

    }

    /**
     * With IS_LOAD_MORE the list is kept and the reply uses LOADMORE_GOODS_LIST; any other state
     * clears the list and uses GET_GOODS_LIST.
     */
    private void initData(int state) {
        showLoadingDialog();
        if (state != IS_LOAD_MORE) {
            if (mDatas != null && mDatas.size() > 0) {
                mDatas.clear();
            }
        }
        showLoadingDialog(); //显示加载框
        JSONObject object = new JSONObject();
        try {
            // Latitude comes from getMapY and longitude from getMapX; the body also asks for
            // ascending sort by distance.
            object.put("lat", getMapY())
                    .put("lng", getMapX())
                    .put("pageIndex", pageIndex)
                    .put("sort", "asc")
                    .put("typee", "distance");
            Log.d(TAG, "onCreate:getMapX " + getMapX());
            Log.d(TAG, "onCreate:getMapY " + getMapY());
            NetUtils.getInstance().post(object.toString(), "https://mall.example/fbpublic/redbag/selectNearbyTuangouByOpenId")
                    .enqueue(handler, state == IS_LOAD_MORE ? LOADMORE_GOODS_LIST : GET_GOODS_LIST);
        } catch (JSONException e) {
            dismissDialog();
            e.printStackTrace();
        }
    }

    //加载更多
    public void onLoadMore() {
        // Each load-more call moves the offset on by 10, e.g. 0, then 10, then 20.
        pageIndex += 10;
        initData(IS_LOAD_MORE);
    }

    public void onRefresh() {
        pageIndex = 0;
        initData(0);
    }

    private void dataLoadOver(int state) {
        // With no fragment manager, for example once detached, there is nothing to notify.
        if (getFragmentManager() == null) {
            return;
        }
        List<Fragment> fragments = getFragmentManager().getFragments();
        FujinTGFragment fujinFragment = null;
        // Only the first FujinTGFragment found is told; if none exists, nothing happens.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment instanceof FujinTGFragment) {
                fujinFragment = ((FujinTGFragment) fragment);
                break;
            }
        }
        if (fujinFragment != null) {
            // Only IS_LOAD_MORE ends load-more; every other state ends refresh.
            if (state == IS_LOAD_MORE) {
                fujinFragment.loadOver(); //加载完成
            } else {
                fujinFragment.refreshOver(); //刷新完成
            }

        }
    }

    @Override
    public void itemClickListener(int position) {
        Log.d(TAG, "itemClickListener: 条目点击");
        // Copies the tapped row's fields into the bundle that NewGoodsDetailActivity receives.
        FJTGbean.DataBean products = mDatas.get(position);

        Bundle bundle = new Bundle();
        bundle.putString("proName", products.getProName());
        bundle.putString("storeName", products.getStoreName());
        bundle.putInt("proId", products.getId());        //商品Id
        bundle.putString("storeTel", products.getStoreTel()); //商铺电话
        bundle.putString("address", products.getDetails());
        // The distance string, in km, is parsed as is, so "1.25" stays 1.25. A non-numeric string
        // throws NumberFormatException.
        bundle.putDouble("distance", Double.valueOf(products.getDistance())); //距离
        bundle.putDouble("money", products.getMoney());
        bundle.putInt("from", 1);
        startActivity(NewGoodsDetailActivity.class, bundle);
    }


    /**
     * 去下单 购买
     *
     * @param position
     */
    @Override
    public void OnButtonClickListener(int position) {
        // Saved before the checks because goGoodOrder later reads this position to build the
        // order.
        clickPosation = position;
        FJTGbean.DataBean products = mDatas.get(position);
        // Only status 2 can be ordered; any other status shows an expired toast and stops.
        if (products.getStatus() != 2) { //商铺状态异常
            CommonUtils.showToast(getActivity(), "商品已过期");
            return;
        }
        // Read at tap time, so a login or phone binding done on another screen is picked up.
        isLogin = sp.getBoolean("loginState", false);
        userPhone = sp.getString("UserPhone", "");
        if (!isLogin) {
            showSnackar(recycler_view, "请先登录！");
            startActivity(LoginActivity.class, null); //去登录
        } else if (TextUtils.isEmpty(userPhone)) {
            showSnackar(recycler_view, "请先绑定手机号码");
            startActivity(SetPhoneActivity.class, null);
        } else {
            clickPosation = position;
            // The product id is appended as a path segment; the reply arrives as GET_STORE_ID and
            // leads to goGoodOrder.
            NetUtils.getInstance().get("/" + mDatas.get(position).getId(), "https://api.example/user/app/user/store/product/detail")
                    .enqueue(handler, GET_STORE_ID);
        }
    }
}
