/*
 * Tabbed net-phone screen. A RadioGroup picks one of three fragments: dialer, contacts and mine.
 * Each fragment is added with a tag the first time its tab is chosen, then only shown or hidden
 * after that, so each tab keeps its state. After the activity is recreated, fragments already held
 * by the FragmentManager are found by tag and reused. Location-permission results are forwarded to
 * the dialer fragment.
 */
package com.example.fubaclient.yingtexun.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.BaseActivity;
import com.example.fubaclient.yingtexun.fragment.CallFragment;
import com.example.fubaclient.yingtexun.fragment.ConstactsFragment;
import com.example.fubaclient.yingtexun.fragment.NetMineFragment;
import com.example.fubaclient.yingtexun.utils.LocationPermission;

/**
 * 网络电话: 底部 "拨号"、"通讯录"、"我的" 三个标签, 各页第一次选中时才创建。
 */
public class NetPhoneActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Index 0, 1 and 2 match the call, contacts and mine tabs, as mapped in onCheckedChanged.
     */
    private final Fragment[] fragments = new Fragment[3];
    private final CallFragment callFragment = new CallFragment();
    /**
     * Starts at -1 so the first check always runs a transaction.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_phone);
        // After recreation the FragmentManager already holds fragments tagged net_phone_0 to
        // net_phone_2; reusing them prevents a second copy being added.
        fragments[0] = restoredOr(0, callFragment);
        fragments[1] = restoredOr(1, new ConstactsFragment());
        fragments[2] = restoredOr(2, new NetMineFragment());
        RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_net_phone);
        tabs.setOnCheckedChangeListener(this);
        // Checking the call tab fires onCheckedChanged, which adds the dialer.
        tabs.check(R.id.rb_net_call);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id that is neither contacts nor mine maps to the dialer tab.
        int index = checkedId == R.id.rb_net_contacts ? 1 : checkedId == R.id.rb_net_mine ? 2 : 0;
        // 同一次选中可能回调两次
        if (index == current) {
            return;
        }
        current = index;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                if (fragments[i].isAdded()) {
                    ft.show(fragments[i]);
                } else {
                    // The tag added here is the one restoredOr looks up after recreation.
                    ft.add(R.id.fl_net_phone, fragments[i], "net_phone_" + i);
                }
            } else if (fragments[i].isAdded()) {
                // Unselected tabs are hidden, not removed, so their views and state survive.
                ft.hide(fragments[i]);
            }
        }
        ft.commit();
    }

    private Fragment restoredOr(int index, Fragment created) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag("net_phone_" + index);
        return restored != null ? restored : created;
    }

    /**
     * 定位权限是 LocationPermission 以本页的名义申请的, 结果交给拨号页
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards only the location request, and only once fragments[0], which may be a restored
        // instance, is attached.
        if (requestCode == LocationPermission.REQUEST_CODE && fragments[0].isAdded()) {
            fragments[0].onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
