package com.huewu.pla.lib.internal;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * Stand-in for PLA's PLA_HeaderViewListAdapter (the library is not served; obfuscated in the code
 * as com.huewu.pla.lib.internal.s): what the list really shows. The header views, then the wrapped
 * adapter's items laid in rows of N columns, then the footer views.
 */
public class PLA_HeaderViewListAdapter extends BaseAdapter implements WrapperListAdapter {
    private final List<View> headers;
    private final List<View> footers;
    private final ListAdapter adapter;
    private final int columns;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public PLA_HeaderViewListAdapter(List<View> headers, List<View> footers, ListAdapter adapter, int columns) {
        this.headers = headers;
        this.footers = footers;
        this.adapter = adapter;
        this.columns = columns;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
    }

    /** Stops following the wrapped adapter (the list got another one). */
    public void release() {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    private int rowCount() {
        int items = adapter == null ? 0 : adapter.getCount();
        return (items + columns - 1) / columns;
    }

    @Override
    public int getCount() {
        return headers.size() + rowCount() + footers.size();
    }

    /** The first item of a row; null for a header or footer. */
    @Override
    public Object getItem(int position) {
        int row = position - headers.size();
        return row >= 0 && row < rowCount() ? adapter.getItem(row * columns) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        int row = position - headers.size();
        return row >= 0 && row < rowCount() ? 0 : AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < headers.size()) {
            return headers.get(position);
        }
        int row = position - headers.size();
        if (row >= rowCount()) {
            return footers.get(row - rowCount());
        }
        Row rowView = convertView instanceof Row ? (Row) convertView : new Row(parent, columns);
        for (int column = 0; column < columns; column++) {
            rowView.bind(column, adapter, row * columns + column);
        }
        return rowView;
    }

    /** One row: a cell per column, each reusing its view when the item's view type is the same. */
    private static class Row extends LinearLayout {
        private final int[] cellTypes;

        Row(ViewGroup parent, int columns) {
            super(parent.getContext());
            setOrientation(HORIZONTAL);
            cellTypes = new int[columns];
            for (int column = 0; column < columns; column++) {
                addView(new View(getContext()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                cellTypes[column] = Integer.MIN_VALUE;
            }
        }

        void bind(int column, ListAdapter adapter, int item) {
            View old = getChildAt(column);
            View cell;
            if (item < adapter.getCount()) {
                int type = adapter.getItemViewType(item);
                cell = adapter.getView(item, type == cellTypes[column] ? old : null, this);
                cellTypes[column] = type;
            } else {
                cell = cellTypes[column] == Integer.MIN_VALUE ? old : new View(getContext());
                cellTypes[column] = Integer.MIN_VALUE;
            }
            // Each cell takes an equal share of the width, keeping the height its adapter gave it.
            ViewGroup.LayoutParams given = cell.getLayoutParams();
            if (!(given instanceof LayoutParams) || ((LayoutParams) given).weight != 1f) {
                cell.setLayoutParams(new LayoutParams(0, given == null ? LayoutParams.WRAP_CONTENT : given.height, 1f));
            }
            if (cell != old) {
                removeViewAt(column);
                addView(cell, column);
            }
        }
    }
}
