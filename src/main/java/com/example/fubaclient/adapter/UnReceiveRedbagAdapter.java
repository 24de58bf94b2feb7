/*
 * Binds a list of red packets to swipeable rows that each have a circle-cropped icon, texts, a
 * type label and a checkbox. Checked state is kept in mCBFlag, keyed by position, rather than in
 * the views, and each bind restores the checkbox from that map. Checking a box reports true to
 * OnCheckAllListener once every flag is true, and unchecking always reports false. selectAll and
 * unSelectAll change only the map, so the caller must refresh the list afterwards. The constructor
 * and setData keep the map's keys contiguous from 0 up to the list size.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.MyRedBean;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.view.GlideCircleTransform;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnReceiveRedbagAdapter extends BaseAdapter{

	private Context mContext;
	List<MyRedBean.DataBean> data;
	private OnCheckAllListener mOnCheckAllListener;
	/**
	 * Every list position needs an entry here, because getView unboxes the stored value and a
	 * missing key would throw a NullPointerException.
	 */
	private Map<Integer, Boolean> mCBFlag = new HashMap<Integer, Boolean>();
	private ItemClickInterface itemClickInterface;
	public void setItemClickInterface(ItemClickInterface itemClickInterface) {
		this.itemClickInterface = itemClickInterface;
	}
	public Map<Integer, Boolean> getCBFlag() {
		return mCBFlag;
	}

	public UnReceiveRedbagAdapter(Context mContext, List<MyRedBean.DataBean> data) {
		super();
		this.mContext = mContext;
		this.data = data;
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				mCBFlag.put(i, false);
			}
		}
	}

	public void setOnCheckAllListener(OnCheckAllListener onCheckAllListener){
		this.mOnCheckAllListener = onCheckAllListener;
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
			convertView=LayoutInflater.from(mContext).inflate(R.layout.red_unreceive_item, null);
			holder=new ViewHolder();
			holder.tv_red_type=(TextView)convertView.findViewById(R.id.tv_red_type);
			holder.check = (CheckBox) convertView.findViewById(R.id.check);
			holder.img_RedIcon=(ImageView)convertView.findViewById(R.id.img_unred_icon);
			holder.tv_MerchantName=(TextView)convertView.findViewById(R.id.tv_unred_merchantName);
			holder.tv_redName=(TextView)convertView.findViewById(R.id.tv_unred_red_name);
			holder.tv_RedAcount=(TextView)convertView.findViewById(R.id.tv_unred_aconunt);
			holder.main_unreceive=(RelativeLayout)convertView.findViewById(R.id.main_unreceive);
			holder.tvDelete=(TextView)convertView.findViewById(R.id.tvdelete);
			holder.unReciveSwip=(SwipeMenuLayout) convertView.findViewById(R.id.unrecive_swip);
			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		final MyRedBean.DataBean dataBean=data.get(position);
		String imgUrl=dataBean.getImgUrl();
		double redbagMoney=dataBean.getRedbagMoney();
		String redbagName=dataBean.getRedbagName();
		int redbagType=dataBean.getRedbagType();
		String storeName=dataBean.getStoreName();
		holder.tv_RedAcount.setText("¥"+redbagMoney);
		holder.tv_MerchantName.setText(storeName);
		holder.tv_redName.setText(redbagName);
		Glide.with(mContext).load(imgUrl).asBitmap().transform(new BitmapTransformation[]{new GlideCircleTransform(mContext,1)}).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.fuba).into(holder.img_RedIcon);
		// Types 1 and 4 hide the label, type 2 shows the cash-coupon text, and every other type
		// shows the physical-coupon text.
		if (1 == redbagType||4== redbagType) {
			holder.tv_red_type.setVisibility(View.GONE);
		}else {
			holder.tv_red_type.setVisibility(View.VISIBLE);
			holder.tv_red_type.setText(redbagType == 2?"现金券":"实物券");
		}
		String conditionAmount=dataBean.getConditionMoney()+"";
		// Trims a trailing fractional part. For example, 50.0 becomes "50." and then "50", and
		// 12.50 becomes "12.5". The dot check keeps whole strings such as "100" from losing their
		// zeros.
		if(conditionAmount.indexOf(".") > 0){
			conditionAmount = conditionAmount.replaceAll("0+?$", "");//去掉多余的0
			conditionAmount = conditionAmount.replaceAll("[.]$", "");//如最后一位是.则去掉
		}
		String redMoney=dataBean.getAvail()+"";
		if(redMoney.indexOf(".") > 0){
			redMoney = redMoney.replaceAll("0+?$", "");//去掉多余的0
			redMoney = redMoney.replaceAll("[.]$", "");//如最后一位是.则去掉
		}
		// Type 2 overwrites the name and merchant texts set above with the store name and a
		// spend-threshold text. For example, a condition of 100 and an avail of 20 give the
		// 100-and-20 sentence, while a condition of 0.0 trims to "0" and selects the unconditional
		// form.
		if (redbagType == 2) {
			holder.tv_redName.setText(dataBean.getStoreName());
			String redRage="满" +conditionAmount +"元可抵扣"+ redMoney + "元";
			if ("0".equals(conditionAmount)) {
				redRage="无条件抵扣" +redMoney + "元";
			}
			holder.tv_MerchantName.setText(redRage);
		}else {
			holder.tv_redName.setText(dataBean.getRedbagName());
			holder.tv_MerchantName.setText(dataBean.getStoreName());
			holder.tv_RedAcount.setVisibility(View.VISIBLE);
			holder.tv_RedAcount.setText("价值 "+redMoney+"元");
		}
		holder.unReciveSwip.setSwipeEnable(true);
		// The listener is installed before setChecked below, so the restore write lands on this
		// row's position rather than on the position the recycled view held before.
		holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.d("onCheckedChanged",isChecked + "----check----"+position);
				mCBFlag.put(position,isChecked);
				if (isChecked){
					// True is reported only when this check completes the set. Checking while
					// other boxes remain unchecked reports nothing.
					if (isCheckAll()){
						if (mOnCheckAllListener != null)
							mOnCheckAllListener.onCheckAllChanged(true);
					}
				}else if (mOnCheckAllListener != null) {
					mOnCheckAllListener.onCheckAllChanged(false);
				}
			}
		});
		holder.tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// A row tap forwards only the position. The receiver must look up the item itself.
		holder.main_unreceive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickInterface!=null) {
					itemClickInterface.itemClickListener(position);
				}
			}
		});
		Boolean isCheck=mCBFlag.get(position);
		// Changing the state here fires the listener above, which writes the same value back and
		// may notify the all-checked listener.
		holder.check.setChecked(isCheck);
		return convertView;
	}
	/**
	 * 判断是否全选
	 * @return 是否全选
	 */
	private boolean isCheckAll() {
		// This loop relies on the keys being 0 to size-1. An empty map counts as all checked and
		// returns true.
		for (int i = 0; i < mCBFlag.size(); i++) {
			if (!mCBFlag.get(i)) {
				return false;
			}
		}
		return true;
	}

	private class ViewHolder{
		private CheckBox check;
		private ImageView img_RedIcon;
		private TextView tv_MerchantName,tv_redName,tv_RedAcount,tv_red_type;
		private RelativeLayout main_unreceive;
		private TextView tvDelete;
		private SwipeMenuLayout unReciveSwip;
	}
	/**
	 * Called only from checkbox changes; selectAll and unSelectAll never call it.
	 */
	public interface OnCheckAllListener{
		void onCheckAllChanged(boolean isCheckedAll);
	}
	public void setData(List<MyRedBean.DataBean> data) {
		this.data = data;
		// 初始化Map，默认都没选中
		if (data != null) {
			// Filling starts at the current map size, so existing flags are kept and new positions
			// default to false. Positions past the new list are dropped, and isCheckAll checks the whole map.
			for (int i = mCBFlag.size(); i < data.size(); i++) {
				mCBFlag.put(i, false);
			}
			// For example, going from a map of 5 entries to a list of 3 removes keys 4 and then 3,
			// while going from 2 to 4 adds keys 2 and 3 as false in the loop above.
			for (int i = mCBFlag.size() - 1; i >= data.size(); i--) {
				mCBFlag.remove(i);
			}
		}
	}
	/**
	 * 取消全选
	 */
	public void unSelectAll() {
		// The data list must be non-null here. The change shows only after the caller refreshes
		// the list, and no listener callback fires.
		for (int i = 0; i < data.size(); i++) {
			mCBFlag.put(i, false);
		}
	}
	/**
	 * 全选
	 */
	public void selectAll() {
		// Same preconditions as unSelectAll. All current positions become true without notifying
		// OnCheckAllListener.
		for (int i = 0; i < data.size(); i++) {
			mCBFlag.put(i, true);
		}
	}

}
