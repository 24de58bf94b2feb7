/*
 * Shows the user's charity records in a pull-to-refresh grid, loaded from the server in pages of
 * 20. onCreate reads the user id from the "login" preferences and requests page 1. Replies arrive
 * in mHandler. Page 1 replaces the list, and later pages are appended and scrolled to. A pull down
 * reloads page 1. A pull up works out from the loaded count whether the last page was full and,
 * only then, asks for the next one.
 */
package com.example.fubaclient.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.MyOrgAdapter;
import com.example.fubaclient.bean.MyOrgBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MycharitableActivity extends BaseActivity implements View.OnClickListener{
    
    private PullToRefreshGridView lv;
    /**
     * Message code given to enqueue and matched in mHandler for a successful reply.
     */
    final int SUCCESS = 0;

    private MyOrgAdapter orgAdapter;
    private List<MyOrgBean.DataBean> mData;
    int UserId;
    private SharedPreferences sp;
    private View emptyView;

    private int pageSize = 20; // 一页最多放多少数据
    private int pageIndex = 1;// 显示的第几页
    /**
     * Set just before a load-more request and reused afterwards as the scroll position of the
     * first appended item.
     */
    private int mFlag;// 已加载的数据个数
    
    @Override
    protected void onDestroy() {
        
        // Dropping pending messages before super.onDestroy stops a late server reply from reaching
        // views that are being torn down.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mycharitable_main);
        findid();
        method();
        initDialog();
        // The dialog shown here is closed by mHandler on a reply with code 0 or -1.
        showLoadingDialog();
        // initData must run before refresh so the request carries the stored user id; it is 0 when
        // none is stored.
        initData();
        refresh();
    }

    private void refresh() {
        JSONObject object = new JSONObject();
        try {
            // The body carries the page number, page size and user id; pageIndex decides how the
            // reply is handled.
            object.put("pageIndex", pageIndex);
            object.put("pageSize", pageSize);
            object.put("userId", UserId);
            Log.d("orgss", object.toString());
            NetUtils.getInstance().post(object.toString(), "https://www.app-server.example/user/app/user/charity/detail").enqueue(mHandler, SUCCESS);
        } catch (JSONException e) {
        }
    }

    private void initData() {
        sp = getSharedPreferences("login", MODE_PRIVATE);
        UserId = sp.getInt("UserId", 0);
    }
    
    private void findid() {

        findViewById(R.id.image_back).setOnClickListener(this);
        emptyView = findViewById(R.id.emptyview);

        lv = (PullToRefreshGridView)findViewById(R.id.listView1);
        initRefreshGride(lv);

        lv.setEmptyView(emptyView);

    }

    private void method() {
      
        lv.setOnRefreshListener(mOnRefreshListener);

    }

    
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ends the pull indicator for every message, including the first load, which had no
            // pull.
            lv.onRefreshComplete();
            switch (msg.what) {
                case SUCCESS:
                    dismissDialog();
                    String str = (String)msg.obj;
                    Log.d("orgss", str);

                    // Page 1 serves both the first load and a pull down: the list is replaced, and
                    // the adapter is created only once and then reused.
                    if (pageIndex == 1) {

                        try {
                            MyOrgBean bean = CommonUtils.jsonToBean(str, MyOrgBean.class);
                             mData = bean.getData();
                            if (orgAdapter == null) {
                                orgAdapter = new MyOrgAdapter(MycharitableActivity.this, mData);
                                lv.setAdapter(orgAdapter);
                            } else {

                                orgAdapter.setData(mData);
                                orgAdapter.notifyDataSetChanged();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }else {

                        try {
                             MyOrgBean bean = CommonUtils.jsonToBean(str, MyOrgBean.class);

                            List<MyOrgBean.DataBean> list = bean.getData();

                            // An empty later page rolls pageIndex back so the next pull up asks
                            // for the same page again; for example, an empty page 3 sets it back
                            // to 2.
                            if (list == null || list.size() == 0) {
                                if (pageIndex > 1) {
                                    pageIndex--;
                                }
                                showSnackar(lv, "已加载所有数据");
                            } else {

                                // New items are appended to mData, the same list handed to the
                                // adapter.
                                if (mData != null) {
                                 mData.addAll(list);
                                }
                                orgAdapter.setData(mData);

                                orgAdapter.notifyDataSetChanged();
                                lv.onRefreshComplete();
                                // setSelection(mFlag) puts the first new item, whose index equals
                                // the old count, at the top of the grid.
                                GridView gridView = lv.getRefreshableView();
                                gridView.requestFocusFromTouch();
                                // 移动后显示的个数
                                gridView.setSelection(mFlag);
                                // 智能滚动到适当位置（获得焦点的位置向上挪了一点）
                                gridView.smoothScrollBy(1, 10);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    break;
                // A reply with code -1 shows its payload text in a snackbar.
                case -1:
                    dismissDialog();
                    showSnackar(lv, msg.obj.toString());
                    break;

                default:
                    break;
            }
        };
    };
    private PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {
        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {

            String label = DateUtils.formatDateTime(MycharitableActivity.this, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            // The header and footer checks are separate ifs, so each pull direction is handled on
            // its own.
            if (refreshView.isShownHeader()) {
                pageIndex = 1;
                refresh();
            }

            if (refreshView.isShownFooter()) {
                // Works out the last loaded page by rounding up. With 40 items, 40 % 20 == 0 gives
                // pageIndex 2. With 35 items it gives 35 / 20 + 1 = 2.
                mFlag = mData == null ? 0 : mData.size();
                if (mFlag % pageSize == 0) {
                    pageIndex = mFlag / pageSize;
                } else {
                    pageIndex = mFlag / pageSize + 1;
                }

                // Only a full last page requests more. With 40 items, 40 == 20 * 2, so page 3 is
                // requested. With 35 items, 35 != 40, so the snackbar says all data is loaded.
                if (mFlag == (pageSize * pageIndex) || (pageIndex == 1 && mFlag == pageSize)) {
                    pageIndex++;
                    refresh();
                } else {
                    showSnackar(lv, "已加载所有数据");
                    lv.onRefreshComplete();

                }

            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            
            default:
                break;
        }

    }
}
