/*
 * Lists the current user's password red packets in a pull-to-refresh grid, fetched page by page
 * from the server, and opens a detail screen for a tapped item. refresh posts userId, PageIndex
 * and PageSize as JSON with a message code, and the handler either replaces the list (SUCCESS) or
 * appends a page to it (REFRESH). Pull-down resets PageIndex to 1, while pull-up works out the
 * next page from how many items mData already holds. mData is shared by the adapter, the click
 * listener and the paging logic.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.PassWordRedAdapter;
import com.example.fubaclient.bean.AdvertisementRedBean;
import com.example.fubaclient.constant.IntConstant;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe: 口令红包
 */

public class PassWordRedActivity extends BaseActivity {

    private ImageView back;
    private PullToRefreshGridView gridView;
    private int userId;
    private SharedPreferences sp;
    private Gson mGson;

    /**
     * One-based page number sent with every request; pull-down sets it to 1 and pull-up recomputes
     * it from mData's size before posting.
     */
    private int PageIndex = 1;//第几页
    private int PageSize = 10;//每页显示数量
    /**
     * mData is the list the adapter shows and the click listener indexes into by grid position.
     */
    private List<AdvertisementRedBean.DataBean> mData, mData1;
    private PassWordRedAdapter adapter;
    /**
     * flag holds mData's size just before a page is appended, so the grid can jump to the first
     * new item; mFlag holds the item count used to pick the next page.
     */
    private int flag = 0, mFlag;
    private String ress;

    /**
     * SUCCESS and REFRESH are the codes passed to refresh and matched in the handler's switch,
     * which also treats -1 as a failure.
     */
    private final int SUCCESS = 0;
    private final int REFRESH = 3;
    private final int FAILED = 1;
    private final int RECEIVE_SUCCESS = 2;

    @Override
    protected void onDestroy() {
        // Drops queued messages so a response that arrives after the activity is gone is not
        // handled against its destroyed views.
        hander.removeCallbacksAndMessages(null);
        hander = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.password_red_activity);
        // initView runs before initData so gridView exists when the first response reaches the
        // handler.
        initView();
        initData();

    }

    private void initData() {
        sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        // userId falls back to 0 when the login preferences hold no UserId entry.
        userId = sp.getInt("UserId", 0);
        mGson = new Gson();
        // The first load requests page 1 with the SUCCESS code, so its response replaces the list.
        refresh(SUCCESS);

    }

    private void initView() {

        back = (ImageView) findViewById(R.id.image_back);
        gridView = (PullToRefreshGridView) findViewById(R.id.password_red_gv);
        //收到下拉刷新和上拉加载的事件
        gridView.setOnRefreshListener(listener);
        //点击事件
        gridView.setOnItemClickListener(onItemClickListener);
        //true:可滚动刷新,false:翻滚结束后刷新
        gridView.setScrollingWhileRefreshingEnabled(true);
        // The empty view is shown in place of the grid while the adapter has no items.
        View view = findViewById(R.id.emptyview);
        gridView.setEmptyView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PassWordRedRecevSuccess from the detail screen reloads the list.
        if (resultCode == IntConstant.PassWordRedRecevSuccess) {
            // Resetting to page 1 makes the reload replace the list; initData also re-reads userId
            // before posting.
            PageIndex = 1;
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1://失败
                    // Stops the refresh indicator and shows msg.obj as a toast.
                    gridView.onRefreshComplete();
                    CommonUtils.showToast(PassWordRedActivity.this, msg.obj.toString());
                    break;
                case SUCCESS://刷新成功
                    String result = (String) msg.obj;
                    ress = result;
                    Log.d("password", result);
                    try {
                        AdvertisementRedBean data = CommonUtils.jsonToBean(result, AdvertisementRedBean.class);
                        mData = data.getData();
                        //判断适配器是否存在
                        if (adapter == null) {
                            // The adapter is built once, on the first response; later responses
                            // hand it the new list instead.
                            adapter = new PassWordRedAdapter(PassWordRedActivity.this, mData);
                            gridView.setAdapter(adapter);
                        } else {
                            adapter.setData(mData);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Placed after the try so the refresh indicator stops even when parsing fails.
                    gridView.onRefreshComplete();
                    break;
                case REFRESH://上拉加载的返回值
                    String moreResult = (String) msg.obj;
                    AdvertisementRedBean fromJson = mGson.fromJson(moreResult, AdvertisementRedBean.class);
                    List<AdvertisementRedBean.DataBean> data = fromJson.getData();
                    // A null or empty page means the server has nothing more, so only the "all
                    // loaded" toast is shown.
                    if (data != null && data.size() != 0) {
                        // 把新加载到的数据追加到mData中
                        if (mData != null) {
                            // flag marks where the new page begins; with 20 items shown, flag is
                            // 20 and setSelection jumps to position 20, the first appended item.
                            flag = mData.size();
                            mData.addAll(data);
                        }
                        adapter.setData(mData);
                        adapter.notifyDataSetChanged();
                        gridView.onRefreshComplete();
                        // 加载更多时避免索引重置
                        GridView mListView = gridView.getRefreshableView();
                        // 获取焦点
                        mListView.requestFocusFromTouch();
                        // 根据索引定位
                        mListView.setSelection(flag);
                        mListView.smoothScrollBy(1, 10);
                    } else {
                        CommonUtils.showToast(PassWordRedActivity.this, "已加载所有数据");
                        gridView.onRefreshComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // i is the tapped grid position, used directly as an index into mData.
            AdvertisementRedBean.DataBean mEntry = mData.get(i);
            double redbagMoney = mEntry.getRedbagMoney();
            int id = mEntry.getId();
            int redbagId = mEntry.getRedbagId();
            String agentNickName = mEntry.getAgentNickName();
            String corpName = mEntry.getCorpName();
            Bundle bundle = new Bundle();
            bundle.putInt("redbagId", redbagId);
            bundle.putInt("redbagId", redbagId);
            bundle.putDouble("redbagMoney", redbagMoney);
            bundle.putString("agentNickName", agentNickName);
            bundle.putString("corpName", corpName);
            bundle.putInt("id", id);
            // Request code 99 opens the detail screen; a PassWordRedRecevSuccess result from it
            // reloads the list in onActivityResult.
            startActivityForResult(AdvertisementRedDetailsActivity.class, bundle, 99);
        }
    };

    private PullToRefreshBase.OnRefreshListener<GridView> listener = new PullToRefreshBase.OnRefreshListener<GridView>() {
        // 监听下拉和上拉操作
        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            // Current date and time in abbreviated form, shown as the last-updated text for either
            // direction.
            String label = DateUtils.formatDateTime(PassWordRedActivity.this, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);

            // The header being shown means a pull-down, which reloads from page 1; the footer
            // being shown means a pull-up, which loads the next page.
            if (refreshView.isShownHeader()) {// 下拉刷新
                gridView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                gridView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                gridView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
                PageIndex = 1;
                refresh(SUCCESS);
            }
            if (gridView.isShownFooter()) {// 上拉加载更多
                gridView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                gridView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                gridView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                gridView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
                if (mData != null) {
                    mFlag = mData.size();
                    // PageIndex becomes the number of pages mData spans, rounding up: 20 items
                    // give 2, 25 items give 3, 0 items give 0.
                    PageIndex = mFlag % PageSize == 0 ? mFlag / PageSize : (mFlag / PageSize + 1);
                    // Only a count that exactly fills PageIndex pages asks for more: 20 items give
                    // 20 == 10 * 2, so page 3 is requested, and 0 items request page 1; 25 items
                    // give 25 != 30, so the last page was short and the "all loaded" toast is
                    // shown.
                    if (mFlag == PageSize * PageIndex || PageIndex == 1 && mFlag == 0) {
                        PageIndex = PageIndex + 1;
                        refresh(REFRESH);
                    } else {
                        CommonUtils.showToast(PassWordRedActivity.this, "已加载所有数据了");
                        gridView.onRefreshComplete();
                    }
                } else {
                    CommonUtils.showToast(PassWordRedActivity.this, "已加载所有数据了");
                    gridView.onRefreshComplete();
                }

            }
        }
    };

    /**
     * Posts the current paging state; i is handed to NetUtils.getInstance and is the code the
     * handler switches on, which decides between replacing and appending.
     */
    private void refresh(int i) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("pageIndex", PageIndex);
            jsonObject.put("pageSize", PageSize);
            Log.d("password", jsonObject.toString());
            NetUtils.getInstance(i).post(jsonObject.toString(), "https://www.redpacket-app.example/user/app/adredbag/user/list")
                    .enqueue(hander);
        } catch (JSONException e) {
            // A JSON error while building the body shows a toast and sends no request.
            CommonUtils.showToast(this, getString(R.string.request_param));
        }
    }

    /**
     * Finishes the activity when the clicked view is the back image; any other view is ignored.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.image_back) {
            finish();
        }
    }
}
