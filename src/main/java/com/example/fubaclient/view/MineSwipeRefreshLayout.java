/*
 * Records where each gesture starts and, once a move is judged horizontal, keeps refusing to
 * intercept for the rest of that gesture, so the child keeps the drag even if it later turns
 * vertical. Any other move goes to SwipeRefreshLayout's own intercept logic.
 */
package com.example.fubaclient.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves mostly horizontal drags (banners, pagers) to its children and
 * starts a pull-to-refresh only on a vertical drag.
 */
public class MineSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float downX, downY;
    private boolean horizontal;

    public MineSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MineSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Platform minimum distance in pixels before a move counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Each new gesture starts unjudged.
                horizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Example with touchSlop 16: dx 20, dy 10 is horizontal and sticks; dx 20, dy 25
                // or dx 10 passes on to super.
                if (horizontal || (dx > touchSlop && dx > Math.abs(ev.getY() - downY))) {
                    horizontal = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
