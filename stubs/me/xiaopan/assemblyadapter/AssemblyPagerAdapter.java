package me.xiaopan.assemblyadapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AssemblyAdapter's AssemblyPagerAdapter (the library is not served): one page view
 * per item of the data list, made by the first factory that accepts the item.
 */
public class AssemblyPagerAdapter extends PagerAdapter {
    private final List dataList;
    private final List<AssemblyPagerItemFactory> itemFactories = new ArrayList<>();

    public AssemblyPagerAdapter(List dataList) {
        this.dataList = dataList;
    }

    public void addItemFactory(AssemblyPagerItemFactory itemFactory) {
        itemFactories.add(itemFactory);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        Object data = dataList.get(position);
        for (AssemblyPagerItemFactory itemFactory : itemFactories) {
            if (itemFactory.isTarget(data)) {
                View view = itemFactory.createView(container.getContext(), container, position, data);
                container.addView(view);
                return view;
            }
        }
        throw new IllegalStateException("Didn't find suitable AssemblyPagerItemFactory. position=" + position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
