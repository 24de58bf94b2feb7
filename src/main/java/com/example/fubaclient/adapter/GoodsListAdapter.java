/*
 * Fills a list of store products. Each row shows a circular-cropped icon, the name, the sold
 * count, the original and discounted prices, and a buy button. The buy button starts
 * GoodsOrderActivity with the row's product passed as a Parcelable under "products", but only when
 * the login state given to the constructor is true; otherwise it shows a toast. Expired products
 * get a disabled button labelled as expired. setData replaces the list without notifying the view,
 * so callers refresh it themselves.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.fubaclient.R;
import com.example.fubaclient.activity.GoodsOrderActivity;
import com.example.fubaclient.bean.StoreGoodsListBean;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.view.GlideCircleTransform;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 商品列表
 */
public class GoodsListAdapter extends BaseAdapter {

    private Context content;
    private List<StoreGoodsListBean.DataBean.ProductsBean> data;
    /**
     * Fixed at construction with no setter, so a login after creation only takes effect in a new
     * adapter.
     */
    private boolean loginState;

    public void setData(List<StoreGoodsListBean.DataBean.ProductsBean> data) {
        this.data = data;
    }

    public GoodsListAdapter(Context context, List<StoreGoodsListBean.DataBean.ProductsBean> data, boolean loginState) {
        content = context;
        this.data = data;
        this.loginState = loginState;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(content).inflate(R.layout.goods_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.goods_icon = view.findViewById(R.id.goods_icon);
            viewHolder.goods_name = view.findViewById(R.id.goods_name);
            viewHolder.goods_sold_num = view.findViewById(R.id.goods_sold_num);
            viewHolder.original_num = view.findViewById(R.id.original_num);
            viewHolder.tv_goods_price = view.findViewById(R.id.tv_goods_price);
            viewHolder.tv_buy = view.findViewById(R.id.tv_buy);
            view.setTag(viewHolder);
            AutoUtils.autoSize(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        StoreGoodsListBean.DataBean.ProductsBean productsBean = data.get(position);

        int exprieFlag = productsBean.getExpireFlag();// 0 未过期 1过期

        int num = productsBean.getSalesCount();
        double original_gold_Num = productsBean.getMoney();
        String goods_name = productsBean.getProName();
        double goods_gold_Num = Double.valueOf(productsBean.getDiscountMoney());//折扣价

        String goods_icon_path = productsBean.getProSmallPic();

        int goods_id = productsBean.getProId();
        viewHolder.goods_sold_num.setText("已售:" + num);
        // Glide loads the icon as a bitmap, crops it through GlideCircleTransform and falls back
        // to the fuba drawable if loading fails.
        Glide.with(content).load(goods_icon_path).asBitmap()
                .transform(new BitmapTransformation[]{new GlideCircleTransform(content, 3)})
                .error(R.drawable.fuba).into(viewHolder.goods_icon);
        viewHolder.goods_name.setText(goods_name);
        // Both prices are shown by concatenating doubles into strings, so a price of 12 appears as
        // "12.0".
        viewHolder.original_num.setText("" + original_gold_Num);
        viewHolder.tv_goods_price.setText("" + goods_gold_Num);

        // A new listener is set on every bind, replacing the one left by the row's previous
        // position.
        viewHolder.tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!loginState){
                    CommonUtils.showToast(content, "请先登录！");
                    return;
                }
                // The product is fetched again at click time from the current list by the bound
                // position, instead of reusing the instance read during binding.
                StoreGoodsListBean.DataBean.ProductsBean products = data.get(position);
                Intent intent = new Intent(content, GoodsOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("products", products);
                intent.putExtras(bundle);
                content.startActivity(intent);
            }
        });
        // The enabled state and label are set on both branches at every bind, because a reused row
        // may carry the disabled state of an expired item. Only flag 0 counts as unexpired. Any
        // other flag disables the button, so its click listener never runs.
        if (exprieFlag == 0) {
            viewHolder.tv_buy.setEnabled(true);
            viewHolder.tv_buy.setText("抢购");


        } else {
            viewHolder.tv_buy.setEnabled(false);
            viewHolder.tv_buy.setText("已过期");
        }
        return view;
    }

    class ViewHolder {
        ImageView goods_icon;
        TextView goods_name, goods_sold_num, original_num, tv_goods_price, tv_buy;
    }
}
