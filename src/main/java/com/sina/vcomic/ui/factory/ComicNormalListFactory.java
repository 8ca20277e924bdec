/*
 * Supplies the list row for HomeItemBean entries: a cover image, title, author and tag text, and
 * an optional rank badge. When isTarget matches, createItem inflates MyItem. MyItem binds its
 * views and sets its click handler once in onConfigViews, then refills the views on every
 * onSetData as rows are recycled. Tapping a row opens the comic detail screen for the bean
 * currently bound to it.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.b.HomeItemBean;
import com.sina.vcomic.ui.activity.ComicDetailActivity;
import com.sina.vcomic.view.DynamicHeightImageView;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

import sources.image.ImageLoader;

/**
 * 漫画通用列表factory
 */

public class ComicNormalListFactory extends AssemblyRecyclerItemFactory {
  @Override
  public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
    return createItem(parent);
  }

  @Override
  public boolean isTarget(Object data) {
    // Any HomeItemBean matches regardless of its section; only the rank badge in bindData depends
    // on the section.
    return data instanceof HomeItemBean;
  }

  public MyItem createItem(ViewGroup parent) {
    return new MyItem(R.layout.factory_comic_normal_list_item, parent);
  }

  class MyItem extends AssemblyRecyclerItem {

    @BindView(R.id.imgComicCover)
    DynamicHeightImageView imgComicCover;
    @BindView(R.id.tv_comic_name)
    TextView tvComicName;
    @BindView(R.id.tv_comic_author)
    TextView tvComicAuthor;
    @BindView(R.id.tv_comic_upload)
    TextView tvComicUpload;
    @BindView(R.id.tv_comic_tag)
    TextView tvComicTag;
    @BindView(R.id.rankNoLayout)
    FrameLayout rankNoLayout;
    @BindView(R.id.rankNoBg)
    TextView rankNoBg;
    @BindView(R.id.rankNo)
    TextView rankNo;
    /**
     * Set in onConfigViews and used by the image loader, the colour lookups and the click handler;
     * it is null before then.
     */
    Context mContext;

    public MyItem(int itemFactoryResId, ViewGroup parent) {
      super(itemFactoryResId, parent);
    }

    @Override
    protected void onFindViews() {
      ButterKnife.bind(this,getItemView());
    }

    @Override
    protected void onConfigViews(Context context) {
      mContext = context;
      // Badge views start hidden, and bindData decides for each row whether to show them.
      rankNoLayout.setVisibility(View.GONE);
      rankNoBg.setVisibility(View.GONE);
      rankNo.setVisibility(View.GONE);
      // The listener reads getData() at tap time instead of capturing a bean, so it follows
      // whatever bean the recycled row holds now.
      getItemView().setOnClickListener(v -> ComicDetailActivity.start(mContext,((HomeItemBean) getData()).comicId));
    }

    @Override
    protected void onSetData(int i, Object data) {
      bindData(i,(HomeItemBean) data);
    }

    protected void bindData(final int i, HomeItemBean homeItemBean) {
      ImageLoader.loadImage(mContext,homeItemBean.cover, R.mipmap.bg_default_comic_v,imgComicCover);
      tvComicName.setText(homeItemBean.comicName);
      tvComicAuthor.setText(homeItemBean.sina_nickname);
      // Upload text is hidden for every row of this type.
      tvComicUpload.setVisibility(View.GONE);
      tvComicTag.setText(homeItemBean.watchingFocus);
      // 热卖榜、排行榜的前三名显示名次角标
      if(homeItemBean.section!=null
              &&(homeItemBean.section.equals("漫画热卖榜")||homeItemBean.section.equals("漫画排行榜"))){
        // i is the position passed to onSetData, so only positions 0, 1 and 2 get a badge. For
        // example, position 0 shows "NO.1" on normal_red, and position 2 shows "NO.3" on
        // bg_rank_no_3.
        if((i+1)<4){
          rankNoLayout.setVisibility(View.VISIBLE);
          rankNoBg.setVisibility(View.VISIBLE);
          rankNo.setVisibility(View.VISIBLE);
          rankNo.setText("NO."+(i+1));
          switch (i+1){
            case 1:
              rankNoBg.setBackgroundColor(mContext.getResources().getColor(R.color.normal_red));
              break;
            case 2:
              rankNoBg.setBackgroundColor(mContext.getResources().getColor(R.color.bg_rank_no_2));
              break;
            case 3:
              rankNoBg.setBackgroundColor(mContext.getResources().getColor(R.color.bg_rank_no_3));
              break;
          }
        }else {
          // A recycled row may still show a badge from an earlier top-three bean, so every other
          // path hides all three views explicitly.
          rankNoLayout.setVisibility(View.GONE);
          rankNoBg.setVisibility(View.GONE);
          rankNo.setVisibility(View.GONE);
        }
      }else {
        rankNoLayout.setVisibility(View.GONE);
        rankNoBg.setVisibility(View.GONE);
        rankNo.setVisibility(View.GONE);
      }
    }
  }
}
