/*
 * Binds each store envelope bean to a view-holder row. Glide loads a circular icon, the middle
 * line depends on the envelope type, and amounts pass through trim, which drops a zero fraction.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.StoreRedbagBean;
import com.example.fubaclient.view.GlideCircleTransform;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * A store's red envelopes on its detail page: picture, name, the condition of a cash coupon
 * (type 2) and its value.
 */
public class MredpackageAdapter extends BaseAdapter {
    private List<StoreRedbagBean.DataBean.RedbagsBean> mData;
    private final Context mContext;

    public MredpackageAdapter(List<StoreRedbagBean.DataBean.RedbagsBean> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    /** Does not refresh; the caller calls notifyDataSetChanged. */
    public void setData(List<StoreRedbagBean.DataBean.RedbagsBean> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.views_mredpackage_item, parent, false);
            holder = new ViewHolder();
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.views_red_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.views_red_name);
            holder.tvCondition = (TextView) convertView.findViewById(R.id.views_red_condition);
            holder.tvAvail = (TextView) convertView.findViewById(R.id.views_red_avail);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StoreRedbagBean.DataBean.RedbagsBean bean = mData.get(position);
        // Glide shows fuba2 when the image fails to load and crops the loaded picture through
        // GlideCircleTransform.
        Glide.with(mContext).load(bean.getImgUrl()).error(R.drawable.fuba2)
                .transform(new GlideCircleTransform(mContext, 5)).into(holder.imgIcon);
        holder.tvName.setText(bean.getRedbagName());
        // Type 2 with conditnioMoney 50 shows "满50元可用", and with 0 or less it shows "无条件抵扣". Every
        // other type shows the store name instead of a condition.
        if (bean.getType() == 2) {
            holder.tvCondition.setText(bean.getConditnioMoney() > 0
                    ? "满" + trim(bean.getConditnioMoney()) + "元可用" : "无条件抵扣");
        } else {
            holder.tvCondition.setText(bean.getStoreName());
        }
        // An avail of 8.0 shows "¥8" and 5.25 shows "¥5.25".
        holder.tvAvail.setText("¥" + trim(bean.getAvail()));
        return convertView;
    }

    /** 20.0 gives "20", 12.5 stays "12.5". */
    private static String trim(double money) {
        // The comparison is exact, so a sum such as 0.1 + 0.2 keeps its long fraction and prints
        // as 0.30000000000000004.
        return money == Math.floor(money) ? String.valueOf((long) money) : String.valueOf(money);
    }

    static class ViewHolder {
        ImageView imgIcon;
        TextView tvName;
        TextView tvCondition;
        TextView tvAvail;
    }
}
