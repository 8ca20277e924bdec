package me.xiaopan.assemblyadapter;

import android.support.v4.app.Fragment;

/**
 * Stand-in for AssemblyAdapter's AssemblyFragmentItemFactory (the library is not served): makes the
 * page Fragment for each item of an {@link AssemblyFragmentStatePagerAdapter} it is the target of.
 */
public abstract class AssemblyFragmentItemFactory<DATA> {

    public abstract boolean isTarget(Object data);

    public abstract Fragment createFragment(int position, DATA data);
}
