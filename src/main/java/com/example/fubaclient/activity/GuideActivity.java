/*
 * Shows guide pages whose texts come from the guide_pages string array, one centred TextView per
 * page built by the pager adapter. The start button shows only while the last page is selected.
 * Both start and skip open NewUserActivity with this activity's extras passed on unchanged, then
 * close the guide.
 */
package com.example.fubaclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.fubaclient.R;

/**
 * 安装或升级后第一次启动时的引导页: 几页介绍, 最后一页"立即体验"(或随时"跳过")进入主界面。
 * SplashActivity 带来的 awardStatus 原样交给 NewUserActivity。
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its visibility changes only when a page is selected; before the first swipe it has whatever
     * visibility the layout gives it.
     */
    private View btnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        final String[] pages = getResources().getStringArray(R.array.guide_pages);
        btnStart = findViewById(R.id.btn_guide_start);
        btnStart.setOnClickListener(this);
        findViewById(R.id.tv_guide_skip).setOnClickListener(this);
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the TextView itself, so the view is compared directly with
                // the object instantiateItem returned.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(GuideActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(22);
                page.setText(pages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the page lets the pager rebuild it later through instantiateItem.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: with 3 pages only position 2 shows the button.
                btnStart.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Start and skip both land here because the listener does not check which view was tapped.
        Intent intent = new Intent(this, NewUserActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Finishing takes the guide off the back stack, so back from the next screen does not
        // return to it.
        finish();
    }
}
