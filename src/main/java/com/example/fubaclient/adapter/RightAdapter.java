/*
 * Supplies the right-hand drop-down with one row per sort option, each row showing its string. The
 * row layout's root view is cast straight to TextView, so that layout must have a TextView as its
 * root or getView throws ClassCastException. The list is fixed at construction and getCount calls
 * size on it directly, so a null list is not accepted.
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
 * The sort options of the merchant list's right-hand drop-down, one text per row.
 */
public class RightAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mData;

    public RightAdapter(Context context, List<String> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.views_right_item, parent, false);
        }
        ((TextView) convertView).setText(mData.get(position));
        return convertView;
    }
}
