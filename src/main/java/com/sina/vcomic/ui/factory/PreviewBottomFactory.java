/*
 * Renders a recommendation block: a PreviewRecommendBean becomes one row that holds a nested
 * staggered RecyclerView. Each bind hands the bean's recommendList to a new
 * AssemblyRecyclerAdapter whose only factory is PreviewFactory. As a result, only PreviewItemBean
 * entries match an item type in the nested list.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.preview.PreviewRecommendBean;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class PreviewBottomFactory extends AssemblyRecyclerItemFactory {
  
  @Override
  public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
    return newItem(parent);
  }
  
  @Override
  public boolean isTarget(Object o) {
    return o instanceof PreviewRecommendBean;
  }
  
  public Item newItem(ViewGroup parent) {
    return new Item(R.layout.item_preview_bottom, parent);
  }
  
  public class Item extends AssemblyRecyclerItem {
    
    @BindView(R.id.textTitle)
    TextView mTextTitle;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    
    Context mContext;
    /**
     * Points at the adapter of the most recently bound bean.
     */
    private AssemblyRecyclerAdapter adapter;
    
    @Override
    protected void onSetData(int position, Object data) {
      bindData(position, (PreviewRecommendBean) data);
    }
    
    public Item(int layoutId, ViewGroup parent) {
      super(layoutId, parent);
    }
    
    @Override
    protected void onFindViews() {
      ButterKnife.bind(this, getItemView());
    }
    
    @Override
    protected void onConfigViews(Context context) {
      this.mContext = context;
      // No-op listener: the item consumes clicks itself
      getItemView().setOnClickListener(v -> {
      });
    }
    
    protected void bindData(int position, PreviewRecommendBean item) {
      setupRecyclerView(item);
    }
    
    /**
     * A new layout manager and adapter are built on every bind, so a recycled row takes the new
     * bean's list rather than keeping the old one.
     */
    private void setupRecyclerView(PreviewRecommendBean item) {
      // Two vertical spans; PreviewFactory likewise divides its poster width by two columns (row =
      // 2).
      StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
      mRecyclerView.setLayoutManager(manager);
      adapter = new AssemblyRecyclerAdapter(item.recommendList);
      adapter.addItemFactory(new PreviewFactory());
      mRecyclerView.setAdapter(adapter);
    }
  }
}
