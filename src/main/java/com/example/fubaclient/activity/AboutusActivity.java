/*
 * Shows the about screen, putting the version name from CommonUtils into the aboutus_version
 * string, and closes when the back image is tapped.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.utils.CommonUtils;

/**
 * 关于我们: 应用名称、当前版本和简介。
 */
public class AboutusActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        ((TextView) findViewById(R.id.tv_aboutus_version))
                .setText(getString(R.string.aboutus_version, CommonUtils.getVersionName(this)));
        // Back only finishes this activity and returns nothing to the caller.
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
