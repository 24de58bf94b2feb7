/*
 * Binds a list of address maps to rows showing receiver name, phone, address, an optional ID-card
 * line and a default-address mark. Each map is read by fixed string keys, so whoever builds the
 * list must supply every key, with IsdefaultAddress holding an Integer. The constructor keeps the
 * given list without copying it, so changes to that list show once the view is refreshed.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fubaclient.R;

import java.util.List;
import java.util.Map;

public class GetaddressAdapter extends BaseAdapter {

    private List<Map<String, Object>> listitems;
    private Context context;
    /**
     * A single holder field shared by all rows and reassigned on each getView call to the holder
     * of the row being bound.
     */
    private ViewHolder holder;
    private LayoutInflater inflater;


    public GetaddressAdapter(List<Map<String, Object>> listitems, Context context) {
        this.listitems = listitems;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listitems.size();
    }

    @Override
    public Object getItem(int i) {
        return listitems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.getaddress_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.phone = (TextView) view.findViewById(R.id.phone);
            holder.sign = (TextView) view.findViewById(R.id.sign);
            holder.address = (TextView) view.findViewById(R.id.address);
            holder.card = (TextView) view.findViewById(R.id.card);
            holder.ll_card = (LinearLayout) view.findViewById(R.id.ll_card);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, Object> listItem = listitems.get(i);
        // The cast unboxes the stored value, so a missing key or a non-Integer value throws at
        // this point.
        int isdefault = (int) listItem.get("IsdefaultAddress");


        holder.name.setText(listItem.get("ReceiveName").toString());
        holder.address.setText(listItem.get("ReceiveAddress").toString());
        holder.phone.setText(listItem.get("ReceivePhone").toString());

        String receiveIdCard = listItem.get("ReceiveIdCard").toString();
        // When the ID-card text is empty, the whole card line is set to GONE and takes no space.
        // Otherwise the line is shown and filled.
        if (TextUtils.isEmpty(receiveIdCard)) {
            holder.ll_card.setVisibility(View.GONE);
        } else {
            holder.ll_card.setVisibility(View.VISIBLE);
            holder.card.setText(listItem.get("ReceiveIdCard").toString());
        }
        // Only 1 marks the default address. Any other value hides the mark with INVISIBLE, which
        // still keeps its space in the layout.
        if (isdefault == 1) {
            holder.sign.setVisibility(View.VISIBLE);
        } else {
            holder.sign.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    class ViewHolder {
        public TextView name;
        public TextView phone;
        public TextView sign;
        public TextView address;
        public TextView card;
        public LinearLayout ll_card;
    }
}
