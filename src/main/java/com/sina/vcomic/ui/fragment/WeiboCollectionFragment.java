/*
 * Shows a paged collection list whose next page number is kept in the list view's tag object.
 * onCreateView inflates the layout, binds the list and sets the page tag to 1. loadData posts
 * message 45 with a one-second delay, and handleMessage answers it with a pull refresh.
 * onLoadRequest requests page 1 for action 1001 and the page in the tag for action 1002.
 * onItemRequested handles only action 55: a valid result replaces or extends the adapter and moves
 * the page counter on, and any other outcome goes through refreshList.
 */
package com.sina.vcomic.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.account.CommentCallback;
import com.sina.vcomic.account.CurrentUser;
import com.sina.vcomic.ui.adapter.CollectionAdapter;
import com.torsavel.vcomic.entity.CollectionResult;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.NetworkUtils;
import com.torsavel.vcomic.view.xlview.OnLoadListener;
import com.torsavel.vcomic.view.xlview.XListView;

public class WeiboCollectionFragment extends AbsListViewFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener ,CommentCallback,OnLoadListener{
	private  XListView collectionList;
	private CollectionAdapter adapter;

	/**
	 * Context for every request; it falls back to getActivity() when the no-argument constructor
	 * was used.
	 */
	public Activity hostActivity;

	@Override
	public void onUserInfo(CurrentUser user) {
	}
	
	public WeiboCollectionFragment() {
	}

	public WeiboCollectionFragment(Activity activity) {
		this.hostActivity = activity;
	}
	@Override
	public void showErrorToast(String id) {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		if (hostActivity == null) {
			hostActivity = getActivity();
		}
		scheduleLoad();
		// rootView must be set before setScrollListener, which looks up the list inside it.
		rootView = VcomicApplication.layoutInflater.inflate(
				R.layout.fragment_weibo_collection, null);
		setScrollListener();
		bindItemClick();
		return rootView;
	}

	private void  beforeRefresh() {
	}
 
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
	}

	protected void setScrollListener() {
		collectionList = (XListView) findView(R.id.weibo_collection_list);
		// The page counter starts at 1 before any load.
		collectionList.setTagObject(1);
		// The inherited listView field is pointed at the same list, so the base class works on it
		// too.
		listView = collectionList;
	}

	protected void bindItemClick() {
		collectionList.setOnItemClickListener(this);
	}

	// 1004 marks a completed load; 1002 and 1003 are failure states
	private void refreshList(int status) {
		// Only a list in the middle of a refresh gets a status change; the reset always runs.
		if (collectionList.refreshing) {
			if (adapter == null) {
				adapter = new CollectionAdapter(this, null);
				adapter.setStatus(status);
				collectionList.setAdapterWithPaging(adapter, false);
			} else {
				// A list holding a completed load keeps status 1004 when a later request fails.
				if ((adapter.getStatus() != 1004)
						&& ((status == 1002) || (status == 1003))) {
					adapter.setStatus(status);
				}
				adapter.notifyDataSetInvalidated();
			}
		}
		collectionList.postResetTask();
	}

	@Override
	public void loadData() {
		// Message 45 arrives in handleMessage after one second.
		handler.sendEmptyMessageDelayed(45, 1000);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) { 
		case 45: {
			// Starts a refresh with this fragment as the load listener, which leads to
			// onLoadRequest.
			collectionList.requestRefresh(this, false);
			break;
		}
		default:
			break;
		}
	}
	@Override
	public void onLoadRequest(int action) {
		if(action==1001){
			beforeRefresh();
			// A refresh always asks for page 1 with 10 items.
			new ApiRequest(hostActivity,collectionList).requestPage(1, 10);
		}else if(action==1002){
			// the tag object holds the next page index
			int pageIndex = (Integer) collectionList.getTagObject();
			// A load-more request sends the stored page index.
			new ApiRequest(hostActivity,collectionList,1002).requestPage(pageIndex, 10);
		}
	}
	@Override
	public void onItemStateChanged(ApiRequest request, int action) {
		if (NetworkUtils.isNetworkAvailable(hostActivity)) {
		}
		refreshList(1002);
	}
	@Override
	public void onItemDataChanged(ApiRequest request, Object data, int action) {
		if (NetworkUtils.isNetworkAvailable(hostActivity)) {
		}
		refreshList(1003);
	}
	@Override
	public void onItemRequested(ApiRequest request, Object data, int action) {
		int pageIndex;
		int pageCount;
		switch (action) { 
		// Only action 55 is processed; other actions are ignored.
		case 55: {
			if (data != null && data instanceof CollectionResult){
				CollectionResult result = (CollectionResult)data;
				// A result counts as valid only with code 1 and message "ok"; anything else marks
				// failure.
				if(result!=null && result.code==1){
					if("ok".equals(result.message)){
						//第一次成功拿到的数据用新的adapter放，以后都是用已有的adapter添加
						if (collectionList.tryCompleteRefresh()) {
							adapter = null;
							// The counter goes back to 1 along with the dropped adapter.
							collectionList.setTagObject(1);
						}
						collectionList.tryCompleteLoadMore();
						// After a first page, 1 becomes 2, so the next load-more asks for page 2.
						pageIndex = (Integer) collectionList.getTagObject() + 1;
						collectionList.setTagObject(pageIndex);
						pageCount = result.getTotal();
						if (adapter == null) {
							adapter = new CollectionAdapter(this, result);
							adapter.setStatus(1004);
							// Paging is on only when the total exceeds the items received; a null
							// item list turns it off.
							if (result.getItems() != null && pageCount > result.getItems().size()) {
								collectionList.setAdapterWithPaging(adapter, true);
							} else {
								collectionList.setAdapterWithPaging(adapter, false);
							}
						} else {
							adapter.setStatus(1004);
							adapter.addData(result.getItems());
							adapter.notifyDataSetChanged();
						}
						// The footer keeps loading while the adapter holds fewer entries than the
						// reported total.
						if (pageCount > adapter.getCount()) {
							collectionList.setFooterLoading(true);
						} else {
							collectionList.setFooterLoading(false);
						}
					}else{
						refreshList(1002);
					}
					
				}else{
					refreshList(1002);
				}
			}else{
				refreshList(1002);
			}
			break;
		}
		default:
			break;
		}
	}



}
