package com.torsavel.play.comic;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.ComicPlayActivity;

/**
 * The recommend panel beneath the reader's player, uncovered on the right when the player slides
 * aside: the comic's name, the next chapter (or that there is none) and the vote button.
 */
public class RecommandLayout extends LinearLayout implements View.OnClickListener {
    private final ComicPlayActivity activity;
    private TextView title;
    private Button next;
    private Button vote;
    private boolean noMoreChapter;

    public RecommandLayout(Context context) {
        super(context);
        activity = (ComicPlayActivity) context;
    }

    public void initLayout(boolean landscape) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        addView(title);
        next = new Button(activity);
        next.setOnClickListener(this);
        addView(next);
        vote = new Button(activity);
        vote.setText("投月票");
        vote.setOnClickListener(this);
        addView(vote);
        updateLayout(landscape);
    }

    /** Fills the screen right of the player's strip, with the chapter names known now. */
    public void updateLayout(boolean landscape) {
        int panelWidth = (int) getResources().getDimension(R.dimen.play_panel_width);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Math.max(0, activity.screenWidth - panelWidth), -1);
        params.leftMargin = panelWidth;
        setLayoutParams(params);
        title.setText(activity.comicName == null ? "" : activity.comicName);
        if (!noMoreChapter) {
            next.setText(activity.nextChapterName == null ? "下一话" : "下一话：" + activity.nextChapterName);
        }
    }

    public void showNoMoreChapter() {
        noMoreChapter = true;
        next.setText("已经是最后一话了");
        next.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v == vote) {
            activity.openVoteTickets();
        } else if (activity.nextChapterId != null) {
            activity.openNextChapter();
        }
    }
}
