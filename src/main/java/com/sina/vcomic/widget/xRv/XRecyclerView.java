/*
 * The given adapter is wrapped so that position 0 is the header and the last position is the
 * footer, both single TextViews owned by this view. The header's layout height holds the pull
 * state: onTouchEvent grows it with the finger and decides on release, and refresh opens it to
 * full height. Load-more fires from onScrollStateChanged when the list rests on its last rows. The
 * refreshing, loadingMore and noMore flags block further triggers until the caller ends them with
 * refreshComplete, loadMoreComplete, loadComplete or setNoMore.
 */
package com.sina.vcomic.widget.xRv;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A RecyclerView with a pull-to-refresh header above its rows and a load-more footer below them.
 * Pulling the header down past its full height and letting go refreshes; scrolling to the last
 * row loads more, until setNoMore(true).
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * View types of the two extra rows; the wrapped adapter must use other values for its own
     * rows.
     */
    private static final int HEADER = -1001;
    private static final int FOOTER = -1002;

    private final TextView header;
    private final TextView footer;
    /**
     * 48dp: the pull needed to trigger a refresh, and the header height while refreshing.
     */
    private final int headerHeight;
    private WrapAdapter wrapAdapter;
    private LoadingListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    /**
     * -1 means no earlier touch point is known.
     */
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerHeight = (int) (48 * getResources().getDisplayMetrics().density);
        // Height 0 keeps the header collapsed until it is pulled or a refresh starts.
        header = newStateView(context, 0);
        footer = newStateView(context, LayoutParams.WRAP_CONTENT);
        // One third of headerHeight above and below the text: 16dp each.
        footer.setPadding(0, headerHeight / 3, 0, headerHeight / 3);
        footer.setVisibility(GONE);
    }

    private static TextView newStateView(Context context, int height) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        return view;
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footer.setVisibility(GONE);
        }
    }

    /**
     * Shows the header refreshing and asks the listener to refresh.
     */
    public void refresh() {
        // Skipped without a listener, since startRefresh calls it.
        if (pullRefreshEnabled && listener != null) {
            startRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
        // Also clears noMore, so a refreshed list can load more again.
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        // With noMore set the footer stays visible to show its end text.
        if (!noMore) {
            footer.setVisibility(GONE);
        }
    }

    /**
     * Ends a refresh or a load-more, whichever runs.
     */
    public void loadComplete() {
        refreshComplete();
        loadMoreComplete();
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        // Any running load-more counts as ended; the footer shows only when noMore is set and
        // loading more is enabled.
        loadingMore = false;
        footer.setText("没有更多了");
        footer.setVisibility(noMore && loadingMoreEnabled ? VISIBLE : GONE);
    }

    private void startRefresh() {
        // The flag is set before the listener runs, so pulling and load-more stay off during the
        // refresh.
        refreshing = true;
        header.setText("正在刷新...");
        setHeaderHeight(headerHeight);
        listener.onRefresh();
    }

    private int pulled() {
        return header.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // Clamped at 0, because upward drags add negative amounts.
        params.height = Math.max(0, height);
        header.setLayoutParams(params);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter clears the list; each adapter set gets a new wrapper.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // When only moves arrive without an earlier down, the first event seeds lastY so its delta
        // is 0.
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                // Pulling needs the header attached, that is row 0 present in the list; once the
                // header is open, upward moves shrink it too.
                if (pullRefreshEnabled && !refreshing && header.getParent() != null
                        && (pulled() > 0 || deltaY > 0)) {
                    // The header grows by half the finger travel: at density 2 headerHeight is
                    // 96px, so 192px of pull reaches it.
                    setHeaderHeight(pulled() + (int) (deltaY / 2));
                    header.setText(pulled() >= headerHeight ? "释放立即刷新" : "下拉刷新");
                    if (pulled() > 0) {
                        // Returning false keeps the rows from scrolling while the header is open.
                        return false;
                    }
                }
                break;
            default:
                // Up, cancel and any other action value end the gesture and reset lastY.
                lastY = -1;
                if (!refreshing && pulled() > 0) {
                    // Released at or past full height with a listener, the list refreshes;
                    // otherwise the header collapses.
                    if (pulled() >= headerHeight && listener != null) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more runs only when scrolling settles, and never while one runs, a refresh runs, or
        // noMore is set.
        if (state != SCROLL_STATE_IDLE || listener == null || !loadingMoreEnabled || loadingMore
                || refreshing || noMore || wrapAdapter == null) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        int last;
        if (manager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager, so grids take this branch.
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span; the largest counts.
            last = 0;
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        } else {
            // Any other layout manager never loads more.
            return;
        }
        // The header and footer are rows too; the last data row is count - 2.
        if (wrapAdapter.getItemCount() > 2 && last >= wrapAdapter.getItemCount() - 2) {
            // With 10 data rows the count is 12, so seeing position 10, the last data row, or 11,
            // the footer, triggers; a count above 2 means at least one data row exists.
            loadingMore = true;
            footer.setText("正在加载...");
            footer.setVisibility(VISIBLE);
            listener.onLoadMore();
        }
    }

    /**
     * Puts the header before and the footer after the rows of the given adapter.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Changes in the wrapped adapter are passed on with positions shifted by one for the
            // header; moves redraw everything.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + 1, count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + 1, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + 1, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Header and footer rows exist even when there are no data rows.
            return adapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return HEADER;
            }
            if (position == getItemCount() - 1) {
                return FOOTER;
            }
            // Data rows are offset by one for the header.
            return adapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == HEADER || viewType == FOOTER) {
                View view = viewType == HEADER ? header : footer;
                // Header and footer are single views, so one still held by an earlier parent is
                // detached before a new holder takes it.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                ViewHolder holder = new ViewHolder(view) {
                };
                // Kept out of the recycled pool, so the single view is not handed to another
                // position.
                holder.setIsRecyclable(false);
                return holder;
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            // Header and footer need no binding; their text is set directly elsewhere in this
            // view.
            if (type != HEADER && type != FOOTER) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) manager;
                // The grid's existing lookup stays in use for data rows, with the header offset
                // removed, while header and footer span the full width.
                final GridLayoutManager.SpanSizeLookup rows = grid.getSpanSizeLookup();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = getItemViewType(position);
                        return type == HEADER || type == FOOTER ? grid.getSpanCount()
                                : rows.getSpanSize(position - 1);
                    }
                });
            }
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            int type = holder.getItemViewType();
            // In staggered grids the header and footer take the full span; only data rows are
            // passed on to the wrapped adapter.
            if ((type == HEADER || type == FOOTER)
                    && params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            } else if (type != HEADER && type != FOOTER) {
                adapter.onViewAttachedToWindow(holder);
            }
        }
    }
}
