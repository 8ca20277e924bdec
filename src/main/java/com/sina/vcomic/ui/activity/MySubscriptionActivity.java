/*
 * Shows the authors the user subscribes to, then a hot-recommend heading and recommended authors,
 * all in one list that can be pulled to refresh but has load-more turned off. Every reload goes
 * through loadSubscriptions, which rebuilds the mixed subscriptions list from a single
 * getSubscribedAuthors response. The adapter picks SubscriptionFactory, AddSubscriptionFactory or
 * TitleTypeFactory for each item. The activity is the listener for these factories: onStartTime
 * and onEndTime show a loading dialog and send a subscribe or cancel request, then reload the list
 * on success. Bus events, pull-to-refresh and the retry button also reload it.
 */
package com.sina.vcomic.ui.activity;

import android.app.Dialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.event.EventMessage;
import com.sina.vcomic.event.RefreshEvent;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.LogUtils;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.app.RawResultParser;
import com.sina.vcomic.bean.f.AuthorRecommendBean;
import com.sina.vcomic.bean.f.TitleBean;
import com.sina.vcomic.ui.callback.TimeCallback;
import com.sina.vcomic.ui.factory.AddSubscriptionFactory;
import com.sina.vcomic.ui.factory.SubscriptionFactory;
import com.sina.vcomic.ui.factory.TitleTypeFactory;
import com.sina.vcomic.ui.helper.DialogHelper;
import com.sina.vcomic.ui.helper.LoginDialogHelper;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import sources.retrofit2.api.ComicModel;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;
import sources.retrofit2.exception.ApiException;

/**
 * 我的订阅
 */
public class MySubscriptionActivity extends BaseActivity implements TimeCallback {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerView)
    XRecyclerView xRecyclerView;

    private ComicModel presenter;
    /**
     * Holds author beans, at most one TitleBean and recommendation beans in display order. The
     * adapter reads this exact list, so it is always changed in place.
     */
    private List<Object> subscriptions = new ArrayList<>();
    private AssemblyRecyclerAdapter adapter;
    /**
     * Both factories are kept as fields so each response can adjust them: subscriptionFactory gets
     * the number of subscribed authors, and titleFactory gets setShowEmptySub, set to true when
     * that list is empty.
     */
    private SubscriptionFactory subscriptionFactory;
    private TitleTypeFactory titleFactory;
    /**
     * Created on first use by showDialog and reused for every subscribe or cancel request until
     * onDestroy.
     */
    private Dialog loadingDialog;

    public MySubscriptionActivity() {
        presenter = new ComicModel(this);
    }

    @Override
    protected void initData() {
        setupToolbar(mToolbar, getString(R.string.subscription));
        updateTitleLine();

        // The bus subscription is handed to addDisposable. Each RefreshEvent, and each
        // EventMessage of type 10001 or 10002, reloads the whole list; other events are ignored.
        addDisposable(VcomicApplication.instance.getRxBus().subscribe(event -> {
            if (event instanceof EventMessage){//收到这些事件时刷新列表
                EventMessage eventMessage = (EventMessage) event;
                if (10001 == eventMessage.getEventType()) {
                    loadSubscriptions();
                } else if (10002 == eventMessage.getEventType()) {
                    loadSubscriptions();
                }
            }else if (event instanceof RefreshEvent){
                loadSubscriptions();
            }
        }));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AssemblyRecyclerAdapter(subscriptions);
        subscriptionFactory = new SubscriptionFactory();
        subscriptionFactory.setSubscriptionListener(this);
        adapter.addItemFactory(subscriptionFactory);
        // AddSubscriptionFactory also gets this activity as its listener, next to the subscription
        // factory above.
        adapter.addItemFactory(new AddSubscriptionFactory().setListener(this));
        titleFactory = new TitleTypeFactory();
        adapter.addItemFactory(titleFactory);
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setPullRefreshEnabled(true);
        // All subscriptions come in one response with no next page, so load-more is off and
        // onLoadMore does nothing.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadSubscriptions();
            }

            @Override
            public void onLoadMore() {
                //已禁用加载更多
            }
        });

        // The first fetch runs directly, without the pull-to-refresh header, so the base class's
        // loading view covers it until a response arrives.
        showLoading();
        loadSubscriptions();
    }

    private void loadSubscriptions() {
        // Without a network no request is sent. The list is hidden and the empty layout with icon
        // type 1 is shown, even if items were listed before.
        if (NetworkUtils.isNetworkAvailable()) {
            presenter.getSubscribedAuthors(new ResultObserver(this) {
                @Override
                protected void onSuccess(Parser parser, BaseResponse response) {
                    handleSubscriptions((AuthorRecommendBean) parser, response);
                }

                @Override
                protected void onError(ApiException e) {
                    // If a request fails while nothing is listed, the message goes into the
                    // loading view. If items are already shown, they stay and the message appears
                    // as a toast.
                    if (subscriptions.isEmpty()) {
                        showLoadingWithText(e.getMessage());
                    } else {
                        hideEmptyLayout();
                        xRecyclerView.loadComplete();
                        ToastUtil.showShortToast(MySubscriptionActivity.this, e.getMessage());
                    }
                }

                protected void handleSubscriptions(AuthorRecommendBean recommendBean, BaseResponse response) {
                    hideEmptyLayout();
                    xRecyclerView.loadComplete();

                    if (null != recommendBean && null != subscriptions) {
                        setViewsVisible(xRecyclerView);

                        // Each response replaces the whole list because the request has no paging.
                        // Authors come first, then the title and the recommendations.
                        if (!subscriptions.isEmpty()){
                            subscriptions.clear();
                        }

                        // For example, 2 authors and 3 recommendations give 6 items (2 authors, 1
                        // title, 3 recommendations) and setCount(2). No authors and 3
                        // recommendations give 4 items and setShowEmptySub(true).
                        if (null != recommendBean.authors && !recommendBean.authors.isEmpty()){
                            if (null != titleFactory){
                                titleFactory.setShowEmptySub(false);
                            }
                            subscriptions.addAll(recommendBean.authors);
                            if (null != subscriptionFactory){
                                subscriptionFactory.setCount(recommendBean.authors.size());
                            }
                        }else {
                            if (null != titleFactory) {
                                titleFactory.setShowEmptySub(true);
                            }
                        }

                        if (null != recommendBean.recommends && !recommendBean.recommends.isEmpty()) {
                            subscriptions.add(new TitleBean().setTitle(getString(R.string.hot_recommend)));
                            subscriptions.addAll(recommendBean.recommends);
                        }
                        // The list is hidden and the error view shown only when both the author
                        // and recommendation parts are empty.
                        if (subscriptions.isEmpty()){
                            setViewsGone(xRecyclerView);
                            showError();
                        }
                        adapter.notifyDataSetChanged();

                    } else if (null != subscriptions && !subscriptions.isEmpty()) {
                        // A null response while items are shown only shows a toast, and the old
                        // items stay.
                        ToastUtil.showShortToast(MySubscriptionActivity.this, getResources().getString(R.string.empty_normal));
                    } else {
                        // A null response with nothing listed hides the list and shows the error
                        // view.
                        setViewsGone(xRecyclerView);
                        showError();
                    }
                }
            });
        } else {
            hideEmptyLayout();
            xRecyclerView.loadComplete();
            setViewsGone(xRecyclerView);
            showEmptyWithIcon(1);
        }
    }

    //订阅
    private void addSubscription(long authorId) {
        presenter.subscribe(new ResultObserver(this) {
            @Override
            protected void onSuccess(Parser parser, BaseResponse response) {
                handleAddResult((RawResultParser) parser, response);
            }

            @Override
            protected void onError(ApiException e) {
                dismissDialog();
                ToastUtil.showShortToast(MySubscriptionActivity.this, getString(R.string.error_add_subscription));
                LogUtils.e(e.getMessage());
            }

            // The dialog is closed on every outcome. A null parser stops there, while a result
            // reloads the list so the new subscription shows.
            protected void handleAddResult(RawResultParser rawResultParser, BaseResponse response) {
                dismissDialog();
                if (null != rawResultParser) {
                    ToastUtil.showShortToast(MySubscriptionActivity.this, getString(R.string.add_subscription));
                    loadSubscriptions();
                }
            }
        }, String.valueOf(authorId));
    }

    //取消订阅
    private void cancelSubscription(long authorId) {
        presenter.cancelSubscribe(new ResultObserver(this) {
            @Override
            protected void onSuccess(Parser parser, BaseResponse response) {
                handleCancelResult((RawResultParser) parser, response);
            }

            @Override
            protected void onError(ApiException e) {
                dismissDialog();
                ToastUtil.showShortToast(MySubscriptionActivity.this, getString(R.string.error_cancel_subscription));
                LogUtils.e(e.getMessage());
            }

            // Works like the subscribe handler: close the dialog, and reload only when a result
            // came back.
            protected void handleCancelResult(RawResultParser rawResultParser, BaseResponse response) {
                dismissDialog();
                if (null != rawResultParser) {
                    ToastUtil.showShortToast(MySubscriptionActivity.this, getString(R.string.cancel_subscription));
                    loadSubscriptions();
                }
            }
        }, String.valueOf(authorId));
    }

    @Override
    public void onEmptyButtonClick(int buttonType) {
        super.onEmptyButtonClick(buttonType);
        // For button type 1, the login callback registered for this activity is also cleared
        // through LoginDialogHelper.
        if (1 == buttonType) {
            LoginDialogHelper.clearLoginCallback(this);
        }
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();
        // Retry runs the same full reload, which checks the network first.
        loadSubscriptions();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comic_normal_list;
    }

    /**
     * Called by the item factories through TimeCallback. The dialog shown here is closed by the
     * result or error handler of the request.
     */
    @Override
    public void onStartTime(long authorId) {
        showDialog();
        addSubscription(authorId);
    }

    @Override
    public void onEndTime(long authorId) {
        showDialog();
        cancelSubscription(authorId);
    }

    private void showDialog() {
        // The first call only creates the dialog through DialogHelper. Later calls show that same
        // instance again.
        if (null == loadingDialog) {
            loadingDialog = DialogHelper.createLoadingDialog(this);
        } else {
            loadingDialog.show();
        }
    }

    private void dismissDialog() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing and dropping the dialog here keeps it from outliving the activity. dismissDialog
        // checks for null, so a response that arrives later leaves it alone.
        if (null != loadingDialog){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
