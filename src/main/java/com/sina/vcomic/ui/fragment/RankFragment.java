/*
 * Shows a ranking list that loads through XListView. setupList binds the fragment as load
 * listener, onLoadRequest sends request 107, and the three ApiRequest callbacks update rankInfo
 * and the adapter status. onItemRequested sets status 1004 for a RankPage result and 1001 for
 * anything else, while the other two callbacks set 1002 or 1003 through updateList. Error toasts
 * appear only after some data has loaded, and the callbacks skip UI updates once the activity is
 * null or finishing.
 */
package com.sina.vcomic.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sina.vcomic.R;
import com.sina.vcomic.pageinfo.RankPage;
import com.sina.vcomic.pageinfo.RankItem;
import com.sina.vcomic.ui.ComicDetailActivity;
import com.torsavel.vcomic.adapter.RankListAdapter;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.view.xlview.OnLoadListener;
import com.torsavel.vcomic.view.xlview.XListView;

public class RankFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnLoadListener {

	private XListView listView;
	private RankListAdapter adapter;
	private RankPage rankInfo;
	private boolean hasData = false;
    private View contentView;
	private Activity activity;

	public RankFragment ()
	{
	}

	public RankFragment (Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Keeps the latest attached activity, which also covers instances made with the default
	 * constructor.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	private void setupList() {
		if (this.contentView != null) {
			this.listView = (XListView) this.contentView
					.findViewById(R.id.rank_list);
			this.listView.setOnItemClickListener(this);
			
			// startLoad runs once per fragment instance; a recreated view does not start it again.
			if (!this.loaderBound)
			{
				this.listView.startLoad(this);
				this.loaderBound = true;
			}
		}
	}

	private void updateList(int loadType) {
		// Only acts while the list is refreshing, but postResetTask runs in every case.
		if (this.listView.refreshing) {
			if (this.adapter == null) {
				this.adapter = new RankListAdapter(this.activity, this.rankInfo);
				adapter.setStatus(loadType);
				this.listView.setAdapterWithPaging(this.adapter, false);
			} else {
				// Once a successful result has set status 1004, failures no longer overwrite it,
				// so rows loaded earlier stay clickable.
				if (adapter.getStatus() != 1004 && (loadType == 1002 || loadType == 1003)) {
					adapter.setStatus(loadType);
				}
				this.adapter.notifyDataSetInvalidated();
			}
		}
		this.listView.postResetTask();
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.contentView = inflater.inflate(R.layout.fragment_rank,
				container, false);

		return contentView;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupList();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of rankInfo.items indexes. A click opens a comic only after
		// a successful load and within bounds.
		position = position - 1;
		if (position >= 0 && adapter.getStatus() == 1004 && rankInfo != null && rankInfo.items != null && position < rankInfo.items.size())
		{
			RankItem rank = (RankItem) rankInfo.items.get(position);
			ComicDetailActivity.launch(this.getActivity(), rank.comicId, rank.comicName);
		}
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void onLoadRequest(int type) {
		// Every load type sends the same request, with code 107.
		new ApiRequest(this.activity, this.listView).request("http://api.comics.example/client/home/rank", 107);
	}

	@Override
	public void onItemStateChanged(ApiRequest task, int reason) {
		
		if (this.activity!=null && !this.activity.isFinishing()) {
			// The toast appears only when data was shown before; this failure marks the list with
			// status 1002.
			if (this.hasData) {
				ToastHelper.INSTANCE.show(getResources().getString(R.string.network_error));
			}
			updateList(1002);
		}
		
	}

	@Override
	public void onItemDataChanged(ApiRequest task, Object result, int reason) {
		if (this.activity!=null && !this.activity.isFinishing()) {
			// Works like onItemStateChanged, but with the server-busy text and status 1003.
			if (this.hasData) {
				ToastHelper.INSTANCE.show(getResources().getString(R.string.server_busy));
			}
			updateList(1003);
		}
	}

	@Override
	public void onItemRequested(ApiRequest task, Object result, int type) {
		
		// The refresh is completed even when the activity is finishing.
		this.listView.tryCompleteRefresh();
		if (this.activity!=null && !this.activity.isFinishing()) {
			// instanceof also rejects null, so any non-RankPage result shows the empty state 1001.
			if (result == null || !(result instanceof RankPage)) {
                if (this.hasData) {
                    ToastHelper.INSTANCE.show("暂无数据");
                }
				updateList(1001);
			} else {
				// A new page replaces rankInfo, and an existing adapter receives it through its
				// rankPage field before being notified.
				rankInfo = (RankPage) result;
				hasData = true;

				if (adapter == null) {
					adapter = new RankListAdapter(this.activity, rankInfo);
					adapter.setStatus(1004);
					this.listView.setAdapterWithPaging(adapter, false);
				} else {
					adapter.rankPage = rankInfo;
					adapter.setStatus(1004);
					adapter.notifyDataSetChanged();
				}
				this.listView.setFooterLoading(false);
			}
		}
	}
}
