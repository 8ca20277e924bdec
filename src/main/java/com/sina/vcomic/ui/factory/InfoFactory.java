/*
 * Builds the list rows for InfoItemBean feed entries: avatar, name, time, topic-highlighted text,
 * like and comment counts, and a three-column image grid. The adapter asks isTarget which data
 * this factory handles, then createAssemblyItem builds an InfoItem. Its onConfigViews wires the
 * fixed listeners and the image viewer config for that item, while bindData refreshes the views
 * and the like listener for each bean. A tap on a grid cell comes back through InfoGridFactory's
 * callback into loadImages, which opens the Transferee viewer on the cells currently laid out. The
 * NewsApi, favListener and detailEnabled fields are shared by all rows and read only when a click
 * happens, so changing them also affects rows already on screen.
 */
package com.sina.vcomic.ui.factory;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.TimeUtils;
import com.sina.vcomic.util.VibratorUtil;
import com.sina.vcomic.bean.info.InfoItemBean;
import com.sina.vcomic.control.DisposableHost;
import com.sina.vcomic.ui.callback.AbstractResultListener;
import com.sina.vcomic.ui.callback.CountCallback;
import com.sina.vcomic.ui.callback.ViewCallback;
import com.sina.vcomic.ui.activity.InfoAllCommentActivity;
import com.sina.vcomic.ui.activity.InfoDetailsActivity;
import com.sina.vcomic.ui.dialog.ActionSheetDialog;
import com.sina.vcomic.ui.helper.DownLoadImageHelper;
import com.sina.vcomic.ui.helper.ActionRequestHelper;
import com.sina.vcomic.ui.helper.LoginDialogHelper;
import com.sina.vcomic.util.StringUtil;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

import sources.image.ImageLoader;
import sources.retrofit2.api.NewsApi;
import sources.GlideLoader.GlideImageLoader;
import sources.transferee.style.index.NumberIndexIndicator;
import sources.transferee.style.progress.ProgressPieIndicator;
import sources.transferee.transfer.TransferConfig;
import sources.transferee.transfer.Transferee;

public class InfoFactory extends AssemblyRecyclerItemFactory {

    /**
     * Starts true; the row click reads it at tap time, so setDetailEnabled(false) stops the detail
     * screen from opening even for rows already shown.
     */
    private boolean detailEnabled = true;
    /**
     * One NewsApi per factory, built from the DisposableHost passed in, and shared by the like
     * requests of every row.
     */
    private NewsApi apiHelper;
    /**
     * May stay null; it is handed as is to ActionRequestHelper after a like or a login.
     */
    private CountCallback favListener;

    /**
     * Only the most recently created row; each createInfoItem call overwrites it, so earlier rows
     * are not tracked here.
     */
    private InfoItem infoItem;

    public InfoFactory(DisposableHost disposableHost) {
        apiHelper = new NewsApi(disposableHost);
    }

    public InfoFactory setDetailEnabled(boolean detailEnabled) {
        this.detailEnabled = detailEnabled;
        return this;
    }

    public InfoFactory setFavListener(CountCallback favListener) {
        this.favListener = favListener;
        return this;
    }

    @Override
    public boolean isTarget(Object data) {
        // Accepts InfoItemBean and its subclasses; for anything else, including null, it returns
        // false.
        if (data instanceof InfoItemBean) {
            return true;
        }
        return false;
    }

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createInfoItem(parent);
    }

    public InfoItem createInfoItem(ViewGroup parent) {
        infoItem = new InfoItem(R.layout.item_info, parent);
        return infoItem;
    }

    /**
     * Closes the image viewer of the last created row only, and does nothing if no row has been
     * created yet.
     */
    public void dismissInfoItemDialog() {
        if (infoItem != null) {
            infoItem.dismissDialog();
        }
    }

    /**
     * One feed row. It keeps the viewer, its config and the grid's layout manager between binds,
     * so a grid tap can map its position to the cells that are laid out.
     */
    public class InfoItem extends AssemblyRecyclerItem<InfoItemBean> {

        @BindView(R.id.imgAvatar)
        ImageView mImgAvatar;
        @BindView(R.id.textName)
        TextView mTextName;
        @BindView(R.id.textTime)
        TextView mTextTime;
        @BindView(R.id.rlTop)
        RelativeLayout mRlTop;
        @BindView(R.id.textContent)
        TextView mTextContent;
        @BindView(R.id.nineGrid)
        RecyclerView mNineGrid;
        @BindView(R.id.imgLike)
        ImageView mImgLike;
        @BindView(R.id.textLike)
        TextView mTextLike;
        @BindView(R.id.llLike)
        LinearLayout mLlLike;
        @BindView(R.id.textComment)
        TextView mTextComment;
        @BindView(R.id.imgComment)
        ImageView mImgComment;
        @BindView(R.id.imgShare)
        ImageView mImgShare;
        @BindView(R.id.rlBottom)
        RelativeLayout mRlBottom;
        @BindView(R.id.llComment)
        LinearLayout mllComment;
        /**
         * Set once in onConfigViews; dismissDialog checks it for null because it can run before
         * that.
         */
        Transferee mTransferee;
        TransferConfig transferConfig;
        /**
         * Kept so the grid click handler can ask which cells currently have views.
         */
        GridLayoutManager gridLayoutManager;
        Context mContext;

        @Override
        protected void onSetData(int i, InfoItemBean data) {
            bindData(i, data);
        }

        public InfoItem(int layoutResId, ViewGroup parent) {
            super(layoutResId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;
            getItemView().setBackgroundResource(R.drawable.touch_transparent_bg);
            // getData() is read when the tap happens, so the click opens whatever bean the row
            // holds at that moment, even after recycling.
            getItemView().setOnClickListener(view -> {
                if (detailEnabled) {
                    InfoDetailsActivity.start(mContext, getData());
                }
            });
            // Uses the news_id of the bean bound at tap time to open the full comment list.
            mllComment.setOnClickListener(v -> InfoAllCommentActivity.start(mContext,getData().news_id));
            mTransferee = Transferee.getDefault(mContext);
            // The long-press handler casts mContext to Activity, so a row inflated with a
            // non-Activity context throws ClassCastException on long press. Choosing the single
            // sheet entry saves the pressed image via DownLoadImageHelper, which checks permission
            // first.
            transferConfig = TransferConfig.build().setMissPlaceHolder(R.mipmap.bg_default_comic_v).setErrorPlaceHolder(R.mipmap.bg_default_comic_v)
                    .setProgressIndicator(new ProgressPieIndicator()).setIndexIndicator(new NumberIndexIndicator())
                    .setJustLoadHitImage(true).setImageLoader(GlideImageLoader.with(VcomicApplication.appContext)).setOnLongClickListener((imageView, data) -> {
                        VibratorUtil.vibrate((Activity) mContext,200l);
                        List<String> list = new ArrayList<>();
                        list.add("保存图片");
                        new ActionSheetDialog((Activity) mContext, R.style.PayListFullScreen, (parent11, view, position, id) -> {
                            DownLoadImageHelper.checkPermissionAndSave(mContext,imageView);
                        }, list).show();
                    }).create();
            // Three columns, so for example seven images take three rows of 3, 3 and 1.
            gridLayoutManager = new GridLayoutManager(mContext, 3);
            mNineGrid.setLayoutManager(gridLayoutManager);
            // Every cell gets an 8f line on its left and top side with color 0, which as an
            // Android color int is fully transparent, so the lines only add spacing.
            mNineGrid.addItemDecoration(new Y_DividerItemDecoration(mNineGrid.getContext()) {
                @Override
                public Y_Divider getDivider(int position) {
                    Y_DividerBuilder builder = new Y_DividerBuilder();
                    builder.setLeftSideLine(true, 0, 8f, 0f, 0f);
                    builder.setTopSideLine(true, 0, 8f, 0f, 0f);
                    return builder.create();
                }
            });
        }

        protected void bindData(int position, InfoItemBean data) {
            ImageLoader.loadCircleImage(mContext, data.weibo_user_profile, R.mipmap.bg_image_avatar_default, mImgAvatar);
            mTextName.setText(data.weibo_user_name);
            // create_time is turned into a Long before formatting; the result of
            // TimeUtils.formatTime is shown as is.
            mTextTime.setText(TimeUtils.formatTime(Long.valueOf(data.create_time)));
            // Null or empty content clears the text explicitly, so a recycled row doesn't keep the
            // previous bean's text.
            if (!TextUtils.isEmpty(data.content)) {
                mTextContent.setText(StringUtil.highlightTopics(mContext, data.content));
            } else {
                mTextContent.setText(null);
            }

            // Appending "" turns the like count into text.
            mTextLike.setText(data.zan_numInt + "");
            mImgLike.setSelected(data.isFav);
            // Replaced on each bind because it captures this bean and position. Not logged in:
            // shows the login dialog. Logged in and not yet liked: sends the like request. Already
            // liked: the click does nothing.
            mLlLike.setOnClickListener(view -> {
                if (! NetworkUtils.isLogin()) {
                    LoginDialogHelper.showLoginDialog(mContext, null, null, new AbstractResultListener() {
                        @Override
                        public void onSuccess() {
                            // After a successful login only notifyResult runs; no like request is
                            // sent from this branch.
                            ActionRequestHelper.notifyResult(data.news_id, position, favListener);
                        }
                    });
                } else if( !data.isFav){ // 点赞 所以这个时候isFav是false
                    ActionRequestHelper.requestAction(mContext,apiHelper,data.news_id,position, favListener);
                }
            });
            mTextComment.setText(data.comment_num);

            // Forced visible on every bind; with an empty imgSList the grid is simply left with no
            // cells.
            mNineGrid.setVisibility(View.VISIBLE);
            loadImages(mNineGrid, data);
        }

        /**
         * Builds a new adapter on each bind. The two lists are created once per bind and reused by
         * every tap on this grid.
         */
        private void loadImages(RecyclerView rcv, InfoItemBean data) {
            List<ImageView> imageViews = new ArrayList();
            List<String> thumbnailUrlList = new ArrayList<>();

            //noinspection unchecked
            AssemblyRecyclerAdapter adapter = new AssemblyRecyclerAdapter(data.imgSList);
            adapter.addItemFactory(new InfoGridFactory().setItemClickListener(new ViewCallback() {
                @Override
                public void onViewItem(View view, int position) {
                    // Cleared on each tap so results from an earlier tap don't pile up.
                    imageViews.clear();
                    thumbnailUrlList.clear();
                    // Example: six images with cells 0 and 1 not laid out and cell 4 tapped gives
                    // 4 − 2 = 2, which is image 4's index in the filtered list of images 2 to 5.
                    int realPosition = position;
                    // collect the grid views that are laid out, together with their urls
                    for (int i = 0; i < data.imgSList.size(); i++) {
                        ImageView imageView = (ImageView) gridLayoutManager.findViewByPosition(i);
                        if (imageView != null) {
                            imageViews.add(imageView);
                            thumbnailUrlList.add(data.imgSList.get(i));
                        } else if (i < position) {
                            realPosition--;
                        }
                    }
                    // Opens the viewer only if at least one cell has a view.
                    if (!thumbnailUrlList.isEmpty() && !imageViews.isEmpty()) {
                        // Keeps the start index from going below zero.
                        if (realPosition < 0) {
                            realPosition = 0;
                        }
                        transferConfig.setSourceImageList(thumbnailUrlList);
                        // The three calls hand the viewer matching URLs, views and start index, in
                        // the same order the loop collected them.
                        transferConfig.setNowThumbnailIndex(realPosition);//设置启动时的查看位置
                        transferConfig.setOriginImageList(imageViews);
                        mTransferee.apply(transferConfig).show();
                    }
                }
            }));
            rcv.setAdapter(adapter);
        }

        /**
         * Does nothing if onConfigViews has not created the viewer yet.
         */
        private void dismissDialog() {
            if (mTransferee != null) {
                mTransferee.dismiss();
            }
        }
    }
}
