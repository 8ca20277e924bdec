package com.huewu.pla.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_HeaderViewListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PLA's MultiColumnListView (the library is not served): a list that lays its
 * adapter's items in two columns, under its header views and above its footer views. getAdapter()
 * returns the {@link PLA_HeaderViewListAdapter} that wraps the adapter given.
 */
public class MultiColumnListView extends PLA_AbsListView {
    private static final int COLUMNS = 2;

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private PLA_HeaderViewListAdapter wrapper;

    public MultiColumnListView(Context context) {
        super(context);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (wrapper != null) {
            wrapper.release();
        }
        wrapper = new PLA_HeaderViewListAdapter(headers, footers, adapter, COLUMNS);
        super.setAdapter(wrapper);
    }

    @Override
    public void addHeaderView(View view) {
        headers.add(view);
        changed();
    }

    @Override
    public void addFooterView(View view) {
        footers.add(view);
        changed();
    }

    @Override
    public boolean removeFooterView(View view) {
        boolean removed = footers.remove(view);
        if (removed) {
            changed();
        }
        return removed;
    }

    private void changed() {
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }
}
