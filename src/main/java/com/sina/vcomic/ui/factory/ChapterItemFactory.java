/*
 * Binds ChapterBean items into chapter rows, each a StateButton with the chapter name plus a
 * status icon, and styles them by a shared mode: 1 for reading, 2 for picking downloads, 3 for
 * managing. The factory loads its colors from resources once, then every ChapterItem it creates
 * shares them with the mode, highlighted chapterId and listener. A click reads the mode at that
 * moment: mode 1 only notifies the listener, while modes 2 and 3 flip the bean's isSelected,
 * rebind the row, then notify. Binding styles the button first, then the icon.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sina.vcomic.R;
import com.sina.vcomic.base.ItemClickListener;
import com.sina.vcomic.util.StringUtil;
import com.sina.vcomic.bean.comic.ChapterBean;
import com.sina.vcomic.view.StateButton;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class ChapterItemFactory extends AssemblyRecyclerItemFactory {
    /**
     * Colors filled in by createItem on its first call and shared by every ChapterItem from this
     * factory.
     */
    int selectBgColor;
    int downBgColor;
    int divider;
    int textColor;
    int gray;
    int downloadTextColor;
    /**
     * Chapter to highlight; bindData compares each bean's chapter_id to it, so null highlights no
     * row.
     */
    public String chapterId;
    public ItemClickListener<ChapterBean> listener;

    private int mode = 1;//1-正常读状态，2-下载状态,3-管理状态

    public void setListener(ItemClickListener<ChapterBean> listener) {
        this.listener = listener;
    }


    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * Only changes the field; rows already on screen keep their old style and click handling until
     * they are bound again.
     */
    public void setType(int type) {
        this.mode = type;
    }


    /**
     * -1 marks that the colors have not been loaded yet; createItem checks it before reading
     * resources.
     */
    int red = -1;

    @Override
    public boolean isTarget(Object o) {
        // The adapter asks each factory whether it handles an item; this one takes every
        // ChapterBean.
        return o instanceof ChapterBean;
    }

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createItem(parent);
    }

    public ChapterItem createItem(ViewGroup parent) {
        // Colors come from the first parent's resources and are reused for all later rows.
        if (red == -1) {
            Resources resources = parent.getContext().getResources();
            red = resources.getColor(R.color.normal_red);
            selectBgColor = resources.getColor(R.color.state_select_bg);
            divider = resources.getColor(R.color.normal_divider);
            downBgColor = resources.getColor(R.color.state_down_bg);
            textColor = resources.getColor(R.color.chapter_text_color);
            gray = resources.getColor(R.color.bg_download_chapter);
            downloadTextColor = resources.getColor(R.color.bg_download_text_color);
        }
        return new ChapterItem(R.layout.item_comic_chapter, parent);
    }

    class ChapterItem extends me.xiaopan.assemblyadapter.AssemblyRecyclerItem<ChapterBean> {
        StateButton chapterButton;
        ImageView coverImage;
        int normalBgColor;
        int pressedBgColor;
        int normalStrokeColor;
        int pressedStrokeColor;
        int normalTextColor;

        public ChapterItem(int layoutResId, ViewGroup parent) {
            super(layoutResId, parent);
        }

        @Override
        protected void onFindViews() {
            chapterButton = (StateButton) getItemView().findViewById(R.id.btn);
            coverImage = (ImageView) getItemView().findViewById(R.id.img);
        }

        @Override
        protected void onConfigViews(Context context) {
            // The mode is read when the click happens, not when the listener is set, so setType
            // also changes how existing rows respond.
            getItemView().setOnClickListener(v -> {
                switch (mode) {
                    case 1:
                        if (listener != null) {
                            listener.onItemClick(getItemView(), getAdapterPosition(), getData());
                        }
                        break;
                    case 2:
                        // In download mode, chapters already downloaded or queued ignore the
                        // click, and the listener is not told.
                        if (!getData().isDownloaded && !getData().isAddToDownload) {
                            getData().isSelected = !getData().isSelected;
                            // Rebinding at once shows the new selection without the adapter being
                            // notified.
                            bindData(getAdapterPosition(), getData());
                            if (listener != null) {
                                listener.onItemClick(getItemView(), getAdapterPosition(), getData());
                            }
                        }

                        break;
                    case 3:
                        // Manage mode toggles any chapter, whatever its download state.
                        getData().isSelected = !getData().isSelected;
                        bindData(getAdapterPosition(), getData());
                        if (listener != null) {
                            listener.onItemClick(getItemView(), getAdapterPosition(), getData());
                        }
                        break;
                }
            });
        }


        @Override
        protected void onSetData(int position, ChapterBean data) {
            bindData(position, data);
        }

        protected void bindData(int position, ChapterBean data) {
            Context context = chapterButton.getContext();
            // isSelect marks the current chapter, which is separate from data.isSelected, the
            // user's pick in modes 2 and 3.
            boolean isSelect = data.chapter_id.equals(chapterId);
            updateButton(context, data, isSelect);
            updateCover(context, data, isSelect);
        }

        private void updateButton(Context context, ChapterBean data, boolean isSeclect) {
            //set chapter's name
            chapterButton.setText(StringUtil.normalizePunctuation(data.chapter_name));
            //apply style
            chapterButton.setEnabled(true);
            switch (mode) {
                case 1:
                    //normal
                    chapterButton.setSelected(isSeclect);
                    // Example: the current chapter is red in every state; a downloaded one shows
                    // downBgColor with a red stroke; any other is transparent with a divider
                    // stroke and turns red when pressed.
                    if (isSeclect) {
                        normalBgColor = red;
                        pressedBgColor = red;
                        normalStrokeColor = red;
                        pressedStrokeColor = red;
                    } else if (data.isDownloaded) {
                        normalBgColor = downBgColor;
                        pressedBgColor = red;
                        normalStrokeColor = red;
                        pressedStrokeColor = red;
                    } else {
                        normalBgColor = Color.TRANSPARENT;
                        pressedBgColor = red;
                        normalStrokeColor = divider;
                        pressedStrokeColor = red;
                    }
                    break;
                case 2:
                    //download
                    chapterButton.setSelected(data.isSelected);
                    // Queued chapters are disabled, and their colors are left unchanged here.
                    chapterButton.setEnabled(!data.isAddToDownload);
                    if (!data.isAddToDownload) {
                        normalBgColor = Color.TRANSPARENT;
                        pressedBgColor = selectBgColor;
                        normalStrokeColor = divider;
                        pressedStrokeColor = selectBgColor;
                        normalTextColor = textColor;
                    }

                    break;
                case 3:
                    //manager
                    chapterButton.setSelected(data.isSelected);
                    normalBgColor = Color.TRANSPARENT;
                    pressedBgColor = selectBgColor;
                    normalStrokeColor = divider;
                    pressedStrokeColor = selectBgColor;
                    normalTextColor = textColor;

                    break;
            }
            // The colors are fields, so a branch that sets none leaves this item's values from its
            // previous bind in place.
            chapterButton.setNormalBackgroundColor(normalBgColor);
            chapterButton.setPressedBackgroundColor(pressedBgColor);
            chapterButton.setNormalStrokeColor(normalStrokeColor);
            chapterButton.setPressedStrokeColor(pressedStrokeColor);
            // On API levels below 21 a layout pass is requested after the colors change; from 21
            // up it is skipped.
            if (Build.VERSION.SDK_INT < 21) {
                chapterButton.requestLayout();
            }
        }

        private void updateCover(Context context, ChapterBean data, boolean isSeclect) {
            // Download mode shows only the lock icon; GONE removes the icon's space for chapters
            // that are not locked.
            if (mode == 2) {
                //download
                if (data.needLock) {
                    // The selector drawable's selected state follows either the current chapter or
                    // the user's pick.
                    coverImage.setSelected(isSeclect || data.isSelected);
                    coverImage.setImageResource(R.drawable.selector_chapter_charge);
                    coverImage.setBackground(null);
                    coverImage.setVisibility(View.VISIBLE);

                } else {
                    coverImage.setVisibility(View.GONE);
                }

            } else {
                //normal & manager
                if (data.isDownloaded) {
                    coverImage.setSelected(false);
                    coverImage.setImageDrawable(null);
                    coverImage.setBackgroundResource(R.mipmap.ic_chapter_download);
                    coverImage.setVisibility(View.VISIBLE);
                } else if (data.needLock) {
                    coverImage.setSelected(isSeclect || data.isSelected);
                    coverImage.setImageResource(R.drawable.selector_chapter_charge);
                    coverImage.setBackground(null);
                    coverImage.setVisibility(View.VISIBLE);
                } else {
                    coverImage.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


}
