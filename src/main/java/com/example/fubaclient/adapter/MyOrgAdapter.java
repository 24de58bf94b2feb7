/*
 * Binds each supported-organisation bean to a grid cell through a view holder. Glide loads the
 * logo, and two text lines show the name and the points given. The list is swapped by reference
 * through setData.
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
import com.example.fubaclient.bean.MyOrgBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Grid of the charity organisations the user supports: logo, name and the charity points the
 * user gave to each.
 */
public class MyOrgAdapter extends BaseAdapter {
    private final Context mContext;
    private List<MyOrgBean.DataBean> mData;

    public MyOrgAdapter(Context context, List<MyOrgBean.DataBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    /** Does not refresh; the caller calls notifyDataSetChanged. */
    public void setData(List<MyOrgBean.DataBean> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list shows no cells.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.views_my_org_item, parent, false);
            holder = new ViewHolder();
            holder.imgLogo = (ImageView) convertView.findViewById(R.id.views_my_org_logo);
            holder.tvName = (TextView) convertView.findViewById(R.id.views_my_org_name);
            holder.tvPoint = (TextView) convertView.findViewById(R.id.views_my_org_point);
            convertView.setTag(holder);
            // Only freshly inflated cells are passed to AutoUtils.autoSize; recycled ones keep the
            // views already scaled.
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyOrgBean.DataBean bean = mData.get(position);
        // defaultpic is shown when the logo fails to load.
        Glide.with(mContext).load(bean.getImgUrl()).error(R.drawable.defaultpic).into(holder.imgLogo);
        holder.tvName.setText(bean.getCharityName());
        // The points are joined as given, so 120 shows "已捐120积分".
        holder.tvPoint.setText("已捐" + bean.getCharityPoint() + "积分");
        return convertView;
    }

    static class ViewHolder {
        ImageView imgLogo;
        TextView tvName;
        TextView tvPoint;
    }
}
