/*
 * Lists downloaded comics from the local database and lets the user select and delete them. Three
 * inputs change the list: events on the app bus, a DownloadManager listener and the delete flow.
 * Bus events switch edit mode on or off for position 2 or request a reload. The listener patches
 * single rows or reloads as downloads change. refreshData leaves edit mode, rereads every comic
 * and toggles the empty view. Deletion cancels downloads on the caller thread, removes comics on
 * an io thread and refreshes on the main thread, with a progress dialog tied to the subscription.
 */
package com.sina.vcomic.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.event.ActionEvent;
import com.sina.vcomic.event.DownloadEvent;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.base.BaseFragment;
import com.sina.vcomic.db.ComicEntry;
import com.sina.vcomic.ui.activity.MainActivity;
import com.sina.vcomic.ui.adapter.DownLoadControlAdapter;
import com.sina.vcomic.ui.helper.DialogHelper;
import com.sina.vcomic.widget.db.ComicDbHelper;
import com.sina.vcomic.widget.download.DownloadManager;
import com.sina.vcomic.widget.listener.ComicActionListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DownLoadFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.exe_down)
    TextView exeDown;
    @BindView(R.id.selecte_all)
    TextView mSelecteAllView;
    @BindView(R.id.page_chapters)
    LinearLayout mPageChapters;

    private String TAG = DownLoadFragment.class.getSimpleName();

    private DownLoadControlAdapter mAdapter;

    /**
     * Filled by refreshData, which clears and refills this same list; updateEntry replaces single
     * elements in place.
     */
    private List<ComicEntry> mEntries = new ArrayList<>();
    /**
     * Subscription of the running delete job; onDestroyView disposes it, which also dismisses the
     * progress dialog through doOnDispose.
     */
    private Disposable mDisposable;

    public static DownLoadFragment newInstance() {
        Bundle args = new Bundle();
        DownLoadFragment fragment = new DownLoadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTagName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void initData() {
        subscribeEvents();
        initRecyclerView();
        registerDownloadListener();
    }

    /**
     * Kept in a field so onDestroyView can unregister the same instance from DownloadManager.
     */
    private ComicActionListener mDownloadListener;

    private void registerDownloadListener() {
        mDownloadListener = new ComicActionListener() {
            @Override
            public void onComicAdded(ComicEntry entry) {
                updateEntry(entry);
            }

            @Override
            public void onComicUpdated(ComicEntry entry) {
                updateEntry(entry);
                // After a row update a DownloadEvent of type 1 is posted on the bus; this fragment
                // itself reacts only to type 2, so its own post does not trigger a reload here.
                VcomicApplication.instance.getRxBus().post(
                        new DownloadEvent().init(1, false));
            }

            @Override
            public void onComicDeleted(String comicId) {
                // A delete callback carries only the id, so the whole list is reread rather than
                // patched.
                refreshData();
            }

            @Override
            public void onComicRemoved(ComicEntry entry) {
                updateEntry(entry);
            }
        };
        DownloadManager.getInstance().addComicListener(mDownloadListener);
    }

    /**
     * 下载中，更新某一项
     */
    private void updateEntry(ComicEntry entry) {
        // The row is found by comic id; an entry not in the list triggers a full reload.
        int pos = -1;
        // The loop does not stop at the first match, so with duplicate ids the last one wins; for
        // ids [a, b, a], an update for a sets pos to 2.
        for (int i = 0; i < mEntries.size(); i++) {
            if (mEntries.get(i).getComicId().equals(entry.getComicId())) {
                pos = i;
            }
        }
        if (pos >= 0) {
            mEntries.set(pos, entry);
            if (mAdapter != null) {
                mAdapter.notifyItemChanged(pos);
            }
        } else {
            refreshData();
        }
    }

    private void subscribeEvents() {
        addDisposable(VcomicApplication.instance.getRxBus().subscribe((Consumer<Object>) o -> {
            // Only ActionEvents for position 2 are handled: type 1 enters edit mode, type 2 leaves
            // it, and other types fall through the switch.
            if (o instanceof ActionEvent && ((ActionEvent) o).getPosition() == 2) {
                switch (((ActionEvent) o).getEventType()) {
                    case 1:
                        enterEditMode();
                        break;
                    case 2:
                        exitEditMode();
                        break;
                }
            } else if (o instanceof DownloadEvent && ((DownloadEvent) o).getEventType() == 2) {
                refreshData();
            }
        }));
        initRecyclerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download;
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new DownLoadControlAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // Selection changes made inside the adapter update the delete button color and the
        // select-all label.
        mAdapter.setOnDelClickListener(() -> updateButtonState());
        exeDown.setText("删除");
        refreshData();
    }

    private void refreshData() {
        // Edit mode and the selection are dropped before the reload, since selected rows may not
        // match the reread list.
        exitEditMode();
        if (mEntries != null) {
            if (!mEntries.isEmpty()) {
                mEntries.clear();
            }
            // Rows come from ComicDbHelper, not from DownloadManager's in-memory state.
            mEntries.addAll(ComicDbHelper.listAllComics());
        }

        // Each branch posts an ActionEvent for position 2: type 3 when the list is empty and type
        // 4 when it has rows.
        if (mEntries == null || mEntries.isEmpty()) {
            setViewsGone(mRecyclerView);
            VcomicApplication.instance.getRxBus().post(new ActionEvent().setEventType(3, 2));
            showEmptyWithIcon(2);
        } else {
            hideEmptyLayout();
            setViewsVisible(mRecyclerView);
            mAdapter.setComics(mEntries);
            VcomicApplication.instance.getRxBus().post(new ActionEvent().setEventType(4, 2));
        }
    }

    @Override
    public void onEmptyButtonClick(int type) {
        super.onEmptyButtonClick(type);
        // Type 2 is the empty state this fragment shows; its button posts ActionEvent type 8 and
        // closes the host activity unless the host is MainActivity.
        if (2 == type) {
            VcomicApplication.instance.getRxBus().post(new ActionEvent().setEventType(8));
            if (!(getActivity() instanceof MainActivity)) {
                getActivity().finish();
            }
        }
    }


    @OnClick({R.id.exe_down, R.id.selecte_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.exe_down:
                onDeleteClicked();
                break;
            case R.id.selecte_all:
                onSelectAllClicked();
                break;
        }
    }

    /**
     * 全选
     */
    private void onSelectAllClicked() {
        if (null != mAdapter) {
            // Acts as a toggle: when every row is already selected the press clears the selection,
            // otherwise it selects all.
            if (!mAdapter.isAllSelected()) {
                mAdapter.selectAll();
            } else {
                mAdapter.resetSelection();
            }
            updateButtonState();
        }
    }

    private void updateButtonState() {
        // The delete text takes the primary font color only while something is selected, and the
        // tertiary color otherwise.
        if (mAdapter.hasSelection()) {
            exeDown.setTextColor(getResources().getColor(R.color.normal_font_primary));

        } else {
            exeDown.setTextColor(getResources().getColor(R.color.normal_font_tertiary));

        }
        if (mAdapter.isAllSelected()) {
            mSelecteAllView.setText("取消全选");
        } else {
            mSelecteAllView.setText("全选");
        }
    }

    private void onDeleteClicked() {
        final List<ComicEntry> entries = mAdapter.getSelectedComics();
        // With nothing selected the press does nothing and no dialog is shown.
        if (entries == null || entries.isEmpty()) {
            return;
        }
        // The selection is captured before the dialog opens, so the confirmed delete acts on the
        // rows selected at press time.
        DialogHelper.showDialog(getActivity(), "确认删除吗？", (dialog, which) -> deleteEntries(entries));
    }

    private void enterEditMode() {
        exeDown.setText(R.string.delete);
        // Starts in the tertiary color, the same look updateButtonState gives when nothing is
        // selected.
        exeDown.setTextColor(getResources().getColor(R.color.normal_font_tertiary));
        setViewsVisible(mPageChapters);
        if (mAdapter != null) {
            mAdapter.setEditMode(true);
            mAdapter.notifyDataSetChanged();
        }
        // Bottom padding equal to the delete bar's height keeps the last rows from sitting under
        // the bar; bringToFront keeps the delete button drawn above the list.
        setEditPadding();
        exeDown.bringToFront();
    }

    private void exitEditMode() {
        setViewsGone(mPageChapters);
        if (mAdapter != null) {
            mAdapter.setEditMode(false);
            mAdapter.clearSelection();
        }
        mRecyclerView.setClipToPadding(false);
        resetPadding();
    }

    private void deleteEntries(List<ComicEntry> entries) {
        final ProgressDialog progressDialog = DialogHelper
                .createProgressDialog(getActivity(), "正在删除中");

        for (ComicEntry entry : entries) {
            // Downloads of the chosen comics are cancelled here, before their removal starts on
            // the io thread.
            DownloadManager.getInstance().cancelComic(entry.getComicId());
        }
        Observable observable =
                Observable.create(emitter -> {
                    // Any exception from removeComic goes to onError, which shows a toast and
                    // dismisses the dialog; comics removed before the failure stay removed and the
                    // list is not reread.
                    try {
                        for (ComicEntry entry : entries) {
                            DownloadManager.getInstance().removeComic(entry.getComicId());
                        }
                        // The emitted value only triggers onNext; its content is never read.
                        emitter.onNext("hello");
                        emitter.onComplete();
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                });

        Observer observer = new Observer() {
            @Override
            public void onNext(Object value) {
                // Runs on the main thread: each deleted comic is refreshed in DownloadManager,
                // then the list is reread.
                for (ComicEntry entry : entries) {
                    DownloadManager.getInstance().refreshComic(entry.getComicId());
                }
                refreshData();
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, "onError: e" + e.getMessage());
                ToastUtil.showShortToast(getActivity(), "删除出错了");
                progressDialog.dismiss();
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // The progress dialog appears on subscribe and is dismissed in onComplete, onError
                // or on dispose. The disposable is kept so onDestroyView can cancel the deletion.
                progressDialog.show();
                mDisposable = disposable;
            }
        };

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(progressDialog::dismiss)
                .subscribe(observer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                // Disposing stops delivery to the observer, so a delete that finishes later no
                // longer touches this fragment's views.
                mDisposable.dispose();
            }
            mDisposable = null;
        }
        // Removes the listener added in registerDownloadListener so download callbacks stop
        // reaching this fragment.
        DownloadManager.getInstance().removeComicListener(mDownloadListener);
    }

    private void setEditPadding() {
        mRecyclerView.setPadding(0, 0, 0,
                getResources().getDimensionPixelOffset(R.dimen.delete_tab_group_height));
    }

    private void resetPadding() {
        mRecyclerView.setPadding(0, 0, 0, 0);

    }
}
