/*
 * Lists expired red packets inside swipe-menu rows. Each row shows an image and a type label, and
 * the rest of the text depends on redbagType: 1 is cash, 2 is a cash coupon and 3 is a physical
 * item. Taps on the row body and on the delete button are passed by position to listeners that the
 * caller sets. The swipe menu is closed on every bind. The minimum spend and the deduction amount
 * are shown without trailing zeros.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.MyRedBean;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.listener.SwipeMenuItemClickListener;
import com.example.fubaclient.utils.DateUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

/**
 * 类描述：过期红包adapter
 *
 */

public class ExpiredRedAdapter extends BaseAdapter {
    private Context context;
    private List<MyRedBean.DataBean> data;

    /**
     * Optional; while it is unset, delete taps do nothing.
     */
    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener swipeMenuItemClickListener) {
        this.swipeMenuItemClickListener = swipeMenuItemClickListener;
    }
    private SwipeMenuItemClickListener swipeMenuItemClickListener;

    /**
     * Optional; while it is unset, row taps do nothing.
     */
    public void setItemClickInterface(ItemClickInterface itemClickInterface) {
        this.itemClickInterface = itemClickInterface;
    }

    private ItemClickInterface itemClickInterface;

    public List<MyRedBean.DataBean> getData() {
        return data;
    }

    public void setData(List<MyRedBean.DataBean> data) {
        this.data = data;
    }
    public ExpiredRedAdapter(Context context, List<MyRedBean.DataBean> data) {
        this.context = context;
        this.data = data;
    }
    @Override
    public int getCount() {
        return data==null?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getView, this returns null instead of reading from a null list.
        return data==null?null:data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The shared holder field is reassigned on every call, so it refers only to the row
        // currently being bound.
        if (convertView == null){
            convertView  = LayoutInflater.from(context).inflate(R.layout.expired_gv_item,null);
            holder = new ViewHolder();
            holder.img_Red = convertView.findViewById(R.id.img_Red);
            holder.item_expire = convertView.findViewById(R.id.item_expire);
            holder.expireSwipe = convertView.findViewById(R.id.expire_swipe);
            holder.tvDelete = convertView.findViewById(R.id.tvdelete);
            holder.tv_red_name = convertView.findViewById(R.id.tv_red_name);
            holder.tv_red_money = convertView.findViewById(R.id.tv_red_money);
            holder.tv_red_type = convertView.findViewById(R.id.tv_red_type);
            holder.tv_storename = convertView.findViewById(R.id.tv_storename);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Closes the menu so a recycled row does not appear swiped open from the item it showed
        // before.
        holder.expireSwipe.quickClose();
        final MyRedBean.DataBean dataBean = data.get(position);
        final String imgUrl = dataBean.getImgUrl();
        final long endDate = dataBean.getEndDate();
        final double redbagMoney = dataBean.getRedbagMoney();
        final String redbagName = dataBean.getRedbagName();
        final int redbagType = dataBean.getRedbagType();
        final String storeName = dataBean.getStoreName();

        final String endtime = DateUtil.getYMDHMS(endDate).substring(0,10);


        // Both listeners are replaced on each bind so a recycled view reports its current
        // position.
        holder.item_expire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickInterface!=null){
                    itemClickInterface.itemClickListener(position);
                }
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(swipeMenuItemClickListener!=null){
                    swipeMenuItemClickListener.swipeMenuItemClickListener(position);
                }
            }
        });
        //最低可使用金额
        String conditionMoey = dataBean.getConditionMoney()+"";
        // Trailing zeros are trimmed so that a zero minimum becomes exactly "0". Example: 0.0
        // becomes "0." and then "0", which case 2 tests for.
        if(conditionMoey.indexOf(".") > 0){
            conditionMoey = conditionMoey.replaceAll("0+?$", "");//去掉多余的0
            conditionMoey = conditionMoey.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        //可以抵多少金额
        String avail = dataBean.getAvail()+"";
        if(avail.indexOf(".") > 0){
            avail = avail.replaceAll("0+?$", "");//去掉多余的0
            avail = avail.replaceAll("[.]$", "");//如最后一位是.则去掉
        }

        // Types other than 1 to 3 set none of the texts, so such a row keeps whatever a recycled
        // view last showed.
        switch (redbagType){
            case 1://现金红包
                holder.tv_red_type.setText("现金红包");
                // The value line is hidden for types 1 and 2, so type 3 must set it back to
                // VISIBLE.
                holder.tv_red_money.setVisibility(View.GONE);
                holder.tv_storename.setText("现金红包");
                // The raw double is shown as it is, so 5.0 reads "5.0".
                holder.tv_red_name.setText(""+redbagMoney);
                break;
            case 2://现金券
                holder.tv_red_type.setText("现金券");
                holder.tv_red_money.setVisibility(View.GONE);
                // Example: a minimum of "50" and an avail of "10" give "满50元可抵扣10元"; a minimum of
                // "0" gives "无条件抵扣10元".
                String  	cashcoupon = "0".equals(conditionMoey)?"无条件抵扣"+avail+"元":"满"+conditionMoey+"元可抵扣"+avail+"元";
                holder.tv_storename.setText(cashcoupon);
                holder.tv_red_name.setText(storeName);
                break;
            case 3://实物红包
                holder.tv_red_type.setText("实物红包");
                holder.tv_red_money.setText("价值"+redbagMoney+"元");
                holder.tv_red_money.setVisibility(View.VISIBLE);
                holder.tv_red_name.setText(redbagName);
                // Falls back to a fixed label when the store name is null or empty.
                holder.tv_storename.setText(TextUtils.isEmpty(storeName)?"实物红包":storeName);
                break;

        }
        // A failed load shows the fuba drawable in place of the image.
        Glide.with(context).load(imgUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.fuba).into(holder.img_Red);
        return convertView;
    }

    class ViewHolder{
        ImageView img_Red;
        RelativeLayout item_expire;
        SwipeMenuLayout expireSwipe;
        TextView tvDelete;
        private TextView tv_storename;
        private TextView tv_red_money;
        private TextView tv_red_type;
        private TextView tv_red_name;
    }
    private ViewHolder holder;
}
