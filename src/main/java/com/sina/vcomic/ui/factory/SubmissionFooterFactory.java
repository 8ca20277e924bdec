/*
 * Adds a submission footer row for the marker string "COM.VCOMIC.SUB". When configured, the item
 * reads the contribution URL from PrefsManager once. A button click opens that URL in
 * WebViewActivity, and the button container is hidden when the URL is empty. Because each holder
 * caches the URL, a later change in preferences shows only in holders created afterwards.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.activity.WebViewActivity;
import com.sina.vcomic.util.PrefsManager;
import com.sina.vcomic.util.StringUtil;
import com.sina.vcomic.view.StateButton;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

/**
 * 投稿入口
 */
public class SubmissionFooterFactory extends AssemblyRecyclerItemFactory {
    @Override
    public boolean isTarget(Object data) {
        // Only that exact string matches; any other String is left to other factories.
        return data instanceof String && data.equals("COM.VCOMIC.SUB");
    }

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createSubmissionFooterItem(parent);
    }

    public MyItem createSubmissionFooterItem(ViewGroup parent) {
        return new MyItem(R.layout.factory_submission_footer, parent);
    }

    public class MyItem extends AssemblyRecyclerItem<String> {
        @BindView(R.id.btnSub)
        StateButton btnSub;
        @BindView(R.id.llStateButton)
        LinearLayout llStateButton;
        private String url;

        public MyItem(int layoutResId, ViewGroup parent) {
            super(layoutResId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(final Context context) {
            // Read once per holder, before any onSetData, so updateVisibility and the click
            // handler share this cached value.
            url = PrefsManager.getInstance().getString("contribute_url");
            btnSub.setOnClickListener(v -> {
                // Repeats the visibility check, so a click with an empty URL does nothing.
                if (!StringUtil.isEmpty(url)) {
                    WebViewActivity.startWebView(context, url);
                }
            });
        }

        @Override
        protected void onSetData(int i, String s) {
            updateVisibility(i, s);
        }

        /**
         * Ignores both arguments; visibility depends only on the cached url.
         */
        protected void updateVisibility(int i, String t) {
            // 投稿按钮显示控制,当url为空时不显示
            if (StringUtil.isEmpty(url)) {
                llStateButton.setVisibility(View.GONE);
            } else {
                llStateButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
