/*
 * Shows the merchant order list as tabs over a pager, one fragment per order state. The refund tab
 * is added only when the stored isCanRefund flag is nonzero, so the pager holds three or four
 * pages. refreshOrderData lets other code ask the fragment that matches an order status to reload.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;

import com.example.fubaclient.R;
import com.example.fubaclient.adapter.TabViewPagerAdapter;
import com.example.fubaclient.fragment.AllOrder_MerchantFragment;
import com.example.fubaclient.fragment.Refund_MerchantFragment;
import com.example.fubaclient.fragment.WaitPay_MerchantFragment;
import com.example.fubaclient.fragment.WaitUse_MerchantFragment;
import com.example.fubaclient.view.NoScorllViewPager;

public class MyOrderActivity extends BaseActivity {
    private WaitUse_MerchantFragment waitUse_merchantFragment;
    private WaitPay_MerchantFragment waitPay_merchantFragment;

    private NoScorllViewPager orderViewpager;
    private TabLayout orderTab;
    private AllOrder_MerchantFragment allOrder_merchantFragment;
    private Refund_MerchantFragment refund_merchantFragment;
    /**
     * The initial 1 is always replaced in operationUi by the stored value, whose default there is
     * 0.
     */
    private int isCanRefund = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        operationUi();

    }

    private void operationUi() {
        // Must be read before setViewpager, because it decides how many tabs are built.
        isCanRefund = getSp().getInt("isCanRefund", 0);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        orderTab = (TabLayout) findViewById(R.id.order_tabs);
        orderViewpager = (NoScorllViewPager) findViewById(R.id.order_viewpager);
        // A limit of 3 keeps up to three pages on each side alive, so with three or four tabs
        // every fragment stays created while the screen is open.
        orderViewpager.setOffscreenPageLimit(3);
        setViewpager();

        orderTab.setupWithViewPager(orderViewpager);
        // Moves the pager to the chosen tab's index, keeping tab and page positions in step.
        orderTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                orderViewpager.setCurrentItem(position);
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
        allOrder_merchantFragment = new AllOrder_MerchantFragment();
        adapter.addFrag(allOrder_merchantFragment, "全部");
        waitPay_merchantFragment = new WaitPay_MerchantFragment();
        adapter.addFrag(waitPay_merchantFragment, "待付款");
        waitUse_merchantFragment = new WaitUse_MerchantFragment();
        adapter.addFrag(waitUse_merchantFragment, "待使用");
        // Tab order is 0 all, 1 awaiting payment, 2 awaiting use, then 3 after-sales only when the
        // flag is nonzero.
        if (isCanRefund!=0){
            refund_merchantFragment = new Refund_MerchantFragment();
            adapter.addFrag(refund_merchantFragment, "售后");
        }

        orderViewpager.setAdapter(adapter);
    }

    /**
     * Maps an order status to the tab that should reload. For example, status 3 reloads the
     * after-sales fragment with argument 1, and any status other than -1, 3 or 0 reloads the
     * all-orders fragment.
     */
    public void refreshOrderData(int status) {
        switch (status) {
            case -1:
                //待支付
                waitPay_merchantFragment.refreshData(10);
                break;
            case 3:
                //退款售后
                refund_merchantFragment.refreshData(1);
                break;
            case 0:
                //待使用
                waitUse_merchantFragment.refreshData(1);
                break;
            default:
                allOrder_merchantFragment.refreshData();
                break;
        }
        Log.d("orderAct", "refreshOrderData: "+status);

    }
}
