/*
 * Lists the user's top-ups, one row each with the payment channel, the creation time and the
 * amount with a plus sign. This adapter has no setData: the list reference is fixed at
 * construction. To show new records, change that same list and call notifyDataSetChanged. A null
 * list yields no rows, and rows are recycled through a holder kept in the view's tag.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.RechargeRecordBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * The user's balance top-ups: how it was paid (payType 1 Alipay, 2 WeChat), when, and the amount.
 */
public class RechargerecordAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<RechargeRecordBean.DataBean> mData;

    public RechargerecordAdapter(Context context, List<RechargeRecordBean.DataBean> data) {
        this.mContext = context;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.views_rechargerecord_item, parent, false);
            holder = new ViewHolder();
            holder.tvType = (TextView) convertView.findViewById(R.id.views_recharge_type);
            holder.tvTime = (TextView) convertView.findViewById(R.id.views_recharge_time);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.views_recharge_money);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RechargeRecordBean.DataBean bean = mData.get(position);
        // Only payType 1 maps to the Alipay label; every other value, including 0 or an unknown
        // code, is shown as a WeChat top-up.
        holder.tvType.setText(bean.getPayType() == 1 ? "支付宝充值" : "微信充值");
        holder.tvTime.setText(bean.getCreateTime());
        // The plus sign marks money added to the balance.
        holder.tvMoney.setText("+" + bean.getPayMoney());
        return convertView;
    }

    static class ViewHolder {
        TextView tvType;
        TextView tvTime;
        TextView tvMoney;
    }
}
