/*
 * Lists the checks of one order in a pull-to-refresh grid, fetched from a remote endpoint with an
 * order id and a flag read from the intent. onCreate binds the views and the refresh listener
 * first, then reads the extras and sends the first request. Replies come back to a Handler, which
 * parses them into CheckBean and feeds the shared mDatas list to the adapter. A header pull sends
 * the same request under another message code, and its reply replaces the list contents; the error
 * code shows its text as a toast.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.quanListAdapter;
import com.example.fubaclient.bean.CheckBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class UseQuanActivity extends BaseActivity {
    /**
     * Passed to the adapter when it is built and afterwards changed only in place: addAll on the
     * first load, clear then addAll on a refresh.
     */
    List<CheckBean.DataBean.ChecksBean> mDatas = new ArrayList<>();
    private Context mContext;
    private PullToRefreshGridView quanListView;
    private static final String TAG = "UseQuan";
    private quanListAdapter adapter;
    /**
     * Message codes passed to enqueue; handleMessage matches them as the literals 10 and 11.
     */
    private static final int GET_SUCCESS = 10, refresh_success = 11;
    /**
     * Read from the intent extras with -1 as the default, and used both in the request path and by
     * the adapter.
     */
    private int orderId;
    private int isItNew;
    private String proName;
    private String pic;
    /**
     * Built while the activity is constructed, on that thread's looper, so handleMessage runs
     * there and can touch the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    String result = (String) msg.obj;
                    Log.d(TAG, "handleMessage: " + result);
                    try {
                        CheckBean checkBean = CommonUtils.jsonToBean(result, CheckBean.class);
                        int i = checkBean.getResult();
                        // A result other than 1 is ignored, and the grid stays as it was.
                        if (1 == i) {
                            CheckBean.DataBean data = checkBean.getData();
                            String validTime = data.getValidTime();
                            List<CheckBean.DataBean.ChecksBean> checks = data.getChecks();
                            // The first load appends without clearing, so items already in the
                            // list stay in front.
                            mDatas.addAll(checks);
                            // The adapter is created here, or by case 11 when this load failed.
                            adapter = new quanListAdapter(mContext,mDatas,validTime,proName,orderId,pic);
                            quanListView.setAdapter(adapter);
                            initData(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        quanListView.onRefreshComplete();
                    }

                    break;
                case 11:
                    String refreshData = (String) msg.obj;
                    try {
                        CheckBean checkBean = CommonUtils.jsonToBean(refreshData, CheckBean.class);
                        int i1 = checkBean.getResult();
                        // A refresh keeps the same list object so the existing adapter sees the
                        // new items after notifyDataSetChanged.
                        if (1 == i1) {
                            CheckBean.DataBean data = checkBean.getData();
                            String validTime = data.getValidTime();
                            List<CheckBean.DataBean.ChecksBean> checks = data.getChecks();
                            mDatas.clear();
                            mDatas.addAll(checks);
                            if (adapter == null) {
                                adapter = new quanListAdapter(mContext,mDatas,validTime,proName,orderId,pic);
                                quanListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Ends the pull indicator whatever the result code was.
                        quanListView.onRefreshComplete();
                    } catch (Exception e) {
                        // A reply that cannot be read still ends the indicator.
                        quanListView.onRefreshComplete();
                    }

                    break;
                case -1:
                    // Error replies carry a text in obj that is shown as is, and the indicator is
                    // stopped.
                    CommonUtils.showToast(mContext,msg.obj.toString());
                    quanListView.onRefreshComplete();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {

        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            // Only a pull on the header reloads. The list is cleared when the refreshed checks
            // arrive, so they replace the old ones instead of being appended.
            if (refreshView.isShownHeader()) {
                String url = "";
                NetUtils instance = NetUtils.getInstance();
                // Same path as the first load, e.g. orderId 57 and isItNew 1 give "/57/1", sent
                // with the checks endpoint as base.
                url = "/" + orderId + "/"+isItNew;
                instance.get(url, "https://api.client.example/user/app/user/product/order/checksNew").enqueue(handler, refresh_success);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_quan);
        init();
        getData();

    }

    private void getData() {
        Intent intent = getIntent();
        // Missing extras default to -1, which then goes into the path as "/-1/-1".
        orderId = intent.getIntExtra("orderId", -1);
        isItNew = intent.getIntExtra("isItNew",-1);
        proName = intent.getStringExtra("proName");
        pic = intent.getStringExtra("pic");
        String url = "";
        NetUtils instance = NetUtils.getInstance();
        url = "/" + orderId + "/"+isItNew;
        Log.d(TAG, "getData: " + "https://api.client.example/user/app/user/product/order/checksNew/"+orderId);
        instance.get(url, "https://api.client.example/user/app/user/product/order/checksNew").enqueue(handler, GET_SUCCESS);
    }

    private void init() {
        // Set before any request is sent, because the handler uses mContext for the adapter and
        // for toasts.
        mContext = this;
        quanListView = (PullToRefreshGridView) findViewById(R.id.lv_usequanlist);
        quanListView.setOnRefreshListener(onRefreshListener);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData(CheckBean.DataBean data) {
    }
}
