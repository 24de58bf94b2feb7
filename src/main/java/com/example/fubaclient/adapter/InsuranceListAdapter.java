/*
 * Feeds a ListView with insurance rows built from a list of beans. Each row shows an icon loaded
 * from a URL, a name, and either a claim prompt or the policy number. The list is held by
 * reference and can be swapped through setData. getView inflates a row once, keeps its child views
 * in a holder stored on the row's tag, and rebinds them each time the row is reused.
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
import com.example.fubaclient.R;
import com.example.fubaclient.bean.InsuranceListBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class InsuranceListAdapter extends BaseAdapter {
    private List<InsuranceListBean.DataBean> data;
    private Context context;

    /**
     * Replaces only the list reference. Rows change on the next getView pass, so the view must be
     * asked to redraw after this call.
     */
    public void setData(List<InsuranceListBean.DataBean> data) {
        this.data = data;
    }

    public InsuranceListAdapter(List<InsuranceListBean.DataBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflation, lookup of the three children and AutoUtils scaling run only for new rows.
            // Recycled rows take back the holder stored in their tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.insurance_item, null);
            holder = new ViewHolder();
            holder.Img_icon = (ImageView) convertView.findViewById(R.id.insurance_icon);
            holder.tv_Name = (TextView) convertView.findViewById(R.id.insurance_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.insurance_content);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InsuranceListBean.DataBean bean = data.get(position);
        String imgUrl = bean.getImgUrl();
        String insuranceNum = bean.getInsuranceNum();
        bean.getInsuranceId();
        bean.getInsuranceCode();
        // An empty or null policy number shows the claim prompt. Otherwise the number follows the
        // "保险单号:" prefix, so "A1" gives "保险单号:A1".
        holder.tv_content.setText(TextUtils.isEmpty(insuranceNum) ? "点击领取" : "保险单号:" + insuranceNum);
        // The image is decoded as a bitmap, and defaultpic is shown when the URL fails to load.
        Glide.with(context).load(imgUrl).asBitmap().error(R.drawable.defaultpic).into(holder.Img_icon);
        holder.tv_Name.setText(bean.getInsuranceName());
        return convertView;
    }

    class ViewHolder {
        ImageView Img_icon;
        TextView tv_Name;
        TextView tv_content;
    }

}
