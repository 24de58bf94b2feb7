/*
 * Drives one list that shows provinces, cities or areas, chosen by the type field: 0 for
 * provinces, 1 for cities and 2 for areas. For any other value, getCount and getItem use
 * provinces. Each of the three lists starts empty, and its setter replaces it and refreshes the
 * widget. getView writes the name of the item at the given position from the list that matches
 * type, and paints the row at nextSelectFlag gray and every other row white.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.NewArea;
import com.example.fubaclient.bean.NewCity;
import com.example.fubaclient.bean.NewProvince;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class DBTestAdapter extends BaseAdapter {

    private Context ctx;
    /**
     * Position of the highlighted row. It starts at 0, so the first row is gray until another
     * position is recorded.
     */
    private int nextSelectFlag;

    public DBTestAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(this.ctx);
    }

    /**
     * Static holder built from a row's root view; it looks up the label and the background layout
     * once per inflated row.
     */
    static class ViewHolder {
        TextView textView;
        LinearLayout rl_back;
        public ViewHolder(View root){
            textView = (TextView) root.findViewById(R.id.areas_text);
            rl_back = (LinearLayout) root.findViewById(R.id.rl_back);
        }
    }


    private ArrayList<NewProvince> provinces = new ArrayList<NewProvince>();
    private ArrayList<NewCity> cities = new ArrayList<NewCity>();

    /**
     * Each list setter swaps its list and calls notifyDataSetChanged, so the widget at once
     * re-reads the count and rows for the current type.
     */
    public void setProvinces(ArrayList<NewProvince> provinces) {
        this.provinces = provinces;
        notifyDataSetChanged();
    }

    public void setCities(ArrayList<NewCity> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    public void setAreas(ArrayList<NewArea> areas) {
        this.areas = areas;
        notifyDataSetChanged();
    }

    private ArrayList<NewArea> areas = new ArrayList<NewArea>();
    private LayoutInflater inflater;
    private int type = 0;

    /**
     * Changing type does not refresh the widget by itself. Calling it before the matching list
     * setter lets that setter's refresh show the new level.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        switch (type) {
            case 0:
                return provinces.size();
            case 1:
                return cities.size();
            case 2:
                return areas.size();
            default:
                return provinces.size();
        }
    }

    @Override
    public Object getItem(int position) {
        switch (type) {
            case 0:
                return provinces.get(position);
            case 1:
                return cities.get(position);
            case 2:
                return areas.get(position);
            default:
                return provinces.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent and false applies the parent's layout params without
            // attaching the row, which the list attaches itself.
            convertView = inflater.inflate(R.layout.areas_item_layout, parent,
                    false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (type) {
            case 0:
                holder.textView.setText(provinces.get(position).getProvince_name());
                break;
            case 1:
                holder.textView.setText(cities.get(position).getCity_name());
                break;
            case 2:
                holder.textView.setText(areas.get(position).getArea_name());
                break;
        }

        // Both branches set a colour, because a recycled row keeps its previous background.
        if(nextSelectFlag == position){
            holder.rl_back.setBackgroundColor(ctx.getResources().getColor(R.color.gray_btn_bg_color));
        }else{
            holder.rl_back.setBackgroundColor(ctx.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    /**
     * Only records the position. The new highlight appears on the next getView pass, for example
     * after a list setter refreshes the widget.
     */
    public void NextSelectFlag(int position) {
        if (nextSelectFlag == position)
            return;
        nextSelectFlag = position;
    }
}
