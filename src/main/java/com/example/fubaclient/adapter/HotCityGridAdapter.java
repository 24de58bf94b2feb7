/*
 * Feeds a list of city names to a grid, one text cell per name, reusing cells through a holder
 * kept in the view tag. A null list gives zero cells.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fubaclient.R;

import java.util.List;

/**
 * 热门城市选择列表界面适配器
 */
public class HotCityGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mCities;

	/**
	 * Stores the raw list unchecked as List<String>, so the caller must supply String elements.
	 */
	public HotCityGridAdapter(Context context, List cities) {
		this.mContext = context;
		mCities = cities;

	}

	@Override
	public int getCount() {
		return mCities == null ? 0 : mCities.size();
	}

	@Override
	public String getItem(int position) {
		return mCities == null ? null : mCities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotCityViewHolder holder;
		if (convertView == null) {
			// Inflating with the parent and false applies the grid's layout params without
			// attaching the cell, since the grid attaches it itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_city_gridview, parent, false);
			holder = new HotCityViewHolder();
			holder.name = convertView.findViewById(R.id.tv_hot_city_name);
			convertView.setTag(holder);
		} else {
			holder = (HotCityViewHolder) convertView.getTag();
		}
		holder.name.setText(mCities.get(position));
		return convertView;
	}

	public static class HotCityViewHolder {
		TextView name;
	}
}
