/*
 * Shows the logged-in user's favorite comics in a three-column grid and lets the user select and
 * delete them. loadData fetches the list through FavApi. If the request fails and nothing is in
 * memory, it falls back to FavoriteHelper's local list. Every outcome ends in showResult, which
 * leaves edit mode and switches between the grid and an empty or error state. Edit mode is entered
 * and left through ActionEvents on the app event bus; while it is on, selection flags live on each
 * FavListBean and refreshSelection rebuilds selectedList from them. deleteFavorites sends the
 * selected ids to the server, and removeDeleted then drops them from local storage and from
 * favList.
 */
package com.sina.vcomic.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.event.ActionEvent;
import com.sina.vcomic.event.EventMessage;
import com.sina.vcomic.util.LogUtils;
import com.sina.vcomic.util.NetworkUtil;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.StringUtil;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.base.BaseFragment;
import com.sina.vcomic.bean.app.RawResultParser;
import com.sina.vcomic.bean.a.FavoriteListParser;
import com.sina.vcomic.db.FavListBean;
import com.sina.vcomic.ui.factory.CollectionFactory;
import com.sina.vcomic.ui.helper.DialogHelper;
import com.sina.vcomic.ui.helper.FavoriteHelper;
import com.sina.vcomic.ui.helper.LoginDialogHelper;
import com.sina.vcomic.widget.xRv.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import sources.retrofit2.api.FavApi;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;

public class CollectionFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    XRecyclerView xRecyclerView;

    @BindView(R.id.page_chapters)
    LinearLayout mPageChapters;
    @BindView(R.id.exe_down)
    TextView exeDown;
    @BindView(R.id.selecte_all)
    TextView selectAllView;

    /**
     * Created over favList in initView; the code here changes favList and then calls
     * notifyDataSetChanged to redraw.
     */
    private AssemblyRecyclerAdapter adapter;
    /**
     * Items on screen; cleared and refilled on every successful load and on the logged-out path.
     */
    private List<FavListBean> favList = new ArrayList<>();
    /**
     * Entries of favList whose isSelect flag is set, in favList order; rebuilt by refreshSelection
     * and emptied on each load and on leaving edit mode.
     */
    private List<FavListBean> selectedList = new ArrayList<>();
    private FavApi favoriteRequest = new FavApi(this);

    public static CollectionFragment newInstance() {
        Bundle args = new Bundle();
        CollectionFragment fragment = new CollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        initView();
        bindEvents();
    }

    private void initView() {
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        xRecyclerView.setLayoutManager(mGridLayoutManager);
        xRecyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new AssemblyRecyclerAdapter(favList);
        CollectionFactory collectionFactory = new CollectionFactory();
        // Each selection change reported by the factory recomputes selectedList and the button
        // states from the item flags.
        collectionFactory.setListener(() -> refreshSelection());
        adapter.addItemFactory(collectionFactory);
        xRecyclerView.setAdapter(adapter);

        //load data
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingMoreEnabled(false);
        // Pull-to-refresh reloads the whole list; load-more is disabled, so onLoadMore stays
        // empty.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {

            }
        });


        // The action button's label is fixed here; updateButtons only changes its color.
        exeDown.setText("删除");

        loadData();
    }

    /**
     * Subscribes to the app event bus and hands the subscription to addDisposable. Any
     * EventMessage reloads the list. An ActionEvent acts only when its position is 0: type 1
     * enters edit mode, type 2 leaves it and type 7 reloads; other types are ignored.
     */
    private void bindEvents() {
        //订阅事件
        addDisposable(VcomicApplication.instance.getRxBus().subscribe(object -> {
            if (object instanceof EventMessage) {
                loadData();
            } else if (object instanceof ActionEvent) {
                if (((ActionEvent) object).getPosition() == 0) {
                    switch (((ActionEvent) object).getEventType()) {
                        case 1:
                            enterEditMode();
                            break;
                        case 2:
                            exitEditMode();
                            break;
                        case 7:
                            loadData();
                            break;
                        default:
                            break;
                    }
                }
            }
        }));
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();
        loadData();
    }

    @Override
    public void onEmptyButtonClick(int type) {
        super.onEmptyButtonClick(type);
        // Type 1 is the empty state that showResult uses when no user is logged in, and it calls
        // LoginDialogHelper.clearLoginCallback only when the host is a BaseActivity. Type 2 is the
        // logged-in empty state and posts event type 8 on the bus.
        if (1 == type) {
            //登录
            if (getActivity() instanceof BaseActivity) {
                LoginDialogHelper.clearLoginCallback((BaseActivity) getActivity());
            }
        } else if (2 == type) {
            VcomicApplication.instance.getRxBus().post(new ActionEvent().setEventType(8));
        }
    }

    /**
     * 加载网络数据
     */
    private void loadData() {
        //会员
        if (NetworkUtils.isLogin()) {
            // The loading view appears only when nothing is shown yet, so a pull-to-refresh over
            // existing items keeps the grid visible.
            if (favList.isEmpty()) {
                showLoading();
            }
            favoriteRequest.loadFavList(new ResultObserver(getActivity()) {
                @Override
                protected void onSuccess(Parser baseParser, BaseResponse response) {
                    FavoriteListParser parser = (FavoriteListParser) baseParser;
                    handleSuccess(parser, response);
                }

                protected void handleSuccess(FavoriteListParser parser, BaseResponse response) {
                    stopRefresh();

                    // A success replaces both lists. A null parser or null favorites leave them
                    // empty, which showResult turns into the logged-in empty state.
                    favList.clear();
                    selectedList.clear();

                    if (parser != null && parser.favorites != null) {
                        favList.addAll(parser.favorites);
                    }
                    showResult(null);
                }

                @Override
                protected void onError(ApiException ex) {
                    stopRefresh();
                    //如果本地有缓存
                    if (favList.isEmpty()) {
                        // The local list is used only when nothing is in memory. A non-null but
                        // empty local list still goes through showResult(null) and shows the empty
                        // icon rather than the error.
                        List<FavListBean> local = FavoriteHelper.getFavoriteList();
                        if (local != null) {
                            favList.clear();
                            selectedList.clear();

                            favList.addAll(local);
                            showResult(null);
                            return;
                        }
                    }
                    // This is reached when items are already shown, which keeps them and only
                    // toasts the message, or when there is no local list, where the message
                    // replaces the grid.
                    showResult(ex.getMessage());
                }

            });
        }
        //非会员或未登录
        else {
            // Without a login no request is made: both lists are emptied and showResult picks
            // empty icon 1.
            stopRefresh();

            favList.clear();
            selectedList.clear();
            showResult(null);
        }
    }

    private void stopRefresh() {
        if (xRecyclerView != null) {
            xRecyclerView.refreshComplete();
        }
    }

    private void showResult(final String msg) {
        // Edit mode is always left first, so any reload or completed delete clears the item flags
        // and the selection.
        exitEditMode();
        //数据为空
        if (favList.isEmpty()) {
            // With an empty list, an error message takes the loading view's text. Otherwise the
            // empty icon is 1 when logged out and 2 when logged in. In both cases the grid is
            // hidden and event type 3 at position 0 is posted.
            if (!TextUtils.isEmpty(msg)) {
                showLoadingWithText(msg);
            } else if (!NetworkUtils.isLogin()) {
                showEmptyWithIcon(1);
            } else {
                showEmptyWithIcon(2);
            }
            setViewsGone(xRecyclerView);
            VcomicApplication.instance.getRxBus().post(new ActionEvent().setEventType(3, 0));
        } else {
            // With items present, an error only becomes a toast, and only while the fragment is
            // visible to the user; event type 4 at position 0 is posted.
            if (!TextUtils.isEmpty(msg) && getUserVisibleHint()) {
                ToastUtil.showShortToast(getActivity(), msg);
            }
            adapter.notifyDataSetChanged();
            setViewsVisible(xRecyclerView);
            hideEmptyLayout();
            VcomicApplication.instance.getRxBus().post(new ActionEvent().setEventType(4, 0));
        }
    }

    //有网络时向服务器申请对应操作
    private void deleteFavorites() {
        StringBuilder favoritesIDs = new StringBuilder();
        if (selectedList != null && !selectedList.isEmpty()) {
            for (int i = 0; i < selectedList.size(); i++) {
                //要删除的漫画ID列表，id间用”|“拼接,例如：1|2
                if (selectedList.get(i) != null) {
                    favoritesIDs.append(selectedList.get(i).comic_id);
                    if (i != selectedList.size() - 1) {
                        favoritesIDs.append("|");
                    }
                }
            }
        }

        LogUtils.d(CollectionFragment.this.getTagName(), favoritesIDs.toString());
        // Null entries add no id. When no id was collected, the method returns before any request
        // is sent.
        if (StringUtil.isEmpty(favoritesIDs.toString())) {
            return;
        }
        // The joined ids are the request's second argument. A success removes the selected items
        // locally through removeDeleted.
        favoriteRequest.deleteFav(new ResultObserver(getActivity()) {
            @Override
            protected void onSuccess(Parser baseParser, BaseResponse response) {
                RawResultParser parser = (RawResultParser) baseParser;
                handleSuccess(parser, response);
            }

            protected void handleSuccess(RawResultParser parser, BaseResponse response) {
                removeDeleted();
            }

            @Override
            protected void onError(ApiException ex) {
                // Code 2 is handled as a completed delete, like a success: the items are removed
                // from local storage and memory, and the selection is cleared. Any other code
                // shows the message and keeps the list unchanged.
                if (2 == ex.code) {
                    removeDeleted();
                } else {
                    ToastUtil.showShortToast(CollectionFragment.this.getActivity(), ex.getMessage());
                }
                LogUtils.e("requestDelFav", "onError", ex.getMessage());
            }
        }, favoritesIDs.toString());
    }

    /**
     * Deletes the selection from FavoriteHelper's storage and removes it from favList with
     * removeAll, which matches by equals. It then clears the selection, and showResult leaves edit
     * mode and redraws. With no selection only showResult runs.
     */
    private void removeDeleted() {
        if (selectedList != null && !selectedList.isEmpty()) {
            FavoriteHelper.deleteFavorites(selectedList);//清除本地收藏
            favList.removeAll(selectedList);//移除内存数据
            selectedList.clear();
        }
        showResult(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collection;
    }

    @OnClick({R.id.exe_down, R.id.selecte_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.exe_down:
                confirmDelete();
                break;
            case R.id.selecte_all:
                toggleSelectAll();
                break;
        }
    }

    //弹出确认删除的窗口
    private void confirmDelete() {
        // Nothing happens without a selection. Offline, only a toast is shown, because the delete
        // goes through the server.
        if (selectedList == null || selectedList.isEmpty()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(VcomicApplication.instance)) {
            ToastUtil.showShortToast(getActivity(), getString(R.string.error_net_unavailable));
            return;
        }

        DialogHelper.showDialog(getActivity(), "确认删除吗？", (dialog, which) ->
        {
            //点击确定
            if (adapter != null) {
                // On confirm, the selection is rebuilt from the item flags before deleting, so the
                // ids sent match what is checked at that moment.
                refreshSelection();
                if (selectedList != null && !selectedList.isEmpty()) {
                    deleteFavorites();
                }
            }
        });
    }

    //进入编辑模式
    private void enterEditMode() {
        // Shows the panel in mPageChapters and turns on the selection marker of every item. It
        // then syncs selectedList and the buttons with any flags already set, and pads the list
        // bottom by delete_tab_group_height; exitEditMode sets the padding back to zero.
        LogUtils.d(getTagName(), true);
        setViewsVisible(mPageChapters);
        if (favList != null && !favList.isEmpty()) {
            for (int i = 0; i < favList.size(); i++) {
                favList.get(i).setShowSelect(true);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        refreshSelection();

        showBottomPadding();
    }

    //退出编辑模式
    private void exitEditMode() {
        // Hides the panel and clears both showSelect and select on every item, but only when the
        // adapter exists. It always empties selectedList, updates the buttons and removes the
        // padding.
        LogUtils.d(getTagName(), false);
        setViewsGone(mPageChapters);

        if (adapter != null) {
            if (favList != null && !favList.isEmpty()) {
                for (int i = 0; i < favList.size(); i++) {
                    favList.get(i).setShowSelect(false);
                    favList.get(i).setSelect(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
        selectedList.clear();
        updateButtons();
        clearBottomPadding();
    }

    private void refreshSelection() {
        // Clears selectedList, adds back each non-null favList item whose isSelect is true, and
        // updates the buttons.
        if (selectedList != null) {
            if (!selectedList.isEmpty()) {
                selectedList.clear();
            }

            if (favList != null && !favList.isEmpty()) {
                for (int i = 0; i < favList.size(); i++) {
                    if (favList.get(i) != null) {
                        if (favList.get(i).isSelect()) {
                            selectedList.add(favList.get(i));
                        }
                    }
                }
            }
        }

        updateButtons();
    }

    private void toggleSelectAll() {
        // If every item is selected, the selection is cleared; otherwise it becomes all of
        // favList. Example: with 5 items and 2 selected, all 5 become selected; pressing again
        // selects none.
        if (isAllSelected()) {
            if (selectedList != null) {
                selectedList.clear();

            }
        } else {
            if (selectedList != null) {
                if (!selectedList.isEmpty()) {
                    selectedList.clear();
                }

                selectedList.addAll(favList);
            }
        }

        // With no adapter or no items, it returns before touching flags or buttons.
        if (adapter == null || favList == null || favList.isEmpty()) {
            return;
        }

        for (int i = 0; i < favList.size(); i++) {
            // Each flag takes the post-change isAllSelected() value: true for every item after
            // select-all, false after clearing.
            favList.get(i).setSelect(isAllSelected());
        }
        adapter.notifyDataSetChanged();
        updateButtons();
    }


    private boolean isAllSelected() {
        // Only sizes are compared, which works because selectedList is built from favList. An
        // empty selection never counts as all, so an empty list keeps the select-all label.
        return !selectedList.isEmpty() && selectedList.size() == favList.size();
    }

    private void updateButtons() {
        if (selectedList != null && !selectedList.isEmpty()) {
            // The delete label uses the primary color while anything is selected and the tertiary
            // color otherwise; the select-all label switches between its two texts.
            exeDown.setTextColor(getResources().getColor(R.color.normal_font_primary));
        } else {
            exeDown.setTextColor(getResources().getColor(R.color.normal_font_tertiary));
        }

        if (isAllSelected()) {
            selectAllView.setText("取消全选");
        } else {
            selectAllView.setText("全选");
        }
    }

    private void showBottomPadding() {
        xRecyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.delete_tab_group_height));
    }

    private void clearBottomPadding() {
        xRecyclerView.setPadding(0, 0, 0, 0);
    }
}
