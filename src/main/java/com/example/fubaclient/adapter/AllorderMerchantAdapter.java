/*
 * Shows order entries in swipeable rows, each with a product image, name, store, count, amount, a
 * status label and an action button. The from value fixed at construction picks the mode. For -1
 * the label and button follow each order's status; for 0, 1 and 2 they are fixed. The same value
 * decides which screen the button opens and what extras it passes. getView stores the current
 * row's ViewHolder in the shared holder field, and initDatas and initAllOrderState write through
 * that field. They must therefore run right after getView sets it for the same row. Row and delete
 * taps are forwarded by position to listeners the caller may set.
 */
package com.example.fubaclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.fubaclient.R;
import com.example.fubaclient.activity.GoodsOrderActivity;
import com.example.fubaclient.activity.OrderInfoActivity;
import com.example.fubaclient.activity.UseQuanActivity;
import com.example.fubaclient.bean.MyOrderBean;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.listener.SwipeMenuItemClickListener;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class AllorderMerchantAdapter extends BaseAdapter {
    private Context context;
    private List<MyOrderBean.DataBean> mData;
    /**
     * Shared across calls and reassigned by every getView. The helper methods rely on it pointing
     * at the row being bound at that moment.
     */
    private ViewHolder holder;
    /**
     * Overwritten with a fresh Bundle on each button tap before startActivity is called, so no
     * extras carry over between taps.
     */
    private Bundle bundle;
    /**
     * Mode selector: -1 bases each row on its own order status, 0, 1 and 2 use fixed labels, and
     * any other value leaves the label untouched while the button opens OrderInfoActivity.
     */
    private int from;
    private ItemClickInterface itemClickInterface;
    private SwipeMenuItemClickListener swipeMenuItemClickListener;

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener swipeMenuItemClickListener) {
        this.swipeMenuItemClickListener = swipeMenuItemClickListener;
    }

    public void setItemClickInterface(ItemClickInterface itemClickInterface) {
        this.itemClickInterface = itemClickInterface;
    }

    public AllorderMerchantAdapter(Context context, List<MyOrderBean.DataBean> mData, int from) {
        this.context = context;
        this.mData = mData;
        this.from = from;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for rows and the unchecked
        // mData.get there is not reached.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.allorder_item, parent, false);
            holder = new ViewHolder();
            holder.useQuan = (Button) convertView.findViewById(R.id.btn_usequan);
            holder.proName = (TextView) convertView.findViewById(R.id.tv_proname);
            holder.storeName = (TextView) convertView.findViewById(R.id.tv_storename);
            holder.proCount = (TextView) convertView.findViewById(R.id.tv_procount);
            holder.payNum = (TextView) convertView.findViewById(R.id.tv_realnum);
            holder.state = (TextView) convertView.findViewById(R.id.pay_state);
            // Captured right after inflation, before any setTextColor call, so statuses 2 and 3
            // can restore the layout's own color on a row a tinted status recolored.
            holder.stateDefaultColors = holder.state.getTextColors();
            holder.icon = (ImageView) convertView.findViewById(R.id.merchant_icon);
            holder.orderSwipe = (SwipeMenuLayout) convertView.findViewById(R.id.order_swipe);
            holder.MainView = convertView.findViewById(R.id.order_mainview);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tvdelete);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //始终得是quick闭合
        holder.orderSwipe.quickClose();
        final MyOrderBean.DataBean dataBean = mData.get(position);
        //设置数据
        initDatas(dataBean);
        holder.useQuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initIntent(dataBean);
            }
        });
        // position is final and captured at bind time, so the callbacks receive the index this
        // view showed when it was last bound.
        holder.MainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickInterface != null) {
                    itemClickInterface.itemClickListener(position);
                }

            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (swipeMenuItemClickListener != null) {
                    swipeMenuItemClickListener.swipeMenuItemClickListener(position);
                }

            }
        });
        return convertView;
    }

    private void initIntent(MyOrderBean.DataBean bean) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        int orderState = bean.getOrderStatus();
        String imgUrl = bean.getProSmallPic();
        Log.d("OrderAct", "initIntent: " + imgUrl);
        // In mode -1 the target depends on the order's status. Status 0 opens UseQuanActivity, -1
        // opens GoodsOrderActivity for payment, and 1 to 3 open OrderInfoActivity. Any other
        // status does nothing.
        if (from == -1) {
            switch (orderState) {
                case 0:
                    bundle = new Bundle();
                    bundle.putInt("orderId", bean.getOrderId());
                    bundle.putString("proName", bean.getProName());
                    bundle.putInt("isItNew", bean.getIsItNew());
                    bundle.putString("pic", imgUrl);
                    startActivity(UseQuanActivity.class, bundle);
                    break;
                case -1:
                    bundle = new Bundle();
                    bundle.putBoolean("isFromOrder", true);
                    bundle.putString("proName", bean.getProName());
                    bundle.putString("pic", imgUrl);
                    bundle.putString("storeName", bean.getStoreName());
                    bundle.putInt("proId", bean.getProId());
                    bundle.putInt("orderId", bean.getOrderId());
                    // Unit price as double division. For example, money 30 and proCount 3 give
                    // 10.0. A proCount of 0 gives Infinity, or NaN when money is also 0.
                    bundle.putDouble("money", (bean.getMoney()) / (double) bean.getProCount());
                    bundle.putInt("proCount", bean.getProCount());
                    bundle.putInt("isItNew", bean.getIsItNew());
                    startActivity(GoodsOrderActivity.class, bundle);
                    break;
                case 1:
                    bundle = new Bundle();
                    bundle.putInt("orderId", bean.getOrderId());
                    bundle.putInt("orderState", bean.getOrderStatus());
                    bundle.putString("imgUrl", bean.getProSmallPic());
                    bundle.putInt("isItNew", bean.getIsItNew());
                    // Only status 1 in mode -1 passes from to OrderInfoActivity. The other
                    // OrderInfoActivity launches omit it.
                    bundle.putInt("from", from);
                    startActivity(OrderInfoActivity.class, bundle);
                    break;
                case 2:
                    bundle = new Bundle();
                    bundle.putInt("orderId", bean.getOrderId());
                    bundle.putInt("orderState", bean.getOrderStatus());
                    bundle.putString("imgUrl", bean.getProSmallPic());
                    bundle.putInt("isItNew", bean.getIsItNew());
                    startActivity(OrderInfoActivity.class, bundle);
                    break;
                case 3:
                    bundle = new Bundle();
                    bundle.putInt("orderId", bean.getOrderId());
                    bundle.putInt("orderState", bean.getOrderStatus());
                    bundle.putInt("isItNew", bean.getIsItNew());
                    bundle.putString("imgUrl", bean.getProSmallPic());
                    startActivity(OrderInfoActivity.class, bundle);
                    break;
                default:
                    break;
            }
        } else if (from == 0) {
            bundle = new Bundle();
            bundle.putBoolean("isFromOrder", true);
            bundle.putString("proName", bean.getProName());
            bundle.putInt("proCount", bean.getProCount());
            bundle.putDouble("money", (bean.getMoney()) / (double) bean.getProCount());
            bundle.putString("pic", imgUrl);
            bundle.putInt("orderId", bean.getOrderId());
            bundle.putString("storeName", bean.getStoreName());
            bundle.putInt("proId", bean.getProId());
            bundle.putInt("isItNew", bean.getIsItNew());
            startActivity(GoodsOrderActivity.class, bundle);
        } else if (from == 1) {
            bundle = new Bundle();
            bundle.putInt("orderId", bean.getOrderId());
            bundle.putInt("isItNew", bean.getIsItNew());
            bundle.putString("proName", bean.getProName());
            bundle.putString("pic", imgUrl);
            startActivity(UseQuanActivity.class, bundle);
        } else if (from == 2) {
            bundle = new Bundle();
            bundle.putInt("orderId", bean.getOrderId());
            bundle.putInt("orderState", bean.getOrderStatus());
            bundle.putInt("isItNew", bean.getIsItNew());
            bundle.putString("imgUrl", bean.getProSmallPic());
            startActivity(OrderInfoActivity.class, bundle);
        } else {
            bundle = new Bundle();
            bundle.putInt("orderId", bean.getOrderId());
            bundle.putInt("orderState", bean.getOrderStatus());
            bundle.putString("imgUrl", bean.getProSmallPic());
            bundle.putInt("isItNew", bean.getIsItNew());
            startActivity(OrderInfoActivity.class, bundle);
        }
    }

    private void initDatas(MyOrderBean.DataBean dataBean) {
        String imgUrl = dataBean.getProSmallPic();
        int state = dataBean.getOrderStatus();

        // Loads into the recycled ImageView on each bind. Errors show defaultpic, and both source
        // and resized images go to the disk cache.
        Glide.with(context).load(imgUrl)
                .error(R.drawable.defaultpic).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.icon);

        holder.proName.setText(dataBean.getProName());
        holder.storeName.setText(dataBean.getStoreName());
        // Concatenating with an empty string turns the count and the money into display text.
        holder.proCount.setText("" + dataBean.getProCount());
        holder.payNum.setText("" + dataBean.getMoney());
        // Only mode -1 derives the label from the order's status. Modes 0 and 1 set fixed texts,
        // mode 2 hides the label, and other modes change neither the label nor the button.
        switch (from) {
            case -1:
                holder.state.setVisibility(View.VISIBLE);
                initAllOrderState(dataBean);
                break;
            case 0:
                holder.state.setVisibility(View.VISIBLE);
                holder.state.setText("待付款");
                holder.useQuan.setText("付款");
                break;
            case 1:
                holder.state.setVisibility(View.VISIBLE);
                holder.state.setText("未使用");
                holder.useQuan.setText("查看券码");
                break;
            case 2:
                holder.state.setVisibility(View.GONE);
                holder.useQuan.setText("查看详情");
                break;
            default:
                break;
        }
    }

    private void initAllOrderState(MyOrderBean.DataBean dataBean) {
        // Labels: -1 pending payment, 0 unused, 1 used, 2 refunding, 3 refunded. Statuses 1 and 3
        // hide the action button. Statuses 2 and 3 reset the color to the captured default, since
        // a recycled row may carry a fixed color from an earlier status.
        switch (dataBean.getOrderStatus()) {
            case -1:
                holder.state.setText("待付款");
                holder.state.setTextColor(Color.parseColor("#f79730"));
                holder.useQuan.setText("付款");
                holder.useQuan.setVisibility(View.VISIBLE);
                break;
            case 0:
                holder.state.setText("未使用");
                holder.state.setTextColor(Color.parseColor("#f79730"));
                holder.useQuan.setText("查看券码");
                holder.useQuan.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.state.setText("已使用");
                holder.state.setTextColor(Color.parseColor("#00FF00"));
                holder.useQuan.setText("查看详情");
                holder.useQuan.setVisibility(View.GONE);
                break;
            case 2:
                holder.state.setText("退款中");
                holder.state.setTextColor(holder.stateDefaultColors);
                holder.useQuan.setText("查看券码");
                holder.useQuan.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.state.setText("已退款");
                holder.state.setTextColor(holder.stateDefaultColors);
                holder.useQuan.setText("查看详情");
                holder.useQuan.setVisibility(View.GONE);
                break;
            default:
                // Unknown statuses clear the label and hide the button, but keep whatever text
                // color the recycled row had.
                holder.state.setText("");
                holder.useQuan.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * context is cast to Activity here for the transition, so the adapter must be built with an
     * Activity.
     */
    private void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    /**
     * Caches the row's views. The single holder field points at the instance for the row being
     * bound.
     */
    private class ViewHolder {
        private TextView proName;
        private TextView storeName;
        private TextView proCount;
        private TextView payNum;
        private TextView state;
        private ColorStateList stateDefaultColors;
        private Button useQuan;
        private ImageView icon;
        private SwipeMenuLayout orderSwipe;
        private View MainView;
        private TextView tvDelete;
    }

}
