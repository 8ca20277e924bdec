/*
 * Adds a pull-down refresh header and a load-more footer to a standard ListView and passes data
 * callbacks on to an OnLoadListener. Touch moves resize the header through moveHeader. A release
 * past headerHeight requests load type 1001 and starts a refresh, and resetHeaderScroll and
 * revealHeader drive the header height through the Scroller, which computeScroll applies. onScroll
 * arms an automatic load when the last row is visible, and onScrollStateChanged then calls
 * startLoadingMore, which requests type 1002. The refreshing, refreshLocked and loadingMore flags
 * coordinate these paths until finishRefresh or cancelRefresh resets them.
 */
package com.torsavel.vcomic.view.xlview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.sina.vcomic.R;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheCallback;

public class XListView extends ListView implements AbsListView.OnScrollListener, CacheCallback {
	/**
	 * True from startLoadingMore until cancelRefresh or setFooterLoading(true); it blocks new
	 * load-more starts, type 1002 requests and automatic triggers.
	 */
	public boolean loadingMore;
	private Context context;

	private RelativeLayout headerContent; // the content of the header
	private XListViewHeader headerView; // the header view
	private XListViewFooter footerView; // the footer view
	private int headerHeight; // the content height of the header
	private Scroller scroller;
	private GestureDetector gestureDetector;
	/**
	 * computeScroll copies the Scroller position into the header only while this is 0.
	 */
	private int pullState;

	/**
	 * Tracks whether footerView is attached, so adding and removing happen once each.
	 */
	private boolean footerAdded;
	boolean footerLoading;

	/**
	 * Raw screen Y of the last touch event, or -1 between gestures.
	 */
	float lastRawY = -1;

	private boolean pullRefreshEnabled = true; // false to disable pull down refresh.
	public boolean refreshing = false; // true if refresh.

	private boolean pagingEnabled = true;
	public OnLoadListener loadListener;
	private XGestureListener gestureListener;
	/**
	 * Default scroll listener.
	 */
	private OnScrollListener scrollListener;

    private XLoadMode loadMode = XLoadMode.AUTOMATIC;

    private boolean autoLoadTriggered = false;

	public XListView(Context context) {
		super(context);
		this.init(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context, attrs);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Layout previews skip all setup, which leaves the Scroller and header unset;
		// computeScroll returns early in edit mode for the same reason.
		if (isInEditMode()) {
			return;
		}
		refreshLocked = true;
		this.context = context;
		scroller = new Scroller(context, new AccelerateInterpolator());
		gestureListener = new XGestureListener(this);
		gestureDetector = new GestureDetector(gestureListener);

		setFadingEdgeLength(0); // remove top/bottom fading edges.
		super.setOnScrollListener(this);
		headerView = new XListViewHeader(context);
		headerContent = (RelativeLayout) headerView.findViewById(R.id.header_content);
		addHeaderView(this.headerView);

		footerView = new XListViewFooter(context);
		footerView.showFooter();

		headerHeight = this.context.getResources().getDimensionPixelSize(R.dimen.header_content_height);
		headerView.setVisibleHeight(headerHeight);
		// refreshing state
		headerView.setState(2);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XListView_LayoutParams);
		// When the attribute at index 0 is true, its default, setAdapter(null) goes through
		// setAdapterWithPaging, which attaches no footer for a null adapter.
		if (ta.getBoolean(0, true)) {
			setAdapter(null);
		}
		ta.recycle();
	}

	/**
	 * Page results of load type 1002 are treated as stale once the footer was removed during a
	 * refresh; a null request never is.
	 */
	private boolean isNoMoreEvent(ApiRequest req) {
		if (req == null) {
			return false;
		}
		return req.getLoadType() == 1002
				&& isLoadCompletePending();
	}

	public boolean isLoadCompletePending() {
		return loadCompletePending;
	}

	private boolean loadCompletePending;

	// context object of any type kept for the caller
	private Object tagObject;

	private void notifyScrollCallback() {
		if (scrollListener instanceof XScrollCallback) {
			((XScrollCallback)scrollListener).onScrollChanged(this);
		}
	}

	/**
	 * Animates the header over 300 ms to headerHeight if refreshing and pulled past it, else to 0.
	 * Example with headerHeight 100 and height 140: refreshing scrolls by -40, otherwise by -140.
	 * A refreshing header at or below headerHeight is left alone.
	 */
	private void resetHeaderScroll() {
		int height = headerView.getVisibleHeight();
		if (refreshing && (height <= headerHeight)) {
			// do nothing.
			return;
		}
		int finalHeight = 0;
		if (refreshing) {
			if (height > headerHeight) {
				finalHeight = headerHeight;
			}
		}
		pullState = 0;
		scroller.abortAnimation();
		scroller.abortAnimation();
		scroller.startScroll(0, height, 0, finalHeight - height, 300);
		invalidate();
	}

	/**
	 * Callback to refresh.
	 */
	private void startRefresh() {
		// Locks refresh so moveHeader stops changing the header state, and removes the footer,
		// which disarms automatic loading and sets loadCompletePending because refreshing is
		// already true.
		boolean locked = true;
		refreshStarted = true;
		refreshLocked = locked;
		refreshing = true;
		pullState = 0;
		// refreshing state
		headerView.setState(2);
		finishFooterLoad();
	}

	/**
	 * Adds the scaled drag distance to the header height, switching between ready and normal only
	 * when unlocked, enabled and not refreshing; setSelection(0) keeps the first row in place.
	 */
	private void moveHeader(float delta) {
		headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());
		if (!refreshLocked && pullRefreshEnabled && !refreshing) {
			if (headerView.getVisibleHeight() > headerHeight) {
				// ready state
				headerView.setState(1);
			} else {
				// normal state
				headerView.setState(0);
			}
		}
		setSelection(0);
	}

	public void setAdapterWithPaging(ListAdapter adapter, boolean isPagingEnabled) {
		this.pagingEnabled = isPagingEnabled;
		// No footer is attached for a null adapter or with paging off, and it is attached before
		// the base list takes the adapter.
		if (isPagingEnabled && adapter != null) {
			startFooterLoad();
		}
		super.setAdapter(adapter);
	}

	@Override
	public void onItemStateChanged(ApiRequest req, int changeFlag) {
		if (loadListener != null) {
			loadListener.onItemStateChanged(req, changeFlag);
		}
	}

	@Override
	public void onItemDataChanged(ApiRequest req, Object entity, int datas) {
		if (loadListener != null) {
			loadListener.onItemDataChanged(req, entity, datas);
		}
	}

	/**
	 * startLoad always animates the header; requestRefresh lets the caller choose.
	 */
	public void startLoad(OnLoadListener listener) {
		this.requestLoad(listener, 1001, true);
	}

	public void requestRefresh(OnLoadListener listener, boolean isAnim) {
		this.requestLoad(listener, 1001, isAnim);
	}

	/**
	 * Ignored while refreshing, or for type 1002 while a load-more runs. An animated 1001 reveals
	 * the header, which sets refreshing; otherwise refreshing is set without showing it. A null
	 * listener keeps the old loadListener and sends nothing.
	 */
	public void requestLoad(OnLoadListener listener, int loadType, boolean isAnim) {
		if (refreshing || (loadingMore && loadType==1002)) {
			return;
		}
		if (isAnim && (loadType==1001)) {
			revealHeader();
		}
		if (listener != null) {
			loadListener = listener;
			loadListener.onLoadRequest(loadType);
		}
		if (!isAnim) {
			refreshing = true;
		}
	}

	public void setTagObject(Object tagObject) {
		this.tagObject = tagObject;
	}

	/**
	 * true attaches the footer, clears loadingMore, restores its height and normal hint and makes
	 * it tappable; false detaches it and drops the tap handler.
	 */
	public void setFooterLoading(boolean autoLoad) {
		this.footerLoading = autoLoad;
		if (!footerLoading) {
			finishFooterLoad();
			footerView.setOnClickListener(null);
		} else {
			startFooterLoad();
			loadingMore = false;
			footerView.resetContentHeight();
			footerView.setState(0);
			footerView.setOnClickListener(new XFooterClickListener(this));
		}
	}

	public Object getTagObject() {
		return this.tagObject;
	}

	boolean footerWasLoading = false;

	@Override
	public void onItemRequested(ApiRequest req, Object entity, int datas) {
		if (isNoMoreEvent(req)) {
			return;
		}
		if (loadListener != null) {
			loadListener.onItemRequested(req, entity, datas);
		}
	}

	@Override
	public void computeScroll() {
		if (isInEditMode()) {
			return;
		}
		// While the animation runs, the header height follows the Scroller's Y and postInvalidate
		// keeps frames coming.
		if (scroller.computeScrollOffset()) {
			if (pullState == 0) {
				headerView.setVisibleHeight(scroller.getCurrY());
			}
			postInvalidate();
			notifyScrollCallback();
		}
		super.computeScroll();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		return super.dispatchTouchEvent(e);
	}


	@Override
	public void setAdapter(ListAdapter adapter) {
		// Uses the current pagingEnabled so the footer is handled before the base adapter is set.
		this.setAdapterWithPaging(adapter, pagingEnabled);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Reset so the deltas read below reflect only this event.
		gestureListener.deltaX = 0;
		gestureListener.deltaY = 0;
		boolean gestureResult = gestureDetector.onTouchEvent(ev);

		boolean result = false;
		// A recognised gesture is replayed to onTouchEvent as a down event and intercepted;
		// otherwise the base list decides only if a delta is still zero.
		if (gestureResult) {
			ev.setAction(MotionEvent.ACTION_DOWN);
			onTouchEvent(ev);
			result = true;
		} else {
			if ((gestureListener.deltaX == 0) || (gestureListener.deltaY == 0)) {
				result = super.onInterceptTouchEvent(ev);
			}
		}
		return result;
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Ignored while a load-more runs; otherwise the footer shows its loading view and load type
	 * 1002 is requested.
	 */
	public void startLoadingMore(boolean autoLoad) {
		if (loadingMore) {
			return;
		}
		loadingMore = true;
		// loading state
		footerView.setState(2);
		loadCompletePending = false;
		if (loadListener != null) {
			loadListener.onLoadRequest(1002);
		}
	}

	public void finishFooterLoad() {
		// The previous footerLoading is kept in footerWasLoading. Removing the footer mid-refresh
		// sets loadCompletePending, so later page results are dropped.
		footerWasLoading = footerLoading;
		footerLoading = false;
		if (footerAdded) {
			removeFooterView(footerView);
			this.footerAdded = false;
			if (refreshing) {
				loadCompletePending = true;
			}
		}
	}

	/** Whether the load-more footer is in the list. */
	public boolean hasLoadMore() {
		return footerAdded;
	}

	/** Goes back to the list's first row. */
	public void scrollToTop(Activity activity) {
		setSelection(0);
	}

	/** Draws the rows again in the current theme. */
	public void updateTheme() {
		invalidateViews();
	}

	public void startFooterLoad() {
		this.footerLoading = true;
		footerWasLoading = true;
		// Attaching clears loadCompletePending so page results flow again.
		if (!footerAdded) {
			this.footerAdded = true;
			addFooterView(footerView);
			loadCompletePending = false;
		}
	}

	private boolean autoLoadPending = false;
	/**
	 * While true, moveHeader leaves the header state unchanged; init and startRefresh set it, and
	 * finishRefresh and cancelRefresh clear it.
	 */
	public boolean refreshLocked = false;
	public boolean refreshStarted;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
        // Example: first 20, visible 4 and total 24 arm the trigger; total 0 never does, and any
        // failed condition disarms it.
        if (footerLoading && pagingEnabled && footerAdded && !loadingMore
                && loadMode == XLoadMode.AUTOMATIC
                && (firstVisibleItem + visibleItemCount == totalItemCount)
                && totalItemCount != 0) {
            autoLoadTriggered = true;
        } else {
            autoLoadTriggered = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        // Loading starts only after the finger lifts, once the list is idle or flinging.
        if (autoLoadTriggered
                && (scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING)) {
            triggerLoadMore();
        }
    }

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 marks a new gesture, so its first event becomes the baseline.
		if (lastRawY == -1) {
			lastRawY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastRawY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:

			final float deltaRawY = ev.getRawY() - lastRawY;
			lastRawY = ev.getRawY();

			// The header is resized while the first row is at the top, at 1/1.8 of the drag: 36 px
			// of finger movement gives 20 px. The move still goes to the base list.
			if (getFirstVisiblePosition() == 0) {
				final float rawFactor = 1.8f;
				if (headerView.getVisibleHeight() > 0 || deltaRawY > 0) {
					moveHeader(deltaRawY / rawFactor);
					notifyScrollCallback();
				}
			}
			break;
		// Any other action, such as up or cancel, ends the gesture; a release at the top past
		// headerHeight starts a refresh, then the header settles.
		default:
			lastRawY = -1;
			if (getFirstVisiblePosition() == 0) {
				// released at the top: start refresh if the header was pulled far enough
				if (pullRefreshEnabled && (headerView.getVisibleHeight() > headerHeight)) {
					if (!refreshing && loadListener != null) {
						loadListener.onLoadRequest(1001);
					}
					startRefresh();
				}
				resetHeaderScroll();
			}
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * Callback to stop refresh and reset headers.
	 */
	public void finishRefresh() {
		// Clearing refreshing first makes resetHeaderScroll collapse the header to 0.
		refreshStarted = false;
		refreshLocked = false;
		refreshing = false;
		resetHeaderScroll();
	}

	/**
	 * Unlocks refresh and clears loadingMore without touching refreshing or the header.
	 */
	public void cancelRefresh() {
		refreshStarted = false;
		refreshLocked = false;
		loadingMore = false;
		if (footerAdded) {
			footerView.setState(0);
		}
	}

	public void triggerLoadMore() {
		startLoadingMore(false);
	}

	/**
	 * Opens the header as if pulled, unless a refresh is running or headerHeight is 0. Rows
	 * present means a jump to the top; none means the wrapped adapter, reached through the
	 * header-wrapping adapter, is invalidated. The Scroller then runs from its current Y to
	 * headerHeight.
	 */
	public void revealHeader() {
		if (refreshing) return;
		if (headerHeight == 0) return;
		startRefresh();

		if (getChildCount() > 0) {
			setSelection(0);
		} else {
			HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) getAdapter();
			if (listAdapter != null) {
				BaseAdapter wrappedAdapter = (BaseAdapter)listAdapter.getWrappedAdapter();
				if (wrappedAdapter != null) {
					wrappedAdapter.notifyDataSetInvalidated();
				}
			}
		}
		int position = scroller.getCurrY();
		scroller.startScroll(0, position, 0, headerHeight-position, 300);
		invalidate();
	}

	public void postRefreshTask() {
		post(new XRefreshRunnable(this));
	}

	public void postLoadMoreTask() {
		post(new XLoadMoreRunnable(this));
	}

	public void postResetTask() {
		post(new XResetRunnable(this));
	}

	/**
	 * Returns whether a refresh was running, posting the refresh task to the UI thread only then.
	 */
	public boolean tryCompleteRefresh() {
		if (refreshing) {
			postRefreshTask();
			return true;
		}
		return false;
	}

	public boolean tryCompleteLoadMore() {
		if (loadingMore) {
			postLoadMoreTask();
			return true;
		}
		return false;
	}


	/**
	 * Stored for forwarding so this view stays the base scroll listener and keeps detecting
	 * automatic loads.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}
}
