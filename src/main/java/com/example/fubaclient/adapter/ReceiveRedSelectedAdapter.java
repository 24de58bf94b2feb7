/*
 * Binds the list of chosen red packets, each row showing an image, distance, type text, a quantity
 * selector and a swipe-to-delete menu. getView reads one RedbagsBean per row, looks up its
 * quantity in the map given at construction by redbag id, and fills the text views according to
 * the packet type. Delete taps and quantity changes are passed to the host by row position through
 * listeners set beforehand. smoothExpandSwipe acts on whichever row getView bound last.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.StoreRedbagBean;
import com.example.fubaclient.listener.SwipeMenuItemClickListener;
import com.example.fubaclient.view.NumberSelector;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;

public class ReceiveRedSelectedAdapter extends BaseAdapter {
    private List<StoreRedbagBean.DataBean.RedbagsBean> selectedRedDatas;

    /**
     * Count per redbag id; getView shows map.get(getRedbagId()) as text in the row's number
     * selector.
     */
    private HashMap map;
    /**
     * Holder of the most recently bound row, overwritten on every getView call; smoothExpandSwipe
     * reads it.
     */
    private ViewHolder holder;

    private Context mContext;
    private NumberSelector.NumberSelectorListenner numberSelectorListenner;

    public void setNumberSelectorListenner(NumberSelector.NumberSelectorListenner numberSelectorListenner) {
        this.numberSelectorListenner = numberSelectorListenner;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener swipeMenuItemClickListener) {
        this.swipeMenuItemClickListener = swipeMenuItemClickListener;
    }

    private SwipeMenuItemClickListener swipeMenuItemClickListener;

    public ReceiveRedSelectedAdapter(List<StoreRedbagBean.DataBean.RedbagsBean> selectedRedDatas, Context context,HashMap map) {
        this.mContext = context;
        this.selectedRedDatas = selectedRedDatas;
        this.map=map;
    }

    @Override
    public int getCount() {
        return selectedRedDatas == null ? 0 : selectedRedDatas.size();
    }

    @Override
    public Object getItem(int arg0) {
        return selectedRedDatas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.selected_red_item, null);
            holder = new ViewHolder();
            holder.img_Red = (ImageView) convertView.findViewById(R.id.img_Red);
            holder.tv_red_name = (TextView) convertView.findViewById(R.id.tv_red_name);
            holder.tv_RedType = (TextView) convertView.findViewById(R.id.tv_RedType);
            holder.tv_red_money = (TextView) convertView.findViewById(R.id.tv_red_money);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tvdelete);
            holder.selectSwipe= (SwipeMenuLayout) convertView.findViewById(R.id.select_swipe);
            holder.tv_red_type = (TextView) convertView.findViewById(R.id.tv_red_type);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.numberSelector = (NumberSelector) convertView.findViewById(R.id.number_selector);

            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still have its menu open from another position, so it is closed
        // before the new data is bound.
        holder.selectSwipe.quickClose();
       StoreRedbagBean.DataBean.RedbagsBean redbagsBean=selectedRedDatas.get(position);
        double money=redbagsBean.getMoney();
        String redName=redbagsBean.getRedbagName();
        String storeName=redbagsBean.getStoreName();
        int type=redbagsBean.getType();
        String imgUrl=redbagsBean.getImgUrl();
        // The distance value is shown as the bean returns it, with "km" appended and no scaling.
        holder.tv_distance.setText(redbagsBean.getDistance()+"km");
        // Loaded as a bitmap with every cache variant kept on disk; a failed load shows
        // banner_image instead.
        Glide.with(mContext).load(imgUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.banner_image).into(holder.img_Red);

        // Captured as a final local so the click handler closes this row's menu, not the row the
        // holder field points to at click time.
        final SwipeMenuLayout rowSwipe = holder.selectSwipe;
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so one set after binding still gets
                // the tap; the menu only closes when a listener handled it.
                if(swipeMenuItemClickListener!=null){
                    swipeMenuItemClickListener.swipeMenuItemClickListener(position);
                    rowSwipe.quickClose();
                }
            }
        });

        // The selector gets this row's position only when a listener exists; with none set,
        // quantity changes are not reported.
        if(numberSelectorListenner!=null){
            holder.numberSelector.setNumberSelectorInterface(numberSelectorListenner,position);
        }

        String num=map.get(redbagsBean.getRedbagId())+"";
        holder.numberSelector.setNum(num);

        // Trailing zeros are trimmed only when the text has a decimal point: "50.0" becomes "50."
        // then "50", and "12.50" becomes "12.5", while "100" is left intact.
        String norMoney=redbagsBean.getConditnioMoney()+"";
        if(norMoney.indexOf(".")>0){
            norMoney=norMoney.replaceAll("0+?$", "").replaceAll("[.]$", "");
        }
        String money2=redbagsBean.getAvail()+"";
        if(money2.indexOf(".")>0){
            money2=money2.replaceAll("0+?$", "").replaceAll("[.]$", "");
        }

        // Type 1 shows the money in the name field, type 2 builds a deduction rule text, and type
        // 3 shows the item's value in the money field, the only case that makes it visible.
        switch (type){
            case 1://现金红包
                holder.tv_red_type.setText("现金红包");
                holder.tv_red_money.setVisibility(View.INVISIBLE);
                holder.tv_RedType.setText("现金红包");
                holder.tv_red_name.setText(money+"");
                break;
            case 2://抵现金券
                holder.tv_red_type.setText("现金券");
                // A condition of "0" means no minimum spend and gives the unconditional deduction
                // text; condition 50 with avail 5 gives the spend-50, deduct-5 text.
                String norMoneyStr="0".equals(norMoney)?"无条件抵扣"+money2+"元":"满"+norMoney+"元可抵扣"+money2+"元";
                holder.tv_RedType.setText(norMoneyStr);
                holder.tv_red_name.setText(storeName);
                holder.tv_red_money.setVisibility(View.INVISIBLE);
                break;
            case 3://实物红包
                holder.tv_red_type.setText("实物红包");
                holder.tv_red_money.setText("价值" + money + "元");
                holder.tv_red_money.setVisibility(View.VISIBLE);
                holder.tv_red_name.setText(redName);
                // Falls back to the physical red packet label when the store name is null or
                // empty.
                holder.tv_RedType.setText(TextUtils.isEmpty(storeName) ? "实物红包" : storeName);
                break;
        }
        return convertView;
    }

    /**
     * Expands the swipe menu of the row bound last by getView, not of a chosen position; getView
     * must have run at least once before this is called.
     */
    public void smoothExpandSwipe(){
        holder.selectSwipe.smoothExpand();
    }

    class ViewHolder {
        private ImageView img_Red;
        private TextView tv_red_type;//类型
        private TextView tv_RedType;//红包类型
        private TextView tv_distance;
        private TextView tvDelete;
        private TextView tv_red_money;//红包面值
        private SwipeMenuLayout selectSwipe;
        private TextView tv_red_name;
        private NumberSelector numberSelector;
    }
}
