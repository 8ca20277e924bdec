/*
 * Shows the comics of one category, chosen by the cate_id and cate_name arguments, as a paged
 * list. The list view drives loading through loadPage, which moves the page counter and sends a
 * type 3 request with the list view as the callback. Outcomes are handled in onLoadSuccess,
 * onError and onLoadFailed. Success builds the adapter or appends to it and decides whether the
 * footer keeps loading. Failures go through updateList, which sets an adapter status code and
 * always ends with postResetTask. Item clicks open the comic's detail screen.
 */
package com.torsavel.vcomic.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.vcomic.pageinfo.ComicItem;
import com.sina.vcomic.pageinfo.ComicListPage;
import com.sina.vcomic.ui.ComicDetailActivity;
import com.sina.vcomic.ui.util.AppLogger;
import com.torsavel.vcomic.R;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.NumberUtils;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.view.xlview.XListView;
import com.torsavel.vcomic.view.xlview.OnLoadListener;

public class SearchTabCateDetailFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnLoadListener{


    private final String tag = this.getClass().getSimpleName();
    private XListView listView;
    private CateDetailAdapter adapter;
    private ImageView backButton;
    private TextView titleView;

    @Override
    public void loadData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_tab_cate_detail_sub_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // getView already returns the inflated view at this point, so initViews does not throw
        // here.
        this.initViews();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(){
        View view = getView();
        if(view == null) {
            throw new IllegalStateException("Content view not yet created");
        } else {
            listView = (XListView) view.findViewById(R.id.cate_detail_list);
            listView.setOnItemClickListener(this);
            backButton = (ImageView)view.findViewById(R.id.search_tab_header_back_btn);
            backButton.setOnClickListener(this);
            titleView = (TextView)view.findViewById(R.id.search_tab_cate_detail_header_summary);
            // Arguments must be present here, because getArguments is dereferenced without a null
            // check.
            String cateName = this.getArguments().getString("cate_name");
            titleView.setText(cateName);
            // registered stays true for the fragment's life, so a recreated view does not start
            // loading again.
            if (!registered) {
                listView.startLoad(this);
                registered = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.search_tab_header_back_btn:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void loadPage(int loadType) {
        updatePage(loadType);
        // The list view is passed as the request callback.
        requestData(this.getActivity(), 3, this.listView);
    }

    @Override
    public void onError(ApiRequest request, int loadType) {
        // Skipped once the activity is gone or finishing, so no toast or list change happens then.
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
    public void onLoadSuccess(ApiRequest comicRequest, Object results, int loadType) {
        if (results != null && results instanceof ComicListPage) {
            ComicListPage page = (ComicListPage) results;
            // Parsed with fallback values of 0 total, 10 rows per page and page 0.
            int total = NumberUtils.parseInt(page.total, 0);
            int pageSize = NumberUtils.parseInt(page.rowNum, 10);
            int pageNo = NumberUtils.parseInt(page.pageNum, 0);

            // An empty result is handled like a network error, with status 1002.
            if (total == 0 || page.comics == null || page.comics.size() <= 0) {
                this.updateList(1002);

                return;
            }
            // During a refresh the old adapter is dropped, so the new rows replace the list
            // instead of being appended.
            if (this.listView.refreshing) {
                this.adapter = null;
            }

            this.listView.finishRefresh();

            // This rounds the page count up. For example, total 25 and page size 10 give 3, so it is
            // true only on page 3.
            boolean showFooter = (total + pageSize - 1) / pageSize == pageNo;

            if (this.adapter == null) {
                this.adapter = new CateDetailAdapter(this , this.getActivity(), page.comics);
                this.adapter.setStatus(1004);
                // Paging is enabled only when the server reports more comics than this first batch
                // holds.
                if (total > page.comics.size()) {
                    this.listView.setAdapterWithPaging(this.adapter, true);
                } else {
                    this.listView.setAdapterWithPaging(this.adapter, false);
                }
            } else {
                this.adapter.setStatus(1004);
                this.adapter.addData(page.comics);
                this.adapter.notifyDataSetChanged();
            }
            // The footer keeps loading while more comics remain or this is not the last page; with
            // total 25 and 20 rows shown after page 2, it stays on.
            if (total > this.adapter.getCount() || showFooter == false) {
                this.listView.setFooterLoading(true);
            } else {
                this.listView.setFooterLoading(false);
            }
            return;
        }
        this.updateList(1002);
    }


    /**
     * Changes adapter state only during a refresh; otherwise it just schedules the list's reset.
     */
    private void updateList(int status) {
        if (this.listView.refreshing) {
            if (this.adapter == null) {
                this.adapter = new CateDetailAdapter(this,this.getActivity(), null);
                this.adapter.setStatus(status);
                this.listView.setAdapterWithPaging(this.adapter, false);
            } else {
                // An adapter already showing data keeps status 1004; only other states take the
                // new 1002 or 1003.
                if (this.adapter.getStatus() != 1004
                        && (status == 1002 || status == 1003)) {
                    this.adapter.setStatus(status);
                }
                this.adapter.notifyDataSetInvalidated();
            }
        }
        this.listView.postResetTask();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List position 1 maps to adapter item 0, and a null item is ignored.
        int index = position - 1;
        AppLogger.log(tag, "onItemClick:"+index);
        ComicItem item = this.adapter.getItemAt(index);
        if (item != null) {
            ComicDetailActivity.launch(this.getActivity(), item.comicId,item.comicName);
        }
    }

}
