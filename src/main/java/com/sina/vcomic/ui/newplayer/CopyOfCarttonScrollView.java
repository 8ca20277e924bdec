/*
 * A zoomable ScrollView for comic pages. Every touch goes first to a scale gesture detector and,
 * while no pinch is in progress, to a gesture detector; both detector listeners are built with
 * this view, and the scale and touch fields are package-visible. Move and cancel events schedule
 * one delayed scroll-state check that remembers the scroll offset at scheduling time. scaleView
 * applies a zoom through either a property animation on this view or a ScaleAnimation on another
 * view, and records the new scale at once. After inflation, the tagged comic container is looked
 * up and given this view's Scroller.
 */
package com.sina.vcomic.ui.newplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.sina.vcomic.ui.util.AppLogger;

import java.util.ArrayList;

public class CopyOfCarttonScrollView extends ScrollView implements View.OnTouchListener {
 	// 最小、最大放大倍数
	private final float minScale = 1;
	private final float maxScale = 2;
	
	private final float maxScaleX = 2;
	private final float zoomStep = 0.25f;
	// 缩放起作用的阈值
	private final float zoomThreshold = 0.15f;

	// 当前缩放比例
	float scale = 1;
	// 当前动作结束后的目标缩放比例
	private float targetScale = -1;
	// 当前动作结束后的的反向缩放比例
	float inverseScale = 1;

	private float lastScale = 1;
	
	// 漫画容器
	CarttonContainer container;
	
	Scroller scroller;

	private Handler handler;
	private Context context;

	ScrollViewState scrollState;

	CarttonListener carttonListener;
	
	ScrollStateListener stateListener;
	private ScrollRunnable scrollRunnable = new ScrollRunnable(this);
	
	// 是否已松手
	boolean touchReleased = false;
	boolean animating = false;

	private ScaleGestureDetector scaleGestureDetector;

	private GestureDetector gestureDetector;
	
	private final int checkDelay = 150;
	/**
	 * One shared check runnable; its isPosted flag allows only one pending check at a time.
	 */
	final CheckScrollStateRunnable checkScrollStateRunnable = new CheckScrollStateRunnable(this, 0);

	int touchX = 0;
	int touchY = 0;
	int lastTouchX = 0;
	int lastTouchY = 0;
	int deltaX = 0;
	int deltaY = 0;
	
	private ScaleAnimationListener animationListener = new ScaleAnimationListener(this);
	private ScaleAnimatorListener scaleListener = new ScaleAnimatorListener(this);
	
	ArrayList listenersA = new ArrayList<>();
	ArrayList listenersB = new ArrayList<>();
	
    public CopyOfCarttonScrollView(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }
    
    public CopyOfCarttonScrollView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initView();
    }
    
    private void postCheckScrollState(int oldScrolly) {
    	postCheckScrollStateDelayed(oldScrolly, checkDelay);
	}
    
	/**
	 * While a check is pending, further calls neither reschedule it nor replace oldScrollY, so the
	 * check sees the offset from the first call of a burst.
	 */
	final void postCheckScrollStateDelayed(int oldScrolly, long delay) {
    	if (!checkScrollStateRunnable.isPosted) {
			checkScrollStateRunnable.isPosted = true;
			checkScrollStateRunnable.oldScrollY = oldScrolly;
			postDelayed(checkScrollStateRunnable, delay);
		}
	}
    
    /**
     * A positive delay posts the runnable on the main-thread handler; a delay of zero or less runs
     * it at once on the calling thread.
     */
    private void postScrollRunnable(long delay)
	{
		if (scrollRunnable.active){
			if (delay > 0)
				handler.postDelayed(scrollRunnable, delay);
			else
				scrollRunnable.run();
		}
	}

    public ScaleAnimation createScaleAnimation(float fromX, float toX, float fromY, float toY, float pivotX, float pivotY, long duration, boolean fillAfter)
    {
		animationListener.pivotX = pivotX;
		animationListener.pivotY = pivotY;
		animationListener.targetScaleX = toX;
		animationListener.targetScaleY = toY;

    	ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY, pivotX, pivotY);
    	animation.setDuration(duration);
    	animation.setFillAfter(fillAfter);
    	Log.d("fillAfter", fillAfter + "");
    	animation.setAnimationListener(animationListener);
    	
    	return animation;
    }
	
	public void initView() {
		handler = new Handler(Looper.getMainLooper());
		context = getContext();
		scroller = new Scroller(getContext());
		// Registering as its own touch listener makes onTouch run before onTouchEvent; whenever
		// onTouch returns true, the ScrollView's own scrolling is skipped for that event.
		setOnTouchListener(this);
		
		scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureListener(this));
		gestureDetector = new GestureDetector(context, new GestureListener(this));

		scrollState = ScrollViewState.SCROLLVIEW_STATE_IDLE;
	}
	
	public void scaleView(View view, float fromX, float toX, float fromY, float toY, float pivotX, float pivotY, long duration, boolean clearListeners, boolean fillAfter)
	{
		// The scale fields take the target at once, before the animation ends, and only the X
		// value is kept; a target of 2 gives an inverseScale of 0.5.
		targetScale = toX;
		scale = toX;
		inverseScale = 1f / scale;
		
		// Only this view with clearListeners false uses the property animator, which changes the
		// real scaleX and scaleY. Every other case uses a view ScaleAnimation, which keeps its
		// transform after the end only when fillAfter is set.
		if (view == this && !clearListeners)
		{
			setPivotX(pivotX);
			setPivotY(pivotY);
			
			scaleListener.pivotX = pivotX;
			scaleListener.pivotY = pivotY;
			scaleListener.targetScaleX = toX;
			scaleListener.targetScaleY = toY;
			
			animate()
			.scaleX(toX)
			.scaleY(toY)
			.setListener(scaleListener)
			.setDuration(duration)
			.start();
		}
		else 
		{
			ScaleAnimation animation = createScaleAnimation(fromX, toX, fromY, toY, pivotX, pivotY, duration, fillAfter);
			view.startAnimation(animation);
		}
	}

	/**
	 * 判断ScrollView是否滚动至顶部
	 */
	public boolean isAtTop(){
		return getScrollY() <= 0;
	}
	
	/**
	 * 判断ScrollView是否滚动至底部
	 */
	public boolean isAtBottom(){
		// Bottom means an exact match: if the last child ends at 3000, there is no bottom padding
		// and the view is 800 high, the view is at the bottom only at scrollY 2200. At least one
		// child is expected.
		return getScrollY() == getChildAt(getChildCount() - 1).getBottom() + getPaddingBottom() - getHeight();
	}

	@Override
	protected void onFinishInflate() {
		// The first child must hold a CarttonContainer tagged scrollviewchild; it receives the
		// same Scroller instance as this view.
		View scrollViewChild = getChildAt(0);
		container = (CarttonContainer) scrollViewChild.findViewWithTag("scrollviewchild");
		container.setScroller(scroller);
		
		super.onFinishInflate();
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		touchReleased = false;
		
		int actionId = event.getActionMasked() & MotionEvent.ACTION_MASK;
		AppLogger.log("TouchEvent", "onTouch >> event >> action = " + event.getAction());
		
		switch (actionId){
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			AppLogger.log("TouchEvent", "onTouch >> event >> myCheckScrollStateRunnable.isPosted = " + checkScrollStateRunnable.isPosted);

			// Only ACTION_UP marks the finger as released; move and cancel instead schedule a
			// check with the current scroll offset.
			if (actionId == MotionEvent.ACTION_UP){
				touchReleased = true;
			}
			else {
				postCheckScrollState(getScrollY());
			}
			break;
		}

		scaleGestureDetector.onTouchEvent(event);
		
		// While a pinch is in progress the event is consumed here, so neither the gesture detector
		// nor ScrollView scrolling sees it.
		if (!scaleGestureDetector.isInProgress()){
			return gestureDetector.onTouchEvent(event);
		}
		
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		AppLogger.log("TouchEvent", "onTouchEvent >> event >> action = " + ev.getAction());

		if (isEnabled()) {
			return super.onTouchEvent(ev);
		}
		
		return false;
	}
}
