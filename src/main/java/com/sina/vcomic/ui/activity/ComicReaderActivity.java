/*
 * Serves as the ReaderCallback of a scroll or pager fragment from the reader library. initData
 * reads the intent and builds the tucao controller before the fragment. The fragment then pulls
 * its first content through showNextChapter, which loads the chapter list (from finished downloads
 * when offline, from the server otherwise) and opens the start chapter. Edge callbacks load
 * neighbouring chapters by their index in chapters. addPageAt tracks the current chapter and page,
 * which are saved as history on each chapter change and on pause. The loading flag allows one
 * first load at a time and blocks mode switches during it.
 */
package com.sina.vcomic.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.sina.app.comicreader.comic.base.PageListView;
import com.sina.app.comicreader.comic.base.ReaderCallback;
import com.sina.app.comicreader.comic.base.Status;
import com.sina.app.comicreader.comic.pager.ComicPagerReaderFragment;
import com.sina.app.comicreader.comic.scroll.ComicScrollReaderFragment;
import com.sina.app.comicreader.tucao.PageRequester;
import com.sina.app.comicreader.tucao.TucaoController;
import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.comic.ChapterBean;
import com.sina.vcomic.bean.comic.ChapterContentBean;
import com.sina.vcomic.bean.comic.ComicDetailBean;
import com.sina.vcomic.bean.e.TucaoListBean;
import com.sina.vcomic.db.ChapterEntry;
import com.sina.vcomic.db.ComicEntry;
import com.sina.vcomic.db.HistoryBean;
import com.sina.vcomic.db.ReadStatistics;
import com.sina.vcomic.db.SectionBean;
import com.sina.vcomic.event.LogoutEvent;
import com.sina.vcomic.ui.dialog.reader.ReaderTcDialog;
import com.sina.vcomic.ui.helper.PayDialogHelper;
import com.sina.vcomic.view.EmptyLayoutView;
import com.sina.vcomic.widget.db.ComicDbHelper;
import com.sina.vcomic.widget.pay.PaymentFlow;

import java.util.ArrayList;
import java.util.List;

import sources.retrofit2.api.ComicApi;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.subscriber.ResultObserver;

/**
 * The reader: a chapter's pages in the reader library's scroll view (or its pager), the chapter
 * before or after it when an edge is reached, the chapter list, tucao bubbles, read statistics and
 * history. A paid chapter that is not bought opens the pay dialog, never its pages. Downloaded
 * chapters are read from their files.
 * <p>
 * What the library's calls mean here: showNextChapter asks for the first content; addPage and
 * removePage for the chapter before the first or after the last page; updatePage and
 * markPageLoaded for paying that chapter; findChapterById and findChapterByName return the
 * chapter before or after a chapter id; addPageAt reports the current page; showPreviousChapter
 * that pages are placed; setRefreshing that the reader was locked (menu shown) or unlocked.
 */
public class ComicReaderActivity extends BaseActivity implements ReaderCallback<ChapterBean, SectionBean>,
        PaymentFlow.PaymentListener {

    /** ChapterListActivity's request. */
    private static final int REQUEST_CHAPTER = 102;
    /** Tucao of a page asked for at once. */
    private static final int TUCAO_ROWS = 20;

    @BindView(R.id.reader_container)
    ViewGroup mContainerViewGroup;
    /**
     * Shown while setRefreshing reports the reader locked, hidden otherwise.
     */
    @BindView(R.id.reader_menu_container)
    ViewGroup mMenuContainer;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.btn_tc_send)
    TextView mTcSendBtn;
    @BindView(R.id.empty_layout)
    EmptyLayoutView mEmptyLayout;

    public String comicId;
    /**
     * Chapter of the page last given to addPageAt; null before the first report, or when that id
     * is not in chapters.
     */
    public ChapterBean currentChapter;
    /**
     * Page last given to addPageAt; its position becomes the history page and, in switchMode, the
     * page the new view opens at.
     */
    public SectionBean currentSection;
    public ComicDetailBean comicDetail;
    public ComicApi apiClient;

    /** The chapters in reading order: the comic's, or its downloaded ones when offline. */
    private List<ChapterBean> chapters = new ArrayList<>();
    /**
     * From the intent's offline extra; when set, the chapter list is built from finished downloads
     * and the chapter-list menu does nothing.
     */
    private boolean offline;
    /** The chapter and page shown when the reader view asks for its first content. */
    private ChapterBean startChapter;
    /**
     * Page index within startChapter; showPages clamps it to the chapter's last page.
     */
    private int startPage;
    /**
     * Set when a first load starts and cleared when its pages, error or pay state arrive; while
     * set, showNextChapter and switchMode do nothing.
     */
    private boolean loading;
    /** The chapter the pay dialog was opened for; read once it is paid. */
    private ChapterBean payChapter;
    /**
     * Kept so that pay never opens a second dialog while one is showing.
     */
    private Dialog payDialog;
    /** Pages of the current chapter read so far. */
    private int readCount;

    private boolean pagerMode;
    /**
     * The current fragment seen through the library's interface; replaced on each mode switch.
     */
    private PageListView<SectionBean> readerView;
    private TucaoController tucaoController;

    /** A chapter of a comic (from the comic's chapter list). */
    public static void start(Activity activity, String comicId, ChapterBean chapter) {
        activity.startActivity(intent(activity, comicId).putExtra("chapter", chapter));
    }

    /** A comic, at its history chapter or else its first. */
    public static void startById(Context context, String comicId) {
        context.startActivity(intent(context, comicId));
    }

    /** A downloaded chapter, read from its files. */
    public static void startFromEntry(Context context, ChapterEntry entry) {
        context.startActivity(intent(context, entry.getComicId()).putExtra("chapter", entry.getChapter())
                .putExtra("offline", true));
    }

    /** A downloaded comic, at its history chapter if that is downloaded, else its first downloaded one. */
    public static void startFromComic(Context context, ComicEntry comic) {
        context.startActivity(intent(context, comic.getComicId()).putExtra("offline", true));
    }

    /**
     * Builds the base intent with the comic id; a plain Context, unlike an Activity, needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    private static Intent intent(Context context, String comicId) {
        Intent intent = new Intent(context, ComicReaderActivity.class).putExtra("comicId", comicId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comic_reader;
    }

    @Override
    protected void initData() {
        comicId = getIntent().getStringExtra("comicId");
        startChapter = (ChapterBean) getIntent().getSerializableExtra("chapter");
        offline = getIntent().getBooleanExtra("offline", false);
        apiClient = new ComicApi(this);
        // before the reader view: each page's TucaoView asks for it when it is built
        tucaoController = new TucaoController(this::requestTucao);
        tucaoController.setVisible(true);

        // The title stays empty until a chapter is known; addPageAt sets it from then on.
        setupToolbar(mToolbar, startChapter == null ? "" : startChapter.chapter_name);
        // Online, this opens the chapter list with the current chapter id, or null before any page
        // was reported; offline the tap is consumed and nothing opens.
        MenuItem list = mToolbar.getMenu().add(R.string.reader_chapter_list).setOnMenuItemClickListener(item -> {
            if (!offline) {
                ChapterListActivity.start(this, comicId, comicDetail, currentChapter == null ? null : currentChapter.chapter_id);
            }
            return true;
        });
        MenuItem mode = mToolbar.getMenu().add(R.string.reader_pager_mode).setOnMenuItemClickListener(this::switchMode);
        list.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mode.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mTcSendBtn.setOnClickListener(v -> new ReaderTcDialog().show(getFragmentManager(), ReaderTcDialog.class.getSimpleName()));
        mEmptyLayout.initBackButton();
        mEmptyLayout.setOnReTryListener(this);
        // The loading view stays until showPreviousChapter reports that pages are placed.
        mEmptyLayout.showLoading();
        showReaderView();
    }

    @SuppressWarnings("unchecked")
    private void showReaderView() {
        // A new fragment is built each time and replace drops the old one, so the new fragment
        // asks for its first content again through showNextChapter.
        Fragment fragment = pagerMode ? new ComicPagerReaderFragment<SectionBean>() : ComicScrollReaderFragment.newInstance();
        readerView = (PageListView<SectionBean>) fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.reader_container, fragment).commit();
    }

    /** Scroll and pager mode: the new view opens at the current page. */
    private boolean switchMode(MenuItem item) {
        // Refused while a first load runs; true still marks the tap as handled.
        if (loading) {
            return true;
        }
        pagerMode = !pagerMode;
        item.setTitle(pagerMode ? R.string.reader_scroll_mode : R.string.reader_pager_mode);
        // Records the current place so the new view's first request opens there; if nothing was
        // read yet, the earlier start is kept.
        if (currentSection != null) {
            startChapter = currentChapter;
            startPage = currentSection.position;
        }
        showReaderView();
        return true;
    }

    @Override
    public void onRetryClick() {
        showNextChapter();
    }

    @Override
    public void showNextChapter() {
        // Acts only for the first content: once the view has pages, or a load is running, the call
        // does nothing.
        if (!loading && readerView.isEmpty()) {
            loading = true;
            // When the chapter list is already known (a retry or a mode switch), the start chapter
            // opens without reloading the list.
            if (!chapters.isEmpty()) {
                openChapter(startChapter, startPage, 0);
            } else if (offline) {
                for (ChapterEntry entry : ComicDbHelper.listChaptersByComic(comicId)) {
                    // Only finished downloads are added, so unfinished chapters are also never
                    // offered as neighbours.
                    if (entry.isFinish()) {
                        chapters.add(entry.getChapter());
                    }
                }
                openStart(HistoryBean.findWithComicId(comicId));
            } else {
                apiClient.loadComic(comicId, new ResultObserver<ComicDetailBean>(this) {
                    @Override
                    protected void onSuccess(ComicDetailBean detail, BaseResponse base) {
                        comicDetail = detail;
                        chapters = detail.mChapterArray;
                        openStart(detail.mComic.mHistoryBean);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // Clearing loading lets the retry button call showNextChapter again.
                        loading = false;
                        mEmptyLayout.showApiError(e);
                    }
                });
            }
        }
    }

    /** Opens the chapter asked for, else the history chapter, else the first; at the history page. */
    private void openStart(HistoryBean history) {
        // A chapter named in the intent takes priority. If its id is not in chapters, chapter
        // stays null and the empty state shows, because the first-chapter fallback applies only
        // when no chapter was named.
        ChapterBean chapter = startChapter != null ? findChapter(startChapter.chapter_id)
                : history != null ? findChapter(history.chapter_id) : null;
        if (chapter == null && startChapter == null && !chapters.isEmpty()) {
            chapter = chapters.get(0);
        }
        if (chapter == null) {
            loading = false;
            mEmptyLayout.showEmpty(0, null);
            return;
        }
        // startChapter now refers to the list's own bean, so later writes to needPay and image_num
        // go to that bean.
        startChapter = chapter;
        // The history page is used only for the history chapter itself. For example, with history
        // at chapter c2 page 7, opening c2 starts at 7 and opening c3 starts at 0.
        startPage = history != null && chapter.chapter_id.equals(history.chapter_id) ? history.current_page : 0;
        openChapter(chapter, startPage, 0);
    }

    /**
     * Shows a chapter's pages: in place of what is shown (where 0), before (-1) or after (1) it.
     * A paid chapter that is not bought opens the pay dialog instead.
     */
    private void openChapter(ChapterBean chapter, int page, int where) {
        // A downloaded chapter is read from its files even if marked as paid; an unbought online
        // chapter never requests its content.
        if (chapter.needPay && !chapter.isDownloaded) {
            needPay(chapter, where);
        } else if (chapter.isDownloaded) {
            List<SectionBean> sections = ComicDbHelper.listSectionsByChapter(chapter.chapter_id);
            // Positions follow database order from 0; addPageAt, history and readCount all rely on
            // them.
            for (int i = 0; i < sections.size(); i++) {
                sections.get(i).position = i;
            }
            showPages(chapter, sections, page, where);
        } else {
            apiClient.loadPlayChapter(chapter.chapter_id, new ResultObserver<ChapterContentBean>(this) {
                @Override
                protected void onSuccess(ChapterContentBean content, BaseResponse base) {
                    // The server can require payment for a chapter the list showed as free;
                    // setting the flag on the shared bean sends later opens straight to needPay.
                    if (content.chapter.needPay) {
                        chapter.needPay = true;
                        needPay(chapter, where);
                    } else {
                        showPages(chapter, content.sections, page, where);
                    }
                }

                @Override
                protected void onError(ApiException e) {
                    showError(where, e);
                }
            });
        }
    }

    private void showPages(ChapterBean chapter, List<SectionBean> sections, int page, int where) {
        loading = false;
        // A chapter without pages is treated as a load error at the place it was meant for.
        if (sections.isEmpty()) {
            showError(where, null);
            return;
        }
        // image_num is set from the pages actually received; saveReading reports it with the
        // statistics.
        chapter.image_num = sections.size();
        if (where == 0) {
            // Example: history page 30 in a 25-page chapter opens at page 24.
            readerView.setPagesAt(sections, Math.min(page, sections.size() - 1));
        } else if (where < 0) {
            readerView.prependPages(sections);
            readerView.setHeaderStatus(Status.Ready, null);
        } else {
            readerView.appendPages(sections);
            readerView.setFooterStatus(Status.Ready, null);
        }
    }

    /**
     * At the start, the error shows in the empty layout only if nothing is displayed yet; at an
     * edge, the header or footer shows it. A null exception means an empty chapter and uses the
     * generic load-error text.
     */
    private void showError(int where, ApiException e) {
        loading = false;
        String msg = e == null ? getString(R.string.error_load_chapter) : e.getMessage();
        if (where == 0) {
            if (readerView.isEmpty()) {
                mEmptyLayout.showError(msg);
            }
        } else {
            setEdgeStatus(where, Status.Error, msg);
        }
    }

    private void needPay(ChapterBean chapter, int where) {
        loading = false;
        // At an edge, only the header or footer switches to its pay state; the dialog opens when
        // the library later calls updatePage or markPageLoaded.
        if (where != 0) {
            setEdgeStatus(where, Status.Pay, null);
            return;
        }
        if (readerView.isEmpty()) {
            mEmptyLayout.showError(getString(R.string.reader_need_pay));
        }
        pay(chapter);
    }

    private void pay(ChapterBean chapter) {
        // Without comicDetail (offline, or before the list has loaded) no dialog opens, and a
        // dialog already showing is never stacked on.
        if (chapter != null && comicDetail != null && (payDialog == null || !payDialog.isShowing())) {
            payChapter = chapter;
            payDialog = PayDialogHelper.showChapterPayDialog(this, comicDetail, chapter);
        }
    }

    private void setEdgeStatus(int where, Status status, String msg) {
        if (where < 0) {
            readerView.setHeaderStatus(status, msg);
        } else {
            readerView.setFooterStatus(status, msg);
        }
    }

    private void loadEdge(ChapterBean chapter, int where) {
        // A null neighbour means the first or last chapter was reached, so the edge shows that
        // there is no more.
        if (chapter == null) {
            setEdgeStatus(where, Status.NoMore, null);
        } else {
            setEdgeStatus(where, Status.Loading, null);
            openChapter(chapter, 0, where);
        }
    }

    private ChapterBean findChapter(String chapterId) {
        for (ChapterBean chapter : chapters) {
            if (chapter.chapter_id.equals(chapterId)) {
                return chapter;
            }
        }
        return null;
    }

    private ChapterBean chapterAt(String chapterId, int offset) {
        int index = chapters.indexOf(findChapter(chapterId));
        // Looks up the chapter's index and adds offset; null if the id is unknown or the step
        // leaves the list. Example: with 5 chapters, offset 1 from index 4 gives null.
        return index < 0 || index + offset < 0 || index + offset >= chapters.size() ? null : chapters.get(index + offset);
    }

    @Override
    public void addPage(@NonNull SectionBean firstPage) {
        loadEdge(findChapterById(firstPage.chapter_id), -1);
    }

    @Override
    public void removePage(@NonNull SectionBean lastPage) {
        loadEdge(findChapterByName(lastPage.chapter_id), 1);
    }

    @Override
    public void updatePage(@NonNull SectionBean firstPage) {
        pay(findChapterById(firstPage.chapter_id));
    }

    @Override
    public void markPageLoaded(@NonNull SectionBean lastPage) {
        pay(findChapterByName(lastPage.chapter_id));
    }

    @Override
    public ChapterBean findChapterById(String chapterId) {
        return chapterAt(chapterId, -1);
    }

    @Override
    public ChapterBean findChapterByName(String chapterId) {
        return chapterAt(chapterId, 1);
    }

    @Override
    public void addPageAt(@NonNull SectionBean page, int scrollState) {
        // On a chapter change, the chapter just left is saved before currentChapter is replaced,
        // so its history and statistics go to the right chapter.
        if (currentChapter == null || !currentChapter.chapter_id.equals(page.chapter_id)) {
            saveReading();
            currentChapter = findChapter(page.chapter_id);
            readCount = 0;
            mToolbar.setTitle(currentChapter == null ? "" : currentChapter.chapter_name);
        }
        currentSection = page;
        // readCount keeps the furthest page reached, not how many pages were seen: a jump from
        // page 0 to page 9 gives 10.
        readCount = Math.max(readCount, page.position + 1);
    }

    /** Keeps the reading place of the current chapter as history, and reports what was read. */
    private void saveReading() {
        // Nothing is saved before the first page report.
        if (currentChapter != null && currentSection != null) {
            HistoryBean history = new HistoryBean(comicId, currentChapter.chapter_id, currentChapter.chapter_name,
                    currentSection.position);
            history.save();
            VcomicApplication.instance.getRxBus().post(history);
            ReadStatistics.upload(apiClient, comicId, currentChapter.chapter_id, currentChapter.image_num,
                    currentSection.position, readCount);
        }
    }

    @Override
    public void setPages(List<SectionBean> pages) {
    }

    @Override
    public void showPreviousChapter() {
        mEmptyLayout.hide();
    }

    @Override
    public void setRefreshing(Boolean locked) {
        mMenuContainer.setVisibility(locked ? View.VISIBLE : View.GONE);
    }

    @Override
    public TucaoController getTucaoPanel() {
        return tucaoController;
    }

    /** The tucao of a page: one request, the server has no further pages. */
    private boolean requestTucao(String imageId, int page, PageRequester.Callback callback) {
        // Only the first tucao page is requested. Later pages, and pages without an image id, get
        // an empty list at once and return false; true is returned only when a request was sent.
        if (page > 1 || TextUtils.isEmpty(imageId)) {
            callback.onPageLoaded(imageId, page, new ArrayList<>());
            return false;
        }
        apiClient.loadTcBatchList(imageId, page, TUCAO_ROWS, new ResultObserver<TucaoListBean>(this) {
            @Override
            protected void onSuccess(TucaoListBean list, BaseResponse base) {
                callback.onPageLoaded(imageId, page, list.tucaoItems);
            }

            @Override
            protected void onError(ApiException e) {
                callback.onPageError(imageId, page, e.getMessage());
            }
        });
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHAPTER && resultCode == RESULT_OK && data != null) {
            // The returned chapter is looked up by id, so the list's own bean, with its pay state,
            // opens at page 0 in place of what is shown.
            ChapterBean chapter = findChapter(((ChapterBean) data.getSerializableExtra("chapter")).chapter_id);
            if (chapter != null) {
                openChapter(chapter, 0, 0);
            }
        }
    }

    @Override
    public void onPaySubmitted(String comicId, int payType, String chapterIds) {
        VcomicApplication.instance.getRxBus().post(new LogoutEvent(getTagName(), comicId, payType, chapterIds));
        if (comicDetail != null) {
            comicDetail.pay(comicId, payType, chapterIds);
        }
        // The chapter reopens only if needPay has become false after comicDetail.pay ran above;
        // this order is why the pay call comes first.
        if (payChapter != null && !payChapter.needPay) {
            openChapter(payChapter, 0, 0);
        }
    }

    @Override
    public void onPayCancelled() {
    }

    @Override
    public void onPayError(String msg) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the reading place every time the reader is paused, not only on chapter changes.
        saveReading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the tucao controller that initData created before the reader view.
        tucaoController.release();
    }
}
