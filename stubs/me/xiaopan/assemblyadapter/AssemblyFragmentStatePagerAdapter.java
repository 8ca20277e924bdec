package me.xiaopan.assemblyadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AssemblyAdapter's AssemblyFragmentStatePagerAdapter (the library is not served): one
 * page per item of the data array, its Fragment made by the first factory that accepts the item.
 */
public class AssemblyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private final Object[] dataArray;
    private final List<AssemblyFragmentItemFactory> itemFactories = new ArrayList<>();

    public AssemblyFragmentStatePagerAdapter(FragmentManager fragmentManager, Object[] dataArray) {
        super(fragmentManager);
        this.dataArray = dataArray;
    }

    public void addItemFactory(AssemblyFragmentItemFactory itemFactory) {
        itemFactories.add(itemFactory);
    }

    @Override
    public int getCount() {
        return dataArray == null ? 0 : dataArray.length;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Fragment getItem(int position) {
        Object data = dataArray[position];
        for (AssemblyFragmentItemFactory itemFactory : itemFactories) {
            if (itemFactory.isTarget(data)) {
                return itemFactory.createFragment(position, data);
            }
        }
        throw new IllegalStateException("Didn't find suitable AssemblyFragmentItemFactory. position=" + position);
    }
}
