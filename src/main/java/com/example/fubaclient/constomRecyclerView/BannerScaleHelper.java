package com.example.fubaclient.constomRecyclerView;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Turns a horizontal RecyclerView into a card banner: scrolling snaps one card into the centre,
 * the centred card is full size and its neighbours shrink (down to 85%) the further they are from
 * the centre. setFirstItemPos picks the card shown first.
 */
public class BannerScaleHelper {
    private static final float MIN_SCALE = 0.85f;
    private int firstItemPos;
    private RecyclerView recyclerView;

    public void setFirstItemPos(int firstItemPos) {
        this.firstItemPos = firstItemPos;
    }

    public void attachToRecyclerView(RecyclerView view) {
        recyclerView = view;
        new PagerSnapHelper().attachToRecyclerView(view);
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                scaleChildren();
            }
        });
        view.post(new Runnable() {
            @Override
            public void run() {
                // The layout manager ignores a position past the last card.
                recyclerView.scrollToPosition(firstItemPos);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        scaleChildren();
                    }
                });
            }
        });
    }

    private void scaleChildren() {
        float center = recyclerView.getWidth() / 2f;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child.getWidth() == 0) {
                continue;
            }
            float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - center);
            float fraction = Math.min(1f, distance / child.getWidth());
            float scale = 1f - (1f - MIN_SCALE) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
