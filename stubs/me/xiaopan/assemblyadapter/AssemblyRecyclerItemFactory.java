package me.xiaopan.assemblyadapter;

import android.view.ViewGroup;

/**
 * Stand-in for AssemblyAdapter's AssemblyRecyclerItemFactory (the library is not served): one row
 * type of an {@link AssemblyRecyclerAdapter}, used for each data item it is the target of.
 */
public abstract class AssemblyRecyclerItemFactory<ITEM extends AssemblyRecyclerItem> {
    private AssemblyRecyclerAdapter adapter;
    int itemType;

    /** Whether this factory makes the row for data. */
    public abstract boolean isTarget(Object data);

    public abstract ITEM createAssemblyItem(ViewGroup parent);

    /** The adapter this factory was added to. */
    public AssemblyRecyclerAdapter getAdapter() {
        return adapter;
    }

    void attach(AssemblyRecyclerAdapter adapter, int itemType) {
        this.adapter = adapter;
        this.itemType = itemType;
    }
}
