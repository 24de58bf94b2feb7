// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), not served. Its children are
// laid out top to bottom as given. Pulling down where nothing under the finger can scroll up
// calls the refresh listener; pulling up where nothing can scroll down calls the load-more
// listener. finishRefresh / finishLoadmore end the state so the next pull is taken.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * No header or footer is drawn here, and the content never moves with the finger, unlike the
 * library, which drags the content and shows an animated header and footer during a pull.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private final int touchSlop;
    private final float releaseDistance;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean refreshing;
    private boolean loading;
    private float downX, downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int pulling;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        releaseDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Clears the state at once, whereas the library first closes its header with an animation.
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        // Clears the state at once, whereas the library first closes its footer with an animation.
        loading = false;
        return this;
    }

    /** Whether a view under (x, y) of the group can still scroll in the direction. */
    private static boolean canScrollAt(ViewGroup group, float x, float y, int direction) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE) continue;
            float cx = x + group.getScrollX() - child.getLeft();
            float cy = y + group.getScrollY() - child.getTop();
            if (cx < 0 || cy < 0 || cx >= child.getWidth() || cy >= child.getHeight()) continue;
            if (child.canScrollVertically(direction)) return true;
            if (child instanceof ViewGroup && canScrollAt((ViewGroup) child, cx, cy, direction)) return true;
        }
        return false;
    }

    private void checkPullStart(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (refreshing || loading || Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(ev.getX() - downX)) return;
        if (dy > 0 && refreshListener != null && !canScrollAt(this, downX, downY, -1)) pulling = 1;
        else if (dy < 0 && loadmoreListener != null && !canScrollAt(this, downX, downY, 1)) pulling = -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0) {
            checkPullStart(ev);
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) checkPullStart(ev);
                return true;
            case MotionEvent.ACTION_UP:
                int pulled = pulling;
                pulling = 0;
                if (pulled != 0 && (ev.getY() - downY) * pulled > releaseDistance) {
                    if (pulled > 0) {
                        refreshing = true;
                        refreshListener.onRefresh(this);
                    } else {
                        loading = true;
                        loadmoreListener.onLoadmore(this);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = 0;
                return true;
        }
        return false;
    }
}
