/*
 * Hosts a ComicScrollview that fills the fragment and sits between that view and the host
 * activity, which must implement ReaderCallback. Pages are cached per chapter id as PageGroups in
 * the chapters map: setPagesAt, prependPages and appendPages build and store groups, then push a
 * single group to the view. When the view calls back through addPage or removePage at its start or
 * end, the fragment first serves the adjacent group from the cache and forwards to the activity
 * only when the cache cannot supply one. The remaining callbacks are forwarded to the listener
 * while attached, and the view-facing methods do nothing until onCreateView has created the view.
 */
package com.sina.app.comicreader.comic.scroll;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.comicreader.comic.base.PageListView;
import com.sina.app.comicreader.comic.base.ReaderCallback;
import com.sina.app.comicreader.comic.base.Status;
import com.sina.app.comicreader.comic.messages.ComicPage;
import com.sina.app.comicreader.comic.messages.Chapter;
import com.sina.app.comicreader.comic.messages.PageGroups;
import com.sina.app.comicreader.tucao.TucaoController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts both as the page view driven by the activity and as the callback the scroll view reports
 * to, so calls pass through in both directions.
 */
public class ComicScrollReaderFragment<C extends Chapter, S extends ComicPage>
        extends Fragment implements PageListView<S>, ReaderCallback<C, S> {
    private ReaderCallback<C, S> listener;
    private ComicScrollview<C, S> scrollView;
    /**
     * Cache of grouped pages keyed by chapter id; put and putAll replace any groups already stored
     * under the same id.
     */
    public Map<String, PageGroups<S>> chapters = new HashMap<String, PageGroups<S>>();

    public ComicScrollReaderFragment() {
        // Required empty public constructor
    }

    public static ComicScrollReaderFragment newInstance() {
        return new ComicScrollReaderFragment();
    }

    /**
     * A null map is ignored; existing chapter ids are overwritten by the incoming groups.
     */
    public void addChapters(Map<String, PageGroups<S>> data) {
        if (data != null && chapters != null) {
            chapters.putAll(data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is built on every onCreateView, and registering this fragment routes its load
        // and scroll events into addPage, removePage and the other callbacks below.
        scrollView = new ComicScrollview<>(getContext());
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setOnLoadAndScrollListener(this);
        return scrollView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ReaderCallback or attachment fails with a RuntimeException; the
        // generic cast itself is unchecked.
        if (context instanceof ReaderCallback) {
            listener = (ReaderCallback<C, S>) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ComicListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener turns every forwarding method into a no-op until the next attach.
        listener = null;
    }


    @Override
    public C findChapterById(String id) {
        return null;
    }

    @Override
    public C findChapterByName(String title) {
        return null;
    }

    @Override
    public void updatePage(S page) {
        if (listener != null) {
            listener.updatePage(page);
        }
    }

    @Override
    public void markPageLoaded(S newPage) {
        if (listener != null) {
            listener.markPageLoaded(newPage);
        }
    }

    @Override
    public void addPage(@NonNull S newPage) {
        // Reached the start of the shown content: if the cached chapter has a group before this
        // page's groupIndex, that group is prepended and the header marked Ready.
        if (chapters != null && chapters.containsKey(newPage.chapter_id)) {
            if (chapters.get(newPage.chapter_id).hasPrevious(newPage.groupIndex)) {
                List<S> data = chapters.get(newPage.chapter_id).getPreviousGroup(newPage.groupIndex);
                scrollView.prependSections(data);
                scrollView.setStartStatus(Status.Ready, null);
                return;
            } else if (listener != null) {
                // 需要增加新的
                C chapter = listener.findChapterById(newPage.chapter_id);
                if (chapter != null && chapters.containsKey(chapter.chapter_id)) {
                    List<S> data = chapters.get(chapter.chapter_id).getLastGroup();
                    scrollView.prependSections(data);
                    scrollView.setStartStatus(Status.Ready, null);
                    return;
                }
            }
        }
        // Reached only when neither cached route applies; the early returns above keep a page from
        // being handled twice.
        if (listener != null) {
            listener.addPage(newPage);
        }
    }

    @Override
    public void removePage(@NonNull S removePage) {
        if (chapters != null && chapters.containsKey(removePage.chapter_id)) {
            // Mirror of addPage for the end of the content: the next group of the same chapter is
            // appended and the footer marked Ready.
            if (chapters.get(removePage.chapter_id).hasNext(removePage.groupIndex)) {
                List<S> data = chapters.get(removePage.chapter_id).getNextGroup(removePage.groupIndex);
                scrollView.appendSections(data);
                scrollView.setEndStatus(Status.Ready, null);
                return;
            } else if (listener != null) {
                // 需要增加新的
                C chapter = listener.findChapterByName(removePage.chapter_id);
                if (chapter != null && chapters.containsKey(chapter.chapter_id)) {
                    // The first group is used because it continues the content directly after the
                    // current end.
                    List<S> data = chapters.get(chapter.chapter_id).getFirstGroup();
                    scrollView.appendSections(data);
                    scrollView.setEndStatus(Status.Ready, null);
                    return;
                }
            }
        }
        if (listener != null) {
            listener.removePage(removePage);
        }
    }

    @Override
    public void setPages(List<S> newPages) {
        if (listener != null) {
            listener.setPages(newPages);
        }
    }

    @Override
    public void setRefreshing(Boolean refresh) {
        if (listener != null) {
            listener.setRefreshing(refresh);
        }
    }

    @Override
    public void hideLoading() {
        // Replays onScrollChanged with identical old and new coordinates, so the view runs its
        // scroll handling without moving; this is skipped while the view is not idle.
        if (scrollView != null && scrollView.isIdle()) {
            scrollView.onScrollChanged(scrollView.getScrollX(),
                    scrollView.getScrollY(),
                    scrollView.getScrollX(),
                    scrollView.getScrollY());
        }
    }

    @Override
    public boolean isEmpty() {
        // Reports empty before the view exists.
        return scrollView == null || scrollView.isEmpty();
    }

    @Override
    public void setPagesAt(@NonNull List<S> ps, int firstPage) {
        if (scrollView != null) {
            // Caches the new groups under their own chapterId, then shows only the group
            // containing firstPage at that position.
            PageGroups<S> group = PageGroups.createGroups(ps);

            chapters.put(group.chapterId, group);

            List<S> data = group.getPagesAt(firstPage);
            scrollView.showSections(data, firstPage);
        }
    }

    @Override
    public void prependPages(@NonNull List<S> pages) {
        if (scrollView != null) {
            PageGroups<S> group = PageGroups.createGroups(pages);

            chapters.put(group.chapterId, group);

            // The last group is the one adjacent to content already shown below it.
            List<S> data = group.getLastGroup();
            scrollView.prependSections(data);
        }
    }

    @Override
    public void appendPages(@NonNull List<S> pages) {
        if (scrollView != null) {
            PageGroups<S> group = PageGroups.createGroups(pages);

            chapters.put(group.chapterId, group);

            // The first group is the one adjacent to content already shown above it.
            List<S> data = group.getFirstGroup();
            scrollView.appendSections(data);
        }
    }

    @Override
    public void scrollToPage(String chapterId, int idx) {
        // The view is tried first; only when it cannot reach the section and the chapter is cached
        // are the groups around idx shown instead.
        if (scrollView != null && !scrollView.scrollToSection(chapterId, idx) && chapters.containsKey(chapterId)) {
            List<List<S>> data = chapters.get(chapterId).getGroupsAround(idx);
            scrollView.showSectionGroups(data, idx);
        }
    }

    @Override
    public void showLoading() {
        if (scrollView != null) {
            // Resets the view's start and end status.
            scrollView.resetStatus();
        }
    }

    @Override
    public void setHeaderStatus(Status status, String text) {
        if (scrollView != null) {
            scrollView.setStartStatus(status, text);
        }
    }

    @Override
    public void setFooterStatus(Status status, String text) {
        if (scrollView != null) {
            scrollView.setEndStatus(status, text);
        }
    }

    @Override
    public TucaoController getTucaoPanel() {
        return null;
    }

    @Override
    public void setLock(boolean lock) {
        if (scrollView != null) {
            // Passes the lock flag through to the view.
            scrollView.setLock(lock);
        }
    }

    @Override
    public void showNextChapter() {
        if (listener != null) {
            // Chapter navigation is left entirely to the host.
            listener.showNextChapter();
        }
    }

    @Override
    public void showPreviousChapter() {
        if (listener != null) {
            listener.showPreviousChapter();
        }
    }

    @Override
    public void addPageAt(S newPage, int key) {
        if (listener != null) {
            // Forwarded unchanged, with no use of the chapters cache.
            listener.addPageAt(newPage, key);
        }
    }
}
