// Stand-in for the SwipeLayout of the AndroidSwipeLayout library (com.daimajia.swipe), written from this project's callers.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A row whose last child (the surface) slides left on a horizontal drag to reveal the first
 * child (the actions, as wide as they measure, placed at the end). A tap on the surface clicks
 * the list row holding this layout, or closes it when open.
 */
public class SwipeLayout extends FrameLayout {

    private final int slop;
    private float downX, downY, startX;
    private boolean dragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Slides the surface back over the actions. */
    public void close() {
        surface().animate().translationX(0).setDuration(200);
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches on the surface are handled here, so the actions below it get only touches
        // where they are revealed.
        boolean onSurface = ev.getX() < surface().getRight() + surface().getTranslationX();
        return track(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN && onSurface;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!track(ev) && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (surface().getTranslationX() != 0) {
                close();
            } else {
                clickRow();
            }
        }
        return true;
    }

    /** Follows a horizontal drag of the surface; true while (or as) it is dragged. */
    private boolean track(MotionEvent ev) {
        int range = getChildAt(0).getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startX = surface().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    surface().setTranslationX(Math.max(-range, Math.min(0, startX + dx)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Opens fully when dragged past half the actions, else slides back.
                    surface().animate().translationX(surface().getTranslationX() < -range / 2f ? -range : 0).setDuration(200);
                    return true;
                }
                break;
        }
        return dragging;
    }

    /** Clicks the list item this layout belongs to, as a tap on a plain row would. */
    private void clickRow() {
        View row = this;
        ViewParent parent = getParent();
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
    }
}
