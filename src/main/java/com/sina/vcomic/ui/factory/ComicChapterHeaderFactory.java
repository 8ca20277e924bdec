/*
 * Builds the header row shown above a comic's chapter list: status, chapter count and update date
 * from ComicStatusBean, plus a checkbox for the order of the list. reverseOrder lives on the
 * factory, not on the item, so every header this factory creates shares it and each bind resets
 * the checkbox from it. A click flips the flag and reports the new value to the listener.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.base.ItemClickListener;
import com.sina.vcomic.bean.comic.ComicStatusBean;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class ComicChapterHeaderFactory extends AssemblyRecyclerItemFactory {
    ItemClickListener<ComicStatusBean> listener;
    /**
     * Starts false (normal order). It is public, so other code can read or reset the order this
     * header reports.
     */
    public boolean reverseOrder = false;

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createItem(parent);
    }

    public void setListener(ItemClickListener<ComicStatusBean> listener) {
        this.listener = listener;
    }

    @Override
    public boolean isTarget(Object data) {
        // Only ComicStatusBean data gets this row; null is rejected.
        return data != null && data instanceof ComicStatusBean;
    }

    public ChapterHeaderItem createItem(ViewGroup parent) {
        return new ChapterHeaderItem(R.layout.item_chapter_header, parent);
    }

    public class ChapterHeaderItem extends AssemblyRecyclerItem<ComicStatusBean> {

        @BindView(R.id.textComicState)
        TextView mTextComicState;
        @BindView(R.id.textChapterNum)
        TextView mTextChapterNum;
        @BindView(R.id.textUptateTime)
        TextView mTextUptateTime;
        @BindView(R.id.viewOrder)
        CheckBox mViewOrder;

        public ChapterHeaderItem(int itemFactory, ViewGroup parent) {
            super(itemFactory, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(final Context context) {
            mViewOrder.setOnClickListener(v -> {
                // A CheckBox toggles itself before its click listener runs. Setting it from the
                // flipped field keeps the box and reverseOrder in step.
                reverseOrder = !reverseOrder;
                mViewOrder.setChecked(reverseOrder);
                if (listener != null) {
                    // Reports the checkbox, the row's adapter position, the bound bean and the new
                    // order flag. With no listener set, only the flag and the box change.
                    listener.onItemClick(mViewOrder, getAdapterPosition(), getData(), reverseOrder);
                }

            });
        }

        @Override
        protected void onSetData(int position, final ComicStatusBean item) {
            bindData(position, item);
        }

        protected void bindData(int position, final ComicStatusBean item) {
            // Restores the checkbox from the shared flag, so a rebound or recycled header shows
            // the current order.
            mViewOrder.setChecked(reverseOrder);
            mTextComicState.setText(item.statusText);
            mTextChapterNum.setText(item.chapterCountText);
            mTextUptateTime.setText(item.updateDate);
        }
    }
}
