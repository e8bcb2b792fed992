/*
 * Builds all children in the constructor: a back label on the left, the title centred, and a row
 * of two action labels on the right, all padded full-height TextViews. The left action reports to
 * ActionClickListener and the right one to OnActionDoClickListener, each with its own position.
 * Both actions start hidden, and the setters show one only when given non-empty text. The back
 * label calls the go-back listener if one is set, otherwise it finishes the hosting activity.
 */
package com.drasarel.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A screen's title bar built in code: back button on the left, the title in the middle, up to two
 * actions on the right. The title given in the layout is read from android:text.
 */
public class TopBar extends RelativeLayout {

    private final TextView mBack;
    private final TextView mTitle;
    private final TextView mLeftAction;
    private final TextView mRightAction;

    private ActionClickListener mActionClickListener;
    private OnActionDoClickListener mDoClickListener;
    private onTopBarGoBackLister mGoBackLister;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp at density 2 is 96 px, with dp rounding to the nearest pixel.
        setMinimumHeight(dp(48));

        mBack = text("< 返回", 15);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the view's context is cast to Activity, so the bar must then be
                // inflated with an activity context.
                if (mGoBackLister != null)
                    mGoBackLister.TopBarGoBack();
                else
                    ((Activity) getContext()).finish();
            }
        });
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(mBack, backParams);

        // Index 0 is the only requested attribute, android:text; without it the title starts with
        // no text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mTitle = text(a.getText(0), 18);
        a.recycle();
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Caps the title at three fifths of the screen width, 648 px on a 1080 px screen. A long
        // title then ends in an ellipsis rather than running under the back label or the actions.
        mTitle.setMaxWidth(getResources().getDisplayMetrics().widthPixels * 3 / 5);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitle, titleParams);

        mLeftAction = text(null, 15);
        mLeftAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionClickListener != null)
                    mActionClickListener.onActionClick(v, 0);
            }
        });
        mRightAction = text(null, 15);
        mRightAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDoClickListener != null)
                    mDoClickListener.onDoclick(v, 1);
            }
        });
        LinearLayout actions = new LinearLayout(context);
        actions.addView(mLeftAction, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        actions.addView(mRightAction, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        LayoutParams actionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        actionParams.addRule(ALIGN_PARENT_RIGHT);
        addView(actions, actionParams);
        // Hides both actions until a setter gives them text.
        setAction(null);
    }

    private TextView text(CharSequence text, int sp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), 0, dp(12), 0);
        return view;
    }

    private int dp(int dp) {
        // Adds half before truncating so the result rounds: 3 dp at density 1.5 is 4.5, plus 0.5
        // gives 5 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows the text on the action, or hides the action when the text is empty.
     */
    private static void show(TextView action, String text) {
        action.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the label. GONE also
        // frees the label's width in the action row.
        action.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * One action; an empty text hides it.
     */
    public void setAction(String text) {
        // Uses the left label for the single action and hides the right one, so a one-action bar
        // reports position 0 to ActionClickListener.
        show(mLeftAction, text);
        show(mRightAction, null);
    }

    public void setActionBars(String text, int color) {
        setAction(text);
        // Only the left label's colour changes; the right label stays hidden.
        mLeftAction.setTextColor(color);
    }

    public void setActionBars(String left, String right, int leftColor, int rightColor) {
        show(mLeftAction, left);
        show(mRightAction, right);
        mLeftAction.setTextColor(leftColor);
        mRightAction.setTextColor(rightColor);
    }

    public void setBackHideAndShow(boolean show) {
        mBack.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Clicks on the one or the left action, position 0.
     */
    public void setOnActionClickListener(ActionClickListener listener) {
        mActionClickListener = listener;
    }

    /**
     * Clicks on the right action, position 1.
     */
    public void setOnActionDoClickListener(OnActionDoClickListener listener) {
        mDoClickListener = listener;
    }

    /**
     * Back clicks; with none the back button finishes the activity.
     */
    public void setOnTopBarGoBackLister(onTopBarGoBackLister lister) {
        mGoBackLister = lister;
    }

    public interface ActionClickListener {
        void onActionClick(View v, int position);
    }

    public interface OnActionDoClickListener {
        void onDoclick(View view, int position);
    }

    public interface onTopBarGoBackLister {
        void TopBarGoBack();
    }
}
