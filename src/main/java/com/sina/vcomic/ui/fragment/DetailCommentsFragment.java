/*
 * Shows a comic's comments page by page below a header that holds the comic's description.
 * loadComments replaces the list when it loads page 1 and appends any other page. currentPage
 * follows the page number the server reports, so load-more asks for the next one. RxBus events
 * either reload page 1 or edit the list in place, removing a deleted comment or lowering a
 * parent's reply count. updateView switches between the list and the error layout and sets whether
 * more pages can load.
 */
package com.sina.vcomic.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.event.CommentEvent;
import com.sina.vcomic.util.PageMath;
import com.sina.vcomic.base.BaseFragment;
import com.sina.vcomic.bean.comment.CommentBean;
import com.sina.vcomic.bean.comment.CommentListBean;
import com.sina.vcomic.ui.factory.ComicCommentsFactory;
import com.sina.vcomic.ui.factory.ComicCommentsHeaderFactory;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import sources.retrofit2.api.ComicApi;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.subscriber.ResultObserver;
import sources.retrofit2.exception.ApiException;

public class DetailCommentsFragment extends BaseFragment {
    @BindView(R.id.id_stickynavlayout_innerscrollview)
    public XRecyclerView mXRecyclerView;

    private String comicId;
    private String description;
    /**
     * The adapter is built over this list, and the header lives in the adapter, so the list itself
     * holds only CommentBean objects.
     */
    private List<Object> comments = new ArrayList<>();
    private AssemblyRecyclerAdapter adapter;
    /**
     * Changes only on a successful non-empty load; it starts at 1 to match the first request.
     */
    private int currentPage = 1;
    private ComicApi commentApi = new ComicApi(this);

    public static DetailCommentsFragment newInstance(String comicId, String description) {
        DetailCommentsFragment fragment = new DetailCommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("COMIC_ID", comicId);
        bundle.putString("DESCRIPTION", description);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comic_detail_comments_item;
    }

    @Override
    protected void initData() {
        initView();
        loadComments(currentPage);
    }

    private void initView() {
        comicId = getArguments().getString("COMIC_ID");
        description = getArguments().getString("DESCRIPTION");

        mXRecyclerView.setLoadingMoreEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);
        mXRecyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new AssemblyRecyclerAdapter(comments);
        // The description appears as a header above the comments, so it shows without any comment
        // data.
        adapter.addHeaderItem(new ComicCommentsHeaderFactory(), description);
        adapter.addItemFactory(new ComicCommentsFactory().setShowReplies(true));

        mXRecyclerView.setAdapter(adapter);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for page 1, and a non-empty page 1 clears the old list before
                // adding.
                loadComments(1);
            }

            @Override
            public void onLoadMore() {
                // For example, after page 2 has loaded, currentPage is 2 and this requests page 3.
                loadComments(currentPage + 1);
            }
        });

        subscribeEvents();
    }

    private void subscribeEvents() {
        addDisposable(VcomicApplication.instance.getRxBus().subscribe((Consumer<Object>) o -> {
            if (o instanceof CommentEvent) {
                int eventType = ((CommentEvent) o).getEventType();
                // Event types 4 and 5 make the list reload from page 1.
                if (eventType == 4 || eventType == 5) {
                    loadComments(1);
                }
            } else if (o instanceof CommentBean) {
                CommentBean commentBean = (CommentBean) o;
                // For tag 101, every comment equal to the event's bean is removed through the
                // iterator, which allows removal while looping. When the last one goes, the error
                // layout shows.
                if (commentBean.EVENT_TAG == 101) {
                    if (comments != null && comments.size() > 0) {
                        Iterator<Object> iterator = comments.iterator();
                        while (iterator.hasNext()) {
                            Object mObject = iterator.next();
                            CommentBean aBean = (CommentBean) mObject;
                            if (aBean.equals(commentBean)) {
                                iterator.remove();
                                if (comments.isEmpty()) {
                                    showError();
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // With nothing to remove, the list shows its empty state and load-more is
                        // turned off.
                        showError();
                        mXRecyclerView.setNoMore(true);
                        mXRecyclerView.setLoadingMoreEnabled(false);
                        adapter.notifyDataSetChanged();
                    }
                } else if (commentBean.EVENT_TAG == 102) {
                    if (comments != null && comments.size() > 0) {
                        // Every element is cast to CommentBean; the comment whose id matches the
                        // event's parent_id loses one reply from its count.
                        for (CommentBean comment : (List<CommentBean>) (List) comments) {
                            if (comment.comment_id.equals(commentBean.parent_id)) {
                                comment.reply_list_size--;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }));
    }

    private void loadComments(final int pageNumber) {
        commentApi.loadCommentList(comicId, "0", pageNumber, 10, "default", new ResultObserver<CommentListBean>(getActivity()) {
            @Override
            protected void onSuccess(CommentListBean result, BaseResponse response) {
                // Defaults to true so a null or empty page ends paging.
                boolean noMore = true;
                if (result != null && result.comments.size() > 0) {
                    if (pageNumber == 1) {
                        comments.clear();
                    }

                    comments.addAll(result.comments);
                    // Set from PageMath.hasEnoughPages with the requested page, the server's total
                    // count and the row count.
                    noMore = PageMath.hasEnoughPages(pageNumber, result.totalNum, result.rowNum);
                    // The server's page number is kept rather than pageNumber, so the next
                    // load-more builds on what was returned.
                    currentPage = result.currPageNum;

                }
                updateView(noMore);
            }

            @Override
            protected void onError(ApiException e) {
                // The current list stays; with it non-empty, load-more stays enabled so the user
                // can try again, and with it empty the error layout shows.
                updateView(false);
            }
        });
    }

    /**
     * With comments present, the list shows and load-more is set from noMore; without any, the
     * error layout shows and load-more is turned off.
     */
    private void updateView(boolean noMore) {
        if (comments != null && comments.size() > 0) {
            hideEmptyLayout();

            adapter.setDataList(comments);
            mXRecyclerView.setNoMore(noMore);
            mXRecyclerView.setLoadingMoreEnabled(!noMore);
        } else {
            showError();
            mXRecyclerView.setNoMore(true);
            mXRecyclerView.setLoadingMoreEnabled(false);
            adapter.notifyDataSetChanged();
        }
    }
}
