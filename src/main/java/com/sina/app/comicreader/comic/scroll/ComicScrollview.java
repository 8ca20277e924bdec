/*
 * Shows comic pages as a zoomable vertical column of image cells placed between a start indicator
 * and an end indicator, and asks a ReaderCallback for more pages as the user nears either end.
 * Pages arrive as a full replacement, as groups, or as a group added above or below; while the
 * base view reports busy, only the latest request is parked and settle replays it. Adding at one
 * end releases whole groups lying more than a screen beyond the other end into a reuse pool, then
 * corrects the scroll in a pre-draw hook so the visible content stays in place. Scroll changes,
 * real or synthetic, drive edge loading, pay-hint jumps, the current page and the visible-page
 * report.
 */
package com.sina.app.comicreader.comic.scroll;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.sina.app.comicreader.util.DisplayUtils;
import com.sina.app.comicreader.comic.base.ReaderCallback;
import com.sina.app.comicreader.comic.base.ScrollState;
import com.sina.app.comicreader.comic.base.Status;
import com.sina.app.comicreader.comic.messages.Chapter;
import com.sina.app.comicreader.comic.messages.ComicPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class ComicScrollview<C extends Chapter, S extends ComicPage> extends ZoomableScrollView {
    /**
     * Holds the start indicator as child 0, the end indicator as the last child and every page
     * cell in between, so a child count above two means at least one page and cells sit at indices
     * 1 to count minus 2.
     */
    private LinearLayout contentContainer;
    /**
     * Two density-independent pixels converted to pixels in init; scrollToOffset adds it to every
     * target, so programmatic jumps land slightly past the computed position.
     */
    private int scrollOffset;
    private ReaderCallback<C, S> loadAndScrollListener;

    private ChapterHintView startIndicator, endIndicator;
    private Runnable startStatusRunnable, endStatusRunnable;
    /**
     * Unscaled measured height of the start indicator, captured on layout; it is the base of every
     * jump target and sets the thresholds for loading and pay-hint jumps near the top.
     */
    private int topIndicatorHeight;
    /**
     * View height recorded on layout and reused as a one-screen margin: edge loading starts within
     * this distance of an end, and groups farther than this beyond the screen are released.
     */
    private int viewportHeight;
    /**
     * Cell groups in the same top-to-bottom order as the container's cells; release removes whole
     * groups from either end, so this list must stay in step with the child order.
     */
    private List<List<ImageCell<S>>> sectionGroups = new ArrayList<>();
    private S currentSection;
    /**
     * visibleSections is refilled on each scroll pass and handed to the callback as the same list
     * instance; pendingSections holds the latest sections parked while busy, replacing any earlier
     * ones.
     */
    private List<S> visibleSections = new ArrayList<>(), pendingSections;
    /**
     * Mode for pendingSections: 0 replace, 1 prepend, 2 append, -1 none.
     */
    int pendingMode = -1;
    /**
     * Group request parked by showSectionGroups, with its target page order in pendingGroupsOrder;
     * settle replays it before pendingSections.
     */
    private List<List<S>> pendingGroups;
    private int pendingGroupsOrder;
    private Activity mActivity;
    /**
     * Pool of detached cells: release appends to the tail and reuse takes from the head, rebinding
     * the cell with setSection instead of building a new view.
     */
    private List<ImageCell<S>> recycledCells = new LinkedList<>();
    /**
     * True only while deferScroll applies its correction, so that scroll change does not trigger
     * loading or page tracking.
     */
    private boolean suppressScrollEvents = false;

    public ComicScrollview(Context context) {
        super(context);
        // Used only for the isFinishing checks in posted and delayed work, so nothing scrolls or
        // updates once the activity is finishing.
        mActivity = DisplayUtils.findActivity(context);
        init();
    }

    /**
     * set up views
     */
    private void init() {
        setClipChildren(false);
        contentContainer = new ScaleScrollViewContainer(getContext(), this);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics());
        startIndicator = ChapterHintView.create(getContext(), true);
        startIndicator.setOnClickListener(startClickListener);
        // Both indicators start in the state showError(null) gives them; refreshAfterLayout and
        // the release passes return them to it.
        startIndicator.showError(null);
        contentContainer.addView(startIndicator.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        endIndicator = ChapterHintView.create(getContext(), false);
        endIndicator.setOnClickListener(endClickListener);
        endIndicator.showError(null);
        contentContainer.addView(endIndicator.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(contentContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The listener stays attached until the content is at least as tall as the view; each pass
        // before that refreshes the header height, viewport height and the container's minimum
        // height, and its removal is followed by one showNextChapter request.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getHeight() > 0) {
                    topIndicatorHeight = startIndicator.getView().getMeasuredHeight();
                    viewportHeight = getHeight();
                    contentContainer.setMinimumHeight(getHeight());
                    if (contentContainer.getHeight() >= getHeight()) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if (ComicScrollview.this.loadAndScrollListener != null) {
                            ComicScrollview.this.loadAndScrollListener.showNextChapter();
                        }
                    }
                }
            }
        });
    }

    /**
     * Tapping the start indicator jumps when it shows a pay hint and a callback exists; otherwise
     * it goes through requestPrevious, which itself checks canRetry.
     */
    private OnClickListener startClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (startIndicator.isPay() && ComicScrollview.this.loadAndScrollListener != null) {
                jumpToPrevious();
            } else {
                requestPrevious();
            }
        }
    };
    /**
     * Mirror of the start listener for the end indicator, choosing between jumpToNext and
     * requestNext.
     */
    private OnClickListener endClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (endIndicator.isPay() && loadAndScrollListener != null) {
                jumpToNext();
            } else {
                requestNext();
            }
        }
    };

    /*
        delegate
     */
    public void setOnLoadAndScrollListener(ReaderCallback listener) {
        this.loadAndScrollListener = listener;
    }

    /**
     * before first section
     * when pull down or start indicator clicked
     */
    public void requestPrevious() {
        // Requires a callback and an indicator that can retry; with no page cells yet it asks for
        // showNextChapter instead of naming a page.
        if (this.loadAndScrollListener != null && this.startIndicator.canRetry()) {
            if (contentContainer.getChildCount() > 2) {
                S section = getFirstSection();
                if (section != null) {
                    // Loading is shown on the start indicator before addPage receives the first
                    // page.
                    this.startIndicator.showLoading();
                    this.loadAndScrollListener.addPage(section);
                }
            } else {
                loadAndScrollListener.showNextChapter();
            }
        }
    }

    /**
     * after last section
     * when pull up or end indicator clicked
     */
    public void requestNext() {
        // Mirror of requestPrevious for the bottom: with pages present it shows loading on the end
        // indicator and passes the last page to removePage.
        if (this.loadAndScrollListener != null && this.endIndicator.canRetry()) {
            if (contentContainer.getChildCount() > 2) {
                S section = getLastSection();
                if (section != null) {
                    this.endIndicator.showLoading();
                    loadAndScrollListener.removePage(section);
                }
            } else {
                loadAndScrollListener.showNextChapter();
            }
        }
    }

    /**
     * start indicator is a pay hint and top is reached or clicked
     */
    public void jumpToPrevious() {
        // Unlike the request methods this ignores canRetry; with pages shown it passes the first
        // page to updatePage, otherwise it asks for showNextChapter.
        if (loadAndScrollListener != null) {
            if (contentContainer.getChildCount() > 2) {
                S section = getFirstSection();
                if (section != null) {
                    loadAndScrollListener.updatePage(section);
                }
            } else {
                loadAndScrollListener.showNextChapter();
            }
        }
    }

    /**
     * end indicator is a pay hint and bottom is reached or clicked
     */
    public void jumpToNext() {
        // Like jumpToPrevious but for the bottom, passing the last page to markPageLoaded.
        if (loadAndScrollListener != null) {
            if (contentContainer.getChildCount() > 2) {
                S section = getLastSection();
                if (section != null) {
                    loadAndScrollListener.markPageLoaded(section);
                }
            } else {
                loadAndScrollListener.showNextChapter();
            }
        }
    }

    private void refreshAfterLayout() {
        // After 300 ms both indicators are reset with showError(null), and a synthetic scroll pass
        // with unchanged coordinates reruns loading and current-page checks against the new
        // layout.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isFinishing()) {
                    startIndicator.showError(null);
                    endIndicator.showError(null);
                    onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
                }
            }
        }, 300);
    }

    public void resetStatus() {
        // Delayed Ready updates are cancelled first so one carrying an older message cannot fire
        // after this reset.
        if (startStatusRunnable != null) {
            removeCallbacks(startStatusRunnable);
            startStatusRunnable = null;
        }
        if (endStatusRunnable != null) {
            removeCallbacks(endStatusRunnable);
            endStatusRunnable = null;
        }
        startIndicator.showStatus(Status.Ready, null);
        endIndicator.showStatus(Status.Ready, null);
    }

    public Status getStartStatus() {
        return startIndicator.getStatus();
    }

    /**
     * start status, Ready is applied with a delay
     */
    public void setStartStatus(final Status status, final String message) {
        // Any pending delayed update is cancelled first, so the latest call wins: a Ready followed
        // within 500 ms by another status leaves that other status shown.
        if (startStatusRunnable != null) {
            removeCallbacks(startStatusRunnable);
            startStatusRunnable = null;
        }
        // Ready is shown after 500 ms while every other status applies at once; the runnable
        // clears its own field when it runs, so later calls have nothing stale to cancel.
        if (status == Status.Ready) {
            startStatusRunnable = new Runnable() {
                @Override
                public void run() {
                    startStatusRunnable = null;
                    if (!mActivity.isFinishing()) {
                        startIndicator.showStatus(status, message);
                    }
                }
            };
            postDelayed(startStatusRunnable, 500);
        } else {
            startIndicator.showStatus(status, message);
        }
    }

    public Status getEndStatus() {
        return endIndicator.getStatus();
    }

    /**
     * Same scheme as setStartStatus, applied to the end indicator and endStatusRunnable.
     */
    public void setEndStatus(final Status status, final String message) {
        if (endStatusRunnable != null) {
            removeCallbacks(endStatusRunnable);
            endStatusRunnable = null;
        }
        if (status == Status.Ready) {
            endStatusRunnable = new Runnable() {
                @Override
                public void run() {
                    endStatusRunnable = null;
                    if (!mActivity.isFinishing()) {
                        endIndicator.showStatus(status, message);
                    }
                }
            };
            postDelayed(endStatusRunnable, 500);
        } else {
            endIndicator.showStatus(status, message);
        }
    }

    /**
     * scroll to assign section
     *
     * @param sectionId chapter id of the section
     */
    public boolean scrollToSection(String sectionId, int pageOrder) {
        // Linear scan over the page cells matching both chapter_id and position; the first match
        // is scrolled to and true returned, otherwise false with no scroll.
        if (contentContainer.getChildCount() > 2) {
            for (int i = 1; i < contentContainer.getChildCount() - 1; i++) {
                if (contentContainer.getChildAt(i) instanceof ImageCell) {
                    ImageCell<S> cell = (ImageCell<S>) contentContainer.getChildAt(i);
                    if (cell.getSection().chapter_id.equals(sectionId) && cell.getSection().position == pageOrder) {
                        scrollToCell(cell, i);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void scrollToCell(ImageCell<S> cell, int index) {
        final int targetScrollY;
        // When the target is the last page and shorter than the view, its bottom is aligned with
        // the screen bottom instead of its top: a cell at top 3000, height 800, with view height
        // 1920 and scale 1 gives 3000 - 1120 = 1880.
        if (index == contentContainer.getChildCount() - 2 && cell.getHeight() < getHeight()) {
            targetScrollY = Math.round(cell.getTop() * getScale()) - (getHeight() - cell.getHeight());
        } else {
            targetScrollY = Math.round(cell.getTop() * getScale());
        }
        // The scroll is posted to the view's queue and skipped if the activity is finishing.
        post(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isFinishing()) {
                    scrollTo(getScrollX(), targetScrollY);
                }
            }
        });
    }

    /**
     * set group of section to scroll view
     */
    public void replaceSections(List<S> sections) {
        // Target order 0 leaves the offset at zero unless pages have negative positions, so a
        // replacement lands just below the start indicator.
        showSections(sections, 0);
    }

    public void showSections(List<S> sections, int scrollToPageOrder) {
        int scrollTargetOffset = 0;
        boolean meetOrder = false;
        // Throws before layout; null or empty input returns with no change; while busy the
        // sections are parked under mode 0.
        if (!queueIfNotReady(sections, 0)) return;

        startIndicator.showLoading();
        endIndicator.showLoading();
        // Removes every page cell but keeps both indicators; these cells are not returned to the
        // reuse pool.
        contentContainer.removeViews(1, contentContainer.getChildCount() - 2);
        sectionGroups.clear();
        int accumulatedHeight = 0;
        List<ImageCell<S>> group = new ArrayList<>();
        for (S section : sections) {
            ImageCell<S> cell;
            if (!recycledCells.isEmpty()) {
                cell = recycledCells.get(0);
                recycledCells.remove(0);
                cell.setSection(section);
            } else {
                cell = new ImageCell<>(getContext(), section, getWidth());
            }
            contentContainer.addView(cell, contentContainer.getChildCount() - 1);
            group.add(cell);
            // Scaled heights of pages with a smaller position are summed, truncated to int at each
            // addition: five 1000-pixel pages at positions 0 to 4, scale 1 and target 3 give 3000.
            if (section.position < scrollToPageOrder) {
                accumulatedHeight += cell.getComputeHeight() * getScale();
            }

            if (cell.getSection().position == scrollToPageOrder) {
                meetOrder = true;
            }
        }
        // The sum is used only if a page with exactly the target position exists; otherwise the
        // view lands at the top.
        if (meetOrder) {
            scrollTargetOffset = accumulatedHeight;
        }
        sectionGroups.add(group);
        // All cells form a single group; the jump target is the header height plus the offset, and
        // scrollToOffset adds scrollOffset.
        scrollToOffset(topIndicatorHeight + scrollTargetOffset);
        refreshAfterLayout();
    }

    public void showSectionGroups(List<List<S>> sections, int scrollToPageOrder) {
        if (sections != null && sections.size() > 0) {
            // While busy only the latest group request is stored and any parked section request is
            // dropped, so settle replays just this one.
            if (isBusy()) {
                pendingGroups = sections;
                pendingGroupsOrder = scrollToPageOrder;
                pendingSections = null;
                pendingMode = -1;
                return;
            }
            startIndicator.showLoading();
            endIndicator.showLoading();
            contentContainer.removeViews(1, contentContainer.getChildCount() - 2);
            sectionGroups.clear();
            int accumulatedHeight = 0;
            boolean meetOrder = false;
            for (List<S> group : sections) {
                // Each group is checked on its own; empty groups are skipped.
                if (queueIfNotReady(group, 1)) {
                    List<ImageCell<S>> imageCells = new ArrayList<>();
                    for (S section : group) {
                        ImageCell<S> cell;
                        if (!recycledCells.isEmpty()) {
                            cell = recycledCells.get(0);
                            recycledCells.remove(0);
                            cell.setSection(section);
                        } else {
                            cell = new ImageCell<>(getContext(), section, getWidth());
                        }
                        contentContainer.addView(cell, contentContainer.getChildCount() - 1);
                        imageCells.add(cell);
                        // The offset accumulates across all groups, so the target page may lie in
                        // any group.
                        if (section.position < scrollToPageOrder) {
                            accumulatedHeight += cell.getComputeHeight() * getScale();
                        }
                        if (cell.getSection().position == scrollToPageOrder) {
                            meetOrder = true;
                        }
                    }
                    sectionGroups.add(imageCells);
                }
            }
            int scrollTargetOffset = 0;
            if (meetOrder) {
                scrollTargetOffset = accumulatedHeight;
            }
            // Same jump as showSections; if every group was empty the container is left with only
            // the indicators.
            scrollToOffset(topIndicatorHeight + scrollTargetOffset);
            refreshAfterLayout();
        }
    }

    /**
     * add group of section to the head of scroll view
     */
    public void prependSections(List<S> sections) {
        // With no pages yet a prepend becomes a full replacement, which parks under mode 0 instead
        // of 1 when busy.
        if (contentContainer.getChildCount() < 3)
            replaceSections(sections);
        else {
            if (!queueIfNotReady(sections, 1)) return;
            // release
            ListIterator<List<ImageCell<S>>> iterator = sectionGroups.listIterator(sectionGroups.size());
            while (iterator.hasPrevious()) {
                List<ImageCell<S>> group = iterator.previous();
                if (group.get(0).getTop() * getScale() > getScrollY() + getHeight() + viewportHeight) {
                    // The end indicator is reset because content below it was dropped.
                    endIndicator.showError(null);
                    for (ImageCell<S> cell : group) {
                        contentContainer.removeView(cell);
                        this.recycledCells.add(cell);
                    }
                    iterator.remove();
                } else {
                    break;
                }
            }
            // add
            List<ImageCell<S>> group = new ArrayList<>();
            int desiredOffset = 0;
            // Cells are created from the last section backwards and each inserted at index 1, so
            // they end up in input order above the old first page; the group list is built
            // front-first for the same reason.
            for (int i = sections.size() - 1; i >= 0; i--) {
                ImageCell<S> cell;
                if (!this.recycledCells.isEmpty()) {
                    cell = this.recycledCells.get(0);
                    this.recycledCells.remove(0);
                    cell.setSection(sections.get(i));
                } else {
                    cell = new ImageCell<>(getContext(), sections.get(i), getWidth());
                }
                // Sums the new cells' scaled computed heights, the distance existing content moves
                // down, which deferScroll then compensates.
                desiredOffset += cell.getComputeHeight() * getScale();
                contentContainer.addView(cell, 1);
                group.add(0, cell);
            }
            // The new group goes to the front of sectionGroups to match its place in the
            // container.
            sectionGroups.add(0, group);
            // migrate to previous position
            deferScroll(desiredOffset);
        }
    }


    /**
     * add a group of section to the tail of scroll view
     */
    public void appendSections(List<S> sections) {
        // With no pages yet an append becomes a full replacement, parked under mode 0 when busy.
        if (contentContainer.getChildCount() < 3)
            replaceSections(sections);
        else {
            if (!queueIfNotReady(sections, 2)) return;
            // release
            Iterator<List<ImageCell<S>>> iterator = sectionGroups.iterator();
            int delta = 0;
            while (iterator.hasNext() && sectionGroups.size() > 0) {
                List<ImageCell<S>> group = iterator.next();
                if (group.get(group.size() - 1).getBottom() * getScale() + viewportHeight < getScrollY()) {
                    // The start indicator is reset because content above it was dropped.
                    startIndicator.showError(null);
                    for (ImageCell<S> cell : group) {
                        delta += cell.getHeight() * getScale();
                        contentContainer.removeView(cell);
                        recycledCells.add(cell);
                    }
                    iterator.remove();
                } else {
                    break;
                }
            }
            // add
            List<ImageCell<S>> group = new ArrayList<>();
            for (int i = 0; i < sections.size(); i++) {
                ImageCell<S> cell;
                if (!recycledCells.isEmpty()) {
                    cell = recycledCells.get(0);
                    recycledCells.remove(0);
                    cell.setSection(sections.get(i));
                } else {
                    cell = new ImageCell<>(getContext(), sections.get(i), getWidth());
                }
                // Inserted just before the end indicator, keeping it the last child.
                contentContainer.addView(cell, contentContainer.getChildCount() - 1);
                group.add(cell);
            }
            // The group is added last, then deferScroll(-delta) moves the scroll back by the
            // released height; with nothing released it only runs a scroll pass.
            sectionGroups.add(group);
            // migrate to previous position
            deferScroll(-delta);
        }
    }

    /**
     * returns true when sections can be shown now; while busy they are kept for settle()
     */
    public boolean queueIfNotReady(List<S> sections, int mode) {
        // Being called before the view has a size is treated as a programming error.
        if (getHeight() <= 0 || getWidth() <= 0) {
            throw new IllegalStateException("Please confirm onLayoutInitialize had executed");
        }
        // Null or empty input returns false without parking anything, so callers do nothing.
        if (sections != null && !sections.isEmpty()) {
            // While busy the input overwrites any earlier parked sections and mode; pendingGroups
            // is left as it is.
            if (isBusy()) {
                pendingSections = sections;
                pendingMode = mode;
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void settle() {
        if (pendingGroups != null) {
            List<List<S>> groups = pendingGroups;
            pendingGroups = null;
            showSectionGroups(groups, pendingGroupsOrder);
        }
        if (pendingSections != null && !pendingSections.isEmpty()) {
            List<S> sections = pendingSections;
            int mode = pendingMode;
            // Cleared before dispatch so a replay that parks again keeps its own values.
            pendingSections = null;
            pendingMode = -1;
            // 0: replace, 1: prepend, 2: append
            switch (mode) {
                case 0:
                    replaceSections(sections);
                    break;
                case 1:
                    prependSections(sections);
                    break;
                case 2:
                    appendSections(sections);
                    break;
                // An unknown mode drops the request.
                default:
                    pendingSections = null;
                    pendingMode = -1;
                    break;
            }

        } else {
            onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        }
    }

    private void deferScroll(final int offset) {
        // One-shot pre-draw hook: it removes itself, then corrects the scroll after the new cells
        // are laid out but before they are drawn, so the shift does not show as a jump.
        contentContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                contentContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                // A zero offset cancels this frame by returning false and runs a scroll pass; a
                // nonzero one goes to preScroll with scroll events suppressed, and the frame
                // proceeds.
                if (offset == 0) {
                    onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
                    return false;
                } else {
                    suppressScrollEvents = true;
                    preScroll(offset);
                    suppressScrollEvents = false;
                    return true;
                }
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Ignored during deferScroll corrections and while busy.
        if (suppressScrollEvents || isBusy()) return;
        int dy = Math.abs(t - oldt);
        int dx = Math.abs(l - oldl);

        // While dragging, edge loading needs a mostly vertical step larger than the touch slop,
        // but page tracking runs on every step; at rest or for programmatic and synthetic scrolls
        // all checks run, plus pay-hint jumps; during a fling or smooth scroll nothing runs.
        if (isDragging()) {
            if (dy > dx && dy > mTouchSlop) {
                autoLoadEdges(l, t, oldl, oldt);
            }
            setCurrentIndex(t);
            collectVisibleSections();
        } else if (!isFlinging() && !isSmoothScrolling()) {
            autoLoadEdges(l, t, oldl, oldt);
            setCurrentIndex(t);
            collectVisibleSections();
            autoLoadFromScroll(t);
        }
    }

    private void autoLoadEdges(int l, int t, int oldl, int oldt) {
        if (isDragging()) {
            // While dragging, loading starts when moving down within one viewport of the content's
            // bottom, or moving up within one viewport past the scaled start indicator; synthetic
            // passes with t equal to oldt match neither.
            if (endIndicator.canRetry() && t > oldt && t > contentContainer.getHeight() - this.getHeight() - viewportHeight) {
                requestNext();
            } else if (startIndicator.canRetry() && t < oldt && t < topIndicatorHeight * getScale() + viewportHeight) {
                requestPrevious();
            }
        } else {
            // Otherwise loading starts when an indicator is on screen: the end indicator's scaled
            // top above the screen bottom, or the start indicator's scaled bottom below the screen
            // top; the end side is checked first.
            if (endIndicator.canRetry() && endIndicator.getView().getTop() * getScale() < t + getHeight()) {
                requestNext();
            } else if (startIndicator.canRetry() && startIndicator.getView().getBottom() * getScale() > t) {
                requestPrevious();
            }
        }
    }

    private void autoLoadFromScroll(int t) {
        // Pay-hint jumps fire when the screen bottom comes within half the header height of the
        // container's bottom, or the scroll is within half the header height of the top; a
        // 200-pixel header gives a 100-pixel band.
        if (endIndicator.isPay() && t + getHeight() >= contentContainer.getBottom() - topIndicatorHeight / 2) {
            //to next
            jumpToNext();
        } else if (startIndicator.isPay() && t <= topIndicatorHeight / 2) {
            //to last
            jumpToPrevious();
        }
    }

    private S getFirstSection() {
        // Child 1 is the first page whenever any page exists; callers treat null as nothing to
        // request.
        return contentContainer.getChildCount() > 2 ? ((ImageCell<S>) contentContainer.getChildAt(1)).getSection() : null;
    }

    private S getLastSection() {
        // Child count minus 2 is the last page, just above the end indicator.
        return contentContainer.getChildCount() > 2 ? ((ImageCell<S>) contentContainer.getChildAt(contentContainer.getChildCount() - 2)).getSection() : null;
    }

    private void collectVisibleSections() {
        if (contentContainer.getChildCount() > 2) {
            visibleSections.clear();
            for (int i = 1; i < contentContainer.getChildCount() - 1; i++) {
                ImageCell<S> cell = (ImageCell<S>) contentContainer.getChildAt(i);
                // updateVisibility runs on every cell each pass, but pages count as visible only
                // when the scroll state is idle, so nothing is reported while scrolling.
                boolean isVisible = cell.updateVisibility(getScrollY(), getScale(), getHeight());
                if (getScrollState() == ScrollState.SCROLL_STATE_IDLE && isVisible) {
                    visibleSections.add(cell.getSection());
                }
            }
            // The callback receives this field's list itself, which the next pass clears and
            // refills; an empty result sends nothing, leaving the last report in place.
            if (!visibleSections.isEmpty()) {
                if (loadAndScrollListener != null) {
                    loadAndScrollListener.setPages(visibleSections);
                }
            }
        }
    }

    /**
     * set visible section of screen to current section
     *
     * @param t current vertical scroll position
     */
    private void setCurrentIndex(int t) {
        if (contentContainer.getChildCount() > 2) {
            // When the end indicator reports no more pages and its top is on screen, the last page
            // is current even if it fills little of the screen.
            if (endIndicator.isNoMore() && endIndicator.getView().getTop() * getScale() <= getHeight() + t && contentContainer.getChildAt(contentContainer.getChildCount() - 2) instanceof ImageCell<?>) {
                setCurrentIndex(((ImageCell<S>) contentContainer.getChildAt(contentContainer.getChildCount() - 2)).getSection());
            } else {
                // Otherwise the first cell in order wins if it starts at or below the screen top
                // or straddles the screen's midline: with t 1000, view height 2000 and cells
                // spanning 0 to 2500 and 2500 to 4000, the first cell covers the midline at 2000
                // and is chosen.
                int half = getHeight() / 2;
                for (int i = 1; i < contentContainer.getChildCount() - 1; i++) {
                    if (contentContainer.getChildAt(i) instanceof ImageCell<?>) {
                        ImageCell<S> cell = (ImageCell<S>) contentContainer.getChildAt(i);
                        if (cell.getTop() * getScale() >= t && cell.getBottom() * getScale() > t) {
                            setCurrentIndex(cell.getSection());
                            break;
                        } else if (cell.getTop() * getScale() < half + t && cell.getBottom() * getScale() > half + t) {
                            setCurrentIndex(cell.getSection());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * set current visible section
     *
     * @param section section to mark as current
     */
    private void setCurrentIndex(@NonNull S section) {
        // The callback hears only about changes, compared with equals, together with the current
        // scroll state.
        if (!section.equals(this.currentSection)) {
            this.currentSection = section;
            if (loadAndScrollListener != null) {
                loadAndScrollListener.addPageAt(section, getScrollState());
            }
        }
    }

    private void scrollToOffset(final int offset) {
        // Posted and skipped if finishing; it resets horizontal scroll to 0, adds scrollOffset,
        // runs a scroll pass at the new position and then calls showPreviousChapter.
        post(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isFinishing()) {
                    scrollTo(0, offset + scrollOffset);
                    onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
                    if (loadAndScrollListener != null) {
                        loadAndScrollListener.showPreviousChapter();
                    }
                }
            }
        });
    }

    @Override
    public void onLockChanged(boolean locked) {
        // Lock changes are forwarded to the callback as setRefreshing.
        if (loadAndScrollListener != null) {
            loadAndScrollListener.setRefreshing(locked);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public boolean isEmpty() {
        // Empty means no container yet or only the two indicators.
        return contentContainer == null || contentContainer.getChildCount() <= 2;
    }
}
