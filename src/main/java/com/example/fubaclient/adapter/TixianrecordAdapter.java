package com.example.fubaclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.TxDetailActivity;
import com.example.fubaclient.bean.WithdrawalsMoneyRccordBean;

import java.util.List;

/**
 * Rows of withdrawal records. Tapping a row's detail area opens TxDetailActivity with that
 * record's fields.
 */
public class TixianrecordAdapter extends BaseAdapter {
	private Context context;
	private List<WithdrawalsMoneyRccordBean.DataBean>data;
	/**
	 * One holder field is shared and reassigned on every getView call. The click listener below
	 * uses captured locals, not this field, so it stays tied to its own row.
	 */
	private ViewHolder holder;
	public void setData(List<WithdrawalsMoneyRccordBean.DataBean> data) {
		this.data = data;
	}
	public TixianrecordAdapter(Context context, List<WithdrawalsMoneyRccordBean.DataBean> data) {
		this.context=context;
		this.data=data;
	}

	/**
	 * How many items are in the data set represented by this Adapter.
	 *
	 * @return Count of items.
	 */
	@Override
	public int getCount() {
		// A null list counts as empty.
		return data==null?0:data.size();
	}

	/**
	 * Get the data item associated with the specified position in the data set.
	 *
	 * @param position Position of the item whose data we want within the adapter's
	 *                 data set.
	 * @return The data at the specified position.
	 */
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * Get the row id associated with the specified position in the list.
	 *
	 * @param position The position of the item within the adapter's data set whose row id we want.
	 * @return The id of the item at the specified position.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Get a View that displays the data at the specified position in the data set. You can either
	 * create a View manually or inflate it from an XML layout file. When the View is inflated, the
	 * parent View (GridView, ListView...) will apply layout parameters using the inflated layout
	 * file of this list item.
	 *
	 * @param position    The position of the item within the adapter's data set of the item whose view
	 *                    we want.
	 * @param convertView The old view to reuse, if possible. Note: You should check that this view
	 *                    is non-null and of an appropriate type before using. If it is not possible to convert
	 *                    this view to display the correct data, this method can create a new view.
	 * @param parent      The parent that this view will eventually be attached to
	 * @return A View corresponding to the data at the specified position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.tixianrecord_item,null);
			holder=new ViewHolder();
			holder.tv_txmoney=(TextView)convertView.findViewById(R.id.tv_tx_money);
			holder.tv_txtime=(TextView)convertView.findViewById(R.id.tv_tx_time);
			holder.tv_tx_type=(TextView)convertView.findViewById(R.id.tv_tx_type);
			holder.tv_txdz_time=(TextView)convertView.findViewById(R.id.tv_txdz_time);
			holder.lay_detail=(LinearLayout)convertView.findViewById(R.id.lay_detail);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// Values are captured as finals so that a click sends this row's data even after the view
		// is reused.
		final WithdrawalsMoneyRccordBean.DataBean dataBean=data.get(position);
		final String bankName=dataBean.getBankName();
		final String bookedTime=dataBean.getBookedTime();
		final String cardName=dataBean.getCardName();
		dataBean.getPhone();
		final int status=dataBean.getStatus();
		final double poundage=dataBean.getPoundage();
		final String withdrawDate=dataBean.getWithdrawDate();
		final String withdrawmodeNO=dataBean.getWithdrawmodeNO();
		final double withdrawMoney=dataBean.getWithdrawMoney();
		dataBean.getWithdrawName();
		// Throws when withdrawmodeNO is null or shorter than 4 characters, so every record needs a
		// number of at least 4 characters.
		withdrawmodeNO.substring(withdrawmodeNO.length() - 4, withdrawmodeNO.length());
		holder.tv_txtime.setText("提现时间："+withdrawDate);
		holder.tv_txmoney.setText("提现金额：¥"+withdrawMoney);
		holder.tv_tx_type.setText("提现方式："+bankName);
		// Statuses 0 and 1 show the arrival time, and 2 shows failure. Any other status leaves
		// whatever text the recycled row already held.
		switch (status){
			case 0:
				holder.tv_txdz_time.setText("提现到账时间: "+bookedTime);
				break;
			case 1:
				holder.tv_txdz_time.setText("提现到账时间: "+bookedTime);
				break;
			case 2:
				holder.tv_txdz_time.setText("提现失败");
				break;

		}
		holder.lay_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,TxDetailActivity.class);
				Bundle bundle=new Bundle();
				// These keys must match what TxDetailActivity reads. "bankname" joins bank and
				// card name with no separator, e.g. "A"+"B" gives "AB".
				bundle.putInt("state",status);
				bundle.putDouble("money",withdrawMoney);
				bundle.putString("bankname",bankName+cardName);
				bundle.putString("time",withdrawDate);
				bundle.putString("bankNum",withdrawmodeNO);
				bundle.putString("bookedTime",dataBean.getBookedTime());
				bundle.putDouble("poundage",poundage);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	class ViewHolder{
		public TextView tv_txmoney;
		public TextView tv_txtime;
		public TextView nowtime;
		public TextView tv_tx_type;
		public TextView tv_txdz_time;
		public LinearLayout lay_detail;
	}
}
