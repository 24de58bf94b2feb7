/*
 * Shows the signed-in user's recharge records in a pull-to-refresh grid, 20 per page. refresh()
 * posts userId, pageIndex and pageSize, and the reply comes back to handler as SUCCESS. Page 1
 * either takes the parsed list or refills mData in place, then switches between the grid and the
 * empty view. Later pages append to mData and scroll to the first new row. The refresh listener
 * picks the page: a header pull resets PageIndex to 1, and a footer pull works out the next page
 * from how many rows are already held.
 */
package com.example.fubaclient.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.RechargerecordAdapter;
import com.example.fubaclient.bean.RechargeRecordBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargerecordFragemt extends BaseFragment {
    View v;
    int UserId;
    int uType;
    private PullToRefreshGridView lv;
    private RechargerecordAdapter adapter;
    /**
     * The page number is 1-based and shared between the refresh listener and handler. While it is
     * 1, onResume reloads the first page.
     */
    int PageIndex = 1;
    int pagesize = 20;
    private SharedPreferences sp;
    /**
     * The message code for a recharge reply. A reply with code -1 shows msg.obj as a toast
     * instead.
     */
    final int SUCCESS = 1;
    private View view_empty;
    /**
     * The number of rows held just before a load-more request; after new rows are appended, the
     * grid scrolls to this index.
     */
    private int mFlag;
    private Gson mGson;
    private List<RechargeRecordBean.DataBean> mData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup Group,
                             Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        v = inflater.inflate(R.layout.rechargerecord_main,
                Group, false);
        // findId must run before initListener, which uses lv, and initData must run before
        // refresh, which sends UserId.
        findId();
        initListener();

        initData();
        refresh();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only page 1 is reloaded on resume, so rows appended by load-more are not thrown away.
        if (PageIndex == 1) {
            refresh();
        }
    }

    private void initListener() {
        lv.setOnRefreshListener(mOnRefreshListener);
    }

    private void refresh() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", UserId).put("pageIndex", PageIndex)
                    .put("pageSize", pagesize);
            Log.d("recharge", jsonObject.toString());
            NetUtils.getInstance()
                    .post(jsonObject.toString() ,
                            "https://www.server.example/user/app/balance/order/user/recharge")
                    .enqueue(handler, SUCCESS);

        } catch (JSONException e) {
        }
    }

    private void initData() {
        sp = this.getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        // UserId comes from the "login" preferences and is 0 when no user id is stored.
        UserId = sp.getInt("UserId", 0);
        mGson = new Gson();
    }

    private void findId() {
        lv = (PullToRefreshGridView) v.findViewById(R.id.lv);
        initRefreshGride(lv);
        view_empty = v.findViewById(R.id.view_empty);
        // The empty view is shown until a reply with rows arrives.
        view_empty.setVisibility(View.VISIBLE);
        lv.setVisibility(View.GONE);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The refresh indicator is ended for every reply, whatever its code or content.
            lv.onRefreshComplete();
            switch (msg.what) {
                case SUCCESS:
                    String result = (String) msg.obj;
                    Log.d("recharge", result);
                    if (PageIndex == 1) {
                        try {
                            RechargeRecordBean rechargeRecordBean = CommonUtils.jsonToBean(result
                                    , RechargeRecordBean.class);
                            List<RechargeRecordBean.DataBean> newData = rechargeRecordBean.getData();
                            // On the first load the parsed list becomes mData itself. Later page-1
                            // loads clear and refill that same list, so the adapter keeps its
                            // reference.
                            if (adapter == null) {
                                mData = newData;
                            } else {
                                mData.clear();
                                if (newData != null) {
                                    mData.addAll(newData);
                                }
                                adapter.notifyDataSetChanged();
                            }
                            if (mData == null || mData.size() == 0) {
                                view_empty.setVisibility(View.VISIBLE);
                                lv.setVisibility(View.GONE);
                            } else {
                                view_empty.setVisibility(View.GONE);
                                lv.setVisibility(View.VISIBLE);
                                if (adapter == null) {
                                    adapter = new RechargerecordAdapter(getActivity(), mData);
                                    lv.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Later pages are parsed in their own try block.
                        List<RechargeRecordBean.DataBean> data;
                        try {
                            data = mGson
                                    .fromJson(result, RechargeRecordBean.class).getData();
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                        if (data == null || data.size() == 0) {
                            // An empty later page steps PageIndex back to the last page that had
                            // rows.
                            if (PageIndex > 1) {
                                PageIndex--;
                            }
                            CommonUtils.showToast(getActivity(), "已加载所有数据");
                        } else {
                            if (mData != null) {
                                mData.addAll(data);
                            }
                            adapter.notifyDataSetChanged();
                            GridView gridView = lv.getRefreshableView();
                            gridView.requestFocusFromTouch();
                            // mFlag is the old row count, so it is the index of the first appended
                            // row. For example, with 40 rows held and 20 added, the selection
                            // moves to row 40.
                            gridView.setSelection(mFlag);
                            gridView.smoothScrollBy(1, 10);
                        }
                    }

                    break;
                case -1:
                    CommonUtils.showToast(getActivity(), msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Pull down reloads the first page, pull up loads the next page.
     */
    private PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // isShownHeader marks a pull-down, and lv.isShownFooter marks a pull-up.
            if (refreshView.isShownHeader()) {
                PageIndex = 1;
                refresh();
            }
            if (lv.isShownFooter()) {
                if (mData != null) {
                    mFlag = mData.size();
                    // The number of pages held is mFlag / 20, rounded up. For example, 40 rows
                    // give PageIndex 2, and 40 equals 2 * 20, so the next step asks for page 3. 45
                    // rows give PageIndex 3, and 45 is not 60, so the last page was short and
                    // nothing more is loaded. 0 rows give PageIndex 0, so page 1 is requested.
                    PageIndex = mFlag % pagesize == 0 ? mFlag / pagesize
                            : mFlag / pagesize + 1;
                    if (mFlag != (PageIndex * pagesize) && !(PageIndex == 1 && mFlag == 0)) {
                        CommonUtils.showToast(getActivity(), "已加载所有数据了");
                        // No request is sent on this path, so the refresh indicator is ended here
                        // rather than in handler.
                        lv.onRefreshComplete();
                    } else {
                        PageIndex++;
                        refresh();
                    }
                } else {
                    CommonUtils.showToast(getActivity(), "已加载所有数据了");
                    lv.onRefreshComplete();
                }
            }
        }
    };
}
