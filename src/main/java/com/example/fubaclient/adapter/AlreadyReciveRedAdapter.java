/*
 * Binds a list of MyRedBean.DataBean entries to rows of already_receive_item, each row wrapped in
 * a SwipeMenuLayout that hides a delete action. getView inflates a new row or reuses a recycled
 * one, keeps its child views in a ViewHolder stored as the view tag, and then fills in the image,
 * type label, amount, store name and name from the entry at that position. The redType given to
 * the constructor picks one of two state stamps, and that stamp is used for every row. Taps on the
 * delete text and on the row body are passed on by position to the SwipeMenuItemClickListener and
 * the ItemClickInterface given through the setters. When the matching listener is unset, the tap
 * is ignored.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.MyRedBean;
import com.example.fubaclient.listener.AdapterButtonClickListener;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.listener.SwipeMenuItemClickListener;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class AlreadyReciveRedAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyRedBean.DataBean> mData;
	private AdapterButtonClickListener buttonClickListener;
	private SwipeMenuItemClickListener swipeMenuItemClickListener;
	/**
	 * Reassigned on every getView call and read only within that same call, so it always refers to
	 * the row being bound at that moment.
	 */
	private ViewHolder holder;
	private ItemClickInterface onClickListener;
	/**
	 * Set once in the constructor: 1 selects the alrecev stamp, and any other value selects the
	 * expired stamp.
	 */
	private int redType;
	
	public void setButtonClickListener(AdapterButtonClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}

	public void setOnClickListener(ItemClickInterface onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener swipeMenuItemClickListener) {
		this.swipeMenuItemClickListener = swipeMenuItemClickListener;
	}
	
	public AlreadyReciveRedAdapter(Context context, List<MyRedBean.DataBean> list, int type) {
		mContext = context;
		mData = list;
		redType = type;
	}

	/**
	 * notifyDataSetChanged makes the list view query getCount again and rebind the visible rows,
	 * so the new list shows at once.
	 */
	public void setData(List<MyRedBean.DataBean> list) {
		mData = list;
		notifyDataSetChanged();
	}
	public int getCount() {
		// A null list gives zero rows, so the adapter can be built before any data has arrived.
		return mData == null ? 0 : mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable across setData calls.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated without a parent, and AutoUtils.autoSize then rescales the new
			// view tree once; recycled rows skip both steps.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.already_receive_item, null);
			holder = new ViewHolder();
			holder.img_unred_icon = (ImageView) convertView.findViewById(R.id.img_unred_icon);
			holder.tv_red_type=(TextView)convertView.findViewById(R.id.tv_red_type);
			holder.tv_unred_red_name=(TextView)convertView.findViewById(R.id.tv_unred_red_name);
			holder.tv_unred_merchantName = (TextView) convertView.findViewById(R.id.tv_unred_merchantName);
			holder.tv_unred_aconunt = (TextView) convertView.findViewById(R.id.tv_unred_aconunt);
			holder.tvdelete = (TextView) convertView.findViewById(R.id.tvdelete);
			holder.unReciveSwip = (SwipeMenuLayout) convertView.findViewById(R.id.unReciveSwip);
			holder.ll_unreceive_item = (LinearLayout) convertView.findViewById(R.id.ll_unreceive_item);
			holder.red_state=(ImageView) convertView.findViewById(R.id.red_state);
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);

		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row can still be swiped open from its previous position, and closing it
		// instantly keeps the delete menu from showing on the new item.
		holder.unReciveSwip.quickClose();
		Glide.with(mContext).load(mData.get(position).getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.banner_image).into(holder.img_unred_icon);
		// The type goes through a String and back to an int for the switch, e.g. 2 becomes "2" and
		// then 2.
		String type = String.valueOf(mData.get(position).getRedbagType());
		int i = Integer.parseInt(type);
		// Types 1 and 4 hide the label, 2 shows "现金券", and any other value, e.g. 3, shows "实物券".
		// Every branch sets the visibility, because a recycled row may still be hidden from its
		// previous item.
		switch (i)
		{
		case 1:
		case 4:
			holder.tv_red_type.setVisibility(View.GONE);
			break;
		case 2:
			holder.tv_red_type.setVisibility(View.VISIBLE);
			holder.tv_red_type.setText("现金券");

			break;
		default:
			holder.tv_red_type.setVisibility(View.VISIBLE);
			holder.tv_red_type.setText("实物券");
			break;
		}
		// Reloaded on each bind, so a recycled row never keeps the wrong stamp.
		Glide.with(mContext).load(redType==1?R.drawable.alrecev:R.drawable.expired).into(holder.red_state);
		
		// Concatenating with "" turns the number into text, e.g. 5.0 shows as "5.0".
		holder.tv_unred_aconunt.setText(mData.get(position).getRedbagMoney()+"");
		holder.tv_unred_merchantName.setText(mData.get(position).getStoreName());
		holder.tv_unred_red_name.setText(mData.get(position).getRedbagName());
		// The listeners are set again on each bind so they capture the current final position;
		// this replaces the listener a recycled row carried from its old position.
		holder.tvdelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (swipeMenuItemClickListener != null) {
					swipeMenuItemClickListener.swipeMenuItemClickListener(position);
				}
			}
		});

		holder.ll_unreceive_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (onClickListener != null) {
					onClickListener.itemClickListener(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds one row's looked-up child views, created once per inflated row.
	 */
	private class ViewHolder {
		private TextView tv_unred_merchantName;
		private ImageView img_unred_icon;
		private TextView tv_red_type;
		private TextView tv_unred_aconunt;
		private TextView tv_unred_red_name;
		private TextView tvdelete;
		private SwipeMenuLayout unReciveSwip;
		public LinearLayout ll_unreceive_item;
		private ImageView red_state;
	}
}
