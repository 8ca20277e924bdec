/*
 * Building the view is enough to show it: the constructor adds it full-size to the activity's play
 * container and sets endingShowing, and dismiss removes it and clears that flag.
 */
package com.torsavel.play.comic;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.vcomic.ui.ComicPlayActivity;

/**
 * The notice laid over the reader's page area when a chapter has ended; Back dismisses it.
 */
public class EndingView extends TextView {
    private final ComicPlayActivity activity;

    public EndingView(ComicPlayActivity activity) {
        super(activity);
        this.activity = activity;
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xcc000000);
        setTextColor(Color.WHITE);
        // One text appends the next chapter's name; the other is used when nextChapterName is
        // null.
        setText(activity.nextChapterName == null ? "本话完，已经是最后一话了" : "本话完，下一话：" + activity.nextChapterName);
        activity.playContainer.addView(this, new ViewGroup.LayoutParams(-1, -1));
        activity.endingShowing = true;
    }

    public void dismiss() {
        activity.playContainer.removeView(this);
        activity.endingShowing = false;
    }
}
