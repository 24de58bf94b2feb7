/*
 * Shows a pull-to-refresh grid of charity organizations, fetched one page at a time. refresh posts
 * pageIndex, pageSize and orgType as JSON, and the reply arrives on mHandler. For page 1 the reply
 * replaces the list; for a later page it is appended to mData, and the grid is moved to the first
 * new item at index mFlag. Pulling the header resets to page 1. Pulling the footer works out the
 * next page from how many items are already loaded and stops once a page came back short.
 */
package com.example.fubaclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.CharityAdapter;
import com.example.fubaclient.adapter.OrgAdapter;
import com.example.fubaclient.bean.OrgBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//爱心机构
    public class CharitableInstitutionActivity extends BaseActivity implements View.OnClickListener {
        int UserId;
        private SharedPreferences sp;
        private ImageView image_back;
        private PullToRefreshGridView mOrg_lv;
        private View emptyView;
        /**
         * Page number, starting at 1; it is sent by refresh and read again by the handler to
         * choose between replacing and appending.
         */
        private int pageIndex = 1;//页码
        private int pageSize = 10;//每页条目数
        /**
         * Sent unchanged with every request.
         */
        private int orgType = 1;
        private List<OrgBean.DataBean> mData;
        CharityAdapter adapter;
        private OrgAdapter orgAdapter;

        @Override
        protected void onDestroy() {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
            super.onDestroy();
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.institution_main);
            // findid must run before method, because method attaches listeners to the views it
            // looks up; refresh then requests the first page.
            findid();
            method();
            initData();
            refresh();

        }

        private void refresh()  {
            JSONObject json = new JSONObject();
            try {
                json.put("pageIndex", pageIndex);
                json.put("pageSize", pageSize);
                json.put("orgType", orgType);
                Log.d("orgs", json.toString());
                // The handler treats message code 0 as page data and -1 as error text.
                NetUtils.getInstance(0).post(json.toString(), "https://www.service.example/user/app/user/charity/orgs").enqueue(mHandler);
            } catch (JSONException e) {

            }
        }

        // 0 慈善机构标志
        private final int SUCCESS = 0;
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The pull indicator is stopped first for every message, including errors and the
                // empty-page return below.
                mOrg_lv.onRefreshComplete();
                switch (msg.what) {
                    case SUCCESS://慈善机构数据
                        String orgsJson = (String) msg.obj;
                        Log.d("orgs", orgsJson);
                        try {
                            OrgBean orgBean = CommonUtils.jsonToBean(orgsJson, OrgBean.class);
                            // Page 1 replaces mData outright; the adapter is created on the first
                            // load and only updated after that.
                            if (pageIndex == 1) {
                                mData = orgBean.getData();
                                if (orgAdapter == null) {
                                    orgAdapter = new OrgAdapter(CharitableInstitutionActivity.this, mData);
                                    mOrg_lv.setAdapter(orgAdapter);
                                } else {
                                    orgAdapter.setData(mData);
                                    orgAdapter.notifyDataSetChanged();
                                }

                            } else {
                                List<OrgBean.DataBean> data = orgBean.getData();
                                // An empty page rolls pageIndex back. For example, with 20 items
                                // loaded a request for page 3 that comes back empty leaves
                                // pageIndex at 2.
                                if (data == null || data.size() == 0) {
                                    if (pageIndex > 1) {
                                        pageIndex--;
                                    }

                                    showSnackar(mOrg_lv, "已加载所有数据");

                                    return;
                                } else {
                                    // New items are appended only when an earlier page has already
                                    // set mData.
                                    if (mData != null) {
                                        mData.addAll(data);
                                    }

                                    orgAdapter.setData(mData);
                                    orgAdapter.notifyDataSetChanged();
                                }

                                // mFlag is the item count before the append, so it is the position
                                // of the first new item; the grid is moved there and nudged by one
                                // pixel.
                                GridView mListView = mOrg_lv.getRefreshableView();
                                mListView.requestFocusFromTouch();
                                mListView.setSelection(mFlag);
                                mListView.smoothScrollBy(1, 10);
                            }
                        } catch (Exception e) {
                            Log.e("orgs", "parse orgs failed", e);
                            showSnackar(mOrg_lv, "数据解析失败");
                        }
                        break;
                    // Code -1 carries error text in msg.obj, which is shown directly.
                    case -1:
                        showSnackar(mOrg_lv, msg.obj.toString());
                        break;
                    default:
                        break;
                }

            }
        };

        private void initData() {
            sp = getSharedPreferences("login", MODE_PRIVATE);
            UserId = sp.getInt("UserId", 0);
        }

        private void findid() {
            image_back = (ImageView) findViewById(R.id.image_back);
            mOrg_lv = (PullToRefreshGridView) findViewById(R.id.org_lv);
            initRefreshGride(mOrg_lv);
            emptyView = findViewById(R.id.emptyview);
            mOrg_lv.setEmptyView(emptyView);
        }

        private void method() {
            image_back.setOnClickListener(this);
            mOrg_lv.setOnRefreshListener(mOnRefreshListener);
        }

        /**
         * Number of items loaded before a footer pull; the handler uses it as the scroll position
         * after appending.
         */
        private int mFlag;

        private PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                String label = DateUtils.formatDateTime(CharitableInstitutionActivity.this,
                         System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Do work to refresh the list here.
                if (refreshView.isShownHeader()) {
                    // Pulling the header always restarts from page 1, and the handler then
                    // replaces the whole list.
                    pageIndex = 1;
                    refresh();

                }
                if (refreshView.isShownFooter()) {
                    if (mData != null) {

                        mFlag = mData.size();

                        // This is the ceiling of mFlag / pageSize, the number of pages already
                        // loaded. With 20 items it is 2, and 20 == 10 * 2 means the last page was
                        // full, so page 3 is requested. With 15 items it is 2, and 15 != 20, so
                        // loading stops. With 0 items it is 0, 0 == 0 holds, and page 1 is
                        // requested.
                        pageIndex = mFlag % pageSize == 0 ? mFlag / pageSize : (mFlag / pageSize) + 1;

                        if (mFlag == pageSize * pageIndex || (pageIndex == 1 && mFlag == pageSize)) {

                            pageIndex++;
                            refresh();

                        } else {

                            showSnackar(mOrg_lv, "已加载所有数据");
                            // No request goes out on this branch, so the handler never runs and
                            // the footer indicator has to be stopped here.
                            mOrg_lv.onRefreshComplete();
                        }

                    }

                }
            }
        };

        @Override
        public void onClick(View v) {
            // Only the back icon is handled; it closes the screen.
            switch (v.getId()) {
                case R.id.image_back:
                    finish();
                    break;

                default:
                    break;
            }

        }
    }
