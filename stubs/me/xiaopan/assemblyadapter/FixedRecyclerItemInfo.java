package me.xiaopan.assemblyadapter;

/**
 * Stand-in for AssemblyAdapter's FixedRecyclerItemInfo (the library is not served): a header row
 * of an {@link AssemblyRecyclerAdapter}, with its factory and data; a disabled header is not shown.
 */
public class FixedRecyclerItemInfo {
    private final AssemblyRecyclerAdapter adapter;
    final AssemblyRecyclerItemFactory itemFactory;
    Object data;
    boolean enabled = true;

    FixedRecyclerItemInfo(AssemblyRecyclerAdapter adapter, AssemblyRecyclerItemFactory itemFactory, Object data) {
        this.adapter = adapter;
        this.itemFactory = itemFactory;
        this.data = data;
    }

    public void setData(Object data) {
        this.data = data;
        adapter.notifyDataSetChanged();
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            adapter.notifyDataSetChanged();
        }
    }
}
