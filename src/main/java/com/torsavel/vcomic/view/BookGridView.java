/*
 * A bookshelf grid that opens a comic on tap and lets the user reorder comics by dragging them. A
 * long press puts the adapter and the shelf group into edit mode and posts a DragStartTask to run
 * 250 ms later. In edit mode, each touch-down on a comic calls beginDrag, which snapshots the cell
 * into a scaled bitmap shown in a separate overlay window. onTouchEvent then moves that overlay by
 * raw pointer deltas, and moveDragView asks the adapter to move the item whenever the pointer
 * reaches another cell, until up or cancel removes the overlay. The context must be a
 * BookShelfActivity with a parent activity, and the grid's grandparent must be a VerticalDragView.
 */
package com.torsavel.vcomic.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.analytics.EventTracker;
import com.sina.vcomic.ui.BookShelfActivity;
import com.sina.vcomic.ui.BookShelfGroup;
import com.sina.vcomic.ui.ComicDetailActivity;
import com.sina.vcomic.ui.NewComicPlayActivity;
import com.torsavel.vcomic.app.AppConfig2;
import com.torsavel.vcomic.adapter.BookShelfAdapter;
import com.torsavel.vcomic.utils.ToastHelper;

import java.io.File;
import java.util.HashMap;

public class BookGridView extends GridView implements
		android.widget.AdapterView.OnItemClickListener,
		android.widget.AdapterView.OnItemLongClickListener {
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragLayoutParams;
	private ImageView dragView;
	/**
	 * A private copy of the latest intercepted event. onItemLongClick receives no coordinates, so
	 * it reads the press position from here.
	 */
	private MotionEvent lastTouchEvent;
	private Context context;
	private BookShelfActivity shelfActivity;
	/**
	 * Screen position of the overlay's top-left corner. beginDrag seeds it from the cell location
	 * and moveDragView advances it by raw deltas.
	 */
	private int dragX;
	private int dragY;
	private int dragViewWidth;
	private int dragViewHeight;
	private int topMargin;
	private int bottomMargin;
	private int dragPosition; // 当前拖动的item在列表里的位置
	private int spacing;
	/**
	 * Visible window area, captured once on the first intercepted ACTION_DOWN. moveDragView clamps
	 * against it, so a drag needs that earlier down.
	 */
	private Rect windowVisibleFrame;
	/**
	 * Eight times AppConfig2.density in pixels. It is used to pull the hit-test point inside a
	 * clamped edge.
	 */
	private int scrollMargin;
	private int lastRawY; // 長按item并开始拖动时的上一个Y值
	private int lastRawX; // 長按item并开始拖动时的上一个X值
	private Handler handler = new Handler();
	boolean dragPending = false;
	boolean dragStarted = false;

	public BookGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor the constructor returns here, leaving the resources, the activity
		// and the window manager unset.
		if (isInEditMode()) {
			return;
		}
		this.context = context;
		this.shelfActivity = (BookShelfActivity) context;
		final Resources res = context.getResources();
		topMargin = (int) res.getDimension(R.dimen.book_grid_top_margin);
		bottomMargin = (int) res.getDimension(R.dimen.book_grid_bottom_margin);
		spacing = (int) res.getDimension(R.dimen.book_grid_spacing);
		scrollMargin = (int) (AppConfig2.density * 8);
		dragLayoutParams = new WindowManager.LayoutParams();
		// The window manager comes from the activity's parent, the same context showDragView uses
		// to build the overlay ImageView.
		windowManager = (WindowManager) shelfActivity.getParent().getSystemService(Context.WINDOW_SERVICE);
		setupListeners();
	}

	private void setupListeners() {
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);

	}

	/**
	 * 长按该条目，準备开始拖动
	 */
	void beginDrag(int position, int x, int y) {
		// The cell is looked up by the dragPosition field rather than the position argument, which
		// is why both callers set dragPosition just before calling.
		BookShelfAdapter adapter = (BookShelfAdapter) this.getAdapter();
		if (adapter != null && position < adapter.getData().size()) {
			int firstVisiblePosition = this.getFirstVisiblePosition();
			// Child indexes are relative to the first visible item. For example, dragPosition 7
			// with first visible 4 gives child 3. A scrolled-off cell gives null and no drag.
			ViewGroup viewGroup = (ViewGroup) this.getChildAt(dragPosition - firstVisiblePosition);
			if (viewGroup != null) {
				int[] location = new int[2];
				viewGroup.getLocationOnScreen(location);
				this.dragX = location[0];
				this.dragY = location[1];
				viewGroup.clearFocus();
				viewGroup.setPressed(false);
				// Caching is forced on with a transparent background so the snapshot has no fill.
				// A cache built earlier with another background color is destroyed first so it is
				// rebuilt.
				boolean willNotCache = viewGroup.willNotCacheDrawing();
				viewGroup.setWillNotCacheDrawing(false);
				int color = viewGroup.getDrawingCacheBackgroundColor();
				viewGroup.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
				if (color != Color.TRANSPARENT) {
					viewGroup.destroyDrawingCache();
				}
				viewGroup.buildDrawingCache();
				Bitmap bitmap = viewGroup.getDrawingCache();
				int bmpWidth = bitmap.getWidth();
				int bmpHeight = bitmap.getHeight();
				// The snapshot is enlarged by 1.1, so a 200x300 cell becomes a 220x330 overlay.
				// dragViewWidth and dragViewHeight keep the unscaled size.
				Matrix matrix = new Matrix();
				float scale = 1.1F;
				matrix.setScale(scale, scale);
				dragViewHeight = viewGroup.getHeight();
				dragViewWidth = viewGroup.getWidth();
				try {
					// If the scaled copy throws OutOfMemoryError, dragView stays null and
					// onTouchEvent does not drag.
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth,
							bmpHeight, matrix, true);
					viewGroup.destroyDrawingCache();
					viewGroup.setWillNotCacheDrawing(willNotCache);
					viewGroup.setDrawingCacheBackgroundColor(color);
					this.showDragView(bitmap, location[0], location[1],
							position, viewGroup);
				} catch (OutOfMemoryError e) {
					// 内存不足时不显示拖动图像
				}
			}
		}
	}

	private void showDragView(Bitmap bitmap, int x, int y, int position,
			ViewGroup viewGroup) {
		// Any previous overlay is removed first, so at most one overlay window exists.
		this.removeDragView();
		int windowGravity = Gravity.TOP | Gravity.LEFT;
		this.dragLayoutParams.gravity = windowGravity;
		this.dragLayoutParams.x = x;
		this.dragLayoutParams.y = y;
		this.dragLayoutParams.height = LayoutParams.WRAP_CONTENT;
		this.dragLayoutParams.width = LayoutParams.WRAP_CONTENT;
		// The overlay window is neither focusable nor touchable, so touches keep reaching the
		// grid. It sits at the cell's screen coordinates with top-left gravity.
		this.dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		this.dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		this.dragLayoutParams.windowAnimations = 0;
		this.dragLayoutParams.alpha = 0.6f; // 設置成半透明
		Context currentContext = this.shelfActivity.getParent();
		ImageView imageView = new ImageView(currentContext);
		imageView.setImageBitmap(bitmap);
		this.windowManager.addView(imageView, dragLayoutParams);
		this.dragView = imageView;
	}

	/**
	 * Moves the overlay by the raw deltas, clamps it vertically to the visible frame less the
	 * margins, then hit-tests to reorder. It returns true only when the overlay was clamped at the
	 * bottom edge.
	 */
	private boolean moveDragView(int pushX, int pushY, MotionEvent event) {
		boolean result = false;
		if (this.dragView != null) {
			// Grid-relative pointer coordinates for pointToPosition, unless clamping replaces y.
			int x = (int) event.getX();
			int y = (int) event.getY();
			this.dragX = this.dragX + pushX;
			this.dragY = this.dragY + pushY;
			int layoutX = this.dragX;
			int layoutY = this.dragY;
			int topEdge = this.topMargin + windowVisibleFrame.top;
			int[] screenLocation = new int[2];
			this.getLocationOnScreen(screenLocation);
			if (layoutY < topEdge) {
				layoutY = topEdge;
				// When clamped, the hit-test point is moved scrollMargin inside the edge. For
				// example, frame top 50 and topMargin 48 give topEdge 98, and y becomes 98 +
				// scrollMargin minus the grid's screen top.
				y = topEdge + scrollMargin - screenLocation[1];
			}
			// For example, frame bottom 1800, bottomMargin 100 and dragViewHeight 300 give 1400.
			// The hit-test y is then moved scrollMargin above that edge, relative to the grid's
			// screen top.
			int bottomEdge = windowVisibleFrame.bottom - bottomMargin - dragViewHeight;
			if (layoutY > bottomEdge) {
				layoutY = bottomEdge;
				y = bottomEdge - scrollMargin - screenLocation[1];
				result = true;
			}
			this.dragLayoutParams.x = layoutX;
			this.dragLayoutParams.y = layoutY;
			this.windowManager.updateViewLayout(this.dragView, this.dragLayoutParams);

			// 如果拖動的item與上一个位置不同，那么需要触发相关逻辑
			int currentPosition = this.pointToPosition(x, y);
			// dragPosition advances only when adapter.moveItem returns true, so a refused move is
			// tried again on the next move event.
			if (this.dragPosition != currentPosition
					&& (currentPosition != -1)) {
				BookShelfAdapter adapter = (BookShelfAdapter) this.getAdapter();
				if (adapter.moveItem(dragPosition, currentPosition)) {
					adapter.setDraggingPosition(currentPosition, true);
					this.dragPosition = currentPosition;
				}
			}
		}
		return result;
	}

	/**
	 * Casts the grandparent, so any other parent type throws ClassCastException.
	 */
	private VerticalDragView getVerticalDragParent() {
		ViewParent viewParent = this.getParent();
		ViewParent grandParent = viewParent.getParent();
		return ((VerticalDragView) grandParent);
	}

	/**
	 * Does nothing when no overlay is showing.
	 */
	private void removeDragView() {
		if (this.dragView != null) {
			this.windowManager.removeView(this.dragView);
			this.dragView = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
		// The previous copy is recycled before a new one is obtained, so only one copy is held at
		// a time.
		if (this.lastTouchEvent != null) {
			this.lastTouchEvent.recycle();
		}
		this.lastTouchEvent = MotionEvent.obtain(motionEvent);
		boolean consumed = false;
		int action = motionEvent.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// 初始化可视范围
			if (windowVisibleFrame == null) {
				windowVisibleFrame = new Rect();
				this.getWindowVisibleDisplayFrame(windowVisibleFrame);
			}
		}
			break;
		}
		// The down branch only records the frame; interception is always decided by the
		// superclass.
		consumed = super.onInterceptTouchEvent(motionEvent);
		return consumed;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BookShelfAdapter adapter = (BookShelfAdapter) getAdapter();
		// Taps are ignored in edit mode and for positions at or beyond the adapter's data size.
		if (adapter == null || adapter.isEditMode()
				|| position >= adapter.getData().size()) {
			return;
		}
		EventTracker.INSTANCE.onEvent(context, "Open_SummaryView");

		HashMap<String, String> map = adapter.getData().get(position);
		String isLocal = map.get("isLocal");
		// Local comics need mounted external storage and a non-empty local_root_path directory,
		// and they open NewComicPlayActivity with play way 4. Other comics open
		// ComicDetailActivity.
		if ("true".equals(isLocal)) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				ToastHelper.INSTANCE.show("存储卡已拔出，无法找到本地文件");
			} else {
				String path = map.get("local_root_path");
				// A missing local_root_path makes the File constructor throw NullPointerException.
				File file = new File(path);
				if (file.exists()) {
					if (file.listFiles() == null || file.listFiles().length == 0) {
						ToastHelper.INSTANCE.show("本地文件已丢失，无法播放");
						return;
					}
					String compressName = map.get("local_compress_name");
					Intent intent = new Intent(context,
							NewComicPlayActivity.class);
					intent.putExtra("comic_play_way", 4);
					Bundle bd = new Bundle();
					bd.putString("root_path", path);
					bd.putString("compressName", compressName);
					bd.putBoolean("isLocal", true);
					intent.putExtras(bd);
					context.startActivity(intent);
				} else {
					ToastHelper.INSTANCE.show("本地文件已丢失，无法播放");
				}
			}
		} else {
			((VcomicApplication) shelfActivity.getApplication()).onComicOpened();
			String isup = map.get("isupdate");
			// parseBoolean is true only for "true" in any case, so a missing flag opens the detail
			// screen directly. A true flag starts it through the parent activity with request code
			// 0xff01.
			boolean isupdate = Boolean.parseBoolean(isup);
			Intent intent = new Intent(context, ComicDetailActivity.class);
			String comic_id = map.get("comic_id");
			String name = map.get("name");
			intent.putExtra("comicId", comic_id);
			intent.putExtra("comicName", name);
			if (isupdate) {
				((BookShelfActivity) context).getParent().startActivityForResult(
						intent, 0xff01);
			} else {
				context.startActivity(intent);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A refused press returns true. This happens with no adapter, a position outside the data,
		// edit mode already on, or a sync in progress. An accepted press returns false.
		boolean result = true;
		BookShelfGroup shelfGroup = this.shelfActivity.getShelfGroup();
		BookShelfAdapter adapter = (BookShelfAdapter) this.getAdapter();
		if (adapter == null || position >= adapter.getData().size()
				|| adapter.isEditMode() || this.shelfActivity.isSyncing()) {
			result = true;
		} else {
			VerticalDragView dragView = this.getVerticalDragParent();
			dragView.childDragging = true;
			// Edit mode, shelf mode 1002, a disabled sync button and the dragging highlight are
			// set immediately. The drag itself starts 250 ms later through DragStartTask.
			adapter.setEditMode(true);
			shelfGroup.setShelfMode(1002);
			shelfGroup.disableSyncClick();
			adapter.setDraggingPosition(position, true);
			int x = (int) this.lastTouchEvent.getRawX();
			// The start y is raised by half of topMargin. For example, raw y 900 with topMargin 48
			// gives 876.
			int y = (int) this.lastTouchEvent.getRawY() - this.topMargin / 2;
			dragPosition = position;
			this.lastRawX = (int) this.lastTouchEvent.getRawX();
			this.lastRawY = (int) this.lastTouchEvent.getRawY();

			DragStartTask dragStartTask = new DragStartTask(this, position, x, y);

			BookGridView.this.postDelayed(dragStartTask, 250);
			result = false;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;
		BookShelfAdapter adapter = (BookShelfAdapter) this.getAdapter();
		// An adapter must be set, since isEditMode is called here without a null check.
		boolean deleteMode = adapter.isEditMode();
		if (deleteMode) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				int eventX = (int) event.getX();
				int eventY = (int) event.getY();
				// 接收到位置为(eventX, eventY)上的点击事件
				// 找到该位置上对应Item的位置
				int currentPosition = pointToPosition(eventX, eventY);
				// In delete mode every touch-down on a comic begins a new drag of that comic.
				if (currentPosition != INVALID_POSITION
						&& currentPosition < adapter.getData().size()) {
					// 当前拖动点所在的Item位置
					adapter.setDraggingPosition(currentPosition, true);
					dragPosition = currentPosition;
					this.lastRawX = (int) event.getRawX();
					this.lastRawY = (int) event.getRawY();
					this.beginDrag(currentPosition, eventX, eventY);
				}
				break;
			}
		}
		// This second stage runs for every event while an overlay exists, including the down that
		// just created it.
		if (this.dragView != null && dragPosition != -1) {
			VerticalDragView dragView = this.getVerticalDragParent();
			dragView.childDragging = true;
			// Deltas are taken from the last recorded raw position. Last (300, 900) and current
			// (310, 880) move the overlay by (10, -20).
			int px = (int) event.getRawX() - this.lastRawX;
			int py = (int) event.getRawY() - this.lastRawY;
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Up or cancel removes the overlay, clears the dragging highlight with -1, and
				// lowers the parent's childDragging flag.
				this.removeDragView();
				adapter.setDraggingPosition(-1, false);
				consumed = true;
				VerticalDragView verticalDragParent = this
						.getVerticalDragParent();
				verticalDragParent.childDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				this.moveDragView(px, py, event);
				// The raw position is recorded after each move, so every delta covers one event.
				this.lastRawX = (int) event.getRawX();
				this.lastRawY = (int) event.getRawY();
				consumed = true;
				break;
			case MotionEvent.ACTION_OUTSIDE:

				break;
			}
		}
		// Events not consumed by the drag, such as a plain down, fall through to normal grid
		// handling.
		if (!consumed) {
			consumed = super.onTouchEvent(event);
		}
		return consumed;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Accepts any ListAdapter, but the rest of the class casts getAdapter() to
		// BookShelfAdapter, so any other type fails on the first touch or click.
		super.setAdapter(adapter);
	}
}
