/*
 * Shows the list of comic categories, fetched in one unpaged load. loadPage ignores its load type
 * and always requests type 0 without touching the page counter, and the footer is kept off.
 * Results are handled in onLoadSuccess, onError and onLoadFailed. The failure paths go through
 * updateList, which sets an adapter status code while a refresh is running and always ends with
 * postResetTask.
 */
package com.torsavel.vcomic.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.vcomic.pageinfo.CategoryComicPage;
import com.torsavel.vcomic.R;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.view.xlview.XListView;
import com.torsavel.vcomic.view.xlview.OnLoadListener;

public class SearchTabCateFragment extends BaseFragment implements OnLoadListener {

    private XListView listView;
    private CateListAdapter adapter;

    @Override
    public void loadData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_tab_cate_sub_layout, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews();
    }

    private void initViews(){
        View view = getView();
        if(view == null) {
            throw new IllegalStateException("Content view not yet created");
        } else {
            listView = (XListView) view.findViewById(R.id.cate_list);
            // The list is never paged, so fast scroll and the loading footer start off.
            listView.setFastScrollEnabled(false);
            listView.setFooterLoading(false);
            // registered limits startLoad to the first view this fragment creates.
            if (!registered) {
                listView.startLoad(this);
                registered = true;
            }
        }
    }

    @Override
    public void loadPage(int loadType) {
        // loadType is not used, so a next-page request fetches the same category list again.
        this.requestData(this.getActivity(), 0, listView);
    }

    @Override
    public void onError(ApiRequest request, int loadType) {
        if (this.getActivity() != null && !this.getActivity().isFinishing()) {
            ToastHelper.INSTANCE.show(this.getResources().getString(R.string.network_error));
            this.updateList(1002);
        }
    }

    @Override
    public void onLoadFailed(ApiRequest request, Object results, int loadType) {
        if (this.getActivity() != null && !this.getActivity().isFinishing()) {
            ToastHelper.INSTANCE.show(this.getResources().getString(R.string.loading_failed));
            this.updateList(1003);
        }
    }

    @Override
    public void onLoadSuccess(ApiRequest request, Object results, int loadType) {
        if (results != null && results instanceof CategoryComicPage) {
            CategoryComicPage categoryComicPage = (CategoryComicPage) results;
            // A zero total or an empty category list counts as failure status 1002.
            if (categoryComicPage.total == 0 || categoryComicPage.categories == null || categoryComicPage.categories.size() == 0) {
                updateList(1002);
                return;
            }
            // A refresh discards the adapter, so the new categories replace the old ones.
            if (listView.refreshing) {
                adapter = null;
            }

            listView.finishRefresh();

            if (adapter == null) {
                adapter = new CateListAdapter(this, this.getActivity(), categoryComicPage.categories);
                adapter.setStatus(1004);
                // Plain setAdapter here, while the failure path in updateList uses
                // setAdapterWithPaging with paging off.
                listView.setAdapter(adapter);
            } else {
                // Outside a refresh, new categories are appended to the existing ones.
                adapter.addData(categoryComicPage.categories);
                adapter.notifyDataSetChanged();
            }

            this.listView.setFooterLoading(false);
        } else {
            this.updateList(1002);
        }
    }

    private void updateList(int flag) {
        if (listView.refreshing) {
            if (adapter == null) {
                adapter = new CateListAdapter(this,this.getActivity(), null);
                adapter.setStatus(flag);
                listView.setAdapterWithPaging(adapter, false);
            } else {
                // The status changes only if the adapter is not already showing data (1004).
                if (adapter.getStatus() != 1004
                        && (flag == 1002 || flag == 1003)) {
                    adapter.setStatus(flag);
                }
                adapter.notifyDataSetInvalidated();
            }
        }
        // Runs whether or not a refresh was in progress.
        this.listView.postResetTask();
    }

}
