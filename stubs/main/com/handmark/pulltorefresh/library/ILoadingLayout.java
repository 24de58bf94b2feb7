// Stand-in for ILoadingLayout of the Android-PullToRefresh library (com.handmark), not served.
// The texts that the header (start) or footer (end) shows while pulling, when pulled far enough
// to release, and while refreshing, with an optional last-updated line under them.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setLastUpdatedLabel(CharSequence label);
}
