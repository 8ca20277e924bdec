package com.cyrolin.p2f.cartoon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.cyrolin.p2f.p2fplayer.FrameInfo;
import com.cyrolin.p2f.p2fplayer.FrameRect;
import com.cyrolin.p2f.p2fplayer.MediaSource;
import com.cyrolin.p2f.p2fplayer.P2fPlayer;
import com.cyrolin.p2f.p2fplayer.PlayerCallback;
import com.cyrolin.p2f.p2fplayer.PlayerPageState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The view that plays a P2F comic, one page at a time. Each page has its stops, as the mode says:
 * the whole page (or, in page layout 2, a tall page's screen-high parts top to bottom), then its
 * frames zoomed in. A tap on the right third steps on, on the left third steps back; the middle is
 * left to the host. While playing, it steps on by itself after HOLD_TICKS ticks of P2fPlayer's
 * clock. Page data comes from the MediaSource and is cached with CacheFiles once loaded; in mode 4
 * it is read from the page's file.
 */
public class P2fInnerComicPlayer extends View
{
	public static final int MODE_MIXED = 0;
	public static final int MODE_PAGE = 1;
	public static final int MODE_FRAME = 2;

	public static final int STATE_STOPPED = 0;
	public static final int STATE_PAUSED = 1;
	public static final int STATE_PLAYING = 2;

	/** Ticks of 300 ms that auto-play stays on a stop. */
	public static final int HOLD_TICKS = 10;
	private static final long MOVE_MILLIS = 300;

	private final P2fPlayer owner;
	private final MediaSource source;
	private final int viewWidth;
	private final int viewHeight;
	private final int playMode;
	private Vector<PageInfo> pages;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private PlayerCallback listener;
	private int mode = MODE_PAGE;
	private int layoutMode = 1;
	private int playState = STATE_PLAYING;
	private int pageIndex;
	/** The page whose data is awaited, or -1. */
	private int pendingPage;
	private boolean enterAtEnd;
	private boolean endShown;
	private boolean outOfMemory;
	private int ticks;
	private Bitmap bitmap;
	/** The stops of the page shown, in bitmap pixels, and the frame of each (null for a page part). */
	private final List<RectF> stops = new ArrayList<RectF>();
	private final List<FrameInfo> stopFrames = new ArrayList<FrameInfo>();
	private int stopIndex;
	private final RectF from = new RectF();
	private final RectF target = new RectF();
	private long moveStart;
	private MediaPlayer sound;

	/** The player of P2fPlayer's pages; the first data it receives is that of P2fPlayer's current page. */
	public P2fInnerComicPlayer(P2fPlayer owner, Context context, int viewWidth, int viewHeight, MediaSource source, int playMode)
	{
		super(context);
		this.owner = owner;
		this.source = source;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.playMode = playMode;
		this.pages = owner.getPages();
		pendingPage = Math.min(Math.max(0, owner.getCurrentPage()), pages.size() - 1);
	}

	/** The player of one page, the source's whole data, shown at once. */
	public P2fInnerComicPlayer(P2fPlayer owner, Context context, int viewWidth, int viewHeight, MediaSource source, byte[] data, int playMode)
	{
		this(owner, context, viewWidth, viewHeight, source, playMode);
		PageInfo page = new PageInfo();
		page.imageUrl = source.getUrl();
		page.frames = new Vector<FrameInfo>();
		pages = new Vector<PageInfo>();
		pages.add(page);
		pendingPage = 0;
		receiveData(data);
	}

	public void setListener(PlayerCallback listener)
	{
		this.listener = listener;
	}

	/** MODE_MIXED: the page, then its frames; MODE_PAGE: the page only; MODE_FRAME: its frames only. */
	public void setMode(int mode)
	{
		this.mode = mode;
		restartPage();
	}

	/** 2 shows tall pages at full width, part by part; other values fit the whole page. */
	public void setPageLayout(int layoutMode)
	{
		this.layoutMode = layoutMode;
		restartPage();
	}

	public void setStopped(boolean stopped)
	{
		playState = stopped ? STATE_STOPPED : STATE_PLAYING;
	}

	/**
	 * Data handed on by P2fPlayer: that of the page asked for. Data not asked for means the source
	 * was loaded anew (P2fPlayer.resetToStart or setCurrentPage): the player goes to P2fPlayer's
	 * current page, or, with one page, shows the new data.
	 */
	public void receiveData(byte[] data)
	{
		if (pendingPage < 0)
		{
			if (pages == owner.getPages())
			{
				goToPage(Math.min(Math.max(0, owner.getCurrentPage()), pages.size() - 1));
				return;
			}
			pendingPage = 0;
		}
		int index = pendingPage;
		pendingPage = -1;
		source.setStatus(0);
		if (data == null)
		{
			return;
		}
		PageInfo page = pages.get(index);
		if (playMode != 4 && !page.loaded && page.fileName != null)
		{
			try
			{
				CacheFiles.write(getContext(), cacheName(page), data);
				page.loaded = true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		Bitmap decoded = owner.decodeBitmap(data, 0, data.length);
		if (decoded == null)
		{
			if (!outOfMemory)
			{
				source.reportError(new IOException("page " + index + " holds no image"), page.imageUrl);
			}
			return;
		}
		if (bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
		}
		bitmap = decoded;
		pageIndex = index;
		restartPage();
		message(PlayerCallback.PAGE_SHOWN);
	}

	/** Shows a page: from its cached data or file, else asked of the source. */
	public void goToPage(int index)
	{
		if (index < 0 || index >= pages.size())
		{
			return;
		}
		pendingPage = index;
		PageInfo page = pages.get(index);
		byte[] data = null;
		try
		{
			if (playMode == 4)
			{
				data = CacheFiles.read(getContext(), page.imageUrl);
			}
			else if (page.loaded)
			{
				data = CacheFiles.read(getContext(), cacheName(page));
			}
		}
		catch (IOException e)
		{
			source.reportError(e, page.imageUrl);
		}
		if (data != null)
		{
			receiveData(data);
		}
		else if (playMode == 4)
		{
			pendingPage = -1;
		}
		else
		{
			source.setStatus(1);
			boolean version11 = owner.header.major == 1 && owner.header.minor == 1;
			source.load(version11 ? page.binUrl : page.imageUrl, 0);
		}
	}

	/** The next stop: of this page, else the next page; after the last, the end is told. */
	public void next()
	{
		if (pendingPage >= 0 || bitmap == null)
		{
			return;
		}
		if (stopIndex + 1 < stops.size())
		{
			enterStop(stopIndex + 1, true);
		}
		else if (pageIndex + 1 < pages.size())
		{
			goToPage(pageIndex + 1);
		}
		else
		{
			endShown = true;
			message(PlayerCallback.LAST_PAGE);
		}
	}

	/** The stop before: of this page, else the last of the page before; before the first, that is told. */
	public void previous()
	{
		if (pendingPage >= 0 || bitmap == null)
		{
			return;
		}
		if (stopIndex > 0)
		{
			enterStop(stopIndex - 1, true);
		}
		else if (pageIndex > 0)
		{
			enterAtEnd = true;
			goToPage(pageIndex - 1);
		}
		else
		{
			message(PlayerCallback.FIRST_PAGE);
		}
	}

	/** P2fPlayer's clock, called off the main thread every 300 ms while it plays. */
	public void tick()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (playState == STATE_PLAYING && !endShown && ++ticks >= HOLD_TICKS)
				{
					ticks = 0;
					next();
				}
			}
		});
	}

	public void pause()
	{
		if (playState == STATE_PLAYING)
		{
			playState = STATE_PAUSED;
			if (sound != null)
			{
				sound.pause();
			}
		}
	}

	public void resume()
	{
		if (playState == STATE_PAUSED)
		{
			resumePlay();
		}
	}

	/** Plays on from the stop shown, with a full hold on it. */
	public void resumePlay()
	{
		playState = STATE_PLAYING;
		ticks = 0;
		if (sound != null)
		{
			sound.start();
		}
	}

	public void stop()
	{
		playState = STATE_STOPPED;
		if (sound != null)
		{
			sound.pause();
		}
	}

	public void release()
	{
		stop();
		handler.removeCallbacksAndMessages(null);
		if (sound != null)
		{
			sound.release();
			sound = null;
		}
		if (bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
		}
		bitmap = null;
	}

	public void onOutOfMemory()
	{
		outOfMemory = true;
		release();
		invalidate();
	}

	/** Loops the background sound cached under name (version 1.1). */
	public void setSoundFile(String name)
	{
		if (name == null)
		{
			return;
		}
		sound = new MediaPlayer();
		try
		{
			sound.setDataSource(CacheFiles.file(getContext(), name).getPath());
			sound.setLooping(true);
			sound.prepare();
			if (playState == STATE_PLAYING)
			{
				sound.start();
			}
		}
		catch (Exception e)
		{
			sound.release();
			sound = null;
			source.reportError(e, name);
		}
	}

	public int getPageIndex()
	{
		return pageIndex;
	}

	public int getPageCount()
	{
		return pages.size();
	}

	public int getPlayState()
	{
		return playState;
	}

	/** The page shown and where it is on screen, or null before the first page. */
	public PlayerPageState getPageState()
	{
		if (bitmap == null || stops.isEmpty())
		{
			return null;
		}
		PageInfo page = pages.get(pageIndex);
		RectF shown = screenRect(target);
		boolean zoomed = stopFrames.get(stopIndex) != null;
		RectF whole = screenRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
		int width = page.imageWidth > 0 ? page.imageWidth : bitmap.getWidth();
		int height = page.imageHeight > 0 ? page.imageHeight : bitmap.getHeight();
		return new PlayerPageState(page.fileName, width, height, bitmap, zoomed ? whole : shown, zoomed ? shown : null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float third = width() / 3f;
		boolean back = event.getX() < third;
		boolean on = event.getX() > 2 * third;
		if (!back && !on)
		{
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP)
		{
			if (on)
			{
				next();
			}
			else
			{
				previous();
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.BLACK);
		if (bitmap == null || bitmap.isRecycled())
		{
			return;
		}
		canvas.drawBitmap(bitmap, null, screenRect(current()), paint);
		if (progress() < 1)
		{
			invalidate();
		}
	}

	private String cacheName(PageInfo page)
	{
		return page.index + "_" + page.fileName;
	}

	private void message(final int what)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				PlayerCallback callback = listener != null ? listener : source;
				callback.onPlayerMessage(what);
			}
		});
	}

	/** Builds the stops of the page shown and enters its first (its last when stepping back). */
	private void restartPage()
	{
		if (bitmap == null)
		{
			return;
		}
		stops.clear();
		stopFrames.clear();
		PageInfo page = pages.get(pageIndex);
		float bw = bitmap.getWidth();
		float bh = bitmap.getHeight();
		boolean hasFrames = page.frames != null && !page.frames.isEmpty();
		if (mode != MODE_FRAME || !hasFrames)
		{
			float partHeight = bw * height() / width();
			if (layoutMode == 2 && partHeight < bh)
			{
				for (float top = 0; ; top += partHeight)
				{
					float partTop = Math.min(top, bh - partHeight);
					addStop(new RectF(0, partTop, bw, partTop + partHeight), null);
					if (partTop + partHeight >= bh)
					{
						break;
					}
				}
			}
			else
			{
				addStop(new RectF(0, 0, bw, bh), null);
			}
		}
		if (mode != MODE_PAGE && hasFrames)
		{
			// Frame rects are in pixels of the mobile image, which the bitmap need not match.
			float sx = page.mobileWidth > 0 ? bw / page.mobileWidth : 1;
			float sy = page.mobileHeight > 0 ? bh / page.mobileHeight : 1;
			for (FrameInfo frame : page.frames)
			{
				FrameRect r = frame.rect;
				addStop(new RectF(r.x * sx, r.y * sy, (r.x + r.width) * sx, (r.y + r.height) * sy), frame);
			}
		}
		enterStop(enterAtEnd ? stops.size() - 1 : 0, false);
		enterAtEnd = false;
	}

	private void addStop(RectF rect, FrameInfo frame)
	{
		stops.add(rect);
		stopFrames.add(frame);
	}

	private void enterStop(int index, boolean animate)
	{
		from.set(current());
		stopIndex = index;
		target.set(stops.get(index));
		moveStart = animate ? SystemClock.uptimeMillis() : 0;
		endShown = false;
		ticks = 0;
		invalidate();
		FrameInfo frame = stopFrames.get(index);
		if (frame != null && frame.picShake != 0)
		{
			TranslateAnimation shake = new TranslateAnimation(0, 12, 0, 0);
			shake.setDuration(400);
			shake.setInterpolator(new CycleInterpolator(4));
			startAnimation(shake);
		}
		if (frame != null && frame.phoneShake != 0)
		{
			((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(400);
		}
	}

	private float progress()
	{
		return moveStart == 0 ? 1 : Math.min(1f, (SystemClock.uptimeMillis() - moveStart) / (float) MOVE_MILLIS);
	}

	/** The part of the bitmap shown now, on its way from the last stop to this one. */
	private RectF current()
	{
		float t = progress();
		return new RectF(from.left + (target.left - from.left) * t, from.top + (target.top - from.top) * t,
				from.right + (target.right - from.right) * t, from.bottom + (target.bottom - from.bottom) * t);
	}

	/** Where the whole bitmap goes on screen so that part fits the view, centred. */
	private RectF screenRect(RectF part)
	{
		float scale = Math.min(width() / part.width(), height() / part.height());
		float left = (width() - part.width() * scale) / 2 - part.left * scale;
		float top = (height() - part.height() * scale) / 2 - part.top * scale;
		return new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
	}

	private float width()
	{
		return getWidth() > 0 ? getWidth() : viewWidth;
	}

	private float height()
	{
		return getHeight() > 0 ? getHeight() : viewHeight;
	}
}
