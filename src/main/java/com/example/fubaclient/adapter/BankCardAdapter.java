/*
 * Shows bank cards from BankCardListBean.DataBean in bank_card_item rows. getView loads the card
 * background and logo, each with its own fallback drawable, splits names of the form "Bank-Type"
 * into two texts, and masks the card number. The masking replaces all but the last four characters
 * with asterisks and inserts a space after every four characters. The form value given to the
 * constructor decides whether the delete icon shows, with 0 meaning shown. Taps on that icon go to
 * onRemoveBankCardClickListener with the view and the position.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.BankCardListBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {
	private String TAG = "BankCardAdapter";
	private Context mContext;
	private List<BankCardListBean.DataBean> data;
	private onRemoveBankCardClickListener mOnRemoveBankCardClickListener;
	/**
	 * 0 shows the delete icon on every row, and any other value hides it.
	 */
	private int form;

	public BankCardAdapter(Context mContext, List<BankCardListBean.DataBean> data, int form) {
		this.mContext = mContext;
		this.data = data;
		this.form = form;

	}

	public void setOnRemoveBankCardClickListener(onRemoveBankCardClickListener onRemoveBankCardClickListener) {
		mOnRemoveBankCardClickListener = onRemoveBankCardClickListener;
	}

	/**
	 * Only swaps the reference, so the list view redraws only after notifyDataSetChanged.
	 */
	public void setData(List<BankCardListBean.DataBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reassigned on every getView call and read only during that call.
	 */
	ViewHolder holder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false applies the item root's XML
			// layout params without adding the row to the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bank_card_item, parent, false);
			holder = new ViewHolder();

			holder.bank_name = (TextView) convertView.findViewById(R.id.bank_name);
			holder.bank_type = (TextView) convertView.findViewById(R.id.bank_type);
			holder.bank_num = (TextView) convertView.findViewById(R.id.bank_num);
			holder.img_del = (ImageView) convertView.findViewById(R.id.img_del);
			holder.bank_image = (ImageView) convertView.findViewById(R.id.bank_image);
			holder.bank_bac = (ImageView) convertView.findViewById(R.id.bank_bac);

			convertView.setTag(holder);

			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BankCardListBean.DataBean bean = data.get(position);
		String bgUrl = bean.getBankImg();
		Glide.with(mContext).load(bgUrl).error(R.drawable.bank_yellow_img).into(holder.bank_bac);
		String bank_name = bean.getBankName();
		String bankNo = bean.getBankNo();
		bean.getUserName();
		String bank_logo = bean.getBankLogo();
		holder.img_del.setVisibility(form == 0 ? View.VISIBLE : View.GONE);
		Glide.with(mContext).load(bank_logo).error(R.drawable.default_logo_yellow).into(holder.bank_image);
		// "X-Y" puts X into bank_name and Y into bank_type; without a dash, bank_type is not set
		// and keeps whatever a recycled row held.
		if (bank_name.contains("-")) {
			String[] s1 = bank_name.split("-");
			holder.bank_name.setText(s1[0]);
			holder.bank_type.setText(s1[1]);
		} else {
			holder.bank_name.setText(bank_name);
		}

		// For a 16-character number, s is its first 12 characters and reg is built as 12
		// asterisks.
		String s = bankNo.substring(0, bankNo.length() - 4);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			sb.append("*");
		}
		String reg = sb.toString();
		// replaceAll treats s as a regex; a digits-only prefix matches itself, so
		// "6222021234567890" becomes "************7890".
		String restr4 = bankNo.replaceAll(s, reg);

		StringBuffer sb2 = new StringBuffer(restr4);
		//每四位四位分隔开
		for (int j = 0, length = restr4.length() / 4; j < length; j++) {
			// Each earlier insertion shifts later positions by one, so the j-th space goes at
			// 4(j+1)+j; for 16 characters the spaces land at 4, 9, 14 and 19, which gives "****
			// **** **** 7890" with a trailing space.
			int index = j + 1;
			sb2.insert(index * 4 + j, " ");
		}
		holder.img_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnRemoveBankCardClickListener != null) {
					mOnRemoveBankCardClickListener.onclick(v, position);
				}
			}
		});
		holder.bank_num.setText(sb2.toString());
		return convertView;
	}

	/**
	 * Callback for the delete icon, receiving the tapped view and the row position.
	 */
	public interface onRemoveBankCardClickListener {
		/**
		 * @param view 按钮
		 * @param pos  位置
		 */
		void onclick(View view, int pos);
	}

	class ViewHolder {
		TextView bank_name;
		TextView bank_type;
		TextView bank_num;
		ImageView img_del;
		ImageView bank_image;
		ImageView bank_bac;
	}
}
