/*
 * Builds the author header shown above an author's works. Any Integer in the adapter data becomes
 * this header, and its value is ignored. The author id, name and subscribed flag live on the
 * factory, set by setAuthorInfo, and every Item reads them both at bind time and when the
 * subscribe icon is tapped. A tap calls AuthorSubscribeHelper with the hosting
 * PreviewAuthorActivity and its loader.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.control.AuthorSubscribeHelper;
import com.sina.vcomic.ui.activity.PreviewAuthorActivity;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class PreviewAuthorTopFactory extends AssemblyRecyclerItemFactory {
    private String TAG = getClass().getSimpleName();

    private String authorId;
    private String authorName;
    private boolean subscribed;

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return newItem(parent);
    }

    @Override
    public boolean isTarget(Object o) {
        return o instanceof Integer;
    }

    /**
     * Call this before the header binds; bindData reads these fields, and the icon and title
     * change only when the item is bound again afterwards.
     */
    public void setAuthorInfo(String authorId, String authorName, boolean subscribed) {
        this.authorId = authorId;
        this.authorName = authorName;
        this.subscribed = subscribed;
    }

    public Item newItem(ViewGroup parent) {
        return new Item(R.layout.heard_info_author, parent);
    }

    public class Item extends AssemblyRecyclerItem {

        @BindView(R.id.textTitle)
        TextView mTextTitle;
        @BindView(R.id.textHint)
        TextView mTextHint;
        @BindView(R.id.imgSubscriber)
        ImageView mImgSubscriber;
        Context mContext;

        @Override
        protected void onSetData(int position, Object data) {
            bindData(position, (Integer) data);
        }

        public Item(int layoutId, ViewGroup parent) {
            super(layoutId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            // mContext is kept for the click listener; the layout-params cast below throws
            // ClassCastException unless the list uses StaggeredGridLayoutManager.
            this.mContext = context;
            // The header spans both columns of the author's staggered grid.
            ((StaggeredGridLayoutManager.LayoutParams) getItemView().getLayoutParams()).setFullSpan(true);
            // subscribed is read at tap time and picks unsubscribe or subscribe; with any context
            // other than PreviewAuthorActivity the tap does nothing.
            mImgSubscriber.setOnClickListener(v -> {
                if (mContext instanceof PreviewAuthorActivity) {
                    if (subscribed) {
                        AuthorSubscribeHelper.unsubscribe((PreviewAuthorActivity) mContext, ((PreviewAuthorActivity) mContext).getLoader(), authorId);
                    } else {
                        AuthorSubscribeHelper.subscribe((PreviewAuthorActivity) mContext, ((PreviewAuthorActivity) mContext).getLoader(), authorId);
                    }
                }
            });
        }

        protected void bindData(int position, Integer s) {
            // Appends a fixed Chinese suffix meaning "'s works" to authorName.
            mTextTitle.setText(authorName + "的作品");
            if (subscribed) {
                mImgSubscriber.setImageResource(R.mipmap.icon_add_subscription_s);
            } else {
                mImgSubscriber.setImageResource(R.mipmap.icon_add_subscription);
            }
        }
    }
}
