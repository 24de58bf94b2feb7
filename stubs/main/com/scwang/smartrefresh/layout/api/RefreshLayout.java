// Stand-in for RefreshLayout of SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), not served.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();
}
