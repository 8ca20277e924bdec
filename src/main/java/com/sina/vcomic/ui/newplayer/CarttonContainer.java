/*
 * Stacks comic page views vertically and rebuilds them from a CarttonAdapter each time its
 * observer reports a data change. The adapter holds head, center and tail chapters. loadHead and
 * loadTail set the direction flag and listener, then hand the chapter to the adapter.
 * layoutChildren then removes or inserts chapter views and reports the height changed at the top
 * to a CarttonDataListener. Optional header and footer views sit at the first and last child
 * positions.
 */
package com.sina.vcomic.ui.newplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.sina.vcomic.ui.util.DimensionUtils;

@SuppressLint("NewApi")
public class CarttonContainer extends LinearLayout {
	private CarttonAdapter adapter;
	private Scroller scroller;
	private boolean scrolling;
	private CarttonDataListener listener;
	/**
	 * 1 while the header is attached at child index 0, else 0; it is recomputed on each layout so
	 * chapter child indices skip past the header.
	 */
	private int headerOffset = 0;
	private CarttonImageView headerView;
	private CarttonImageView footerView;
	/**
	 * True after loadHead and false after loadTail; it picks the layoutChildren branch and is
	 * mirrored into the adapter.
	 */
	private boolean prependMode = true;
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			layoutChildren();
		}
	};

	public CarttonContainer(Context context) {
		super(context);
		init();
	}

	public CarttonContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CarttonContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setPersistentDrawingCache(LinearLayout.PERSISTENT_ALL_CACHES);
	}

	/**
	 * Layout type 2 just appends every page view. Otherwise the head, center and tail chapter
	 * views are edited and the height delta at the top is reported.
	 */
	final void layoutChildren() {
		int prependDelta = 0;
		if (null != adapter) {
			if (adapter.getLayoutType() == 2) {
				for (int i = 0; i < adapter.getCount(); i++) {
					addView(adapter.getPageView(i, this));
				}
			} else {

				CarttonDataSource head = adapter.getHead();
				CarttonDataSource center = adapter.getCenter();
				CarttonDataSource tail = adapter.getTail();
				headerOffset = hasHeader() ? 1 : 0;
				// Falls back to 5 px when there is no divider drawable or when getDividerDrawable
				// is missing at runtime.
				int dividerHeight = 5;
				if (Build.VERSION.SDK_INT >= 11) {
					try {
						Drawable divider = getDividerDrawable();
						dividerHeight = divider != null ? divider
								.getIntrinsicHeight() : 5;
					} catch (NoSuchMethodError e) {
					}
				}

				if (prependMode) {
					// 移除头部数据的视图，记录被移除部分的高度
					if (head != null) {
						// Head views fill indices headerOffset to headerOffset + pages - 1. With a
						// header and 3 head pages the last is index 3, and a bottom of 2400 plus a
						// 5 px divider gives prependDelta 2405 before indices 1 to 3 are removed.
						View lastHeadView = getChildAt(headerOffset
								+ head.chapter.pages.size() - 1);
						prependDelta = lastHeadView.getBottom()
								+ dividerHeight;
						removeViews(headerOffset, head.chapter.pages.size());
					}

					int centerViewHeightCount = 0;
					if (center != null) {
						// Center pages are added only into an empty container, so later loads keep
						// the existing center views.
						if (getChildCount() <= 0) {
							for (int i = 0; i < center.chapter.pages.size(); i++) {
								CarttonImageView carttonImageView = (CarttonImageView) adapter
										.getItemView(center, i, null, this);
								addView(carttonImageView);
								centerViewHeightCount += carttonImageView
										.getImageHeight() + dividerHeight;
							}
						}
					}

					// 在末尾追加尾部数据的视图
					if (tail != null) {
						centerViewHeightCount += dividerHeight;
						for (int i = 0; i < tail.chapter.pages.size(); i++) {
							CarttonImageView carttonImageView = (CarttonImageView) adapter
									.getItemView(tail, i, null, this);
							addView(carttonImageView);
							centerViewHeightCount += carttonImageView
									.getImageHeight() + dividerHeight;
						}
					}
					centerViewHeightCount = centerViewHeightCount
							- dividerHeight;

				} else {
					// 移除尾部数据的视图
					if (tail != null) {
						View view = getChildAt(center.chapter.pages.size());
						int removedHeight = getChildAt(getChildCount() - 1)
								.getBottom() - view.getTop() + dividerHeight;
						removeViews(center.chapter.pages.size() + headerOffset,
								tail.chapter.pages.size());
					}
					if (center != null) {
						if (getChildCount() <= 0) {
							for (int i = 0; i < center.chapter.pages.size(); i++) {
								addView(adapter.getItemView(center, i, null, this));
							}
						}

					}

					// 在前面插入头部数据的视图，累计插入部分的高度
					if (head != null) {
						// Walking backwards while always inserting at headerOffset leaves the head
						// pages in order right after the header. For example, two pages of 1600
						// and 1400 px with 5 px dividers give a prependDelta of 3010.
						for (int j = head.chapter.pages.size() - 1; j >= 0; j--) {
							CarttonImageView carttonImageView = (CarttonImageView) adapter
									.getItemView(head, j, null, this);
							addView(carttonImageView, headerOffset);
							prependDelta += carttonImageView.getImageHeight()
									+ dividerHeight;
						}
					}
				}

				if (listener != null) {
					listener.onOffsetChanged(prependDelta);
				}

				adapter.setPrependMode(prependMode);
			}
		}
	}

	public void setScroller(Scroller scroller) {
		this.scroller = scroller;
	}

	/**
	 * Unregistering the old adapter first stops its notifications from relaying this container;
	 * with a null adapter the immediate layout does nothing.
	 */
	public void setAdapter(CarttonAdapter a) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}

		adapter = a;

		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}

		layoutChildren();
	}

	/**
	 * Mode and listener are stored before addHead so that a notification raised inside it is laid
	 * out in prepend mode and reported to this listener. The adapter must already be set.
	 */
	public void loadHead(CarttonDataSource ds, CarttonDataListener listener) {
		if (!prependMode) {
			adapter.setPrependMode(true);
		}

		prependMode = true;
		this.listener = listener;

		adapter.addHead(ds);
	}

	public boolean isScrolling() {
		return scrolling;
	}

	/**
	 * With prependMode false, the next layout removes tail views and inserts head views at the
	 * front.
	 */
	public void loadTail(CarttonDataSource ds, CarttonDataListener listener) {
		if (prependMode) {
			adapter.setPrependMode(false);
		}

		prependMode = false;
		this.listener = listener;

		adapter.addTail(ds);
	}

	/**
	 * Returns false if the header is already attached. The reused view gets screen width by 150 dp
	 * and stores that as its image size for the height math. It stays GONE and goes to index 0.
	 */
	public boolean addHeader() {
		if (hasHeader()) {
			return false;
		}

		if (headerView == null) {
			headerView = new CarttonImageView(getContext(), null);
		}

		headerView.setType(CarttonImageType.HEADER);

		int imgWidth = DeviceScreen.instance.width;
		int imgHeight = DimensionUtils.dipToPx(150, getContext());

		LayoutParams layoutParams = (LayoutParams) headerView
				.getLayoutParams();
		layoutParams = (layoutParams == null) ? new LayoutParams(imgWidth,
				imgHeight) : layoutParams;
		layoutParams.width = imgWidth;
		layoutParams.height = imgHeight;
		headerView.setLayoutParams(layoutParams);
		headerView.setImageWidth(imgWidth);
		headerView.setImageHeight(imgHeight);
		TextView titleView = headerView.getTitle();
		titleView.setTextSize(20);
		titleView.setTextColor(android.graphics.Color.BLACK);
		titleView.setText("前面没有了，请向后看哦^_^");
		headerView.setBackgroundColor(android.graphics.Color.rgb(255, 255, 255));
		headerView.setVisibility(View.GONE);

		addView(headerView, 0);
		return true;
	}

	/**
	 * Unlike the header, the footer stays visible and goes after the current last child.
	 */
	public boolean addFooter() {
		if (hasFooter()) {
			return false;
		}

		if (footerView == null) {
			footerView = new CarttonImageView(getContext(), null);
		}

		footerView.setType(CarttonImageType.FOOTER);

		int imgWidth = DeviceScreen.instance.width;
		int imgHeight = DimensionUtils.dipToPx(150, getContext());

		LayoutParams layoutParams = (LayoutParams) footerView
				.getLayoutParams();
		layoutParams = (layoutParams == null) ? new LayoutParams(imgWidth,
				imgHeight) : layoutParams;
		layoutParams.width = imgWidth;
		layoutParams.height = imgHeight;
		footerView.setLayoutParams(layoutParams);
		footerView.setImageWidth(imgWidth);
		footerView.setImageHeight(imgHeight);
		TextView titleView = footerView.getTitle();
		titleView.setTextSize(20);
		titleView.setTextColor(android.graphics.Color.BLACK);
		titleView.setText("后面没有了哦^_^");
		footerView.setBackgroundColor(android.graphics.Color.rgb(255, 255, 255));

		addView(footerView, getChildCount());
		return true;
	}

	/**
	 * setScroller must be called before the first draw, since the scroller is used unchecked.
	 * While it animates, scrolling is flagged and another invalidate keeps this running on the
	 * next frame.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrolling = true;
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else {
			scrolling = false;
		}

		super.computeScroll();
	}

	public boolean hasHeader() {
		return (headerView != null && headerView.getParent() != null);
	}

	public boolean hasFooter() {
		return (footerView != null && footerView.getParent() != null);
	}

	/**
	 * Clears every child, header and footer included, and flips the adapter's mode. It then has
	 * the adapter notify its observers, so layoutChildren rebuilds the center pages into the empty
	 * container. Needs a non-null adapter.
	 */
	public void reset() {
		removeAllViews();
		adapter.setPrependMode(!prependMode);
		adapter.notifyDataSetChanged();
	}

	public CarttonAdapter getAdapter() {
		return adapter;
	}

	public CarttonImageView getHeaderView() {
		return headerView;
	}
}
