/*
 * Lists received red bags in a pull-to-refresh ListView inside a StateLayout, which switches
 * between progress, content, empty and error views. `operationUi` builds one adapter over `mData`
 * and wires its listeners. `getRedData` posts a page request whose reply reaches `handler` as
 * `getdata_success`. When that reply arrives, `pageIndex` decides whether the list is replaced or
 * appended to. A swipe-delete records the row in `deletItem`, and the DELET_RED branch removes
 * that row locally on success. One refresh listener tells a pull-down from a pull-up by which end
 * of the list is showing.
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

import com.example.fubaclient.R;
import com.example.fubaclient.activity.RedDetailActivity;
import com.example.fubaclient.adapter.AlreadyReciveRedAdapter;
import com.example.fubaclient.app.MyApplication;
import com.example.fubaclient.bean.MyRedBean;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.listener.SwipeMenuItemClickListener;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lufficc.stateLayout.StateLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlreadyreceiveRedFragment extends BaseFragment{
    private SharedPreferences sp;
    private int userId;

    private final String TAG="AlreadyreceiveRedFragment";
    private View v;
    private PullToRefreshListView listView;
    private Context mContext;
    private final int pagesize=10;
    private final int getdata_success=11;
    private final int DELET_RED=12;
    /**
     * The index of the row whose delete request is pending, read when the DELET_RED reply arrives.
     */
    private int deletItem=-1;
    private StateLayout stateLayout;
    private
    int pageIndex=1;
    private List<MyRedBean.DataBean> mData = new ArrayList<>();
    private AlreadyReciveRedAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        v = inflater.inflate(R.layout.unreceivered_main, container, false);
        mContext = MyApplication.getContextObject();
        initDialog();
        operationUi();
        stateLayout.showProgressView();
        // `getRedData` reads `sp`, so it must be set before the first load below.
        sp=getSp();
        // `getRedData` returns false only when building the request JSON fails, so the error view
        // appears only when no request was sent.
        if (!getRedData(pageIndex)){
            stateLayout.showErrorView();
        }


        return v;
    }

    //初始化ui
    private void operationUi() {
        stateLayout = (StateLayout) v.findViewById(R.id.unreceive_loadlayout);
        listView = (PullToRefreshListView) v.findViewById(R.id.unreceive_list);
        listView.setOnRefreshListener(onRefreshListener);
        adapter = new AlreadyReciveRedAdapter(getActivity(), mData, 1);
        initAdapterListener();
        listView.setAdapter(adapter);
        // Both the error and empty retry actions restart from page 1 and show an error message if
        // no request could be built.
        stateLayout.setErrorAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex=1;
                if (!getRedData(pageIndex)){
                    stateLayout.showErrorView("数据异常,请稍后再试");
                }
            }
        });
        stateLayout.setEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex=1;
                if (!getRedData(pageIndex)){
                    stateLayout.showErrorView("数据异常,请稍后再试");
                }
            }
        });

    }
    //初始化adapter监听
    private void initAdapterListener() {
        adapter.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void swipeMenuItemClickListener(int position) {
                showLoadingDialog();
                // The position is saved so the reply handler knows which entry of `mData` to
                // remove.
                deletItem=position;
                Log.d("Already", "swipeMenuItemClickListener: 点击了侧滑删除按钮"+position+"/"+ mData.get(position).getUserRedbagId()+"/"+userId);
                NetUtils.getInstance().get("/"+mData.get(position).getUserRedbagId()+"/"+userId
                        , "https://www.redbag-service.example/user/app/user/redbag/order/delete").enqueue(handler,DELET_RED);
            }
        });
        adapter.setOnClickListener(new ItemClickInterface() {
            @Override
            public void itemClickListener(int position) {
                MyRedBean.DataBean data = mData.get(position);
                int redId = data.getRedbagId();
                int receieId = data.getUserRedbagId();
                Bundle bundle = new Bundle();
                bundle.putInt("BonusId", receieId);
                bundle.putInt("redbagId", redId);
                bundle.putInt("from", 0);
                startActivity(RedDetailActivity.class, bundle);
            }
        });
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case getdata_success:
                    // The content view is shown before parsing; the empty or error checks below
                    // may then replace it.
                    stateLayout.showContentView();
                    String content= (String) msg.obj;
                    Log.d(TAG, "handleMessage: "+content);
                    try {
                        MyRedBean redBean = CommonUtils.jsonToBean(content, MyRedBean.class);
                        // `pageIndex` is read when the reply arrives, not when the request was
                        // sent, so page 1 replaces the list and later pages append.
                        if (pageIndex==1){
                            mData=redBean.getData();
                            adapter.setData(mData);
                        }
                        else
                        {
                            mData.addAll(redBean.getData());
                            adapter.setData(mData);
                        }
                        // The size counts the whole list, so the empty view appears only when the
                        // combined list has no rows, such as an empty first page.
                        if(mData.size()==0){
                            stateLayout.showEmptyView("暂无数据");
                        }
                    } catch (Exception e) {
                        stateLayout.showErrorView("数据异常,请稍后再试");
                        // Rolls back a failed later page so the next pull-up asks for it again.
                        // For example, if page 3 fails, `pageIndex` goes back to 2.
                        if (pageIndex>1){
                            pageIndex--;
                        }
                        listView.onRefreshComplete();
                        dismissDialog();
                    }
                    // Also runs after the catch block, so the refresh end and dialog close happen
                    // whether or not parsing succeeds.
                    listView.onRefreshComplete();
                    dismissDialog();
                    break;
                case DELET_RED:
                    // Closed first so that every outcome below leaves no dialog open.
                    dismissDialog();
                    String msg1=msg.obj+"";
                    Log.d(TAG, "handleMessage: "+msg1);
                    try {
                        NetResponesBean responesBean = CommonUtils.jsonToBean(msg1, NetResponesBean.class);
                        if (responesBean.isSuccess()) {
                            if (responesBean.getResult()==1) {
                                showSnackar(listView, "删除成功");
                                // The entry is removed in place, and the adapter gets the same
                                // list back, so no page reload is needed.
                                mData.remove(deletItem);
                                adapter.setData(mData);
                            }
                        }
                    } catch (Exception e) {
                        showSnackar(listView, "删除失败,请稍后再试");
                    }
                    break;
                default:
                    // Any other message code shows the error view and the message object's text.
                    stateLayout.showErrorView();
                    dismissDialog();
                    showSnackar(listView, msg.obj.toString());
                    break;
            }
        }
    };
    /**
     * Sent as `receiveStatus` in every list request.
     */
    private final int redType=1;
    //获取红包数据
    private boolean getRedData(int pageNum) {
        // Defaults to 0 when no id is stored. The field is also used to build the delete URL.
        userId = sp.getInt("UserId", 0);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("receiveStatus", redType);
            jsonObject.put("pageIndex", pageNum);
            jsonObject.put("pageSize", pagesize);
            Log.d("UnreceiveFragment", jsonObject.toString());
            NetUtils.getInstance()
                    .post(jsonObject.toString(), "https://www.redbag-service.example/user/app/user/redbag/list")
                    .enqueue(handler, getdata_success);
        } catch (JSONException e) {
            return false;
        }
        return true;

    }
    //下拉刷新
    PullToRefreshBase.OnRefreshListener onRefreshListener=new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
            // A visible header means a pull-down, which restarts at page 1; a visible footer means
            // a pull-up, which asks for the next page.
            if (refreshView.isShownHeader()){
                pageIndex=1;
                if (!getRedData(pageIndex)){
                    stateLayout.showErrorView("数据异常,请稍后再试");
                }
            }else if(refreshView.isShownFooter()){
                pageIndex++;
                if (!getRedData(pageIndex)){
                    stateLayout.showErrorView("数据异常,请稍后再试");
                    // No request was sent, so the increment is undone to keep `pageIndex` on the
                    // last loaded page.
                    pageIndex--;
                }
            }

        }
    };
}
