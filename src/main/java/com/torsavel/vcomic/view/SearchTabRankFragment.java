/*
 * Shows the comic ranking as a single list. loadPage always requests type 1, whatever the load
 * type. onLoadSuccess keeps the latest RankPage in rankPage and either creates the adapter or
 * points the existing one at the new page, replacing the data rather than appending to it.
 * Failures and unusable results go through updateList. Item clicks are checked against rankPage
 * before they open the comic's detail screen.
 */
package com.torsavel.vcomic.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sina.vcomic.pageinfo.RankItem;
import com.sina.vcomic.pageinfo.RankPage;
import com.sina.vcomic.ui.ComicDetailActivity;
import com.sina.vcomic.ui.util.AppLogger;
import com.torsavel.vcomic.R;
import com.torsavel.vcomic.adapter.RankListAdapter;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.view.xlview.XListView;
import com.torsavel.vcomic.view.xlview.OnLoadListener;

public class SearchTabRankFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnLoadListener {

	private XListView listView;
	/**
	 * The latest page received; item clicks read from it, and so does an adapter that updateList
	 * creates later.
	 */
	private RankPage rankPage;
	private RankListAdapter adapter;
	private final String tag = this.getClass().getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.search_tab_rank_sub_layout, container, false);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		this.initViews();
		super.onViewCreated(view, savedInstanceState);
	}

	private void initViews(){
        View view = getView();
        if(view == null) {
            throw new IllegalStateException("Content view not yet created");
        } else {
            listView = (XListView) view.findViewById(R.id.rank_list);
            listView.setOnItemClickListener(this);
            if (!registered) {
                listView.startLoad(this);
                registered = true;
            }
        }
	}


    @Override
    public void loadData() {
    }

    @Override
    public void loadPage(int loadType) {
        this.requestData(this.getActivity(), 1, this.listView);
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
        // Runs before any check, so every success call ends the refresh, even calls that return
        // early.
        this.listView.finishRefresh();

        if (this.getActivity() == null) {
            return;
        }

        // A finishing activity still gets a toast and status 1001.
        if (this.getActivity().isFinishing()) {
            ToastHelper.INSTANCE.show("暂无数据");
            this.updateList(1001);
            return;
        }

        // A result that is not a RankPage is treated as status 1001.
        if (results == null || !(results instanceof RankPage)) {
            this.updateList(1001);

            return;
        }

        this.rankPage = (RankPage) results;

        if (this.adapter == null) {
            this.adapter = new RankListAdapter(this.getActivity(), this.rankPage);
            this.adapter.setStatus(1004);
            this.listView.setAdapterWithPaging(this.adapter, false);
        } else {
            // The new page replaces the adapter's data instead of being appended.
            this.adapter.rankPage = this.rankPage;
            this.adapter.setStatus(1004);
            this.adapter.notifyDataSetChanged();
        }

        this.listView.setFooterLoading(false);
    }

    /**
     * Acts on the adapter only during a refresh; postResetTask runs in every case.
     */
    private void updateList(int loadType) {
        if (this.listView.refreshing) {
            if (this.adapter == null) {
                // The adapter built here uses the last stored rankPage, which is still null if no
                // page has loaded.
                this.adapter = new RankListAdapter(this.getActivity(), this.rankPage);
                this.adapter.setStatus(loadType);
                this.listView.setAdapterWithPaging(this.adapter, false);
            } else {
                // 1002 and 1003 always replace the status, even 1004, while 1001 replaces only a
                // status other than 1004.
                if (this.adapter.getStatus() != 1004
                        || loadType == 1002
                        || loadType == 1003) {
                    this.adapter.setStatus(loadType);
                }
                this.adapter.notifyDataSetInvalidated();
            }
        }
        this.listView.postResetTask();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 maps to rank item 0.
        int index = position - 1;
        AppLogger.log(tag, "onItemClick:" + index);
        // A click opens a comic only when data is shown and the index lies within the list; with 5
        // items, position 5 opens item 4 and position 6 is ignored.
        if (adapter.getStatus() == 1004
                && rankPage != null
                && rankPage.items != null
                && index >= 0
                && index < rankPage.items.size()) {
            RankItem rankItem = (RankItem) rankPage.items.get(index);
            ComicDetailActivity.launch(this.getActivity(), rankItem.comicId,rankItem.comicName);
        }
    }


}
