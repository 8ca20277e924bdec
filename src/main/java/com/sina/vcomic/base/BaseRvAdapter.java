/*
 * Lets a subclass supply a RecyclerView adapter's rows through three abstract hooks, and the
 * RecyclerView callbacks below only forward to them.
 */
package com.sina.vcomic.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter whose subclasses create and bind their rows and count their data.
 */
public abstract class BaseRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract int getDataCount();

    /**
     * The view type RecyclerView passes goes to the subclass unchanged.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    /**
     * The row count is the subclass's data count, with nothing added for headers or footers.
     */
    @Override
    public int getItemCount() {
        return getDataCount();
    }
}
