/*
 * Shows one home tab as a paged list. onCreateView builds the list, header controller and adapter,
 * then starts the first load with the fragment as load listener. onLoadRequest either registers a
 * ReloadCallback (type 1001) or asks requestPage for the next page, and requestPage picks the
 * endpoint and request code from tabType. Results come back through the callback methods:
 * onItemRequested feeds the adapter and header, and the failure paths reset the footer and report
 * the error. The firstLoad, loading and loadFailed flags are shared by all these paths and decide
 * whether loadMoreIfNeeded starts a load or resumes the header.
 */
package com.sina.vcomic.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.sina.vcomic.R;
import com.sina.vcomic.pageinfo.HomeInfo;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheCallback;
import com.torsavel.vcomic.utils.ListenerRegistry;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.view.xlview.OnLoadListener;
import com.torsavel.vcomic.view.xlview.PlaXListView;

/**
 * List fragment for one home tab, built with a context, tab type and category name, and restored by
 * the system through the default constructor. It is the list's scroll listener, its request callback and its load
 * listener.
 */
@SuppressLint("ValidFragment")
@TargetApi(11)
public class CommonFragMent extends Fragment implements PLA_AbsListView.OnScrollListener, CacheCallback, OnLoadListener {
    private boolean firstLoad = true;
    private boolean loading = false;
    private boolean loadFailed = false;
    private PlaXListView listView = null;
    private HomeListAdapter adapter = null;
    /**
     * When false, requestPage calls the default_data endpoint with the tab's path as the api_mca
     * parameter instead of the tab's own endpoint.
     */
    boolean useDefaultUrl = true;
    private Context context;
    private int tabType;
    ImageLoader imageLoader;
    private HomeHeaderController listHelper;
    private DisplayImageOptions displayOptions;
    String categoryName;

    public CommonFragMent() {
        imageLoader = ImageLoader.getInstance();
    }

    public CommonFragMent(Context context, int tabType, String categoryName) {
        this.context = context;
        this.tabType = tabType;
        this.categoryName = categoryName;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Builds a new String with the same characters through a StringBuffer.
     */
    private String copyUrl(String url) {
        return new StringBuffer().append(url).toString();
    }

    // Tab 0: home, 1: male, 2: female
    private void requestPage(boolean loadNext) {
        // The URL stays empty and no request is sent when tabType is outside 0 to 2.
        String url = "";
        if (tabType == 0) {
            if (!this.useDefaultUrl) {
                url = this.copyUrl(String.format("http://api.comics.example/client/home/default_data?api_mca=%s",
                        "client/home/index"));
            } else {
                url = this.copyUrl("http://api.comics.example/client/home/index");
            }

            // A next-page request passes load type 1002 to ApiRequest, while other requests use
            // the shorter constructor. The request code is 101, 102 or 103 for tabs 0, 1 and 2.
            if (loadNext) {
                new ApiRequest(this.context, listView, 1002).request(url, 101);
            } else {
                new ApiRequest(this.context, listView).request(url, 101);
            }
        } else if (tabType == 1) {
            if (!this.useDefaultUrl) {
                url = this.copyUrl(String.format("http://api.comics.example/client/home/default_data?api_mca=%s",
                        "client/home/male"));
            } else {
                url = this.copyUrl("http://api.comics.example/client/home/male");
            }

            if (loadNext) {
                new ApiRequest(this.context, listView, 1002).request(url, 102);
            } else {
                new ApiRequest(this.context, listView).request(url, 102);
            }
        } else if (tabType == 2) {
            if (!this.useDefaultUrl) {
                url = this.copyUrl(String.format("http://api.comics.example/client/home/default_data?api_mca=%s",
                        "client/home/female"));
            } else {
                url = this.copyUrl("http://api.comics.example/client/home/female");
            }

            if (loadNext) {
                new ApiRequest(this.context, listView, 1002).request(url, 103);
            } else {
                new ApiRequest(this.context, listView).request(url, 103);
            }
        }
    }

    // Accessor used by the helper classes of this package.
    static void access$1800(CommonFragMent fragment, boolean loadNext) {
        fragment.requestPage(loadNext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the values the three-argument constructor would set, because an instance the
        // system recreates goes through the default constructor. Both keys are written by
        // onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.containsKey("tabType")) {
            tabType = savedInstanceState.getInt("tabType");
            categoryName = savedInstanceState.getString("categoryName");
        }
        // Falls back to the host activity when no context came in through a constructor.
        if (context == null) {
            context = getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putInt("tabType", tabType);
        outState.putString("categoryName", categoryName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showErrorImage(int imageResId) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // listHelper exists only after onCreateView has run.
        if (listHelper != null) {
            listHelper.pause();
        }
    }

    public void loadMoreIfNeeded() {
        // Starts a load only after a failure or before the first success, and never while a load
        // is running.
        if ((loadFailed || firstLoad) && !loading) {
            if (listView != null) {
                listView.startLoad(this, true);
            }
        }

        // With data already shown and no load running, it only resumes the header controller.
        if (!(loadFailed || firstLoad || loading)) {
            listHelper.resume();
        }
    }

    private void pauseImageLoading() {
    }

    private void resumeImageLoading() {
    }

    @Override
    public void onLoadRequest(int type) {
        // loading is cleared only by a successful onItemRequested or by the failure paths.
        loading = true;
        // Type 1001 hands the reload to a ReloadCallback registered with ListenerRegistry; any
        // other type appends the next page.
        if (type == 1001) {
            ListenerRegistry.getInstance(context).register(context, new ReloadCallback(this));
        } else {
            requestPage(true);
        }

    }

    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
        if (imageLoader != null) {
            // State 0 resumes image loading and every other scroll state pauses it.
            if (scrollState == 0) {
                imageLoader.resume();
            } else {
                imageLoader.pause();
            }
        }
    }

    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemStateChanged(ApiRequest request, int code) {
        // Any state change the request reports is treated as a failed load.
        onLoadFailed();
    }

    @Override
    public void onItemRequested(ApiRequest request, Object data, int code) {
        // Success needs a HomeInfo with at least one item; anything else, including null, goes to
        // onLoadFailed.
        if (data != null && data instanceof HomeInfo) {
            HomeInfo info = (HomeInfo) data;
            if (info != null && info.items != null && info.items.size() > 0) {
                listView.setFooterLoading(true);
                listView.setFooterLoading(false);

                boolean autoReset = false;
                // The result of tryCompleteRefresh is passed on to the adapter as autoReset.
                if (listView.tryCompleteRefresh()) {
                    autoReset = true;
                }

                loading = false;
                loadFailed = false;
                firstLoad = false;

                if (listHelper != null) {
                    listHelper.setData(info);
                }
                resumeImageLoading();

                // onCreateView normally sets adapter; this branch creates one if it is still null.
                if (adapter == null) {
                    adapter = new HomeListAdapter(this, context, categoryName);
                    adapter.setData(info, autoReset);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setData(info, autoReset);
                    adapter.notifyDataSetChanged();
                }

                // The header controller is resumed only when the result holds two or more items.
                if (info.items.size() > 1) {
                    if (listHelper != null) {
                        listHelper.resume();
                    }
                }
            }else{
                onLoadFailed();
            }
        } else {
            onLoadFailed();
        }
    }

    @Override
    public void onItemDataChanged(ApiRequest request, Object data, int code) {
        // Resets the footer and flags the same way as onLoadFailed, but uses the empty-list image
        // and the data-load message.
        listView.setFooterLoading(false);
        listView.postResetTask();
        loadFailed = true;
        loading = false;
        // A failure before any data has loaded goes to showErrorImage(); later failures show a
        // toast instead.
        if (firstLoad) {
            showErrorImage(R.drawable.common_list_empty);
        } else {
            ToastHelper.INSTANCE.show(R.string.data_load_error);
        }
    }

    public void reloadList() {
        if (listHelper != null) {
            listHelper.pause();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment_common layout must hold common_list as a
        // PlaXListView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_common, (ViewGroup) null);
        listView = (PlaXListView) view.findViewById(R.id.common_list);
        listView.setFooterLoading(true);
        // A new header controller is built with each view and attached to the list before the
        // adapter is set.
        listHelper = new HomeHeaderController(getActivity(), categoryName);
        listHelper.attach(listView);
        pauseImageLoading();
        adapter = new HomeListAdapter(this, context, categoryName);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // View creation starts a load only while firstLoad holds, and firstLoad stays true until
        // the first successful result.
        if (firstLoad) {
            loading = true;
            listView.startLoad(this, true);
        }
        return view;
    }

    /**
     * Built on the first call and reused after that; loading, empty-URI and failure all show the
     * same default image.
     */
    protected DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.common_image_default)
                    .showImageForEmptyUri(R.drawable.common_image_default)
                    .showImageOnFail(R.drawable.common_image_default)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheInMemory().cacheOnDisc()
                    .build();
        }

        return displayOptions;
    }

    private void onLoadFailed() {
        listView.setFooterLoading(false);
        listView.postResetTask();
        loadFailed = true;
        loading = false;
        // Before any success the error image is used; after one, a network-error toast is shown
        // instead.
        if (firstLoad) {
            showErrorImage(R.drawable.common_list_error);
        } else {
            ToastHelper.INSTANCE.show(R.string.network_error);
        }
    }
}
