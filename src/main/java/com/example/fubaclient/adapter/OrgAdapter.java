/*
 * Feeds a grid with one cell per organisation, each showing a logo loaded from its image URL and
 * the organisation's name. The list is held by reference and can be swapped with setData, after
 * which the caller must notify the grid. getCount treats a null list as zero cells. getView
 * inflates a cell only when the grid has none to recycle, and keeps the cell's child views in a
 * tag so later binds skip the lookups.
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
import com.example.fubaclient.bean.OrgBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Grid of charity organisations: logo and name.
 */
public class OrgAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Not final so that setData can replace it; null is allowed and shows an empty grid.
     */
    private List<OrgBean.DataBean> mData;

    public OrgAdapter(Context context, List<OrgBean.DataBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    /** Does not refresh; the caller calls notifyDataSetChanged. */
    public void setData(List<OrgBean.DataBean> data) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.views_org_item, parent, false);
            holder = new ViewHolder();
            holder.imgLogo = (ImageView) convertView.findViewById(R.id.views_org_logo);
            holder.tvName = (TextView) convertView.findViewById(R.id.views_org_name);
            convertView.setTag(holder);
            // Scaling runs once, on a freshly inflated cell; recycled cells were already scaled
            // when they were first created.
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrgBean.DataBean bean = mData.get(position);
        // If the load fails, the defaultpic drawable is shown. Loading into a recycled ImageView
        // replaces the request started for the cell's previous row.
        Glide.with(mContext).load(bean.getImgUrl()).error(R.drawable.defaultpic).into(holder.imgLogo);
        holder.tvName.setText(bean.getCharityName());
        return convertView;
    }

    static class ViewHolder {
        ImageView imgLogo;
        TextView tvName;
    }
}
