/*
 * Base class for the search-tab list fragments. It turns a request type and the current page
 * number into a request URL and hands that URL, with a callback, to ApiRequest. Subclasses move
 * page through updatePage before requesting, so paged lists fetch the first or the next page, and
 * each subclass supplies loadData. The lifecycle overrides re-read the fragment manager and track
 * whether the view has been torn down.
 */
package com.torsavel.vcomic.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vcomic.ui.util.AppLogger;
import com.torsavel.vcomic.utils.ActivityHelper;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheCallback;

public abstract class BaseFragment extends Fragment {

    /**
     * One-based page number sent as page_num; requestData reads it only for types 2 and 3.
     */
    protected int page = 1;
    private boolean pendingLoad = false;
    /**
     * Set in onDestroyView and onDestroy and cleared in onViewCreated, so it is true while no view
     * exists.
     */
    private boolean destroyed;
    protected boolean registered = false;
    protected FragmentManager fragmentManager;

    protected ImageLoader imageLoader;
    protected  ActivityHelper activityHelper;

    public BaseFragment(){
        this.fragmentManager = getFragmentManager();
        imageLoader = ImageLoader.getInstance();
        activityHelper = ActivityHelper.getInstance(getActivity());
    }

    // type: 0 categories, 1 ranking, 2 latest updates, 3 comics of one category
    public void requestData(Context context, int type, CacheCallback loadListener){
        // Any type other than 0 to 3 reaches the request with url still null and request type -1.
        int requestType = -1;
        String url = null;
        switch (type) {
            case 0:
                requestType = 106;
                url = "http://api.comics.example/client/home/cate_list";
                break;
            case 1:
                requestType = 107;
                url = "http://api.comics.example/client/home/rank";
                break;
            case 2:
                requestType = 108;
                // With page 3 this asks for the third block of 10 rows, ordered by update time.
                url = String.format("http://api.comics.example/client/comic/comic_new?page_num=%d&row_num=10&order_type=update_time", page);
                break;
            case 3:
                requestType = 110;
                Bundle bundle = getArguments();
                // cate_id defaults to "0" when the fragment has no arguments or the arguments lack
                // that key.
                String cateId = String.valueOf(0);
                if(bundle != null) {
                    cateId = getArguments().getString("cate_id",String.valueOf(0));
                }
                AppLogger.log("cate_id",cateId);
                url = String.format("http://api.comics.example/client/comic/comic_list?cate_id=%s&page_num=%d&row_num=10&order_type=update_time", cateId, page);
                break;

        }
        ApiRequest comicRequest = new ApiRequest(context, loadListener);
        comicRequest.request(url, requestType);
    }

    // 1001 starts again from the first page, 1002 moves on to the next one
    protected void updatePage(int loadType) {
        // Any other load type leaves page unchanged.
        switch(loadType) {
            case 1001:
                page = 1;
                break;
            case 1002:
                ++page;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the manager again once the fragment is attached; this value replaces the one taken
        // in the constructor.
        this.fragmentManager = getFragmentManager();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        destroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(pendingLoad) {
            pendingLoad = false;
            loadData();
        }
        destroyed = false;
        super.onViewCreated(view, savedInstanceState);
    }

    public abstract void loadData();
}
