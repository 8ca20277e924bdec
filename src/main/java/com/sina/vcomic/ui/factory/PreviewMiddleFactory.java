/*
 * Supplies the comment section of a preview page to an AssemblyRecyclerAdapter. isTarget claims
 * PreviewCommentBean items, createAssemblyItem inflates item_preview_middle into an Item, and the
 * adapter then drives Item through onFindViews, onConfigViews and onSetData. Each bind picks one
 * of four states from the stored token and the bean: it either shows the comments in a nested
 * RecyclerView backed by PreviewCommentsFactory, or hides that list behind EmptyLayoutView. Retry
 * and empty-button clicks on that view are forwarded to the listener set on the factory.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.util.PrefsManager;
import com.sina.vcomic.bean.preview.PreviewCommentBean;
import com.sina.vcomic.ui.activity.PreviewCommentActivity;
import com.sina.vcomic.view.EmptyLayoutView;
import com.sina.vcomic.view.StateButton;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

/**
 * PreviewMiddleFactory:预览评论
 */

public class PreviewMiddleFactory extends AssemblyRecyclerItemFactory {

    /**
     * Shared by every Item of this factory and read at click time, so a listener set after items
     * are bound still gets their clicks; while it is null those clicks do nothing.
     */
    private EmptyLayoutView.RetryListener retryListener;

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createMiddleItem(parent);
    }

    @Override
    public boolean isTarget(Object data) {
        return data instanceof PreviewCommentBean;
    }

    public PreviewMiddleFactory.Item createMiddleItem(ViewGroup parent) {
        return new PreviewMiddleFactory.Item(R.layout.item_preview_middle, parent);
    }

    /**
     * Returns this so the call can be chained while the factory is built and registered.
     */
    public PreviewMiddleFactory setRetryListener(EmptyLayoutView.RetryListener retryListener) {
        this.retryListener = retryListener;
        return this;
    }

    public class Item extends AssemblyRecyclerItem<PreviewCommentBean> {

        @BindView(R.id.textTitle)
        TextView mTextTitle;
        @BindView(R.id.recyclerView)
        RecyclerView mRecyclerView;
        @BindView(R.id.textMore)
        StateButton mTextMore;
        @BindView(R.id.llList)
        LinearLayout mLlList;
        @BindView(R.id.emptyLayout)
        EmptyLayoutView emptyLayout;
        /**
         * Saved in onConfigViews, which runs before onSetData, so bind code can use it for
         * resources, the nested layout manager and activity launches.
         */
        Context mContext;
        private AssemblyRecyclerAdapter adapter;

        public Item(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;
            // Clicks on the item itself do nothing
            getItemView().setOnClickListener(v -> {
            });
        }

        @Override
        protected void onSetData(int position, PreviewCommentBean data) {
            bindData(position, data);
        }

        protected void bindData(int position, final PreviewCommentBean data) {

            // Set again on every bind so the click opens comments for the bean bound last; with a
            // null bean the click does nothing.
            mTextMore.setOnClickListener(v -> {
                if (data != null)
                    PreviewCommentActivity.launch(mContext, data.weibo_id);
            });
            loadComments(data);
            // A new wrapper on each bind that only forwards to the factory-wide retryListener.
            emptyLayout.setOnReTryListener(new EmptyLayoutView.RetryListener() {
                @Override
                public void onRetryClick() {
                    if (retryListener != null) {
                        retryListener.onRetryClick();
                    }
                }

                @Override
                public void onEmptyButtonClick(int emptyStatus) {
                    if (retryListener != null) {
                        retryListener.onEmptyButtonClick(emptyStatus);
                    }
                }
            });
        }

        private void loadComments(PreviewCommentBean data) {
            // The token check comes first, so a missing or empty token wins even when the bean
            // holds comments; e.g. token "" with three comments ends here, not in the list branch.
            String token = PrefsManager.getInstance().getString("sina_token");
            if (token == null || token.isEmpty()) {
                // No stored token: empty state of type 1
                mLlList.setVisibility(View.GONE);
                emptyLayout.showEmpty(1,
                        null);
            } else if (data == null) {
                // A null bean is treated as a failed load and shows the connection error text.
                mLlList.setVisibility(View.GONE);
                emptyLayout.showError(mContext.getResources()
                        .getString(R.string.error_http_connection));
            } else if (data.mCommentList == null || data.mCommentList.isEmpty()) {
                // A bean whose comment list is null or empty shows the type 0 empty state instead.
                mLlList.setVisibility(View.GONE);
                emptyLayout.showEmpty(0,
                        null);
            } else {
                mLlList.setVisibility(View.VISIBLE);
                emptyLayout.hide();
                // A new layout manager and adapter are built on every bind, replacing whatever the
                // recycled row showed before.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(linearLayoutManager);
                adapter = new AssemblyRecyclerAdapter(data.mCommentList);
                adapter.addItemFactory(new PreviewCommentsFactory());
                mRecyclerView.setAdapter(adapter);


            }

        }
    }
}
