/*
 * Bookshelf container with two tabs: BookShelfActivity for the shelf and RecentReadActivity for
 * recent reads, under a title bar with a popup menu, an edit button and a sync button. onCreate
 * inflates the layout, builds views and the popup, adds the tabs and picks the first page from the
 * caller's intent extra. Bar actions are forwarded to whichever tab activity is current, found
 * with getCurrentActivity and instanceof checks. shelfMode records the pair of tab and edit state,
 * and setShelfMode shows or hides the buttons to match. Public methods let callers change button
 * visibility, labels and clickability.
 */
package com.sina.vcomic.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.analytics.EventTracker;
import com.umeng.analytics.MobclickAgent;
import com.torsavel.vcomic.adapter.BookShelfAdapter;
import com.torsavel.vcomic.adapter.HistoryAdapter;
import com.torsavel.vcomic.app.AppConfig2;
import com.torsavel.vcomic.model.ClickAction;
import com.torsavel.vcomic.view.AnimationTabHost;

/**
 * Handles clicks on the title area, the edit and sync buttons and both popup menu entries.
 */
public class BookShelfGroup extends BaseTabActivity implements View.OnClickListener {

    private LayoutInflater inflater;
    private View anchorView;
    ImageView menuArrow;
    private TextView myShelfButton;

    private LinearLayout moreLayout;

    private TextView titleText;
    private TextView recentReadButton;

    private TextView editButton;

    private TextView syncButton;

    /**
     * Not assigned in this class, so it keeps its default 0 and initTabs starts on the shelf tab.
     */
    private int initialTab;

    private RelativeLayout rootLayout;

    private View popupView;

    public PopupWindow popupWindow;
    AnimationTabHost tabHost;

    /**
     * Tab chosen by the last showMyShelf or showRecentRead call. Because it starts at 0, the
     * showMyShelf call during onCreate does not switch tabs or set the title; it only logs and
     * posts its task.
     */
    private int currentTabIndex = 0;
    /**
     * Set when recent reads are asked for while no user is signed in, just after login is
     * requested.
     */
    public boolean pendingRecentRead = false;

    int lastTabIndex = 0;

    int lastSubTab = 0;

    /**
     * The edit button sets 1001 and 1002 for the shelf tab with edit mode off and on, and 1003 and
     * 1004 for the recent-read tab with edit mode off and on.
     */
    private int shelfMode = 1001;

    /**
     * Only a ClickAction extra of type 1 opens recent reads. A null intent, a missing or null
     * extra, or any other type opens the shelf. An extra of another class fails the ClickAction
     * cast.
     */
    private void handleIntentExtra(Intent intent) {

        if(intent != null){
            if(intent.hasExtra("intent_extra")) {

                Object object = intent.getSerializableExtra("intent_extra");
                if (object != null) {
                    ClickAction action = (ClickAction)object;

                    switch (action.type) {
                        case 1: {
                            showRecentRead();
                        }
                        break;
                        default: {
                            showMyShelf();
                        }
                    }
                } else {
                    showMyShelf();
                }
            } else {
                showMyShelf();
            }
        } else {
            showMyShelf();
        }
    }

    /**
     * 0 highlights the shelf entry; any other value highlights recent reads. Both paths dismiss
     * the popup, so findViews must already have run.
     */
    final void updateSortButtons(int buttonId) {

        if(buttonId == 0){
            myShelfButton.setBackgroundResource(R.drawable.bookshelf_tab_selected);
            recentReadButton.setBackgroundResource(R.drawable.bookshelf_tab_normal);
            myShelfButton.setTextColor(getResources().getColorStateList(R.color.bookshelf_tab_text_selected));
            recentReadButton.setTextColor(getResources().getColorStateList(R.color.bookshelf_tab_text));
            popupWindow.dismiss();

        }else{
            myShelfButton.setBackgroundResource(R.drawable.bookshelf_tab_normal);
            recentReadButton.setBackgroundResource(R.drawable.bookshelf_tab_selected);
            myShelfButton.setTextColor(getResources().getColorStateList(R.color.bookshelf_tab_text));
            recentReadButton.setTextColor(getResources().getColorStateList(R.color.bookshelf_tab_text_selected));
            popupWindow.dismiss();
        }

    }

    /**
     * Must run before initTabs and handleIntentExtra, which use tabHost, titleText and the menu
     * buttons set here.
     */
    private void findViews() {
        rootLayout = (RelativeLayout)findViewById(R.id.bookshelf_root_layout);
        tabHost = (AnimationTabHost)findViewById(android.R.id.tabhost);
        moreLayout = (LinearLayout)findViewById(R.id.bookshelf_top_title);
        moreLayout.setOnClickListener(this);
        titleText = (TextView)findViewById(R.id.bookshelf_title_text);
        menuArrow = (ImageView)findViewById(R.id.bookshelf_popup_arrow);
        editButton = (TextView)findViewById(R.id.bookshelf_edit);

        editButton.setOnClickListener(this);
        syncButton = (TextView)findViewById(R.id.bookshelf_sync);
        syncButton.setOnClickListener(this);
        popupView = getLayoutInflater().inflate(R.layout.bookshelf_popup_menu, null);
        myShelfButton = (TextView)popupView.findViewById(R.id.bookshelf_menu_myshelf);
        myShelfButton.setOnClickListener(this);
        recentReadButton = (Button)popupView.findViewById(R.id.bookshelf_menu_recentread);
        recentReadButton.setOnClickListener(this);
        // The popup is 180 dp wide, wraps its height and takes focus; at density 1.5 the width is
        // 270 px.
        popupWindow =  new PopupWindow(popupView, (int)(AppConfig2.density * 180.0F), -2, true);
        // An empty BitmapDrawable gives the popup a background, which older platform versions need
        // before a touch outside or Back dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupMenuAnimation);
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
    }
    /**
     * The shelf tab gets the caller's intent_extra, which is null when the caller had none. The
     * recent-read tab gets a plain intent.
     */
    private void initTabs() {
        Intent intent = new Intent(this, BookShelfActivity.class);
        Intent callerIntent = getIntent();
        if(callerIntent != null){
            intent.putExtra("intent_extra", callerIntent.getSerializableExtra("intent_extra"));
        }
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("tab1").setIndicator("1").setContent(intent);
        tabHost.addTab(tabSpec);
        Intent recentIntent = new Intent(this, RecentReadActivity.class);
        tabSpec = tabHost.newTabSpec("tab2").setIndicator("2").setContent(recentIntent);
        tabHost.addTab(tabSpec);
        tabHost.setAnimationEnabled(true);
        tabHost.setCurrentTab(initialTab);
    }

    /**
     * Adds a fresh "tab2" spec for RecentReadActivity; it is called only after
     * removeExtraTabContent has removed a child view.
     */
    private void addRecentReadTab() {
        Intent intent = new Intent(this, RecentReadActivity.class);
        TabHost.TabSpec spec = tabHost.newTabSpec("tab2").setIndicator("2").setContent(intent);
        tabHost.addTab(spec);
    }

    /**
     * A shelf page recomputes its bar state and a recent-read page re-runs init; any other or null
     * page is left alone.
     */
    private void refreshCurrentPage() {
        Activity activity = getCurrentActivity();
        if(activity instanceof BookShelfActivity){
            ((BookShelfActivity)activity).computeBarState();
        }else if(activity instanceof RecentReadActivity){
            ((RecentReadActivity)activity).init();
        }
    }

    @Override
    protected void initViews() {
    }

    public void setSyncVisibility(int visibility) {
        syncButton.setVisibility(visibility);
    }

    /**
     * onSyncStart and resetSyncText switch the sync button between two fixed labels.
     */
    public void onSyncStart(Animation animation) {
        syncButton.setText("\u540c\u6b65\u4e2d");
    }

    public void setEditClickable(boolean clickable, String callerSign) {
        editButton.setClickable(clickable);
    }

    /**
     * Acts only when the tab content frame has more than one child. With two children, index 1 is
     * removed and a new recent-read tab spec is added; with one or none, nothing changes.
     */
    public void removeExtraTabContent() {
        FrameLayout tabContentView = tabHost.getTabContentView();
        if(tabContentView != null && tabContentView.getChildCount() > 1){
            tabContentView.removeViewAt(1);
            addRecentReadTab();
        }
    }

    /**
     * The mode is stored even when it isn't one of the four cases, and then no button changes.
     * Modes 1003 and 1004 use INVISIBLE, so the sync button keeps its layout space. In mode 1001
     * the sync button is shown only while the shelf page is current.
     */
    public void setShelfMode(int mode) {
        shelfMode = mode;
        switch (mode) {

            case 1001: {
                editButton.setVisibility(View.VISIBLE);
                if (getCurrentActivity() instanceof BookShelfActivity) {
                    syncButton.setVisibility(View.VISIBLE);
                }
                editButton.setTextColor(this.getResources().getColorStateList(R.color.bookshelf_edit_text));
            }
            break;
            case 1002: {
                editButton.setVisibility(View.VISIBLE);
                syncButton.setVisibility(View.VISIBLE);
                editButton.setTextColor(getResources().getColor(R.color.bookshelf_edit_text_active));
                setEditClickable(true, "SHELF_DELETE_MODE");
            }
            break;
            case 1003: {
                editButton.setVisibility(View.VISIBLE);
                syncButton.setVisibility(View.INVISIBLE);
                editButton.setTextColor(this.getResources().getColorStateList(R.color.bookshelf_edit_text));
            }
            break;
            case 1004: {
                editButton.setVisibility(View.VISIBLE);
                syncButton.setVisibility(View.INVISIBLE);
                editButton.setTextColor(getResources().getColor(R.color.bookshelf_edit_text_active));
                setEditClickable(true, "RECENT_DELETE_MODE");
            }
            break;

        }
    }

    public void setSyncClickable(boolean clickable, String status) {
        syncButton.setClickable(clickable);
    }

    /**
     * ShowRecentReadTask is posted after 10 ms on every call. The tab and title change only when
     * the recent-read tab isn't already selected.
     */
    public void showRecentRead() {
        myShelfButton.postDelayed(new ShowRecentReadTask(this), 10L);
        if(currentTabIndex != 1){
            currentTabIndex = 1;
            tabHost.setCurrentTab(1);
            titleText.setText("\u6700\u8fd1\u9605\u8bfb");
        }
    }


    /**
     * Logs the event and posts ShowMyShelfTask after 10 ms on every call. Unlike showRecentRead it
     * calls no setCurrentTab itself; when the index changes, it posts SyncTabTask after 50 ms.
     */
    public void showMyShelf() {

        EventTracker.INSTANCE.onEvent(this, "Shelves_ToMyShelf");
        myShelfButton.postDelayed(new ShowMyShelfTask(this), 10L);
        if(currentTabIndex != 0){
            currentTabIndex = 0;
            myShelfButton.postDelayed(new SyncTabTask(this), 50L);
            titleText.setText("\u6211\u7684\u4e66\u67b6");

        }
    }

    /**
     * Sync runs only in mode 1001 with the shelf page current, so a sync click in any edit mode or
     * on recent reads does nothing.
     */
    public void syncShelf() {
        if(shelfMode == 1001){
            Activity activity = getCurrentActivity();
            if(activity instanceof BookShelfActivity){
                ((BookShelfActivity)activity).syncShelf();
            }
        }
    }

    public void refreshList() {

        Activity activity = getCurrentActivity();
        if(activity != null){
            if(activity instanceof BookShelfActivity){
                ((BookShelfActivity)activity).refreshShelfData();
            }else{
                if(activity instanceof RecentReadActivity){
                    ((RecentReadActivity)activity).refreshList();
                }
            }
        }
    }

    /** The bar with the title menu, edit and sync, hidden while the shelf is searched. */
    public View getTitleBar() {
        return (View) moreLayout.getParent();
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public void resetSyncText() {
        syncButton.setText("\u540c\u6b65");
    }

    public int getShelfMode() {
        return shelfMode;
    }

    /**
     * Only mode 1002 counts as delete mode; recent-read edit mode 1004 still returns true.
     */
    public boolean isNotInDeleteMode() {
        if(shelfMode != 1002){
            return true;
        } else{
            return false;
        }
    }

    public void disableSyncClick() {
        setSyncClickable(false, "computeBarSweepStateOnDeleteMode");
    }

    /**
     * Results go only to a current BookShelfActivity; super is not called, and results are dropped
     * while any other page is current.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Activity activity = getCurrentActivity();
        if(activity == null){
            return;
        }
        if(activity instanceof BookShelfActivity){
            ((BookShelfActivity)activity).onActivityResult(requestCode, resultCode, data);
            return;
        }
        else{
            return;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bookshelf_sync: {
                EventTracker.INSTANCE.onEvent(this, "Shelves_ManualSync");
                syncShelf();
            }
            break;
            case R.id.bookshelf_top_title: {
                // The y offset is 65 dp,
                // e.g. 130 px at density 2.0.
                popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) (AppConfig2.density * 65.0F));
                // The arrow switches to its up image while the popup is open.
                menuArrow.setBackgroundResource(R.drawable.bookshelf_menu_arrow_up);
            }
            break;
            case R.id.bookshelf_menu_myshelf: {
                showMyShelf();
            }
            break;
            // From the shelf page, recent reads open directly for a signed-in user; otherwise
            // login is requested and pendingRecentRead is set. From any other page no tab switch
            // happens here. RecentReadTask is posted after 100 ms whenever a current page exists.
            case R.id.bookshelf_menu_recentread: {
                EventTracker.INSTANCE.onEvent(this, "Shelves_ToRecentRead");
                Activity activity = getCurrentActivity();
                if(activity != null){
                    if(activity instanceof BookShelfActivity){
                        BookShelfActivity bookShelfActivity = (BookShelfActivity)activity;
                        if(bookShelfActivity.getCurrentUser() != null){
                            showRecentRead();
                        } else{
                            bookShelfActivity.requestLogin();
                            pendingRecentRead = true;
                        }
                    }
                    myShelfButton.postDelayed(new RecentReadTask(this), 100L);
                }
            }
            break;
            // Toggles edit mode on the current page's adapter and moves shelfMode to match.
            // Leaving edit mode refreshes the page, and entering it disables sync clicks. Any page
            // that isn't the shelf is treated as the recent-read page, and a null adapter there
            // leaves everything unchanged.
            case R.id.bookshelf_edit: {
                Activity activity = getCurrentActivity();
                if(activity instanceof BookShelfActivity){
                    BookShelfAdapter adapter = ((BookShelfActivity)activity).getAdapter();
                    if(adapter.isEditMode()){
                        adapter.setEditMode(false);
                        setShelfMode(1001);
                        refreshCurrentPage();
                    } else {
                        adapter.setEditMode(true);
                        setShelfMode(1002);
                        disableSyncClick();
                    }
                }else {
                    HistoryAdapter adapter = ((RecentReadActivity)activity).getAdapter();
                    if(adapter != null){
                        if(adapter.isEditMode()){
                            adapter.setEditMode(false);
                            setShelfMode(1003);
                            refreshCurrentPage();
                        } else{
                            adapter.setEditMode(true);
                            setShelfMode(1004);
                            disableSyncClick();
                        }
                    }
                }
            }
        }
    }

    /**
     * anchorView is kept because onClick later anchors the popup to it. The order of views, then
     * tabs, then intent selection matters because each step uses fields set by the step before.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        anchorView = inflater.inflate(R.layout.activity_bookshelf_group, null);
        setContentView(anchorView);
        findViews();
        initTabs();
        handleIntentExtra(getIntent());
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passes every key to the parent activity, so this screen must be hosted inside one;
     * getParent() returns null otherwise.
     */
    public boolean onKeyDown(int i, KeyEvent keyEvent )
    {
        return getParent().onKeyDown(i, keyEvent);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

}
