/*
 * Backs a merchant list in which each row shows a logo, the store name, the type and area, the
 * average spend per person, a distance and up to three offer badges. The row data comes from a
 * list of MerchantListBean.DataBean. Rows are reused through a ViewHolder kept in the view's tag.
 * When the "pay now" button is tapped, the handler reads the login state and the bound phone from
 * the "login" SharedPreferences at that moment. It then opens the login screen, the phone-binding
 * screen or the pay screen. The pay screen gets the merchant's id, cost, icon and name in a
 * Bundle.
 */
package com.example.fubaclient.adapter;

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

public class DiscountAdapter extends BaseAdapter {
    private Context mContext;//上下文
    private List<MerchantListBean.DataBean> data;
    private SharedPreferences sharedPreferences;
    /**
     * These two are written only inside the click handler and refreshed on every tap, so they hold
     * whatever was last read from preferences, not a value fixed when the row was built.
     */
    private boolean loginState;
    private String userPhone;
    /**
     * Defaults to false, so the distance label stays hidden until setLocationFlag(true) is called.
     */
    private boolean locationFlag;


    /**
     * Only stores the flag; rows already on screen change only at their next getView, so the list
     * must be refreshed to apply it.
     */
    public void setLocationFlag(boolean locationFlag) {
        this.locationFlag = locationFlag;
    }

    public List<MerchantListBean.DataBean> getData() {
        return data;
    }

    /**
     * Swaps the list reference without notifying the list view, so the caller has to trigger a
     * refresh.
     */
    public void setData(List<MerchantListBean.DataBean> data) {
        this.data = data;
    }

    public DiscountAdapter(Context mContext, List<MerchantListBean.DataBean> data) {
        this.mContext = mContext;
        this.data = data;
        // The preferences object is opened once here and read again on each button tap.
        sharedPreferences = mContext.getSharedPreferences("login",Context.MODE_PRIVATE);
    }


    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter may be built before data arrives.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // No null check; it relies on the list view asking only for positions below getCount.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated, its views are looked up once and cached in the tag, and AutoUtils
        // scales it once; reused rows skip all of this.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.merchant_item, null);
            viewHolder = new ViewHolder();
            viewHolder.image = convertView.findViewById(R.id.image);
            viewHolder.image_hb = convertView.findViewById(R.id.image_hb);
            viewHolder.image_zk = convertView.findViewById(R.id.image_zk);
            viewHolder.image_subtract = convertView.findViewById(R.id.image_subtract);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.address = convertView.findViewById(R.id.address);
            viewHolder.price = convertView.findViewById(R.id.price);
            viewHolder.distance = convertView.findViewById(R.id.tv_distence);
            viewHolder.order = convertView.findViewById(R.id.order);
            viewHolder.bar = convertView.findViewById(R.id.bar);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            // A reused row still shows the previous item's values, so every field below is set
            // again on each bind.
            viewHolder = (ViewHolder) convertView.getTag();
        }


        final MerchantListBean.DataBean dataBean = data.get(position);
        final String areaName = dataBean.getAreaName();
        //商户logo图
        final String imgUrl = dataBean.getImgUrl();
        //有无折扣
        int isDiscount = dataBean.getIsDiscount();
        //有无满减
        int isMj = dataBean.getIsMj();
        //商家名
        String storeName = dataBean.getStoreName();
        //人均消费
        double perCost = dataBean.getPerCost();
        //有无红包 1-有 0-无
        int redbagFlag = dataBean.getRedbagFlag();
        final String typeName = dataBean.getTypeName();
        final int storeId = dataBean.getStoreId();
        // The raw distance is divided by 1000 and labelled km, and "#.##" keeps at most two
        // decimals with no trailing zeros. Example: a raw 2000 gives 2.0, which displays as "2km".
        double distance = dataBean.getDistance() / 1000;
        DecimalFormat df=new DecimalFormat("#.##");
        String dis = df.format(distance);
        viewHolder.distance.setText(dis+"km");
        viewHolder.distance.setVisibility(locationFlag?View.VISIBLE:View.GONE);
        //根据商家相关信息的有无,来判断显示的不同


        viewHolder.image_hb.setVisibility(redbagFlag == 0 ? View.GONE : View.VISIBLE);

        // Each badge is set either GONE or VISIBLE on every bind so a recycled row never keeps a
        // stale badge; zero means absent, and any other value shows it.
        viewHolder.image_zk.setVisibility(isDiscount == 0 ? View.GONE : View.VISIBLE);

        viewHolder.image_subtract.setVisibility(isMj == 0 ? View.GONE : View.VISIBLE);


        //加载商家图片
        Glide.with(mContext).load(imgUrl).asBitmap()
                .error(R.drawable.fuba).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.image);
        //商家名字
        viewHolder.name.setText(storeName);
        //商家类型和商圈
        viewHolder.address.setText(typeName + " " + areaName);
        //人均消费
        viewHolder.price.setText(perCost + "");
        //按钮名字
        viewHolder.order.setText("立即买单");
        //按钮监听
        viewHolder.order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading here rather than at bind time means a login completed after the list was
                // shown takes effect on the next tap.
                loginState = sharedPreferences.getBoolean("loginState", false);
                userPhone = sharedPreferences.getString("UserPhone", "");

                boolean isempty = TextUtils.isEmpty(userPhone);
                // Login is checked before the phone, so a logged-out user never reaches the phone
                // check; the empty default counts as no bound phone.
                if (!loginState) {
                    CommonUtils.showToast(mContext,"请先登录!");
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    if (isempty) {
                        CommonUtils.showToast(mContext,"请先绑定手机号码");
                        mContext.startActivity(new Intent(mContext, SetPhoneActivity.class));
                    } else {
                        Intent intent = new Intent(mContext, SuperPayActivity.class);
                        int merchantId = storeId;
                        // The cost goes out as a String, not a double; for example 35.0 becomes
                        // "35.0".
                        String percost = dataBean.getPerCost() + "";
                        String merchantIcon = dataBean.getImgUrl();
                        String merchantName = dataBean.getStoreName();
                        Bundle bundle = new Bundle();
                        bundle.putInt("MerchantId", merchantId);
                        bundle.putString("percost", percost);
                        bundle.putString("merchantIcon", merchantIcon);
                        bundle.putString("merchantName", merchantName);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        return convertView;
    }


    class ViewHolder {
        public ImageView image;
        public ImageView image_hb;
        public ImageView image_zk;
        ImageView image_subtract;
        public TextView name;
        public TextView address;
        public TextView price;
        public Button order;
        public RatingBar bar;
        public TextView distance;


    }
}
