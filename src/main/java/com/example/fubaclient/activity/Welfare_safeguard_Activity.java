/*
 * Shows the same three fragments in a titled sliding-tab pager with no title bar, opening on the
 * page given by the optional "flag" int extra and closing when the back image is tapped.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.example.fubaclient.R;
import com.example.fubaclient.fragment.CharitableFragment;
import com.example.fubaclient.fragment.InsuranceFragment;
import com.example.fubaclient.fragment.MyPensionInfoFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

/****福利保障*****/
public class Welfare_safeguard_Activity extends BaseActivity {

    /**
     * Titles pair with mDatas by position, so the two must keep the same order and length.
     */
    private String[] TITLE = {"慈善","养老","保险"};
    private ViewPager mPager;
    private SlidingTabLayout mIndicator;
    ImageView ima_back;
    private InsuranceFragment mInsurance;
    private ArrayList<Fragment> mDatas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which is why this call comes
        // before the layout is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welfare_safeguard);

        // initData must run first, because InitView hands mDatas to the tab layout.
        initData();
        InitView();
        int flag = 0;
        if (getIntent().getExtras() != null){
            Bundle bundle = getIntent().getExtras();
            flag = bundle.getInt("flag", 0);
        }
        // flag stays 0 when there are no extras; a value of 2 would open the third fragment.
        mPager.setCurrentItem(flag);
        ima_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initData() {

        mDatas = new ArrayList<>();

        CharitableFragment mOver = new CharitableFragment();
        MyPensionInfoFragment mPayment = new MyPensionInfoFragment();
        mInsurance = new InsuranceFragment();

        mDatas.add(mOver);
        mDatas.add(mPayment);
        mDatas.add(mInsurance);
    }
    private void InitView() {
        mPager = (ViewPager) findViewById(R.id.vPager);
        mIndicator = (SlidingTabLayout) findViewById(R.id.indicator);
        ima_back = (ImageView)findViewById(R.id.ima_back);
        mIndicator.setViewPager(mPager, TITLE, this, mDatas);
    }
}
