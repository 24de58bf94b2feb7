/*
 * Binds AddressBean contacts to rows that show a name and an invite button, plus a letter header
 * on the first row of each letter group. getView reuses rows through a ViewHolder kept in the
 * view's tag. It shows the header only when getPositionForSection returns this row for the letter
 * that getSectionForPosition reads from it. Tapping invite passes the contact's phone to the
 * hosting AddressListActivity.
 */
package com.example.fubaclient.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.AddressListActivity;
import com.example.fubaclient.bean.AddressBean;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {
    private List<AddressBean> list;
    /**
     * Stored as an Activity because the invite click casts it to AddressListActivity; any other
     * host makes that click throw ClassCastException.
     */
    private Activity ctx;
    private LayoutInflater inflater;

    public AddressListAdapter(Activity ctx, List<AddressBean> list) {
        this.ctx = ctx;
        this.list = list;
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.activity_address_list_item, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // 只有该首字母分组的第一项显示分类字母
        int section = getSectionForPosition(position);
        // Example: for rows with letters B, B, C, row 1 gives section 66 but its first match is
        // row 0, so row 1 hides the header. The GONE branch is needed because a recycled view may
        // still show an earlier row's header.
        if (position == getPositionForSection(section)) {
            viewHolder.leeter.setVisibility(View.VISIBLE);
            viewHolder.leeter.setText(list.get(position).leeter);
        } else {
            viewHolder.leeter.setVisibility(View.GONE);
        }
        viewHolder.tvName.setText(list.get(position).name);
        // Captured as final so the listener, which is replaced on every bind, always sends to this
        // row's phone and never to the phone of a row the view showed before.
        final AddressBean bean = list.get(position);
        viewHolder.tvInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AddressListActivity) ctx).sendSMS(bean.phone);
            }
        });
        return view;
    }

    /**
     * 获取分类（即取出该项分类字母的首字符）
     *
     * @param sectionIndex 列表位置
     * @return 被分类标识符
     */
    public int getSectionForPosition(int sectionIndex) {
        // Returns the first character of leeter as its char code without upper-casing it. leeter
        // must be non-null and non-empty, or this throws.
        return list.get(sectionIndex).leeter.charAt(0);
    }

    /**
     * 获取列表中首次出现该分类字母的位置
     *
     * @param leeterIndex 分类字母
     * @return 位置，没有则为 -1
     */
    public int getPositionForSection(int leeterIndex) {
        // Linear scan from the top that runs once per bound row. Each item's letter is upper-cased
        // before it is compared with the given char code.
        for (int i = 0; i < getCount(); i++) {
            char firstName = list.get(i).leeter.toUpperCase().charAt(0);
            if (firstName == leeterIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 视图容器类，用于缓存item布局中的组件
     */
    static class ViewHolder {
        TextView leeter;
        TextView tvName;
        TextView tvInvite;

        public ViewHolder(View view) {
            leeter = (TextView) view.findViewById(R.id.catalog);
            tvName = (TextView) view.findViewById(R.id.tv_address_name);
            tvInvite = (TextView) view.findViewById(R.id.tv_address_invite);
        }
    }



    /**
     * 重置显示列表
     */
    public void updateListView(List<AddressBean> list) {
        // Keeps the caller's list reference rather than a copy, and notifies the view so that
        // every visible row is rebound.
        this.list = list;
        notifyDataSetChanged();
    }
}
