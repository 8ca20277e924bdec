/*
 * Shows a vertical, pull-to-refresh list of vote ranking entries for one comic and lets the user
 * open the voting dialog from the toolbar button. start passes the comic id as the "comic_id"
 * extra. initData builds the list and calls loadData. loadData runs again on pull-to-refresh, on
 * the retry button and on any RefreshEvent2 from the application bus. Each successful load
 * replaces the shared items list. Whether items is empty decides if a failure fills the whole page
 * or only shows a toast.
 */
package com.sina.vcomic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.event.RefreshEvent2;
import com.sina.vcomic.bean.rank.VoteRankBean;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.ui.callback.AbstractResultListener;
import com.sina.vcomic.ui.factory.SoapRankFactory;
import com.sina.vcomic.ui.helper.LoginDialogHelper;
import com.sina.vcomic.util.LogUtils;
import com.sina.vcomic.util.NetworkUtil;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.view.dialog.SoapVoteDialog;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import sources.retrofit2.api.ComicApi;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;

public class SoapRankActivity extends BaseActivity {
  /**
   * Read from the intent in initData and used by every rank request and vote dialog, so the
   * activity should be opened through start or with the same extra set.
   */
  private String comicId;
  @BindView(R.id.toolbarTitle)
  TextView mToolbarTitle;
  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.toolbarMenu)
  TextView mToolBaarMenu;
  @BindView(R.id.recyclerView)
  XRecyclerView mRecyclerView;
  @BindView(R.id.soap_rank_des)
  TextView mSoapRankDes;

  public static void start(Context context, String comicId) {
    Intent intent = new Intent(context, SoapRankActivity.class);
    intent.putExtra("comic_id", comicId);
    context.startActivity(intent);
  }

  private ComicApi presenter = new ComicApi(this);
  /**
   * The adapter is built on this same list object, so it is cleared and refilled in place and the
   * adapter sees the new rows after notifyDataSetChanged.
   */
  List<VoteRankBean.VoteUser> items = new ArrayList<>();
  private AssemblyRecyclerAdapter adapter;

  @Override
  protected void initData() {
    comicId = getIntent().getStringExtra("comic_id");
    //工具栏
    setupToolbar(mToolbar, getString(R.string.soap_rank));
    //工具栏右边按钮
    mToolBaarMenu.setText("投节操");
    mToolBaarMenu.setTextColor(getResources().getColor(R.color.base));
    setViewsGone(mSoapRankDes);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(layoutManager);
    // Loading more is turned off again below and onLoadMore is empty, so only pull-to-refresh
    // reloads the list.
    mRecyclerView.setLoadingMoreEnabled(false);
    adapter = new AssemblyRecyclerAdapter(items);
    adapter.addItemFactory(new SoapRankFactory());
    mRecyclerView.setAdapter(adapter);
    mRecyclerView.setPullRefreshEnabled(true);
    mRecyclerView.setLoadingMoreEnabled(false);
    mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override
      public void onRefresh() {
        loadData();
      }

      @Override
      public void onLoadMore() {
      }
    });
    showLoading();
    loadData();
    // The bus subscription is registered through addDisposable. Only RefreshEvent2 causes a
    // reload; any other event on the bus is ignored.
    addDisposable(VcomicApplication.instance.getRxBus().subscribe((Consumer<Object>) event -> {
      if (event instanceof RefreshEvent2) {
        loadData();
      }
    }));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_soap_rank;
  }

  private void loadData() {
    presenter.loadCreditRank(comicId, new ResultObserver(this) {
      @Override
      protected void onSuccess(Parser parser, BaseResponse response) {
        showRanks((VoteRankBean) parser, response);
      }

      @Override
      protected void onError(ApiException e) {
        hideEmptyLayout();
        mRecyclerView.refreshComplete();
        LogUtils.e(e.getMessage());
        // If no rows have been shown yet, the error message takes over the page. If rows exist
        // they are kept, and a toast appears only when the network is unavailable; other errors
        // are just logged.
        if (items == null || items.isEmpty()) {
          showLoadingWithText(e.getMessage());
        } else {
          if (!NetworkUtil.isNetworkAvailable(VcomicApplication.instance)) {
            ToastUtil.showShortResToast(SoapRankActivity.this, R.string.error_net_unavailable);
          }
        }
      }

      protected void showRanks(VoteRankBean rankBean, BaseResponse response) {
        hideEmptyLayout();
        // A null bean or an empty rankList counts as no data. On a first load this shows the error
        // page. After earlier rows exist, it keeps them and shows the empty_normal toast.
        if (rankBean != null && rankBean.rankList.size() > 0) {
          mRecyclerView.refreshComplete();
          items.clear();
          items.addAll(rankBean.rankList);
          adapter.notifyDataSetChanged();
        } else {
          if (items.isEmpty()) {
            showError();
          } else {
            mRecyclerView.refreshComplete();
            ToastUtil.showShortToast(SoapRankActivity.this, getResources().getString(R.string.empty_normal));
          }
        }
      }
    });
  }


  @OnClick(R.id.toolbarMenu)
  void onClick() {
    if (!NetworkUtils.isLogin()) {
      LoginDialogHelper.showLoginDialog(SoapRankActivity.this, null, null, new AbstractResultListener() {
        @Override
        public void onSuccess() {
          SoapVoteDialog.newInstance(comicId, false).show(getFragmentManager(), "SoapVoteDialog");
        }
      });
    } else {
      //投节操
      SoapVoteDialog.newInstance(comicId, false).show(getFragmentManager(), "SoapVoteDialog");
    }
  }

  @Override
  public void onRetryClick() {
    super.onRetryClick();
    loadData();
  }
}
