/*
 * Fills the phone credit grid from a list of maps, one cell per map, writing two entries of each
 * map into the cell's name and price text views. The list is fixed at construction and read
 * directly, so it must not be null. Cells are inflated only when none can be recycled, and they
 * keep their views in a tag.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

/**
 * Grid of phone credit amounts. Each map holds "name" (face value, e.g. "￥50") and "price2"
 * (the selling price text, e.g. "售价：50元").
 */
public class TelephonefareAdapter extends BaseAdapter {
    private final List<Map<String, Object>> listitems;
    private final Context context;

    public TelephonefareAdapter(List<Map<String, Object>> listitems, Context context) {
        this.listitems = listitems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listitems.size();
    }

    @Override
    public Object getItem(int position) {
        return listitems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the grid attaches the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.views_telephonefare_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.views_fare_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.views_fare_price);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Values are typed Object, so any value type works. String.valueOf turns a missing key
        // into the text "null" rather than throwing.
        Map<String, Object> item = listitems.get(position);
        holder.tvName.setText(String.valueOf(item.get("name")));
        holder.tvPrice.setText(String.valueOf(item.get("price2")));
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvPrice;
    }
}
