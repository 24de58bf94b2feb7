/*
 * Lists red packets with a checkbox per row and formats the distance and money text by packet
 * type. The checked state lives in a position-keyed map that init fills with false for every index
 * of the data list. init runs in the constructor and again on each no-argument
 * notifyDataSetChanged, so that refresh clears all checks. getView reads the map by position to
 * set each checkbox, while the overload that takes a position refreshes without resetting it.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.HfOrFlowRedBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedBagListAdapter extends BaseAdapter {
    private List<HfOrFlowRedBean.DataBean> mData;
    private Context mContext;
    /**
     * Position to checked flag; a map passed in is filled in place by init, so the caller keeps
     * seeing the same entries.
     */
    private Map<Integer,Boolean> mFlag;
    /**
     * Position of the row being bound, set at the top of getView and used to look up its checkbox
     * state.
     */
    private  int mPosition;
    private final LayoutInflater inflater;
    private RedListViewHolder holder;
    /**
     * Always two decimal places, so a distance of 1234 formats as "1.23km".
     */
    private NumberFormat nf = new DecimalFormat("######0.00");
    public RedBagListAdapter(List<HfOrFlowRedBean.DataBean> mData, Context mContext, Map<Integer,Boolean> mFlag){
        inflater=LayoutInflater.from(mContext);
        this.mData=mData;
        this.mContext=mContext;
        this.mFlag=mFlag;
        init();
    }
    /**
     * Running init before the base refresh resets every entry to false and adds entries for new
     * items, so selections do not survive this call.
     */
    @Override
    public void notifyDataSetChanged() {
        init();
        super.notifyDataSetChanged();
    }

    /**
     * Refreshes the rows without calling init, so the current checked flags are kept.
     */
    public void notifyDataSetChanged(int position) {
        super.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return mData==null?0:mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mPosition=position;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.hforll_red_item,null);
            holder=new RedListViewHolder();
            holder.cbIsSelect= (CheckBox) convertView.findViewById(R.id.cb_isselect);
            holder.imgRedIcon= (ImageView) convertView.findViewById(R.id.img_redicon);
            holder.tvRedType= (TextView) convertView.findViewById(R.id.tv_red_type);
            holder.tvDistance= (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tvRedName= (TextView) convertView.findViewById(R.id.tv_redname);
            holder.tvDiscontMoney= (TextView) convertView.findViewById(R.id.tv_discont_money);
            holder.tvAvail= (TextView) convertView.findViewById(R.id.tv_avail);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        }else{
            holder= (RedListViewHolder) convertView.getTag();
        }
        HfOrFlowRedBean.DataBean dataBean=mData.get(position);
        // getDistance is divided by 1000 before formatting, so the bean's value is treated as
        // metres.
        String distance= nf.format(dataBean.getDistance()/1000.0)+"km";
        String conditionMoney=dataBean.getConditionMoney()+"";
        String shopName=dataBean.getStoreName();
        String redName=dataBean.getRedbagName();
        // Trailing zeros are removed only when a decimal point is present: "30.0" becomes "30."
        // and then "30", "2.50" becomes "2.5", and "100" stays as it is.
        if(conditionMoney.indexOf(".") > 0){
            //正则表达
            conditionMoney = conditionMoney.replaceAll("0+?$", "");//去掉多余的0
            conditionMoney = conditionMoney.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        String multer= dataBean.getAvail()+"";
        if(multer.indexOf(".") > 0){
            //正则表达
            multer = multer.replaceAll("0+?$", "");//去掉多余的0
            multer = multer.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        // Type 3 and the default case fill the same fields and differ only in the type label; type
        // 2 puts the shop name in the name field and hides the value field.
        switch (dataBean.getType()) {
            case 3:
                holder.tvRedType.setText("实物红包");
                holder.tvRedName.setText(redName);
                holder.tvAvail.setText("价值"+multer+"元");
                holder.tvDiscontMoney.setText(shopName);
                holder.tvAvail.setVisibility(View.VISIBLE);
                holder.tvDistance.setText(distance);
                break;
            case 2://抵现金券
                holder.tvRedType.setText("现金券");
                // A condition of "0" gives the unconditional deduction text; condition 20 with
                // avail 3 gives the spend-20, deduct-3 text.
                String norMoneyStr="0".equals(conditionMoney)?"无条件抵扣"+multer+"元":"满"+conditionMoney+"元可抵扣"+multer+"元";
                holder.tvDiscontMoney.setText(norMoneyStr);
                holder.tvRedName.setText(shopName);
                holder.tvAvail.setVisibility(View.INVISIBLE);
                holder.tvDistance.setText(distance);
                break;
            default:
                holder.tvRedType.setText("其他");
                holder.tvRedName.setText(redName);
                holder.tvAvail.setText("价值"+multer+"元");
                holder.tvDiscontMoney.setText(shopName);
                holder.tvAvail.setVisibility(View.VISIBLE);
                holder.tvDistance.setText(distance);
                break;
        }
        Glide.with(mContext)
                .load(dataBean.getImgUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imgRedIcon);
        holder.cbIsSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        Log.d("getView","mPosition: "+mPosition+";position="+position+"mFlag.get(mPosition)"+String.valueOf(mFlag.get(mPosition)));
        // The map must hold an entry for this position; init supplies one for every index present
        // when it last ran.
        holder.cbIsSelect.setChecked(mFlag.get(mPosition));
        return convertView;
    }

    /**
     * Puts false for indices 0 through size-1; keys beyond the current size that are left from an
     * earlier, longer list keep their old values.
     */
    public void init() {
        if (mFlag == null) {
            mFlag = new HashMap<Integer, Boolean>();
        }
        for (int i = 0; i < mData.size(); i++) {
            mFlag.put(i, false);// 默认为没选中
        }
    }

    private class RedListViewHolder{
        private CheckBox cbIsSelect;
        private ImageView imgRedIcon;
        private ImageView imgRedType;//  图标(根据红包类型)
        private TextView tvRedType;//红包类型
        private TextView tvDistance;//距离
        private TextView tvRedBagName;//标题信息
        private TextView tvDiscontMoney;//抵现信息
        private TextView tvAvail;//红包价值
        private TextView tvRedName;
        private TextView tvMerchantName;
        private TextView tvRedMoney;
    }
}
