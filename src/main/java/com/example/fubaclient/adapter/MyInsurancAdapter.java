/*
 * Lists points records in a ListView. Each row shows a bean's insurance amount formatted as points
 * and its creation time turned into text by DateUtil.longToTime. The list can be read and replaced
 * through getData and setData. Row views are cached in a holder kept on each row's tag.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.InsuranceDetailsBean;
import com.example.fubaclient.utils.DateUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MyInsurancAdapter extends BaseAdapter {
    private List<InsuranceDetailsBean.DataBean> data;
    private Context context;
    /**
     * A shared holder field. Each getView assigns it before use, so it only refers to the row
     * currently being bound.
     */
    private ViewHolder holder;

    public List<InsuranceDetailsBean.DataBean> getData() {
        return data;
    }

    public void setData(List<InsuranceDetailsBean.DataBean> data) {
        this.data = data;
    }

    public MyInsurancAdapter(List<InsuranceDetailsBean.DataBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_orgs_listitems, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_charity);
            holder.date = (TextView) convertView.findViewById(R.id.tv_org_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final InsuranceDetailsBean.DataBean bean = data.get(position);
        long createDate = bean.getCreateDate();
        double insurance = bean.getInsurance();
        // Keeps up to six decimals and drops trailing zeros. For example, 12.5 gives "12.5积分" and
        // 3.0 gives "3积分".
        DecimalFormat df=new DecimalFormat("#.######");
        String ncash = df.format(insurance);
        holder.title.setText(ncash + "积分");
        String times = DateUtil.longToTime(createDate);
        holder.date.setText(times);
        return convertView;
    }

    class ViewHolder {
        public TextView date;
        public TextView title;
    }
}
