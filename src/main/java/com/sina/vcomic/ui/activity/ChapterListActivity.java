/*
 * Lists a comic's chapters so one can be picked, and returns that choice to the caller as a
 * result. start passes the comic id, an optional detail bean and a chapter id to highlight, then
 * launches for a result. When no bean came with the intent, the adapter starts without one and is
 * filled after the comic loads by id, while the empty layout shows loading, error and retry. A
 * passed bean skips the request entirely.
 */
package com.sina.vcomic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.comic.ComicDetailBean;
import com.sina.vcomic.ui.adapter.ComicChapterAdapter;
import com.sina.vcomic.view.EmptyLayoutView;

import sources.retrofit2.api.ComicApi;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;
import sources.retrofit2.exception.ApiException;

public class ChapterListActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbarTitle)
    TextView mTextTitle;
    @BindView(R.id.selecte_all)
    TextView selecteAllChapter;
    @BindView(R.id.exe_down)
    TextView exeDownload;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.page_chapters)
    View mBottomView;
    @BindView(R.id.emptyLayout)
    EmptyLayoutView mEmptyLayoutView;

    private ComicDetailBean comicDetail;
    private ComicChapterAdapter chapterAdapter;
    private ComicApi chapterRequest;
    private String comicId;
    private String historyChapterId;

    public static void start(Activity context, String comicId, ComicDetailBean detailBean, String historyChapterId) {
        Intent intent = new Intent(context, ChapterListActivity.class);
        intent.putExtra("comicId", comicId);
        intent.putExtra("detailBean", detailBean);
        intent.putExtra("historyChapterId", historyChapterId);
        // The caller must match request code 102 when it reads the picked chapter in
        // onActivityResult.
        context.startActivityForResult(intent, 102);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so any setup the base class does there
        // already sees them.
        comicDetail = (ComicDetailBean) getIntent().getSerializableExtra("detailBean");
        comicId = getIntent().getStringExtra("comicId");
        historyChapterId = getIntent().getStringExtra("historyChapterId");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    protected void initData() {
        // With no bean the title starts empty, and the load replaces it when it succeeds.
        setupToolbar(mToolbar, comicDetail == null ? "" : comicDetail.mComic.comic_name);
        initAdapter();
        initEmptyLayout();
    }

    private void initAdapter() {
        chapterAdapter = new ComicChapterAdapter(mRecyclerView, comicDetail, 1);
        chapterAdapter.highlightChapter(historyChapterId);
        // Each tap ends the screen and returns the chosen item as the chapter extra with
        // RESULT_OK; leaving without a tap returns no OK result.
        chapterAdapter.setOnItemClickListener((view, position, chapterItem, clickFrom) -> {
            Intent data = new Intent();
            data.putExtra("chapter", chapterItem);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    private void initEmptyLayout() {
        if (comicDetail ==null) {
            mEmptyLayoutView.showLoading();
            mEmptyLayoutView.setOnReTryListener(new EmptyLayoutView.RetryListener() {
                @Override
                public void onRetryClick() {
                    loadChapters();
                }

                @Override
                public void onEmptyButtonClick(int btnType) {

                }
            });
            loadChapters();
        } else {
            mEmptyLayoutView.hide();
        }
    }

    private void loadChapters() {
        // The API object is created once and reused by every retry.
        if (chapterRequest == null) chapterRequest = new ComicApi(this);
        // This is shown again on each call, so a retry after an error replaces the error view with
        // the loading state.
        mEmptyLayoutView.showLoading();
        chapterRequest.loadComic(comicId, new ResultObserver(this) {
            @Override
            protected void onSuccess(Parser parserInstance, BaseResponse result) {
                // The parser instance is cast to ComicDetailBean, so loadComic must parse into
                // that type.
                bindComicDetail((ComicDetailBean) parserInstance, result);
            }

            @Override
            protected void onError(ApiException e) {
                mEmptyLayoutView.showError(e.msg);
            }

            protected void bindComicDetail(ComicDetailBean detailBean, BaseResponse result) {
                mEmptyLayoutView.hide();
                // The adapter, created without a bean, gets the loaded detail here, and the
                // toolbar title is taken from it.
                chapterAdapter.setComicDetail(detailBean);
                setupToolbar(mToolbar, detailBean.mComic.comic_name);
            }
        });
    }
}
