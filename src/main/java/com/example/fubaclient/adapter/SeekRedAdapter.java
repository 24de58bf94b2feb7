/*
 * Shows red-bag offers as ListView rows with a rounded store image, a type icon, the available
 * amount, a name line, a condition line, and distance with region. Rows come from listiems, which
 * setListiems replaces before telling the list to redraw. getView reuses rows through a ViewHolder
 * stored in the view tag. A tap on a row's receive button forwards only that row's position to the
 * registered SeekRedReceiveListener, which does the actual receiving.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.SeekRedBean;
import com.example.fubaclient.utils.Tools;
import com.example.fubaclient.view.GlideCircleTransform;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class SeekRedAdapter extends BaseAdapter {
	private Context mContext;
	private List<SeekRedBean.DataBean> data;
	/**
	 * The list that count, item lookup and every row are read from; null counts as empty.
	 */
	private List<SeekRedBean.DataBean> listiems;
	ViewHolder holder;
	private boolean flag=true;
	private SeekRedReceiveListener mSeekRedReceiveListener;


	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setSeekRedReceiveListener(SeekRedReceiveListener seekRedReceiveListener) {
		mSeekRedReceiveListener = seekRedReceiveListener;
	}

	public List<SeekRedBean.DataBean> getListiems() {
		return listiems;
	}

	public void setListiems(List<SeekRedBean.DataBean> listiems) {
		this.listiems = listiems;
		this.notifyDataSetChanged();
	}

	public SeekRedAdapter(Context context) {

		this.mContext=context;
	}
	public SeekRedAdapter(Context context,List<SeekRedBean.DataBean> listiems) {
		this.mContext=context;
		this.listiems=listiems;
	}
	@Override
	public int getCount() {
		if (listiems==null) {
			return 0;
		}
		return listiems.size();
	}

	@Override
	public Object getItem(int position) {
		return listiems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView==null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.seek_red_items,null);
			holder=new ViewHolder();
			holder.seekRedImage=(ImageView) convertView.findViewById(R.id.seekred_img);
			holder.seekRedType=(TextView) convertView.findViewById(R.id.seekred_type);
			holder.seekred_money=(AutofitTextView) convertView.findViewById(R.id.seekred_money);
			holder.seekRedMerchantName=(TextView) convertView.findViewById(R.id.seek_merchant_name);
			holder.seekDistence=(TextView) convertView.findViewById(R.id.tv_distence);
			holder.seekReddesc=(TextView) convertView.findViewById(R.id.red_desc);
			holder.tv_condition = (TextView) convertView.findViewById(R.id.tv_condition);
			holder.btn_receive = (TextView) convertView.findViewById(R.id.btn_receive);
			holder.img_red_type = (ImageView) convertView.findViewById(R.id.img_red_type);
			convertView.setTag(holder);
			// Applies AutoUtils screen scaling to the row's dimensions once, when the row is first
			// inflated.
			AutoUtils.autoSize(convertView);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		
		SeekRedBean.DataBean datebean = listiems.get(position);		
		String imgUrl=datebean.getImgUrl();
		// The store image goes through GlideCircleTransform with 14 as its argument and falls back
		// to defaultpic when loading fails.
		Glide.with(mContext).load(imgUrl).
                transform(new GlideCircleTransform(mContext,14)).
                error(R.drawable.defaultpic).
                into(holder.seekRedImage);
		int type = datebean.getType();
		// Tools.getRedtype turns the bag type into what Glide loads as a bitmap for the type
		// badge.
		Glide.with(mContext).load(Tools.getRedtype(type)).
				asBitmap().
				into(holder.img_red_type);
		holder.seekred_money.setText("¥" + datebean.getAvail());//红包金额可用
		holder.seekRedType.setText(datebean.getTypeName());//红包类型
		// Type 3 shows the bag's own name, with the store name on the condition line. Any other
		// type shows the store name and a spending condition. A condition money of 0 gives the
		// no-condition text, while a value such as 50 is placed inside the condition text.
		if (type==3) {
			holder.seekRedMerchantName.setText(datebean.getRedbagName());
			holder.tv_condition.setText(datebean.getStoreName());
		}else{
			holder.seekRedMerchantName.setText(datebean.getStoreName());//商家名字
			holder.tv_condition.setText(datebean.getConditionMoney()==0?"无条件使用":"满"+datebean.getConditionMoney()+"可用");
		}
		DecimalFormat df = new DecimalFormat("#.##");
		// Metres become kilometres with up to two decimals, so 1234 shows as 1.23km. The region
		// and a space go in front when the region is not empty.
		String distance = df.format(datebean.getDistance() / 1000d);
		if (TextUtils.isEmpty(datebean.getRegion())) {
			holder.seekDistence.setText(distance+"km");//距离
		}else{
			holder.seekDistence.setText(datebean.getRegion()+" "+ distance+"km");//距离
		}
		holder.btn_receive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSeekRedReceiveListener!=null) {
					// position is the final parameter captured at bind time, so the listener
					// receives this row's index into listiems. Nothing happens when no listener is
					// set.
					mSeekRedReceiveListener.receiveRed(position);
				}
			}
		});
		return convertView;
	}
	public void setData(List<SeekRedBean.DataBean> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}
	
	class ViewHolder{
		ImageView seekRedImage;
		TextView seekRedType;
		AutofitTextView seekred_money;
		TextView seekRedMerchantName;
		TextView seekDistence;
		TextView seekReddesc;
		TextView tv_condition;
		TextView btn_receive;
		ImageView img_red_type;
		
	}
	/**
	 * Callback for the receive button; it is given the row's position in listiems.
	 */
	public interface SeekRedReceiveListener{
		void receiveRed(int position);
	}

}
