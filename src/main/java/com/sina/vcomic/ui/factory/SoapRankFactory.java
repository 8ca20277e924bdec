/*
 * Renders one vote leaderboard row for each VoteRankBean.VoteUser. The item binds its views with
 * ButterKnife and keeps the context given to onConfigViews. On each data set it loads a circular
 * avatar, fills in the name and count, and shows either a medal image for the top three positions
 * or a two-digit rank number. The adapter position passed to onSetData decides the rank, so the
 * list order is taken as the ranking.
 */
package com.sina.vcomic.ui.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.rank.VoteRankBean;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

import sources.image.ImageLoader;

public class SoapRankFactory extends AssemblyRecyclerItemFactory {

    @Override
    public boolean isTarget(Object data) {
        return data instanceof VoteRankBean.VoteUser;
    }

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createSoapRankItem(parent);
    }

    public MyItem createSoapRankItem(ViewGroup parent) {
        return new MyItem(R.layout.item_soap_rank, parent);
    }

    public class MyItem extends AssemblyRecyclerItem<VoteRankBean.VoteUser> {

        /**
         * Set in onConfigViews and used in bindData to fetch the medal drawables, so bindData
         * relies on onConfigViews having run first.
         */
        private Context context;
        /**
         * The item view, cached in onFindViews; ButterKnife binds against it and bindData sets its
         * click listener.
         */
        View rootView;

        @BindView(R.id.useravaer)
        ImageView mUserAvaer;
        @BindView(R.id.userrank)
        TextView mUserRank;
        @BindView(R.id.username)
        TextView mUsername;
        @BindView(R.id.usersoapnum)
        TextView mUserSoapNum;

        public MyItem(int layoutResId, ViewGroup parent) {
            super(layoutResId, parent);
        }

        @Override
        protected void onFindViews() {
            rootView = getItemView();
            ButterKnife.bind(this, rootView);
        }

        @Override
        protected void onConfigViews(Context context) {
            this.context = context;
        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void onSetData(int position, VoteRankBean.VoteUser data) {
            bindData(position, data);
        }

        @SuppressLint("SetTextI18n")
        protected void bindData(final int pos, final VoteRankBean.VoteUser bean) {
            // An empty click listener makes the row clickable but gives it no action; it is
            // reassigned on every bind.
            rootView.setOnClickListener((v) -> {
            });

            ImageLoader.loadCircleImage(getItemView().getContext(), bean.imageUrl,
                    R.mipmap.bg_image_avatar_default, mUserAvaer);

            mUsername.setText(bean.userName);
            mUserSoapNum.setText("节操卷：" + bean.totalNum);
            // Holds the medal for positions 0 to 2 and stays null for every other position.
            Drawable drawable = null;
            if (pos == 0) {
                drawable = context.getResources().getDrawable(R.mipmap.soap_rank_1);
            } else if (pos == 1) {
                drawable = context.getResources().getDrawable(R.mipmap.soap_rank_2);
            } else if (pos == 2) {
                drawable = context.getResources().getDrawable(R.mipmap.soap_rank_3);
            }
            if (null != drawable) {
                // setCompoundDrawables draws only within the drawable's bounds, so the bounds are
                // set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mUserRank.setCompoundDrawables(drawable, null, null, null);
                // Cleared so that a recycled holder does not show a stale number beside the medal.
                mUserRank.setText("");
            } else {
                // Position is zero-based and padded to two digits: position 3 shows "04" and
                // position 11 shows "12". From position 99 onward the full number prints, e.g.
                // "100".
                String rank = String.format("%02d", pos + 1);
                mUserRank.setText(rank);
                // Removes a medal left behind by a recycled holder that last showed a top-three
                // row.
                mUserRank.setCompoundDrawables(null, null, null, null);
            }

        }
    }

}
