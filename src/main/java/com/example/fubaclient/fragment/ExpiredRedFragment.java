/*
 * Shows the signed-in user's expired red packets in a pull-to-refresh grid, loaded page by page
 * from a server list endpoint. refresh posts a JSON body with the stored user id, status, page
 * index and page size. NetUtils sends the reply to the handler, whose message code picks what to
 * do: SUCCESS replaces the list and builds the adapter on first use, REFRESH appends the next
 * page, -1 shows an error, and DELET_RED reloads page one after a delete. pageIndex is shared
 * state: pull-down resets it to 1, pull-up increments it, and an empty appended page steps it
 * back.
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
import android.widget.AdapterView;
import android.widget.GridView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.ExpiredRedAdapter;
import com.example.fubaclient.bean.MyRedBean;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.listener.SwipeMenuItemClickListener;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.DateUtil;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpiredRedFragment extends BaseFragment {

    private View v;
    private ExpiredRedAdapter adapter;
    private List<MyRedBean.DataBean> mData;
    private int userId;
    private SharedPreferences sp;
    private int receiveState=2;//已过期状态
    private PullToRefreshGridView gridView;
    private int pageIndex=1;
    private int pagesize=10;
    /**
     * SUCCESS and REFRESH are passed to NetUtils.getInstance(what) and come back as msg.what, so
     * they choose between the replace and append branches of the handler.
     */
    private final int SUCCESS=0;
    private final int REFRESH=3;
    /**
     * Holds the position of the item whose swipe-menu delete was last tapped.
     */
    private int mPosation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.expiredred_fragment, container, false);
        // The "login" preferences supply the UserId that refresh reads; it falls back to 0 when no
        // id is stored.
        sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        initDialog();
        showLoadingDialog();
        // initView must run before refresh, because the handler calls gridView as soon as a reply
        // arrives.
        initView();
        refresh(SUCCESS);
        return v;
    }

    private void initView() {
        gridView = (PullToRefreshGridView) v.findViewById(R.id.expiredred_gv);
        initRefreshGride(gridView);
        gridView.setOnRefreshListener(listener);
        View view = v.findViewById(R.id.emptyview);
        gridView.setEmptyView(view);
        // The adapter is a field, so it survives a recreated view and is attached to the new grid
        // here; on first creation it is still null and the SUCCESS reply attaches it.
        if (adapter!=null){
            gridView.setAdapter(adapter);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    /**
     * The position of the first item of the last appended page, which the grid moves to.
     */
    private int flag=0;
    /**
     * Sends one list request for the current pageIndex; the code given in what comes back as
     * msg.what and decides whether the handler replaces or appends the list.
     */
    private void refresh(int what) {
        // The user id is read again on each call, so a login change is used by the next request.
        userId = sp.getInt("UserId", 0);
        JSONObject object=new JSONObject();
        try {
            object.put("userId",userId);
            object.put("receiveStatus",receiveState);
            object.put("pageIndex",pageIndex);
            object.put("pageSize",pagesize);
            Log.d("已过期红包参数", object.toString());
            NetUtils.getInstance(what).post(object.toString(), "https://www.sample-host.example/user/app/user/redbag/list").enqueue(handler);
        } catch (JSONException e) {
            // When building the JSON fails, no request is sent and only the loading dialog is
            // closed.
            dismissDialog();
        }
    }

    /**
     * Lets the first onResume skip reloading, since onCreateView has already started a load. It
     * starts at 1; the first resume raises it to 2, and every later resume reloads page 1.
     */
    private int isNeedRefresh=1;
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: "+isNeedRefresh);
        if (isNeedRefresh>1){
            pageIndex=1;
            refresh(SUCCESS);
        }else {
            isNeedRefresh++;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the pull indicator so it does not stay active while the fragment is paused.
        gridView.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending replies are dropped, and setting handler to null makes the identity check in
        // handleMessage reject any message still delivered to this instance.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    private String TAG="Exp";
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Handles a message only while this object is still the fragment's handler; after
            // onDestroy the field is null and the message is ignored.
            if (handler != this) {
                return;
            }
            gridView.onRefreshComplete();
            switch (msg.what){
                case SUCCESS:
                    gridView.onRefreshComplete();
                    dismissDialog();
                    String responseText = (String) msg.obj;
                    Log.d(TAG, "handleMessage: 已过期红包数据"+responseText);
                    try {
                        MyRedBean mrb = CommonUtils.jsonToBean(responseText, MyRedBean.class);
                        // mData is replaced by the new page, and the click listeners below read
                        // mData, so they always index the list currently shown.
                        mData=mrb.getData();
                        // The adapter and its two listeners are created only once; later SUCCESS
                        // replies just hand the new list to the adapter.
                        if (adapter==null){
                            adapter=new ExpiredRedAdapter(getActivity(),mData);
                            gridView.setAdapter(adapter);
                            adapter.setItemClickInterface(new ItemClickInterface() {
                                @Override
                                public void itemClickListener(int position) {
                                    // Takes the item's end date from DateUtil's formatted string
                                    // and keeps only its first ten characters for the dialog text.
                                    String endDate = DateUtil.getYMDHMS(mData.get(position).getEndDate()).substring(0,10);
                                    PromptDialog promptDialog = new PromptDialog(getActivity());
                                    promptDialog.setDialogType(0)
                                            .setAnimationEnable(true)
                                            .setTitleText("温馨提示")
                                            .setContentText("该红包已于"+endDate+"失效,请下次及时使用")
                                            .setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
                                                @Override
                                                public void onClick(PromptDialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }
                            });

                            adapter.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
                                @Override
                                public void swipeMenuItemClickListener(int position) {
                                   mPosation=position;
                                    // Builds the delete path as "/" + userRedbagId + "/" + userId
                                    // and routes the reply to the DELET_RED branch.
                                    NetUtils.getInstance().get("/"+mData.get(position).getUserRedbagId()+"/"+userId, "https://www.sample-host.example/user/app/user/redbag/order/delete").enqueue(handler,DELET_RED);
                                    adapter.notifyDataSetChanged();
                                }
                            });


                        }else {
                            adapter.setData(mData);
                            adapter.notifyDataSetChanged();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        CommonUtils.showToast(getActivity(),getString(R.string.request_data));
                    }
                    break;
                case REFRESH:
                    gridView.onRefreshComplete();
                    dismissDialog();
                    String data = (String) msg.obj;
                    try {
                        MyRedBean mrb = CommonUtils.jsonToBean(data, MyRedBean.class);
                        List<MyRedBean.DataBean> data1 = mrb.getData();
                        // A null or empty page means there are no more items to load.
                        if (data1!=null && data1.size()!=0){
                            if (mData!=null){
                                // flag keeps the old size as the index of the first new item. For
                                // example, with 10 items shown and 10 appended, flag is 10 and the
                                // grid moves to item 10.
                                flag=mData.size();
                                mData.addAll(data1);
                            }
                            adapter.setData(mData);
                            adapter.notifyDataSetChanged();
                            gridView.onRefreshComplete();
                            GridView refreshableView = gridView.getRefreshableView();
                            // The grid takes focus from touch mode before it moves its selection
                            // to flag.
                            refreshableView.requestFocusFromTouch();
                            refreshableView.setSelection(flag);
                        }else {
                            CommonUtils.showToast(getActivity(),"已加载所有数据");
                            // pageIndex is stepped back so the next pull-up asks for the same page
                            // again. For example, if page 3 comes back empty, pageIndex drops to 2
                            // and the next pull-up requests page 3 again.
                            if (pageIndex>1){
                                pageIndex--;
                            }
                            dismissDialog();
                            return;
                        }
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                    dismissDialog();
                    break;
                // What -1 means is an error reply: the indicator and dialog are closed and the
                // text in msg.obj is shown as a toast.
                case -1:
                    gridView.onRefreshComplete();
                    dismissDialog();
                    CommonUtils.showToast(getActivity(),msg.obj.toString());
                    break;
                case DELET_RED:
                    String s = msg.obj+"";
                    Log.d(TAG, "handleMessage: " + s);
                    try {
                        NetResponesBean responesBean = CommonUtils.jsonToBean(s, NetResponesBean.class);
                        // A delete counts as done only when isSuccess is true and result equals 1;
                        // page 1 is then reloaded so the grid matches the server.
                        if (responesBean.isSuccess() && responesBean.getResult() == 1){
                            pageIndex = 1;
                            refresh(SUCCESS);
                            showSnackar(gridView,"删除成功");
                        }else {
                            showSnackar(gridView,"删除失败,请稍后再试");
                        }
                    } catch (Exception e) {
                        dismissDialog();
                        showSnackar(gridView,"删除失败,请稍后再试");
                    }
                    adapter.notifyDataSetChanged();
                    dismissDialog();
                    break;
            }
        }
    };

    /**
     * Pull-down restarts at page 1 with SUCCESS so the list is replaced; pull-up asks for the next
     * page with REFRESH so it is appended.
     */
    private PullToRefreshBase.OnRefreshListener2<GridView> listener=new PullToRefreshBase.OnRefreshListener2<GridView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            pageIndex=1;
            refresh(SUCCESS);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            pageIndex++;
            refresh(REFRESH);
        }
    };

    /**
     * The handler switch relies on DELET_RED (4) being different from SUCCESS (0), REFRESH (3) and
     * the error code -1.
     */
    private static final int DELET_RED=4;
}
