/*
 * Shows one of two insurance lists in the same ListView, chosen by the type field: 1 selects the
 * received list of MySurListBean and 2 the unreceived list of SurListBean. Callers fill a list
 * with setReceivedData or setunReceivedData and choose it with setType. getCount, getItem and
 * getView all branch on type, so both must be set before the view redraws. Each row shows an icon
 * loaded by Glide, the name, the actual premium, and a receive marker that only unreceived rows
 * show.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.InsuranceBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MyInsuranceAdapter extends BaseAdapter {
    private Context mContext;
    private List<InsuranceBean.DataBean.SurListBean> unReceivedData;
    private List<InsuranceBean.DataBean.MySurListBean> receiveddata;
    /**
     * Starts at 0, which matches neither branch. The list stays empty and getItem returns null
     * until setType is called with 1 or 2.
     */
    private int type;

    public MyInsuranceAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list for the chosen type counts as empty. Any type other than 1 or 2 also gives
        // 0.
        if (type == 1) {
            return receiveddata != null ? receiveddata.size() : 0;
        } else if (type == 2) {
            return unReceivedData != null ? unReceivedData.size() : 0;
        } else return 0;
    }

    @Override
    public Object getItem(int position) {
        if (type == 1) {
            return receiveddata.get(position);
        } else if (type == 2) {
            return unReceivedData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.insurance_item, null);
            holder = new ViewHolder();
            holder.Img_icon = (ImageView) convertView.findViewById(R.id.insurance_icon);
            holder.tv_Name = (TextView) convertView.findViewById(R.id.insurance_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.insurance_content);
            holder.tv_receive = (TextView) convertView.findViewById(R.id.tv_receive);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The two branches differ only in the bean type they read and in the receive marker's
        // visibility. Icon, premium text and name are filled the same way in both.
        if (type == 1) {
            InsuranceBean.DataBean.MySurListBean bean = receiveddata.get(position);
            String imgUrl = bean.getImgUrl();
            String totalModalPremium = bean.getTotalModalPremium();
            String name = bean.getName();
            Glide.with(mContext).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.Img_icon);
            holder.tv_content.setText("实际保费:" + totalModalPremium);
            // Received rows hide the receive marker and unreceived rows show it. Both branches set
            // it on every bind because views are recycled between rows.
            holder.tv_receive.setVisibility(View.GONE);
            holder.tv_Name.setText(name);
        } else if (type == 2) {
            InsuranceBean.DataBean.SurListBean bean = unReceivedData.get(position);
            String imgUrl = bean.getImgUrl();
            String totalModalPremium = bean.getTotalModalPremium();
            String name = bean.getName();
            Glide.with(mContext).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.Img_icon);
            holder.tv_content.setText("实际保费:" + totalModalPremium);
            holder.tv_receive.setVisibility(View.VISIBLE);
            holder.tv_Name.setText(name);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView Img_icon;
        TextView tv_Name;
        TextView tv_content;
        TextView tv_receive;
    }

    /**
     * Stores the reference only. It is displayed once type is 1 and getView runs again.
     */
    public void setReceivedData(List<InsuranceBean.DataBean.MySurListBean> data) {
        this.receiveddata = data;
    }

    /**
     * Switching type changes which list getCount and getView read, and the list must be redrawn
     * for the rows to follow.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setunReceivedData(List<InsuranceBean.DataBean.SurListBean> data) {
        this.unReceivedData = data;
    }
}
