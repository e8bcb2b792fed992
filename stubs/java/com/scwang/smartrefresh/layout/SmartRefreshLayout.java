// Stand-in for the SmartRefreshLayout of the SmartRefreshLayout library (com.scwang.smartrefresh), written from this project's callers.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view. Pulling down while the content is at its top refreshes, pulling up
 * while it is at its end loads more. The content follows the pull until the finish call.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int slop;
    private float downY;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void finishRefresh() {
        getChildAt(0).animate().translationY(0);
    }

    @Override
    public void finishLoadMore() {
        getChildAt(0).animate().translationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull(ev.getY() - downY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        View content = getChildAt(0);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            content.setTranslationY(dy / 3);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pull(dy) > 0 && refreshListener != null) {
            refreshListener.onRefresh(this);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pull(dy) < 0 && loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        } else if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            content.setTranslationY(0);
        }
        return true;
    }

    /** 1 for a pull down at the top, -1 for a pull up at the end, else 0. */
    private int pull(float dy) {
        View content = getChildAt(0);
        if (dy > slop && !content.canScrollVertically(-1)) {
            return 1;
        }
        return dy < -slop && !content.canScrollVertically(1) ? -1 : 0;
    }
}
