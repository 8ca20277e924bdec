/*
 * Adds image-loader pausing to list fragments: on each resume it installs a PauseOnScrollListener
 * on listView, built from the pauseOnScroll and pauseOnFling flags.
 */
package com.sina.vcomic.ui.fragment;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public abstract class AbsListViewFragment extends AbsBaseFragment {
    protected AbsListView listView;

    protected boolean pauseOnScroll = false;
    protected boolean pauseOnFling = false;

    /**
     * Does nothing while listView is null, so subclasses must assign it before onResume.
     */
    private void setScrollListener() {
        if (listView != null) {
            listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setScrollListener();
    }
}
