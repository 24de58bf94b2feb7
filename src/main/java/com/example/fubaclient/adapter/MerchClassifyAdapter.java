/*
 * Supplies a list of merchant categories, pairing each name from the given array with a fixed icon
 * at the same index. getView inflates the share_item layout and scales it with AutoUtils. It
 * caches the icon and label views in a holder kept on the row's tag.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.zhy.autolayout.utils.AutoUtils;

public class MerchClassifyAdapter extends BaseAdapter {
    private String[] classifyNames;
    private final LayoutInflater inflater;
    /**
     * A single holder field is reused across calls. Each getView sets it before use, so it only
     * ever holds the holder of the row being bound.
     */
    private classifyViewHolder mViewHolder;
    /**
     * Ten icons in a fixed order. Position n of the name array shows icon n, so the array may hold
     * at most ten names.
     */
    private final int[] classifyPhotos;

    public MerchClassifyAdapter(Context context, String[] classifyNames) {
        this.classifyNames = classifyNames;
        classifyPhotos = new int[]{
                R.drawable.a29,
                R.drawable.r5,
                R.drawable.icon_merchant_ac,
                R.drawable.a32,
                R.drawable.a33,
                R.drawable.a34,
                R.drawable.a35,
                R.drawable.a36,
                R.drawable.a37,
                R.drawable.r4
        };
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // The count follows the name array, not the icon array. With 8 names, only the first 8
        // icons appear.
        return classifyNames.length;
    }

    @Override
    public Object getItem(int position) {
        return classifyNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.share_item, parent, false);
            mViewHolder = new classifyViewHolder();
            mViewHolder.img_classifyIcon = (ImageView) convertView.findViewById(R.id.img_shareIcon);
            mViewHolder.tv_classifyName = (TextView) convertView.findViewById(R.id.tv_shareName);
            AutoUtils.autoSize(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (classifyViewHolder) convertView.getTag();
        }
        mViewHolder.img_classifyIcon.setImageResource(classifyPhotos[position]);
        mViewHolder.tv_classifyName.setText(classifyNames[position]);
        return convertView;
    }

    private class classifyViewHolder {
        private ImageView img_classifyIcon;
        private TextView tv_classifyName;
    }
}
