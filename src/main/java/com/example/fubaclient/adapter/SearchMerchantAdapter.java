/*
 * Lists merchant search results as ListView rows. Each row shows an image, name, type and area,
 * average cost, distance, and badges for the three flags. getView reuses recycled rows through a
 * ViewHolder kept in the view tag and binds the item at the given position. The row's order button
 * reads the saved login preferences when tapped and opens login, phone binding or payment for that
 * merchant. setData only swaps the list, so the caller has to notify the ListView for the change
 * to appear.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;
import com.example.fubaclient.activity.LoginActivity;
import com.example.fubaclient.activity.SetPhoneActivity;
import com.example.fubaclient.activity.SuperPayActivity;
import com.example.fubaclient.bean.MerchantListBean;
import com.example.fubaclient.utils.CommonUtils;

import java.text.DecimalFormat;
import java.util.List;

public class SearchMerchantAdapter extends BaseAdapter {
	
	private List<MerchantListBean.DataBean> data;
	private  Context context;
	/**
	 * Holder of the row bound most recently; getView reassigns it on every call and uses it only
	 * within that call.
	 */
	private ViewHolder holder;
	public void setData(List<MerchantListBean.DataBean> data) {
		this.data = data;
	}
	public SearchMerchantAdapter(Context context, List<MerchantListBean.DataBean> data){
		this.data=data;
		this.context=context;
		
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be set on the list before any results
		// arrive.
		if (data==null) {
			return 0;
		}
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A null convertView means there is no recycled row. One is inflated and its child views
		// are cached in a holder stored as the tag, so later reuse skips the findViewById lookups.
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.merchant_item, null);
			holder=new ViewHolder();
			holder.image=(ImageView)convertView.findViewById(R.id.image);
			holder.image_hb=(ImageView)convertView.findViewById(R.id.image_hb);
			holder.image_zk=(ImageView)convertView.findViewById(R.id.image_zk);
			holder.image_subtract=(ImageView)convertView.findViewById(R.id.image_subtract);
			holder.name=(TextView)convertView.findViewById(R.id.name);
			holder.address=(TextView)convertView.findViewById(R.id.address);
			holder.price=(TextView)convertView.findViewById(R.id.price);
			holder.distance=(TextView)convertView.findViewById(R.id.tv_distence);
			holder.order=(Button)convertView.findViewById(R.id.order);
			holder.bar=(RatingBar)convertView.findViewById(R.id.bar);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final MerchantListBean.DataBean databean = data.get(position);
		double distance = databean.getDistance();
		String imgUrl = databean.getImgUrl();
		int isDiscount=databean.getIsDiscount();
		int isMj=databean.getIsMj();
		int redbagFlag=databean.getRedbagFlag();
		String storeName = databean.getStoreName();
		double perCost = databean.getPerCost();
		String typeName = databean.getTypeName();
		String areaName = databean.getAreaName();
		final int merchantId=databean.getStoreId();
		// A flag of 0 hides its badge and any other value shows it. Both outcomes are set
		// explicitly because a recycled row may still carry the previous item's visibility.
		holder.image_hb.setVisibility(redbagFlag==0?View.GONE:View.VISIBLE);
		holder.image_zk.setVisibility(isDiscount==0?View.GONE:View.VISIBLE);
		holder.image_subtract.setVisibility(isMj==0?View.GONE:View.VISIBLE);
		Glide.with(context).load(imgUrl).asBitmap().error(R.drawable.fuba).into(holder.image);
		holder.address.setText(areaName);
		DecimalFormat df = new DecimalFormat("#.##");	
		// The distance is treated as metres and shown in kilometres with at most two decimals, so
		// 1234 becomes 1.23km and 2000 becomes 2km.
		String formatDistance = df.format(distance/1000d);	
		holder.distance.setText(formatDistance+"km");
		holder.distance.setVisibility(View.VISIBLE);
		holder.name.setText(storeName);
		holder.price.setText(""+perCost);
		holder.address.setText(typeName+"  "+areaName);
		holder.order.setText("立即买单");
		// A new listener replaces the one from the row's previous item on every bind, so a tap
		// always uses this position's databean and merchantId.
		holder.order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences pref=context.getSharedPreferences("login", Context.MODE_PRIVATE);
				boolean loginState = pref.getBoolean("loginState", false);
				String userPhone = pref.getString("UserPhone", "");
				// Both preference values have defaults, so a missing entry counts as logged out
				// with no phone. If logged in without a saved phone, the tap goes to phone
				// binding. If logged in with a phone, it opens payment with the merchant id, icon
				// URL and name as extras. If not logged in, it opens login with the from flag set.
				if (loginState) {
					if (TextUtils.isEmpty(userPhone)) {
						CommonUtils.showToast(context, "请先绑定手机号码");
						context.startActivity(new Intent(context, SetPhoneActivity.class));
					}else{
						Intent intent=new Intent(context, SuperPayActivity.class);
						String merchantIcon = databean.getImgUrl();
						int MerchantId=merchantId;
						Bundle bundle=new Bundle();
						bundle.putInt("MerchantId", MerchantId);
						bundle.putString("merchantIcon", merchantIcon);
						bundle.putString("merchantName", databean.getStoreName());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}else{
					CommonUtils.showToast(context, "请先登录!");
					Bundle bundle=new Bundle();
					bundle.putBoolean("from", true);
					Intent intent=new Intent(context,LoginActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	class ViewHolder{
		ImageView image;
		TextView name;
		RatingBar bar;
		TextView address;
		TextView price;
		TextView distance;
		ImageView image_hb;
		ImageView image_zk;
		ImageView image_subtract;
		Button order;
	}

}
