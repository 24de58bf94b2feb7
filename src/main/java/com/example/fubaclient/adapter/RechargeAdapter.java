/*
 * Shows recharge options from a string array and marks one chosen index with a red outline and red
 * text. Index 5 is replaced by an editable field with red text. Callers change the selection with
 * setFlag or the labels with setTitle and then call notifyDataSetChanged, because neither setter
 * refreshes the view itself.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.zhy.autolayout.utils.AutoUtils;

public class RechargeAdapter extends BaseAdapter {
    private String[] title;
    private Context mContext;
    /**
     * -1 matches no position, so no item is highlighted until setFlag is called.
     */
    private int flag=-1;


    public RechargeAdapter(String[] title, Context context) {
        super();
        this.title = title;
        this.mContext=context;
    }

    public void setTitle(String[] title) {
        this.title = title;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return title == null ? 0 : title.length;
    }

    @Override
    public Object getItem(int position) {
        return title[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.recharge_item1, null);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView
                    .findViewById(R.id.recharge_item_tv);
            holder.recharge_item_edit = (EditText) convertView
                    .findViewById(R.id.recharge_item_edit);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTextView.setText(title[position]);

        // Index 5 is fixed as the input slot, so the field only appears when the array has at
        // least six entries; the else branch restores visibility because a recycled view may come
        // from slot 5.
        if (position == 5) {
            holder.mTextView.setVisibility(View.GONE);
            holder.recharge_item_edit.setVisibility(View.VISIBLE);
            holder.recharge_item_edit.setTextColor(Color.RED);
        }else{
            holder.mTextView.setVisibility(View.VISIBLE);
            holder.recharge_item_edit.setVisibility(View.GONE);
        }

        // The outline is a new GradientDrawable with a 3-pixel red stroke; unselected rows go back
        // to the buttonstyle background, which also clears a highlight left on a recycled view.
        if (position == flag) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(3, Color.RED);
            holder.mTextView.setBackgroundDrawable(drawable);
            holder.mTextView.setTextColor(Color.RED);
        } else {
            holder.mTextView.setTextColor(Color.BLACK);
            holder.mTextView.setBackgroundResource(R.drawable.buttonstyle);
        }
        return convertView;

    }


    class ViewHolder {
        TextView   mTextView;
         EditText recharge_item_edit;
    }
}
