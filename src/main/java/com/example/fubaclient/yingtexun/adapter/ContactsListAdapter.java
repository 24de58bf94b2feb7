/*
 * List adapter for contacts already sorted by phone-book label. getView shows a letter header on
 * the first row of each label. Registered as the list's scroll listener, onScroll reports the top
 * row's label to an UpdateIndexUIListener, together with an offset that pushes the floating letter
 * up as the next section's first row reaches it.
 */
package com.example.fubaclient.yingtexun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.yingtexun.entity.ContactsModel;
import com.example.fubaclient.yingtexun.utils.UpdateIndexUIListener;

import java.util.ArrayList;

/**
 * Phone book sorted by index letter: name and number per row, the letter above the first row of
 * each letter. As the list's scroll listener it keeps a floating letter index up to date: the
 * letter of the top row, pushed up by the next section's letter as that arrives.
 */
public class ContactsListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private final Context mContext;
    private final ArrayList<ContactsModel> mData;
    /**
     * Height in pixels of the floating letter bar; onScroll compares row bottoms against it.
     */
    private final int letterHeight;
    /**
     * Optional; without it onScroll does nothing.
     */
    private UpdateIndexUIListener updateIndexUIListener;

    public ContactsListAdapter(Context context, ArrayList<ContactsModel> data) {
        this.mContext = context;
        this.mData = data;
        this.letterHeight = context.getResources().getDimensionPixelSize(R.dimen.views_letter_height);
    }

    public void setUpdateIndexUIListener(UpdateIndexUIListener listener) {
        this.updateIndexUIListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private String labelOf(int position) {
        // The label is compared as a String so equals works whatever type getPhonebook_label
        // returns.
        return String.valueOf(mData.get(position).getPhonebook_label());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the three TextViews only for a new row; recycled rows reuse the
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.views_contacts_item, parent, false);
            holder = new ViewHolder();
            holder.tvLetter = (TextView) convertView.findViewById(R.id.views_contact_letter);
            holder.tvName = (TextView) convertView.findViewById(R.id.views_contact_name);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.views_contact_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactsModel model = mData.get(position);
        // Example: labels A, A, B give headers at rows 0 and 2. Setting GONE is needed because a
        // recycled row may still show its old header.
        if (position == 0 || !labelOf(position).equals(labelOf(position - 1))) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(labelOf(position));
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvName.setText(model.getName());
        holder.tvPhone.setText(model.getPhone());
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Also covers a list that briefly reports more rows than the data now holds.
        if (updateIndexUIListener == null || getCount() == 0 || firstVisibleItem >= getCount()) {
            return;
        }
        updateIndexUIListener.onUpdateText(labelOf(firstVisibleItem));
        View top = view.getChildAt(0);
        int next = firstVisibleItem + 1;
        // Push-up case: the next row starts a new letter and the top row's bottom has passed above
        // the letter bar's height. Example: letterHeight 60 and bottom 40 give -20, moving the
        // floating letter up by 20px.
        if (top != null && next < getCount() && !labelOf(next).equals(labelOf(firstVisibleItem))
                && top.getBottom() < letterHeight) {
            updateIndexUIListener.onUpdatePosition(top.getBottom() - letterHeight);
        } else {
            // Otherwise the floating letter stays at its resting position.
            updateIndexUIListener.onUpdatePosition(0);
        }
    }

    static class ViewHolder {
        TextView tvLetter;
        TextView tvName;
        TextView tvPhone;
    }
}
