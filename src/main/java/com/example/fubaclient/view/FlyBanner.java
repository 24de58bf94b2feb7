/*
 * Keeps one list of images, drawable ids as Integer or URLs as String, shared by the pager adapter
 * and the row of dots. show replaces the list, installs a new adapter, rebuilds the dots and
 * restarts the timer; every page change then recolours the dots. The autoPlay runnable moves one
 * page on and reposts itself on the handler, and attaching to or detaching from a window starts or
 * stops that chain.
 */
package com.example.fubaclient.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.example.fubaclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: a pager of pictures (drawable ids or URLs) with one dot per picture. With more
 * than one picture it moves on by itself every 3 seconds while attached to a window.
 */
public class FlyBanner extends RelativeLayout {
    /**
     * Delay in milliseconds between automatic page changes.
     */
    private static final long INTERVAL = 3000;
    private final ViewPager pager;
    private final LinearLayout dots;
    private final List<Object> images = new ArrayList<>();
    private final Handler handler = new Handler();
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // With zero or one image the runnable does not repost, so the chain ends. Paging
            // wraps: with 3 images, page 2 goes to (2 + 1) % 3 = 0.
            if (images.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public FlyBanner(Context context) {
        this(context, null);
    }

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = dp(8);
        addView(dots, lp);
        // Fires for swipes and for autoPlay's setCurrentItem alike, so the dots follow both.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /** Shows local drawables, e.g. R.drawable.banner_1. */
    public void setImages(List<Integer> resIds) {
        // Both setters copy into an Object list; instantiateItem tells the two kinds apart with
        // instanceof.
        show(new ArrayList<Object>(resIds));
    }

    /** Shows pictures loaded from the given URLs. */
    public void setImagesUrl(List<String> urls) {
        show(new ArrayList<Object>(urls));
    }

    private void show(List<Object> list) {
        // Removing the pending runnable before posting again keeps one chain, not two running at
        // double speed.
        handler.removeCallbacks(autoPlay);
        images.clear();
        images.addAll(list);
        pager.setAdapter(new BannerAdapter());
        dots.removeAllViews();
        // The size > 1 condition means a single image gets no dots at all.
        for (int i = 0; i < images.size() && images.size() > 1; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            dots.addView(dot, lp);
        }
        // A new adapter starts at the first page, so the first dot is highlighted; with no dots
        // this does nothing.
        selectDot(0);
        handler.postDelayed(autoPlay, INTERVAL);
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setBackgroundResource(i == position
                    ? R.drawable.views_dot_selected : R.drawable.views_dot_normal);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removed first because show may already have posted the runnable; otherwise two chains
        // would run.
        handler.removeCallbacks(autoPlay);
        handler.postDelayed(autoPlay, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    /**
     * Adding 0.5 rounds to the nearest pixel: at density 2.75, 6dp gives 16.5 + 0.5 = 17.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own ImageView, which instantiateItem returns and
            // destroyItem removes.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Object image = images.get(position);
            // Integer entries load as resources; any other entry is cast to String and loaded by
            // Glide.
            if (image instanceof Integer) {
                iv.setImageResource((Integer) image);
            } else {
                Glide.with(getContext()).load((String) image).into(iv);
            }
            container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
