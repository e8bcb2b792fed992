// Stand-in for the GoodsView of the bezierview library (com.eyoung.move.bezierview), written from this project's callers.
package com.eyoung.move.bezierview.ShopView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * A filled dot that flies from a start point to an end point along a quadratic Bezier curve,
 * then removes itself from its parent. Points are in the parent's coordinates.
 */
public class GoodsView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRadius;
    private int startX, startY, endX, endY;
    private float x, y;

    public GoodsView(Context context) {
        super(context);
        paint.setColor(Color.RED);
    }

    public void setmRadius(int radius) {
        mRadius = radius;
    }

    public void setCircleStartPoint(int x, int y) {
        startX = x;
        startY = y;
        this.x = x;
        this.y = y;
    }

    public void setCircleEndPoint(int x, int y) {
        endX = x;
        endY = y;
    }

    /**
     * Moves the dot along the curve; the control point lies midway, above both points.
     */
    public void startAnimation() {
        final float controlX = (startX + endX) / 2f;
        final float controlY = Math.min(startY, endY) - 200;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                x = u * u * startX + 2 * u * t * controlX + t * t * endX;
                y = u * u * startY + 2 * u * t * controlY + t * t * endY;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(GoodsView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(x, y, mRadius, paint);
    }
}
