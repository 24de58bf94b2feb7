/*
 * Feeds a grid with one cell per password red envelope, showing the advertiser, the nickname of
 * whoever placed it, and the amount. The caller owns the list: setData swaps it by reference and
 * must be followed by notifyDataSetChanged, and a null list gives zero cells. Cells are inflated
 * only when none can be recycled. Each cell keeps its three text views in a tag so that rebinding
 * skips the lookups.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.AdvertisementRedBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Grid of password red envelopes: the advertiser, who placed the envelope and its amount.
 */
public class PassWordRedAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Replaced by setData; null is allowed and reads as an empty grid.
     */
    private List<AdvertisementRedBean.DataBean> mData;

    public PassWordRedAdapter(Context context, List<AdvertisementRedBean.DataBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    /** Does not refresh; the caller calls notifyDataSetChanged. */
    public void setData(List<AdvertisementRedBean.DataBean> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.views_password_red_item, parent, false);
            holder = new ViewHolder();
            holder.tvCorp = (TextView) convertView.findViewById(R.id.views_pwdred_corp);
            holder.tvAgent = (TextView) convertView.findViewById(R.id.views_pwdred_agent);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.views_pwdred_money);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            // A recycled cell still shows its previous envelope until all three text views below
            // are overwritten.
            holder = (ViewHolder) convertView.getTag();
        }
        AdvertisementRedBean.DataBean bean = mData.get(position);
        holder.tvCorp.setText(bean.getCorpName());
        holder.tvAgent.setText(bean.getAgentNickName());
        // The double is appended as is, so an amount of 5 shows as ¥5.0 and 0.5 shows as ¥0.5.
        holder.tvMoney.setText("¥" + bean.getRedbagMoney());
        return convertView;
    }

    static class ViewHolder {
        TextView tvCorp;
        TextView tvAgent;
        TextView tvMoney;
    }
}
