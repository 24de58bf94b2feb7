/*
 * Lists stores matching the "keyWord" extra in a pull-to-refresh grid, ten per page. refresh posts
 * the keyword, map position, city and page to the store endpoint. The reply comes back through
 * mHandler as SUCCESS for page one, which replaces mData, or as REFRESH for later pages, which
 * appends to it. Pulling the header reloads page one, while pulling the footer works out the next
 * page from how many items are already held and stops once a short page shows the end. Tapping a
 * store opens StoreDetailsActivity with its id, image URL and distance.
 */
package com.example.fubaclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.HomeMerchantListAdapter;
import com.example.fubaclient.bean.MerchantListBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMerchantTableActivity extends BaseActivity implements View.OnClickListener {
    private ImageView image_back;
    private com.example.fubaclient.adapter.HomeMerchantListAdapter adapter;
    private SharedPreferences sp;
    /**
     * 1-based page sent in each request; a value of 1 also selects SUCCESS instead of REFRESH as
     * the reply code.
     */
    int PageIndex = 1;
    int pageSize = 10;
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private static final int REFRESH = 3;
    PullToRefreshGridView gvw;
    private List<MerchantListBean.DataBean> mData;
    private String MapX;
    private String MapY;
    private RelativeLayout mRl_container;
    /**
     * Item count recorded at the last footer load; it detects that no new items arrived, and it is
     * the grid position scrolled to after appending.
     */
    private int mFlag;
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Every handled message, including failures, closes the loading dialog and the pull
            // indicator before its code is examined.
            dismissDialog();
            gvw.onRefreshComplete();
            switch (msg.what) {
                case SUCCESS: {
                    String json = (String) msg.obj;
                    try {

                        MerchantListBean merchantListBean = CommonUtils.jsonToBean(json, MerchantListBean.class);
                        mData = merchantListBean.getData();

                        // The adapter is created on the first page-one reply and reused
                        // afterwards; rl_container is visible only when the result list is null or
                        // empty.
                        if (adapter == null) {
                            adapter = new HomeMerchantListAdapter(mData,SearchMerchantTableActivity.this);
                            gvw.setAdapter(adapter);
                        } else {
                            adapter.setData(mData);
                            adapter.notifyDataSetChanged();
                        }
                        mRl_container.setVisibility(mData==null||mData.size()==0?View.VISIBLE:View.GONE);

                    } catch (Exception e) {

                    }
                    break;
                }
                case -1:
                    showSnackar(gvw, msg.obj.toString());
                    break;
                case REFRESH:
                    String jsonRefresh = (String) msg.obj;
                    try {
                        MerchantListBean merchantListBean = CommonUtils.jsonToBean(jsonRefresh, MerchantListBean.class);
                        List<MerchantListBean.DataBean> list = merchantListBean.getData();
                        // New items are appended to mData, which is then handed back to the
                        // adapter, so existing rows keep their positions.
                        if (mData != null) {
                            mData.addAll(list);
                        }
                        adapter.setData(mData);
                        gvw.onRefreshComplete();
                        adapter.notifyDataSetChanged();

                        // Selecting position mFlag, the old item count, brings the first newly
                        // loaded item into view; a one-pixel smooth scroll over 10 ms follows.
                        GridView gridView = gvw.getRefreshableView();
                        gridView.requestFocusFromTouch();
                        gridView.setSelection(mFlag);
                        gridView.smoothScrollBy(1, 10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

            }

        }


    };
    String keyWord;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            // position indexes mData directly, so the grid must be showing the same list that
            // mData holds.
            int mid = mData.get(position).getStoreId();
            String imgUrl = mData.get(position).getImgUrl();
            Bundle bundle = new Bundle();
            bundle.putInt("MerchantId", mid);
            bundle.putString("imgUrl", imgUrl);
            bundle.putDouble("distance",mData.get(position).getDistance());
            startActivity(StoreDetailsActivity.class, bundle);
        }
    };

    private PullToRefreshBase.OnRefreshListener<GridView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {
        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            // A header pull restarts from page one with mFlag reset, so the SUCCESS reply replaces
            // the whole list.
            if (refreshView.isShownHeader()) {
                PageIndex = 1;
                mFlag = 0;
                refresh();
            }
            if (refreshView.isShownFooter()) {
                if (mData != null) {
                    /**
                     * 判断是否加载到底部了
                     */
                    if (mFlag == mData.size()) {
                        showSnackar(gvw, "已加载所有数据");
                        gvw.onRefreshComplete();
                        return;
                    }
                    // The next page is the one after the last full page. With 20 items PageIndex
                    // becomes 2, and since 20 equals 10 × 2, page 3 is requested. With 17 items
                    // PageIndex is also 2, but 17 is not 20, so no request is made and the end is
                    // reported.
                    mFlag = mData.size();
                    PageIndex = mFlag % pageSize == 0 ? mFlag / pageSize : mFlag / pageSize + 1;

                    if (mFlag == pageSize * PageIndex || (PageIndex == 1 && mFlag == 0)) {
                        PageIndex++;
                        refresh();
                    } else {
                        gvw.onRefreshComplete();
                        showSnackar(gvw, "已加载所有数据了");
                    }
                } else {
                    gvw.onRefreshComplete();
                    showSnackar(gvw, "已加载所有数据了");
                }

            }

        }
    };

    @Override
    protected void onDestroy() {
        // Pending replies are removed so handleMessage does not run against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.searchmerchanttable_main);
        // findid runs before method, which attaches the click listener to image_back. The dialog
        // and gvw are set up before refresh, whose reply calls dismissDialog and
        // gvw.onRefreshComplete.
        findid();
        method();
        initDialog();
        gvw = (PullToRefreshGridView) findViewById(R.id.gvw);
        initRefreshGride(gvw);
        sp = getSharedPreferences("login", MODE_PRIVATE);
        MapY = getMapY();
        MapX = getMapX();
        keyWord = getIntent().getExtras().getString("keyWord");
        refresh();

        gvw.setOnRefreshListener(mOnRefreshListener);
        gvw.setOnItemClickListener(mOnItemClickListener);
    }


    /**
     * Shows the loading dialog and posts the search as a JSON body. The reply code depends on
     * PageIndex at the time of the call, so callers set PageIndex first.
     */
    private void refresh() {
        showLoadingDialog();
        String cityName = getCityName();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mapX", MapX);
            jsonObject.put("mapY", MapY);
            jsonObject.put("cityName", cityName);
            jsonObject.put("keyword",keyWord);
            jsonObject.put("pageIndex", PageIndex);
            jsonObject.put("pageSize", pageSize);
            CommonUtils.logUtils("search",jsonObject.toString());
            NetUtils.getInstance().post(jsonObject.toString(), "https://www.shop-app.example/user/app/user/store/getStores").enqueue(mHandler, PageIndex==1?SUCCESS:REFRESH);
        } catch (JSONException e) {
        }

    }


    private void findid() {
        image_back = (ImageView) findViewById(R.id.image_back);
        mRl_container = (RelativeLayout) findViewById(R.id.rl_container);

    }

    private void method() {
        image_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;

        }
    }
}
