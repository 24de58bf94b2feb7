/*
 * Binds a list of merchant entries to list rows, inflating classify_merchant_litems for a new row
 * and keeping its child views in a ViewHolder stored in the row's tag. Each getView call fills the
 * name, area, per-cost price, a kilometre distance, a rounded logo and three badge icons from one
 * DataBean. When tapped, a row's order button checks the login state and bound phone number in the
 * "login" SharedPreferences, then opens SuperPayActivity with the merchant's id, cost, icon and
 * name. The list can be replaced through setData or setList, and getCount treats a null list as
 * empty.
 */
package com.example.fubaclient.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;
import com.example.fubaclient.activity.LoginActivity;
import com.example.fubaclient.activity.SuperPayActivity;
import com.example.fubaclient.bean.MerchantListBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.view.GlideCircleTransform;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Describe 分类adapter.
 */
public class ClassifyAdapter extends BaseAdapter {
    /**
     * Holds a row's child views so that a recycled row skips findViewById; each field maps to one
     * id in the item layout.
     */
    class ViewHolder {
        private TextView address;
        private TextView distence;
        private TextView name;
        private TextView price;
        private Button order;
        private ImageView image;
        private ImageView image_hb;
        private ImageView image_zk;
        private ImageView image_subtract;
        private RatingBar bar;
    }

    /**
     * Opened once in the constructor from the "login" preferences file and read again on every
     * order tap, so the check sees the login state at tap time rather than at render time.
     */
    private final SharedPreferences userInfoSp;
    private List<MerchantListBean.DataBean>data;
    private Context mContext;
    private boolean locationFlag;
    public void setLocationFlag(boolean locationFlag) {
        this.locationFlag = locationFlag;
    }

    /**
     * Only swaps the list reference and does not refresh the widget, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setData(List<MerchantListBean.DataBean> data) {
        this.data = data;
    }

    public ClassifyAdapter(List<MerchantListBean.DataBean> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        userInfoSp = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
    }


    @Override
    public int getCount() {
        return data == null? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View contentView;
        // A null convertView means no row is free for reuse: a new row is inflated, its holder is
        // built and stored as the tag, and AutoUtils scales the layout. Otherwise the holder is
        // read back from the tag.
        if (convertView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.classify_merchant_litems, null);
            holder = new ViewHolder();
            holder.image = (ImageView) contentView.findViewById(R.id.image);
            holder.image_hb = (ImageView) contentView.findViewById(R.id.image_hb);
            holder.image_zk = (ImageView) contentView.findViewById(R.id.image_zk);
            holder.image_subtract = (ImageView) contentView.findViewById(R.id.image_subtract);
            holder.name = (TextView) contentView.findViewById(R.id.name);
            holder.address = (TextView) contentView.findViewById(R.id.address);
            holder.price = (TextView) contentView.findViewById(R.id.price);
            holder.distence = (TextView) contentView.findViewById(R.id.tv_distence);
            holder.order = (Button) contentView.findViewById(R.id.order);
            holder.bar = (RatingBar) contentView.findViewById(R.id.bar);
            contentView.setTag(holder);
            AutoUtils.autoSize(contentView);
        } else {
            holder = (ViewHolder) convertView.getTag();
            contentView = convertView;
        }

        MerchantListBean.DataBean dataBean = data.get(position);
        final String areaName = dataBean.getAreaName();
        final String imgUrl = dataBean.getImgUrl();
        final int isDiscount = dataBean.getIsDiscount();
        final int isMj = dataBean.getIsMj();
        final double perCost = dataBean.getPerCost();
        final int redbagFlag = dataBean.getRedbagFlag();
        final int storeId = dataBean.getStoreId();
        final String storeName = dataBean.getStoreName();
        // Distance is divided by 1000 and shown with a km suffix. With the pattern "#.##", 1500
        // gives 1.5 and shows as "1.5km", because trailing zeros are dropped.
        double distance = dataBean.getDistance() / 1000d;
        holder.address.setText(areaName);

        DecimalFormat decimalFormat=new DecimalFormat("#.##");
        String   format  = decimalFormat.format(distance);
        holder.distence.setText(format + "km");

        if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(imgUrl)) {
            Glide.with(mContext)
                    .load(imgUrl)
                    .asBitmap()
                    .transform(new GlideCircleTransform(mContext, 8))
                    .error(R.drawable.fuba)
                    .into(holder.image);
        } else {
            // Clearing first cancels any load still aimed at this recycled ImageView, so an
            // earlier row's image cannot arrive later and replace the default picture.
            Glide.clear(holder.image);
            holder.image.setImageResource(R.drawable.fuba);
        }
        // Each badge is shown for any non-zero flag and hidden as GONE, taking no space, for 0.
        holder.image_hb.setVisibility(redbagFlag == 0 ? View.GONE : View.VISIBLE);
        holder.image_subtract.setVisibility(isMj == 0 ? View.GONE : View.VISIBLE);
        holder.image_zk.setVisibility(isDiscount == 0 ? View.GONE : View.VISIBLE);
        holder.name.setText(storeName);
        holder.price.setText(perCost + "元");
        // The rating is fixed at five stars rather than taken from the bean.
        holder.bar.setRating(5.0F);
        // A new listener is set on every bind because the button is reused across positions. It
        // captures this row's final locals, so a tap uses the merchant currently shown.
        holder.order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = userInfoSp.getBoolean("loginState", false);
                String userPhone = userInfoSp.getString("UserPhone", "");
                // When the user is not logged in, show a toast and open LoginActivity, then return
                // without starting payment.
                if (!isLogin) {
                    CommonUtils.showToast(mContext,"请先登录");
                    Intent intent = new Intent(mContext,LoginActivity.class);
                    mContext.startActivity(intent);
                    return;
                }
                // A logged-in user with no stored phone number is stopped here with only a toast.
                if (TextUtils.isEmpty(userPhone)) {
                    CommonUtils.showToast(mContext, "请先绑定手机号码");
                    return;
                }

                Intent intent = new Intent(mContext, SuperPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("MerchantId", storeId);
                // The cost is sent as a string built by concatenation, so 25.0 arrives as "25.0".
                bundle.putString("percost", perCost+"");
                bundle.putString("merchantIcon", imgUrl);
                bundle.putString("merchantName", storeName);
                intent.putExtras(bundle);
                // The context must be an Activity, because it is cast to one to apply the
                // fade/hold transition after the payment screen starts.
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.fade,
                        R.anim.hold);
            }
        });
        return contentView;
    }

    /**
     * Has the same effect as setData: it replaces the reference without refreshing.
     */
    public void setList(List<MerchantListBean.DataBean> data){
        this.data = data;
    }
}
