/*
 * Renders MyRedBean.DataBean entries in alreadyreceive_item rows that can be swiped to reveal a
 * delete action. getView reuses rows through a ViewHolder kept in the view tag, loads each image
 * as a bitmap, and then sets the texts according to redbag type 1, 2 or 3. For type 2 it builds a
 * condition sentence from conditionMoney and avail, after trimming their trailing zeros. Row taps
 * go to the ItemClickInterface and delete taps go to the SwipeMenuItemClickListener, both keyed by
 * position. setListItems swaps the list without notifying, so the change only appears once
 * notifyDataSetChanged is called.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.MyRedBean;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.listener.SwipeMenuItemClickListener;
import com.example.fubaclient.utils.DateUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class AlreadyreceiveAdapter extends BaseAdapter {
	private LayoutInflater inflater; // 视图容器
	private List<MyRedBean.DataBean> listItems;
	private Context context;// 运行上下文
	private ItemClickInterface onClickListener;
	private SwipeMenuItemClickListener swipeMenuItemClickListener;
	/**
	 * Reassigned on every getView call, and only ever points at the row currently being bound.
	 */
	private ViewHolder holder;

	public void setOnClickListener(ItemClickInterface onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * Only replaces the reference; the visible rows are not rebound until the list view is
	 * notified.
	 */
	public void setListItems(List<MyRedBean.DataBean> listItems) {
		this.listItems = listItems;
	}

	public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener swipeMenuItemClickListener) {
		this.swipeMenuItemClickListener = swipeMenuItemClickListener;
	}

	public AlreadyreceiveAdapter(Context context, List<MyRedBean.DataBean> listItems) {
		this.listItems = listItems;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list gives an empty list view instead of a failure.
		return listItems == null ? 0 : listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		if (convertView == null) {
			// Inflated without a parent, then rescaled once by AutoUtils.autoSize; recycled rows
			// reuse the holder from the tag instead.
			convertView = inflater.inflate(R.layout.alreadyreceive_item, null);
			holder = new ViewHolder();
			holder.img_Red = (ImageView) convertView.findViewById(R.id.img_Red);// 图标
			holder.tv_red_name = (TextView) convertView.findViewById(R.id.tv_red_name);
			holder.tv_RedType = (TextView) convertView.findViewById(R.id.tv_RedType);
			holder.tv_textView = (TextView) convertView.findViewById(R.id.textView1);
			holder.tv_red_money = (TextView) convertView.findViewById(R.id.tv_red_money);
			holder.already_receive = (RelativeLayout) convertView.findViewById(R.id.already_receive);
			holder.tvDelete = (TextView) convertView.findViewById(R.id.tvdelete);
			holder.selectSwipe = (SwipeMenuLayout) convertView.findViewById(R.id.select_swipe);
			holder.tv_red_type = (TextView) convertView.findViewById(R.id.tv_red_type);
			
			convertView.setTag(holder);

			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Collapses a swipe menu that a recycled row may have left open from its previous
		// position.
		holder.selectSwipe.quickClose();
		MyRedBean.DataBean mydb = listItems.get(position);
		mydb.getRedbagId();
		double redbagMoney = mydb.getRedbagMoney();
		String redbagName = mydb.getRedbagName();
		String storeName = mydb.getStoreName();
		int redbagType = mydb.getRedbagType();
		String imgUrl = mydb.getImgUrl();
		long endDate = mydb.getEndDate();

		// asBitmap decodes a still bitmap, DiskCacheStrategy.ALL caches both the source and the
		// resized result, and banner_image is shown if the load fails.
		Glide.with(context).load(imgUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.banner_image).into(holder.img_Red);

		DateUtil.longToSimpleTime(endDate);
		// 点击事件
		holder.already_receive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListener.itemClickListener(position);
			}
		});

		// A new listener is set on every bind so the delete tap reports this row's current
		// position; nothing happens while no listener is set.
		holder.tvDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (swipeMenuItemClickListener != null) {
					swipeMenuItemClickListener.swipeMenuItemClickListener(position);
				}
			}
		});

		// When the string form has a dot, "0+?$" strips trailing zeros and "[.]$" then drops a
		// bare dot, e.g. "50.0" becomes "50." and then "50", while "12.50" becomes "12.5"; zeros
		// before the dot stay, since the dot stops the match.
		String redConditimoney = ""+mydb.getConditionMoney();
		if(redConditimoney.indexOf(".") > 0) {
			redConditimoney = redConditimoney.replaceAll("0+?$", "");//去掉多余的0
			redConditimoney = redConditimoney.replaceAll("[.]$", "");//如最后一位是.则去掉
		}
		// Trimmed the same way as the condition amount, e.g. "10.0" becomes "10".
		String redMoney = ""+mydb.getAvail();
		if(redMoney.indexOf(".") > 0) {
			redMoney =redMoney.replaceAll("0+?$", "");//去掉多余的0   
			redMoney =redMoney.replaceAll("[.]$", "");//如最后一位是.则去掉
		}
		
		// Type 1 shows the money as the name, type 2 shows the coupon condition, and type 3 shows
		// the stated value; any other type leaves the row's texts and the tv_red_money visibility
		// as they were.
		switch (redbagType){
			case 1:
				holder.tv_red_type.setText("现金红包");
				holder.tv_red_money.setVisibility(View.INVISIBLE);
				holder.tv_RedType.setText("现金红包");
				holder.tv_red_name.setText(""+redbagMoney);
				break;
			case 2:
				holder.tv_red_type.setText("现金券");
				// A condition trimmed to exactly "0" (from 0.0) selects the unconditional wording;
				// otherwise, for example, condition 100.0 and avail 10.0 read "满100元可抵扣10元".
				String condition = "0".equals(redConditimoney)?"无条件抵扣"+redMoney+"元":"满" + redConditimoney + "元可抵扣" + redMoney + "元";
				holder.tv_RedType.setText(condition);
				holder.tv_red_name.setText(storeName);
				holder.tv_red_money.setVisibility(View.INVISIBLE);
				break;
			case 3:
				holder.tv_red_type.setText("实物红包");
				holder.tv_red_money.setText("价值"+redbagMoney+"元");
				// Set visible explicitly, because types 1 and 2 make it invisible and the row may
				// have been recycled from one of them.
				holder.tv_red_money.setVisibility(View.VISIBLE);
				holder.tv_red_name.setText(redbagName);
				// A null or empty store name falls back to the type label.
				holder.tv_RedType.setText(TextUtils.isEmpty(storeName)?"实物红包":storeName);
				break;
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_red_name;
		ImageView img_Red;
		TextView tv_RedType;
		TextView tv_textView;
		TextView tv_red_type;
		TextView tv_red_money;
		TextView tvDelete;
		RelativeLayout already_receive;
		SwipeMenuLayout selectSwipe;
	}
}
