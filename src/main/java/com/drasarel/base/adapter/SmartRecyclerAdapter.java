/*
 * Works like SmartAdapter, but for RecyclerView. onCreateViewHolder inflates the one layout and
 * passes the view to the subclass's onCreate to get a holder, and onBindViewHolder hands onBind
 * the item at the position. The parent's context is kept on each creation for getContext.
 */
package com.drasarel.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A recycler adapter over mList whose items are inflated from one layout.
 */
public abstract class SmartRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int mLayoutRes;
    protected List<T> mList;
    private Context mContext;

    public SmartRecyclerAdapter(int layoutRes, List<T> list) {
        mLayoutRes = layoutRes;
        mList = list;
    }

    /**
     * The context of the recycler view, known once the first item is created.
     */
    public Context getContext() {
        return mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Set on every creation, so getContext returns null until the first item has been created.
        mContext = parent.getContext();
        return onCreate(LayoutInflater.from(mContext).inflate(mLayoutRes, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBind(holder, position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder never reads it.
        return mList == null ? 0 : mList.size();
    }

    public abstract RecyclerView.ViewHolder onCreate(View itemView, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder holder, int position, T data);
}
