/*
 * Lists text-only rows in a ListView, each label taken from the "typeName" entry of a map. The
 * list reference can be replaced through setList.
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
import java.util.Map;

public class MoreAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map<String, Object>> items;

    public MoreAdapter(Context context, List<Map<String, Object>> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can exist before data is set.
        return items == null ? 0 : items.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.more_list_items, null);
            holder = new ViewHolder();
            holder.more_Name = (TextView) convertView.findViewById(R.id.more_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every map needs a non-null "typeName" value, since toString is called on it directly.
        String typeName = items.get(position).get("typeName").toString();
        holder.more_Name.setText(typeName);
        return convertView;
    }

    class ViewHolder {
        TextView more_Name;
    }

    /**
     * Only swaps the reference. Visible rows change once getView runs again.
     */
    public void setList(List<Map<String, Object>> items) {
        this.items = items;
    }

}
