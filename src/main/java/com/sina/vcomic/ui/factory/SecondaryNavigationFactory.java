/*
 * Renders a section header row for each HomeLocation in an AssemblyRecyclerAdapter, showing
 * nameCn, remark and moreText. Tapping the more link opens ComicNormalListActivity for the bound
 * location's names. The row's top padding depends on its adapter position.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.util.ScreenUtils;
import com.sina.vcomic.bean.b.HomeLocation;
import com.sina.vcomic.ui.activity.ComicNormalListActivity;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class SecondaryNavigationFactory extends AssemblyRecyclerItemFactory {

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createNavItem(parent);
    }

    @Override
    public boolean isTarget(Object data) {
        return data instanceof HomeLocation;
    }

    public MyItem createNavItem(ViewGroup parent) {
        return new MyItem(R.layout.factory_comic_secondary_nav, parent);
    }

    public class MyItem extends AssemblyRecyclerItem<HomeLocation> {

        @BindView(R.id.tv_nav_title)
        TextView tvNavTilte;

        @BindView(R.id.tv_nav_secondary)
        TextView tvNavSecondaryTile;

        @BindView(R.id.tv_nav_more)
        TextView tvNavMore;

        public MyItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(final Context context) {
            // Attached once per row view; getData() at click time gives the location bound then,
            // whose nameCn and nameEn are passed along with the fixed argument 3.
            tvNavMore.setOnClickListener(v -> {
                ComicNormalListActivity.startListByIdAndType(context,
                        3,
                        getData().nameCn, getData().nameEn);
            });
        }

        @Override
        protected void onSetData(int position, HomeLocation data) {
            bindData(position, data);
        }

        protected void bindData(int position, final HomeLocation data) {
            tvNavTilte.setText(data.nameCn);
            tvNavSecondaryTile.setText(data.remark);
            tvNavMore.setText(data.moreText);

            // Only the row at adapter position 2 gets 16dp of top padding; every other position,
            // e.g. 0 or 5, gets 10dp. Left, right and bottom padding are kept, and both branches
            // set the top so a recycled row never keeps the wrong value.
            if (getAdapterPosition() == 2) {
                getItemView().setPadding(getItemView().getPaddingLeft(), ScreenUtils.dp2px(16.0F),
                        getItemView().getPaddingRight(), getItemView().getPaddingBottom());
            } else {
                getItemView().setPadding(getItemView().getPaddingLeft(), ScreenUtils.dp2px(10.0F),
                        getItemView().getPaddingRight(), getItemView().getPaddingBottom());
            }
        }
    }
}
