/*
 * Draws danmaku bubbles scrolling right to left over a comic page. A repeating ValueAnimator
 * sweeping from 0 to the view width turns frame time into a pixel step in mOffset and invalidates
 * on each frame. onDraw then takes the visible list from TucaoManager, moves each danmaku left by
 * that step and draws its bubble, avatar and text. The entered and exited flags set while drawing
 * decide what the manager returns next.
 */
package com.sina.app.comicreader.tucao;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.sina.app.comicreader.comic.messages.ComicPage;
import com.sina.app.comicreader.util.DisplayUtils;

import java.util.List;

public class TucaoView extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener{

    /**
     * Sizes in pixels, shared by all instances and computed once from dp in init.
     */
    private static int strokeWidth;
    private static int textSize;
    private static int bubbleSize;
    private static int cornerRadius;
    private static int horizontalPadding;
    private static int verticalPadding;
    private static int edgeMargin;

    private ComicPage section;
    private Paint mPaint;
    private RectF mRectF = new RectF();
    private ValueAnimator mValueAnimator;

    private float mOffset = 0;
    /**
     * -1 means there was no previous frame, so the first update moves nothing.
     */
    private float lastAnimatedValue = -1f;
    private boolean hasDrawn = false;

    private Rect clipBounds = new Rect();
    /**
     * Danmaku are drawn only inside this band; setSection empties it until the caller sets it
     * again.
     */
    public void setClipBounds(int top, int bottom, int width) {
        clipBounds.set(0, top, width, bottom);
    }

    private TucaoManager danmakuManager;
    private TucaoController controller;

    public TucaoView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        controller = TucaoController.forContext(context);
        danmakuManager = new TucaoManager(controller);

        if (textSize == 0) {
            textSize = DisplayUtils.dpToPx(context, 14);
            bubbleSize = DisplayUtils.dpToPx(context, 40);
            strokeWidth = DisplayUtils.dpToPx(context, 2);
            cornerRadius = DisplayUtils.dpToPx(context, 4);
            verticalPadding = DisplayUtils.dpToPx(context, 6);
            horizontalPadding = DisplayUtils.dpToPx(context, 6);
            edgeMargin = DisplayUtils.dpToPx(context, 24);
        }
        // Calls super directly so the override below does not start scrolling before a section is
        // set.
        super.setVisibility(INVISIBLE);
        setWillNotCacheDrawing(true);
        setDrawingCacheEnabled(false);
        setWillNotDraw(false);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setTextSize(textSize);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setSection(ComicPage section) {
        this.section = section;
        danmakuManager.setSection(section);
        clipBounds.set(0,0,0,0);
    }

    @Override
    public void setVisibility(int visibility) {
        // Calls with the same value are ignored; hiding stops the animator and recycles on-screen
        // danmaku, and showing resumes it only when a section exists.
        if (visibility != getVisibility()) {
            super.setVisibility(visibility);
            if (visibility != VISIBLE) {
                stopScroll();
            } else if (section != null) {
                startScroll();
            }
        }
    }

    public void startScroll() {
        // Only restarts an animator that already exists; the first one is built in onDraw.
        if (mValueAnimator == null || mValueAnimator.isStarted()) {
            return;
        }
        mOffset = 0;
        lastAnimatedValue = -1f;
        if (mValueAnimator.getListeners() == null || !mValueAnimator.getListeners().isEmpty()) {
            mValueAnimator.addUpdateListener(this);
            mValueAnimator.addListener(this);
        }
        mValueAnimator.start();
    }

    public void stopScroll() {
        if (mValueAnimator == null || !mValueAnimator.isStarted()) {
            return;
        }
        mValueAnimator.removeAllUpdateListeners();
        mValueAnimator.removeAllListeners();
        mValueAnimator.cancel();
        danmakuManager.recycleVisible();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (section == null) {
            hasDrawn = false;
        } else {
            // Created on the first draw, once getWidth is known, because the animator sweeps from
            // 0 to the width.
            if (mValueAnimator == null) {
                startAnimator();
            }

            List<Danmaku> list = danmakuManager.getVisibleDanmaku();

            if (controller.isVisible() && !list.isEmpty()) {

                hasDrawn = true;
                canvas.save();
                canvas.clipRect(clipBounds);
                for (Danmaku danmaku : list) {
                    drawDanmaku(danmaku, canvas);
                }
                canvas.restore();
            } else {
                hasDrawn = false;
            }
        }
    }

    private void drawDanmaku(Danmaku danmaku, Canvas canvas) {
        // offsetX starts at -1, so a new danmaku first sits just past the right edge and then
        // moves left by mOffset on every draw.
        danmaku.offsetX += mOffset;
        float x = getWidth() - danmaku.offsetX;
        // danmaku.y is measured from the page centre in original pixels; e.g. originalHeight 1000,
        // view height 2000 and y -100 give 2 * (-100 + 500) = 800.
        float y = (float) getHeight() / section.originalHeight * (danmaku.y + section.originalHeight / 2);
        if (y < getPaddingTop()) {
            y = getPaddingTop();
        }
        if (y + bubbleSize > getHeight() - getPaddingBottom()) {
            y = getHeight() - getPaddingBottom() - bubbleSize;
        }

        // Centres the text line in the bubble; ascent is negative, so subtracting it moves down to
        // the baseline.
        float textY = (bubbleSize - (mPaint.descent() - mPaint.ascent())) / 2 + y - mPaint.ascent();

        mPaint.setColor(0x99000000);
        mPaint.setStyle(Paint.Style.FILL);
        // The dark background starts at the avatar centre, so its left half sits under the avatar,
        // and it ends after the padded text.
        mRectF.set(x + bubbleSize / 2, y + verticalPadding, x + bubbleSize + horizontalPadding + mPaint.measureText(danmaku.msg) + horizontalPadding, y + bubbleSize - verticalPadding);
        canvas.drawRoundRect(mRectF, cornerRadius , cornerRadius, mPaint);
        // Once the right edge is edgeMargin clear of the view edge, the manager may let the next
        // danmaku in; once it is past the left edge, it gets recycled.
        if (mRectF.right + edgeMargin < getWidth()) {
            danmaku.enteredScreen = true;
        }
        if (mRectF.right < 0) {
            danmaku.exitedScreen = true;
        }

        Drawable drawable = controller.getAvatarCache().resolveAvatar(getContext(), danmaku, bubbleSize);
        drawable.setBounds((int)x, (int)y, (int)x + bubbleSize, (int)y + bubbleSize);
        drawable.draw(canvas);

        mPaint.setColor(0xFFFFFFFF);
        canvas.drawText(danmaku.msg, x + bubbleSize + horizontalPadding, textY, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(x + bubbleSize / 2, y + bubbleSize / 2, bubbleSize / 2, mPaint);

    }

    private void startAnimator() {
        // The value runs linearly from 0 to the width every 5000 ms, so danmaku move about one
        // view width per 5 seconds.
        mValueAnimator = ValueAnimator.ofFloat(0, getWidth()).setDuration(5000);
        mValueAnimator.setRepeatCount(100000000);
        mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(this);
        mValueAnimator.addListener(this);
        mOffset = 0;
        lastAnimatedValue = -1f;
        mValueAnimator.start();
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // The step is how far the value advanced since the last frame; a drop means the animator
        // restarted, e.g. width 1000, last 980 and now 15 give 1000 - 980 + 15 = 35.
        if (lastAnimatedValue >= 0) {
            if (value < lastAnimatedValue) {
                mOffset = getWidth() - lastAnimatedValue + value;
            } else {
                mOffset = value - lastAnimatedValue;
            }
        } else {
            mOffset = 0;
        }
        lastAnimatedValue = value;

        if (controller.isVisible()) {
            invalidate();
        } else {
            // While hidden, one more invalidate clears whatever was last drawn, since onDraw then
            // draws nothing, and on-screen danmaku are recycled on each frame.
            if (hasDrawn) {
                invalidate();
            }
            if (danmakuManager != null) {
                danmakuManager.recycleVisible();
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Restarts the animator if its repeats run out; lastAnimatedValue 0 matches the value a
        // new run starts at.
        mOffset = 0;
        lastAnimatedValue = 0;
        mValueAnimator.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops the section, clears the manager's state and cancels the animator, so a
        // later draw with no section draws nothing.
        release();
    }

    private void release() {
        section = null;
        danmakuManager.setSection(null);
        if (mValueAnimator != null) {
            mValueAnimator.removeAllUpdateListeners();
            mValueAnimator.removeAllListeners();
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

}
