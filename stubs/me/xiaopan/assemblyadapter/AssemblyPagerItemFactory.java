package me.xiaopan.assemblyadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for AssemblyAdapter's AssemblyPagerItemFactory (the library is not served): makes the
 * page view for each item of an {@link AssemblyPagerAdapter} it is the target of.
 */
public abstract class AssemblyPagerItemFactory<DATA> {

    public abstract boolean isTarget(Object data);

    /** The page for data; the adapter adds it to container. */
    protected abstract View createView(Context context, ViewGroup container, int position, DATA data);
}
