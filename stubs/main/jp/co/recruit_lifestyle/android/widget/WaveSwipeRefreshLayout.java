// Stand-in for WaveSwipeRefreshLayout (jp.co.recruit_lifestyle.android.widget), not served. The
// support library's SwipeRefreshLayout does the work (pull down on its one child calls the
// listener, setRefreshing(false) stops); only the wave drawing is missing.
package jp.co.recruit_lifestyle.android.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class WaveSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public WaveSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
