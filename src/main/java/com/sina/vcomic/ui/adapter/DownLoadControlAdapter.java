/*
 * Backs a RecyclerView list of downloaded comics, one row per ComicEntry, and lets the user select
 * several rows. setComics replaces the list and clears the selection. Each bind fills a row from
 * its comic's task status and sends taps to chapter download management, the reader or the detail
 * screen. setEditMode switches rows between normal taps and check-box selection. The selection is
 * one set shared by all rows; the host is told of each check change through the delete listener
 * and reads the selection back with getSelectedComics, hasSelection and isAllSelected.
 */
package com.sina.vcomic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.base.BaseRvAdapter;
import com.sina.vcomic.db.ComicEntry;
import com.sina.vcomic.ui.activity.ComicDetailActivity;
import com.sina.vcomic.ui.activity.ComicReaderActivity;
import com.sina.vcomic.ui.activity.DownLoadChapterActivity;
import sources.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownLoadControlAdapter extends BaseRvAdapter {

    private String TAG = "DownLoadControlAdapter";

    private Context mContext;
    private List<ComicEntry> comics;
    /**
     * Called after every check or uncheck by the user so the host can refresh its controls; when
     * it is null, the change is only recorded.
     */
    private OnDelClickListener delClickListener;

    // 存储选中的漫画
    private Set<ComicEntry> selectedSet = new HashSet<>();

    /**
     * When true, rows show the check box instead of the status button, and a row tap toggles
     * selection instead of opening chapters.
     */
    private boolean isEditMode;

    private String contextClassName = "";

    public interface OnDelClickListener {
        void onClick();
    }

    public DownLoadControlAdapter(Context context) {
        this.mContext = context;
        // The context must lead to an activity through NetworkUtils; the class name is only
        // written to the log below.
        contextClassName = NetworkUtils.getActivity(mContext).getClass().getSimpleName();
        Log.i(TAG, "DownLoadControlAdapter: " + contextClassName);
    }

    public void setOnDelClickListener(OnDelClickListener delClickListener) {
        this.delClickListener = delClickListener;
    }

    public void setComics(Object comics) {
        // The cast is unchecked, so the argument must be a List of ComicEntry; the old selection
        // is dropped because it holds entries of the previous list.
        this.comics = (List<ComicEntry>) comics;
        selectedSet.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(mContext)
                .inflate(R.layout.item_downlload_control, parent, false);
        return new DownLoadControlAdapter.ItemViewHolder(item);
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        final ComicEntry comic = comics.get(position);
        // Selection state is applied first; the status button listener set there is replaced later
        // in this method.
        bindSelectionState(holder, position, comic);
        // Tagging the row view with the comic id lets code that has only the view identify the
        // comic.
        holder.itemView.setTag(comic.getComicId());
        holder.mTextComicName.setText(comic.getComicName());

        // Statuses other than 3, 5 and 8 clear the progress text and show the download management button.
        switch (comic.getTaskStatus()) {
            //正在下载
            case 3: {
                holder.mTextDownLoadProgress.setText("正在下载(" + comic.getCompleteSize() + "/" + comic.getTotalSize() + ")");
                holder.mTextStatus.setText("下载管理");
                holder.mTextStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_download_status_downloading, 0, 0);
                break;
            }
            //已暂停
            case 5: {
                holder.mTextDownLoadProgress.setText("已暂停");
                holder.mTextStatus.setText("下载管理");
                holder.mTextStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_download_status_downloading, 0, 0);
                break;
            }
            //已下载
            case 8: {
                holder.mTextStatus.setText("开始阅读");
                holder.mTextStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_download_status_reading, 0, 0);
                holder.mTextDownLoadProgress.setText("已下载");
                break;
            }
            default: {
                holder.mTextDownLoadProgress.setText("");
                holder.mTextStatus.setText("下载管理");
                holder.mTextStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_download_status_downloading, 0, 0);
                break;
            }

        }
        ImageLoader.loadRoundedImage(
                mContext,
                comic.getComicCover(),
                4,
                R.mipmap.bg_default_comic_v,
                holder.mImgPoster);

        holder.comicId = comic.getComicId();

        // The branch keys off the displayed text. All cases but 8 set "下载管理", which opens chapter
        // download management; any other text opens the reader.
        holder.mTextStatus.setOnClickListener(v -> {
            //前往下载管理界面
            if (holder.mTextStatus.getText().equals("下载管理")) {
                DownLoadChapterActivity.start(mContext, comic.getComicId());
            } else {
                //开始阅读
                ComicReaderActivity.startFromComic(mContext, comic);
            }
        });

        holder.mImgPoster.setOnClickListener(v -> ComicDetailActivity.start(mContext, comic.getComicId()));

        holder.itemView.setOnClickListener(v -> {
            // 点击itemView的参照checkBox，实现间接选择
            if (isEditMode) {
                // performClick toggles the check box and then runs its click listener, so a row
                // tap updates selectedSet and notifies the host just like tapping the box.
                holder.mCheckbox.performClick();
            } else {
                DownLoadChapterActivity.start(mContext, comic.getComicId());
            }
        });

    }

    /**
     * 控制checkbox和“下载管理”按钮的显隐与状态变化
     *
     * @param holder      ViewHolder
     * @param position    position
     * @param comic     目标漫画
     */
    private void bindSelectionState(ItemViewHolder holder, int position, ComicEntry comic) {
        if(isEditMode) {
            holder.mCheckbox.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the status button's space reserved while the check
            // box is shown.
            holder.mTextStatus.setVisibility(View.INVISIBLE);
        } else {
            holder.mCheckbox.setVisibility(View.GONE);
            holder.mTextStatus.setVisibility(View.VISIBLE);
        }

        // “复用“后移除监听
        holder.mCheckbox.setOnCheckedChangeListener(null);
        // 赋值
        holder.mCheckbox.setChecked(selectedSet.contains(comic));

        // Selection follows clicks, not check changes, so the setChecked above that restores a
        // recycled row never alters selectedSet; set membership relies on ComicEntry's equals and
        // hashCode.
        holder.mCheckbox.setOnClickListener(v -> {
            if (holder.mCheckbox.isChecked()) {
                selectedSet.add(comic);
            } else {
                selectedSet.remove(comic);
            }
            if (delClickListener != null) {
                delClickListener.onClick();
            }
        });

        holder.mTextStatus.setOnClickListener(v -> {});
    }

    @Override
    public int getDataCount() {
        // A list that was never set gives zero rows instead of failing.
        return comics == null ? 0 : comics.size();
    }

    public void setEditMode(boolean isEdit) {
        this.isEditMode = isEdit;
        // Rebinding every row shows or hides the check boxes; the selection itself is kept.
        notifyDataSetChanged();
    }

    public List<ComicEntry> getSelectedComics() {
        // Returns a copy, so later selection changes don't affect the caller; the order comes from
        // the HashSet, not from the list.
        return new ArrayList<>(selectedSet);
    }

    public boolean hasSelection() {
        return !selectedSet.isEmpty();
    }

    public boolean isAllSelected() {
        // True only when something is selected and the counts match, e.g. 3 of 3 comics; comparing
        // counts works because setComics clears the set whenever the list changes.
        return !selectedSet.isEmpty() && selectedSet != null && selectedSet.size() == comics.size();
    }

    public void clearSelection() {
        selectedSet.clear();
        notifyDataSetChanged();
    }

    /**
     * Clearing before adding makes the set exactly the current list, so isAllSelected then reports
     * true for a non-empty list.
     */
    public void selectAll() {
        selectedSet.clear();
        if (comics != null) {
            selectedSet.addAll(comics);
        }
        notifyDataSetChanged();
    }

    public void resetSelection() {
        // Same effect as clearSelection.
        selectedSet.clear();
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imgPoster)
        ImageView mImgPoster;
        @BindView(R.id.textComicName)
        TextView mTextComicName;
        @BindView(R.id.textStatus)
        TextView mTextStatus;
        @BindView(R.id.textDownLoadProgress)
        TextView mTextDownLoadProgress;
        @BindView(R.id.checkbox)
        CheckBox mCheckbox;

        String comicId;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the matching view binding class, which throws if
            // the layout lacks any of their ids.
            ButterKnife.bind(this, itemView);
        }
    }
}
