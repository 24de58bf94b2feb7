/*
 * Shows the signed-in user's messages in a pull-to-refresh grid, paged by pageIndex and pageSize,
 * and lets the user open or delete a message. Each request posts JSON and its reply comes back
 * through mHandle, where the message code picks the branch: SUCCESS loads a page, DEL_USER_MESSAGE
 * handles a delete result, and -1 reports a failure. Pulling the header reloads page 1 and
 * replaces the list; pulling the footer raises pageIndex and appends, and the index is stepped
 * back when that page comes back empty or fails. mData is shared by the handler, the adapter
 * callbacks and deleteMsg, and mPosation carries the row chosen for deletion from the click to the
 * request.
 */
package com.example.fubaclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.InformationAdapter;
import com.example.fubaclient.bean.InformationBean;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.constant.CityConstant;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.listener.SwipeMenuItemClickListener;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//消息界面

public class InformationActivity extends BaseActivity implements View.OnClickListener {
    private View timeout_layout;
    public PullToRefreshGridView lv;
    /**
     * 1-based page number sent with each request. It is raised before a footer request and lowered
     * again in the handler if that page brings nothing.
     */
    public int pageIndex = 1;//当前页数
    public int pageSize = 10;//默认每页返回数量
    private final int SUCCESS = 1;
    private SharedPreferences sp;
    public int userId;
    private List<InformationBean.DataBean> mData;
    public InformationAdapter adapter;
    private View emptyview;
    public String province;
    public String city;
    public String area;
    /**
     * Created while the activity is constructed, so it binds to the main thread's looper and every
     * branch may touch views directly.
     */
    public Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply, success or failure, ends the pull gesture and hides the loading dialog
            // before its branch runs.
            lv.onRefreshComplete();
            dismissDialog();
            switch (msg.what) {
                case SUCCESS:
                    lv.setVisibility(View.VISIBLE);
                    timeout_layout.setVisibility(View.GONE);
                    String resultData = (String) msg.obj;
                    Log.d("information", resultData);
                    // Page 1 replaces mData with the fresh list; later pages are appended below
                    // it.
                    if (pageIndex == 1) {
                        try {
                            InformationBean informationBean = CommonUtils.jsonToBean(resultData, InformationBean.class);
                            mData = informationBean.getData();
                            // An empty first page swaps the grid for the empty view.
                            if (mData == null || mData.size() == 0) {
                                emptyview.setVisibility(View.VISIBLE);
                                lv.setVisibility(View.GONE);
                            }
                            // The adapter is built only once; later first-page loads hand it the
                            // new list. Its swipe-menu listener opens MessageDetailActivity with
                            // the row's id, send date, content and type, then sets that row's
                            // msgStatus to 1 locally and redraws.
                            if (adapter == null) {
                                adapter = new InformationAdapter(mData, InformationActivity.this);
                                adapter.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
                                    @Override
                                    public void swipeMenuItemClickListener(int position) {
                                        InformationBean.DataBean datasBean = mData.get(position);
                                        int msgId = datasBean.getMsgId();
                                        String msgSendDate = datasBean.getMsgSendDate();
                                        String msgContent = datasBean.getMsgContent();
                                        int msgType = datasBean.getMsgType();
                                        Intent intent = new Intent(InformationActivity.this, MessageDetailActivity.class);
                                        intent.putExtra("msgId", msgId);
                                        intent.putExtra("msgSendDate", msgSendDate);
                                        intent.putExtra("msgContent", msgContent);
                                        intent.putExtra("msgType", msgType);
                                        startActivity(intent);
                                        mData.get(position).setMsgStatus(1);
                                        adapter.notifyDataSetChanged();

                                    }
                                });
                                lv.setAdapter(adapter);
                            } else {
                                adapter.setData(mData);
                                adapter.notifyDataSetChanged();
                            }

                            // The delete listener is set again on every first-page load. It stores
                            // the row in mPosation before deleteMsg runs, because deleteMsg reads
                            // the msgId from that row.
                            adapter.setItemClickInterface(new ItemClickInterface() {
                                @Override
                                public void itemClickListener(int position) {
                                    showLoadingDialog();
                                    mPosation = position;
                                    deleteMsg();
                                }
                            });

                        } catch (Exception e) {
                            showSnackar(lv, getString(R.string.request_data));
                        }
                    } else {
                        InformationBean informationBean;
                        try {
                            informationBean = CommonUtils.jsonToBean(resultData, InformationBean.class);
                            List<InformationBean.DataBean> data = informationBean.getData();
                            // A later page with no rows marks the end of the data, so pageIndex
                            // goes back. For example, an empty reply at pageIndex 3 returns it to
                            // 2, and the next footer pull asks for page 3 again.
                            if (data != null && data.size() > 0) {
                                mData.addAll(data);
                                adapter.setData(mData);
                                adapter.notifyDataSetChanged();
                            } else {
                                if (pageIndex > 1) {
                                    pageIndex--;
                                    showSnackar(lv, "已加载所有数据");
                                }
                            }

                        } catch (Exception e) {
                            // A reply that cannot be parsed also undoes the page advance.
                            pageIndex--;
                            showSnackar(lv, getString(R.string.request_data));
                        }
                    }
                    break;
                // For -1 the message text to show is carried in obj. A failed delete also comes
                // here while page pageIndex is already in the list, so only a failed page load
                // steps back.
                case -1:
                    // With pageSize 10 and pageIndex 3, holding 20 rows means page 3 never
                    // arrived, so the index drops to 2. Holding 25 rows means page 3 is already
                    // shown, so the index stays.
                    if (pageIndex > 1 && (mData == null || mData.size() <= (pageIndex - 1) * pageSize)) {
                        pageIndex--;
                    }
                    showSnackar(lv, msg.obj.toString());
                    break;
                case DEL_USER_MESSAGE:
                    Log.d("InformationActr", "handleMessage: " + msg.obj);
                    dismissDialog();
                    String resultDataMessage = msg.obj + "";
                    try {
                        // Only a successful reply with result 1 removes the row at mPosation and
                        // reloads the list from page 1. Any other reply leaves the data as it is
                        // and only redraws.
                        NetResponesBean netResponesBean = CommonUtils.jsonToBean(resultDataMessage, NetResponesBean.class);
                        if (netResponesBean.isSuccess()) {
                            if (netResponesBean.getResult() == 1) {
                                mData.remove(mPosation);
                                showSnackar(lv, "删除成功");
                                pageIndex = 1;
                                refresh();
                            }
                        }

                    } catch (Exception e) {
                        showSnackar(lv, "删除失败,请稍后再试");
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    private int mPosation;
    private static final int DEL_USER_MESSAGE = 10;

    @Override
    protected void onDestroy() {
        // Removes replies already queued on the handler so they are not handled after the activity
        // is destroyed.
        mHandle.removeCallbacksAndMessages(null);
        mHandle = null;
        super.onDestroy();
    }

    /**
     * Sends the user id and the msgId of the row at mPosation, and the reply arrives on mHandle as
     * DEL_USER_MESSAGE. The caller has already shown the loading dialog; it is hidden here only if
     * the JSON cannot be built.
     */
    private void deleteMsg() {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("userId", userId).put("msgId", mData.get(mPosation).getMsgId());
            NetUtils.getInstance().post(jsonData.toString(), "https://api.server.example/user/app/user/message/delUserMessage").enqueue(mHandle, DEL_USER_MESSAGE);
        } catch (JSONException e) {
            dismissDialog();
        }
    }

    private void showInformationDes(String title, Context context) {
        PromptDialog dialog = new PromptDialog(context);
        dialog.setDialogType(0)
                .setTitleText("消息详情")
                .setContentText(title)
                .setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.information);
        initDialog();
        findid();
        // initData may start the first request, so findid must locate the grid and the other views
        // before it runs.
        initData();
        //上拉下拉刷新的监听
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // A header pull reloads from page 1, and a footer pull requests the next page.
                if (refreshView.isShownHeader()) {
                    pageIndex = 1;
                    refresh();
                }
                if (refreshView.isShownFooter()) {
                    pageIndex++;
                    refresh();
                }
            }
        });
    }

    private void initData() {
        sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        // If no id is saved, the value is 0, and 0 is still sent as the userId.
        userId = sp.getInt("UserId", 0);
        //获取位置信息
        province = CityConstant.PROVINCE_BAIDU;
        city = getCityName();
        area = CityConstant.AREA_BAIDU;
        // Without a network the timeout layout replaces the grid, and its refresh button retries
        // through onClick.
        if (checkNetworkInfo()) {
            refresh();
        } else {
            lv.setVisibility(View.GONE);
            timeout_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts userId with the current pageIndex and pageSize. The reply arrives on mHandle as
     * SUCCESS, where page 1 replaces the list and any other page is appended.
     */
    private void refresh() {//初始化请求网络
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("pageIndex", pageIndex);
            json.put("pageSize", pageSize);
            Log.d("information", json.toString());
            showLoadingDialog();
            NetUtils.getInstance().post(json.toString(), "https://api.server.example/user/app/user/message/getUserMessage").enqueue(mHandle, SUCCESS);
        } catch (Exception e) {
            dismissDialog();
        }
    }

    private void findid() {
        timeout_layout = findViewById(R.id.timeout_layout);
        emptyview = findViewById(R.id.emptyview);
        lv = (PullToRefreshGridView) findViewById(R.id.listView1);
        initRefreshGride(lv);
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.tv_refresh).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                this.finish();
                break;
            case R.id.tv_refresh:
                // The retry button reloads whatever page pageIndex currently holds.
                if (checkNetworkInfo()) {
                    refresh();
                } else {
                    showSnackar(lv, "请检测网络是否连接");
                }
                break;
            default:
                break;
        }
    }
}
