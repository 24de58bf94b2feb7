/*
 * Shows one account entry passed as a parcelable UserDetailedBean.DataBean under the key "data":
 * its direction, remark, date and two amounts. onCreate binds the views first, then the back
 * listener and the data, because both of those use the bound views.
 */
package com.example.fubaclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.UserDetailedBean;

public class UserDetailInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mImage_back;
    private TextView mTv_type,mTv_detail,mTv_time,mTv_total_money,mTv_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail_info);
        initView();
        initListener();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The starting intent must carry extras holding a "data" parcelable; otherwise the calls
        // below end in an exception.
        UserDetailedBean.DataBean data = extras.getParcelable("data");
        int type = data.getType();
        String createDate = data.getCreateDate();
        double money = data.getMoney();
        double moneyCount = data.getMoneyCount();
        String remark = data.getRemark();
        // Type 0 is shown as income and every other value as expense.
        mTv_type.setText(type==0?"收入":"支出");
        mTv_detail.setText(remark);
        mTv_time.setText(createDate);
        // Doubles are joined as text, so 10 shows as "10.0元" and 12.5 as "12.5元".
        mTv_total_money.setText(money+"元");
        mTv_money.setText(moneyCount+"元");
    }

    private void initListener() {
        mImage_back.setOnClickListener(this);
    }

    private void initView() {
        mImage_back = (ImageView) findViewById(R.id.image_back);
        mTv_type = (TextView) findViewById(R.id.tv_type);
        mTv_detail = (TextView) findViewById(R.id.tv_detail);
        mTv_time = (TextView) findViewById(R.id.tv_time);
        mTv_total_money = (TextView) findViewById(R.id.tv_total_money);
        mTv_money = (TextView) findViewById(R.id.tv_money);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;

            default:
                break;
        }
    }
}
