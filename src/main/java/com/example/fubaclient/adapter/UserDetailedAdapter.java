/*
 * Shows income and expense records as rows of type, signed amount, date and resulting balance,
 * reading one UserDetailedBean.DataBean per row.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.UserDetailedBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 收支明细 适配器
 */
public class UserDetailedAdapter extends BaseAdapter {
    private List<UserDetailedBean.DataBean> data;
    private Context mContext;

    /**
     * Only swaps the list reference; rows refresh after the caller also calls
     * notifyDataSetChanged.
     */
    public void setData(List<UserDetailedBean.DataBean> data) {
        this.data = data;
    }

    public UserDetailedAdapter(Context mContext, List<UserDetailedBean.DataBean> data) {
        this.mContext = mContext;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A local holder, taken from the row tag when the row is recycled.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_detailed_item, null);
            holder = new ViewHolder();
            holder.tv_type = convertView.findViewById(R.id.tv_type);
            holder.tv_money = convertView.findViewById(R.id.tv_money);
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            holder.tv_total = convertView.findViewById(R.id.tv_total_money);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else
            holder = (ViewHolder) convertView.getTag();

        UserDetailedBean.DataBean dataBean = data.get(position);
        int type = dataBean.getType();
        double money = dataBean.getMoneyCount();

        // FLOOR rounds toward negative infinity at two places, so 12.349 shows as 12.34 rather
        // than 12.35.
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        String fMoney = df.format(money);
        String date = dataBean.getCreateDate();
        double total = dataBean.getMoney();

        // Only type 0 counts as income, shown in green with a plus sign. Every other type is an
        // expense with a minus sign in the title color, so type 1 with 5.5 gives -5.50.
        holder.tv_type.setText(type == 0 ? "收入" : "支出");
        holder.tv_money.setTextColor(type == 0 ? mContext.getResources().getColor(R.color.green) : mContext.getResources().getColor(R.color.title));
        holder.tv_money.setText((type == 0 ? "+" : "-") + fMoney);
        holder.tv_date.setText(date);
        // The balance uses plain double-to-text conversion, unlike the formatted amount, so 100
        // shows as 100.0.
        holder.tv_total.setText("余额:" + total);
        return convertView;
    }

    class ViewHolder {
        TextView tv_type;
        TextView tv_money;
        TextView tv_date;
        TextView tv_total;
    }
}
