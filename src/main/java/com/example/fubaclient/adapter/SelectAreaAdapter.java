/*
 * Shows a city's area names as single-text ListView rows, reusing recycled rows through a
 * ViewHolder stored in the view tag. The list is fixed at construction, and a null list shows no
 * rows.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.CityInAreaBean;

import java.util.List;

public class SelectAreaAdapter extends BaseAdapter{
    private Context mContext;
    private List<CityInAreaBean.DataBean> items;

    public SelectAreaAdapter(Context context, List<CityInAreaBean.DataBean> items) {
        this.mContext = context;
        this.items = items;
    }
    @Override
    public int getCount() {
        if (items==null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        // With no recycled view, a fresh row is inflated and its text view is cached in the tag.
        // Otherwise the recycled view and its cached holder are reused as they are.
        if (convertView==null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.select_lv_item,null);
            holder = new ViewHolder();
            holder.areaName = (TextView) view.findViewById(R.id.select_tv);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Reads the same index that getItem uses, so the row text and the item returned for that
        // row always match.
        String s = items.get(position).getAreaName();
        holder.areaName.setText(s);

        return view;
    }
    class ViewHolder{
        TextView areaName;
    }
}
