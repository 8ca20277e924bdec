/*
 * A bottom navigation bar of four TextView tabs taken from an inflated layout. setItems fills each
 * tab with a title and a top icon, and wires clicks so that each reports its tab index to the
 * listener.
 */
package com.sina.vcomic.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.vcomic.R;

public class ComicNavigationView extends LinearLayout {
    private int length = 4;
    private LinearLayout container;
    /**
     * Sized from length while it is still 4, so at most four tabs exist whatever setItems later
     * passes.
     */
    private TextView tabViews[] = new TextView[length];
    private String titles[];
    private int icons[];
    private Context context;
    private ItemClickListener listener;

    public ComicNavigationView(Context context) {
        this(context, null);
    }

    public ComicNavigationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicNavigationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_comic_navigation, this, true);
        container = (LinearLayout) this.findViewById(R.id.container);
        // The layout's container must hold at least four children, and each must be a TextView.
        for (int i = 0; i < length; i++) {
            tabViews[i] = (TextView) container.getChildAt(i);
        }
    }

    public void setItems(String[] titles, int[] icons) {
        this.titles = titles;
        this.icons = icons;
        // Only as many entries as the shorter array holds are used: 3 titles and 5 icons fill tabs
        // 0 to 2.
        length = titles.length < icons.length ? titles.length : icons.length;
        for (int i = 0; i < length; i++) {
            tabViews[i].setText(titles[i]);
            Drawable icon = getResources().getDrawable(icons[i]);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
            // from its minimum size first.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            tabViews[i].setCompoundDrawables(null, icon, null, null);
            tabViews[i].setVisibility(VISIBLE);
            final int id = i;
            // The listener is read at click time, so setListener may be called before or after
            // setItems.
            tabViews[i].setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(id);
                }
            });
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
    public interface ItemClickListener{
        void onItemClick(int id);
    }
}
