/*
 * Hosts three red-packet lists (未领取, 已领取, 已失效) in a tabbed pager that opens on the middle tab. It
 * also has a search button that opens the map search screen once fine location permission is held.
 * A click reported by the first list makes the second list refresh, so a change in one shows up in
 * the other.
 */
package com.example.fubaclient.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.SeekRedResultActivity;
import com.example.fubaclient.adapter.TabViewPagerAdapter;
import com.example.fubaclient.listener.ItemClickInterface;
import com.example.fubaclient.view.NoScorllViewPager;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

/**
 * 第三个碎片 红包与优惠券
 */

public class ThirdFragment extends BaseFragment implements View.OnClickListener {
    // 用来显示查看红包的页面
    private View thirdView; //当前碎片的视图
    /**
     * Set in onCreateView and used by the HiPermission calls in onClick.
     */
    private Context mContext;
    private NoScorllViewPager mPager; //当前的viewpager
    /**
     * Kept so refreshAlreadyRed can reach the list that setViewpager created.
     */
    private AlreadyreceiveFragment alreadyreceiveFragment; //已经领取的碎片

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        thirdView = inflater.inflate(R.layout.third_fragment, container, false);
        mContext = getActivity(); //获取上下文
        Log.d("thirdFragment", "onCreateView: thirdFragment");
        operationUi();
        initView();
        // The adapter is set by now, so index 1 selects the 已领取 tab.
        mPager.setCurrentItem(1); //设置Viewpager
        return thirdView;
    }

    /**
     * 操作相关Ui事件
     */
    private void operationUi() {
        thirdView.findViewById(R.id.img_seekred).setOnClickListener(this);
    }

    /**
     * 初始化相关视图
     */
    private void initView() {
        mPager = (NoScorllViewPager) thirdView.findViewById(R.id.vPager);
        // With only three pages, a limit of 3 keeps every page's fragment alive while tabs are
        // switched.
        mPager.setOffscreenPageLimit(3);
        TabLayout tabLayout = (TabLayout) thirdView.findViewById(R.id.myred_tabs);
        setViewpager();
        // The tabs are built from the adapter's titles, so setViewpager must run first.
        tabLayout.setupWithViewPager(mPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int i = tab.getPosition();
                mPager.setCurrentItem(i);//切换Viewpager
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
     * 设置viewpager
     */

    private void setViewpager() {
        // The pages are added to the activity's fragment manager, not this fragment's child
        // manager.
        TabViewPagerAdapter adapter = new TabViewPagerAdapter(getActivity().getSupportFragmentManager());
        UnreceiveRedFragment unreceiveFragment = new UnreceiveRedFragment();
        // A click in the unreceived list triggers a reload of the received list.
        unreceiveFragment.setItemClickInterface(new ItemClickInterface() {
            @Override
            public void itemClickListener(int position) {
                refreshAlreadyRed(); //已经领取的红包数据
            }
        });
        alreadyreceiveFragment = new AlreadyreceiveFragment();
        ExpiredRedFragment expiredRedFragment = new ExpiredRedFragment();
        adapter.addFrag(unreceiveFragment, "未领取");
        adapter.addFrag(alreadyreceiveFragment, "已领取");
        adapter.addFrag(expiredRedFragment, "已失效");
        mPager.setAdapter(adapter);

    }

    /**
     * 刷新已经领取的红包数据
     */
    public void refreshAlreadyRed() {
        alreadyreceiveFragment.refresh();
    }

    /**
     * Only a grant of ACCESS_FINE_LOCATION does anything; close, finish and deny are ignored.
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
            switch (permission) {
                case Manifest.permission.ACCESS_FINE_LOCATION: {
                    //跳转到 搜红包页面
                    startActivity(SeekRedResultActivity.class);
                    break;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_seekred: { //搜索红包 进入地图定位页面
                // If permission is already held, the screen opens at once; otherwise HiPermission
                // asks, and onGuarantee opens it on grant.
                if (HiPermission.checkPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    startActivity(SeekRedResultActivity.class);
                } else {
                    HiPermission.create(mContext).checkSinglePermission(
                            Manifest.permission.ACCESS_FINE_LOCATION, permissionCallback);
                }
                break;
            }
        }
    }

    /**
     * lastClick is a tab index; any exception, such as mPager being null before onCreateView, is
     * caught and printed.
     */
    public void selectRedMode(int lastClick) { //选择指定的Tag
        try {
            mPager.setCurrentItem(lastClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
