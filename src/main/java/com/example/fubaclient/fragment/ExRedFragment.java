/*
 * Lists the user's red packets of receive status 2 in a pull-to-refresh list, ten per page. Rows
 * can be deleted by swiping, and a tap shows the packet's end date. getRedData posts userId,
 * receiveStatus, pageIndex and pageSize as JSON. The handler then replaces mData for page 1 or
 * appends to it for later pages, and gives the list to the adapter. pageIndex is shared state:
 * pull-down and the error and empty retry actions reset it to 1, pull-up increments it, and a
 * failed load steps it back. Deletion stores the row in delectItem and removes it from mData only
 * after the server confirms.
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
import android.widget.ListView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.AlreadyReciveRedAdapter;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.bean.MyRedBean;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.listener.SwipeMenuItemClickListener;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.DateUtil;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lufficc.stateLayout.StateLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExRedFragment extends BaseFragment{

    private final String TAG = "AlreadyreceiveRedFragment";
    private View v;
    private PullToRefreshListView listView;
    private AlreadyReciveRedAdapter adapter;
    private int userId;
    /**
     * Position of the row whose delete request is in flight. The DELET_RED branch uses it to
     * remove that row.
     */
    private int delectItem;

    /**
     * Page size sent with every list request.
     */
    private final int pagesize = 10;

    private final int getdata_success = 11;
    private final int DELET_RED = 12;
    private int pageIndex = 1;
    /**
     * Backing list shared with the adapter. Page 1 replaces it and later pages append to it.
     */
    private List<MyRedBean.DataBean> mData = new ArrayList<>();
    private Context mContext;
    private SharedPreferences sp;
    private StateLayout stateLayout;


    /**
     * Receives both list replies and delete replies, told apart by msg.what.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case getdata_success:
                    // Posted on this same handler, so the refresh indicator closes 500 ms after
                    // the reply arrives.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 500);

                    stateLayout.showContentView();

                    String msg_obj = (String) msg.obj;
                    Log.d(TAG, "handleMessage: " + msg_obj);
                    try {
                        MyRedBean myRedBean = CommonUtils.jsonToBean(msg_obj, MyRedBean.class);
                        // Page 1 replaces the list with the reply's rows and drops earlier ones.
                        // Later pages append, so page 3 adds rows 21–30 to the 20 already held.
                        if (pageIndex == 1) {
                            mData = myRedBean.getData();
                            adapter.setData(mData);
                        } else {
                            mData.addAll(myRedBean.getData());
                            adapter.setData(mData);
                        }
                        // The empty view appears only when the whole accumulated list is empty,
                        // not when a later page returns nothing.
                        if (mData.size() == 0) {
                            stateLayout.showEmptyView("暂无数据");
                        }
                    } catch (Exception e) {
                        // A bad reply for a later page steps pageIndex back, so the next pull-up
                        // asks for the same page again.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        showSnackar(listView, "数据异常,请稍后再试");
                        dismissDialog();
                    }
                    dismissDialog();
                    break;

                case DELET_RED:
                    dismissDialog();
                    String delets = "" + msg.obj;
                    Log.d(TAG, "handleMessage: " + delets);

                    try {
                        NetResponesBean netResponesBean = CommonUtils.jsonToBean(delets, NetResponesBean.class);
                        // Needs both the success flag and result 1; in any other case the list is
                        // left unchanged and no message is shown.
                        if (netResponesBean.isSuccess() && netResponesBean.getResult() == 1) {
                            showSnackar(listView, "删除成功");
                            // delectItem is an int, so this removes by the index saved when the
                            // row was swiped.
                            mData.remove(delectItem);
                            adapter.setData(mData);
                        }
                    } catch (Exception e) {
                        showSnackar(listView, "删除失败,请稍后再试");
                    }

                    break;

                default:
                    // Any other what value is a failure: the error view replaces the list and
                    // obj's text is shown.
                    stateLayout.showErrorView();
                    dismissDialog();
                    showSnackar(listView, msg.obj.toString());
                    break;

            }
        }
    };
    /**
     * Sent as receiveStatus in every list request and passed to the adapter.
     */
    private final int redType = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        v = inflater.inflate(R.layout.unreceivered_main,container,false);
        mContext = MyApplication.getContextObject();
        // Must come before any showLoadingDialog call, such as the one made by pull-down refresh
        // or swipe delete.
        initDialog();
        operationUi();
        // The progress view stays until a reply switches the layout to content, empty or error.
        stateLayout.showProgressView();
        sp = getSp();
        // getRedData returns false only when the JSON body could not be built, and then no request
        // is queued.
        boolean b = getRedData(pageIndex);
        if(!b){
            stateLayout.showErrorView();
        }

        return v;
    }

    private void operationUi() {
        stateLayout = (StateLayout) v.findViewById(R.id.unreceive_loadlayout);
        listView = (PullToRefreshListView) v.findViewById(R.id.unreceive_list);
        listView.setOnRefreshListener(onRefreshListener);
        // The adapter shares mData, and initAdapterListener needs the adapter to exist already.
        adapter = new AlreadyReciveRedAdapter(getActivity(),mData,redType);
        initAdapterListener();
        listView.setAdapter(adapter);
        // Both retry actions reload from page 1.
        stateLayout.setErrorAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex = 1;
                boolean b = getRedData(pageIndex);
                if(!b){
                    stateLayout.showErrorView("数据异常,请稍后再试");
                }
            }
        });
        stateLayout.setEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex = 1;
                boolean b = getRedData(pageIndex);
                if(!b){
                    stateLayout.showErrorView("数据异常,请稍后再试");
                }
            }
        });
    }
    private void initAdapterListener() {
        adapter.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void swipeMenuItemClickListener(int position) {
                showLoadingDialog();
                delectItem = position;
                // The delete is a GET with the packet id and userId as path segments, and its
                // reply arrives under DELET_RED. userId is the value last read by getRedData.
                NetUtils.getInstance().get("/"+mData.get(position).getUserRedbagId()+"/"+userId, "https://www.client-app.example/user/app/user/redbag/order/delete").enqueue(handler,DELET_RED);

            }
        });
        adapter.setOnClickListener(new ItemClickInterface() {
            @Override
            public void itemClickListener(int position) {
                // Formats the packet's end date and keeps its first ten characters for the
                // message.
                String ymdhms = DateUtil.getYMDHMS(mData.get(position).getEndDate());
                String substring = ymdhms.substring(0,10);
                PromptDialog  promptDialog = new PromptDialog(getActivity());
                promptDialog.setDialogType(0)
                        .setAnimationEnable(true)
                        .setTitleText("温馨提示")
                        .setContentText("该红包已于"+substring+"失效,请下次及时使用")
                        .setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A header pull reloads page 1 and shows the loading dialog. A footer pull fetches the
            // next page without the dialog.
            if(refreshView.isShownHeader()){
                pageIndex = 1;
                showLoadingDialog();
                boolean b = getRedData(pageIndex);
                if(!b){
                    stateLayout.showErrorView("数据异常,请稍后再试");
                }
                return;
            }
            if(refreshView.isShownFooter()){
                pageIndex++;
                boolean b = getRedData(pageIndex);
                if(!b){
                    stateLayout.showErrorView("数据异常,请稍后再试");
                    // Undoes the increment when the request could not be built, so pageIndex stays
                    // on the last loaded page.
                    pageIndex--;
                }
                return;
            }
        }
    };

    private boolean getRedData(int p) {
        // UserId is read again on each call, so a changed login is used by the next load. It is 0
        // when none is saved.
        userId = sp.getInt("UserId", 0);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",userId);
            jsonObject.put("receiveStatus",redType);
            jsonObject.put("pageIndex",p);
            jsonObject.put("pageSize",pagesize);
            Log.d("UnreceiveFragment", jsonObject.toString());
            // The reply comes back through handler, and a successful one arrives under
            // getdata_success.
            NetUtils.getInstance()
                    .post(jsonObject.toString(), "https://www.client-app.example/user/app/user/redbag/list")
                    .enqueue(handler, getdata_success);
            return true;

        }catch (JSONException e){

            // Reached only if JSONObject.put throws. The caller then shows an error view.
            dismissDialog();

            return false;
        }

    }
}
