/*
 * Lists a store's red bags as ListView rows with an icon, a type label, a name, a condition or
 * store line, the amount and the distance. A tap on a row's add text is handed to an
 * AddCarListener together with that row's add image. A map from position to selected state sits
 * beside the list: initFlag resets it to all false, upData extends it for new positions and keeps
 * the old ones, and getFlag returns the map itself. setData only swaps the list, without touching
 * the map or notifying.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.StoreRedbagBean;
import com.example.fubaclient.listener.AddCarListener;
import com.example.fubaclient.view.GlideCircleTransform;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectRedAdapter extends BaseAdapter {

    private List<StoreRedbagBean.DataBean.RedbagsBean> mDatas;
    private Context mContext;
    //每一项的选择状态，选中(true)和不选中(false)
    public Map<Integer, Boolean> mFlag;
    private AddCarListener addCarListener;

    public void setAddCarListener(AddCarListener addCarListener) {
        this.addCarListener = addCarListener;
    }

    public SelectRedAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        if (mDatas == null) {
            return 0;
        } else {
            return mDatas.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RedListViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.paysuccess_receivered_item, null);
            holder = new RedListViewHolder();
            holder.imgRedIcon = (ImageView) convertView.findViewById(R.id.img_redicon);
            holder.tv_red_type = (TextView) convertView.findViewById(R.id.tv_red_type);
            holder.tv_redname = (TextView) convertView.findViewById(R.id.tv_redname);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.dotted_line = convertView.findViewById(R.id.dotted_line);
            holder.tv_avail = (TextView) convertView.findViewById(R.id.tv_avail);
            holder.add = (ImageView) convertView.findViewById(R.id.add);
            holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (RedListViewHolder) convertView.getTag();
        }
        // Hides the dotted separator only under the last row. Both outcomes are set because a
        // recycled row may come from any position.
        if (position == mDatas.size() - 1) {
            holder.dotted_line.setVisibility(View.GONE);
        } else {
            holder.dotted_line.setVisibility(View.VISIBLE);
        }
        // A final copy of the holder lets the anonymous click listener below reach this row's add
        // image.
        final RedListViewHolder finalHolder = holder;

        StoreRedbagBean.DataBean.RedbagsBean redbagsBean = mDatas.get(position);
        // The icon goes through GlideCircleTransform with 5 as its argument, shows fuba2 on
        // failure, and is cached on disk in both its original and transformed forms.
        Glide.with(mContext).load(redbagsBean.getImgUrl())
                .error(R.drawable.fuba2)
                .transform(new GlideCircleTransform(mContext,5))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imgRedIcon);
        int type = redbagsBean.getType();
        // Only types 2 and 3 set a label here.
        switch (type) {
            case 2:
                holder.tv_red_type.setText("现金券");
                break;
            case 3:
                holder.tv_red_type.setText("实物红包");
                break;
        }

        String avail = redbagsBean.getAvail()+"";
        // Strips trailing zeros after the decimal point, then a trailing point, so 12.50 becomes
        // 12.5 and 5.0 becomes 5. The point check keeps the zeros of whole numbers like 100.
        if (avail.indexOf(".") > 0) {
            //正则表达
            avail = avail.replaceAll("0+?$", "");//去掉多余的0
            avail = avail.replaceAll("[.]$", "");//如最后一位是.则去掉
        }


        String conditnioMoney = redbagsBean.getConditnioMoney() + "";
        // Uses the same trimming as avail, so 0.0 becomes 0 and matches the no-condition test
        // below, while 30.0 becomes 30.
        if (conditnioMoney.indexOf(".") > 0) {
            //正则表达
            conditnioMoney = conditnioMoney.replaceAll("0+?$", "");//去掉多余的0
            conditnioMoney = conditnioMoney.replaceAll("[.]$", "");//如最后一位是.则去掉
        }

        // Type 2 shows the store name and a condition. Every other type shows the bag name, with
        // the store name in the condition line.
        if (type==2) {
            holder.tv_redname.setText(redbagsBean.getStoreName());//商家名字
            String condition =  //判断是满减还是直接使用
                    "0".equals(conditnioMoney) ? "无条件抵扣" : "满"+conditnioMoney+"元可用";
            holder.tv_money.setText(condition);//满减
        } else {
            holder.tv_redname.setText(redbagsBean.getRedbagName());
            holder.tv_money.setText(redbagsBean.getStoreName());//实物红包
        }
        // Html.fromHtml wraps the amount in a big tag, so the number renders larger than the
        // currency sign in front of it.
        holder.tv_avail.setText(Html.fromHtml("¥ <big>" + avail+"</big>"));
        String distance = redbagsBean.getDistance();
        // The distance arrives as text and is shown with km appended, with no conversion.
        holder.tv_distance.setText(distance + "km");

        // The listener is replaced on every bind and passes this row's position and add image.
        holder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCarListener.itemClickListener(position, finalHolder.add);
            }
        });

        return convertView;
    }

    //初始化选择状态的Map
    private void initFlag() {
        // Creates the map on first use and clears it otherwise, then puts one false entry per
        // position. Three items give 0, 1 and 2 all mapped to false.
        if(mFlag==null){
            mFlag = new HashMap<Integer, Boolean>();
        }
        mFlag.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            mFlag.put(i, false);
        }
    }

    /**
     * Returns the map itself, so a caller's changes are stored in the adapter's own map.
     */
    public Map<Integer, Boolean> getFlag() {
        return mFlag;
    }

    public void setData(List<StoreRedbagBean.DataBean.RedbagsBean> list) {
        this.mDatas=list;
    }

    /**
     * Adds false entries only for positions beyond the map's current size, so earlier selections
     * are kept. A map with 5 entries and a list grown to 8 gets positions 5 to 7. mFlag is
     * created on first use, and nothing is notified.
     */
    public void upData(List<StoreRedbagBean.DataBean.RedbagsBean> list) {
        this.mDatas=list;
        if (mFlag == null) {
            mFlag = new HashMap<Integer, Boolean>();
        }
        for(int i = mFlag.size(); i< mDatas.size(); i++){
            mFlag.put(i, false);
        }
    }

    /**
     * Caches the row's views, so getView only sets values on a recycled row.
     */
    private class RedListViewHolder {
        private ImageView imgRedIcon;
        private TextView tv_red_type,tv_redname,tv_money,tv_distance,tv_avail,tv_add;
        private View dotted_line;
        private ImageView add;

    }
}
