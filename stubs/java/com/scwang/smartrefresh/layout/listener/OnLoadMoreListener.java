// Stand-in for the OnLoadMoreListener of the SmartRefreshLayout library (com.scwang.smartrefresh), written from this project's callers.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
