/*
 * Shows the user's red envelopes on three swipe-disabled pages with matching tabs: not received,
 * received and expired. onCreate inflates the layout, initView wires the back button, pager and
 * tabs, and setViewpager fills the pager. The starting page then comes from the "from" extra.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.TabViewPagerAdapter;
import com.example.fubaclient.fragment.AlreadyreceiveFragment;
import com.example.fubaclient.fragment.ExpiredRedFragment;
import com.example.fubaclient.fragment.UnreceiveFragment;
import com.example.fubaclient.view.NoScorllViewPager;

/**
 * 我的红包
 */

public class MyredenvelopeActivity extends BaseActivity implements View.OnClickListener {


    private TabLayout myRedTablayout;
    private NoScorllViewPager mPager;

    private AlreadyreceiveFragment alreadyreceiveFragment;
    private UnreceiveFragment unreceiveFragment;
    private ExpiredRedFragment expiredRedFragment;
    /**
     * With no extras, page 1 ("已领取") opens. With extras lacking "from", page 0 opens.
     */
    private int intExtra = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myredenvelope_main);
        initView();
        if (getIntent().getExtras() != null) {
            intExtra = getIntent().getExtras().getInt("from", 0);
        }
        // Must follow initView, because the pager has no adapter before setViewpager runs.
        mPager.setCurrentItem(intExtra);
    }

    private void initView() {
        findViewById(R.id.image_back).setOnClickListener(this);
        mPager = (NoScorllViewPager) findViewById(R.id.vPager);
        // A limit of 3 covers all three pages, so none of the fragments is destroyed when the user
        // switches tabs.
        mPager.setOffscreenPageLimit(3);
        myRedTablayout = (TabLayout) findViewById(R.id.myred_tabs);
        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's page titles.
        setViewpager();
        myRedTablayout.setupWithViewPager(mPager);
        myRedTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions equal pager indices because both come from the same adapter order.
                int pos = tab.getPosition();
                mPager.setCurrentItem(pos);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            finish();
        }
    }

    private void setViewpager() {
        TabViewPagerAdapter myRedmanagerpageradapter = new TabViewPagerAdapter(getSupportFragmentManager());
        unreceiveFragment = new UnreceiveFragment();
        alreadyreceiveFragment = new AlreadyreceiveFragment();
        expiredRedFragment = new ExpiredRedFragment();
        // Adding order fixes the indices: 0 not received, 1 received, 2 expired. The "from" extra
        // uses these values.
        myRedmanagerpageradapter.addFrag(unreceiveFragment, "未领取");
        myRedmanagerpageradapter.addFrag(alreadyreceiveFragment, "已领取");
        myRedmanagerpageradapter.addFrag(expiredRedFragment, "已失效");
        mPager.setAdapter(myRedmanagerpageradapter);
    }

    public void refreshAlreadRedbag() {
        // Uses the field assigned in setViewpager, so this works only after onCreate has run.
        alreadyreceiveFragment.refresh();
    }
}
