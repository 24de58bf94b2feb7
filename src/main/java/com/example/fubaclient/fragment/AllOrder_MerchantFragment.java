/*
 * Shows the logged-in user's orders in a pull-to-refresh grid and lets the user delete one through
 * a bottom popup. Each network call posts a JSON body or a path through NetUtils and hands the
 * handler field a request code. handleMessage switches on that code, parses the reply into
 * MyOrderBean or NetResponesBean, and updates mData, which the adapter displays. refreshData loads
 * page 1 and runs from onResume and from a pull-down, while a pull-up calls upDatas for the next
 * page. The first successful load creates the adapter; later loads only change mData and notify
 * it. pageIndex and loadingMore are shared between the request methods and the handler so that a
 * failed or empty page can be rolled back.
 */
package com.example.fubaclient.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class AllOrder_MerchantFragment extends BaseFragment {
    private final static String TAG="ALLOrder";
    /**
     * Request codes passed to enqueue and matched against msg.what in handleMessage; -1 is also
     * handled there, as the failure case.
     */
    private final static int GETALL_ORDERLIST=1;
    private final static int refresh_Code=2;
    private final static int upDatas_Code=3;
    private final static int DELET_RED=4;
    private PullToRefreshGridView allOrderListView;
    private AllorderMerchantAdapter adapter;
    private List<MyOrderBean.DataBean> mData;
    private Context mContext;
    /**
     * Page last requested: 0 until refreshData sets it to 1, then raised by upDatas and lowered
     * again when a next page fails or comes back empty.
     */
    private int pageIndex;
    /**
     * True while a next-page request is pending, so that a -1 message knows whether to roll
     * pageIndex back.
     */
    private boolean loadingMore;
    private int pageSize=15;
    private RelativeLayout emptyView;
    /**
     * Read from the "login" preferences key "UserId", defaulting to 0 when absent, and sent as
     * userId in every list request.
     */
    private int userID;
    private  PopupWindow window;
    private  int mPosation;//待删除订单的位置
    /**
     * Passed to the adapter and to OrderInfoActivity as "from"; fixed at -1 in this fragment.
     */
    private final int from=-1;
    /**
     * Status of the order being deleted, captured when the delete button is pressed and handed to
     * MyOrderActivity.refreshOrderData after a successful delete.
     */
    private  int deletOrderType;
    /**
     * Called only from the GETALL_ORDERLIST branch, which runs while adapter is still null; it
     * builds a new adapter over mData and attaches both row listeners.
     */
    private void initAdapter() {
        adapter = new AllorderMerchantAdapter(mContext, mData,from);
        allOrderListView.setAdapter(adapter);
        allOrderListView.setEmptyView(emptyView);
        // A swipe-menu tap stores the position in mPosation before opening the popup, because the
        // DELET_RED reply handler later removes that same index from mData.
        adapter.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void swipeMenuItemClickListener(int posation) {
                mPosation=posation;
                showSelectImagePopupwind(mPosation);
            }
        });
         // An item tap opens OrderInfoActivity with the id, status, small picture, isItNew and
         // from values of the tapped row.
         adapter.setItemClickInterface(new ItemClickInterface() {
             @Override
             public void itemClickListener(int posation) {
                 Bundle bundle = new Bundle();
                 bundle.putInt("orderId", mData.get(posation).getOrderId());
                 bundle.putInt("orderState", mData.get(posation).getOrderStatus());
                 bundle.putString("imgUrl", mData.get(posation).getProSmallPic());
                 bundle.putInt("isItNew", mData.get(posation).getIsItNew());
                 bundle.putInt("from", from);
                 startActivity(OrderInfoActivity.class, bundle);
                 Log.d(TAG, "itemClickListener: ");
             }
         });
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the request code given to enqueue; for -1, obj carries the text to show.
            switch (msg.what) {
                case GETALL_ORDERLIST:
                    dismissDialog();
                    // Concatenation yields text even if obj is null ("null"); if parsing then
                    // fails, the catch only ends the refresh animation.
                    String s = msg.obj+"";
                    Log.d(TAG, "handleMessage: "+s);
                    try {
                        MyOrderBean netResponesBean = CommonUtils.jsonToBean(s, MyOrderBean.class);
                        List<MyOrderBean.DataBean> data = netResponesBean.getData();
                        // Appends to the list refreshData just created, then builds the adapter.
                        // On any exception the adapter stays null, so the next refreshData takes
                        // this first-load path again.
                        mData.addAll(data);
                        initAdapter();
                        allOrderListView.onRefreshComplete();
                    } catch (Exception e) {
                        allOrderListView.onRefreshComplete();
                    }
                    break;
                case refresh_Code://刷新
                    String s1 = msg.obj+"";
                    Log.d(TAG, "handleMessage: "+s1);
                    try {
                        MyOrderBean orderBean = CommonUtils.jsonToBean(s1, MyOrderBean.class);
                        List<MyOrderBean.DataBean> data1 = orderBean.getData();
                        // Clearing before adding makes a pull-down or resume replace the list with
                        // page 1 instead of appending a duplicate.
                        mData.clear();
                        mData.addAll(data1);
                        adapter.notifyDataSetChanged();
                        allOrderListView.onRefreshComplete();
                    } catch (Exception e) {
                        allOrderListView.onRefreshComplete();
                    }
                    break;
                case upDatas_Code://上拉加载
                    String result = msg.obj+"";
                    // Cleared first so that a later -1 message does not roll pageIndex back a
                    // second time.
                    loadingMore = false;
                    try {
                        MyOrderBean orderBean = CommonUtils.jsonToBean(result, MyOrderBean.class);
                        List<MyOrderBean.DataBean> data2 = orderBean.getData();
                        // An empty or missing page means the end was reached, so pageIndex steps
                        // back and the next pull-up asks for the same page again. Example: after a
                        // refresh pageIndex is 1, a pull-up sends 2, an empty reply resets it to
                        // 1, and the next pull-up sends 2 again.
                        if (data2 == null || data2.size() == 0) {
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                            showSnackar(allOrderListView, "已经加载所有数据");
                            allOrderListView.onRefreshComplete();
                            // Returns instead of breaking; nothing follows the switch, so the
                            // effect is the same.
                            return;
                        }
                        mData.addAll(data2);
                        adapter.notifyDataSetChanged();
                        allOrderListView.onRefreshComplete();
                    } catch (Exception e) {
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        allOrderListView.onRefreshComplete();
                    }
                    break;
                case -1:
                    // Only a pending next-page request rolls pageIndex back; a failed refresh
                    // leaves it at 1.
                    if (loadingMore) {
                        loadingMore = false;
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                    dismissDialog();
                    // Unlike the other branches, this reads obj with toString, so obj must be
                    // non-null for this code.
                    showSnackar(allOrderListView, msg.obj.toString());
                    allOrderListView.onRefreshComplete();
                    break;
                case DELET_RED:
                    dismissDialog();
                    String data = msg.obj+"";
                    Log.d(TAG, "handleMessage: "+data);
                    try {
                        NetResponesBean bean = CommonUtils.jsonToBean(data, NetResponesBean.class);

                        // The row is removed only when the reply reports success and also has
                        // result 1; any other reply changes nothing and shows no message.
                        if (bean.isSuccess()){
                            if (bean.getResult()==1){
                                //成功
                                mData.remove(mPosation);
                                // The cast requires the hosting activity to be MyOrderActivity,
                                // which receives the deleted order's status through
                                // refreshOrderData.
                                MyOrderActivity activity = (MyOrderActivity) getActivity();
                                activity.refreshOrderData(deletOrderType);
                                showSnackar(allOrderListView,"删除成功");
                            }
                        }
                    }catch (Exception e){
                        showSnackar(allOrderListView,"删除失败,请稍后再试");

                    }
                   // Runs after every delete reply, whether or not it succeeded, so the grid
                   // matches mData.
                   adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View allOrderView = inflater.inflate(R.layout.fragment_all_order,container,false);
        operationUiAndInitDatas(allOrderView);
        return allOrderView;
    }

    /**
     * Must run before any request, because it sets mContext and userID and finds the grid that the
     * handler and popup use.
     */
    private void operationUiAndInitDatas(View view) {
         mContext = getActivity();
        SharedPreferences login = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        userID = login.getInt("UserId", 0);
        allOrderListView = (PullToRefreshGridView) view.findViewById(R.id.lv_allorder);
        emptyView = (RelativeLayout) view.findViewById(R.id.emptyview);
        initRefreshGride(allOrderListView);
        allOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        allOrderListView.setOnRefreshListener(onRefreshListener);
    }

    /**
     * 往上刷新 加载下一页
     */
    private void upDatas() {
        // Incremented before the request. It is rolled back if the page comes back empty or the
        // request fails.
        pageIndex++;
        loadingMore = true;
        JSONObject jsonObject = new JSONObject();
        try {
            // Body sent to the list endpoint: status -1 with the current page and a page size of
            // 15; refreshData builds the same body.
            jsonObject.put("userId", userID).put("status",-1).put("pageIndex", pageIndex).put("pageSize", pageSize);
            String url = "https://www.orders.example/user/app/user/product/list";
            NetUtils.getInstance()
                    .post(jsonObject.toString(), url)
                    .enqueue(handler, upDatas_Code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    PullToRefreshBase.OnRefreshListener<GridView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {
        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            // A visible header means a pull-down and a visible footer means a pull-up; if neither
            // is shown, nothing is requested.
            if (refreshView.isShownHeader()) {//下来刷新
                refreshData();
            } else if (refreshView.isShownFooter()) {//上拉加载
                upDatas();
            }
        }
    };

    /**
     * 刷新页面，获取初始页的数据
     */
    public void refreshData() {
        // Once the adapter exists, page 1 is fetched under refresh_Code, which replaces mData in
        // place. Before that, a fresh mData is made and the reply goes to GETALL_ORDERLIST, which
        // creates the adapter.
        if (adapter != null) {
            pageIndex = 1;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", userID).put("status", -1).put("pageIndex", pageIndex).put("pageSize", pageSize);
                String url = "https://www.orders.example/user/app/user/product/list";
                NetUtils.getInstance()
                        .post(jsonObject.toString(), url)
                        .enqueue(handler, refresh_Code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            pageIndex = 1;
            mData = new ArrayList<>();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", userID).put("status", -1).put("pageIndex", pageIndex).put("pageSize", pageSize);
                String url = "https://www.orders.example/user/app/user/product/list";
                NetUtils.getInstance()
                        .post(jsonObject.toString(), url)
                        .enqueue(handler, GETALL_ORDERLIST);
            } catch (JSONException e) {

            }
        }
    }
    @Override
    public void onResume() {
        // Each resume reloads page 1, but only when the network check passes; otherwise the list
        // already shown stays.
        if (checkNetworkInfo()){
            refreshData();
        }
        super.onResume();
    }

    /**
     * 显示监听popuwind menu
     */

    private void showSelectImagePopupwind(final int posation) {
        LayoutInflater inflater = (LayoutInflater) AllOrder_MerchantFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        View popview = inflater.inflate(R.layout.selectimage_method, null);
        //获取具体弹窗title的text,设置为显示
        TextView textView = (TextView) popview.findViewById(R.id.tishi);
        // Chooses the confirmation prompt from the order status; a status outside -1 to 3 keeps
        // the layout's own text.
        switch (mData.get(posation).getOrderStatus()){
            case 0:textView.setText("您的订单还未使用，确定删除吗？");
                break;
            case 1:textView.setText("您的订单已使用，确定删除吗？");
                break;
            case 2:textView.setText("您的订单正在退款中，确定删除吗？");
                break;
            case 3:textView.setText("您的订单已退款，确定删除吗？");
                break;
            case -1:textView.setText("您的订单还未付款，确定删除吗？");
                break;
            default:
        }

        // Full-width popup, shown below at the bottom of the grid.
        window = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置灰色背景
        setBackgroundAlpha(0.3f);
        //设置焦点
        window.setFocusable(true);
        //游离点击外部消失
        ColorDrawable dw = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(dw);
        //添加弹出、弹入的动画
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 显示窗口
        window.showAtLocation(allOrderListView, Gravity.BOTTOM, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1);
            }
        });
        //显示提示文本
        textView.setVisibility(View.VISIBLE);
        //删除按钮绑定点击事件
        TextView photos = (TextView) popview.findViewById(R.id.tv_photos);
        photos.setText("删除");
        photos.setTextColor(getResources().getColor(R.color.title));
        photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Despite its name, orderState holds the order id, which is sent after "/" to the
                // delete endpoint; the status goes into deletOrderType for the reply handler.
                int orderState = mData.get(posation).getOrderId();
                deletOrderType = mData.get(posation).getOrderStatus();
                NetUtils.getInstance()
                        .get("/" + orderState, "https://www.orders.example/user/app/order/user/delUserOrder")
                        .enqueue(handler, DELET_RED);
                // Dismissing right away also restores the window alpha through the dismiss
                // listener.
                window.dismiss();
            }

        });
        //创建取消绑定点击事件
        TextView cancer = (TextView) popview.findViewById(R.id.tv_camera);
        cancer.setText("取消");
        cancer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                window.dismiss();
            }
        });
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public  void setBackgroundAlpha(float bgAlpha) {
        // Reads the activity window's attributes, changes alpha, and writes them back; only
        // setAttributes makes the new alpha take effect.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }
}
