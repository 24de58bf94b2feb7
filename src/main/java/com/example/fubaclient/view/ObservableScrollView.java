/*
 * onScrollChanged passes the new vertical offset to the height listener and, when there is a
 * bottom listener and a child, compares the visible bottom with the child's measured height. Both
 * listeners are optional and are replaced by their setters.
 */
package com.example.fubaclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll offset to an OnScrollHeightListener and tells an
 * OnScrollToBottomListener on each scroll whether its content's bottom edge is in view.
 */
public class ObservableScrollView extends ScrollView {
    private OnScrollToBottomListener onScrollToBottomListener;
    private OnScrollHeightListener onScrollHeightListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollHeightListener != null) {
            onScrollHeightListener.onScrollHeight(t);
        }
        // Only the first child is checked, the single content view of the ScrollView.
        if (onScrollToBottomListener != null && getChildCount() > 0) {
            View content = getChildAt(0);
            // Example: offset 900, view height 600, content 1500 gives 1500 >= 1500, true. False
            // is reported on every scroll short of that.
            onScrollToBottomListener.onScrollBottomListener(t + getHeight() >= content.getMeasuredHeight());
        }
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        this.onScrollToBottomListener = listener;
    }

    public void setOnScrollHeightListener(OnScrollHeightListener listener) {
        this.onScrollHeightListener = listener;
    }

    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isBottom);
    }

    public interface OnScrollHeightListener {
        void onScrollHeight(int scroll);
    }
}
