/*
 * Builds and binds chapter-list rows in an assembly-style RecyclerView adapter. isTarget claims
 * ChapterBean items, and createAssemblyItem inflates item_comic_chapter into a ChapterItem. Each
 * ChapterItem looks up its button and status icon, sends row clicks to the listener, and restyles
 * itself every time data is set. selectedChapterId is state shared by all rows and is read during
 * binding, so a change to it shows only on rows bound afterwards.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sina.vcomic.R;
import com.sina.vcomic.base.ItemClickListener;
import com.sina.vcomic.bean.comic.ChapterBean;
import com.sina.vcomic.view.StateButton;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

/**
 * 章节
 */
public class ChapterFactory extends AssemblyRecyclerItemFactory {
    /**
     * Each row compares it with bean.chapter_id.equals(...), so a null value here selects no row.
     * It is read at bind time, so rows already on screen keep their old selection until they are
     * rebound.
     */
    public String selectedChapterId;
    /**
     * Optional; while it is null, row clicks do nothing.
     */
    private ItemClickListener<ChapterBean> itemClickListener;

    public ChapterFactory() {
    }

    public void setBaseOnItemClicklListener(ItemClickListener<ChapterBean> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public boolean isTarget(Object data) {
        return data instanceof ChapterBean;
    }

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createChapterItem(parent);
    }

    public ChapterItem createChapterItem(ViewGroup parent) {
        return new ChapterItem(R.layout.item_comic_chapter, parent);
    }

    /**
     * Its views are looked up with findViewById in onFindViews, not through an annotation binding.
     */
    class ChapterItem extends AssemblyRecyclerItem<ChapterBean> {
        StateButton chapterButton;
        ImageView statusImage;

        public ChapterItem(int layoutResId, ViewGroup parent) {
            super(layoutResId, parent);
        }

        @Override
        protected void onFindViews() {
            chapterButton = (StateButton) getItemView().findViewById(R.id.btn);
            statusImage = (ImageView) getItemView().findViewById(R.id.img);
        }

        @Override
        protected void onConfigViews(Context context) {
            // The listener is attached once per view holder. It reads getAdapterPosition() and
            // getData() at click time instead of capturing values, so it still reports the right
            // chapter after the holder is recycled.
            getItemView().setOnClickListener((v -> {
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(getItemView(), getAdapterPosition(), getData());
                }
            }));
        }

        @Override
        protected void onSetData(int i, ChapterBean chapterBean) {
            bindChapter(i, chapterBean);
        }

        /**
         * Three exclusive cases are checked in priority order, and downloaded wins over needLock.
         * For example, a bean with isDownloaded=true and needLock=true gets a red stroke and the
         * download icon, not the charge icon.
         */
        protected void bindChapter(int i, ChapterBean bean) {
            // 当内容一致,设置按钮状态为选中
            chapterButton.setSelected(bean.chapter_id.equals(selectedChapterId));
            chapterButton.setText(bean.chapter_name);

            Context context = chapterButton.getContext();

            if (bean.isDownloaded) {
                chapterButton.setNormalStrokeColor(context.getResources().getColor(R.color.normal_red));
                // This must come after the setSelected call on the button above, because it copies
                // that state so the selector drawable matches the button.
                statusImage.setSelected(chapterButton.isSelected());
                statusImage.setImageResource(R.drawable.selector_chapter_download);
                statusImage.setVisibility(View.VISIBLE);
            } else if (bean.needLock) {
                chapterButton.setNormalStrokeColor(context.getResources().getColor(R.color.normal_divider));
                statusImage.setSelected(chapterButton.isSelected());
                statusImage.setImageResource(R.drawable.selector_chapter_charge);
                statusImage.setVisibility(View.VISIBLE);
            } else {
                chapterButton.setNormalStrokeColor(context.getResources().getColor(R.color.normal_divider));
                // Every branch sets the stroke colour and the icon visibility explicitly, because
                // a recycled holder may still carry the previous chapter's styling.
                statusImage.setVisibility(View.GONE);
            }

        }
    }
}
