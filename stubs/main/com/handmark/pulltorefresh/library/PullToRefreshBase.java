// Stand-in for PullToRefreshBase of the Android-PullToRefresh library (com.handmark), not served.
// Wraps a scrolling view (getRefreshableView()). Pulling down at its top (mode start) or up at its
// bottom (mode end) past a threshold shows the refreshing label in the header or footer and calls
// the refresh listener; onRefreshComplete hides them again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * Fewer modes than the library, whose Mode also has MANUAL_REFRESH_ONLY and the older
         * PULL_DOWN_TO_REFRESH and PULL_UP_TO_REFRESH names.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The three texts of one end. */
    private static class Labels implements ILoadingLayout {
        CharSequence pull, release, refreshing, lastUpdated;

        Labels(CharSequence pull, CharSequence release, CharSequence refreshing) {
            this.pull = pull;
            this.release = release;
            this.refreshing = refreshing;
        }

        @Override
        public void setPullLabel(CharSequence label) {
            pull = label;
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            refreshing = label;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            release = label;
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdated = label;
        }

        CharSequence withLastUpdated(CharSequence label) {
            return lastUpdated == null || lastUpdated.length() == 0 ? label : label + "\n" + lastUpdated;
        }
    }

    private final T refreshableView;
    protected final FrameLayout refreshableWrapper;
    protected final TextView headerView;
    protected final TextView footerView;
    /**
     * Fixed English texts, where the library takes its default labels from string resources.
     */
    private final Labels startLabels = new Labels("Pull to refresh", "Release to refresh", "Loading...");
    private final Labels endLabels = new Labels("Pull to load more", "Release to load more", "Loading...");
    private final int touchSlop;
    private final float releaseDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean scrollingWhileRefreshing;
    private float downY;
    /** 1 while pulling from the start, -1 from the end, 0 otherwise. */
    private int pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release threshold is a fixed 60 dp, where the library measures the pull against the
        // size of its header or footer.
        releaseDistance = 60 * context.getResources().getDisplayMetrics().density;
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(View.NO_ID);
        refreshableView.setVisibility(VISIBLE);
        refreshableWrapper = new FrameLayout(context);
        refreshableWrapper.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshableWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        headerView = newLabelView(context);
        footerView = newLabelView(context);
        addLoadingViews(headerView, footerView);
    }

    /**
     * A plain centered text, unlike the library's loading layouts, which also show an image and a
     * progress indicator.
     */
    private static TextView newLabelView(Context context) {
        TextView v = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        v.setGravity(Gravity.CENTER);
        v.setVisibility(GONE);
        return v;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Places the header above and the footer below the refreshable view. */
    protected void addLoadingViews(TextView header, TextView footer) {
        addView(header, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) startLabels.setPullLabel(label);
                if (includeEnd) endLabels.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) startLabels.setRefreshingLabel(label);
                if (includeEnd) endLabels.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) startLabels.setReleaseLabel(label);
                if (includeEnd) endLabels.setReleaseLabel(label);
            }

            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) startLabels.setLastUpdatedLabel(label);
                if (includeEnd) endLabels.setLastUpdatedLabel(label);
            }
        };
    }

    /** The labels of both the header and the footer. */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        scrollingWhileRefreshing = allowScrollingWhileRefreshing;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** True while the header (pulled from the start) is showing. */
    public final boolean isShownHeader() {
        return headerView.getVisibility() == VISIBLE;
    }

    /** True while the footer (pulled from the end) is showing. */
    public final boolean isShownFooter() {
        return footerView.getVisibility() == VISIBLE;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        pulling = 0;
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    private void startRefreshing(boolean fromStart) {
        refreshing = true;
        TextView shown = fromStart ? headerView : footerView;
        (fromStart ? footerView : headerView).setVisibility(GONE);
        Labels labels = fromStart ? startLabels : endLabels;
        shown.setText(labels.withLastUpdated(labels.refreshing));
        shown.setVisibility(VISIBLE);
        // The listener runs at once, where the library calls it only after the header or footer
        // has scrolled into place.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) onRefreshListener2.onPullDownToRefresh(this);
            else onRefreshListener2.onPullUpToRefresh(this);
        }
    }

    /** Decides from the finger's travel whether a pull begins here. */
    private void checkPullStart(float y) {
        float dy = y - downY;
        if (refreshing || Math.abs(dy) <= touchSlop) return;
        if (dy > 0 && mode.permitsStart() && !refreshableView.canScrollVertically(-1)) pulling = 1;
        else if (dy < 0 && mode.permitsEnd() && !refreshableView.canScrollVertically(1)) pulling = -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing && !scrollingWhileRefreshing) return true;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0) {
            checkPullStart(ev.getY());
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) return !scrollingWhileRefreshing;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                return mode != Mode.DISABLED;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) checkPullStart(ev.getY());
                if (pulling != 0) {
                    boolean far = (ev.getY() - downY) * pulling > releaseDistance;
                    Labels labels = pulling > 0 ? startLabels : endLabels;
                    TextView shown = pulling > 0 ? headerView : footerView;
                    // Only the label changes, and the content does not follow the finger; the
                    // library scrolls the header or footer into view as the user pulls.
                    shown.setText(labels.withLastUpdated(far ? labels.release : labels.pull));
                    shown.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int pulled = pulling;
                pulling = 0;
                if (pulled != 0 && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (ev.getY() - downY) * pulled > releaseDistance) {
                    // Refreshing starts even with no listener set, and then lasts until
                    // onRefreshComplete; the library resets instead when neither listener is set.
                    startRefreshing(pulled > 0);
                } else {
                    headerView.setVisibility(GONE);
                    footerView.setVisibility(GONE);
                }
                return true;
        }
        return false;
    }
}
