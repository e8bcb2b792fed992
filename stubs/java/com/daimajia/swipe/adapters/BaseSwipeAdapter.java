// Stand-in for the BaseSwipeAdapter of the AndroidSwipeLayout library (com.daimajia.swipe), written from this project's callers.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter for rows holding a SwipeLayout: rows are generated once and filled on every bind.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    /** The id of the SwipeLayout inside a row. */
    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = generateView(position, parent);
        }
        fillValues(position, convertView);
        return convertView;
    }
}
