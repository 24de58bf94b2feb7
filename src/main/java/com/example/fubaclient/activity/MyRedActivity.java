/*
 * Shows the user's red packets in three tabs (unclaimed, claimed, expired) over a pager and opens
 * on the claimed tab. The search button leads to SeekRedResultActivity. It goes there straight
 * away when fine location is already granted; otherwise it asks through HiPermission and continues
 * from permissionCallback. An item click in the unclaimed tab makes the claimed tab reload through
 * refreshAlreadyRed.
 */
package com.example.fubaclient.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.TabViewPagerAdapter;
import com.example.fubaclient.fragment.AlreadyreceiveFragment;
import com.example.fubaclient.fragment.ExpiredRedFragment;
import com.example.fubaclient.fragment.UnreceiveRedFragment;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.view.NoScorllViewPager;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class MyRedActivity extends BaseActivity {
    private TextView tv_common_title_name;
    private NoScorllViewPager mPager;
    private AlreadyreceiveFragment alreadyreceiveFragment;
    /**
     * Set in onCreate before any listener can fire; the click handler and permission callback use
     * it as their Context.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_red);
        mContext = this;
        initView();
        // Runs after initView has set the adapter, so index 1 (the claimed tab) exists and is
        // shown first.
        mPager.setCurrentItem(1);
    }

    /**
     * 初始化视图，并将TabLayout与ViewPager切换关联
     */
    private void initView() {

        findViewById(R.id.img_seekred).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A granted permission goes straight on; otherwise the request result arrives in
                // permissionCallback, which only continues on a grant.
                if (HiPermission.checkPermission(mContext, ACCESS_FINE_LOCATION)) {
                    startActivity(new Intent(mContext, SeekRedResultActivity.class));
                } else {
                    HiPermission.create(mContext).checkSinglePermission(ACCESS_FINE_LOCATION,  permissionCallback);
                }

            }
        });

        // The title text and back button sit inside the act_myred_title layout, so they are looked
        // up from that view.
        tv_common_title_name = (TextView) findViewById(R.id.act_myred_title).findViewById(R.id.tv_common_title_name);
        tv_common_title_name.setText("我的红包");
        findViewById(R.id.act_myred_title).findViewById(R.id.img_comm_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mPager = (NoScorllViewPager) findViewById(R.id.vPager);
        // With three pages, a limit of 3 keeps all of them created, so the claimed tab's fragment
        // exists when refreshAlreadyRed is called from the first tab.
        mPager.setOffscreenPageLimit(3);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.myred_tabs);
        setViewpager();

        tabLayout.setupWithViewPager(mPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                mPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Only onGuarantee acts; closing the prompt or denying leaves the user on this screen.
     */
    PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onClose() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onDeny(String permission, int position) {

        }

        @Override
        public void onGuarantee(String permission, int position) {
            // Only a grant of fine location opens the search screen; grants for any other
            // permission are ignored.
            switch (permission) {
                case ACCESS_FINE_LOCATION:
                    startActivity(new Intent(mContext, SeekRedResultActivity.class));
                    break;
            }
        }
    };


    private void setViewpager() {
        TabViewPagerAdapter adapter = new TabViewPagerAdapter(getSupportFragmentManager());
        UnreceiveRedFragment unreceiveRedFragment = new UnreceiveRedFragment();
        // A click on an item in the unclaimed list reloads the claimed list, so the two tabs stay
        // in step.
        unreceiveRedFragment.setItemClickInterface(new ItemClickInterface() {
            @Override
            public void itemClickListener(int position) {
                refreshAlreadyRed();
            }
        });

        alreadyreceiveFragment = new AlreadyreceiveFragment();
        ExpiredRedFragment expiredRedFragment = new ExpiredRedFragment();
        // The order of addFrag calls sets the tab indexes: 0 unclaimed, 1 claimed, 2 expired.
        adapter.addFrag(unreceiveRedFragment, "未领取");
        adapter.addFrag(alreadyreceiveFragment, "已领取");
        adapter.addFrag(expiredRedFragment, "已失效");


        mPager.setAdapter(adapter);
    }

    public void refreshAlreadyRed() {
        alreadyreceiveFragment.refresh();
    }
}
