// Stand-in for the PtrFrameLayout of the pull-to-refresh library (in.srain.cube.views.ptr), written from this project's callers.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps one content view (the first child). Pulling down while the content is at its top
 * begins a refresh, pulling up while it is at its end begins a load-more. The content follows
 * the pull until refreshComplete().
 */
public class PtrFrameLayout extends FrameLayout {

    private final int slop;
    private float downY;
    private PtrDefaultHandler2 handler;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPtrHandler(PtrDefaultHandler2 handler) {
        this.handler = handler;
    }

    public void refreshComplete() {
        getChildAt(0).animate().translationY(0);
    }

    /** Begins a refresh on the next pass of the main loop. */
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onRefreshBegin(PtrFrameLayout.this);
            }
        });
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
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pull(dy) > 0 && handler != null) {
            handler.onRefreshBegin(this);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pull(dy) < 0 && handler != null) {
            handler.onLoadMoreBegin(this);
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
