/*
 * Shows a user's collected merchants as list rows built from collection_item, reusing rows through
 * a ViewHolder stored in each row's tag. getView fills the picture, name, type and area,
 * per-capita spend, kilometre distance and three badge labels from one DataBean. Taps on a row's
 * order view are not handled here; the row position is passed to the clickOrderListener set
 * through setClickOrderListener.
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
import com.example.fubaclient.bean.CollectionBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Describe	收藏列表adapter
 */

public class CollectionAdapter extends BaseAdapter{

    /**
     * The pattern "####0.00" always gives two decimals and at least one integer digit: 1.5 becomes
     * "1.50" and 0 becomes "0.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("####0.00");
    class ViewHolder {
        private TextView address;
        private TextView name;
        private TextView btnOrder;
        private ImageView imageIcon;
        private TextView isRed; //是否有红包
        private TextView isMj; //是否满减
        private TextView isZk; //是否折扣
        private TextView price;
        private TextView tvDistence; //距离
    }
    /**
     * Receives order taps. It must be set before any order view is tapped, since onClick calls it
     * directly.
     */
    private clickOrderListener mClickOrderListener;
    private List<CollectionBean.DataBean>data;
    /**
     * Holder of the row bound most recently; getView reassigns it on every call before using it.
     */
    private ViewHolder holder;
    private Context context;
    public CollectionAdapter(Context context, List<CollectionBean.DataBean> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * Replaces the list reference only; no refresh is triggered here.
     */
    public void setData(List<CollectionBean.DataBean> data){
        this.data = data;
    }

    public void setClickOrderListener(clickOrderListener orderListener) {
        mClickOrderListener = orderListener;
    }
    /**
     * Callback for the order view. The argument is the adapter position, which the receiver can
     * resolve with getItem.
     */
    public interface clickOrderListener {
        void clickOrder(int position);
    }
    @Override
    public int getCount() {
        return data == null? 0 :data.size();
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

        // For a new row, inflate it, find each child once, keep the holder in the tag and scale it
        // with AutoUtils.auto. A recycled row just reads its holder back.
        if (convertView == null ){
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_item, null);
            holder = new ViewHolder();
            holder.imageIcon = (ImageView) convertView.findViewById(R.id.image);
            holder.btnOrder = (TextView) convertView.findViewById(R.id.order);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.isRed = (TextView) convertView.findViewById(R.id.isred);
            holder.isMj = (TextView) convertView.findViewById(R.id.ismj);
            holder.isZk = (TextView) convertView.findViewById(R.id.iszk);
            holder.price = (TextView) convertView.findViewById(R.id.merchant_money);
            holder.tvDistence = (TextView) convertView.findViewById(R.id.tv_distence);
            holder.address= (TextView) convertView.findViewById(R.id.address);
            convertView.setTag(holder);
            AutoUtils.auto(convertView);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        CollectionBean.DataBean bean = data.get(position);

        // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk, so
        // scrolling back to a row can reload the picture from cache.
        Glide.with(context).load(bean.getStorePic()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageIcon);
        // The listener is replaced on each bind and captures the final position, so a reused row
        // reports its current index.
        holder.btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickOrderListener.clickOrder(position);
            }
        });
        holder.name.setText(bean.getStoreName());
        // A flag of 0 hides the label; any other value shows it.
        holder.isZk.setVisibility(bean.getIsDiscount() == 0 ? View.GONE : View.VISIBLE);
        holder.isRed.setVisibility(bean.getIsRedBag() == 0 ? View.GONE : View.VISIBLE);
        holder.isMj.setVisibility(bean.getIsMj() == 0 ? View.GONE : View.VISIBLE);
        String info = bean.getStoreType() + " " + bean.getArea();
        holder.address.setText(info);

        String perCapita = bean.getPerCapita();
        // An empty or null per-capita string is shown as "0.0", so the text reads "人均：0.0".
        perCapita = TextUtils.isEmpty(perCapita) ? "0.0" : perCapita;

        holder.price.setText("人均："+ perCapita);

        // Distance is divided by 1000 before formatting, so 800 shows as "0.80km".
        String format = decimalFormat.format(bean.getDistance() / 1000d);
        format = format +"km";
        holder.tvDistence.setText(format);

        return convertView;
    }
}
