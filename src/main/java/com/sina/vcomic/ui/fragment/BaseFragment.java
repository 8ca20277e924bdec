/*
 * Base for fragments that keep a page counter and put off loadData until the view is created.
 * Subclasses implement loadData and move pageIndex through updatePageIndex.
 */
package com.sina.vcomic.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseFragment extends Fragment {
    public ImageLoader imageLoader = ImageLoader.getInstance();
    protected int pageIndex = 1;
    private boolean destroyed;

    private boolean needLoad = false;
    protected boolean loaderBound =false;
    protected FragmentManager fragmentManager = getFragmentManager();

    public final View findView(View rootView, int res) {
        try {
            return rootView.findViewById(res);
        } catch (ClassCastException ex) {
            throw ex;
        }
    }

    public abstract void loadData();

    /**
     * Action 1001 resets pageIndex to 1, and 1002 advances it by one, so 3 becomes 4. Any other
     * action leaves it unchanged.
     */
    protected void updatePageIndex(int action) {
        switch (action) {
            case 1001:
                pageIndex = 1;
                break;
            case 1002:
                pageIndex++;
                break;
        }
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
        // needLoad is cleared before loadData runs, so a pending load happens once.
        if (needLoad) {
            needLoad = false;
            loadData();
        }
        destroyed = false;
        super.onViewCreated(view, savedInstanceState);
    }
}
