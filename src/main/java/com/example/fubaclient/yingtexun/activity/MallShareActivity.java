/*
 * Shows a QR code for a mall invitation link that carries the user's stored phone number, and
 * offers two buttons that open Mall_Common_Activity on a chosen page. onCreate must call initView
 * before initDatas, because initDatas writes into imgShare. Phone and id come from the shared
 * preferences returned by getSp.
 */
package com.example.fubaclient.yingtexun.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.BaseActivity;
import com.example.fubaclient.utils.CodeCreator;
import com.example.fubaclient.yingtexun.utils.MD5;
import com.google.zxing.WriterException;

/**
 * 优选商城，分享页面
 * 可分享微商城链接，二维码
 */
public class MallShareActivity extends BaseActivity implements View.OnClickListener {

    private String userPhone;
    private int userId;
    private String token;
    private ImageView imgShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_share);

        initView();
        initDatas();
    }

    private void initDatas() {
        userPhone = getSp().getString("UserPhone", "");
        userId = getSp().getInt("UserId", 0);

        // The hashed input is the phone, the id and a fixed suffix joined in that order; for phone
        // "p" and id 7 it starts with "p7".
        String pass = userPhone + userId + "YOUR_TOKEN_SALT";
        token = MD5.toMD5(pass);

        // If createQRCode throws, bitmap stays null and setImageBitmap(null) leaves the ImageView
        // empty rather than crashing.
        Bitmap bitmap = null;
        try {
            bitmap = CodeCreator.createQRCode("http://mall.shop.example/" +
                    "index.php/login/r?invite=1&invite_phone=" + userPhone + "&rurl=http://sj.qq.com/myapp/detail.htm?apkName=com.example.fubaclient");
        } catch (WriterException e) {
            e.printStackTrace();
        }

        imgShare.setImageBitmap(bitmap);

    }

    private void initView() {
        imgShare = findViewById(R.id.img_mallshare_ewm);
        findViewById(R.id.tv_myteam).setOnClickListener(this);
        findViewById(R.id.tv_mycommission).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, Mall_Common_Activity.class);
        switch (v.getId()) {
            case R.id.tv_myteam://我的团队
                // The "from" extra selects the page shown by Mall_Common_Activity: 4 is the team
                // page and 1 the commission log; finish() removes this screen from the back stack.
                intent.putExtra("from", 4);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_mycommission://我的收益
                intent.putExtra("from", 1);
                startActivity(intent);
                finish();
                break;
        }
    }
}
