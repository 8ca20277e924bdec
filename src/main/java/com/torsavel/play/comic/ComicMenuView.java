package com.torsavel.play.comic;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.vcomic.ui.ComicPlayActivity;

/**
 * The guide laid over the reader on a first play: it marks the three tap zones of the page
 * (back, menu, on). A tap anywhere dismisses it for good (saveFirstPlayFlag) and brings back the
 * controls.
 */
public class ComicMenuView implements View.OnClickListener {
    private static final String[] ZONES = {"点击左侧\n上一格", "点击中间\n菜单", "点击右侧\n下一格"};
    private final ComicPlayActivity activity;
    private LinearLayout view;

    public ComicMenuView(ComicPlayActivity activity) {
        this.activity = activity;
    }

    public View getView() {
        if (view == null) {
            view = new LinearLayout(activity);
            view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            view.setBackgroundColor(0xb3000000);
            for (String zone : ZONES) {
                TextView text = new TextView(activity);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(Color.WHITE);
                text.setText(zone);
                view.addView(text, new LinearLayout.LayoutParams(0, -1, 1));
            }
            view.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void dismiss() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        activity.menuShowing = false;
        activity.saveFirstPlayFlag(false);
        activity.bottomBar.setVisibility(View.VISIBLE);
        if (activity.showTucao && !activity.localMode) {
            activity.tucaoEntry.setVisibility(View.VISIBLE);
        }
    }

    /** The zones are thirds of the width in either orientation: the guide is laid out anew. */
    public void setLandscape(boolean landscape) {
        if (view != null) {
            view.requestLayout();
        }
    }
}
