/*
 * Vertical comic reader scroll view that sends each touch through a pinch-scale handler and a
 * gesture detector, steps the content up or down by one visible height, and zooms itself around a
 * pivot with an animator. Positioning works from the screen coordinates of the children of an
 * inner container, which onFinishInflate finds by tag. That container must exist before
 * setListData, scrollToImage, the step methods or the child helpers run. After a scroll,
 * postCheckScrollStateDelayed arms one shared CheckScrollStateRunnable. updatePlayback uses the
 * centre child to choose whether to fire the top or bottom animation on the
 * ScrollPlaybackController.
 */
package com.sina.vcomic.ui.newplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vcomic.ui.NewComicPlayActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 
 * 这不是一个View！这是一个ViewGroup!
 * 
 */
@SuppressLint("ClickableViewAccessibility")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CarttonScrollView extends ScrollView implements View.OnTouchListener,
		ScrollEdgeChecker {

	/** 默认缩放值 */
	private final float defaultScale = 1.0f;
	/** 最大缩放值 */
	private final float maxScale = 2.0f;
	/** 最小缩放值 */
	private final float minScale = 0.8f;
	/** 双击缩放值 */
	private final float doubleTapScale = 2.0f;
	/** 缩放上限 */
	private final float maxZoomScale = 4.0f;

	/** 当前缩放值 */
	public float scale = defaultScale;
	/** 滚动步长相对于可视高度的比例 */
	private float zoomLevel = 1.0f;

	/** 锁定标识 {@code true}表示锁定 */
	private boolean scrollLocked = false;
	/** 滚动边界检测 */
	private ScrollCheckRunnable scrollCheckRunnable = new ScrollCheckRunnable(
			this);
	/** 手指抬起标记 */
	boolean upTouched = false;
	/** 双指触屏标记 */
	boolean multiTouch = false; // for pinch
	/** 缩放事件处理标记 */
	private boolean scaleHandled = false;
	boolean pendingRefresh = false;

	/** 检查滚动状态默认延迟<code>150</code>ms */
	private final int defaultDelay = 150;
	/** 滚动状态检测 */
	final CheckScrollStateRunnable checkScrollStateRunnable = new CheckScrollStateRunnable(this, 0);
	/** 是否允许顶部滚动动画效果 */
	boolean topAnimationEnabled = true;
	/** 是否允许底部滚动动画效果 */
	boolean bottomAnimationEnabled = true;

	/** 边界临界点 */
	private final int edgeThreshold = 5;
	int topPadding = 0;
	int bottomPadding = 0;

	int lastChildCount = 0;
	int pendingScrollY = 0;
	/** 顶部过度滚动边界大小 */
	int topOverscroll = 0;
	/** 底部过度滚动边界大小 */
	int bottomOverscroll = 0;
	int scrollLimit = 0;
	int spacing = 0;
	/**
	 * Entries must be CarttonImageView, because releaseFarViews casts each one.
	 */
	ArrayList cachedViews = new ArrayList<>();
	/**
	 * Scanned by findCenterImage instead of the container, and each entry is cast to
	 * CarttonImageView.
	 */
	ArrayList childViews = new ArrayList<>();
	ArrayList recycledViews = new ArrayList<>();
	/** 横屏锁定标识 True表示横屏锁定 false表示可以竖屏 */
	private boolean orientationLocked = false;
	Handler callbackHandler = new ScrollStateHandler(this);

	private GestureDetector gestureDetector;
	private ScaleTouchHandler scaleTouchHandler;
	NewComicPlayActivity activity;
	Scroller scroller;
	/**
	 * The ScrollView's own private mScroller, filled by reflection in fetchPlatformScroller; it
	 * stays null when the lookup fails.
	 */
	private Object platformScroller;
	public ScrollPlaybackController animator;
	private Context context;
	CarttonContainer container;
	private Handler handler;
	TouchCallback touchCallback;
	CarttonAdapter adapter;
	CarttonImageView focusedImage;
	View currentView;
	ScrollViewState scrollState;

	public CarttonScrollView(Context context) {
		super(context);
		initView();
	}

	public CarttonScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CarttonScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Each constructor calls this. The cast throws ClassCastException when the view is inflated in
	 * any context other than a NewComicPlayActivity. The view registers itself as its own
	 * OnTouchListener, so onTouch sees each event before onTouchEvent does.
	 */
	public void initView() {
		handler = new Handler(Looper.getMainLooper());
		context = getContext();
		activity = (NewComicPlayActivity) context;

		scroller = new Scroller(getContext());
		
		setOnTouchListener(this);
		setScrollAnimator(new ScrollPlaybackImpl(this));
		scaleTouchHandler = new ScaleTouchHandler(getContext(),
				new ScaleListener(CarttonScrollView.this));
		gestureDetector = new GestureDetector(context, new GestureListener(
				CarttonScrollView.this));
		scrollState = ScrollViewState.SCROLLVIEW_STATE_IDLE;
	}

	/**
	 * @param delayMillis
	 *            延迟时间
	 */
	public void delayedScrollTo(final int delayMillis) {
		// Posted on this view's message queue, so even a delay of 0 runs on a later loop turn and
		// not inline.
		postDelayed(new DelayedScrollRunnable(this), delayMillis);
	}

	/**
	 * 本函数用来实现配合捏合缩放的缩放效果
	 * 
	 * @param target
	 *            实现缩放效果的View
	 * @param endX
	 *            目标X方向缩放值
	 * @param endY
	 *            目标Y方向缩放值
	 * @param startX
	 *            缩放中心X坐标
	 * @param startY
	 *            缩放中心Y坐标
	 * @param duration
	 *            缩放效果持续时间
	 */
	public void animateZoom(View target, float endX, float endY, float startX,
			float startY, long duration) {
		// scale takes the target value at once, before the animation runs, so findCenterChild and
		// scrollToImage already use the final scale while the zoom is still animating.
		scale = endX; // 缩放值的接受
		// The pivot is set before the animation starts, so scaling grows and shrinks around the
		// given point.
		ViewHelper.setPivotX(target, startX);
		ViewHelper.setPivotY(target, startY);
		ZoomAnimatorListener zoomListener = new ZoomAnimatorListener(this, startX,
				startY, endX, endY);
		ViewPropertyAnimator.animate(target).scaleX(endX).scaleY(endY)
				.setDuration(duration).setListener(zoomListener).start();
	}

	public void setScrollAnimator(ScrollPlaybackController animator) {
		this.animator = animator;
	}

	public void setTouchCallback(TouchCallback callback) {
		touchCallback = callback;
	}

	/**
	 * 设置适配器
	 * 
	 * @param newAdapter
	 */
	public void setListData(CarttonAdapter newAdapter) {
		// Nothing happens until onFinishInflate has found the container.
		if (container == null || !(container instanceof CarttonContainer)) {
			return;
		}

		adapter = newAdapter;
		container.setAdapter(adapter);
		// A positioning scroll is queued after 150 ms only when the view is idle.
		if (scrollState == ScrollViewState.SCROLLVIEW_STATE_IDLE) {
			delayedScrollTo(150);
		}
	}

	/**
	 * 添加头图
	 */
	public void addCarttonData(CarttonDataSource dataSource,
			CarttonDataListener dataListener) {
		// Needs the container from onFinishInflate, or this throws NullPointerException.
		container.loadHead(dataSource, dataListener);
		delayedScrollTo(0);
	}

	/**
	 * 滚动到指定图像
	 * 
	 * @param focusUrl
	 *            图像地址
	 * @param pos
	 *            子view脚标
	 */
	public void scrollToImage(String focusUrl, int pos) {
		int focusIndex = pos;
		// An index outside the container's children returns without scrolling, and the caller gets
		// no signal.
		if (focusIndex < 0
				|| focusIndex > container.getChildCount() - 1) {
			return;
		} else {
			/** 和焦点一致直接滚动 */
			CarttonImageView view = (CarttonImageView) container.getChildAt(focusIndex);
			if (view != null
					&& view.getType() == CarttonImageType.CARTTON) {
				String url = view.getUrl();
				if (!TextUtils.isEmpty(url) && url.equals(focusUrl)) {
					CarttonImageView carttonImageView = view;
					int[] childLocation = new int[] { 0, 0 };
					int[] thisLocation = new int[] { 0, 0 };
					carttonImageView.getLocationOnScreen(childLocation);
					getLocationOnScreen(thisLocation);
					// The child's screen offset below this view is divided by scale because, under
					// zoom, screen distance is scale times scroll distance. For example, a child
					// 1200 px below at scale 2.0 gives dy 600.
					int dy = (int) ((childLocation[1] - thisLocation[1])
							/ scale);
					smoothScrollBy(0, dy);
					// A state check is armed at 250 ms to catch the end of the smooth scroll; if
					// one is already pending, this call adds nothing.
					postCheckScrollStateDelayed(getScrollY(), 250);
					// After a jump, a zoomed view returns to 1.0 around its centre over 500 ms.
					if (scale != defaultScale) {
						animateZoom(CarttonScrollView.this, defaultScale,
								defaultScale, getWidth() / 2, getHeight() / 2,
								500);
					}
					return;
				}
			}
			/** 查找焦点图像偏移跳转 */
			try {
				// When the child at pos shows another url, the target is found by its distance in
				// the adapter. Focus at index 7 with pos 3 gives 4, so child 7
				// is used.
				int focusIndexInList = container.getAdapter().indexOf(
						focusUrl);
				int relativePageNum = focusIndexInList - pos;
				// This sum reduces to focusIndexInList, so the adapter index of focusUrl must
				// equal the child's index in the container.
				int positionInScrollView = pos
						+ relativePageNum;
				if (positionInScrollView < 0
						|| positionInScrollView > container.getChildCount() - 1) {
					return;
				}
				CarttonImageView carttonImageView = (CarttonImageView) container
						.getChildAt(positionInScrollView);
				int[] childLocation = new int[] { 0, 0 };
				int[] thisLocation = new int[] { 0, 0 };
				carttonImageView.getLocationOnScreen(childLocation);
				getLocationOnScreen(thisLocation);
				int dy = (int) ((childLocation[1] - thisLocation[1]) / scale);
				smoothScrollBy(0, dy);
				postCheckScrollStateDelayed(getScrollY(), 250);
				if (scale != defaultScale) {
					animateZoom(CarttonScrollView.this, defaultScale,
							defaultScale, getWidth() / 2, getHeight() / 2, 500);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * @param isScrollLocked
	 *            {@code true}表示锁定
	 */
	public void setScrollLocked(boolean isScrollLocked) {
		// Locking also shows each child's comment view, and unlocking hides it. While locked,
		// onTouch ignores events and onTouchEvent forwards them to the activity.
		scrollLocked = isScrollLocked;
		setChildrenVisible(isScrollLocked);
	}

	public void removeCarttonData(CarttonDataSource dataSource,
			CarttonDataListener dataListener) {
		container.loadTail(dataSource, dataListener);
		delayedScrollTo(0);
	}

	/**
	 * 对所有子view的CommentView统一切换
	 * 
	 * @param visible
	 */
	public void setChildrenVisible(boolean visible) {
		// Every child is cast to CarttonImageView, so a child of any other type throws here.
		int childCount = container.getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				CarttonImageView item = (CarttonImageView) container
						.getChildAt(i);
				if (item != null) {
					item.getCommentView().setCommentVisible(visible);
				}
			}
		}
	}

	/**
	 * 屏幕中央的Child
	 * 
	 * @return 第一个变量是cartton页数，第二个是child脚标
	 */
	public int[] findCenterChild() {
		// The centre line is half of DeviceScreen's height, compared against screen coordinates
		// and not against this view's own height.
		int centerOfScreen = DeviceScreen.instance.height / 2;
		int count = container.getChildCount();
		int pageNum = -1, idNum = -1;
		int[] imgLocation = new int[2];
		int i = 0;
		// With a header present, index 0 is skipped, so the header is never returned.
		if (container.hasHeader()) {
			i = 1;
		}
		for (; i < count; i++) {
			View child = container.getChildAt(i);
			child.getLocationOnScreen(imgLocation);
			float top = imgLocation[1];
			// The height is multiplied by scale because screen positions are scaled but getHeight
			// is not. For example, a child at top 500 with height 400 at scale 2.0 spans 500 to
			// 1300.
			float bottom = top + (int)(child.getHeight() * scale);
			com.sina.vcomic.ui.util.AppLogger.log("ViewPosition", "ChildView(" + i + ") -> (top, bottom)=(" + top + ", " + bottom + ")");
			// The top must be strictly above the centre and the bottom at or below it, so an edge
			// lying exactly on the centre line belongs to the upper child; the first match wins.
			if (top < centerOfScreen && bottom >= centerOfScreen) {
				CarttonImageView carttonImg = (CarttonImageView) child;
				pageNum = carttonImg.getPage();
				idNum = i;
				com.sina.vcomic.ui.util.AppLogger.log("CheckTouch", "ChildView(" + i + ") -> (top, bottom)=(" + top + ", " + bottom + ")");
				break;
			}
		}
		// Both values stay -1 when no child crosses the centre.
		return new int[] { pageNum, idNum };
	}

	/**
	 * 屏幕中央的图像，{@link #findCenterChild()}只是定位父view
	 * 
	 * @return 图像
	 */
	public CarttonImageView findCenterImage() {
		// Scans childViews, not the container. When no cartoon page crosses the centre, null is
		// returned.
		int centerOfScreen = DeviceScreen.instance.height / 2;
		int count = childViews.size();
		int[] imgLocation = new int[2];
		CarttonImageView carttonImg = null;
		for (int i = 0; i < count; i++) {
			carttonImg = (CarttonImageView) childViews.get(i);
			/** 只判断漫画图 */
			if (carttonImg.getType() == CarttonImageType.CARTTON) {
				carttonImg.getLocationOnScreen(imgLocation);
				float top = imgLocation[1];
				float bottom = top + (int)(carttonImg.getHeight() * scale);
				if (top < centerOfScreen && bottom >= centerOfScreen) {
					return carttonImg;
				}
			}
		}
		return null;
	}

	/**
	 * 改变横屏状态
	 * 
	 * @param locked
	 *            true表示横屏锁定
	 */
	public void setOrientationLocked(boolean locked) {
		orientationLocked = locked;
		updateOrientation();
	}

	/**
	 * 延迟重置缩放
	 * 
	 * @param scaleDown
	 */
	public void resetZoomDelayed(boolean scaleDown) {
		// The side menu's sliding is turned off before the 100 ms reset is posted.
		activity.sideMenu.setSlideEnabled(false);
		postDelayed(new ZoomResetRunnable(this, scaleDown), 100);
	}

	public boolean scrollBackToTop() {
		boolean canTopScroll = false;
		// The step is one visible height scaled by zoomLevel over scale. For example, a height of
		// 1000 with no padding, zoomLevel 1 and scale 2 gives 500.
		int scrollStep = (int) ((getHeight() - getPaddingBottom() - getPaddingTop())
				* zoomLevel / scale);
		int scrollY = getScrollY();
		if (scrollY > 0) { /* 头部还可以直接向上滚动 */
			// When less than one step is left, the view goes to 0 and the container shifts by
			// -topOverscroll to reveal the top overscroll area.
			if (scrollY < scrollStep) { /* 向上滚动一步之后会超过边界 */
				smoothScrollTo(getScrollX(), 0);
				container.scrollTo(container.getScrollX(), -topOverscroll);
			} else { /* 继续向上滚动 */
				smoothScrollBy(0, -scrollStep);
			}
			canTopScroll = true;
		} else {
			// Already at 0, a second call only reveals the overscroll area if it is not fully
			// shown yet.
			if (scrollY == 0 && topOverscroll > 0
					&& container.getScrollY() > -topOverscroll) {
				container.scrollTo(container.getScrollX(), -topOverscroll);
				canTopScroll = true;
			}
		}
		if (canTopScroll) {
			// A check is armed only when something moved; the return value tells the caller
			// whether the step was used.
			postCheckScrollState(getScrollY());
		}
		return canTopScroll;
	}

	public void setTopAnimationEnabled(boolean topAnimationEnabled) {
		this.topAnimationEnabled = topAnimationEnabled;
	}

	public boolean scrollToBottom() {
		boolean canBottomScroll = false;
		int containerHeight = getHeight() - getPaddingBottom()
				- getPaddingTop();
		int scrollStep = (int) (containerHeight * zoomLevel / scale);
		// Remaining distance to the end. For example, container 5000, scrollY 3500 and visible
		// 1000 leave 500.
		int leftHeight = container.getHeight()
				- getScrollY() - containerHeight;
		/** 底部还可以直接向下滚动 */
		if (leftHeight > 0) {
			if (leftHeight < scrollStep) { /* 向下滚动一步之后会超过边界 */
				// ScrollView clamps this target to its last scroll position, and the container
				// then shifts by bottomOverscroll.
				smoothScrollTo(getScrollX(), computeVerticalScrollRange());
				container.scrollTo(container.getScrollX(), bottomOverscroll);
			} else { /* 继续向下滚动 */
				smoothScrollBy(0, scrollStep);
			}
			canBottomScroll = true;
		} else {
			if (leftHeight == 0 && bottomOverscroll > 0
					&& container.getScrollY() < bottomOverscroll) {
				container.scrollTo(container.getScrollX(),
						bottomOverscroll);
				canBottomScroll = true;
			}
		}
		if (canBottomScroll) {
			postCheckScrollState(getScrollY());
		}
		return canBottomScroll;
	}

	public void setBottomAnimationEnabled(boolean bottomAnimationEnabled) {
		this.bottomAnimationEnabled = bottomAnimationEnabled;
	}

	/** 告诉外部是否滚动到了顶部 */
	public boolean isAtTop() {
		return getScrollY() <= 0;
	}

	/** 告诉外部是否滚动到了底部 */
	public boolean isAtBottom() {
		// Uses exact equality with the last direct child's bottom plus padding minus height, so a
		// position past or short of it by one pixel does not count.
		return getScrollY() == getChildAt(getChildCount() - 1).getBottom()
				+ getPaddingBottom() - getHeight();
	}

	/** 释放所有子view */
	public void recycleAllViews() {
		// Each child is cast to CarttonImageView and told to reload before removal, and then the
		// ImageLoader memory cache is cleared.
		for (int i = 0; i < container.getChildCount(); i++) {
			((CarttonImageView) container.getChildAt(i)).reloadImage(true);
		}
		container.removeAllViewsInLayout();
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
	}

	/** 释放离中心页较远的图像 */
	public void releaseFarViews() {
		int count = cachedViews.size();
		for (int i = 0; i < count; i++) {
			CarttonImageView view = (CarttonImageView) cachedViews
					.get(i);
			int page = view.getPage();
			// The centre page is looked up for each entry. Pages more than one away are released;
			// for example, with centre page 5, pages 3 and 7 are released and pages 4 to 6 are
			// kept.
			final int centerPage = findCenterChild()[0];
			if (Math.abs(centerPage - page) > 1)
				view.reloadImage(false);
		}
	}

	@Override
	public boolean canScrollUp() {
		getScrollY();
		container.getScrollY();
		return false;
	}

	@Override
	public boolean canScrollDown() {
		getScrollY();
		container.getScrollY();
		return false;
	}

	public Object getPlatformScroller() {
		return platformScroller;
	}

	@Override
	protected void onFinishInflate() {
		// The container is searched by tag inside the first direct child; if it is missing, the
		// next line throws NullPointerException.
		container = (CarttonContainer) getChildAt(0)
				.findViewWithTag("scrollviewchild");
		container.setScroller(scroller);
		fetchPlatformScroller();
		super.onFinishInflate();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// While locked, returning false lets onTouchEvent receive the event and forward it to the
		// activity.
		if (scrollLocked) {
			return false;
		}

		// Cleared on every event, so it is true only while handling an ACTION_UP.
		upTouched = false;
		int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_MOVE
				|| action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			com.sina.vcomic.ui.util.AppLogger.log("TouchEvent", "onTouch >> event >> myCheckScrollStateRunnable.isPosted = " + checkScrollStateRunnable.isPosted);
			if (action == MotionEvent.ACTION_UP) {
				upTouched = true;
			} else {
				// MOVE and CANCEL arm a scroll-state check, but UP does not.
				postCheckScrollState(getScrollY());
			}
		}

		// The action is not masked here, so ACTION_POINTER_UP matches only the first pointer
		// lifting, and the _2_ constants match the second pointer. Any of these marks the gesture
		// as multi-touch until the next ACTION_DOWN.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			multiTouch = false;
			break;

		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_2_DOWN:
		case MotionEvent.ACTION_POINTER_2_UP:
			multiTouch = true;
			break;
		}

		// The scale handler sees every event. While it is scaling, the event is consumed so the
		// ScrollView does not scroll. Otherwise, single-finger events go to the gesture detector,
		// and a false result lets onTouchEvent scroll.
		scaleHandled = scaleTouchHandler.handleTouchEvent(ev, scale);
		if (scaleTouchHandler.isScaling()) {
			return true;
		} else {
			if (!multiTouch) {
				scaleHandled = gestureDetector.onTouchEvent(ev);
			}
			return scaleHandled;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollLocked) {
			activity.handleTouch(ev);
		} else {
			if (!isEnabled()) {
				// A disabled view consumes all events and reports only the finger lifting to the
				// callback.
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					if (touchCallback != null) {
						touchCallback.onDisabledTouchUp();
					}
				}
				// when set enable false, we shouldn't handle any touch event.
				return true;
			}
			return super.onTouchEvent(ev);
		}
		return true;
	}

	/** 根据屏幕中央的图像触发顶部或底部动画 */
	final void updatePlayback() {
		int[] centerChild = findCenterChild();
		// Index of the centre child in the container; -1 means no child crosses the centre.
		int count = centerChild[1];
		if (count == -1) {
			return;
		}
		if (adapter.getState() == 2) {
			return;
		}
		CarttonImageView view = findCenterImage();
		boolean shortCartton = false;
		if (view != null) {
			if (view.getType() == CarttonImageType.CARTTON) {
				// A comic counts as short when its item array has at most 10 entries.
				shortCartton = (view.getItem().length <= 10);
			} else {
				return;
			}
		} else {
			return;
		}
		// Near the end means within 5 children of the child count. For example, with 30 children,
		// centre index 26 gives 4, so the view is near the end.
		boolean nearEnd = Math
				.abs((count - container.getChildCount())) <= 5;
		boolean nearBegin = Math.abs(count) <= 5;
		boolean shouldStopHint = nearEnd && nearBegin;
		// Short comics, or ones near both ends, fire only at a real scroll edge. Otherwise the
		// animation fires by nearness alone, and the bottom is checked before the top.
		if (shortCartton || shouldStopHint) {
			if (isAtTop()) {
				animator.onTopReached();
			} else if (isAtBottom()) {
				animator.onBottomReached();
			}
		} else {
			/** 边界动画效果 */
			if (nearEnd && bottomAnimationEnabled) {
				animator.onBottomReached();
			} else if (nearBegin && topAnimationEnabled) {
				animator.onTopReached();
			}
		}
	}

	/** 方向改变 */
	private void updateOrientation() {
		int sdkInt = Build.VERSION.SDK_INT;
		if (orientationLocked) {
			DeviceScreen.instance.switchToLandscape();
			// The sensor-based orientation constants need API level 9, so older devices get the
			// fixed orientation.
			if (sdkInt >= 9) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			DeviceScreen.instance.switchToPortrait();
			if (sdkInt >= 9) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	private void postCheckScrollState(int scrollY) {
		postCheckScrollStateDelayed(scrollY, defaultDelay);
	}

	/**
	 * 延迟检查滚动状态，已投递时不重复投递
	 * 
	 * @param delayMillis
	 *            延迟检查时间
	 */
	private void postCheckScrollStateDelayed(int scrollY, long delayMillis) {
		// While a check is pending, later calls are dropped together with their scrollY and delay,
		// so the first caller's values are kept.
		if (!checkScrollStateRunnable.isPosted) {
			checkScrollStateRunnable.isPosted = true;
			checkScrollStateRunnable.scrollY = scrollY;
			postDelayed(checkScrollStateRunnable, delayMillis);
		}
	}

	private void postScrollCheck(long delayMillis) {
		// Nothing runs unless the runnable is active; a delay of 0 or less runs it inline on the
		// calling thread.
		if (scrollCheckRunnable.active) {
			if (delayMillis > 0) {
				handler.postDelayed(scrollCheckRunnable, delayMillis);
			} else {
				scrollCheckRunnable.run();
			}
		}
	}

	/** 通过反射取得ScrollView内部的mScroller */
	private void fetchPlatformScroller() {
		String mScrollerField = "mScroller";
		// The superclass is ScrollView, whose private mScroller field is read; any failure is
		// printed and leaves platformScroller null.
		Class<?> superClass = CarttonScrollView.class.getSuperclass();
		try {
			Field field = superClass.getDeclaredField(mScrollerField);
			field.setAccessible(true);
			platformScroller = field.get(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
