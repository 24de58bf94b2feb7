/*
 * Shows merchants in a ListView and makes each row's order button the entry point for paying at
 * that merchant. getView fills a row from a bean: a Glide image, badges driven by the red-packet,
 * discount and isMj flags, the name, type and area, the per-person cost and the distance.
 * setLocationFlag together with the global CityConstant.isSelectCity decides whether the distance
 * is shown. The click handler reads the "login" preferences at click time and sends the user to
 * log in or bind a phone first. Only after both checks pass does it open SuperPayActivity with the
 * merchant's id, cost, icon and name.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.fubaclient.R;
import com.example.fubaclient.activity.LoginActivity;
import com.example.fubaclient.activity.SetPhoneActivity;
import com.example.fubaclient.activity.SuperPayActivity;
import com.example.fubaclient.bean.MerchantListBean;
import com.example.fubaclient.constant.CityConstant;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.view.GlideCircleTransform;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.util.List;

public class MerchantListAdapter extends BaseAdapter {
    private final String TAG = "MerchantListAdapter";
    List<MerchantListBean.DataBean> data;
    /**
     * A single holder field is shared by all calls. Each getView reassigns it before use and the
     * click listener never reads it, so it only reflects the row being bound.
     */
    private ViewHolder holder;
    private final Context mContext;
    private final LayoutInflater inflater;
    /**
     * Opened once in the constructor. The click handler reads it on every click, so it sees the
     * login state and phone number as they are at that moment.
     */
    private final SharedPreferences userInfoSp;
    /**
     * False by default, which hides distances until setLocationFlag(true) is called.
     */
    private boolean locationFlag;

    public MerchantListAdapter(List<MerchantListBean.DataBean> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        userInfoSp = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    public void setLocationFlag(boolean locationFlag) {
        this.locationFlag = locationFlag;
    }

    public List<MerchantListBean.DataBean> getData() {
        return data;
    }

    /**
     * Swaps the list reference without refreshing, so rows update only on the next getView pass.
     */
    public void setData(List<MerchantListBean.DataBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Views are looked up and scaled only for new rows. Recycled rows get their holder
            // back from the tag.
            convertView = inflater.inflate(R.layout.merchant_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.image_hb = (ImageView) convertView.findViewById(R.id.image_hb);
            holder.image_zk = (ImageView) convertView.findViewById(R.id.image_zk);
            holder.image_subtract = (ImageView) convertView.findViewById(R.id.image_subtract);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.distence = (TextView) convertView.findViewById(R.id.tv_distence);
            holder.order = (Button) convertView.findViewById(R.id.order);
            holder.bar = (RatingBar) convertView.findViewById(R.id.bar);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MerchantListBean.DataBean merchantInfo = data.get(position);
        // GlideCircleTransform is applied with 5 as its argument. The image is cached on disk in
        // both source and result form, and banner_image is shown if loading fails.
        Glide.with(mContext)
                .load(merchantInfo.getImgUrl())
                .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext, 5)})
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.banner_image) //可以设置默认图片
                .into(holder.image);
        int redbagFlag = merchantInfo.getRedbagFlag();     //1表示有红包 ,0表示没有
        // Any non-zero flag shows the badge and only 0 hides it. The discount and isMj badges
        // below follow the same rule.
        holder.image_hb.setVisibility(redbagFlag==0?View.GONE:View.VISIBLE);
        int isDiscount = merchantInfo.getIsDiscount();       //1 表示有折扣，0表示无折扣
        holder.image_zk.setVisibility(isDiscount==0?View.GONE:View.VISIBLE);
        int isMj = merchantInfo.getIsMj();
        holder.image_subtract.setVisibility(isMj==0?View.GONE:View.VISIBLE);
        holder.name.setText(merchantInfo.getStoreName());
        float merchantStar=5;   //商户评级,默认5星
        holder.bar.setRating(merchantStar);
        holder.address.setText(merchantInfo.getTypeName() + " " + merchantInfo.getAreaName());
        holder.price.setText(merchantInfo.getPerCost() + "");
        // The distance is divided by 1000 and formatted with at most two decimals and no trailing
        // zeros. For example, 1234 gives "1.23km", 1500 gives "1.5km" and 2000 gives "2km".
        double dis= merchantInfo.getDistance()/1000d;
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        String format = decimalFormat.format(dis);
        holder.distence.setText(format+"km");
        // The distance is shown only when locationFlag is true and CityConstant.isSelectCity is
        // false. Both branches set visibility because a recycled row keeps its last state.
        if (locationFlag&& !CityConstant.isSelectCity){
            holder.distence.setVisibility(View.VISIBLE);
        }else {
            holder.distence.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, replacing the one from the row's previous position.
        // It captures the final merchantInfo, so a click always acts on the merchant the row now
        // shows.
        holder.order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean loginState = userInfoSp.getBoolean("loginState", false);
                String phone = userInfoSp.getString("UserPhone", "");
                Log.d(TAG, "onClick: " + phone);
                boolean empty = TextUtils.isEmpty(phone);
                // Login is checked before the phone, so a logged-out user with a saved phone still
                // goes to LoginActivity. Only a logged-in user whose "UserPhone" is empty or
                // missing is sent to SetPhoneActivity.
                if (!loginState) {
                    CommonUtils.showToast(mContext, "请先登录");
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else if (empty) {
                    CommonUtils.showToast(mContext, "请先绑定手机号码");
                    mContext.startActivity(new Intent(mContext, SetPhoneActivity.class));
                } else {
                    Intent intent = new Intent(mContext, SuperPayActivity.class);
                    int storeId = merchantInfo.getStoreId();
                    // Concatenation turns the per-person cost into a String for the bundle, so 35
                    // becomes "35".
                    String percost =  ""+merchantInfo.getPerCost();   //商户人均消费
                    String merchantIcon = merchantInfo.getImgUrl();
                    String merchantName = merchantInfo.getStoreName();
                    Bundle bundle = new Bundle();
                    bundle.putInt("MerchantId", storeId);
                    bundle.putString("percost", percost);
                    bundle.putString("merchantIcon", merchantIcon);
                    bundle.putString("merchantName", merchantName);
                    Log.d(TAG, "getIntoMerPaySuccess: " + bundle.toString());
                    intent.putExtras(bundle);
                    // Right after this, mContext is cast to Activity to apply the fade and hold
                    // transition, so the adapter must be built with an Activity context.
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.fade,R.anim.hold);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView image,image_hb,image_zk,image_subtract;

        private TextView name;
        private TextView price;
        private TextView address;
        private Button order;
        private RatingBar bar;
        private TextView distence;
    }

}
