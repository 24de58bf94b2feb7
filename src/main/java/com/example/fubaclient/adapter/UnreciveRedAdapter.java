/*
 * Binds a list of MyRedBean.DataBean entries to swipeable rows for unreceived red packets. Each
 * row shows an image, a type label, a name, a store and amount text chosen by the entry's
 * red-packet type. Callers build the adapter with a list, may swap it with setData, and may
 * register up to three optional listeners. getView wires each row's delete button, body and
 * receive button to those listeners, passing the row position. Listeners are read when the click
 * happens, so one set after rows are drawn still takes effect.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.MyRedBean;
import com.example.fubaclient.listener.AdapterButtonClickListener;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.listener.SwipeMenuItemClickListener;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 未接受红包页面  适配器
 */
public class UnreciveRedAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyRedBean.DataBean> mData;
    /**
     * Shared holder for the row being bound; getView reassigns it on every call, so it only refers
     * to the last row drawn.
     */
    private ViewHolder holder;
    /**
     * Each of the three listeners may stay null; the click handlers check for null and then do
     * nothing.
     */
    private ItemClickInterface onClickListener;
    private SwipeMenuItemClickListener swipeMenuItemClickListener;
    private AdapterButtonClickListener buttonClickListener;

    public void setButtonClickListener(AdapterButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setOnClickListener(ItemClickInterface onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener swipeMenuItemClickListener) {
        this.swipeMenuItemClickListener = swipeMenuItemClickListener;
    }

    /**
     * The list is kept by reference; changes made to it show once the host calls
     * notifyDataSetChanged.
     */
    public UnreciveRedAdapter(Context mContext, List<MyRedBean.DataBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    /**
     * Replaces the list and redraws at once; a null list yields zero rows through getCount.
     */
    public void setData(List<MyRedBean.DataBean> mData) {
        this.mData = mData;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws on a null list or an out-of-range position, as List.get does; getCount keeps
        // ListView within range.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.unreceive_item, null);
            holder = new ViewHolder();
            holder.img_unred_icon = convertView.findViewById(R.id.img_unred_icon);
            holder.tv_red_type = convertView.findViewById(R.id.tv_red_type);
            holder.tv_unred_red_name = convertView.findViewById(R.id.tv_unred_red_name);
            holder.receive = convertView.findViewById(R.id.receive);
            holder.tv_unred_merchantName = convertView.findViewById(R.id.tv_unred_merchantName);
            holder.tv_unred_aconunt = convertView.findViewById(R.id.tv_unred_aconunt);
            holder.tvdelete = convertView.findViewById(R.id.tvdelete);
            holder.unReciveSwip = convertView.findViewById(R.id.unReciveSwip);
            holder.ll_unreceive_item = convertView.findViewById(R.id.ll_unreceive_item);
            convertView.setTag(holder);
            // Scales the freshly inflated row's dimensions for the screen once; recycled rows
            // already carry the scaled sizes.
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still have its swipe menu open from a previous item, so the menu is
        // closed without animation before rebinding.
        holder.unReciveSwip.quickClose();
        // On a load failure the row shows banner_image; DiskCacheStrategy.ALL keeps both the
        // source and the resized image on disk.
        Glide.with(mContext).load(mData.get(position).getImgUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .error(R.drawable.banner_image)
                .into(holder.img_unred_icon);

        int type = mData.get(position).getRedbagType();
        MyRedBean.DataBean dataBean = mData.get(position);
        // 去掉金额末尾多余的0和小数点
        String conditionMoney = dataBean.getConditionMoney() + "";
        // The test is > 0, so a string that starts with the dot is left untouched.
        if (conditionMoney.indexOf(".") > 0) {
            conditionMoney = conditionMoney.replaceAll("0+?$", "");
            conditionMoney = conditionMoney.replaceAll("[.]$", "");
        }

        // Same trimming for the available amount, which is used in the cash-coupon and goods texts
        // below.
        String avail = dataBean.getAvail() + "";
        if (avail.indexOf(".") > 0) {
            avail = avail.replaceAll("0+?$", "");
            avail = avail.replaceAll("[.]$", "");
        }

        // Visibility is reset before branching because a recycled row may have had the label
        // hidden by the default branch.
        holder.tv_red_type.setVisibility(View.VISIBLE);
        // Type 2 is a cash coupon with the store name as its title. Its line reads "spend X,
        // deduct Y", so conditionMoney 100 and avail 10 give 满100元可抵扣10元. A condition of exactly
        // "0" switches to the unconditional-deduction wording.
        if (type == 2) {
            holder.tv_red_type.setText("现金券");
            holder.tv_unred_red_name.setText(dataBean.getStoreName());
            String money = "满" + conditionMoney + "元可抵扣" + avail + "元";
            if ("0".equals(conditionMoney)) {
                money = "无条件抵扣" + avail + "元";
            }
            holder.tv_unred_merchantName.setText(money);
            holder.tv_unred_aconunt.setVisibility(View.GONE);
        } else if (type == 4)
        {
            // Type 4, the lucky red packet, shows the packet name over the store name with no
            // value line.
            holder.tv_red_type.setText("拼手气红包");
            holder.tv_unred_red_name.setText(dataBean.getRedbagName());
            holder.tv_unred_merchantName.setText(dataBean.getStoreName());
            holder.tv_unred_aconunt.setVisibility(View.GONE);
        } else if (type == 3)
        {
            // Type 3, the goods red packet, is the only branch that shows the value line, so avail
            // 30 gives 价值 30元.
            holder.tv_red_type.setText("实物红包");
            holder.tv_unred_merchantName.setText(dataBean.getStoreName());
            holder.tv_unred_aconunt.setVisibility(View.VISIBLE);
            holder.tv_unred_aconunt.setText("价值 " + avail + "元");
            holder.tv_unred_red_name.setText(dataBean.getRedbagName());
        } else {
            // Any other type hides the type label. Every branch sets the name, the store text and
            // the value-line visibility, so nothing carries over from a recycled row.
            holder.tv_red_type.setVisibility(View.GONE);
            holder.tv_unred_red_name.setText(dataBean.getRedbagName());
            holder.tv_unred_merchantName.setText(dataBean.getStoreName());
            holder.tv_unred_aconunt.setVisibility(View.GONE);
        }

        // Listeners are reattached on each bind so the captured position matches the row's current
        // item; delete reports through the swipe-menu listener.
        holder.tvdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (swipeMenuItemClickListener != null)
                    swipeMenuItemClickListener.swipeMenuItemClickListener(position);
            }
        });
        //点击
        holder.ll_unreceive_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null)
                    onClickListener.itemClickListener(position);
            }
        });

        // The receive button reports through its own listener, so the host can tell it apart from
        // a tap on the row body.
        holder.receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null)
                    buttonClickListener.OnButtonClickListener(position);
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {

        private ImageView img_unred_icon;
        private TextView tv_red_type;
        private TextView tv_unred_red_name;
        private TextView receive;
        private TextView tvdelete;
        private TextView tv_unred_merchantName;
        private TextView tv_unred_aconunt;
        private SwipeMenuLayout unReciveSwip;
        public LinearLayout ll_unreceive_item;
    }
}
