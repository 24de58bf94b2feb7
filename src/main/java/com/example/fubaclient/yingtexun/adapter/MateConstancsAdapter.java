/*
 * List adapter that shows matched contacts as a name and a number per row.
 */
package com.example.fubaclient.yingtexun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.ConstansEntity;

import java.util.List;

/**
 * Contacts whose number matches what was typed on the dial pad: name and number per row.
 */
public class MateConstancsAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ConstansEntity> mData;

    public MateConstancsAdapter(Context context, List<ConstansEntity> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        // Recycled rows are reused; the TextViews are looked up again on each call because no
        // holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.views_mate_contact_item, parent, false);
        }
        ConstansEntity entity = mData.get(position);
        ((TextView) convertView.findViewById(R.id.views_mate_name)).setText(entity.getName());
        ((TextView) convertView.findViewById(R.id.views_mate_phone)).setText(entity.getPhone());
        return convertView;
    }
}
