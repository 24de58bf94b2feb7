/*
 * Shows city search results as a list of names. changeData replaces the contents and refreshes the
 * view. When a list already exists, it is cleared and refilled in place, so the list passed to the
 * constructor is changed as well.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.constant.City;

import java.util.List;

/**
 * ListView ResultListAdapter，将搜索结果展示在ListView
 */
public class ResultListAdapter extends BaseAdapter {

    private List<City> mCities;
    private Context mContext;

    public ResultListAdapter(Context context, List<City> data) {
        mCities = data;
        mContext = context;
    }

    public void changeData(List<City> cities) {
        if (mCities == null)
            mCities = cities;
        else {
            mCities.clear();
            mCities.addAll(cities);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    /**
     * Returns null when no list was given, instead of indexing into it.
     */
    @Override
    public City getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false keeps the layout params from the item XML
            // without adding the view to the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_listview, parent, false);
            holder = new ResultViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_result_listview_name);
            convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }
        String name = mCities.get(position).getName();
        // A null or empty name shows a fixed location-failure label instead of blank text.
        if (TextUtils.isEmpty(name)) {
            holder.name.setText("定位失败");
        }
        else {
            holder.name.setText(name);
        }
        return convertView;
    }

    public static class ResultViewHolder {
        TextView name;
    }

}
