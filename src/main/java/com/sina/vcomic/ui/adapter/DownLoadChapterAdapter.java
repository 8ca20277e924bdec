/*
 * Lists chapter download entries with their status text, progress and an action icon, and offers
 * an edit mode in which each row shows a checkbox for picking entries. BaseRvAdapter drives the
 * adapter through onCreateItemViewHolder, onBindItemViewHolder and getDataCount, which read the
 * list given to setChapters. Tapping a row's icon passes the chapter to the DownloadManager
 * singleton: it submits a new task when none exists, and otherwise acts on the task's status code.
 * Checked entries live in a set that is cleared whenever the list or the mode changes, and
 * DeleteClickListener is told after each checkbox click so the host can refresh its controls.
 */
package com.sina.vcomic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseRvAdapter;
import com.sina.vcomic.db.ChapterEntry;
import com.sina.vcomic.ui.activity.ComicReaderActivity;
import com.sina.vcomic.widget.download.ChapterDownloadTask;
import com.sina.vcomic.widget.download.DownloadManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownLoadChapterAdapter extends BaseRvAdapter {
    /**
     * Null until setChapters runs; getDataCount and checkAll treat null as an empty list.
     */
    private List<ChapterEntry> chapters;
    /**
     * A HashSet, so membership relies on ChapterEntry's equals and hashCode, and equal entries
     * count once.
     */
    private Set<ChapterEntry> checkedChapters = new HashSet<>();
    private Context mContext;
    private boolean editMode;
    private DeleteClickListener delClickListener;

    public DownLoadChapterAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void setOnDelClickListener(DeleteClickListener delClickListener) {
        this.delClickListener = delClickListener;
    }

    public void setChapters(Object obj) {
        // The unchecked cast requires the caller to pass a List<ChapterEntry>. Checks are dropped
        // because they refer to the previous list.
        chapters = (List<ChapterEntry>) obj;
        checkedChapters.clear();
        notifyDataSetChanged();
    }



    protected ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_downlload_chapter, parent, false);
        return new ItemViewHolder(view);
    }

    protected void bindItem(ItemViewHolder holder, int position) {
        final ChapterEntry entry = chapters.get(position);
        bindCheckbox(holder, entry);

        // The chapter id is stored on the holder and as the row's tag, so code that holds only the
        // item view can tell which chapter it shows.
        holder.chapterId = entry.getChapterId();
        holder.itemView.setTag(entry.getChapterId());
        holder.mTextChapterName.setText(entry.getChapterName());

        updateStatus(entry, holder);

        // No task registered for this chapter means it has never been queued, so a fresh task is
        // built and submitted. Otherwise the current status code picks the action.
        holder.mImgStatus.setOnClickListener(v -> {
            ChapterDownloadTask task = DownloadManager.getInstance().getTask(entry.getChapterId());
            if (task == null) {
                task = new ChapterDownloadTask(entry);
                DownloadManager.getInstance().submitTask(task);
            } else {
                handleTaskAction(task.getChapter().getTaskStatus(), task);
            }
        });
        // In edit mode a row tap goes through the checkbox's own click listener, so the set and
        // the host are updated in one place. Outside edit mode only finished entries open the
        // reader.
        holder.itemView.setOnClickListener(v -> {
            if (editMode) {
                holder.mCheckbox.performClick();
            } else if (entry.isFinish()) {
                ComicReaderActivity.startFromEntry(mContext, entry);
            }
        });

    }

    /**
     * Codes 0, 4, 6 and 7 submit the task, 1, 2 and 3 pause it, 5 restarts it and 8 opens the
     * reader; any other code does nothing.
     */
    private void handleTaskAction(int taskStatus, ChapterDownloadTask task) {
        switch (taskStatus) {
            case 0:
                DownloadManager.getInstance().submitTask(task);
                break;
            case 1:
                DownloadManager.getInstance().pauseTask(task);
                break;
            case 2:
                DownloadManager.getInstance().pauseTask(task);
                break;
            case 3:
                DownloadManager.getInstance().pauseTask(task);
                break;
            case 4:
                DownloadManager.getInstance().submitTask(task);
                break;
            case 5:
                DownloadManager.getInstance().restartTask(task);
                break;
            case 6:
                DownloadManager.getInstance().submitTask(task);
                break;
            case 7:
                DownloadManager.getInstance().submitTask(task);
                break;
            case 8:
                ComicReaderActivity.startFromEntry(mContext, task.getChapter());
                break;
            default:
                break;
        }
    }

    private void updateStatus(ChapterEntry entry, ItemViewHolder holder) {
        int taskStatus = entry.getTaskStatus();
        int progress = entry.getProgress();
        // Codes 1, 2, 3, 5, 6 and 8 have their own text. Any other code clears the text and shows
        // the play icon, so a reused holder keeps nothing of its previous entry.
        switch (taskStatus) {
            case 1:
                holder.mTextStatus.setText("等待中");
                holder.mProgress.setProgress(progress);
                holder.mImgStatus.setImageResource(R.mipmap.ic_download_pause);
                break;
            case 2:
                holder.mTextStatus.setText("连接中");
                holder.mProgress.setProgress(progress);
                // Only this status re-applies icon visibility from editMode, repeating the rule in
                // bindCheckbox.
                holder.mImgStatus.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
                holder.mImgStatus.setImageResource(R.mipmap.ic_download_pause);
                break;
            case 3:
                holder.mTextStatus.setText("下载中");
                holder.mProgress.setProgress(progress);
                holder.mImgStatus.setImageResource(R.mipmap.ic_download_pause);
                break;
            case 5:
                holder.mTextStatus.setText("已暂停");
                holder.mProgress.setProgress(progress);
                holder.mImgStatus.setImageResource(R.mipmap.ic_download_play);
                break;
            case 6:
                holder.mTextStatus.setText("出错了");
                holder.mProgress.setProgress(progress);
                holder.mImgStatus.setImageResource(R.mipmap.ic_download_play);
                break;
            case 8:
                holder.mTextStatus.setText("已完成");
                holder.mProgress.setProgress(progress);
                holder.mImgStatus.setImageResource(R.mipmap.ic_download_finish);
                break;
            default:
                holder.mTextStatus.setText("");
                holder.mProgress.setProgress(progress);
                holder.mImgStatus.setImageResource(R.mipmap.ic_download_play);
                break;
        }

    }

    /**
     * In edit mode the checkbox replaces the icon. The icon goes INVISIBLE rather than GONE, so it
     * keeps its space in the row.
     */
    private void bindCheckbox(ItemViewHolder holder, ChapterEntry entry) {
        if (editMode) {
            holder.mCheckbox.setVisibility(View.VISIBLE);
            holder.mImgStatus.setVisibility(View.INVISIBLE);
        } else {
            holder.mCheckbox.setVisibility(View.GONE);
            holder.mImgStatus.setVisibility(View.VISIBLE);
        }

        // The old change listener is removed first, so setting the checked state for a reused
        // holder cannot trigger a listener left over from the previous entry.
        holder.mCheckbox.setOnCheckedChangeListener(null);
        holder.mCheckbox.setChecked(checkedChapters.contains(entry));

        // A click has already toggled the checkbox when this runs, so isChecked is the new state;
        // checked adds the entry and unchecked removes it.
        holder.mCheckbox.setOnClickListener(v -> {
            if (holder.mCheckbox.isChecked()) {
                checkedChapters.add(entry);
            } else {
                checkedChapters.remove(entry);
            }

            if(delClickListener != null){
                delClickListener.onClick();
            }
        });
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textChapterName)
        TextView mTextChapterName;
        @BindView(R.id.textStatus)
        TextView mTextStatus;
        @BindView(R.id.progress)
        ProgressBar mProgress;
        @BindView(R.id.rlTop)
        RelativeLayout mRlTop;
        @BindView(R.id.rlRight)
        RelativeLayout mRlRight;
        @BindView(R.id.imgStatus)
        ImageView mImgStatus;
        @BindView(R.id.checkbox)
        CheckBox mCheckbox;
        /**
         * Id of the chapter this holder currently shows, rewritten on every bind.
         */
        String chapterId;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    protected int getDataCount() {
        return chapters == null ? 0 : chapters.size();
    }

    public void setEditMode(boolean editMode) {
        // Checks are cleared and no refresh is requested, so rows show the new mode only when they
        // are next bound.
        this.editMode = editMode;
        checkedChapters.clear();
    }

    public List<ChapterEntry> getCheckedChapters() {
        // Returns a copy, so the caller can change it without touching the adapter's set.
        return new ArrayList<>(checkedChapters);
    }

    public void checkAll() {
        checkedChapters.clear();
        if (chapters != null) {
            checkedChapters.addAll(chapters);
        }
        notifyDataSetChanged();
    }

    public void uncheckAll() {
        checkedChapters.clear();
        notifyDataSetChanged();
    }

    public boolean hasChecked() {
        return !checkedChapters.isEmpty();
    }

    public boolean isAllChecked() {
        // With 5 chapters and 5 checked this gives true. An empty list gives false because of the
        // isEmpty test, even though both sizes are 0.
        return chapters != null && !checkedChapters.isEmpty() && checkedChapters.size() == chapters.size();
    }

    /**
     * Called with no arguments after every checkbox click; the host can query hasChecked or
     * isAllChecked for the new state.
     */
    public interface DeleteClickListener {
        void onClick();
    }

}
