/*
 * Binds each news bean to a row through a view holder, with Glide loading the picture and the red
 * mark toggled per row. The adapter keeps the caller's list reference and never replaces it. The
 * caller changes that list and calls notifyDataSetChanged to refresh.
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
import com.example.fubaclient.bean.NewsListDatasBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * News list: picture and title per article, with a red-envelope mark on articles whose reading
 * can win one (receiveAble 1).
 */
public class NewsListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Final and not copied: the list passed to the constructor is the one read on every bind.
     */
    private final List<NewsListDatasBean.DataBean> mData;

    public NewsListAdapter(Context context, List<NewsListDatasBean.DataBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.views_news_item, parent, false);
            holder = new ViewHolder();
            holder.imgNews = (ImageView) convertView.findViewById(R.id.views_news_img);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.views_news_title);
            holder.tvRed = (TextView) convertView.findViewById(R.id.views_news_red);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsListDatasBean.DataBean bean = mData.get(position);
        // banner_image shows when the picture fails to load.
        Glide.with(mContext).load(bean.getImgUrl()).error(R.drawable.banner_image).into(holder.imgNews);
        holder.tvTitle.setText(bean.getTitle());
        // Only receiveAble 1 shows the mark; 0 or any other value hides it. Setting it on every
        // bind stops a recycled row from keeping an old mark.
        holder.tvRed.setVisibility(bean.getReceiveAble() == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        ImageView imgNews;
        TextView tvTitle;
        TextView tvRed;
    }
}
