package com.torsavel.play.comic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.ComicPlayActivity;

/**
 * The reader's page area (play_page's comic_container): it holds the player and its overlays. A
 * tap the player leaves to it (the middle of the page) closes the recommend panel or the tucao
 * panel when one is out, else shows or hides the bottom bar and the tucao entry.
 */
public class PlayContainer extends RelativeLayout {
    private ComicPlayActivity activity;

    public PlayContainer(Context context) {
        super(context);
    }

    public PlayContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(ComicPlayActivity activity) {
        this.activity = activity;
    }

    /**
     * After a rotation while the recommend panel is out: the player stays slid aside, a strip
     * play_panel_width wide left in view at the screen's left edge.
     */
    public void setLandscape(boolean landscape) {
        int panelWidth = (int) getResources().getDimension(R.dimen.play_panel_width);
        activity.player.setBounds(panelWidth - activity.screenWidth, 0, panelWidth, activity.screenHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (activity == null || event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        if (activity.inTucaoMode) {
            activity.hideRecommendPanel();
        } else if (activity.tucaoShowing) {
            activity.tucaoPanel.hide(activity.showTucao);
        } else if (!activity.menuShowing) {
            int visibility = activity.bottomBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            activity.bottomBar.setVisibility(visibility);
            if (activity.showTucao && !activity.localMode) {
                activity.tucaoEntry.setVisibility(visibility);
            }
        }
        return true;
    }
}
