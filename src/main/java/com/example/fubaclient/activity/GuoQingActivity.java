/*
 * Shows a festival popup. Glide loads the activity image, using banner_image if loading fails, and
 * the earned amount is put into the guoqing_money string. The close button finishes the popup.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;

import java.text.DecimalFormat;

/**
 * 节日活动弹窗(NewUserActivity 在活动进行时打开): 活动图片 acImage 和用户在活动中获得的金额 moneyCount。
 */
public class GuoQingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guo_qing);
        // A missing moneyCount gives 0; the 0.## pattern drops trailing zeros, so 5.50 shows as
        // 5.5 and 5.0 as 5.
        double money = getIntent().getDoubleExtra("moneyCount", 0);
        String image = getIntent().getStringExtra("acImage");
        ((TextView) findViewById(R.id.tv_guoqing_money))
                .setText(getString(R.string.guoqing_money, new DecimalFormat("0.##").format(money)));
        Glide.with(this).load(image).error(R.drawable.banner_image)
                .into((ImageView) findViewById(R.id.img_guoqing));
        findViewById(R.id.btn_guoqing_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
