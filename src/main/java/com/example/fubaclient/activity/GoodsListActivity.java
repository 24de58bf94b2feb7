/*
 * Lists one store's products page by page with pull-to-refresh. Pulling down resets pageIndex to 1
 * and pulling up increments it before getGoodsList runs. The shared handler clears the list only
 * for page 1 and otherwise appends. It rolls pageIndex back when a later page fails or comes back
 * empty, so the next pull up asks for the same page again. Tapping a product copies its fields
 * into the store bean from the goods extra and opens the detail screen.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.GoodsListAdapter;
import com.example.fubaclient.bean.Store2GoodsBean;
import com.example.fubaclient.bean.StoreGoodsListBean;
import com.example.fubaclient.constant.HttpConstant;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一家店的全部商品(StoreDetailsActivity 带来店铺信息 "goods" 和 "storeId"), 分页加载;
 * 点商品进入商品详情, 点"抢购"下单。
 */
public class GoodsListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final int GOODS_LIST = 1;
    private PullToRefreshListView listView;
    private GoodsListAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place and the adapter notified, never
     * replaced.
     */
    private final List<StoreGoodsListBean.DataBean.ProductsBean> products = new ArrayList<>();
    private Store2GoodsBean storeBean;
    private int storeId;
    /**
     * 1-based number of the page last requested; each request asks for pageSize items.
     */
    private int pageIndex = 1;
    private final int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            storeBean = extras.getParcelable("goods");
            storeId = extras.getInt("storeId");
        }
        // Without the goods extra the title keeps its layout text and item taps are ignored.
        if (storeBean != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(storeBean.getStoreName());
        }
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.lv_goods_list);
        initRefresh(listView);
        // The login flag is read once here and does not follow later changes while the page is
        // open.
        adapter = new GoodsListAdapter(this, products, getSp().getBoolean("loginState", false));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                getGoodsList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                getGoodsList();
            }
        });
        initDialog();
        // The dialog is shown only for the first load; pull refreshes rely on the pull indicator,
        // and the handler dismisses it on every reply.
        showLoadingDialog();
        getGoodsList();
    }

    private void getGoodsList() {
        try {
            JSONObject json = new JSONObject().put("storeId", storeId).put("pageIndex", pageIndex).put("pageSize", pageSize);
            NetUtils.getInstance().post(json.toString(), HttpConstant.STORE_GOODS_LIST).enqueue(handler, GOODS_LIST);
        } catch (JSONException e) {
            dismissDialog();
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            // Ends the pull indicator whether the reply succeeded or failed.
            listView.onRefreshComplete();
            if (msg.what != GOODS_LIST) {
                // Example: a failed pull up for page 3 sets pageIndex back to 2; page 1 is never
                // lowered to 0.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                showSnackar(listView, String.valueOf(msg.obj));
                return;
            }
            try {
                StoreGoodsListBean bean = CommonUtils.jsonToBean((String) msg.obj, StoreGoodsListBean.class);
                List<StoreGoodsListBean.DataBean.ProductsBean> list = bean.getData().getProducts();
                // The clear happens only after a successful parse, so a failed refresh keeps the
                // old items on screen.
                if (pageIndex == 1) {
                    products.clear();
                }
                if (list == null || list.isEmpty()) {
                    // An empty first page just leaves the list empty with no message; an empty
                    // later page means everything is loaded.
                    if (pageIndex > 1) {
                        pageIndex--;
                        showSnackar(listView, getString(R.string.goods_list_all_loaded));
                    }
                } else {
                    products.addAll(list);
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                showSnackar(listView, getString(R.string.request_data));
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // The item is taken from the parent and checked by type rather than indexing products by
        // position, so a row that is not a product is ignored.
        if (!(item instanceof StoreGoodsListBean.DataBean.ProductsBean) || storeBean == null) {
            return;
        }
        StoreGoodsListBean.DataBean.ProductsBean product = (StoreGoodsListBean.DataBean.ProductsBean) item;
        // This changes the shared storeBean, so each tap overwrites the previous product's name,
        // prices and id before it is passed on.
        storeBean.setGoodsName(product.getProName());
        storeBean.setGoodsOriginalMoney(product.getMoney());
        storeBean.setGoodsId(product.getProId());
        storeBean.setGoodsMoney(Double.valueOf(product.getDiscountMoney()));
        Bundle bundle = new Bundle();
        bundle.putInt("from", 0);
        bundle.putParcelable("goods", storeBean);
        bundle.putParcelable("products", product);
        startActivity(NewGoodsDetailActivity.class, bundle);
    }
}
