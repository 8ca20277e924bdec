/*
 * Shows a comic's chapters in a RecyclerView as one header row followed by rows of up to four
 * chapter buttons, and lets the user toggle chapters in and out of a selection list. buildRows
 * slices the chapter list into sublists stored in items, with a placeholder at index 0 that
 * becomes the header, and onBindViewHolder reads those sublists back slot by slot. The header's
 * order checkbox reverses the chapters and rebuilds the rows. Selection and last-read highlighting
 * are worked out again on every bind, so a click only has to call notifyDataSetChanged.
 */
package com.sina.vcomic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.comic.ChapterBean;
import com.sina.vcomic.db.HistoryBean;
import com.sina.vcomic.view.StateButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DoDownloadAdapter extends RecyclerView.Adapter {

    /**
     * Index 0 holds the Integer placeholder for the header; each later element is a subList view
     * of chapters holding one to four entries, so a change to the size of chapters must be
     * followed by buildRows.
     */
    private List<Object> items = new ArrayList<>();
    private List<ChapterBean> chapters = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private int emptySlots;
    /**
     * Chapters toggled by the user; contains and remove match entries through ChapterBean.equals.
     */
    private List<ChapterBean> selectedChapters = new ArrayList<>();
    /**
     * Base bottom padding for chapter rows; the last row gets twice this value.
     */
    private int paddingBottom;
    /**
     * True while chapters are in reversed order; shared by the header checkbox and its click
     * handler.
     */
    private boolean isReversed;
    /**
     * Taken from the first parent in onCreateViewHolder; the row holder and both style helpers
     * read colors through it, so it is null until a holder has been created.
     */
    private Context context;
    /**
     * When set, the chapter whose id matches this entry is drawn with the last-read highlight.
     */
    private HistoryBean lastReadHistory;

    @Override
    public int getItemViewType(int position) {
        items.get(position);
        // Only position 0 is the header (type 1); every other position is a chapter row (type 2),
        // which matches the placeholder buildRows puts at index 0.
        if (position == 0) {
            return 1; // group
        }
        return 2; // detail
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater and context are created once from the first parent and then reused for
        // every later holder.
        if (mLayoutInflater == null) {
            context = parent.getContext();
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        if (viewType == 1) {
            return new HolderGroup(mLayoutInflater.inflate(R.layout.item_chapter_header, null, false));
        } else {
            // The row layout's root must be a ViewGroup whose first four children each contain
            // R.id.text and R.id.tv_state, because the holder reads its slots by child index.
            return new ChapterRowHolder((ViewGroup) mLayoutInflater.inflate(R.layout.item_detail_chapter, null, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            ((HolderGroup) holder).textComicState.setVisibility(View.VISIBLE);
            ((HolderGroup) holder).textChapterNum.setText("共" + getChapterCount() + "话");
            ((HolderGroup) holder).textUptateTime.setText("2017/02/03");
        } else {
            ChapterRowHolder chapterHolder = ((ChapterRowHolder) holder);
            // Any position other than 0 holds a chapter sublist, so this cast matches what
            // buildRows stored.
            List<ChapterBean> row = (List<ChapterBean>) items.get(position);
            // Slots beyond the row's size are made INVISIBLE rather than GONE, so the remaining
            // buttons keep their columns. Their click listener is also removed so a recycled slot
            // cannot toggle a chapter it no longer shows. For example, the last row of 10 chapters
            // holds 2, so slots 2 and 3 are hidden.
            for (int i = 0; i < 4; i++) {
                if (row.size() <= i) {
                    chapterHolder.rowViews[i].setVisibility(View.INVISIBLE);
                    chapterHolder.rowViews[i].setOnClickListener(null);
                    emptySlots--;
                } else {
                    chapterHolder.rowViews[i].setVisibility(View.VISIBLE);
                    ChapterBean chapter = row.get(i);
                    chapterHolder.chapterButtons[i].setText(chapter.chapter_name);
                    chapterHolder.statusIcons[i].setVisibility(chapter.isNew ? View.VISIBLE : View.GONE);
                    // The checks run in order of precedence: the user's selection style wins, then
                    // the last-read highlight, then the normal style.
                    if (selectedChapters.contains(chapter)) {
                        chapterHolder.chapterButtons[i].setSelected(true);
                        chapterHolder.applySelectedStyle(chapterHolder.chapterButtons[i], chapterHolder.statusIcons[i]);
                    } else {
                        if (lastReadHistory != null && lastReadHistory.chapter_id.equals(chapter.chapter_id)) {
                            chapterHolder.chapterButtons[i].setSelected(true);
                            chapterHolder.chapterButtons[i].setNormalBackgroundColor(context.getResources().getColor(R.color.white));
                            chapterHolder.chapterButtons[i].setNormalStrokeColor(context.getResources().getColor(R.color.divider));
                            chapterHolder.chapterButtons[i].setPressedBackgroundColor(context.getResources().getColor(R.color.base));
                        } else {
                            chapterHolder.chapterButtons[i].setSelected(false);
                            chapterHolder.applyNormalStyle(chapterHolder.chapterButtons[i], chapterHolder.statusIcons[i]);
                            // applyNormalStyle hides the icon, so it is shown again here for new
                            // chapters; selected chapters keep it hidden.
                            chapterHolder.statusIcons[i].setVisibility(chapter.isNew ? View.VISIBLE : View.GONE);
                        }
                    }
                    // The lambda captures this slot's chapter. It toggles the chapter's membership
                    // and then rebinds every row so all styles refresh together.
                    chapterHolder.rowViews[i].setOnClickListener(v -> {
                        if (selectedChapters.contains(chapter)) {
                            selectedChapters.remove(chapter);
                        } else {
                            selectedChapters.add(chapter);
                        }
                        notifyDataSetChanged();
                    });
                }
            }
            // The final row gets double bottom padding, which gives the end of the list extra
            // space.
            if (position == getItemCount() - 1) {
                chapterHolder.itemView.setPadding(chapterHolder.itemView.getPaddingLeft(), chapterHolder.itemView.getPaddingTop(),
                        chapterHolder.itemView.getPaddingRight(), paddingBottom * 2);
            } else {
                chapterHolder.itemView.setPadding(chapterHolder.itemView.getPaddingLeft(), chapterHolder.itemView.getPaddingTop(),
                        chapterHolder.itemView.getPaddingRight(), paddingBottom);
            }
        }
    }

    // Groups the chapters into rows of four, with the header placeholder at index 0
    private void buildRows() {
        items.clear();
        int numRows = 0;
        // This rounds up: 10 chapters gives 10 / 4 = 2 with a remainder, so 3 rows. An empty list
        // gives 0 rows and leaves only the header.
        if (chapters.size() % 4 == 0) {
            numRows = chapters.size() / 4;
        } else {
            numRows = chapters.size() / 4 + 1;
        }
        for (int row = 0; row < numRows; row++) {
            // Each row covers [row*4, (row+1)*4), and the last row stops at the list size; with 10
            // chapters row 2 covers 8 to 10.
            List<ChapterBean> list = chapters.subList(row * 4, row == numRows - 1 ? chapters.size() : (row + 1) * 4);
            items.add(list);
        }
        // The placeholder is inserted after the rows, which shifts them to positions 1..n so they
        // line up with getItemViewType.
        items.add(0, 0);
        notifyDataSetChanged();
    }


    private int getChapterCount() {
        return chapters.size();
    }


    /**
     * Holds the four slots of one row by index, so that onBindViewHolder can address slot i in all
     * three arrays at once.
     */
    class ChapterRowHolder extends RecyclerView.ViewHolder {

        StateButton[] chapterButtons = new StateButton[4];
        ImageView[] statusIcons = new ImageView[4];
        View[] rowViews = new View[4];

        public ChapterRowHolder(ViewGroup itemView) {
            super(itemView);
            for (int i = 0; i < 4; i++) {
                chapterButtons[i] = (StateButton) itemView.getChildAt(i).findViewById(R.id.text);
                statusIcons[i] = (ImageView) itemView.getChildAt(i).findViewById(R.id.tv_state);
                rowViews[i] = itemView.getChildAt(i);

                // This reads colors through the adapter's context, which onCreateViewHolder has
                // already set.
                chapterButtons[i].setPressedBackgroundColor(context.getResources().getColor(R.color.state_select_bg));
            }
        }

        /**
         * This applies the selected colors to all three button states. The icon's selected flag
         * copies the button's, so the button must be marked selected before this call.
         */
        private void applySelectedStyle(StateButton button, ImageView icon) {
            button.setPressedBackgroundColor(context.getResources().getColor(R.color.state_select_bg));
            button.setNormalBackgroundColor(context.getResources().getColor(R.color.state_select_bg));
            button.setNormalStrokeColor(context.getResources().getColor(R.color.state_select_bg));
            icon.setSelected(button.isSelected());
            icon.setVisibility(View.GONE);
        }

        /**
         * This restores the white fill and divider stroke. The icon is hidden here, and the caller
         * decides whether to show it again.
         */
        private void applyNormalStyle(StateButton button, ImageView icon) {
            button.setPressedBackgroundColor(context.getResources().getColor(R.color.state_select_bg));
            button.setNormalBackgroundColor(context.getResources().getColor(R.color.white));
            button.setNormalStrokeColor(context.getResources().getColor(R.color.divider));
            icon.setSelected(button.isSelected());
            icon.setVisibility(View.GONE);
        }
    }

    class HolderGroup extends RecyclerView.ViewHolder {
        @BindView(R.id.textComicState)
        TextView textComicState;
        @BindView(R.id.textChapterNum)
        TextView textChapterNum;
        @BindView(R.id.textUptateTime)
        TextView textUptateTime;
        @BindView(R.id.viewOrder)
        CheckBox viewOrder;

        public HolderGroup(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // A header created while the list is already reversed starts out checked, so it
            // matches the current order.
            if (isReversed) {
                viewOrder.setChecked(true);
            }
            if (viewOrder != null) {
                // The flag flips before reverse so that the rebuilt rows and the checkbox agree.
                // The label is cleared after each toggle.
                viewOrder.setOnClickListener(v -> {
                    isReversed = !isReversed;
                    reverse();
                    viewOrder.setChecked(isReversed);
                    viewOrder.setText("");

                });
            }
        }
    }

    /**
     * This reverses chapters in place and rebuilds every row. isReversed is not touched here; the
     * header's click handler updates it.
     */
    public void reverse() {
        Collections.reverse(chapters);
        buildRows();
    }

}
