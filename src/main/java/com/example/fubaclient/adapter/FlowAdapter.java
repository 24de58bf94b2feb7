/*
 * Supplies a list of plain strings to an adapter-backed view, one text row per string, reusing
 * rows through a holder kept in the view tag. Callers append with onlyAddAll or replace with
 * clearAndAddAll, and both end by notifying the view. It also answers the OnInitSelectedPosition
 * query, reporting no position as preselected.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.view.OnInitSelectedPosition;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowAdapter extends BaseAdapter implements OnInitSelectedPosition {
    /**
     * Starts empty and is only changed in place by the two add methods, so the adapter keeps the
     * same list object throughout.
     */
    private List<String> data = new ArrayList<>();
    private Context context;

    public FlowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHloder viewHloder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_drag_flow, null);
            viewHloder = new ViewHloder();
            viewHloder.tv_name = view.findViewById(R.id.tv_text);
            view.setTag(viewHloder);

            AutoUtils.autoSize(view);
        } else {
            viewHloder = (ViewHloder) view.getTag();
        }
        viewHloder.tv_name.setText(data.get(position));
        return view;
    }

    public void onlyAddAll(List<String> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void clearAndAddAll(List<String> data) {
        this.data.clear();
        // Delegating to onlyAddAll keeps one notifyDataSetChanged call covering both the clear and
        // the refill.
        onlyAddAll(data);
    }

    class ViewHloder {
        TextView tv_name;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        return false;
    }
}
