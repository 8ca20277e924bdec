/*
 * Builds the panel's views once and attaches them to the activity's playContainer only while
 * shown. show and hide both write the activity's shared flags tucaoShowing and showTucao, and they
 * swap the panel with the bottom bar: show hides the bar and hide shows it again. The texts are
 * read from the activity's fields each time show runs, and both buttons lead through onClick into
 * hide.
 */
package com.torsavel.play.comic;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.vcomic.ui.ComicPlayActivity;

/**
 * The reader's tucao panel, laid over the bottom of the page: the comic, chapter and description,
 * the tucao count, and buttons to write a tucao and to show or hide the page's bubbles.
 */
public class TucaoPanel implements View.OnClickListener {
    private final ComicPlayActivity activity;
    private final LinearLayout view;
    private final TextView info;
    private final TextView count;
    private final Button write;
    private final Button toggle;

    public TucaoPanel(ComicPlayActivity activity) {
        this.activity = activity;
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        // 0xcc000000 is black at alpha 0xcc, about 80% opaque, so the page stays faintly visible
        // behind the panel.
        view.setBackgroundColor(0xcc000000);
        info = new TextView(activity);
        info.setTextColor(Color.WHITE);
        view.addView(info);
        count = new TextView(activity);
        count.setTextColor(Color.YELLOW);
        view.addView(count);
        LinearLayout buttons = new LinearLayout(activity);
        write = new Button(activity);
        write.setText("写吐槽");
        write.setOnClickListener(this);
        buttons.addView(write);
        toggle = new Button(activity);
        toggle.setOnClickListener(this);
        buttons.addView(toggle);
        view.addView(buttons);
    }

    public void show() {
        // The parent check lets repeated show calls just refresh the texts; adding a view that
        // already has a parent would throw.
        if (view.getParent() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            activity.playContainer.addView(view, params);
        }
        updateComicInfo();
        updateTucaoCount();
        // The label reflects the current state, because the toggle click inverts showTucao.
        toggle.setText(activity.showTucao ? "关吐槽" : "看吐槽");
        activity.bottomBar.setVisibility(View.GONE);
        activity.tucaoShowing = true;
    }

    /** Closes the panel; showTucao says whether the page's bubbles show from now on. */
    public void hide(boolean showTucao) {
        activity.playContainer.removeView(view);
        activity.tucaoShowing = false;
        activity.showTucao = showTucao;
        // tucaoLayout may be null; showTucao is still recorded above either way.
        if (activity.tucaoLayout != null) {
            activity.tucaoLayout.setVisibility(showTucao ? View.VISIBLE : View.GONE);
        }
        activity.bottomBar.setVisibility(View.VISIBLE);
    }

    public void updateComicInfo() {
        info.setText(text(activity.comicName) + "  " + text(activity.chapterTitle) + "\n" + text(activity.comicDescription));
    }

    /** The count is the chapter's extraText; the reader's tucao entry shows it too. */
    public void updateTucaoCount() {
        // A null extraText reads as 0 here, but the raw value, null included, is passed on to
        // showCommentCount.
        count.setText("吐槽：" + (activity.extraText == null ? "0" : activity.extraText));
        activity.showCommentCount(activity.extraText);
    }

    @Override
    public void onClick(View v) {
        if (v == write) {
            // Closing keeps the bubbles' visibility as it was; waitingResult is set before the
            // dialog is shown.
            hide(activity.showTucao);
            activity.waitingResult = true;
            activity.createTucaoDialog().show();
        } else {
            // Any other click is the toggle: closing flips showTucao, so true becomes false and
            // tucaoLayout goes GONE.
            hide(!activity.showTucao);
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
