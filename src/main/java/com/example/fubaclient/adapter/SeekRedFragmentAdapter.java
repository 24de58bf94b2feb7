/*
 * Binds red-bag offers to RecyclerView rows. onCreateViewHolder inflates and scales a row,
 * RedFragmentViewholder looks up its views once, and onBindViewHolder fills them from the item at
 * the given position. Two callbacks carry the position out, each only when set: a tap on the row's
 * first child goes to ItemClickInterface, and a tap on the receive button goes to
 * AdapterButtonClickListener. setData only swaps the list, so the caller has to notify the adapter
 * for a change to show.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.SeekRedBean;
import com.example.fubaclient.listener.AdapterButtonClickListener;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.utils.Tools;
import com.example.fubaclient.view.GlideCircleTransform;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class SeekRedFragmentAdapter extends RecyclerView.Adapter<SeekRedFragmentAdapter.RedFragmentViewholder>{
	
	private List<SeekRedBean.DataBean> data;
	private Context mContext;
	private ItemClickInterface itemClickInterface;
	private AdapterButtonClickListener adapterButtonClickListener;

	public void setAdapterButtonClickListener(AdapterButtonClickListener adapterButtonClickListener) {
		this.adapterButtonClickListener = adapterButtonClickListener;
	}
	public void setItemClickInterface(ItemClickInterface itemClickInterface) {
		this.itemClickInterface = itemClickInterface;
	}
	public SeekRedFragmentAdapter(Context context) {
		this.mContext=context;
	}

	public void setData(List<SeekRedBean.DataBean> data) {
		this.data = data;
	}

	@Override
	public RedFragmentViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false gives the row layout params sized for the
		// RecyclerView while leaving attachment to the RecyclerView.
		View view = LayoutInflater.from(mContext).inflate(R.layout.seek_red_items, parent,false);
		// Scales the row's dimensions for the screen once, when it is created; binding does not
		// repeat it.
		AutoUtils.autoSize(view);
		return new RedFragmentViewholder(view);
	}

	@Override
	public void onBindViewHolder(final RedFragmentViewholder holder, final int position) {
		((LinearLayout)holder.itemView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickInterface!=null) {
					itemClickInterface.itemClickListener(position);
				}
			}
		});
		holder.btn_receive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapterButtonClickListener!=null) {
					adapterButtonClickListener.OnButtonClickListener(position);
				}
			}
		});
		SeekRedBean.DataBean datebean = data.get(position);
		String imgUrl=datebean.getImgUrl();
		// The store image is drawn through GlideCircleTransform with 14 as its argument, with
		// defaultpic shown when loading fails.
		Glide.with(mContext)
				.load(imgUrl)
				.transform(new GlideCircleTransform(mContext,14))
				.error(R.drawable.defaultpic)
				.into(holder.seekRedImage);
		int type = datebean.getType();
		Glide.with(mContext)
				.load(Tools.getRedtype(type))
				.asBitmap()
				.into(holder.img_red_type);
		holder.seekred_money.setText("¥"+datebean.getAvail());//红包金额可用
		holder.seekRedType.setText(datebean.getTypeName());//红包类型
		// Type 3 shows the bag name, with the store name on the condition line. Other types show
		// the store name and a condition, where 0 gives the no-condition text and any other amount
		// is put into text with the yuan unit.
		if (type==3) {
			holder.seekRedMerchantName.setText(datebean.getRedbagName());
			holder.tv_condition.setText(datebean.getStoreName());
		}else{
			holder.seekRedMerchantName.setText(datebean.getStoreName());//商家名字
			holder.tv_condition.setText(datebean.getConditionMoney()==0?"无条件折扣":"满"+datebean.getConditionMoney()+"元可用");
		}
		DecimalFormat df = new DecimalFormat("#.##");
		// Metres become kilometres with up to two decimals, so 2000 shows as 2km, with the region
		// and a space in front when one is set.
		String distance = df.format(datebean.getDistance() / 1000d);
		if (TextUtils.isEmpty(datebean.getRegion())) {
			holder.seekDistence.setText(distance+"km");//距离
		}else{
			holder.seekDistence.setText(datebean.getRegion()+" "+ distance+"km");//距离
		}
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows, so binding is never asked for a position before setData.
		if (data==null) {
			return 0;
		}
		return data.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so an id does not stay with its item when the list is
		// reordered or changed.
		return position;
	}


	/**
	 * Holds view references found once at creation, so each bind only sets values.
	 */
	class RedFragmentViewholder extends RecyclerView.ViewHolder{

		private final ImageView seekRedImage;
		private final TextView seekRedType;
		private final AutofitTextView seekred_money;
		private final TextView seekRedMerchantName;
		private final TextView seekDistence;
		private final TextView seekReddesc;
		private final TextView tv_condition;
		private final TextView btn_receive;
		private final ImageView img_red_type;

		public RedFragmentViewholder(View itemView) {
			super(itemView);
			seekRedImage=(ImageView) itemView.findViewById(R.id.seekred_img);
			seekRedType=(TextView) itemView.findViewById(R.id.seekred_type);
			seekred_money=(AutofitTextView) itemView.findViewById(R.id.seekred_money);
			seekRedMerchantName=(TextView) itemView.findViewById(R.id.seek_merchant_name);
			seekDistence=(TextView) itemView.findViewById(R.id.tv_distence);
			seekReddesc=(TextView) itemView.findViewById(R.id.red_desc);
			tv_condition = (TextView) itemView.findViewById(R.id.tv_condition);
			btn_receive = (TextView) itemView.findViewById(R.id.btn_receive);
			img_red_type = (ImageView) itemView.findViewById(R.id.img_red_type);
		}
	}
	
}
