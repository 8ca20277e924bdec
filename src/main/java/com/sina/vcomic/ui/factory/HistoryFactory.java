/*
 * Supplies reading-history rows to an assembly recycler adapter: isTarget claims each HistoryBean2
 * in the data, and createAssemblyItem builds a holder from item_history. The holder finds its
 * views and sets its click listener once. onSetData then fills the views for whichever bean the
 * row is bound to, and TextViewHelper formats the chapter labels.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.a.HistoryBean2;
import com.sina.vcomic.ui.activity.ComicDetailActivity;
import com.sina.vcomic.ui.helper.TextViewHelper;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

import sources.image.ImageLoader;

/**
 * Reading-history rows: cover, name, the chapter last read and the latest chapter; a tap opens
 * the comic.
 */
public class HistoryFactory extends AssemblyRecyclerItemFactory {

    @Override
    public boolean isTarget(Object data) {
        return data instanceof HistoryBean2;
    }

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return new MyItem(R.layout.item_history, parent);
    }

    class MyItem extends AssemblyRecyclerItem<HistoryBean2> {
        ImageView imgBg;
        TextView textTitle;
        TextView textSeen;
        TextView textProgress;

        MyItem(int layoutId, ViewGroup parent) {
            super(layoutId, parent);
        }

        @Override
        protected void onFindViews() {
            imgBg = (ImageView) getItemView().findViewById(R.id.img_bg);
            textTitle = (TextView) getItemView().findViewById(R.id.text_title);
            textSeen = (TextView) getItemView().findViewById(R.id.text_chapter);
            textProgress = (TextView) getItemView().findViewById(R.id.text_progress);
        }

        @Override
        protected void onConfigViews(Context context) {
            getItemView().setBackgroundResource(R.drawable.touch_transparent_bg);
            // The listener reads getData() at tap time, so after rebinding it opens the comic now
            // shown, not the one bound when the holder was created.
            getItemView().setOnClickListener(v -> ComicDetailActivity.start(context, getData().comic_id));
        }

        @Override
        protected void onSetData(int position, HistoryBean2 item) {
            // Loads the cover with a corner rounding of 4 and uses the default comic picture as
            // the placeholder.
            ImageLoader.loadRoundedImage(getItemView().getContext(), item.cover, 4, R.mipmap.bg_default_comic_v, imgBg);
            textTitle.setText(item.name);
            TextViewHelper.showSeenText(textSeen, item.historyChapterName);
            TextViewHelper.showUpdatedText(textProgress, item.lastChapterName);
        }
    }
}
