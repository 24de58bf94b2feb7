/*
 * Shows refund reasons from a string array, each with a checkbox whose state is kept in a
 * position-keyed map. init creates the map and marks every reason unchecked, the checkbox listener
 * writes each change back, and getFlag hands the live map to callers so they can read which
 * reasons were picked.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.fubaclient.R;

import java.util.HashMap;
import java.util.Map;

public class RefundReasonAdapter extends BaseAdapter {

    private Context mContext;
    private String[] refundStrs;
    private Map<Integer,Boolean> mFlag;
    public RefundReasonAdapter(Context context,String[]  refundStrs){
        this.mContext=context;
        this.refundStrs=refundStrs;
        init();
    }

    @Override
    public int getCount() {
        return refundStrs==null?0:refundStrs.length;
    }

    @Override
    public Object getItem(int position) {
        return refundStrs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.refund_select_item,null);
            holder=new ViewHolder();
            holder.tvQuanCode= (TextView) convertView.findViewById(R.id.check_name);
            holder.cbIsselect= (CheckBox) convertView.findViewById(R.id.cb_select);
            holder.tvCheckState= (TextView) convertView.findViewById(R.id.checkstate);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        // In this list the state text is always hidden and the checkbox always shown.
        holder.tvCheckState.setVisibility(View.GONE);
        holder.cbIsselect.setVisibility(View.VISIBLE);
        holder.tvQuanCode.setText(refundStrs[position]);
        // The listener is replaced before setChecked so a recycled checkbox never writes the new
        // row's state into the previous position's entry; setChecked then only stores the value
        // already in the map.
        holder.cbIsselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mFlag.put(position,isChecked);
            }
        });
        holder.cbIsselect.setChecked(mFlag.get(position));
        return convertView;
    }

    public void init() {
        if (mFlag == null) {
            mFlag = new HashMap<Integer, Boolean>();
        }
        // refundStrs must be non-null here; every index from 0 to length-1 starts as false.
        for (int i = 0; i < refundStrs.length; i++) {
            mFlag.put(i, false);// 默认为没选中
        }
    }

    /**
     * Returns the map itself rather than a copy, so checks made later appear in it.
     */
    public Map<Integer,Boolean> getFlag(){
        return mFlag;
    }

    private class ViewHolder{
        private CheckBox cbIsselect;
        private TextView tvQuanCode;
        private TextView tvCheckState;
    }
}
