/*
 * Shows the logged-in user's orders requested with status 2 as a pull-to-refresh grid, and lets
 * the user delete one through a confirmation popup. Each request goes through refreshData or the
 * popup's delete call, and its reply comes back to the handler under a message code: 1 replaces
 * the list, 2 appends a page, 3 is a delete result and -1 is a failure. pageIndex and loadingMore
 * are shared between the refresh listener and the handler, so a page is advanced before its
 * request and stepped back afterwards if that page turns out empty or fails. mPosation carries the
 * swiped row from the adapter listener to the delete branch.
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

public class Refund_MerchantFragment extends BaseFragment {

    /**
     * Message codes passed to enqueue and matched in handleMessage; refreshData(1) and onResume
     * pass the literal 1, which is GET_REFUND_ORDERLIST.
     */
    private static final int GET_REFUND_ORDERLIST = 1;
    private static final int LoadMoreCode = 2;
    private static final int DELET_RED = 3;

    /**
     * 1-based page number sent with every list request; set to 1 on reload and moved by load-more
     * and its rollbacks.
     */
    private int pageIndex;
    /**
     * True only while a load-more request is outstanding, so the -1 branch rolls back pageIndex
     * for load-more failures and not for reload failures.
     */
    private boolean loadingMore;
    private int pageSize = 20;
    private int userId;
    private PullToRefreshGridView lv_refund;
    private Context mContext;
    /**
     * Passed both to the adapter and to OrderInfoActivity in its bundle.
     */
    private final int from = 2;
    private AllorderMerchantAdapter adapter;
    /**
     * Row index of the last swipe-menu tap, read by the DELET_RED branch to remove that row.
     */
    private int mPosation;
    private PopupWindow window;
    private final String TAG = "Refund";

    /**
     * Backing list shared with the adapter; the handler mutates it in place and then notifies.
     */
    List<MyOrderBean.DataBean> mData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refunt_fragment, container, false);
        operation(view);
        if (getActivity() instanceof MyOrderActivity) {
            Log.d(TAG, "onCreateView: 父Activity就是OrderAct");
        }
        return view;
    }

    /**
     * Binds the grid and its empty view, reads the user id (0 if "login" has no UserId) and wires
     * the pull listeners.
     */
    private void operation(View view) {
        lv_refund = (PullToRefreshGridView) view.findViewById(R.id.lv_refund);
        initRefreshGride(lv_refund);
        RelativeLayout emptyView = (RelativeLayout) view.findViewById(R.id.emptyview);
        lv_refund.setEmptyView(emptyView);
        // mContext must be set here, before the first list reply, because the handler builds the
        // adapter with it.
        mContext = getActivity();
        SharedPreferences sp = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
        userId = sp.getInt("UserId", 0);
        pageIndex = 1;
        lv_refund.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        lv_refund.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down clears the rows and notifies at once so old rows vanish, then requests
                // page 1 under code 1.
                if (refreshView.isShownHeader()) {
                    mData.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    pageIndex = 1;
                    refreshData(1);
                }
                // The page is advanced before the request; it is stepped back when that page comes
                // back empty or the request fails.
                if (refreshView.isShownFooter()) {
                    pageIndex++;
                    loadingMore = true;
                    refreshData(LoadMoreCode);
                }
            }
        });
    }

    /**
     * Builds the JSON body from userId, status 2, pageIndex and pageSize; what picks the handler
     * branch for the reply, and a JSONException means no request is sent.
     */
    public void refreshData(int what) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId).put("status", 2).put("pageIndex", pageIndex)
                    .put("pageSize", pageSize);
            NetUtils.getInstance().post(jsonObject.toString(), "https://api.shop.example/user/app/user/product/list")
                    .enqueue(handler, what);
        } catch (JSONException e) {
        }
    }

    /**
     * Every resume reloads page 1 only, so pages appended earlier are replaced.
     */
    @Override
    public void onResume() {
        pageIndex = 1;
        refreshData(1);
        super.onResume();
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply, success or failure, first stops the refresh indicator.
            lv_refund.onRefreshComplete();
            switch (msg.what) {
                // Failure: e.g. pageIndex moved from 2 to 3 by a pull-up and that request fails,
                // so it goes back to 2 and the next pull-up asks for page 3 again.
                case -1:
                    if (loadingMore) {
                        loadingMore = false;
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                    dismissDialog();
                    showSnackar(lv_refund, msg.obj.toString());
                    break;
                // Reload reply replaces the whole list; if getData returns null, addAll throws
                // after the clear and the catch leaves the list empty.
                case GET_REFUND_ORDERLIST:
                    String refundOrder = (String) msg.obj;
                    Log.d("退款/售后", "handleMessage: " + refundOrder);
                    try {
                        MyOrderBean orderBean = CommonUtils.jsonToBean(refundOrder, MyOrderBean.class);
                        List<MyOrderBean.DataBean> data = orderBean.getData();
                        if (mData != null) {
                            mData.clear();
                        }
                        mData.addAll(data);
                        // The adapter is created lazily on the first successful reply, and its
                        // listeners are attached before it is set on the grid.
                        if (adapter == null) {
                            adapter = new AllorderMerchantAdapter(mContext, mData,from);
                            initAdapter();
                            lv_refund.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Append reply: e.g. pageIndex 4 comes back empty or unparsable, so it drops to 3;
                // a non-empty page is added after the existing rows.
                case LoadMoreCode:
                    String moreData = (String) msg.obj;
                    loadingMore = false;
                    try {
                        MyOrderBean orderBean = CommonUtils.jsonToBean(moreData, MyOrderBean.class);
                        List<MyOrderBean.DataBean> data = orderBean.getData();
                        if (data == null || data.size() == 0) {
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                            showSnackar(lv_refund, "已经加载所有数据");
                        } else {
                            mData.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                    break;
                // Removes the row at mPosation only when isSuccess is true and result is 1, then
                // asks the host MyOrderActivity to refresh with 99; notify runs in every case.
                case DELET_RED:
                    String deleteOrder = msg.obj + "";
                    Log.d(TAG, "handleMessage: " + deleteOrder);
                    try {
                        NetResponesBean responesBean = CommonUtils.jsonToBean(deleteOrder, NetResponesBean.class);
                        if (responesBean.isSuccess() && responesBean.getResult() == 1) {
                            mData.remove(mPosation);
                            ((MyOrderActivity) getActivity()).refreshOrderData(99);
                            showSnackar(lv_refund, "删除成功");
                        }
                    } catch (Exception e) {
                        showSnackar(lv_refund, "删除失败,请稍后再试");
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * adapter的点击事件
     */
    private void initAdapter() {
        // A swipe-menu tap records the row and opens the delete confirmation for it.
        adapter.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void swipeMenuItemClickListener(int position) {
                Log.d(TAG, "swipeMenuItemClickListener: ");
                mPosation = position;
                showSelectImagePopupwind(mPosation);
            }
        });
        // Opens the order details with that row's id, small picture, isItNew flag and the from
        // value.
        adapter.setItemClickInterface(new ItemClickInterface() {
            @Override
            public void itemClickListener(int position) {
                Log.d(TAG, "itemClickListener: ");
                Bundle bundle = new Bundle();
                bundle.putInt("orderId", mData.get(position).getOrderId());
                bundle.putString("imgUrl",mData.get(position).getProSmallPic());
                bundle.putInt("isItNew",mData.get(position).getIsItNew());
                bundle.putInt("from",from);
                startActivity(OrderInfoActivity.class,bundle);
            }
        });
    }


    /**
     * 删除,是否确定删除订单
     */
    private void showSelectImagePopupwind(final int posation) {
        View RedPaper_view = LayoutInflater.from(getActivity()).inflate(R.layout.selectimage_method, null);
        TextView tish = (TextView) RedPaper_view.findViewById(R.id.tishi);

        switch (mData.get(posation).getOrderStatus()) {
            case 2:
                tish.setText("您的订单正在退款中，确定删除吗？");
                break;
            case 3:
                tish.setText("您的订单已退款，确定删除吗？");
                break;
            default:
                tish.setText("您的订单处于退款售后状态，确定删除吗？");
                break;
        }
        window = new PopupWindow(RedPaper_view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setBackgroundAlpha(0.3f);
        // 设置PopupWindow可获得焦点
        window.setFocusable(true);
        // 设置 按钮点击屏幕其它地方，弹出框消失
        ColorDrawable dw = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The dismiss listener restores full opacity however the popup closes, whether by a button
        // or an outside tap.
        window.showAtLocation(lv_refund, Gravity.BOTTOM, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        tish.setVisibility(View.VISIBLE);
        TextView photo = (TextView) RedPaper_view.findViewById(R.id.tv_photos);
        photo.setText("删除");
        photo.setTextColor(getResources().getColor(R.color.title));
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from posation when Delete is tapped; the reply arrives as
                // DELET_RED, and the popup closes without waiting for it.
                int orderIds = mData.get(posation).getOrderId();
                NetUtils.getInstance().get("/" + orderIds,"https://api.shop.example/user/app/order/user/delUserOrder")
                        .enqueue(handler,DELET_RED);
                window.dismiss();
            }
        });
        TextView camera = (TextView) RedPaper_view.findViewById(R.id.tv_camera);
        camera.setText("取消");
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }


    /**
     * Sets the alpha of the host activity's window; 1f is fully opaque, 0.3f dims it.
     */
    public void setBackgroundAlpha(float f) {
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = f;
        getActivity().getWindow().setAttributes(layoutParams);
    }


}
