/*
 * Shows the comment being replied to at the top of a reply list: avatar, name, formatted time,
 * text, a title line, and a delete action on the signed-in user's own comment. MyItem builds an
 * API client and the delete dialog listener once, in onConfigViews, and refreshes the views on
 * every onSetData. Confirming the dialog sends a request through ComicInteractionHelper. When that
 * request starts, the comment is posted with event tag 101 on the application's RxBus, and the
 * screen is closed if it is a ResponseCommentActivity. The factory-level showEmptyHint flag
 * selects the title text.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.PrefsManager;
import com.sina.vcomic.util.ScreenUtils;
import com.sina.vcomic.util.TimeUtils;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.comment.CommentBean;
import com.sina.vcomic.ui.callback.EmptyResultListener;
import com.sina.vcomic.ui.activity.ResponseCommentActivity;
import com.sina.vcomic.ui.helper.ComicInteractionHelper;
import com.sina.vcomic.ui.helper.DialogHelper;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

import sources.image.ImageLoader;
import sources.retrofit2.api.ComicApi;

/**
 * 回复头部
 */

public class CommentsResponseHeaderFactory extends AssemblyRecyclerItemFactory {

    /**
     * Shared by all items of this factory and replaced each time an item is configured;
     * deleteComment sends its request through it.
     */
    private ComicApi commentApi;
    // 是否显示“抢先评论一个吧～”
    private boolean showEmptyHint = true;

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createItem(parent);
    }

    @Override
    public boolean isTarget(Object data) {
        return data instanceof CommentBean;
    }

    public MyItem createItem(ViewGroup parent) {
        return new MyItem(R.layout.factory_comments_response_header, parent);
    }

    /**
     * Read only in bindComment, so a change appears the next time the header is bound.
     */
    public void setShowEmptyHint(boolean showEmptyHint) {
        this.showEmptyHint = showEmptyHint;
    }

    public class MyItem extends AssemblyRecyclerItem {

        @BindView(R.id.imgAvatar)
        ImageView mImgAvatar;
        @BindView(R.id.textName)
        TextView mTextName;
        @BindView(R.id.textTime)
        TextView mTextTime;
        @BindView(R.id.textContent)
        TextView mTextContent;
        @BindView(R.id.textNum)
        TextView mTextNum;
        @BindView(R.id.textDelete)
        TextView textDelete;
        @BindView(R.id.textReplyTitle)
        TextView textReplyTitle;
        @BindView(R.id.line)
        View line;

        private Context mContext;

        public MyItem(int itemFactoryResId, ViewGroup parent) {
            super(itemFactoryResId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;
            // The cast requires NetworkUtils.getActivity to return a BaseActivity for this
            // context; any other activity type makes it throw.
            commentApi = new ComicApi((BaseActivity) NetworkUtils.getActivity(mContext));
            // The confirm callback reads getData() when it fires, so it acts on whichever comment
            // the header currently shows.
            textDelete.setOnClickListener(v -> {
                DialogHelper.showDialog(mContext, mContext.getResources().getString(R.string.delete_comment), (di, which) -> {
                    deleteComment((CommentBean) getData());
                });
            });
        }

        @Override
        protected void onSetData(int i, Object data) {
            bindComment(i, (CommentBean) data);
        }

        protected void bindComment(final int i, CommentBean bean) {
            ImageLoader.loadCircleImage(getItemView().getContext(), bean.avatar, R.mipmap.bg_image_avatar_default, mImgAvatar);
            mTextName.setText(bean.sina_nickname);
            mTextContent.setText(bean.content);
            mTextTime.setText(TimeUtils.formatTime(Long.valueOf(bean.create_time)));
            // The reply count stays hidden but keeps its space (INVISIBLE). Delete and the divider
            // line are removed from layout until the owner check below decides.
            mTextNum.setVisibility(View.INVISIBLE);
            textDelete.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            int textReplyTitleLeftSpace = (ScreenUtils.getScreenWidth() - textReplyTitle.getWidth()) / 2;
            // With the hint, the title is centred with no side padding; otherwise it becomes a
            // left-aligned heading with 15 dp of left padding. Both branches keep the existing top
            // and bottom padding.
            if (showEmptyHint) {
                textReplyTitle.setText("抢先评论一个吧～");
                textReplyTitle.setPadding(0, textReplyTitle.getPaddingTop(), 0, textReplyTitle.getPaddingBottom());
                textReplyTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                textReplyTitle.setText("全部评论");
                textReplyTitle.setPadding(ScreenUtils.dp2px(15.0f), textReplyTitle.getPaddingTop(), 0, textReplyTitle.getPaddingBottom());
                textReplyTitle.setGravity(Gravity.LEFT);
            }
            // 只有自己的评论显示删除
            if (bean.sina_user_id.equals(PrefsManager.getInstance().getString("sina_uid"))) {
                textDelete.setVisibility(View.VISIBLE);
            }else{
                textDelete.setVisibility(View.GONE);
            }

        }

        private void deleteComment(CommentBean comment) {
            ComicInteractionHelper.setCommentPraise(commentApi, comment.comment_id, false, new EmptyResultListener() {
                @Override
                public void onError(String errorMsg) {
                    super.onError(errorMsg);
                    // On failure only a toast is shown; nothing is posted and the screen stays
                    // open.
                    ToastUtil.showShortToast(mContext, mContext.getResources().getString(R.string.delete_failed));
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // Success feedback, the bus post and the screen close all run in onStart, when
                    // the request begins.
                    ToastUtil.showShortToast(mContext, mContext.getResources().getString(R.string.delete_success));
                    // RxBus subscribers receive this same CommentBean instance, with EVENT_TAG set
                    // to 101.
                    comment.EVENT_TAG = 101;
                    VcomicApplication.instance.getRxBus().post(comment);
                    // Only a ResponseCommentActivity host is closed; in any other context the
                    // header stays on screen.
                    if (mContext instanceof ResponseCommentActivity) {
                        ((ResponseCommentActivity) mContext).finish();
                    }
                }
            });
        }
    }
}
