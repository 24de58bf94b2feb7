/*
 * Binds a list of products to rows that show an image, name, sold count, original price,
 * discounted price and a buy button, reusing rows through a ViewHolder stored in each row's tag. A
 * tap on buy sends a logged-out user to LoginActivity. For a logged-in user it opens
 * GoodsOrderActivity with the product as a Parcelable under "products", but only when the
 * product's expire flag is 0; any other flag shows a toast. The login state is fixed at
 * construction, and setData only swaps the list, so callers must call notifyDataSetChanged
 * themselves.
 */
package com.example.fubaclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.fubaclient.R;
import com.example.fubaclient.activity.GoodsOrderActivity;
import com.example.fubaclient.activity.LoginActivity;
import com.example.fubaclient.bean.StoreGoodsListBean;
import com.example.fubaclient.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class StoreGoodsAdapter extends BaseAdapter{

	private List<StoreGoodsListBean.DataBean.ProductsBean>data;
	/**
	 * Must be an Activity, because the click handler casts it to call overridePendingTransition;
	 * any other Context makes that cast throw ClassCastException.
	 */
	private Context mContext;
	private boolean loginState;
	public void setData(List<StoreGoodsListBean.DataBean.ProductsBean> data) {
		this.data = data;
	}
	public StoreGoodsAdapter(Context mContext, List<StoreGoodsListBean.DataBean.ProductsBean> data,boolean loginState) {
		super();
		this.mContext = mContext;
		this.data = data;
		this.loginState=loginState;
	}
	
	@Override
	public int getCount() {
		return data==null?0:data.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView==null) {
			// With a null parent the root element's layout_ attributes are not applied to the
			// inflated row.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.goods_detail_item,null);
			holder=new ViewHolder();
			holder.goods_icon=(ImageView)convertView.findViewById(R.id.goods_icon);
			holder.goods_name=(TextView)convertView.findViewById(R.id.goods_name);
			holder.goods_sold_num=(TextView)convertView.findViewById(R.id.goods_sold_num);
			holder.original_num=(TextView)convertView.findViewById(R.id.original_num);
			holder.tv_goods_price=(TextView)convertView.findViewById(R.id.tv_goods_price);
			holder.tv_buy=(TextView)convertView.findViewById(R.id.tv_buy);
			convertView.setTag(holder);
			// This runs only on freshly inflated rows, so recycled rows keep the sizes already
			// applied and are not scaled a second time.
			AutoUtils.autoSize(convertView);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		StoreGoodsListBean.DataBean.ProductsBean product=data.get(position);
		final int panicbuy_Flag=product.getExpireFlag();
		int salesCount=product.getSalesCount();
		double money=product.getMoney();
		String proName=product.getProName();
		double discountMoney=Double.valueOf(product.getDiscountMoney());
		String proSmallPic=product.getProSmallPic();
		product.getProId();
		holder.goods_sold_num.setText("已售:"+salesCount);
		Glide.with(mContext).load(proSmallPic).asBitmap().error(R.drawable.fuba).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.goods_icon);
		holder.goods_name.setText(proName);
		holder.original_num.setText(""+money);
		holder.tv_goods_price.setText(""+discountMoney);
		// A new listener is set on every bind, replacing the one from the row's previous item, so
		// the captured position and flag always match the item now shown.
		holder.tv_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loginState) {
					CommonUtils.showToast(mContext,"请先登录！");
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
					((Activity)mContext).overridePendingTransition(R.anim.fade,R.anim.hold);
				}else {
					if (panicbuy_Flag==0) {
						// The product is read again at tap time, so a list swapped in by setData
						// supplies whatever item is now at this position.
						StoreGoodsListBean.DataBean.ProductsBean productsBean=data.get(position);
						Intent intent=new Intent(mContext,GoodsOrderActivity.class);
						Bundle bundle=new Bundle();
						bundle.putParcelable("products",productsBean);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.fade,R.anim.hold);
					}else {
						CommonUtils.showToast(mContext,"该商品已过期");
					}
				}
			}
		});
		// Both the enabled state and the label come from the same flag that the listener captured,
		// so a recycled row never keeps the previous item's state.
		holder.tv_buy.setEnabled(panicbuy_Flag == 0);
		holder.tv_buy.setText(panicbuy_Flag==0?"抢购":"过期");
		return convertView;
	}
	class ViewHolder{
		ImageView goods_icon;
		TextView goods_name;
		TextView goods_sold_num;
		TextView original_num;
		TextView tv_goods_price;
		TextView tv_buy;
	}
}
