/*
 * Draws the 27 labels in equal rows over the view's height and maps a touch's y to a row. A down
 * or move changes the choice only when the row differs from mChoose; it then tells the listener
 * and shows the letter in the hit view. Any other action clears the choice and hides the hit view.
 */
package com.drasarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A vertical A-Z and # index; touching it picks the letter under the finger.
 */
public class LetterBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mHitView;
    private OnTouchingLetterChangedListener mListener;
    /**
     * -1 means nothing is chosen, so the first touch always reports its letter.
     */
    private int mChoose = -1;

    public LetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * The view that shows the touched letter while touching.
     */
    public void setHitView(TextView hitView) {
        mHitView = hitView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++)
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.5f) - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // With a height of 540 each row is 20 px, so y = 45 gives 45 / 540 * 27 = 2.25,
                // which is row 2, "C". Touches above or below the view clamp to "A" or "#".
                int index = Math.max(0, Math.min(LETTERS.length - 1, (int) (event.getY() / getHeight() * LETTERS.length)));
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null)
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    if (mHitView != null) {
                        mHitView.setText(LETTERS[index]);
                        mHitView.setVisibility(VISIBLE);
                    }
                }
                return true;
            default:
                // Resetting lets the next touch report the same letter again.
                mChoose = -1;
                if (mHitView != null)
                    mHitView.setVisibility(INVISIBLE);
                return true;
        }
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
