/*
 * Shows the logged-in user's account balance detail entries in a paged pull-to-refresh grid.
 * onCreate binds the views and listeners, then reads the user id from the "login" preferences and
 * posts a request for the first page. The reply arrives on mHandler. On success, page 1 replaces
 * the list and later pages are appended. A message with what -1 shows its object as a snackbar.
 * Pulling down resets to page 1, pulling up works out the next page from the number of loaded
 * rows, and tapping a row opens UserDetailInfoActivity with that entry as a parcelable.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.UserDetailedAdapter;
import com.example.fubaclient.bean.UserDetailedBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailedActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImage_back;
    private PullToRefreshGridView mList_detailed;
    private List<UserDetailedBean.DataBean> mData;
    private UserDetailedAdapter adapter;
    private int mUserId;
    private final int SUCCESS=1;
    private int pageIndex = 1;
    private int pageSize = 20;
    private int mFlag;
    private View mRl_null;

    @Override
    protected void onDestroy() {
        // Dropping pending messages stops a reply that arrives after destruction from touching
        // views that are gone.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userdetailed);
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // Falls back to 0 when no id has been stored.
        mUserId = getSharedPreferences("login",MODE_PRIVATE).getInt("UserId",0);
        refresh();
    }

    /**
     * Sends the current pageIndex and pageSize, so callers must set pageIndex first. The reply is
     * delivered to mHandler with what SUCCESS.
     */
    private void refresh() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",mUserId)
                    .put("pageIndex", pageIndex)
                    .put("pageSize", pageSize);
            Log.d("detailed",jsonObject.toString());
            NetUtils.getInstance().post(jsonObject.toString(), "https://www.client-app.example/user/app/user/account/balance/detail")
                    .enqueue(mHandler,SUCCESS);
        } catch (JSONException e) {
            showSnackar(mList_detailed, getString(R.string.request_param));
        }
    }

    private void initListener() {
        mImage_back.setOnClickListener(this);
        mList_detailed.setOnRefreshListener(mOnRefreshListener);
        mList_detailed.setOnItemClickListener(mOnItemClickListener);
    }

    private void initView() {
        mList_detailed = (PullToRefreshGridView) findViewById(R.id.list_detailed);
        initRefreshGride(mList_detailed);
        mImage_back = (ImageView) findViewById(R.id.image_back);
        mRl_null = findViewById(R.id.rl_null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.image_back:
                finish();
                break;
        }
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SUCCESS:
                    String detailedRes = (String) msg.obj;
                    Log.d("detailedRes",detailedRes);
                    try {
                        UserDetailedBean userAccount = CommonUtils.jsonToBean(detailedRes, UserDetailedBean.class);
                        // Page 1 replaces mData with the new list. The adapter is created only on
                        // the first reply and is reused after that.
                        if (pageIndex == 1) {
                            mData = userAccount.getData();
                            if (adapter == null) {
                                adapter = new UserDetailedAdapter(UserDetailedActivity.this,mData);
                                mList_detailed.setAdapter(adapter);
                                // The empty view is shown whenever the adapter has no rows.
                                mList_detailed.setEmptyView(mRl_null);
                            }else{
                                adapter.setData(mData);
                                adapter.notifyDataSetChanged();
                            }
                            mList_detailed.onRefreshComplete();
                            return;
                        } else {
                            List<UserDetailedBean.DataBean> data = userAccount.getData();
                            // An empty later page means there is nothing more to load. pageIndex
                            // goes back to the last page that returned rows.
                            if (data == null || data.size() == 0) {
                                if (pageIndex > 1) {
                                    pageIndex--;
                                }
                                showSnackar(mList_detailed, "已加载所有数据");
                                mList_detailed.onRefreshComplete();
                            }else{
                                if (mData != null) {
                                    mData.addAll(data);
                                }
                                adapter.setData(mData);
                                adapter.notifyDataSetChanged();
                                mList_detailed.onRefreshComplete();
                                GridView refreshableView = mList_detailed.getRefreshableView();
                                //重新获取到当前的焦点，并将listView的选择项移到顶部。
                                refreshableView.requestFocusFromTouch();
                                // mFlag is the row count from before this load, so this selects
                                // the first appended row. For example, with 20 rows loaded it
                                // selects position 20.
                                refreshableView.setSelection(mFlag);
                                int mFlag1 = 1;
                                int mFlag2 = 10;
                                refreshableView.smoothScrollBy(mFlag1, mFlag2);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or cast error, including a null reply body, still ends the
                        // refresh indicator so the grid does not stay stuck loading.
                        mList_detailed.onRefreshComplete();
                        showSnackar(mList_detailed, "服务器异常");
                        return;
                    }
                    break;
                case -1:
                    showSnackar(mList_detailed, msg.obj.toString());
                    mList_detailed.onRefreshComplete();
                    break;
            }

        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid position indexes mData directly, because the adapter is always given this
            // same list.
            UserDetailedBean.DataBean dataBean = mData.get(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", dataBean);
            startActivity(UserDetailInfoActivity.class, bundle);
        }
    };

    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            pageIndex = 1;
            refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            if (mData != null) {
                mFlag = mData.size();
                // Rounds the loaded count up to whole pages. 40 rows give page 2; 40 equals 20×2,
                // so page 3 is requested. 35 rows also give page 2, but 35 is not 40, so
                // everything is already loaded. 0 rows give page 0; 0 equals 0, so page 1 is
                // requested.
                pageIndex = mFlag%pageSize == 0 ? mFlag/pageSize : mFlag/pageSize + 1;
                if (mFlag == pageSize*pageIndex || pageIndex == 1 && mFlag == pageSize) {
                    pageIndex++;
                    refresh();
                }else {

                    showSnackar(mList_detailed, "已加载所有数据");
                    mList_detailed.onRefreshComplete();
                }
            }else {
                // Nothing has loaded yet, so the grid starts again from the first page.
                pageIndex = 1;
                refresh();
            }


        }
    };
}
