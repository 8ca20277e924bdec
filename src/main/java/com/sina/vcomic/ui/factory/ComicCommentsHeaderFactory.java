/*
 * Shows a String item as a collapsible description header in a recycler list. bindText lays out
 * the full text, measures its line count once layout is done, then shows only two lines. Text
 * longer than two lines gets a down arrow and expands or collapses on tap. The TextView's selected
 * state records whether the text is expanded, and lineCount and flag hold the measurement for the
 * current bind.
 */
package com.sina.vcomic.ui.factory;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class ComicCommentsHeaderFactory extends AssemblyRecyclerItemFactory {

    @Override
    public AssemblyRecyclerItem createAssemblyItem(ViewGroup parent) {
        return createItem(parent);
    }

    @Override
    public boolean isTarget(Object item) {
        // Any String item in the adapter's list is claimed here and drawn as a header.
        return item instanceof String;
    }

    public MyItem createItem(ViewGroup parent) {
        return new MyItem(R.layout.item_comic_comments_header, parent);
    }

    public class MyItem extends AssemblyRecyclerItem {

        @BindView(R.id.textDescription)
        TextView textDescription;
        private int lineCount = 0;
        private boolean flag = false;


        public MyItem(int layoutResId, ViewGroup parent) {
            super(layoutResId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(final Context context) {
        }

        @Override
        protected void onSetData(int i, Object item) {
            bindText(i, (String) item);
        }

        /**
         * Resetting flag, the selection and the line limit first matters for recycled rows.
         * Without it the post would measure the previous text's two-line height, or the row would
         * start out expanded.
         */
        protected void bindText(int position, String data) {
            flag = false;
            textDescription.setSelected(false);
            textDescription.setMaxLines(Integer.MAX_VALUE);
            textDescription.setText(data);
            // post defers the check until the TextView has laid out the new text, because
            // getLineCount returns 0 before layout.
            textDescription.post(() -> {
                // The count is taken once per bind, after the line limit has been lifted for the
                // new text.
                if (!flag){
                    lineCount = textDescription.getLineCount();
                    flag = true;
                }
                // Example: text of 2 lines stays as it is, with no arrow and no click handler;
                // text of 5 lines collapses to 2 with an ellipsis and a down arrow.
                if (lineCount <= 2) {
                    // The listener and drawable are cleared because a recycled view may still
                    // carry them from a longer text.
                    textDescription.setOnClickListener(null);
                    textDescription.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    textDescription.setMaxLines(2);
                    textDescription.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    textDescription.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.ic_arrow_down);
                    textDescription.setMaxLines(2);
                    textDescription.setEllipsize(TextUtils.TruncateAt.END);
                    textDescription.setOnClickListener(v -> {
                        // Each tap flips selected: selected means expanded, with an up arrow and
                        // no line limit.
                        textDescription.setSelected(!textDescription.isSelected());
                        if (textDescription.isSelected()) {
                            textDescription.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.ic_arrow_up);
                            textDescription.setMaxLines(Integer.MAX_VALUE);
                        } else {
                            textDescription.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.ic_arrow_down);
                            textDescription.setMaxLines(2);
                            textDescription.setEllipsize(TextUtils.TruncateAt.END);
                        }
                    });
                }
            });
        }
    }
}
