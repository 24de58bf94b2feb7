/*
 * Lists the user's orders in a pull-to-refresh grid and lets the user open or delete one. onResume
 * loads page 1 when checkNetworkInfo passes, a pull-down resets to page 1 and a pull-up asks for
 * the next page. All three go through refreshData, which posts the request with a message code
 * chosen by the caller. handler sorts replies by that code. GET_WAITPAY_ORDERLIST replaces mData
 * and builds the adapter on the first reply, LoadMoreCode appends rows, DELET_RED removes the row
 * at mPosation, and -1 steps back a pending page. Adapter callbacks are attached only when that
 * first list reply builds the adapter.
 */
package com.example.fubaclient.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.MyOrderActivity;
import com.example.fubaclient.activity.OrderInfoActivity;
import com.example.fubaclient.adapter.AllorderMerchantAdapter;
import com.example.fubaclient.bean.MyOrderBean;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.listener.SwipeMenuItemClickListener;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待付款
 */

public class WaitPay_MerchantFragment extends BaseFragment {

    private final String TAG = "WAITPAY";
    /**
     * These codes, and -1, are the msg.what values handler acts on; replies with any other code
     * only end the refresh.
     */
    private final static int GET_WAITPAY_ORDERLIST = 10;
    private final static int LoadMoreCode = 9;
    private final static int DELET_RED = 11; // 删除订单
    /**
     * Passed to the AllorderMerchantAdapter constructor.
     */
    private final static int from = 0;
    private final static int pageSize = 20;

    private Context mContext;
    private SharedPreferences userInfoSp;
    private PullToRefreshGridView waitPayList;
    /**
     * Set on swipe and read when the delete reply arrives; DELET_RED removes whatever row holds
     * this index at that moment.
     */
    private int mPosation;
    private AllorderMerchantAdapter adapter;
    List<MyOrderBean.DataBean> mData = new ArrayList<>();
    private int userId;
    private int pageIndex;
    /**
     * True only while a load-more request is waiting, so the -1 branch steps pageIndex back for
     * load-more failures only.
     */
    private boolean loadingMore;
    private PopupWindow window;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.waitpay_fragment,container,false);
        operationUiAndinitData(view);
        return view;
    }

    /**
     * The user id is read once here, so later requests keep using this value until the view is
     * created again.
     */
    private void operationUiAndinitData(View view) {
        mContext = getActivity();
        userInfoSp = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
        userId = userInfoSp.getInt("UserId", 0);
        waitPayList = (PullToRefreshGridView)view.findViewById(R.id.lv_waitpayorder);
        initRefreshGride(waitPayList);
        RelativeLayout emptyView = (RelativeLayout) view.findViewById(R.id.emptyview);
        waitPayList.setEmptyView(emptyView);
        pageIndex = 1;
        waitPayList.setOnItemClickListener(onItemClickListener);
        waitPayList.setOnRefreshListener(onRefreshListener);
    }

    // 此处调用刷新数据
    public void refreshData(int status) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId)
                    .put("status", 0)
                    .put("pageIndex", pageIndex)
                    .put("pageSize", pageSize);
            //进行网络请求，并处理响应
            NetUtils.getInstance().post(json.toString(), "https://shop.example/user/app/user/product/list")
                    .enqueue(handler, status);
        } catch (JSONException e) {
            // If the JSON cannot be built, no request is sent and pageIndex is not stepped back.
            e.printStackTrace();
        }
    }

    PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {
        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            // The grid is emptied at once on a header pull, before the reply arrives.
            if (refreshView.isShownHeader()) {
                mData.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pageIndex = 1;
                refreshData(GET_WAITPAY_ORDERLIST);
            }
            if (refreshView.isShownFooter()) {
                pageIndex++;
                loadingMore = true;
                refreshData(LoadMoreCode);
            }
        }
    };

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every reply, whatever its code, first ends the refresh indicator.
            waitPayList.onRefreshComplete();
            switch (msg.what) {
                case GET_WAITPAY_ORDERLIST:
                    String data = (String) msg.obj;
                    Log.d(TAG, "handleMessage: " + data);
                    List<MyOrderBean.DataBean> dataList = null;
                    try {
                        MyOrderBean myOrderBean = CommonUtils.jsonToBean(data, MyOrderBean.class);
                        dataList = myOrderBean.getData();
                        if (mData != null) {
                            mData.clear();
                        }
                        mData.addAll(dataList);
                        // The adapter is built when the first list reply is handled, and
                        // initAdapter runs before setAdapter so its callbacks are attached when
                        // the grid shows it.
                        if (adapter == null) {
                            adapter = new AllorderMerchantAdapter(mContext, mData, from);
                            initAdapter();
                            waitPayList.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DELET_RED:
                    String retult = "" + msg.obj;
                    Log.d(TAG, "handleMessage: " + retult);
                    try {
                        NetResponesBean netResponesBean = CommonUtils.jsonToBean(retult, NetResponesBean.class);
                        // The row is removed only when the reply parses, isSuccess is true and
                        // result is 1. A host activity that is not MyOrderActivity throws here,
                        // which the catch reports as a failed delete.
                        if (netResponesBean.isSuccess()) {
                            if (netResponesBean.getResult()==1){
                                mData.remove(mPosation);
                                ((MyOrderActivity)getActivity()).refreshOrderData(99);//通知MyOderActivity更新对应fragment的数据
                                showSnackar(waitPayList,"删除成功");
                            }
                        }
                    }catch (Exception e){
                        showSnackar(waitPayList,"删除失败,请稍后再试");
                    }
                    // Runs after every delete reply, including failures, so the adapter must
                    // already exist.
                    adapter.notifyDataSetChanged();
                    break;
                // Example: a pull-up to page 3 that returns no rows moves pageIndex back to 2, so
                // the next pull-up asks for page 3 again.
                case LoadMoreCode:
                    String str = (String) msg.obj;
                    loadingMore = false;
                    List<MyOrderBean.DataBean> dataList2 = null;
                    try {
                        MyOrderBean myOrderBean = CommonUtils.jsonToBean(str, MyOrderBean.class);
                        dataList2 = myOrderBean.getData();
                        if (dataList2 != null && dataList2.size() != 0) {
                            mData.addAll(dataList2);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                            showSnackar(waitPayList, "已经加载所有数据");
                            waitPayList.onRefreshComplete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                    break;
                case -1:
                    // pageIndex is stepped back only if this failure belongs to a load-more
                    // request; a failed page-1 load leaves it at 1.
                    if (loadingMore) {
                        loadingMore = false;
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                    dismissDialog();
                    showSnackar(waitPayList, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Attaches the swipe and tap callbacks to the adapter; handler calls it once, when the adapter
     * is first built.
     */
    private void initAdapter() {
        adapter.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void swipeMenuItemClickListener(int posation) {
                Log.d(TAG, "swipeMenuItemClickListener: ");
                // The swiped position is saved for the DELET_RED branch before the confirmation
                // popup opens.
                mPosation = posation;
                showSelectImagePopupwind(mPosation);
            }
        });

        adapter.setItemClickInterface(new ItemClickInterface() {
            @Override
            public void itemClickListener(int posation) {
                Log.d(TAG, "itemClickListener: ");
                // The tapped row's order id, small image and isItNew value are passed to
                // OrderInfoActivity together with a "from" value of 0.
                int orderId = mData.get(posation).getOrderId();
                String imgUrl = mData.get(posation).getProSmallPic();
                int isItNew = mData.get(posation).getIsItNew();
                Bundle bundle = new Bundle();
                bundle.putInt("orderId", orderId);
                bundle.putString("imgUrl", imgUrl);
                bundle.putInt("isItNew", isItNew);
                bundle.putInt("from", 0);
                startActivity(OrderInfoActivity.class, bundle);

            }
        });
    }

    /**
     * Opens a bottom popup asking to confirm deletion and dims the activity window to 0.3 alpha;
     * the dismiss listener sets it back to 1.
     */
    private void showSelectImagePopupwind(final int posation) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //获取自定义布局文件的视图
        View popupWindow_view = inflater.inflate(R.layout.selectimage_method, null, false);
        TextView tishi = (TextView) popupWindow_view.findViewById(R.id.tishi);
        tishi.setText("您的订单还未付款，确定删除吗？");
        //创建PopupWindow实例
        window = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundAlpha(0.3f);
        window.setFocusable(true);
        //设置popwindow 背景色
        ColorDrawable dw = new ColorDrawable(0);
        window.setBackgroundDrawable(dw);
        //设置popupWindow进出动画
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        //设置popupwindow显示的位置，参照对象，x轴偏移，y轴偏移
        window.showAtLocation(waitPayList, Gravity.BOTTOM, 0, 0);
        //设置popupWindow关闭监听，恢复屏幕的透明度
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        //popwindow_view中的点击事件,删除订单
        tishi.setVisibility(View.VISIBLE);
        TextView tv_photos = (TextView) popupWindow_view.findViewById(R.id.tv_photos);
        tv_photos.setText("删除");
        tv_photos.setTextColor(getResources().getColor(R.color.title));
        tv_photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order id is read from mData when the button is pressed, using the position
                // captured when the popup opened.
                int orderId = mData.get(posation).getOrderId();
                NetUtils.getInstance().get("/"+orderId,
                            "https://shop.example/user/app/order/user/delUserOrder")
                        .enqueue(handler,DELET_RED);
                window.dismiss();
            }
        });
        //popwindow_view中的点击事件,取消
        TextView tv_camera = (TextView) popupWindow_view.findViewById(R.id.tv_camera);
        tv_camera.setText("取消");
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
    }


    /**
     * Changes the alpha of the whole activity window, not just this fragment's view.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onResume() {
        // Reloads page 1 on every resume, but only when checkNetworkInfo reports a connection;
        // otherwise the current list stays.
        if (checkNetworkInfo()){
            pageIndex = 1;
            refreshData(GET_WAITPAY_ORDERLIST);
        }
        super.onResume();
    }

    /**
     * Does nothing with the tap; rows are opened through the ItemClickInterface that initAdapter
     * sets on the adapter.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

}
