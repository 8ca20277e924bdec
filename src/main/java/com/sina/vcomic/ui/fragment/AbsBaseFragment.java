/*
 * Base for fragments that share the global ImageLoader instance, a handler and the host activity.
 * onViewCreated initializes AppConfig2, stores the activity and builds a FragmentHandler on the
 * activity's main looper. It then runs loadData once if scheduleLoad was called before the view
 * existed. Subclasses supply loadData and handleMessage.
 */
package com.sina.vcomic.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.torsavel.vcomic.app.AppConfig2;

public abstract class AbsBaseFragment extends Fragment {
    public ImageLoader imageLoader = ImageLoader.getInstance();

    public Handler handler;

    protected View rootView;
    protected FragmentActivity activity;
    public int position=-1;

    private boolean destroyed;

    private boolean needLoad=false;

    /**
     * Only sets a flag; the load runs in the next onViewCreated, so several calls before then
     * still cause a single load.
     */
    public void scheduleLoad(){
        needLoad=true;
    }
    public abstract void handleMessage(Message msg);

    /**
     * Returns null until a subclass assigns rootView.
     */
    protected View findView(int res) {
        if (rootView != null) {
            return rootView.findViewById(res);
        }
        return null;
    }

    public abstract void loadData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        destroyed=true;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        destroyed=true;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppConfig2.init(getActivity());
        activity = getActivity();
        // A new handler is built each time a view is created; getActivity() must be non-null at
        // this point.
        handler = new FragmentHandler(this, getActivity().getMainLooper());
        // The flag is cleared before loadData runs, so one pending request gives one load.
        if(needLoad){
            needLoad=false;
            loadData();
        }
        destroyed=false;
        super.onViewCreated(view, savedInstanceState);
    }
}
