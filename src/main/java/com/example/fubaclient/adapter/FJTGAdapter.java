/*
 * Feeds a RecyclerView of group-buy products. Each row shows an image loaded with Glide through
 * GlideCircleTransform, the name, the sales count, a formatted real price, the list price and the
 * distance. A tap on the row's first child goes to the ItemClickInterface, and the buy button goes
 * to the AdapterButtonClickListener, both with the position. The product list is supplied after
 * construction through setmProducts.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;
import com.example.fubaclient.bean.FJTGbean;
import com.example.fubaclient.listener.AdapterButtonClickListener;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.view.GlideCircleTransform;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class FJTGAdapter extends RecyclerView.Adapter<FJTGAdapter.TGViewHolder> {
    private List<FJTGbean.DataBean> mProducts;
    private Context mContext;
    private AdapterButtonClickListener adapterButtonClickListener;

    /**
     * Optional; while it is unset, buy taps are ignored.
     */
    public void setAdapterButtonClickListener(AdapterButtonClickListener adapterButtonClickListener) {
        this.adapterButtonClickListener = adapterButtonClickListener;
    }

    /**
     * Optional; while it is unset, row taps are ignored.
     */
    public void setItemClickInterface(ItemClickInterface itemClickInterface) {
        this.itemClickInterface = itemClickInterface;
    }

    private ItemClickInterface itemClickInterface;

    public FJTGAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Only replaces the reference; the caller must notify the adapter for the rows to change.
     */
    public void setmProducts(List<FJTGbean.DataBean> mProducts) {
        this.mProducts = mProducts;
    }

    @Override
    public TGViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the RecyclerView's layout
        // params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.nearby_tg_item, parent, false);
        AutoUtils.autoSize(view);
        return new TGViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TGViewHolder holder, final int position) {
        // The layout's root must be a LinearLayout. Only its first child, not the whole row,
        // receives the item click.
        LinearLayout itemView = (LinearLayout) holder.itemView;
        View childAt = itemView.getChildAt(0);
        // The position is captured at bind time, and the listener is replaced on every bind so a
        // recycled holder reports its new position.
        childAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickInterface!=null){
                    itemClickInterface.itemClickListener(position);
                }
            }
        });
        holder.rearby_tg_btn_buynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterButtonClickListener!=null){
                    adapterButtonClickListener.OnButtonClickListener(position);
                }
            }
        });
        // With a null list the listeners are still installed, but the views keep their inflated
        // contents.
        if(mProducts == null) return;
        FJTGbean.DataBean dataBean = mProducts.get(position);
        Glide.with(mContext).load(dataBean.getProPicSmall()).transform(new GlideCircleTransform(mContext,1)).into(holder.nearby_tg_img);
        holder.nearby_tg_name.setText(dataBean.getProName());
        holder.nearby_tg_salesCount.setText("已售"+dataBean.getSalesCount());
        double discount = dataBean.getDiscount();
        double money = dataBean.getMoney();
        double realMoney = dataBean.getRealMoney();
        double money1 = CommonUtils.formatNum(realMoney);
        // Only the real price passes through CommonUtils.formatNum; the list price below is
        // printed as the raw double.
        holder.nearby_tg_discountmoney.setText("¥"+money1);
        holder.nearby_tg_money.setText("门市价¥"+dataBean.getMoney());
        // The distance is shown as it is, with "km" appended and no division.
        holder.nearby_tg_distance.setText(dataBean.getDistance()+"km");
    }

    @Override
    public int getItemCount() {
        return mProducts == null ? 0 : mProducts.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


     /**
      * Looks up each view once when the holder is created, so binding only sets values.
      */
     class TGViewHolder extends RecyclerView.ViewHolder {
        ImageView nearby_tg_img;
        TextView nearby_tg_name;
        TextView nearby_tg_salesCount;
        TextView nearby_tg_money;
        TextView nearby_tg_discountmoney;
        TextView nearby_tg_distance;
        TextView rearby_tg_btn_buynow;

        public TGViewHolder(View itemView) {
            super(itemView);
            nearby_tg_img = itemView.findViewById(R.id.nearby_tg_img);
            nearby_tg_name = itemView.findViewById(R.id.nearby_tg_name);
            nearby_tg_salesCount = itemView.findViewById(R.id.nearby_tg_salesCount);
            nearby_tg_discountmoney = itemView.findViewById(R.id.nearby_tg_discountmoney);
            nearby_tg_money = itemView.findViewById(R.id.nearby_tg_money);
            nearby_tg_distance = itemView.findViewById(R.id.nearby_tg_distance);
            rearby_tg_btn_buynow = itemView.findViewById(R.id.rearby_tg_btn_buynow);

        }
    }
}
