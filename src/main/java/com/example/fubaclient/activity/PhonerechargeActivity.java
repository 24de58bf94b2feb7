/*
 * Sets up two tabs over a ViewPager, phone fare first and data packs second, with titles from
 * string resources. A back button closes the screen.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.TabViewPagerAdapter;
import com.example.fubaclient.fragment.FlowrateFragment;
import com.example.fubaclient.fragment.TelephonefareFragment;

/**
 * 手机充值: "充话费" 和 "充流量" 两个标签页。
 */
public class PhonerechargeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonerecharge);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.phonerecharge_viewpager);
        TabViewPagerAdapter adapter = new TabViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new TelephonefareFragment(), getString(R.string.phonerecharge_tab_fare));
        adapter.addFrag(new FlowrateFragment(), getString(R.string.phonerecharge_tab_flow));
        // The adapter is set before the TabLayout is linked, so setupWithViewPager builds one tab
        // per added page, in the order added, titled by the adapter.
        pager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.phonerecharge_tabs)).setupWithViewPager(pager);
    }
}
