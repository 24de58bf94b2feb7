/*
 * Shows a pageable grid of the user's orders fetched with status 1, and lets the user delete one
 * after a confirmation popup. Every server reply comes back through the single handler, keyed by
 * the request code in msg.what (-1 means failure). Pull-down and onResume reload page 1 into mData
 * in place, while pull-up asks for the next page and appends to it. The adapter is created on the
 * first successful page-1 reply and shares mData, so all changes go through that one list plus
 * notifyDataSetChanged. operationUi must run first so userId is read before any request is sent.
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

public class WaitUse_MerchantFragment extends BaseFragment {
    /**
     * Grid with pull-down header and pull-up footer; its empty view is shown whenever the adapter
     * has no rows.
     */
    private PullToRefreshGridView waitUseList;

    private Context mContext;

    private AllorderMerchantAdapter adapter;

    private SharedPreferences userInfoSp;
    /**
     * Read from the "login" preferences, falling back to 0 when absent, and sent with every list
     * request.
     */
    private int userId;
    private static final String TAG = "WaitUse";
    /**
     * The request codes are passed to enqueue and come back as msg.what, so the handler knows
     * which request answered.
     */
    private static final int GET_WAITUSE_ORDERLIST = 1;
    private static final int LoadMoreCode = 2;
    private static final int DELET_RED = 3;

    /**
     * 1-based page number. It is raised before a load-more and rolled back when that page fails or
     * is empty, e.g. 3 becomes 4 and then returns to 3.
     */
    private int pageIndex;
    /**
     * True only while a load-more request is pending, so a -1 reply rolls pageIndex back only for
     * a failed load-more and not for a failed page-1 reload.
     */
    private boolean loadingMore;
    private final int  pageSize=20;
    /**
     * Sent to the adapter and to the detail screen as the "from" value.
     */
    private static final int from = 1;

    private PopupWindow window;
    /**
     * Row whose swipe-menu delete was tapped; the delete reply removes this index from mData.
     */
    private int mPosation;

    public WaitUse_MerchantFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.waituse_fragment, container, false);
        operationUi(view);
        return view;
    }

    /**
     * The same list instance is handed to the adapter, so it is only cleared and appended to,
     * never reassigned.
     */
    List<MyOrderBean.DataBean> mData = new ArrayList<MyOrderBean.DataBean>();

    private void operationUi(View view) {
        mContext = getActivity();
        waitUseList = (PullToRefreshGridView) view.findViewById(R.id.lv_waituse);
        initRefreshGride(waitUseList);
        RelativeLayout emptyLayout = (RelativeLayout) view.findViewById(R.id.emptyview);
        waitUseList.setEmptyView(emptyLayout);
        userInfoSp = mContext.getSharedPreferences("login", mContext.MODE_PRIVATE);
        userId = userInfoSp.getInt("UserId", 0);
        pageIndex=1;
        waitUseList.setOnItemClickListener(onItemClickListener);
        waitUseList.setOnRefreshListener(onRefreshListener);
    }


    /**
     * Posts userId, status 1, the current pageIndex and pageSize; code becomes msg.what of the
     * reply. The caller sets pageIndex first. If JSON building throws, the trace is printed and no
     * request is sent.
     */
    public void refreshData(int code) {
        JSONObject js = new JSONObject();
        try {
            js.put("userId", userId).put("status", 1).put("pageIndex", pageIndex)
                    .put("pageSize", pageSize);
            NetUtils.getInstance().post(js.toString(), "https://shop.example/user/app/user/product/list").enqueue(handler, code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Each resume resets to page 1 and reloads, but only when checkNetworkInfo returns true;
        // otherwise the current rows stay.
        if (checkNetworkInfo()){
            pageIndex = 1;
            refreshData(GET_WAITUSE_ORDERLIST);
        }
        super.onResume();
    }

    /**
     * Created by the no-argument constructor, so it handles messages on the looper of the thread
     * that builds the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every reply, success or failure, so the refresh indicator always stops.
            waitUseList.onRefreshComplete();
            switch (msg.what) {
                // Failure: msg.obj carries the text shown in the snackbar. A failed load-more past
                // page 1 steps the page back, so the next pull-up asks for the same page again.
                case -1:
                    dismissDialog();
                    if (loadingMore && pageIndex > 1) {
                        --pageIndex;
                    }
                    loadingMore = false;
                  showSnackar(waitUseList,msg.obj.toString());
                    break;
                case GET_WAITUSE_ORDERLIST:
                    String data = ""+msg.obj;
                    Log.d("waitUse", "handleMessage: " + data);
                    try {
                        MyOrderBean bean = CommonUtils.jsonToBean(data, MyOrderBean.class);
                        List<MyOrderBean.DataBean> json = bean.getData();
                        // The list is cleared and refilled rather than replaced, so the adapter
                        // keeps seeing the same list. If data is null, addAll throws after the
                        // clear, the catch runs and the grid shows its empty view.
                        if (mData != null) {
                            mData.clear();
                        }
                        mData.addAll(json);
                        // The first successful reply creates the adapter and registers the swipe
                        // and click callbacks before attaching it; later replies only notify.
                        if (adapter == null) {
                            adapter = new AllorderMerchantAdapter(mContext, mData,from);
                            initAdapter();
                            waitUseList.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        showSnackar(waitUseList,"加载失败,请稍后再试");
                    }
                    break;
                case LoadMoreCode:
                    loadingMore = false;
                    String jsonstr = (String) msg.obj;
                    try {
                        MyOrderBean bean2 = CommonUtils.jsonToBean(jsonstr, MyOrderBean.class);
                        List<MyOrderBean.DataBean> data2 = bean2.getData();
                        // A null or empty page means nothing more to load. The page is stepped
                        // back, e.g. 4 to 3, so another pull-up retries the same index.
                        if (data2 == null || data2.size() == 0) {
                            if (pageIndex > 1) {
                                --pageIndex;
                            }
                            showSnackar(waitUseList,"已经加载所有数据");
                            return;
                        }
                        mData.addAll(data2);
                        adapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        if (pageIndex > 1) {
                            --pageIndex;
                        }
                        showSnackar(waitUseList,"加载失败,请稍后再试");
                    }
                    break;
                // A row is removed only when the reply has success true and result 1; the host
                // activity is then cast to MyOrderActivity and told to refresh with 99.
                case DELET_RED:
                    String response = ""+msg.obj;
                    Log.d("WaitUse", "handleMessage: " + response);
                    try {
                        NetResponesBean bean = CommonUtils.jsonToBean(response, NetResponesBean.class);
                        if (bean.isSuccess() && bean.getResult()==1){
                            mData.remove(mPosation);
                            ((MyOrderActivity)getActivity()).refreshOrderData(99);
                            showSnackar(waitUseList,"删除成功");
                        }
                    } catch (Exception e) {
                        showSnackar(waitUseList,"删除失败,请稍后再试");
                    }
                    // Runs after both success and failure, so the grid reflects any removal.
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Does nothing; taps on rows are handled by the adapter's ItemClickInterface, which is set in
     * initAdapter.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    /**
     * A visible footer means pull-up: advance the page and append. A visible header means
     * pull-down: empty the grid at once, then reload page 1.
     */
    PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {
        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            //判断时上拉加载更多还是下拉刷新
            if (refreshView.isShownFooter()) {
                pageIndex++;
                loadingMore = true;
                refreshData(LoadMoreCode);
            }
            if (refreshView.isShownHeader()) {
                mData.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pageIndex=1;
                refreshData(GET_WAITUSE_ORDERLIST);
            }
        }
    };

    /**
     * Needs adapter to be non-null, so it is called only right after the adapter is created in the
     * page-1 reply.
     */
    private void initAdapter() {
        adapter.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void swipeMenuItemClickListener(int posistion) {
                Log.d(TAG, "swipeMenuItemClickListener: ");
                // Saved so the DELET_RED reply knows which row to remove.
                mPosation = posistion;
                showSelectImagePopupwind(mPosation);

            }
        });
        adapter.setItemClickInterface(new ItemClickInterface() {
            @Override
            public void itemClickListener(int posistion) {
                Log.d(TAG, "itemClickListener: ");
                // OrderInfoActivity receives orderId, isItNew, imgUrl and from, all taken from the
                // tapped row in mData.
                Bundle bundle = new Bundle();
                bundle.putInt("orderId",mData.get(posistion).getOrderId());
                bundle.putInt("isItNew",mData.get(posistion).getIsItNew());
                bundle.putString("imgUrl", mData.get(posistion).getProSmallPic());
                bundle.putInt("from",from);
                startActivity(OrderInfoActivity.class, bundle);
            }
        });

    }

    /**
     * Reuses the selectimage_method layout as a bottom sheet, relabels tv_photos as delete and
     * tv_camera as cancel, and dims the window while it is open.
     */
    private void showSelectImagePopupwind(final int posation) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.selectimage_method, null);
        TextView tishi = (TextView) view.findViewById(R.id.tishi);
        tishi.setText("您的订单还未使用，确定删除吗？");
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundAlpha(0.3f);
        // Being focusable lets the popup take touch and key input. The transparent background lets
        // an outside touch dismiss it.
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation(waitUseList, Gravity.BOTTOM, 0, 0);
        // Restores full opacity however the popup closes, whether by button, outside touch or
        // back.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        tishi.setVisibility(View.VISIBLE);
        TextView tv_delete = (TextView) view.findViewById(R.id.tv_photos);
        tv_delete.setText("删除");
        tv_delete.setTextColor(getResources().getColor(R.color.title));
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id is appended to the path after "/", and the reply comes back to the
                // handler as DELET_RED.
                int orderNum = mData.get(posation).getOrderId();
                NetUtils.getInstance().get("/"+orderNum,"https://shop.example/user/app/order/user/delUserOrder").enqueue(handler,DELET_RED);
                // Closed right away, without waiting for the server reply.
                window.dismiss();
            }
        });
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_camera);
        tv_cancle.setText("取消");
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }
    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.3 while the popup shows, 1 when it
        // closes.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }
}
