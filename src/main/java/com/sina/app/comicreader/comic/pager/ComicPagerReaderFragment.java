/*
 * Runs the paged comic reader. It builds a GalleryViewPager in code, feeds it through a
 * ComicPagerAdapter, and forwards page selection and lock changes to the host activity's
 * ReaderCallback. setPagesAt, prependPages and appendPages throw until the pager has a nonzero
 * size, which the one-shot layout listener waits for. A prepend or append that arrives while a
 * drag is under way, or while the pager is away from that edge, is held in pendingPrevPages or
 * pendingNextPages. onPageScrollStateChanged applies it once the pager settles at that edge.
 * Landing on the first or last position with nothing held asks for the neighbouring chapter, but
 * only when the adapter's header or footer is locked.
 */
package com.sina.app.comicreader.comic.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.sina.app.comicreader.comic.base.PageListView;
import com.sina.app.comicreader.comic.base.ReaderCallback;
import com.sina.app.comicreader.comic.base.ScrollState;
import com.sina.app.comicreader.comic.base.Status;
import com.sina.app.comicreader.comic.messages.ComicPage;
import com.sina.app.comicreader.comic.pager.gallery.GalleryCache;
import com.sina.app.comicreader.comic.pager.gallery.GalleryViewPager;

import java.util.List;

/**
 * 漫画pager模式
 */
public class ComicPagerReaderFragment<S extends ComicPage> extends Fragment implements ViewPager.OnPageChangeListener, PageListView<S> {

    private GalleryViewPager viewPager;
    private ReaderCallback listener;
    private ComicPagerAdapter<S> adapter;
    /**
     * Last scroll state reported by the pager; 0 is ViewPager.SCROLL_STATE_IDLE, so the reader
     * starts out treated as idle.
     */
    private int mScrollState = 0;
    /**
     * Each holds at most one deferred list; a second deferred call before the pager settles
     * replaces the first.
     */
    private List<S> pendingPrevPages;
    private List<S> pendingNextPages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pager is built in code rather than inflated, and is sized to fill its parent through
        // the layout params below.
        viewPager = new GalleryViewPager(getContext());
        viewPager.setListener(new GalleryViewPager.OnLockChangeListener() {
            @Override
            public void onLockChanged(boolean locked) {
                notifyLockChanged(locked);
            }
        });
        //noinspection ResourceType
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new ComicPagerAdapter<>(this, viewPager);
        viewPager.addOnPageChangeListener(this);
        // Fires on every layout until the pager has positive height and width, then removes itself
        // so the page size is set exactly once before the listener is asked for content.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (viewPager.getHeight() > 0 && viewPager.getWidth() > 0) {
                    viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    adapter.setPageSize(viewPager.getHeight(), viewPager.getWidth());
                    if (listener != null)
                        listener.showNextChapter();
                }
            }
        });
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return viewPager;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement ReaderCallback fails at once with a
        // RuntimeException.
        if (!(context instanceof ReaderCallback)) {
            throw new RuntimeException(context.toString()
                    + " must implement ComicListener");
        }
        listener = (ReaderCallback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runnables posted earlier check listener again because they may run after this point.
        listener = null;
    }

    @Override
    public void hideLoading() {
        // Reruns the selection logic for the current item, reporting that page and possibly
        // requesting an edge chapter.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public boolean isEmpty() {
        // An adapter count of two or fewer counts as empty, as does an adapter not yet created in
        // onCreateView.
        return adapter == null || adapter.getCount() <= 2;
    }

    @Override
    public void setPagesAt(@NonNull List<S> list, int positionId) {
        ensureLaidOut();
        // Both edge statuses are reset to Ready before the list is replaced, and the callback is
        // posted so it runs after the pager has processed the new data.
        adapter.setHeaderStatus(Status.Ready, null);
        adapter.setFooterStatus(Status.Ready, null);
        adapter.setPagesAt(list, positionId);
        if (listener != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.showPreviousChapter();
                }
            });
        }
    }

    @Override
    public void prependPages(@NonNull List<S> list) {
        ensureLaidOut();
        //停留在第一页且未滑动时才添加在头部，否则暂存
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() == 0) {
            adapter.prependPages(list);
            if (listener != null) {
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.showPreviousChapter();
                    }
                });
            }
        } else {
            // Deferred because the pager is dragging or not at position 0;
            // onPageScrollStateChanged replays it later.
            pendingPrevPages = list;
        }
    }

    @Override
    public void appendPages(@NonNull List<S> list) {
        ensureLaidOut();
        // With a count of 10 and the current item at 9, the list is appended at once; after
        // appending 5 the count is 15. Item 9 is then no longer last, so the onPageSelected rerun
        // reports the page without requesting the next chapter.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() == adapter.getCount() - 1) {
            adapter.appendPages(list);
            onPageSelected(viewPager.getCurrentItem());
            if (listener != null) {
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.showPreviousChapter();
                    }
                });
            }
        } else {
            pendingNextPages = list;
        }
    }

    @Override
    public void scrollToPage(String id, int position) {
        adapter.scrollToPage(id, position);
    }

    @Override
    public void showLoading() {
        adapter.setHeaderStatus(Status.Ready, null);
        adapter.setFooterStatus(Status.Ready, null);
    }


    @Override
    public void setHeaderStatus(Status status, String msg) {
        adapter.setHeaderStatus(status, msg);
    }

    @Override
    public void setFooterStatus(Status status, String msg) {
        adapter.setFooterStatus(status, msg);
    }


    public void loadPreviousChapter() {
        // Acts only when the adapter reports its header locked and holds data; the first page of
        // the list goes to listener.addPage.
        if (adapter.isHeaderLocked() && listener != null) {
            if (adapter.getDataCount() > 0) {
                listener.addPage(adapter.getPageList().get(0));
            }
        }
    }

    public void loadNextChapter() {
        // Mirrors loadPreviousChapter for the footer, passing the last page of the list to
        // listener.removePage.
        if (adapter.isFooterLocked() && listener != null) {
            if (adapter.getDataCount() > 0) {
                listener.removePage(adapter.getPageList().get(adapter.getDataCount() - 1));
            }
        }
    }

    public void notifyLockChanged(boolean locked) {
        if (listener != null) {
            // Each lock change from GalleryViewPager becomes a refreshing flag on the host.
            listener.setRefreshing(locked);
        }
    }

    @Override
    public void setLock(boolean locked) {
        viewPager.setLock(locked);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every selected page is reported as idle. An edge request is skipped while a deferred
        // list exists for that edge, because replaying that list takes its place.
        ComicPage page = adapter.getPage(position);
        if (page != null && listener != null) {
            listener.addPageAt(page, ScrollState.SCROLL_STATE_IDLE);
        }
        if (position == 0 && pendingPrevPages == null) {
            loadPreviousChapter();
        } else if (position == adapter.getCount() - 1 && pendingNextPages == null) {
            loadNextChapter();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Stored before the replay below so prependPages and appendPages see the idle state and
        // apply the list instead of deferring it again.
        mScrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // The adapter learns the settled position before any deferred list changes the item
            // count.
            adapter.onPageSelected(viewPager.getCurrentItem());
            int position = viewPager.getCurrentItem();
            if (position == 0 && pendingPrevPages != null) {
                prependPages(pendingPrevPages);
                pendingPrevPages = null;
            } else if (position == adapter.getCount() - 1 && pendingNextPages != null) {
                appendPages(pendingNextPages);
                pendingNextPages = null;
            }
        }
    }

    private void ensureLaidOut() {
        // Throws IllegalStateException when called before the layout listener in onCreateView has
        // seen a positive size.
        if (viewPager.getHeight() <= 0 || viewPager.getWidth() <= 0) {
            throw new IllegalStateException("Please confirm onLayoutInitialize had executed");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The gallery cache is emptied on every pause, not only when the fragment is destroyed.
        GalleryCache.clearCache();
    }
}
