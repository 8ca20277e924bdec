package me.xiaopan.assemblyadapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AssemblyAdapter's AssemblyRecyclerAdapter (the library is not served): a
 * RecyclerView adapter whose enabled header rows come first, then one row per item of the data
 * list, each made by the first added factory whose isTarget accepts the item.
 */
public class AssemblyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List dataList;
    private final List<AssemblyRecyclerItemFactory> itemFactories = new ArrayList<>();
    /**
     * Only header rows are kept here, while the library's AssemblyRecyclerAdapter also has footer
     * rows and a load-more row.
     */
    private final List<FixedRecyclerItemInfo> headerItems = new ArrayList<>();
    private final SparseArray<AssemblyRecyclerItemFactory> factoriesByType = new SparseArray<>();

    public AssemblyRecyclerAdapter(List dataList) {
        this.dataList = dataList;
    }

    public void addItemFactory(AssemblyRecyclerItemFactory itemFactory) {
        register(itemFactory);
        itemFactories.add(itemFactory);
    }

    /** Adds a header row made by itemFactory for data; the returned info enables it or changes its data. */
    public FixedRecyclerItemInfo addHeaderItem(AssemblyRecyclerItemFactory itemFactory, Object data) {
        register(itemFactory);
        FixedRecyclerItemInfo info = new FixedRecyclerItemInfo(this, itemFactory, data);
        headerItems.add(info);
        notifyDataSetChanged();
        return info;
    }

    private void register(AssemblyRecyclerItemFactory itemFactory) {
        int itemType = factoriesByType.size();
        itemFactory.attach(this, itemType);
        factoriesByType.put(itemType, itemFactory);
    }

    /** The live data list (not a copy). */
    public List getDataList() {
        return dataList;
    }

    /** Shows dataList (kept, not copied). */
    public void setDataList(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public int getDataCount() {
        return dataList == null ? 0 : dataList.size();
    }

    private List<FixedRecyclerItemInfo> enabledHeaders() {
        List<FixedRecyclerItemInfo> enabled = new ArrayList<>();
        for (FixedRecyclerItemInfo info : headerItems) {
            if (info.enabled) {
                enabled.add(info);
            }
        }
        return enabled;
    }

    @Override
    public int getItemCount() {
        return enabledHeaders().size() + getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        List<FixedRecyclerItemInfo> headers = enabledHeaders();
        if (position < headers.size()) {
            return headers.get(position).itemFactory.itemType;
        }
        Object data = dataList.get(position - headers.size());
        for (AssemblyRecyclerItemFactory itemFactory : itemFactories) {
            if (itemFactory.isTarget(data)) {
                return itemFactory.itemType;
            }
        }
        throw new IllegalStateException("Didn't find suitable AssemblyItemFactory. position=" + position
                + ", data=" + data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AssemblyRecyclerItem item = factoriesByType.get(viewType).createAssemblyItem(parent);
        item.onFindViews();
        item.onConfigViews(parent.getContext());
        return item;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        List<FixedRecyclerItemInfo> headers = enabledHeaders();
        Object data = position < headers.size() ? headers.get(position).data : dataList.get(position - headers.size());
        ((AssemblyRecyclerItem) holder).setData(position, data);
    }
}
