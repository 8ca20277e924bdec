/*
 * Drives a three-column chapter grid for one comic, with a full-width status header on top and one
 * cell per chapter below, each built by an item factory. The type passed in picks the mode: 1
 * attaches no selection callback, 2 tracks selected chapters and the paid ones among them, and 3
 * lists only chapters that need payment and tracks which of them are selected. setComicDetail
 * fills the header and the list and carries earlier selections over to the new chapter objects.
 * Clicks, selectAll and a header click then change the selection lists or the order.
 */
package com.sina.vcomic.ui.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.sina.vcomic.util.ScreenUtils;
import com.sina.vcomic.base.ItemClickListener;
import com.sina.vcomic.bean.comic.ChapterBean;
import com.sina.vcomic.bean.comic.ComicDetailBean;
import com.sina.vcomic.bean.comic.ComicStatusBean;
import com.sina.vcomic.ui.factory.ComicChapterHeaderFactory;
import com.sina.vcomic.ui.factory.ChapterItemFactory;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;
import me.xiaopan.assemblyadapter.FixedRecyclerItemInfo;

public class ComicChapterAdapter extends AssemblyRecyclerAdapter {

    private ComicChapterHeaderFactory headerFactory;
    private FixedRecyclerItemInfo headerAdapter;
    private ChapterItemFactory chapterFactory;
    /**
     * Chapters the user has selected; selectedPayChapters holds those that need payment, and in
     * type 3 it is the only list that clicks fill.
     */
    private List<ChapterBean> selectedChapters = new ArrayList<>();
    private List<ChapterBean> selectedPayChapters = new ArrayList<>();
    private ItemClickListener<ChapterBean> selectableListener;

    private int type = 1;
    private boolean hasLoaded = false;

    public ComicChapterAdapter(RecyclerView recyclerView, ComicDetailBean comicDetailBean, int type) {
        super((List)null);

        // type must be set first because setComicDetail reads it. setupRecyclerView must run
        // before setComicDetail, which uses the header item and the chapter factory it creates.
        this.type = type;
        setupRecyclerView(recyclerView);
        setComicDetail(comicDetailBean);
        setType(type);
    }


    public void setComicDetail(ComicDetailBean bean) {
        if (bean == null) {
            return;
        }

        // Type 3 builds its header from the chapter count and a fixed purchase note; the other
        // types build the status from the whole detail bean.
        ComicStatusBean statusBean = type == 3 ? new ComicStatusBean("共" + bean.mChapterArray.size() + "话", "一次最多可购买30话", null) : new ComicStatusBean(bean);
        bindHeader(statusBean);

        List<ChapterBean> chapters = new ArrayList<>();
        // Types 1 and 2 list every chapter and highlight the chapter from mHistoryBean. Type 3
        // keeps only chapters with needPay set, so a comic of 10 chapters with 4 paid shows 4
        // cells.
        if (type != 3) {
            chapters.addAll(bean.mChapterArray);
            setDataList(chapters);

            if (bean.mComic.mHistoryBean != null) {
                highlightChapter(bean.mComic.mHistoryBean.chapter_id);
            }
        } else if (!bean.mChapterArray.isEmpty()) {
            List<ChapterBean> temps = new ArrayList<>();
            for (int i = 0; i < bean.mChapterArray.size(); i++) {
                ChapterBean chapterBean = bean.mChapterArray.get(i);

                if (chapterBean.needPay) {
                    chapters.add(chapterBean);
                }
            }
        }

        // When the header factory's reverseOrder flag is set, the new list is reversed before it
        // is shown.
        if (headerFactory != null && headerFactory.reverseOrder) {
            Collections.reverse(chapters);
        }

        setDataList(chapters);

        // Earlier selections are matched against the new chapters with indexOf, so matching
        // follows ChapterBean's equals. A match is replaced by the new object so later reads see
        // its current fields. A paid selection whose chapter no longer needs payment leaves
        // selectedPayChapters but stays in selectedChapters. An empty chapter array clears both
        // lists.
        if (bean.mChapterArray.isEmpty()) {
            selectedPayChapters.clear();
            selectedChapters.clear();
        } else {
            for (int i = 0; i < bean.mChapterArray.size(); i++) {
                ChapterBean chapterBean = bean.mChapterArray.get(i);

                int index = selectedPayChapters.indexOf(chapterBean);
                if (index >= 0) {
                    if (chapterBean.needPay) {
                        selectedPayChapters.set(index, chapterBean);
                    } else {
                        selectedPayChapters.remove(index);
                    }
                }

                int selectedIndex = selectedChapters.indexOf(chapterBean);
                if (selectedIndex >= 0) {
                    selectedChapters.set(selectedIndex, chapterBean);
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * The callback reads item.isSelected as the clicked chapter's new state. In type 2 a selected
     * chapter is added to selectedChapters and, if paid, to selectedPayChapters, and a deselected
     * one is removed from both. Type 3 changes only selectedPayChapters. The outside selectable
     * listener is told after the lists are updated.
     */
    private void setType(final int type) {
        chapterFactory.setType(type);

        // Type 1 gets no selection callback, so clicks there leave both lists unchanged.
        if (type != 1) {
            chapterFactory.setListener(((view, position, item, extraObj) -> {
                switch (type) {
                    case 2:
                        if (item.isSelected) {
                            selectedChapters.add(item);

                            if (item.needPay) {
                                selectedPayChapters.add(item);
                            }
                        } else {
                            selectedChapters.remove(item);

                            if (item.needPay) {
                                selectedPayChapters.remove(item);
                            }
                        }

                        if (selectableListener != null) {
                            selectableListener.onItemClick(view, position, item, extraObj);
                        }

                        break;
                    case 3:
                        if (item.isSelected && item.needPay) {
                            selectedPayChapters.add(item);
                        } else {
                            selectedPayChapters.remove(item);
                        }

                        if (selectableListener != null) {
                            selectableListener.onItemClick(view, position, item, extraObj);
                        }

                        break;
                    default:
                        break;
                }
            }));
        }
    }

    public void selectAll(boolean isCheck) {
        // Both lists are rebuilt, so chapters that were already selected are not listed twice.
        selectedChapters.clear();
        selectedPayChapters.clear();
        if (getDataList() != null && !getDataList().isEmpty()) {
            for (Object tempObj : getDataList()) {
                if (tempObj instanceof ChapterBean) {
                    // Chapters with isAddToDownload set are skipped: their isSelected flag stays
                    // as it is and they are never added. Unchecking leaves both lists empty.
                    if (!((ChapterBean) tempObj).isAddToDownload) {
                        ((ChapterBean) tempObj).isSelected = isCheck;

                        if (isCheck) {
                            selectedChapters.add((ChapterBean) tempObj);
                            if (((ChapterBean) tempObj).needPay) {
                                selectedPayChapters.add((ChapterBean) tempObj);
                            }
                        }

                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so callers see later changes and their edits affect the
     * adapter.
     */
    public List<ChapterBean> getSelectedChapters() {
        return selectedChapters;
    }

    public List<ChapterBean> getSelectedPayChapters() {
        return selectedPayChapters;
    }

    public boolean hasSelectedPayChapters() {
        return !selectedPayChapters.isEmpty();
    }

    /**
     * An empty or null id is ignored, leaving the factory's current chapter id unchanged.
     */
    public void highlightChapter(String chapterId) {
        if (!TextUtils.isEmpty(chapterId)) {
            chapterFactory.setChapterId(chapterId);
        }
    }

    /**
     * Passes the listener to the chapter factory through the same setter that setType uses for its
     * selection callback.
     */
    public void setOnItemClickListener(ItemClickListener<ChapterBean> listener) {
        chapterFactory.setListener(listener);
    }

    public void setOnSelectableOnItemClickListener(ItemClickListener<ChapterBean> listener) {
        this.selectableListener = listener;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the header and spans all three columns; every chapter cell takes
                // one.
                return position == 0 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addItemDecoration(new Y_DividerItemDecoration(recyclerView.getContext()) {
            @Override
            public Y_Divider getDivider(int position) {
                Y_DividerBuilder builder = new Y_DividerBuilder();
                if (position == 0) {
                    return builder.create();
                }
                builder.setLeftSideLine(true, 0, 11, 0, 0);
                builder.setTopSideLine(true, 0, 12, 0, 0);
                return builder.create();
            }
        });
        // Sets left padding to 5dp and right padding to 16dp, keeping the current top and bottom
        // padding.
        recyclerView.setPadding(ScreenUtils.dp2px(5), recyclerView.getPaddingTop(), ScreenUtils.dp2px(16), recyclerView.getPaddingBottom());

        headerFactory = new ComicChapterHeaderFactory();
        // Clicking the header reverses the current list in place and redraws it; the selection
        // lists are not touched.
        headerFactory.setListener((view, position, item, extraObj) -> {
            Collections.reverse(getDataList());
            notifyDataSetChanged();
        });

        // The header starts with no data and disabled, and is enabled only when bindHeader gives
        // it a status.
        headerAdapter = addHeaderItem(headerFactory, null);
        headerAdapter.setEnabled(false);

        chapterFactory = new ChapterItemFactory();
        addItemFactory(chapterFactory);
        recyclerView.setAdapter(this);
    }

    private void bindHeader(ComicStatusBean statusBean) {
        headerAdapter.setData(statusBean);
        headerAdapter.setEnabled(true);
    }

}
