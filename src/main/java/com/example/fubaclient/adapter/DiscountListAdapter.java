/*
 * Renders the offers list for a payment. Each row is a map whose Integer "type" picks the row
 * kind: 0 is a full-reduction offer, 1 is a merchant discount, and any other value is a red
 * packet. Types 0 and 1 show only the "name" entry. Red packets show the store name, the amount,
 * the minimum spend and a status label. The status comes from the entered amount and the selected
 * red packet id, both fixed at construction. The store name is the only setting that can change
 * afterwards, through setStoreName.
 */
package com.example.fubaclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

public class DiscountListAdapter extends BaseAdapter {

    private  Context mContext;
    private ArrayList<Map<String,Object>> data;
    private double redbagRate;
    /**
     * The amount the user has entered. Zero or less switches every red-packet row to the "claimed"
     * label.
     */
    private double inputMoney;
    /**
     * Compared against each row's "userRedbagId" to mark the chosen red packet.
     */
    private int selectRedBagId;

    public DiscountListAdapter(Context context, ArrayList<Map<String, Object>> data, double redbagRate, double inputMoney, int selectRedBagId) {
        this.mContext = context;
        this.data = data;
        this.redbagRate = redbagRate;
        this.inputMoney = inputMoney;
        this.selectRedBagId = selectRedBagId;
    }

    @Override
    public int getCount() {

        return data==null?0:data.size();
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
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.discount_item,null);
            viewHolder = new ViewHolder();
            viewHolder.discount_name = convertView.findViewById(R.id.discount_name);
            viewHolder.ll_type = convertView.findViewById(R.id.ll_discount_type);
            viewHolder.type = convertView.findViewById(R.id.discount_type);
            viewHolder.rl_redbag = convertView.findViewById(R.id.rl_redbag);
            viewHolder.redbag_name = convertView.findViewById(R.id.tv_red_name);
            viewHolder.redbag_money = convertView.findViewById(R.id.tv_red_money);
            viewHolder.redbag_condition = convertView.findViewById(R.id.discount_condition);
            viewHolder.mall_count = convertView.findViewById(R.id.mall_count);
            viewHolder.rl_zheorman = convertView.findViewById(R.id.rl_zheorman);
            viewHolder.imgdiscount_type = convertView.findViewById(R.id.imgdiscount_type);
            viewHolder.tv_isyesuse = convertView.findViewById(R.id.tv_isyesuse);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map<String,Object> map = data.get(i);
        // Every map must carry an Integer under "type"; it is unboxed in the comparisons below, so
        // a missing entry cannot be handled.
        final Integer  type = (Integer) map.get("type");


        //类型优惠的名字
        if (type == 0){
            viewHolder.type.setText("满减优惠");
        }else if(type ==1){
            viewHolder.type.setText("商家折扣");
        }else {
            viewHolder.type.setText("商家红包");
        }
        // Only type 0 gets the reduction icon; discounts and red packets both get the discount
        // icon.
        if (type == 0) {
            viewHolder.imgdiscount_type.setImageResource(R.drawable.icon_jian);
        }else{
            viewHolder.imgdiscount_type.setImageResource(R.drawable.icon_zhe);
        }
        if (i != 0) {
            final Integer type1 = (Integer) data.get(i - 1).get("type");
        }



        // Exactly one of the two sections is visible, and both are set on every bind so recycled
        // rows switch cleanly between kinds.
        viewHolder.rl_zheorman.setVisibility(type==2?View.GONE:View.VISIBLE);
        viewHolder.rl_redbag.setVisibility(type==2?View.VISIBLE:View.GONE);

        switch (type){
            case 0: //满减优惠
                // Types 0 and 1 need a "name" entry.
                String name0 = map.get("name").toString();
                viewHolder.discount_name.setText(name0);
                break;
            case 1: //商家折扣
                String name1 = map.get("name").toString();
                viewHolder.discount_name.setText(name1);
                break;
            case 2://商家红包
                // "avail" must be stored as a Double for this cast to work.
                double redPac = (double) map.get("avail");

                double redPa = CommonUtils.formatNum(redPac);
                Double conditionMoney =(Double) map.get("conditionMoney");//最低可使用金额
                String conditionmoney = conditionMoney + "";
                // This strips trailing zeros only when the text has a decimal point. Example: 50.0
                // becomes "50." and then "50", while 12.50 becomes "12.5".
                if (conditionmoney.indexOf(".") > 0) {
                    conditionmoney = conditionmoney.replaceAll("0+?$", "");//去掉多余的0
                    conditionmoney = conditionmoney.replaceAll("[.]$", "");//如最后一位是.则去掉
                }

                int userRedid =(Integer) map.get("userRedbagId");//红包id

                String storename = storeName;//店铺名称
                viewHolder.redbag_name.setText(storename);//商家名称
                // The condition line below unboxes conditionMoney. A value of 0 shows an
                // unconditional label; otherwise it reads, for example, "满50可用".
                viewHolder.redbag_money.setText(redPa+"");//红包金额
                //可用条件
                viewHolder.redbag_condition.setText(conditionMoney==0?"无条件使用":"满"+conditionmoney+"可用");

                //判断是否可使用
                if (inputMoney >0) {
                    // Once an amount is entered, the selected packet shows as chosen whatever its
                    // condition. Any other packet is unusable only when the amount is strictly
                    // below its minimum. Example: with an amount of 30, a minimum of 50 gives
                    // "不可用", while a minimum of 30 or 20 gives "可使用".
                    if (userRedid == selectRedBagId) {
                        viewHolder.tv_isyesuse.setBackground(mContext.getResources().getDrawable(R.drawable.selectedicon));
                        viewHolder.tv_isyesuse.setText("已选中");
                    } else {
                        if(inputMoney<conditionMoney){
                            viewHolder.tv_isyesuse.setBackground(mContext.getResources().getDrawable(R.drawable.nouseicon));
                            viewHolder.tv_isyesuse.setText("不可用");
                        }else {
                            viewHolder.tv_isyesuse.setBackground(mContext.getResources().getDrawable(R.drawable.canuseicon));
                            viewHolder.tv_isyesuse.setText("可使用");
                        }

                    }
                }else{
                    // With no amount entered, no packet is judged usable or not; each one simply
                    // shows as claimed.
                    viewHolder.tv_isyesuse.setBackground(mContext.getResources().getDrawable(R.drawable.canuseicon));
                    viewHolder.tv_isyesuse.setText("已领取");
                }




                break;
        }

        return convertView;
    }


    private class ViewHolder{
        private TextView discount_name;
        private LinearLayout ll_type;
        private TextView mall_count;
        private TextView redbag_money;
        private TextView redbag_name;
        private RelativeLayout rl_redbag;
        private  RelativeLayout rl_zheorman;
        private TextView redbag_condition;
        private TextView type;
        private ImageView imgdiscount_type;
        private TextView tv_isyesuse;
    }

    /**
     * Read at bind time, so it affects only rows bound after this call.
     */
    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
    private  String storeName;
}
