package me.xiaopan.assemblyadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for AssemblyAdapter's AssemblyRecyclerItem (the library is not served): the view holder
 * of one row. The adapter calls onFindViews then onConfigViews once when the row is created, and
 * onSetData on every bind, after the data is stored (see {@link #getData()}).
 */
public abstract class AssemblyRecyclerItem<DATA> extends RecyclerView.ViewHolder {
    private DATA data;

    /** Inflates the row's layout for parent, without attaching it. */
    public AssemblyRecyclerItem(int itemLayoutId, ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false));
    }

    protected void onFindViews() {
    }

    protected void onConfigViews(Context context) {
    }

    protected void onSetData(int position, DATA data) {
    }

    void setData(int position, DATA data) {
        this.data = data;
        onSetData(position, data);
    }

    public DATA getData() {
        return data;
    }

    public View getItemView() {
        return itemView;
    }
}
