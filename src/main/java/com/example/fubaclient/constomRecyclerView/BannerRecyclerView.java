package com.example.fubaclient.constomRecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Horizontal banner list whose flings are slowed down, so that a swipe moves about one card.
 */
public class BannerRecyclerView extends RecyclerView {
    private static final float FLING_FACTOR = 0.4f;

    public BannerRecyclerView(Context context) {
        super(context);
    }

    public BannerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (velocityX * FLING_FACTOR), (int) (velocityY * FLING_FACTOR));
    }
}
