/*
 * Bottom tab bar whose indicator view is animated from the previously selected tab to the newly
 * chosen one. A tab click reads the tab index from the view's tag, tells the registered listener,
 * then calls onTabChanged. onTabChanged runs animateTab only when the index differs from
 * previousTab. Individual tabs slide back down into place with showIndicator or rise by one tab
 * height with hideTab.
 */
package com.torsavel.vcomic.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsavel.vcomic.R;
import com.torsavel.vcomic.app.AppConfig2;

public class BottomBarView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private int tabHeight;
    private Resources resources;
    private Handler handler = new Handler();
    private TabClickListener listener;
    private int selectedTab = 0;
    int lastTab = 0;
    int previousTab;
    View indicator;
    int tabWidth;
    int offsetX;
    /**
     * Each phase of the tab animations lasts 2 ms.
     */
    long slideInDuration = 2L;
    long slideDuration = 2L;
    long fadeDuration = 2L;
    /**
     * One slot per tab, indexed 0 to 3; the methods skip null slots, and an index outside 0 to 3
     * throws.
     */
    TextView[] tabs = new TextView[4];

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        previousTab = selectedTab;
        initView(context);
    }

    public BottomBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        previousTab = selectedTab;
        initView(context);
    }

    private void animateTab(int previousTab, int selectedTab) {
        // A horizontal position is the tab index times the tab width, minus offsetX; with tabWidth
        // 200 and offsetX 20, tab 2 sits at 380.
        float fromXDelta = previousTab * this.tabWidth - this.offsetX;
        float toXDelta = selectedTab * this.tabWidth - this.offsetX;
        if(selectedTab == 3) {
            // The last tab also takes the width left over by the four tabs; with a 1080 screen and
            // tabWidth 260 it moves 40 further.
            toXDelta += (AppConfig2.screenWidth - tabWidth * 4);
        }
        // The tab being left slides back down from one tab height above into its place.
        showIndicator(previousTab);
        AnimationSet animationSet = new AnimationSet(true);
        // The three moves run back to back through their start offsets: down one tab height,
        // across from the old tab to the new one, then up one tab height, with fillAfter holding
        // the final position.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0.0f, 0, 0.0f, 0, 0.0f, 0, this.tabHeight);
        translateAnimation.setDuration(this.slideInDuration);
        animationSet.addAnimation(translateAnimation);
        translateAnimation = new TranslateAnimation(0, fromXDelta, 0, toXDelta, 0, 0.0f, 0, 0.0f);
        translateAnimation.setDuration(this.slideDuration);
        translateAnimation.setStartOffset(this.slideInDuration);
        animationSet.addAnimation(translateAnimation);
        translateAnimation = new TranslateAnimation(0, 0.0f, 0, 0.0f, 0, 0.0f, 0, -this.tabHeight);
        translateAnimation.setDuration(this.fadeDuration);
        translateAnimation.setStartOffset(this.slideInDuration + this.slideDuration);
        animationSet.addAnimation(translateAnimation);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new TabAnimationListener(this, selectedTab));
        this.indicator.startAnimation(animationSet);
        // Reads the field, which onTabChanged has already set to the new tab, so the next change
        // starts from here.
        this.previousTab = this.selectedTab;
    }

    private void initView(Context context) {
        this.context = context;
        resources = context.getResources();
        tabHeight = resources.getDimensionPixelSize(R.dimen.bottom_tab_height);
        // The tab height comes from a dimension resource and is the distance every vertical move
        // covers.
        getViewTreeObserver().addOnGlobalLayoutListener(new TabLayoutListener(this));
    }

    private void showIndicator(int selectedTab) {
        TextView tab = tabs[selectedTab];
        if (tab != null) {
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, -this.tabHeight, Animation.ABSOLUTE, 0.0f);
            translateAnimation.setDuration(this.slideInDuration);
            translateAnimation.setFillAfter(true);
            tab.startAnimation(translateAnimation);
        }
    }

    public void selectTab(int index) {
        // The hide waits slideInDuration plus slideDuration, 4 ms, so it begins as the indicator's
        // slide ends.
        hideTab(index, true, this.fadeDuration);
    }

    public void setTabClickListener(TabClickListener listener) {
        this.listener = listener;
    }

    public void onTabChanged(int selectedTab, String id) {
        this.selectedTab = selectedTab;
        if (this.selectedTab != this.previousTab) {
            animateTab(this.previousTab, this.selectedTab);
        }
    }

    public void hideTab(int index, boolean useOffset, long duration) {
        TextView tab = tabs[index];
        if (tab != null) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0.0f, 0, 0.0f, 0, 0.0f, 0, -this.tabHeight);
            if (useOffset) {
                translateAnimation.setStartOffset(this.slideInDuration + this.slideDuration);
            }
            translateAnimation.setDuration(duration);
            translateAnimation.setFillAfter(true);
            tab.startAnimation(translateAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab view needs an Integer tag holding its index; a missing tag fails on unboxing.
        this.selectedTab = (Integer) v.getTag();
        if (this.listener != null) {
            this.listener.onTabClick(this, v, this.selectedTab);
        }
        onTabChanged(this.selectedTab, v.toString());
    }
}
