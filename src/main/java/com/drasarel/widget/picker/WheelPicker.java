/*
 * show builds one ListView per column inside a dialog, then starts filling by asking the provider
 * for column 0. Each setData fills the column at mIndex and moves on to the next column with its
 * checked item, so a provider that answers at once fills every column in a chain. Clicking an item
 * in a column refills the columns after it the same way. The OK button passes the checked item of
 * each column to the callback, skipping columns with nothing checked.
 */
package com.drasarel.widget.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog of one or more columns to pick from. The provider is asked for each column's items, the
 * first with null and each later one with the item chosen in the column before it, and answers
 * through setData; items show by toString().
 */
public class WheelPicker {

    private final int mColumns;
    private final Provider mProvider;
    private final List<ListView> mColumnViews = new ArrayList<>();
    private Callback mCallback;
    private String mTitle;
    private Activity mActivity;
    /**
     * The column the next setData fills. It is set before each provide call, so setData must
     * answer the latest request.
     */
    private int mIndex;

    private WheelPicker(int columns, Provider provider, Activity activity) {
        mColumns = columns;
        mProvider = provider;
        mActivity = activity;
    }

    public static WheelPicker with(int columns, Provider provider, Activity activity) {
        return new WheelPicker(columns, provider, activity);
    }

    public WheelPicker setCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    public WheelPicker setTitle(String title) {
        mTitle = title;
        return this;
    }

    public void show(Activity activity) {
        // Replaces the activity given to with; setData builds its adapters on this one.
        mActivity = activity;
        LinearLayout content = new LinearLayout(activity);
        for (int i = 0; i < mColumns; i++) {
            final int column = i;
            ListView view = new ListView(activity);
            view.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    provideAfter(column);
                }
            });
            content.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            mColumnViews.add(view);
        }
        new AlertDialog.Builder(activity)
                .setTitle(mTitle)
                .setView(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<Object> result = new ArrayList<>();
                        for (int i = 0; i < mColumns; i++) {
                            Object item = selected(i);
                            if (item != null)
                                result.add(item);
                        }
                        mCallback.onResult(result);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        // Runs after the column views exist, since setData looks them up by index.
        mIndex = 0;
        mProvider.provide(0, null, this);
    }

    /**
     * Fills the column being provided, chooses its first item, then asks for the next column.
     */
    public void setData(List data) {
        ListView view = mColumnViews.get(mIndex);
        // Items are copied into a new list, so later changes to data do not reach the column.
        view.setAdapter(new ArrayAdapter<Object>(mActivity, android.R.layout.simple_list_item_single_choice, new ArrayList<Object>(data)));
        // Checking the first item gives the next column a parent to be asked with; an empty column
        // has no item to check.
        if (!data.isEmpty())
            view.setItemChecked(0, true);
        provideAfter(mIndex);
    }

    private void provideAfter(int column) {
        // Stops at the last column. With 3 columns, a click in column 0 asks for column 1, whose
        // setData asks for column 2, which asks for nothing more.
        if (column + 1 < mColumns) {
            mIndex = column + 1;
            mProvider.provide(mIndex, selected(column), this);
        }
    }

    private Object selected(int column) {
        ListView view = mColumnViews.get(column);
        int position = view.getCheckedItemPosition();
        // Null when the column has no adapter yet or nothing is checked.
        return view.getAdapter() == null || position == ListView.INVALID_POSITION ? null : view.getItemAtPosition(position);
    }

    public interface Provider {
        void provide(int index, Object obj, WheelPicker picker);
    }

    public interface Callback<T> {
        void onResult(List<T> result);
    }
}
