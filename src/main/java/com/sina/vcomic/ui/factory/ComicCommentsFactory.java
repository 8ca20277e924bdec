/*
 * Builds and fills the comment rows of a recycler list, one row per CommentBean. The adapter asks
 * isTarget which items this factory takes, and createAssemblyItem inflates a MyItem. onConfigViews
 * wires the delete link, the row tap and the ComicApi once per row, and onSetData and bindData
 * refill the views each time a comment is shown. A confirmed delete goes through
 * ComicInteractionHelper and posts the comment on the app's RxBus. The showReplies, deletable and
 * commentApi fields live on the factory, so every row it creates shares them.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.comment.CommentBean;
import com.sina.vcomic.ui.activity.ComicDetailActivity;
import com.sina.vcomic.ui.activity.ResponseCommentActivity;
import com.sina.vcomic.ui.callback.EmptyResultListener;
import com.sina.vcomic.ui.helper.ComicInteractionHelper;
import com.sina.vcomic.ui.helper.DialogHelper;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.PrefsManager;
import com.sina.vcomic.util.TimeUtils;
import com.sina.vcomic.util.ToastUtil;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

import sources.image.ImageLoader;
import sources.retrofit2.api.ComicApi;

public class ComicCommentsFactory extends AssemblyRecyclerItemFactory {

    /**
     * Each row's onConfigViews replaces this with a new ComicApi for its hosting activity, so
     * deletes use whichever instance was assigned last.
     */
    private ComicApi commentApi;
    /**
     * bindData reads this on every bind, so a change after rows exist only affects rows bound
     * afterwards.
     */
    private boolean showReplies = true;
    private boolean deletable = false;
    private boolean defaultFlag = true;

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createItem(parent);
    }

    /**
     * Whether to show the number of replies.
     */
    public ComicCommentsFactory setShowReplies(boolean showReplies) {
        // Returns the factory so the call can be chained where the factory is built and
        // registered.
        this.showReplies = showReplies;
        return this;
    }

    @Override
    public boolean isTarget(Object item) {
        // Every CommentBean is claimed here, and the adapter uses the answer to choose a factory
        // for each item.
        return item instanceof CommentBean;
    }

    public MyItem createItem(ViewGroup parent) {
        return new MyItem(R.layout.factory_comic_detail_comments, parent);
    }

    public class MyItem extends AssemblyRecyclerItem {

        @BindView(R.id.group)
        RelativeLayout mHeadImgGroup;
        @BindView(R.id.imgAvatar)
        ImageView mImgAvatar;
        @BindView(R.id.imgSex)
        ImageView mImgSex;
        @BindView(R.id.textName)
        TextView mTextName;
        @BindView(R.id.textTime)
        TextView mTextTime;
        @BindView(R.id.textContent)
        TextView mTextContent;
        @BindView(R.id.textZan)
        TextView mTextZan;
        @BindView(R.id.textNum)
        TextView mTextNum;
        @BindView(R.id.textDelete)
        TextView textDelete;
        private Context mContext;


        public MyItem(int layoutResId, ViewGroup parent) {
            super(layoutResId, parent);
        }

        @Override
        protected void onFindViews() {
            // Fills the @BindView fields through the matching ViewBinding. onConfigViews and
            // bindData both use those fields, so they must be bound before either runs.
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(final Context context) {
            mContext = context;
            // The cast requires the activity behind context to be a BaseActivity; with any other
            // host it throws ClassCastException.
            commentApi = new ComicApi((BaseActivity) NetworkUtils.getActivity(context));
            // This visibility holds only until the first bind, because bindData sets textDelete
            // again from the owner check every time.
            if (deletable) {
                textDelete.setVisibility(View.VISIBLE);
            } else {
                textDelete.setVisibility(View.GONE);
            }
            textDelete.setOnClickListener(v -> {
                String desc = mContext.getResources().getString(R.string.delete_comment);
                // Deletion starts only from the dialog's confirm callback. getData is read at that
                // moment, so the delete targets the comment the row shows when the user confirms.
                DialogHelper.showDialog(mContext, desc, (dialog, which) -> {
                    deleteComment((CommentBean) getData());
                });
            });
            getItemView().setBackgroundResource(R.drawable.touch_transparent_bg);
            // Only rows hosted in ComicDetailActivity open the reply screen on tap; elsewhere the
            // row gets the touch background but no click action.
            if (context instanceof ComicDetailActivity) {
                getItemView().setOnClickListener(v -> {
                    ResponseCommentActivity.start(context, (CommentBean) getData());
                });
            }
        }

        @Override
        protected void onSetData(int i, Object item) {
            bindData(i, (CommentBean) item);
        }

        /**
         * Runs on every bind of a recycled row, so each branch below sets visibility explicitly;
         * otherwise a row could keep the previous comment's reply count or delete link.
         */
        protected void bindData(int position, CommentBean data) {
            //头像
            ImageLoader.loadCircleImage(getItemView().getContext(),
                    data.avatar, R.mipmap.bg_image_avatar_default, mImgAvatar);
            // 昵称
            mTextName.setText(data.sina_nickname);
            // 评论内容
            mTextContent.setText(data.content);
            // 时间
            mTextTime.setText(TimeUtils.formatTime(Long.valueOf(data.create_time)));
            // 赞
            mTextZan.setText("");
            // The count shows only when showReplies is on and the count is positive; for example,
            // 3 gives "3条回复". In every other case INVISIBLE hides it but keeps its layout space.
            if (showReplies) {
                if (data.reply_list_size > 0) {
                    mTextNum.setText(data.reply_list_size + "条回复");
                    mTextNum.setVisibility(View.VISIBLE);
                } else {
                    mTextNum.setVisibility(View.INVISIBLE);
                }
            } else {
                mTextNum.setVisibility(View.INVISIBLE);
            }
            // The delete link shows only when sina_user_id equals the uid stored under "sina_uid".
            // A null sina_user_id throws NullPointerException here.
            if (!data.sina_user_id.equals(PrefsManager.getInstance().getString("sina_uid"))) {
                textDelete.setVisibility(View.GONE);
            } else {
                textDelete.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A new listener is made for each delete and captures comment. Before each post it writes
         * EVENT_TAG onto that same bean, 101 in onStart and 102 in onFinish, and subscribers tell
         * the two posts apart only by that tag.
         */
        private void deleteComment(CommentBean comment) {
            // true when the item is shown on the reply screen
            boolean flag = !(mContext instanceof ComicDetailActivity) && mContext instanceof ResponseCommentActivity;
            ComicInteractionHelper.setCommentPraise(commentApi, comment.comment_id, flag, new EmptyResultListener() {

                @Override
                public void onStart() {
                    super.onStart();
                    ToastUtil.showShortToast(mContext, "评论删除成功");
                    comment.EVENT_TAG = 101;
                    VcomicApplication.instance.getRxBus().post(comment);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    ToastUtil.showShortToast(mContext, "回复删除成功");
                    comment.EVENT_TAG = 102;
                    VcomicApplication.instance.getRxBus().post(comment);
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    // This override only shows the delete_failed string and posts no event.
                    ToastUtil.showShortToast(mContext, mContext.getResources().getString(R.string.delete_failed));
                }
            });
        }
    }
}
