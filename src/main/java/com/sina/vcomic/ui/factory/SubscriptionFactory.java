/*
 * Lists authors to subscribe to, one row per AuthorBean. The item binds its views and opens
 * PreviewAuthorActivity when the row is tapped. On each bind it loads a circular photo, fills in
 * the name and description, shows the add icon, and wires that icon to the factory's subscription
 * callback. The callback is factory-wide state read at click time, so setting it after rows exist
 * still takes effect.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.f.AuthorBean;
import com.sina.vcomic.ui.activity.PreviewAuthorActivity;
import com.sina.vcomic.ui.callback.TimeCallback;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

import sources.image.ImageLoader;

/**
 * 漫画作者订阅
 */
public class SubscriptionFactory extends AssemblyRecyclerItemFactory {
    /**
     * Read when the add icon is tapped; while it is null, those taps do nothing.
     */
    private TimeCallback subscriptionListener;
    private int count;

    @Override
    public boolean isTarget(Object data) {
        return data instanceof AuthorBean;
    }

    public void setCount(int count){
        this.count = count;
    }

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createSubscriptionItem(parent);
    }

    /**
     * 订阅点击回调
     *
     * @param subscriptionListener 回调
     */
    public void setSubscriptionListener(TimeCallback subscriptionListener) {
        this.subscriptionListener = subscriptionListener;
    }

    public MyItem createSubscriptionItem(ViewGroup parent) {
        return new MyItem(R.layout.item_subscription, parent);
    }

    class MyItem extends AssemblyRecyclerItem<AuthorBean> {
        @BindView(R.id.text_title)
        TextView mTextTitle;
        @BindView(R.id.text_info)
        TextView mTextInfo;
        @BindView(R.id.img_bg)
        ImageView mImgBg;
        @BindView(R.id.add_subscription)
        ImageView mAddSubscription;

        MyItem(int layoutResId, ViewGroup parent) {
            super(layoutResId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            getItemView().setBackgroundResource(R.drawable.touch_transparent_bg);
            // Reads getData() at tap time, so a recycled holder opens the author it currently
            // shows. authorId is turned into a String for the activity, and the final true is
            // forwarded unchanged.
            getItemView().setOnClickListener(v ->
                    PreviewAuthorActivity.launch(context, String.valueOf(getData().authorId),
                            getData().author_name, true));
        }

        @Override
        protected void onSetData(int i, AuthorBean authorBean) {
            bindData(i, authorBean);
        }

        protected void bindData(int i, final AuthorBean authorBean) {

            ImageLoader.loadCircleImage(getItemView().getContext(), authorBean.photo,
                    R.mipmap.bg_image_avatar_default, mImgBg);
            mTextTitle.setText(authorBean.author_name);
            mTextInfo.setText(authorBean.author_des);
            ImageLoader.loadResourceImage(getItemView().getContext(), R.mipmap.icon_add_subscription_s, mAddSubscription);
            // Reassigned on every bind and captures this authorBean, so the icon always reports
            // the author currently shown, passing its id to onEndTime.
            mAddSubscription.setOnClickListener(view -> {
                if (null != subscriptionListener) {
                    subscriptionListener.onEndTime(authorBean.authorId);
                }
            });

        }
    }
}
