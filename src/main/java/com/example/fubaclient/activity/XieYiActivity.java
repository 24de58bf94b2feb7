/*
 * Shows a static agreement layout whose only behaviour is a back button that closes the screen.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.view.View;

import com.example.fubaclient.R;

/**
 * 用户协议与免责声明(服务协议), 文字页。
 */
public class XieYiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xie_yi);
        // No data is loaded here; all text comes from the layout.
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
