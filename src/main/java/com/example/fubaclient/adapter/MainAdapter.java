/*
 * Builds the rows of a popup list from maps whose "typeName" entry gives each label, and tints one
 * row gray to mark it as chosen. The chosen position is kept in nextSelectFlag. NextSelectFlag
 * sets it and getView reads it on each bind. Every other row is painted white.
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

public class MainAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map<String, Object>> items;
    /**
     * -1 matches no position, so no row is gray until one is chosen.
     */
    private int nextSelectFlag = -1;

    public MainAdapter(Context context, List<Map<String, Object>> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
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
                    R.layout.popupwindow_main_item, null);
            holder = new ViewHolder();
            holder.mainName = (TextView) convertView.findViewById(R.id.main_name);
            holder.rl_back = convertView.findViewById(R.id.rl_back);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each map must hold a non-null "typeName" value, because toString is called on it
        // directly.
        String typeName = items.get(position).get("typeName").toString();
        holder.mainName.setText(typeName);
        // Both branches set the color because a recycled row may still carry the gray from an
        // earlier position.
        if (nextSelectFlag == position) {
            holder.rl_back.setBackgroundColor(mContext.getResources().getColor(R.color.gray_btn_bg_color));
        } else {
            holder.rl_back.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        }
        return convertView;
    }

    class ViewHolder {
        TextView mainName;
        View rl_back;
    }

    /**
     * Only stores the position. The gray row moves when getView runs again.
     */
    public void NextSelectFlag(int Position) {
        if (nextSelectFlag == Position) {
            return;
        }
        nextSelectFlag = Position;
    }
}
