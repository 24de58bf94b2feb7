/*
 * Shows exactly one purchasable data-package row built from a single FlowsBean. The bean's inprice
 * fills the description line and its p value fills the package title. The row's buy button hands
 * that bean to the ICallBack set through setCallBack, so the host decides what buying does.
 * setData swaps the bean but does not notify the view, so the caller must refresh it.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.FlowBean;
import com.zhy.autolayout.utils.AutoUtils;

public class FlowItemAdapter extends BaseAdapter {

    private FlowBean.DataBean.ResultBean.FlowsBean flowItemBeanData;
    private Context context;
    private FlowItemHolder flowItemHolder;

    private ICallBack callBack;

    public FlowItemAdapter(Context context, FlowBean.DataBean.ResultBean.FlowsBean flowItemBeanData) {
        this.context = context;
        this.flowItemBeanData = flowItemBeanData;
    }

    public void setData(FlowBean.DataBean.ResultBean.FlowsBean flowItemBeanData) {
        this.flowItemBeanData = flowItemBeanData;
    }

    @Override
    public int getCount() {
        // The count is always one, whatever the bean holds, so the view never shows an empty list.
        return 1;

    }

    @Override
    public Object getItem(int i) {
        // Falls back to a fresh empty bean when none is set, so getItem itself never returns null.
        return flowItemBeanData == null ? new FlowBean.DataBean.ResultBean.FlowsBean() : flowItemBeanData;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.flowitem_layout, null);
            flowItemHolder = new FlowItemHolder();
            view.setTag(flowItemHolder);
            AutoUtils.autoSize(view);
        } else {
            flowItemHolder = (FlowItemHolder) view.getTag();
        }

        // The three views are looked up on every bind, for fresh and reused rows alike, rather
        // than being cached once with the holder.
        flowItemHolder.tv_buy = view.findViewById(R.id.tv_buy);
        flowItemHolder.tvFlowName = view.findViewById(R.id.tv_flowname);
        flowItemHolder.tvFlowPrice = view.findViewById(R.id.tv_flowprice);

        flowItemHolder.tvFlowName.setText(flowItemBeanData.getInprice() + "元\n全国可用，即时生效，当月有效，无限制");
        flowItemHolder.tvFlowPrice.setText(flowItemBeanData.getP() + "流量包");
        flowItemHolder.tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read when the button is clicked, so a bean set later through
                // setData is the one passed on.
                callBack.postExecBean(flowItemBeanData);
            }
        });

        return view;
    }

    private class FlowItemHolder {
        private TextView tvFlowName;
        private TextView tvFlowPrice;
        private TextView tv_buy;
    }

    public interface ICallBack {
        void postExec(int i);

        void postExecBean(FlowBean.DataBean.ResultBean.FlowsBean data);
    }
}
