/*
 * Binds a pack list to grid tiles through a view holder, keeping one selected index beside the
 * data. setFlows and setSelectedPosition both refresh the grid, and each bind sets the tile's
 * selected state from that index.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.FlowBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Grid of the data packs an operator offers: size and price per tile; the selected tile is
 * outlined in red.
 */
public class FlowrateAdapter extends BaseAdapter {
    private List<FlowBean.DataBean.ResultBean.FlowsBean> flows;
    private final Context context;
    /**
     * Defaults to 0, so the first tile is selected before any call; a value outside the list, such
     * as -1, selects no tile.
     */
    private int selectedPosition;

    public FlowrateAdapter(List<FlowBean.DataBean.ResultBean.FlowsBean> flows, Context context) {
        this.flows = flows;
        this.context = context;
    }

    /** Replaces the packs (null empties the grid) and refreshes. */
    public void setFlows(List<FlowBean.DataBean.ResultBean.FlowsBean> flows) {
        this.flows = flows;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return flows == null ? 0 : flows.size();
    }

    @Override
    public Object getItem(int position) {
        return flows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.views_flowrate_item, parent, false);
            holder = new ViewHolder();
            holder.tvSize = (TextView) convertView.findViewById(R.id.views_flow_size);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.views_flow_price);
            convertView.setTag(holder);
            // Only freshly inflated tiles are passed to AutoUtils.autoSize; recycled tiles keep
            // the views already scaled.
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FlowBean.DataBean.ResultBean.FlowsBean flow = flows.get(position);
        // For example p "500M" and inprice "30" show "500M" over "售价：30元".
        holder.tvSize.setText(flow.getP());
        holder.tvPrice.setText("售价：" + flow.getInprice() + "元");
        // Set on every bind, so a recycled tile loses the selection of the position it showed
        // before.
        convertView.setSelected(position == selectedPosition);
        return convertView;
    }

    static class ViewHolder {
        TextView tvSize;
        TextView tvPrice;
    }
}
