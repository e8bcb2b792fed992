// Stand-in for the RefreshLayout interface of the SmartRefreshLayout library (com.scwang.smartrefresh), written from this project's callers.
package com.scwang.smartrefresh.layout.api;

/**
 * A layout that refreshes on a pull down and loads more on a pull up.
 */
public interface RefreshLayout {

    void finishRefresh();

    void finishLoadMore();
}
