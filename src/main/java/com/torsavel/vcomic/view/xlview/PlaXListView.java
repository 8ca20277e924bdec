/*
 * Extends a multi-column list with a pull-down header and a load-more footer, and passes data
 * callbacks on to an OnLoadListener. Drags in onTouchEvent resize the header through moveHeader. A
 * release past headerHeight requests load type 1001 and calls startRefresh, and resetHeaderScroll
 * then animates the header with the Scroller, which computeScroll applies frame by frame. onScroll
 * and onScrollStateChanged detect that the last row has been reached and call startLoadingMore,
 * which requests load type 1002. The refreshing, refreshLocked and noMoreData flags are shared by
 * these paths, and callers end a cycle with finishRefresh or cancelRefresh.
 */
package com.torsavel.vcomic.view.xlview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_HeaderViewListAdapter;
import com.sina.vcomic.R;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheCallback;

@SuppressLint("NewApi")
public class PlaXListView extends MultiColumnListView
		implements PLA_AbsListView.OnScrollListener, CacheCallback {
	/**
	 * Set by startLoadingMore while a load-more runs; while true, new load-more starts, type 1002
	 * requests and automatic triggers are refused, and tryCompleteLoadMore posts its task.
	 * cancelRefresh and setFooterLoading(true) clear it.
	 */
	public boolean noMoreData;

	private Context context;

	private RelativeLayout headerContent; // the content of the header
	private XListViewHeader headerView; // the header view
	private XListViewFooter footerView; // the footer view
	private int headerHeight; // the content height of the header
	private Scroller scroller;
	private GestureDetector gestureDetector;
	/**
	 * computeScroll copies the Scroller position into the header only while this is 0; each write
	 * in this class sets 0.
	 */
	private int pullState;

	/**
	 * Tracks whether footerView is attached, so it is added and removed at most once each.
	 */
	private boolean footerAdded = false;
	/**
	 * onScroll requires this before it arms an automatic load.
	 */
	boolean footerLoading;

	/**
	 * Raw screen Y of the previous touch event, or -1 between gestures; move deltas are measured
	 * from it.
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
	private PLA_AbsListView.OnScrollListener scrollListener;

	/**
	 * Only AUTOMATIC lets onScroll arm loading when the last row shows.
	 */
	private XLoadMode loadMode = XLoadMode.AUTOMATIC;

	/**
	 * Armed by onScroll when the last row is visible, and acted on by onScrollStateChanged once
	 * scrolling is idle or flinging.
	 */
	private boolean autoLoadTriggered = false;

	private boolean autoLoadPending = false;
	/**
	 * While true, moveHeader leaves the header state alone; startRefresh and init set it, and
	 * finishRefresh and cancelRefresh clear it.
	 */
	public boolean refreshLocked = false;
	public boolean refreshStarted;

	public PlaXListView(Context context) {
		super(context);
		this.init(context, null);
	}

	public PlaXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context, attrs);
	}

	public PlaXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context, attrs);
	}

	/**
	 * The outside scroll listener hears about header animation and drag steps only if it also
	 * implements PlaScrollCallback.
	 */
	private void notifyScrollCallback() {
		if (scrollListener instanceof PlaScrollCallback) {
			((PlaScrollCallback)scrollListener).onScrollChanged(this);
		}
	}

	/**
	 * Animates the header to its resting height over 300 ms: to headerHeight when refreshing and
	 * pulled past it, otherwise to 0. With headerHeight 120 and a visible height of 180, a refresh
	 * scrolls by -60 and no refresh by -180. A refreshing header at or below headerHeight is left
	 * where it is.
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
		// The Scroller's Y stands for the header's visible height, which computeScroll reads back.
		scroller.startScroll(0, height, 0, finalHeight - height, 300);
		invalidate();
	}

	/**
	 * Callback to refresh.
	 */
	private void startRefresh() {
		// Removing the footer also stops onScroll from arming automatic loads during the refresh,
		// and because refreshing is already true, finishFooterLoad sets loadCompletePending.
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
	 * Adds the scaled drag distance to the header height, so negative deltas shrink it. The state
	 * switches between ready (above headerHeight) and normal only when refresh is unlocked and
	 * enabled and no refresh is running. setSelection(0) keeps the list at its first row while the
	 * header resizes.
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

	/**
	 * The header starts fully shown at headerHeight in its refreshing state with refreshLocked
	 * set, so drags do not change its state until a refresh is finished or cancelled. The footer
	 * is created here but attached only by startFooterLoad.
	 */
	private void init(Context context, AttributeSet attrs) {
		refreshLocked = true;
		this.context = context;
		scroller = new Scroller(context, new AccelerateInterpolator());
		gestureListener = new XGestureListener(this);
		gestureDetector = new GestureDetector(gestureListener);

		setFadingEdgeLength(0); // remove top/bottom fading edges.
		// super is called because this class's override only stores outside listeners.
		super.setOnScrollListener(this);
		headerView = new XListViewHeader(context);
		headerContent = (RelativeLayout) headerView.findViewById(R.id.header_content);
		addHeaderView(headerView);

		footerView = new XListViewFooter(context);
		footerView.showFooter();

		headerHeight = this.context.getResources().getDimensionPixelSize(R.dimen.header_content_height);
		headerView.setVisibleHeight(headerHeight);
		headerView.setState(2);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XListView_LayoutParams);
		ta.getBoolean(0, true);
	}

	/**
	 * True for a type 1002 request that arrives after finishFooterLoad removed the footer during a
	 * refresh.
	 */
	private boolean isNoMoreEvent(ApiRequest request) {
		return request != null && request.getLoadType() == 1002
				&& isLoadCompletePending();
	}

	public boolean isLoadCompletePending() {
		return loadCompletePending;
	}

	private boolean loadCompletePending;

	// context object of any type kept for the caller
	private Object tagObject;

	public Object getTagObject() {
		return tagObject;
	}

	/**
	 * Clears footerLoading, remembering the old value in footerWasLoading, and detaches the
	 * footer. If this happens during a refresh, loadCompletePending makes onItemRequested drop
	 * later page results.
	 */
	public void finishFooterLoad() {
		footerWasLoading = footerLoading;
		footerLoading = false;
		if (footerAdded) {
			removeFooterView(footerView);
			footerAdded = false;
			if (refreshing) {
				loadCompletePending = true;
			}
		}
	}

	/**
	 * Attaching the footer clears loadCompletePending, so page results are delivered again.
	 */
	public void startFooterLoad() {
		footerLoading = true;
		footerWasLoading = true;
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView);
			loadCompletePending = false;
		}
	}

	boolean footerWasLoading = false;

	/**
	 * Callback to stop refresh and reset headers.
	 */
	public void finishRefresh() {
		// refreshing is cleared before resetHeaderScroll so the header collapses to 0 rather than
		// staying at headerHeight.
		refreshStarted = false;
		refreshLocked = false;
		refreshing = false;
		resetHeaderScroll();
	}

	/**
	 * Unlocks refresh and clears the load-more flag but leaves refreshing and the header
	 * untouched; an attached footer returns to its normal hint.
	 */
	public void cancelRefresh() {
		refreshStarted = false;
		refreshLocked = false;
		noMoreData = false;
		if (footerAdded) {
			footerView.setState(0);
		}
	}

	public void triggerLoadMore() {
		startLoadingMore(false);
	}

	/**
	 * Opens the header as if pulled. It is ignored while refreshing or when headerHeight is 0, and
	 * it animates from the Scroller's current Y to headerHeight, for example from 0 by +120 when
	 * headerHeight is 120.
	 */
	public void revealHeader() {
		if (refreshing) return;
		if (headerHeight == 0) return;
		startRefresh();

		// With rows laid out the list jumps to the top; with none, the wrapped adapter is
		// invalidated so the list rebuilds. getAdapter returns the header-wrapping adapter because
		// init added a header view.
		if (getChildCount() > 0) {
			setSelection(0);
		} else {
			PLA_HeaderViewListAdapter headerList = (PLA_HeaderViewListAdapter) getAdapter();
			if (headerList != null) {
				BaseAdapter wrappedAdapter = (BaseAdapter)headerList.getWrappedAdapter();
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
		post(new PlaRefreshRunnable(this));
	}

	public void postLoadMoreTask() {
		post(new PlaLoadMoreRunnable(this));
	}

	public void postResetTask() {
		post(new PlaResetRunnable(this));
	}

	/**
	 * Returns whether a refresh was running; only then are the rows redrawn and the refresh task
	 * posted to the UI thread.
	 */
	public boolean tryCompleteRefresh() {
		if (refreshing) {
			invalidateViews();
			postRefreshTask();
			return true;
		}
		return false;
	}

	public boolean tryCompleteLoadMore() {
		if (noMoreData) {
			postLoadMoreTask();
			return true;
		}
		return false;
	}

	/**
	 * Routed through setAdapterWithPaging so that, with paging on, the footer is attached before
	 * the base list takes the adapter.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		this.setAdapterWithPaging(adapter, pagingEnabled);
	}

	/** Draws the rows again in the current theme. */
	public void refreshTheme() {
		invalidateViews();
	}

	public void setAdapterWithPaging(ListAdapter adapter, boolean isPagingEnabled) {
		this.pagingEnabled = isPagingEnabled;
		if (isPagingEnabled && adapter != null) {
			startFooterLoad();
		}
		super.setAdapter(adapter);
	}
	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		Log.d("PlaXListView","-onScrollStateChanged-scrollState:"+scrollState);
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}

		// idle or fling
		if (autoLoadTriggered
				&& (scrollState == 0 || scrollState == 2)) {
			triggerLoadMore();
		}
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Log.d("PlaXListView","-onScroll-first:"+firstVisibleItem+", visible:"+visibleItemCount+", total:"+totalItemCount);
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Example: first 10, visible 5 and total 15 arm the trigger; a total of 0 never does, and
		// any failed condition disarms it.
		if (footerLoading && pagingEnabled && footerAdded && !noMoreData
				&& loadMode == XLoadMode.AUTOMATIC
				&& (firstVisibleItem + visibleItemCount == totalItemCount)
				&& totalItemCount != 0) {
			autoLoadTriggered = true;
		} else {
			autoLoadTriggered = false;
		}
	}


	/**
	 * The listener is kept for forwarding instead of replacing this view as the base listener,
	 * which would stop automatic loading.
	 */
	@Override
	public void setOnScrollListener(PLA_AbsListView.OnScrollListener l) {
		scrollListener = l;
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
	 * Ignored while refreshing, or for type 1002 while a load-more runs. An animated type 1001
	 * reveals the header, which sets refreshing itself; otherwise refreshing is set directly
	 * without showing the header. A null listener keeps the previous loadListener and sends no
	 * request.
	 */
	public void requestLoad(OnLoadListener listener, int loadType, boolean isAnim) {
		if (refreshing || (noMoreData && loadType==1002)) {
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

	public void startLoad(OnLoadListener listener, boolean isAnim) {
		requestLoad(listener, 1001, isAnim);
	}


	public void setTagObject(Object tagObject) {
		this.tagObject = tagObject;
	}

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
		// postInvalidate asks for another frame, so computeScroll keeps running until the
		// animation ends.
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

	/**
	 * true attaches the footer, clears the load-more flag, restores its content height and normal
	 * hint, and lets a tap start loading; false detaches it and removes the tap handler.
	 */
	public void setFooterLoading(boolean autoLoad) {
		this.footerLoading = autoLoad;
		if (!footerLoading) {
			finishFooterLoad();
			footerView.setOnClickListener(null);
		} else {
			startFooterLoad();
			noMoreData = false;
			footerView.resetContentHeight();
			footerView.setState(0);
			footerView.setOnClickListener(new PlaFooterClickListener(this));
		}
	}

	/**
	 * Does nothing while a load-more is already running; otherwise it shows the footer's loading
	 * view and requests load type 1002.
	 */
	public void startLoadingMore(boolean autoLoad) {
		if (noMoreData) {
			return;
		}
		noMoreData = true;
		// loading state
		footerView.setState(2);
		loadCompletePending = false;
		if (loadListener != null) {
			loadListener.onLoadRequest(1002);
		}
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Cleared so that the values read below come only from this event.
		gestureListener.deltaX = 0f;
		gestureListener.deltaY = 0f;
		boolean gestureResult = gestureDetector.onTouchEvent(ev);

		boolean result = false;
		// A recognised gesture is rewritten as a down event and fed to onTouchEvent, which resets
		// lastRawY, and the list intercepts it.
		if (gestureResult) {
			ev.setAction(MotionEvent.ACTION_DOWN);
			onTouchEvent(ev);
			result = true;
		} else {
			if ((gestureListener.deltaX == 0f) || (gestureListener.deltaY == 0)) {
				result = super.onInterceptTouchEvent(ev);
			}
		}
		return result;
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 means the previous gesture ended, so the first event becomes the baseline and its
		// delta is 0.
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

			// The header is resized only while it is the first child. Moves are divided by 1.8, so
			// a 90 px drag changes the header by 50 px; once the header shows, upward drags shrink
			// it too.
			if (getChildCount() > 0 && getChildAt(0)==headerView) {
				final float rawFactor = 1.8f;
				if (headerView.getVisibleHeight() > 0 || deltaRawY > 0) {
					moveHeader(deltaRawY / rawFactor);
					notifyScrollCallback();
					// Returning true keeps the base list from also scrolling on this move.
					return true;
				}
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the gesture.
			lastRawY = -1;
			if (getFirstVisiblePosition() == 0) {
				// released at the top: start refresh if the header was pulled far enough
				if (pullRefreshEnabled && (headerView.getVisibleHeight() > headerHeight)) {
					// The listener is asked to load only when no refresh was already running.
					if (!refreshing && loadListener != null) {
						loadListener.onLoadRequest(1001);
					}
					startRefresh();
				}
				// Runs on every release at the top, so the header settles at headerHeight when a
				// refresh is running and collapses to 0 otherwise.
				resetHeaderScroll();
			}
		}

		return super.onTouchEvent(ev);
	}

}
