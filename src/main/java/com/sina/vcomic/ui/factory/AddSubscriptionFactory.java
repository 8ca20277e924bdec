/*
 * Supplies list rows for RecommendBean items, each showing an author's round avatar, name and
 * description. Tapping the row opens that author's preview page; tapping the add icon passes the
 * author id to the TimeCallback listener, if one is set. The adapter offers each data object to
 * isTarget, and createAssemblyItem builds a MyItem whose views ButterKnife binds in onFindViews.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.f.RecommendBean;
import com.sina.vcomic.ui.activity.PreviewAuthorActivity;
import com.sina.vcomic.ui.callback.TimeCallback;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

import sources.image.ImageLoader;

public class AddSubscriptionFactory extends AssemblyRecyclerItemFactory {
    private TimeCallback listener;

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createItem(parent);
    }

    /**
     * Returns the factory itself so the listener can be set inline while the factory is
     * registered.
     */
    public AddSubscriptionFactory setListener(TimeCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public boolean isTarget(Object data) {
        return data instanceof RecommendBean;
    }

    public MyItem createItem(ViewGroup parent) {
        return new MyItem(R.layout.item_subscription, parent);
    }

    class MyItem extends AssemblyRecyclerItem<RecommendBean> {
        @BindView(R.id.add_subscription)
        ImageView mAddSubscription;
        @BindView(R.id.img_bg)
        ImageView mImgBg;
        @BindView(R.id.text_title)
        TextView mTextTitle;
        @BindView(R.id.text_info)
        TextView mTextInfo;

        /**
         * itemFactory receives the layout id passed by createItem, here
         * R.layout.item_subscription.
         */
        MyItem(int itemFactory, ViewGroup parent) {
            super(itemFactory, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(final Context context) {
            getItemView().setBackgroundResource(R.drawable.touch_transparent_bg);

            // getData() is read at click time, so a recycled row opens the author it currently
            // shows. The numeric authorId is turned into a String for the launch call.
            getItemView().setOnClickListener(v ->
                    PreviewAuthorActivity.launch(context, String.valueOf(getData().authorId), getData().author_name, false));
        }

        @Override
        protected void onSetData(int position, final RecommendBean item) {
            bindData(position, item);
        }

        protected void bindData(int position, final RecommendBean item) {
            // Loads the avatar as a circle, with bg_image_avatar_default as the placeholder.
            ImageLoader.loadCircleImage(getItemView().getContext(), item.photo, R.mipmap.bg_image_avatar_default, mImgBg);
            mTextTitle.setText(item.author_name);
            mTextInfo.setText(item.author_des);
            ImageLoader.loadResourceImage(getItemView().getContext(), R.mipmap.icon_add_subscription, mAddSubscription);
            // The click listener is replaced on every bind and captures this item, so a recycled
            // row reports its current author. With no listener set, tapping the icon does nothing.
            mAddSubscription.setOnClickListener(v -> {
                if (listener != null)
                    listener.onStartTime(item.authorId);
            });
        }
    }
}
