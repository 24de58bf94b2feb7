/*
 * Binds AddressBean contacts to rows that show an avatar, a name, a secondary line and either an
 * invite button or an add-friend button, chosen by the bean's type. getView inflates or reuses a
 * row through a ViewHolder tag and resets the buttons and avatar. It then fills the row for type
 * 0, type 1 or any other type. Both button clicks call back into the hosting AddressListActivity2
 * with data from the bound bean. The section helpers map rows to their first letter and find the
 * first row for a letter, and updateListView swaps in a new list.
 */
package com.example.fubaclient.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;
import com.example.fubaclient.activity.AddressListActivity2;
import com.example.fubaclient.bean.AddressBean;
import com.example.fubaclient.view.CircleImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class AddressListAdapter2 extends BaseAdapter {
    private List<AddressBean> list;
    private Activity ctx;
    private LayoutInflater inflater;

    /**
     * ctx also serves as Glide's context and as the target of the click casts, so it must be an
     * AddressListActivity2.
     */
    public AddressListAdapter2(Activity ctx, List<AddressBean> list) {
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
            view = inflater.inflate(R.layout.activity_address_list_item2, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
            // Called only for newly inflated rows, not when a row is reused.
            AutoUtils.auto(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // These resets run before any branch because rows are recycled. Without them, a row for a
        // contact with no headImage would keep the previous contact's loaded avatar, and the
        // buttons would keep the previous row's visibility.
        viewHolder.tvInvite.setVisibility(View.GONE);
        viewHolder.iv_address_friend.setVisibility(View.GONE);
        viewHolder.headImg.setImageResource(R.drawable.txsc);

        final AddressBean bean = list.get(position);

        viewHolder.tvName.setText(bean.name);
        // Type 0 shows the invite button and the phone number. Type 1 shows the add-friend button
        // and the nickname under a fixed prefix. Every other value shows neither button and a note
        // or nickname line.
        if (bean.type == 0) {
            viewHolder.iv_address_friend.setVisibility(View.GONE);
            viewHolder.tvInvite.setVisibility(View.VISIBLE);
            viewHolder.tvNikeName.setText(bean.phone);
        } else if (bean.type == 1) {
            // Glide is called only for a non-empty URL, so an empty headImage leaves the txsc
            // placeholder set above. A failed load shows the fuba drawable instead.
            if (!TextUtils.isEmpty(bean.headImage)) {
                Glide.with(ctx).load(bean.headImage).error(R.drawable.fuba).into(viewHolder.headImg);
            }
            viewHolder.tvInvite.setVisibility(View.GONE);
            viewHolder.iv_address_friend.setVisibility(View.VISIBLE);
            viewHolder.tvNikeName.setText("付霸昵称：" + bean.nikeName);
        } else {
            viewHolder.tvInvite.setVisibility(View.GONE);
            viewHolder.iv_address_friend.setVisibility(View.GONE);
            // The literal text "null" counts as no note, so a note stored as that string falls
            // back to the nickname. For example, note "null" with nikeName "Tom" yields the
            // nickname line.
            if (!TextUtils.isEmpty(bean.note) && !bean.note.equals("null")) {
                viewHolder.tvNikeName.setText("好友备注：" + bean.note);
            } else {
                viewHolder.tvNikeName.setText("好友昵称：" + bean.nikeName);
            }
            if (!TextUtils.isEmpty(bean.headImage)) {
                Glide.with(ctx).load(bean.headImage).error(R.drawable.fuba).into(viewHolder.headImg);
            }
        }

        // Both listeners are attached on every bind whatever the row's type. A hidden button
        // simply cannot be tapped, and the final bean ties each click to this row's contact.
        viewHolder.iv_address_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AddressListActivity2) ctx).AddFriend(bean.userReceiveId);
            }
        });
        viewHolder.tvInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AddressListActivity2) ctx).sendSMS(bean.phone);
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
        // Returns the raw first char code of leeter, not upper-cased. leeter must be non-null and
        // non-empty.
        return list.get(sectionIndex).leeter.charAt(0);
    }

    /**
     * 获取列表中首次出现该分类字母的位置
     *
     * @param leeterIndex 分类字母
     * @return 位置，没有则为 -1
     */
    public int getPositionForSection(int leeterIndex) {
        // Scans from the start and upper-cases each item's letter before comparing, returning the
        // first matching index or -1 when no item matches.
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
        CircleImageView headImg;
        TextView tvNikeName;
        TextView tvName;
        TextView tvInvite;
        ImageView iv_address_friend;

        public ViewHolder(View view) {
            headImg = (CircleImageView) view.findViewById(R.id.iv_address_head);
            tvNikeName = (TextView) view.findViewById(R.id.tv_address_nike_name);
            tvName = (TextView) view.findViewById(R.id.tv_address_name);
            tvInvite = (TextView) view.findViewById(R.id.tv_address_invite);
            iv_address_friend = (ImageView) view.findViewById(R.id.iv_address_friend);
        }
    }



    /**
     * 重置显示列表
     */
    public void updateListView(List<AddressBean> list) {
        // Replaces the backing list reference and triggers a rebind of all visible rows.
        this.list = list;
        notifyDataSetChanged();
    }
}
