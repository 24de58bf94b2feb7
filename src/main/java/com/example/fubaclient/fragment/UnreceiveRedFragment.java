/*
 * Shows the user's unclaimed red packets in a pull-to-refresh list, loads them page by page from
 * the server and lets the user claim one. getRedData posts the user id, page index and page size,
 * and the reply comes back on handler as getdata_success. There, page 1 replaces mData, later
 * pages are appended, and an empty later page rolls pageIndex back. A row's button builds a claim
 * request for that row, saves the row in receiveBean and posts it. The receive_red_success reply
 * then drops that row and calls itemClickInterface. pageIndex, mData and receiveBean are shared
 * between the list callbacks and handler.
 */
package com.example.fubaclient.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.LoginActivity;
import com.example.fubaclient.activity.RedDetailActivity;
import com.example.fubaclient.adapter.UnreciveRedAdapter;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.bean.MyRedBean;
import com.example.fubaclient.listener.AdapterButtonClickListener;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.listener.SwipeMenuItemClickListener;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未领取红包
 */

public class UnreceiveRedFragment extends BaseFragment {
    private final String TAG = "UnreceiveRedFragment";

    /**
     * Sent as pageSize with every list request; only an empty page, not a short one, is taken as
     * the end of the data.
     */
    private final int pagesize = 10; //默认每页10条数据
    /**
     * Passed to enqueue and returned as msg.what; a what value matching neither code falls to the
     * default branch.
     */
    private final int getdata_success = 11;
    private final int receive_red_success = 12;
    /**
     * The row whose receive request is in flight. It is null when no request has been set up.
     */
    private MyRedBean.DataBean receiveBean; // 领取的item

    /**
     * Called with 0 after a successful claim, so it must be set through setItemClickInterface
     * before the first claim reply arrives.
     */
    public ItemClickInterface itemClickInterface;

    private View v;
    private Context mContext;

    /**
     * Starts at 1 and is moved up before a pull-up request; the empty-page and failure paths move
     * it back, so it keeps naming the last page actually shown.
     */
    private int pageIndex = 1;
    private List<MyRedBean.DataBean> mData = new ArrayList<>();
    private PullToRefreshListView listView;
    private UnreciveRedAdapter adapter;
    private View emptyView;
    private int userId;
    private SharedPreferences sp;

    public void setItemClickInterface(ItemClickInterface itemClickInterface) {
        this.itemClickInterface = itemClickInterface;
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // onDestroy sets handler to null, so a message delivered after that fails this test
            // and is ignored instead of touching the destroyed views.
            if (handler != this) {
                return;
            }
            switch (msg.what) {
                case getdata_success: //获取数据成功
                    String data = (String) msg.obj;
                    Log.d(TAG, "handleMessage: " + data);
                    MyRedBean myRedBean = null;
                    try {
                        myRedBean = CommonUtils.jsonToBean(data, MyRedBean.class);
                        // Example: a pull-down sets pageIndex to 1, and the reply clears mData and
                        // adds the first rows; a pull-up to page 2 that returns no rows shows a
                        // toast, sets pageIndex back to 1 and leaves the list as it was.
                        if (pageIndex == 1) {
                            mData.clear();
                        } else {
                            if (myRedBean.getData() == null || myRedBean.getData().size() == 0) {
                                CommonUtils.showToast(getActivity(), "已加载所有数据");
                                pageIndex--;
                                listView.onRefreshComplete();
                                return;
                            }
                        }
                        mData.addAll(myRedBean.getData());
                        adapter.setData(mData);
                    } catch (Exception e) {
                        CommonUtils.showToast(getActivity(), "数据解析失败");
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        dismissDialog();
                    }
                    dismissDialog();
                    listView.onRefreshComplete();
                    // A second check after 500 ms ends the refresh indicator if it is still
                    // showing after the first onRefreshComplete.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listView.isRefreshing()) {
                                listView.onRefreshComplete();
                            }
                        }
                    }, 500);
                    break;

                case receive_red_success: //红包领取成功之后，更新数据
                    listView.onRefreshComplete();
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.getInt("result");
                        CommonUtils.showToast(getActivity(), jsonObject.getString("message"));
                        // On -1 the login screen opens with "from" set to true, and the list and
                        // receiveBean are left unchanged.
                        if (resultCode == -1) {//未登录
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("from", true);
                            startActivity(LoginActivity.class, bundle);
                            dismissDialog();
                            return;
                        }
                        itemClickInterface.itemClickListener(0);
                        // This removes the row saved when the button was tapped, not by id.
                        mData.remove(receiveBean);
                        adapter.setData(mData);
                        dismissDialog();
                    } catch (JSONException e) {
                        CommonUtils.showToast(getActivity(), "领取失败,请稍后再试");
                        dismissDialog();
                    }
                    break;

                // Any other what value shows msg.obj's text as a toast and ends the refresh and
                // dialog, so msg.obj must not be null here.
                default:
                    CommonUtils.showToast(getActivity(), msg.obj.toString());
                    listView.onRefreshComplete();
                    dismissDialog();
                    break;
            }
        }
    };

    /**
     * Wires the swipe, row-tap and button callbacks; operationUi calls it after the adapter is
     * built and before setAdapter.
     */
    private void initAdapterListener() {
        adapter.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void swipeMenuItemClickListener(int posation) {
                // The swiped row is removed only from the local list; no request is sent.
                mData.remove(posation);
                adapter.setData(mData);
            }
        });
        adapter.setOnClickListener(new ItemClickInterface() {
            @Override
            public void itemClickListener(int posation) {
                MyRedBean.DataBean item = mData.get(posation);
                int redbagType = item.getRedbagType();
                // Types 1 and 4 only show a notice dialog. Other types open RedDetailActivity with
                // the user packet id as "BonusId", the packet id and a "from" value of 2.
                if (redbagType == 1 || redbagType == 4) {
                    showDialog("请在24小时内领取");
                } else {
                    int redbagId = item.getRedbagId();
                    int userRedBagId = item.getUserRedbagId();
                    Intent intent = new Intent(mContext, RedDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("BonusId", userRedBagId);
                    bundle.putInt("redbagId", redbagId);
                    bundle.putInt("from", 2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        adapter.setButtonClickListener(new AdapterButtonClickListener() {
            @Override
            public void OnButtonClickListener(final int Position) {
                // User id and token are read again from preferences on every tap; when missing
                // they default to 0 and an empty string.
                userId = sp.getInt("UserId", 0);
                String loginToken = sp.getString("token", "");
                JSONObject json = new JSONObject();
                try {
                    json.put("userId", userId);
                    json.put("token", loginToken);
                    JSONArray array = new JSONArray();
                    JSONObject object = new JSONObject();

                    MyRedBean.DataBean item = mData.get(Position);
                    // The row is saved before the request so the receive_red_success case can
                    // remove it.
                    receiveBean = item;

                    int redBagId = item.getRedbagId();
                    double redBagMoney = item.getRedbagMoney();
                    int redBagType = item.getRedbagType();
                    int userRedbagId = item.getUserRedbagId();
                    String storeName = item.getStoreName();
                    // The body carries a single packet in the "redbags" array, keyed by the user
                    // packet id under "id".
                    object.put("id", userRedbagId);
                    object.put("redbagType", redBagType);
                    object.put("redbagMoney", redBagMoney);
                    object.put("storeName", storeName);
                    array.put(object);
                    json.put("redbags", array);
                    showLoadingDialog();
                    NetUtils.getInstance().post(json.toString(), "https://shop.example/user/app/user/redbag/save")
                            .enqueue(handler, receive_red_success);

                } catch (JSONException e) {
                    CommonUtils.showToast(getActivity(), getString(R.string.request_param));
                    dismissDialog();
                    // The saved row is cleared when the request could not be built.
                    receiveBean = null;
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        v = inflater.inflate(R.layout.unreceivered_main, container, false);
        mContext = MyApplication.getContextObject();
        initDialog();
        showLoadingDialog();
        operationUi();
        // sp must be set before getRedData, which reads it straight away.
        sp = getSp();
        getRedData();

        return v;
    }

    private void operationUi() {
        listView = (PullToRefreshListView) v.findViewById(R.id.unreceive_list);
        initRefresh(listView);
        emptyView = v.findViewById(R.id.emptyview);
        listView.setEmptyView(emptyView);
        listView.setOnRefreshListener(onRefreshListener);
        adapter = new UnreciveRedAdapter(getActivity(), mData);
        initAdapterListener();
        listView.setAdapter(adapter);
    }

    /**
     * Requests the page named by pageIndex with receiveStatus 0; if the JSON cannot be built, no
     * request is sent and a page above 1 is stepped back.
     */
    private void getRedData() {
        userId = sp.getInt("UserId", 0);
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("receiveStatus", 0);
            json.put("pageIndex", pageIndex);
            json.put("pageSize", pagesize);
            NetUtils.getInstance().post(json.toString(), "https://shop.example/user/app/user/redbag/list")
                    .enqueue(handler, getdata_success);
        } catch (JSONException e) {
            dismissDialog();
            if (pageIndex > 1) {
                pageIndex--;
            }
        }

    }

    /**
     * Counts resumes so the first onResume, which follows the load in onCreateView, does not load
     * again; every later resume reloads from page 1.
     */
    private int flag = 1;

    @Override
    public void onResume() {
        super.onResume();
        if (flag > 1) {
            pageIndex = 1;
            getRedData();
        } else {
            flag++;
        }
    }

    private void showDialog(String message) {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * A pull-down restarts at page 1, and a pull-up asks for the next page. Both use getRedData,
     * so their replies take the same getdata_success path.
     */
    PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageIndex = 1;
            getRedData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageIndex++;
            getRedData();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Ends any refresh indicator still showing when the fragment leaves the screen.
        listView.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This drops replies and the delayed 500 ms callback that are queued at destroy.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
