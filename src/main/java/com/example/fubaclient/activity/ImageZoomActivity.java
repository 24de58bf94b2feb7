/*
 * Shows a list of image URLs as swipeable pages, one zoomable image per URL, with a current and
 * total counter. onCreate finds the views, then builds the pages from the launching intent's URL
 * list and start index, then registers the page listener that keeps the counter in step and the
 * back button that closes the screen.
 */
package com.example.fubaclient.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;
import com.example.fubaclient.adapter.MyViewPagerAdapter;
import com.example.fubaclient.view.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片
 */

public class ImageZoomActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public ViewPager viewPager;
    private TextView mTvImageCountNow;
    private TextView mTvImageCountTotal;
    public MyViewPagerAdapter adapter;
    public List<View> mViews = new ArrayList<>();
    private ImageView image_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom);
        // initView must run first, because setListImage writes to the pager and the two counter
        // views, which stay null until they are found.
        initView();
        initData();
        initEven();
    }

    private void initEven() {
        viewPager.addOnPageChangeListener(this);
        image_back.setOnClickListener(this);
    }


    /**
     * The launching intent must carry extras with a string list under "image_url" and an int start
     * index under "current"; getExtras() returns null when the intent has none.
     */
    private void initData() {
        setListImage(getIntent().getExtras().getStringArrayList("image_url"), getIntent().getExtras().getInt("current"));
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_good_details_zoom);
        mTvImageCountNow = (TextView) findViewById(R.id.tv_good_details_zoom_left);
        mTvImageCountTotal = (TextView) findViewById(R.id.tv_good_details_zoom_right);
        image_back = (ImageView) findViewById(R.id.image_back);
    }

    /**
     * Rebuilds every page from scratch, so a second call replaces the old pages. An existing
     * adapter is given the new list instead of being replaced.
     */
    public void setListImage(List<String> url, int current) {
        mViews.clear();
        for (int i = 0; i < url.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.activity_zoom_item, null);
            final ZoomImageView imageView = (ZoomImageView) view.findViewById(R.id.iv_show_iamge_zoom);
            imageView.setVisibility(View.VISIBLE);
            // Each URL is trimmed before loading, and a failed load shows the banner_image
            // drawable in place of the picture.
            Glide.with(this)
                    .load(url.get(i).trim())
                    .error(R.drawable.banner_image)
                    .into(imageView);
            mViews.add(view);
        }
        if (adapter == null) {
            adapter = new MyViewPagerAdapter(mViews);
            viewPager.setAdapter(adapter);
        } else {
            adapter.setViewLists(mViews);
        }
        // A start index past the end falls back to the first page. With 3 URLs and current 5, page
        // 0 is shown and the counter reads 1 of 3.
        if (current < mViews.size()) {
            viewPager.setCurrentItem(current);
        } else {
            current = 0;
            viewPager.setCurrentItem(0);
        }
        mTvImageCountNow.setText(String.format(getResources().getString(R.string.image_count), current + 1));
        mTvImageCountTotal.setText(mViews.size() + "");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based, so page 0 is shown as 1 through the image_count format string.
        mTvImageCountNow.setText(String.format(getResources().getString(R.string.image_count), position + 1));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
        }
    }
}
