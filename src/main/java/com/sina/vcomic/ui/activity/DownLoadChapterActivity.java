/*
 * Shows the stored chapters of one comic and lets the user start or pause the download of the
 * whole comic with a toggle button, or check chapters and delete them in an edit mode. initData
 * reads the comic state, subscribes to the app RxBus, builds the RecyclerView, loads the chapters
 * from ComicDbHelper and registers a ChapterActionListener with the DownloadManager singleton;
 * onDestroy unregisters it. mChapterList is the in-memory copy the adapter is given, and it is
 * refilled from the database by refreshList and setAllChaptersStatus. Whole-comic callbacks update
 * that list at once and write the same statuses to the database on an io thread. Deletion also
 * runs on an io thread, behind a progress dialog, and the whole-comic callbacks are ignored while
 * it runs.
 */
package com.sina.vcomic.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.event.DownloadEvent;
import com.sina.vcomic.ui.helper.DialogHelper;
import com.sina.vcomic.util.NetworkUtil;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.db.ChapterEntry;
import com.sina.vcomic.db.ComicEntry;
import com.sina.vcomic.ui.adapter.DownLoadChapterAdapter;
import com.sina.vcomic.view.EmptyLayoutView;
import com.sina.vcomic.widget.db.ComicDbHelper;
import com.sina.vcomic.widget.download.DownloadManager;
import com.sina.vcomic.widget.listener.ChapterActionListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DownLoadChapterActivity extends BaseActivity {

    @BindView(R.id.imgBack)
    ImageView mImgBack;
    @BindView(R.id.toolbarTitle)
    TextView mToolbarTitle;
    @BindView(R.id.imgDownLoadMore)
    ImageView mImgDownLoadMore;
    @BindView(R.id.textCancel)
    TextView mTextCancel;
    @BindView(R.id.imgDel)
    ImageView mImgDel;
    @BindView(R.id.rlTop)
    RelativeLayout mRlTop;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.emptyLayout)
    EmptyLayoutView mEmptyLayout;
    @BindView(R.id.selecte_all)
    TextView mTextSelectAll;
    @BindView(R.id.exe_down)
    TextView mTextDelete;
    @BindView(R.id.page_chapters)
    LinearLayout mLlSetting;
    @BindView(R.id.btnToggle)
    Button mToggleButton;
    @BindView(R.id.llToggleButton)
    LinearLayout mLlToggleButton;
    
    private DownLoadChapterAdapter mAdapter;
    private String mComicId;
    private List<ChapterEntry> mChapterList = new ArrayList<>();
    private ChapterActionListener mBatchListener;
    private Disposable mDisposable;
    /**
     * Cleared while a delete runs so whole-comic callbacks from DownloadManager do not rewrite
     * statuses during deletion. Set back when the delete succeeds or fails.
     */
    private boolean mBatchEnabled = true;

    /**
     * The comic id travels as the "comicId" extra, which loadComicState reads back.
     */
    public static void start(Context context, String comicId) {
        Intent intent = new Intent();
        intent.putExtra("comicId", comicId);
        intent.setClass(context, DownLoadChapterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_chapter;
    }


    /**
     * The order matters here. loadComicState must run first because it sets mComicId, which
     * refreshList reads. initRecycler must come before refreshList, because refreshList calls
     * mAdapter.setChapters without a null check. The listener is registered last, after the list
     * has its first contents.
     */
    @Override
    protected void initData() {
        loadComicState();
        subscribeEvents();
        initRecycler();
        refreshList();
        initBatchListener();
    }

    private void initBatchListener() {
        // Per-chapter callbacks redraw one row. Whole-comic callbacks for this comic reset every
        // row and the stored statuses.
        mBatchListener = new ChapterActionListener() {
            @Override
            public void onChapterRemoved(ChapterEntry chapter) {
                refreshChapter(chapter);
            }

            @Override
            public void onChapterUpdated(ChapterEntry chapter) {

            }

            @Override
            public void onChapterAdded(ChapterEntry chapter) {
                // An added chapter may be new to this list, so refreshOrReload may reload
                // everything. The toggle is then re-derived from the database.
                refreshOrReload(chapter);
                updateToggleState(chapter.getComicId());
            }

            @Override
            public void onChapterFailed(ChapterEntry chapter) {
            }

            @Override
            public void onChapterDownloaded(String comicId) {
                // The in-memory list is changed first so the rows show status 1 at once.
                // batchUpdateStatus then writes the matching statuses to the database off the main
                // thread.
                if (mBatchEnabled && mComicId != null && mComicId.equals(comicId)) {
                    Log.i(TAG, "onBatchStart: 开始");
                    setAllChaptersStatus(true);
                    batchUpdateStatus(comicId, true);
                }
            }

            @Override
            public void onChapterDeleted(String comicId) {
                if (mBatchEnabled && mComicId != null && mComicId.equals(comicId)) {
                    // This is the same two-step update as the download case, with status 5.
                    setAllChaptersStatus(false);
                    batchUpdateStatus(comicId, false);
                }
            }

            @Override
            public void onChapterSelected(ChapterEntry chapter) {
                refreshChapter(chapter);
            }

            @Override
            public void onChapterClick(ChapterEntry entry, int position) {
                refreshChapter(entry);
            }

            @Override
            public void onChapterRead(ChapterEntry entry) {
                refreshChapter(entry);
                updateToggleState(entry.getComicId());
            }
        };
        DownloadManager.getInstance().addChapterListener(mBatchListener);
    }

    /**
     * On an io thread, sets the comic to 3 and its chapters to 1 when downloading, or sets the
     * comic and its chapters to 5 otherwise. The emitted value is only a completion signal, and
     * onNext just logs it. Results and errors are delivered on the main thread.
     */
    private void batchUpdateStatus(String comicId, boolean downloading) {
        Observable.create(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // entries in status 8 are left as they are
                if (downloading) {
                    ComicEntry comic = ComicDbHelper.findComicById(comicId);
                    if (comic != null && comic.getTaskStatus() != 8) {
                        comic.setTaskStatus(3);
                        ComicDbHelper.saveComic(comic);
                    }
                    List<ChapterEntry> chapters = ComicDbHelper.listChaptersByComic(comicId);
                    for (ChapterEntry entry : chapters) {
                        if (entry.getTaskStatus() != 8) {
                            entry.setTaskStatus(1);
                            ComicDbHelper.saveChapterSafely(entry);
                        }
                    }
                } else {
                    ComicEntry comic = ComicDbHelper.findComicById(comicId);
                    if (comic != null && comic.getTaskStatus() != 8) {
                        comic.setTaskStatus(5);
                        ComicDbHelper.saveComic(comic);
                    }
                    List<ChapterEntry> chapters = ComicDbHelper.listChaptersByComic(comicId);
                    for (ChapterEntry entry : chapters) {
                        if (entry.getTaskStatus() != 8) {
                            entry.setTaskStatus(5);
                        }
                        // In the paused branch every chapter is saved, including those whose
                        // status 8 was kept unchanged.
                        ComicDbHelper.saveChapterSafely(entry);
                    }
                }

                emitter.onNext("HelloWorld");
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Object value) {
                                Log.i(TAG, "onNext: 批量修改完成");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "batchUpdateStatus failed", e);
                                // Reload from the database so the list matches what was stored.
                                refreshList();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }


    /**
     * Matches by chapter id, so the incoming object can replace an entry that is equal by id but
     * is a different instance. Every entry with that id is replaced, and only the last matching
     * index is redrawn. If nothing matches, position stays 0 and row 0 is redrawn. List entries
     * must have a non-null chapter id, because equals is called on it.
     */
    private void refreshChapter(ChapterEntry chapter) {
        int position = 0;
        for (int i = 0; i < mChapterList.size(); i++) {
            if (mChapterList.get(i).getChapterId().equals(chapter.getChapterId())) {
                mChapterList.set(i, chapter);
                position = i;
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Multiplies a 1-or-0 test per chapter, so result stays 1 only if every stored chapter passes.
     * While the button is selected the test is "status is 5 or 8"; otherwise it is "status is not
     * 5". Example: selected with statuses [5, 8, 5] gives 1·1·1 = 1, so the button is deselected
     * and markComicDownloading is called. Statuses [5, 1] give 0, so nothing changes. An empty
     * chapter list also yields 1. The database is read on the calling thread.
     */
    private void updateToggleState(String comicId) {
        boolean isStart = mToggleButton.isSelected();
        List<ChapterEntry> chapters = ComicDbHelper.listChaptersByComic(comicId);
        int result = 1;
        for (int i = 0; i < chapters.size(); i++) {
            ChapterEntry entry = chapters.get(i);
            if (isStart) {
                result *= entry.getTaskStatus() == 5 || entry.getTaskStatus() == 8 ? 1 : 0;
            } else {
                result *= entry.getTaskStatus() == 5 ? 0 : 1;
            }
        }
        if (result == 1) {
            if (isStart) {
                mToggleButton.setSelected(false);
                DownloadManager.getInstance().markComicDownloading(comicId);
            } else {
                mToggleButton.setSelected(true);
                DownloadManager.getInstance().markComicPaused(comicId);
            }
        }
    }

    private void refreshOrReload(ChapterEntry chapter) {
        // Whether an entry counts as already present depends on ChapterEntry's equals. Unknown
        // chapters trigger a full reload from the database.
        if (mChapterList.contains(chapter)) {
            refreshChapter(chapter);
        } else {
            refreshList();
        }
    }

    /**
     * DownloadEvent type 1 shows or hides the toggle according to isOpen. Type 2 reveals the list
     * and the toggle in its selected state, and marks the comic paused in DownloadManager. Other
     * events are ignored. The subscription goes through addDisposable.
     */
    private void subscribeEvents() {
        addDisposable(VcomicApplication.instance.getRxBus()
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) {
                        if (event instanceof DownloadEvent) {
                            DownloadEvent mEvent = (DownloadEvent) event;
                            if (mEvent.getEventType() == 1) {
                                if (mEvent.isOpen()) {
                                    setViewsVisible(mToggleButton);
                                } else {
                                    setViewsGone(mToggleButton);
                                }
                            } else if (mEvent.getEventType() == 2) {
                                hideEmptyLayout();
                                setViewsVisible(mToggleButton);
                                mToggleButton.setSelected(true);
                                DownloadManager.getInstance().markComicPaused(mComicId);
                            }
                        }
                    }
                })
        );
    }

    /**
     * Reloads from the database on the calling thread. If the comic has no chapters, the toggle is
     * hidden and showError is used instead of updating the adapter.
     */
    private void refreshList() {
        mChapterList.clear();
        mChapterList.addAll(ComicDbHelper.listChaptersByComic(mComicId));

        if (mChapterList != null && mChapterList.size() > 0) {
            mAdapter.setChapters(mChapterList);
            hideEmptyLayout();
        } else {
            setViewsGone(mToggleButton);
            showError();
        }
    }

    private void initRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        //sets adapter
        mAdapter = new DownLoadChapterAdapter(this);
        // When the adapter reports a delete-checkbox change, the delete and select-all labels are
        // recomputed.
        mAdapter.setOnDelClickListener(() -> updateSelectionState());
        mRecyclerView.setAdapter(mAdapter);


        mTextDelete.setText("删除");
    }

    /**
     * Runs before initRecycler, so the exitEditMode call here finds mAdapter null and only sets
     * view visibility and padding. A missing comic gives an empty title; a comic whose name is
     * null gets the default title instead. The toggle starts unselected. Status 3 selects it, 5
     * leaves it unselected, 8 hides it, and any other value leaves it unselected.
     */
    private void loadComicState() {
        TAG = getClass().getSimpleName();
        mComicId = getIntent().getStringExtra("comicId");
        ComicEntry comic = ComicDbHelper.findComicById(mComicId);
        String title = comic != null ? comic.getComicName() : "";
        if (title == null) {
            title = "下载";
        }
        mToolbarTitle.setText(title);

        exitEditMode();
        mToggleButton.setSelected(false);
        mTextDelete.setSelected(false);
        int taskStatus = DownloadManager.getInstance().getComicStatus(mComicId);
        if (taskStatus == 3) {
            mToggleButton.setSelected(true);
        } else if (taskStatus == 5) {
            mToggleButton.setSelected(false);
        } else if (taskStatus == 8) {
            setViewsGone(mToggleButton);
        }
    }

    @OnClick({R.id.imgBack, R.id.imgDel, R.id.textCancel, R.id.imgDownLoadMore, R.id.btnToggle,
            R.id.selecte_all, R.id.exe_down})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgDel:
                enterEditMode();
                break;
            case R.id.textCancel:
                exitEditMode();
                break;
            case R.id.imgDownLoadMore:
                DownloadActivity.start(this, mComicId, null);
                break;
            // A selected toggle is deselected and the comic's download is cancelled. An unselected
            // toggle is selected and the download started. When the Wi-Fi-only setting is on and
            // the device is connected but not on Wi-Fi, a dialog must be confirmed before this
            // happens.
            case R.id.btnToggle:
                if (mToggleButton.isSelected()) {
                    mToggleButton.setSelected(mToggleButton.isSelected() ? false : true);
                    doStop();
                } else {
                    //判断当前是否WIFI状态，如果不是，进入提示给用户操作
                    if (NetworkUtils.isWifiOnlyDownload() && !NetworkUtil.isWifiConnected(VcomicApplication.instance) && NetworkUtil.isConnected(VcomicApplication.instance)) {
                        DialogHelper.showDialog(this, getResources().getString(R.string.dialog_hint_title), getResources().getString(R.string.download_no_wifi_is_download), (dialog, which) -> {
                            mToggleButton.setSelected(!mToggleButton.isSelected());
                            doStart();
                        });
                    } else {
                        mToggleButton.setSelected(mToggleButton.isSelected() ? false : true);
                        doStart();
                    }
                }
                break;
            case R.id.selecte_all:
                //if all checked, uncheck them
                if (mAdapter != null) {
                    if (!mAdapter.isAllChecked()) {
                        mAdapter.checkAll();
                    } else {
                        mAdapter.uncheckAll();
                    }
                    updateSelectionState();
                }
                break;
            case R.id.exe_down:
                //delete checked
                if (mAdapter != null && mAdapter.hasChecked()) {
                    DialogHelper.showDialog(this, "确认删除吗？", (dialog, which) -> deleteSelected());
                }
                break;
        }
    }

    private void doStart() {
        DownloadManager.getInstance().startComicChapters(mComicId);
    }


    private void doStop() {
        DownloadManager.getInstance().cancelComic(mComicId);
    }

    /**
     * Reloads the list from the database, then changes statuses in memory only, leaving status 8
     * entries alone. The database write is done separately by batchUpdateStatus.
     */
    private void setAllChaptersStatus(boolean downloading) {
        mChapterList.clear();
        mChapterList.addAll(ComicDbHelper.listChaptersByComic(mComicId));
        for (ChapterEntry entry : mChapterList) {
            if (entry.getTaskStatus() != 8) {
                if (downloading) {
                    entry.setTaskStatus(1);
                } else {
                    entry.setTaskStatus(5);
                }
            }
        }
        if (mAdapter != null) {
            mAdapter.setChapters(mChapterList);
        }
    }

    /**
     * Hides the download, toggle and delete controls and shows the bottom bar and Cancel. The
     * adapter is redrawn in edit mode. Bottom padding the height of the delete bar keeps the last
     * rows from sitting under it.
     */
    private void enterEditMode() {
        setViewsGone(mImgDownLoadMore, mLlToggleButton, mImgDel);
        setViewsVisible(mLlSetting, mTextCancel);
        if (mAdapter != null) {
            mAdapter.setEditMode(true);
            mAdapter.notifyDataSetChanged();
        }
        addBottomPadding();
    }

    /**
     * This reverses enterEditMode and removes the extra padding. It is safe to call before the
     * adapter exists.
     */
    private void exitEditMode() {
        setViewsGone(mLlSetting, mTextCancel);
        setViewsVisible(mImgDownLoadMore, mLlToggleButton, mImgDel);
        setViewsGone(mLlSetting);
        if (mAdapter != null) {
            mAdapter.setEditMode(false);
            mAdapter.notifyDataSetChanged();
        }

        removeBottomPadding();
    }

    /**
     * The delete label uses the primary colour only while something is checked, and the tertiary
     * colour otherwise. The select-all label switches to its "deselect all" text once every
     * chapter is checked.
     */
    private void updateSelectionState() {
        //update text state, delete action and select all action
        if (mAdapter.hasChecked()) {
            mTextDelete.setTextColor(getResources().getColor(R.color.normal_font_primary));
        } else {
            mTextDelete.setTextColor(getResources().getColor(R.color.normal_font_tertiary));
        }
        if (mAdapter.isAllChecked()) {
            mTextSelectAll.setText("取消全选");
        } else {
            mTextSelectAll.setText("全选");
        }
    }

    private void deleteSelected() {
        // Cleared before anything else, so whole-comic callbacks caused by the cancel below are
        // ignored.
        mBatchEnabled = false;
        final List<ChapterEntry> chapters = mAdapter.getCheckedChapters();
        if (chapters != null && chapters.size() != 0) {//当前选中数量不为0

            // The comic id is taken from the first checked chapter, so all checked chapters are
            // treated as one comic. Downloads are cancelled on the main thread before the deletion
            // itself runs on an io thread.
            ProgressDialog progressDialog = DialogHelper.createProgressDialog(this, "正在删除中");
            //先暂停下载再去删除
            DownloadManager.getInstance().cancelChapters(chapters);
            //更新删除章节对应漫画信息
            final String comicId = chapters.get(0).getComicId();

            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    //批量删除
                    try {
                        DownloadManager.getInstance().deleteChapters(chapters);
                        emitter.onNext(chapters);
                        emitter.onComplete();
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(progressDialog::dismiss)
                    .subscribe(
                            new Observer<Object>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    // The dialog appears at subscription time, and the Disposable
                                    // is kept so onDestroy can abort a delete that is still
                                    // running.
                                    progressDialog.show();
                                    mDisposable = d;
                                }

                                @Override
                                public void onNext(Object value) {
                                    // On success the flag is restored, the comic's state is
                                    // recomputed in DownloadManager, and the list is reloaded.
                                    // Edit mode is left. The dialog is dismissed by onComplete,
                                    // which follows.
                                    mBatchEnabled = true;
                                    //刷新漫画状态
                                    DownloadManager.getInstance().refreshComic(comicId);
                                    refreshList();
                                    exitEditMode();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.i(TAG, "onError: " + "e" + e.getMessage());
                                    // On failure the flag is restored and the error message is
                                    // shown. The list and edit mode stay as they were.
                                    mBatchEnabled = true;
                                    ToastUtil.showShortToast(DownLoadChapterActivity.this, e.getMessage());
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onComplete() {
                                    progressDialog.dismiss();
                                }
                            });

        } else {
            ToastUtil.showShortToast(this, "请选择要删除的章节");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
        // Disposing a delete that is still running also dismisses its progress dialog through
        // doOnDispose. Removing the listener stops DownloadManager callbacks from reaching this
        // destroyed activity.
        if (null != mDisposable) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
            mDisposable = null;
        }
        DownloadManager.getInstance().removeChapterListener(mBatchListener);
    }

    private void addBottomPadding() {
        mRecyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.delete_tab_group_height));
    }


    private void removeBottomPadding() {
        mRecyclerView.setPadding(0, 0, 0, 0);
    }
}
