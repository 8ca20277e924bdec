/*
 * Supplies the top block of a preview page, made of image pieces, post text and an author bar, to
 * an AssemblyRecyclerAdapter. isTarget claims PreviewItemBean items, createAssemblyItem inflates
 * item_preview_top, and the adapter calls Item's onFindViews, onConfigViews and onSetData in that
 * order. Clicks on the author bar or avatar open the author page for the bean bound at click time.
 * The subscription icon subscribes or unsubscribes through AuthorSubscribeHelper when the hosting
 * context is a PreviewDetailsActivity.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.util.StringUtil;
import com.sina.vcomic.bean.preview.ImageBean;
import com.sina.vcomic.bean.preview.PreviewItemBean;
import com.sina.vcomic.control.AuthorSubscribeHelper;
import com.sina.vcomic.ui.activity.PreviewAuthorActivity;
import com.sina.vcomic.ui.activity.PreviewDetailsActivity;
import com.sina.vcomic.ui.adapter.ImagePieceAdapter;

import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

import sources.image.ImageLoader;

/**
 * 预览顶部图片
 */

public class PreviewTopFactory extends AssemblyRecyclerItemFactory {
    private String TAG = getClass().getSimpleName();

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createTopItem(parent);
    }

    @Override
    public boolean isTarget(Object data) {
        return data instanceof PreviewItemBean;
    }

    public PreviewTopFactory.Item createTopItem(ViewGroup parent) {
        return new PreviewTopFactory.Item(R.layout.item_preview_top, parent);
    }

    public class Item extends AssemblyRecyclerItem<PreviewItemBean> {

        /**
         * Saved in onConfigViews before any data is bound; it is both the host checked by the
         * subscribe click and the context for images and layout.
         */
        Context mContext;
        @BindView(R.id.recyclerView)
        RecyclerView mRecyclerView;
        @BindView(R.id.textContent)
        TextView mTextContent;
        @BindView(R.id.imgAvatar)
        ImageView mImgAvatar;
        @BindView(R.id.textName)
        TextView mTextName;
        @BindView(R.id.textTime)
        TextView mTextTime;
        @BindView(R.id.imgSubscriber)
        ImageView mImgSubscriber;
        @BindView(R.id.rlBottom)
        RelativeLayout mRlBottom;

        public Item(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;
            // Clicks on the item itself do nothing
            getItemView().setOnClickListener(v -> {
            });

            // getData() is read when the click happens, so after the row is recycled the click
            // follows the newly bound bean rather than the one present at configuration.
            mRlBottom.setOnClickListener(v -> {
                PreviewAuthorActivity.launch(mContext, getData().author_id,
                        getData().author_name, getData().isSubscriber);
            });

            // The avatar opens the same author page with the same arguments as the bottom bar.
            mImgAvatar.setOnClickListener(v -> {
                PreviewAuthorActivity.launch(mContext, getData().author_id,
                        getData().author_name, getData().isSubscriber);
            });
        }

        @Override
        protected void onSetData(int position, PreviewItemBean data) {
            bindData(position, data);
        }

        protected void bindData(int position, final PreviewItemBean data) {
            // With a null bean nothing is changed, so the views keep whatever they showed before.
            if (data != null) {
                List<ImageBean> list = data.imgList;
                // Image pieces get a fresh vertical ImagePieceAdapter; a null or empty list
                // detaches the adapter so a recycled row shows no old images.
                if (list != null && !list.isEmpty()) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(linearLayoutManager);
                    ImagePieceAdapter adapter = new ImagePieceAdapter(mContext);
                    adapter.setData(list);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    mRecyclerView.setAdapter(null);
                }

                // Topics in the content are styled by StringUtil.highlightTopics; null or empty
                // content clears the text so earlier content does not linger.
                if (!TextUtils.isEmpty(data.weibo_content)) {
                    mTextContent.setText(StringUtil.highlightTopics(mContext, data.weibo_content));
                } else {
                    mTextContent.setText("");
                }

                ImageLoader.loadCircleImage(mContext, data.photo,
                        R.mipmap.bg_image_avatar_default, mImgAvatar);
                mTextName.setText(data.author_name);
                mTextTime.setText(data.author_des);
                // The icon reflects the bean's flag at bind time: icon_add_subscription when not
                // subscribed, the _s variant when subscribed.
                if (!data.isSubscriber) {
                    mImgSubscriber.setImageResource(R.mipmap.icon_add_subscription);
                } else {
                    mImgSubscriber.setImageResource(R.mipmap.icon_add_subscription_s);
                }

                // The captured bean decides the action at click time: when subscribed it calls
                // unsubscribe, otherwise subscribe, both with the activity's presenter and
                // author_id. In any other context the click does nothing.
                mImgSubscriber.setOnClickListener(v -> {
                    if (mContext instanceof PreviewDetailsActivity) {
                        if (data.isSubscriber) {
                            AuthorSubscribeHelper.unsubscribe((PreviewDetailsActivity) mContext,
                                    ((PreviewDetailsActivity) mContext).getPresenter(),
                                    data.author_id);
                        } else {
                            AuthorSubscribeHelper.subscribe((PreviewDetailsActivity) mContext,
                                    ((PreviewDetailsActivity) mContext).getPresenter(),
                                    data.author_id);
                        }
                    }
                });
            }
        }
    }
}
