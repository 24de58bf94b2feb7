/*
 * Binds merchant entries to rows showing an image, red-packet, discount and full-reduction badges,
 * the name, type and area, the cost per person and the distance. The order button checks the
 * "login" shared preferences when pressed. Without a login it opens LoginActivity, and without a
 * bound phone it opens SetPhoneActivity. Otherwise it opens SuperPayActivity with the merchant's
 * id, cost, icon URL and name in a bundle. The context passed in must be an Activity, since the
 * pay path casts it to set the screen transition.
 */
package com.example.fubaclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.fubaclient.R;
import com.example.fubaclient.activity.LoginActivity;
import com.example.fubaclient.activity.SetPhoneActivity;
import com.example.fubaclient.activity.SuperPayActivity;
import com.example.fubaclient.bean.MerchantListBean;
import com.example.fubaclient.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商家消费列表界面适配器
 */
public class HomeMerchantListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    List<MerchantListBean.DataBean> data;
    private final Context mContext;
    /**
     * A single holder field reassigned on every getView call to the row being bound.
     */
    private ViewHolder holder;
    private final String TAG = "MerchantListAdapter";
    /**
     * Opened once in the constructor but read on each click, so login changes made after the list
     * is built still apply.
     */
    private final SharedPreferences userInfoSp;

    public List<MerchantListBean.DataBean> getData() {
        return data;
    }

    public void setData(List<MerchantListBean.DataBean> data) {
        this.data = data;
    }

    public HomeMerchantListAdapter(List<MerchantListBean.DataBean> data, Context context) {
        this.data = data;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        userInfoSp = mContext.getSharedPreferences("login", Activity.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.home_merchant_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.image_hb = (TextView) view.findViewById(R.id.image_hb);
            holder.image_zk = (TextView) view.findViewById(R.id.image_zk);
            holder.image_subtract = (TextView) view.findViewById(R.id.image_subtract);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.address = (TextView) view.findViewById(R.id.address);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.distence = (TextView) view.findViewById(R.id.tv_distence);
            holder.order = (TextView) view.findViewById(R.id.order);
            view.setTag(holder);
            AutoUtils.autoSize(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Final so that the click listener below can capture the merchant bound to this row.
        final MerchantListBean.DataBean merchantInfo = data.get(position);

        // The image skips Glide's memory cache but is cached on disk in all forms, and the banner
        // drawable is shown if loading fails.
        Glide.with(mContext).load(merchantInfo.getImgUrl()).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.banner_image)
                .into(holder.image);

        int isRedPacket = merchantInfo.getRedbagFlag();// 是否红包
        // Each badge shows for any non-zero flag and is set to GONE on 0. This resets badges left
        // on rows reused from other merchants.
        holder.image_hb.setVisibility(isRedPacket == 0 ? View.GONE : View.VISIBLE);

        int isDiscount = merchantInfo.getIsDiscount();//是否折扣
        holder.image_zk.setVisibility(isDiscount == 0 ? View.GONE : View.VISIBLE);

        int isSdeduction = merchantInfo.getIsMj();//是否满减
        holder.image_subtract.setVisibility(isSdeduction == 0 ? View.GONE : View.VISIBLE);

        holder.name.setText(merchantInfo.getStoreName());
        holder.address.setText(merchantInfo.getTypeName() + " " + merchantInfo.getAreaName());
        holder.price.setText("人均" + merchantInfo.getPerCost() + "元");

        double distence = merchantInfo.getDistance();
        // Divides the raw distance by 1000 and formats it with at most two decimals, dropping
        // trailing zeros. For example, 1234.5 becomes 1.2345 and shows as "1.23km", while 2000
        // shows as "2km".
        DecimalFormat df = new DecimalFormat("#.##");
        double co_radius = distence / 1000;
        String format = df.format(co_radius);
        holder.distence.setText(format + "km");
        holder.distence.setVisibility(View.VISIBLE);
        holder.order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked before the phone, so a logged-out user with no phone is sent to
                // log in first. An empty phone string counts as not bound.
                boolean loginState = userInfoSp.getBoolean("loginState", false);
                String userPhone = userInfoSp.getString("UserPhone", "");
                Log.d(TAG, "onClick: " + userPhone);
                boolean isEmpty = TextUtils.isEmpty(userPhone);
                if (!loginState) {
                    CommonUtils.showToast(mContext, "请先登录");
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else if (isEmpty) {
                    CommonUtils.showToast(mContext, "请先绑定手机号码");
                    mContext.startActivity(new Intent(mContext, SetPhoneActivity.class));
                } else {
                    Intent intent = new Intent(mContext, SuperPayActivity.class);
                    // The pay screen receives the bundle keys MerchantId, percost, merchantIcon
                    // and merchantName. percost is sent as a string built by concatenation.
                    int MerchantId = merchantInfo.getStoreId();
                    String percost = merchantInfo.getPerCost() + "";
                    String merchantIcon = merchantInfo.getImgUrl();
                    String merchantName = merchantInfo.getStoreName();
                    Bundle bundle = new Bundle();
                    bundle.putInt("MerchantId", MerchantId);
                    bundle.putString("percost", percost);
                    bundle.putString("merchantIcon", merchantIcon);
                    bundle.putString("merchantName", merchantName);
                    Log.d(TAG, "getIntoMerPaySuccess: " + bundle.toString());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.fade, R.anim.hold);
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        private ImageView image;
        private TextView image_hb, image_zk, image_subtract, name, address, price, order, distence;
    }
}
