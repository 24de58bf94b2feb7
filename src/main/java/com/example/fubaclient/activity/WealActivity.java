/*
 * Hosts three fragment pages in a swipeable pager with a linked tab strip, and opens on the page
 * index given by the optional "flag" int extra. setViewpager first takes back any fragment
 * instances the fragment manager kept across recreation and creates only the missing ones. That
 * way the adapter and the info-button handler refer to the same objects. The tab listener stores
 * the selected position in tabPosition, and onClick uses that value to pass an info-button tap to
 * the matching fragment's goLookRule.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.TabViewPagerAdapter;
import com.example.fubaclient.fragment.CharitableFragment;
import com.example.fubaclient.fragment.InsuranceFragment;
import com.example.fubaclient.fragment.MyPensionInfoFragment;

import java.util.List;

public class WealActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout wealTab;
    private ViewPager wealViewpager;
    private CharitableFragment charitableFragment;
    private MyPensionInfoFragment myPensionInfoFragment;
    private InsuranceFragment insuranceFragment;
    /**
     * Index of the last tab chosen through the tab listener. It starts at 0, and onClick relies on
     * it to pick which fragment handles the info button.
     */
    private int tabPosition;
    /**
     * Requested start page. It stays 0 when the intent carries no extras or no "flag" key.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weal);
        operationUi();
        flag = 0;
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            flag = bundle.getInt("flag", 0);
        }
        // Must run after operationUi, because the pager and its adapter have to exist first; for
        // example, flag 1 opens the second page.
        wealViewpager.setCurrentItem(flag);
    }

    private void operationUi(){
        findViewById(R.id.img_info).setOnClickListener(this);
        findViewById(R.id.image_back).setOnClickListener(this);
        wealTab = (TabLayout) findViewById(R.id.weal_tabs);
        wealViewpager = (ViewPager) findViewById(R.id.weal_viewpager);
        // A limit of 3 covers more than the two neighbours any of the three pages can have, so no
        // page is destroyed while the user swipes between them.
        wealViewpager.setOffscreenPageLimit(3);
        setViewpager();
        wealTab.setupWithViewPager(wealViewpager);
        wealTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabPosition = tab.getPosition();
                wealViewpager.setCurrentItem(tabPosition);

                // Position 1 is the second fragment added in setViewpager, and it is the only one
                // that gets resumeTop when its tab is selected.
                if (tabPosition == 1) {
                    if (myPensionInfoFragment != null) {
                        myPensionInfoFragment.resumeTop();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
    }


    private void setViewpager() {
        TabViewPagerAdapter adapter = new TabViewPagerAdapter(getSupportFragmentManager());
        // After recreation the manager may still hold the earlier fragments, and reusing them
        // avoids a second set of instances; the null check covers a manager that reports none.
        List<Fragment> restored = getSupportFragmentManager().getFragments();
        if (restored != null) {
            for (Fragment f : restored) {
                if (f instanceof CharitableFragment) {
                    charitableFragment = (CharitableFragment) f;
                } else if (f instanceof MyPensionInfoFragment) {
                    myPensionInfoFragment = (MyPensionInfoFragment) f;
                } else if (f instanceof InsuranceFragment) {
                    insuranceFragment = (InsuranceFragment) f;
                }
            }
        }
        if (charitableFragment == null) {
            charitableFragment = new CharitableFragment();
        }
        if (myPensionInfoFragment == null) {
            myPensionInfoFragment = new MyPensionInfoFragment();
        }
        if (insuranceFragment == null) {
            insuranceFragment = new InsuranceFragment();
        }
        // The order of insertion fixes page indices 0, 1 and 2, which the tab listener, onClick
        // and the flag extra all depend on.
        adapter.addFrag(charitableFragment, "慈善");
        adapter.addFrag(myPensionInfoFragment, "养老");
        adapter.addFrag(insuranceFragment, "保险");
        wealViewpager.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.img_info:
                // Positions outside 0 to 2 match no branch, so the tap does nothing.
                if (tabPosition == 0) {
                    charitableFragment.goLookRule();
                } else if (tabPosition == 1) {
                    myPensionInfoFragment.goLookRule();
                } else if (tabPosition == 2) {
                    insuranceFragment.goLookRule();
                }
                break;
        }
    }
}
