/*
 * Subclasses give a row layout and a list, and fill each row in convert. getView inflates a row
 * only when the list view has none to recycle, then hands it to convert with the item at that
 * position.
 */
package com.drasarel.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over mList whose rows are inflated from one layout and bound in convert.
 */
public abstract class SmartAdapter<T> extends BaseAdapter {

    private final int mLayoutRes;
    protected List<T> mList;

    public SmartAdapter(int layoutRes, List<T> list) {
        mLayoutRes = layoutRes;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not reached for it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps whatever the last convert set, so convert must set every view it
        // uses.
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(mLayoutRes, parent, false);
        convert(position, convertView, getItem(position));
        return convertView;
    }

    public abstract void convert(int position, View convertView, T bean);
}
