/*
 * Runs the app's main screen: a tab container with four child activities (shelf, comics, figures,
 * more) and a custom row of four text labels that act as the tab buttons. onCreate turns the
 * launch intent's click type into a starting tab, then inflates the views, adds the tabs and
 * forces one redraw through initViews. selectTab keeps the label icons and colors, the TabHost
 * page and the currentTab field in step. The class also syncs comics from a remote shelf list into
 * two local shelf databases, rewriting a local row only when its new_id differs, and builds pinyin
 * letter keys for names and authors.
 */
package com.sina.vcomic.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.analytics.EventTracker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.torsavel.prefs.SharedPrefs;
import com.torsavel.vcomic.PinyinHelper;
import com.torsavel.vcomic.db.HistoryDbHelper;
import com.torsavel.vcomic.model.BookUpdateNotifier;
import com.torsavel.vcomic.model.ClickAction;
import com.torsavel.vcomic.model.ComicList;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.BookUpdateUtils;
import com.torsavel.vcomic.utils.CacheCallback;
import com.torsavel.vcomic.utils.DialogUtils;
import com.torsavel.vcomic.utils.MenuHelper;
import com.torsavel.vcomic.utils.NotificationHelper;
import com.torsavel.vcomic.utils.NumberUtils;
import com.torsavel.vcomic.view.AnimationTabHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivityGroup extends BaseTabActivity implements
        CacheCallback {

    /**
     * Maps a bottom-label index to a TabHost tab index; initTabs fills it so each of the four
     * indices maps to itself.
     */
    private SparseIntArray tabIndexMap = new SparseIntArray();

    private AnimationTabHost tabHost;
    private View bottomBar;
    private TextView tab1Text;
    private TextView tab2Text;
    private TextView tab3Text;
    private TextView tab4Text;

    /**
     * Index of the tab last passed to selectTab; -1 until the first selection, so the first
     * showTab call is never skipped as a reselect.
     */
    private int currentTab = -1;
    /**
     * Tab to open at launch or on a new intent, set by applyClickType; defaults to 1, the comic
     * tab.
     */
    private int tabMode = 1;

    private View rootView;

    /**
     * Click type from the launching intent; initTabs forwards it to the comic tab only when
     * tabMode is 1.
     */
    public int clickType;
    /**
     * Reset to 0 at the start of each syncShelfComic call, so after a call it is 1 if that call
     * rewrote a row and 0 otherwise.
     */
    public int addedCount;

    /**
     * Badge shown on the fourth tab label while the book_update preference is true; null until
     * refreshUpdateBadge first creates it.
     */
    private BookUpdateNotifier updateHint;

    /**
     * 使用默认点击类型打开首页
     * 
     * @param from
     */
    public static void launch(Context from) {
        // Click type 9 falls in the 9 to 13 range of applyClickType, so the default launch opens
        // tab 1.
        launchWithClickType(from, 9);
    }

    /**
     * Any click type outside 6 to 13 leaves tabMode at its default of 1, unless onNewIntent reuses
     * an earlier value.
     */
    public static void launchWithClickType(Context from, int clickType) {
        Intent intent = new Intent();
        intent.setClass(from, MainActivityGroup.class);
        intent.putExtra("clickType", clickType);
        from.startActivity(intent);
    }

    /**
     * Target shelf for saveComicToCurrentShelf; it stays null unless assigned.
     */
    String shelfName;
    
    /*
     * 同步无入口书架上的一本漫画，远程版本有更新时写入本地
     * @comicList 远程版本的漫画列表
     * @noEnterList 本地版本的无入口书架漫画列表
     * @position 需要同步的漫画在远程版本列表中的位置
     */
    private boolean syncNoEnterComic(ComicList comicList, ArrayList noEnterList, int position) {
    	// The remote row is looked up by position, so position must be a valid index into
    	// comicList.
    	String comicId = comicList.getValue(position, "comic_id");
    	String newId = comicList.getValue(position, "new_id");
    	// Opens the no-entry shelf database; each return path below closes it before leaving.
    	HistoryDbHelper dbHelper = new HistoryDbHelper(this, "shelf_noenter.db", "shelf_noenter");
    	// Linear search of the local no-entry rows for the remote comic_id; only the first match
    	// is handled.
    	for(int i = 0; i < noEnterList.size(); i ++) {
    		String localComicId = (String)((HashMap)noEnterList.get(i)).get("comic_id");
    		// A null remote comic_id never matches, so the method returns false without writing.
    		if(comicId != null && comicId.equals(localComicId)) {
    			String localNewId = (String)((HashMap)noEnterList.get(i)).get("bookshelf_newid");
    			// The local position is kept, so a rewrite refreshes the metadata but does not
    			// move the comic on the shelf.
    			int isFirst = (Integer)((HashMap)noEnterList.get(i)).get("bookshelf_position");
    			// The remote new_id differing from the stored one is the only trigger for a
    			// rewrite; equal ids fall through to return true with no write.
    			if(!localNewId.equals(newId)) {
    				try {
        				String comicName = comicList.getValue(position, "name");
                        String comicCover = comicList.getValue(position, "cover");
                        String comicAuthor = comicList.getValue(position, "sina_nickname");
                        String comicNewTitle = comicList.getValue(position, "new_time");
                        String pinyinLower = extractLowerKey(comicName);
                        String authorPinyinLower = extractLowerKey(comicAuthor);
                        String pinyinUpper = extractUpperKey(comicName);
                        String authorPinyinUpper = extractUpperKey(comicAuthor);
                        // The sort order is parsed from new_time; a null or non-numeric value
                        // gives 0.
                        int bookshelf_order = NumberUtils.parseInt(comicNewTitle, 0);
                        // saveComicToShelf closes dbHelper after writing, before the close that
                        // follows.
                        saveComicToShelf(dbHelper, comicName, pinyinLower, pinyinUpper, comicId, false, comicCover, isFirst, comicAuthor, authorPinyinLower, authorPinyinUpper, newId, true, bookshelf_order);
    				} catch (NullPointerException e) {
    					dbHelper.close();
    				}
    			}
    			dbHelper.close();
    			// True means the comic exists locally, whether or not a row was rewritten.
    			return true;
    		}
    	}
    	dbHelper.close();
    	return false;
    }
    
    /*
     * 检测远程书架是否包含漫画
     * @comicId是漫画的id
     * @comicList远程数据
     */
    private boolean containsComic(String comicId, ComicList comicList) {
    	// Linear scan that stops at the first remote row whose comic_id equals comicId; comicId
    	// must not be null, because equals is called on it.
    	boolean isContain = false;
    	for(int i = 0; i < comicList.size(); i ++) {
    		String localComicId = comicList.getValue(i, "comic_id");
    		if(comicId.equals(localComicId)) {
    			isContain = true;
    			break;
    		}
    	}
    	return isContain;
    }
    /*
     * 同步入口书架上的一本漫画，远程版本有更新时写入本地
     * @comicList 远程版本的漫画列表
     * @entries 本地版本的漫画列表
     * @position 需要同步的漫画在远程版本列表中的位置
     */
    boolean syncShelfComic(ComicList comicList, ArrayList entries, int position) {
    	// Resetting here means the bottom bar update below only reflects this call's write.
    	addedCount = 0;
    	String comicId = comicList.getValue(position, "comic_id");
    	String newId = comicList.getValue(position, "new_id");
    	// Uses the entry shelf database rather than shelf_noenter.db; otherwise the flow matches
    	// syncNoEnterComic.
    	HistoryDbHelper dbHelper = new HistoryDbHelper(this, "shelf.db", "shelf");
    	for(int i = 0; i < entries.size(); i ++) {
    		String localComicId = (String)((HashMap)entries.get(i)).get("comic_id");
    		if(comicId != null && comicId.equals(localComicId)) {
    			String localNewId = (String)((HashMap)entries.get(i)).get("bookshelf_newid");
    			int isFirst = (Integer)((HashMap)entries.get(i)).get("bookshelf_position");
    			// Rewrites only when the remote new_id differs; for example, stored "5" against
    			// remote "6" writes the row and sets addedCount to 1.
    			if(!localNewId.equals(newId)) {
    				try {
        				String comicName = comicList.getValue(position, "name");
                        String comicCover = comicList.getValue(position, "cover");
                        String comicAuthor = comicList.getValue(position, "sina_nickname");
                        String comicNewTitle = comicList.getValue(position, "new_time");
                        String pinyinLower = extractLowerKey(comicName);
                        String authorPinyinLower = extractLowerKey(comicAuthor);
                        String pinyinUpper = extractUpperKey(comicName);
                        String authorPinyinUpper = extractUpperKey(comicAuthor);
                        int bookshelf_order = NumberUtils.parseInt(comicNewTitle, 0);
                        // Writes into the shelf named by the shelfName field, not into a shelf
                        // derived from the remote list.
                        saveComicToCurrentShelf(dbHelper, comicName, pinyinLower, pinyinUpper, comicId, false, comicCover, isFirst, comicAuthor, authorPinyinLower, authorPinyinUpper, newId, true, bookshelf_order);
                        addedCount ++;
    				} catch (NullPointerException e) {
    					dbHelper.close();
    				}
                }
                // The bottom bar is touched only after a successful write; updateBottomBar hides
                // it if the shelf tab is current.
                if(addedCount != 0) {
                	updateBottomBar(String.valueOf(addedCount));
                }
                dbHelper.close();
                // Returns true when the comic was found locally, even if nothing was rewritten or
                // the write threw.
                return true;
            }
        }
        dbHelper.close();
        return false;
    }
    /*
     * 获取本地入口书架上的漫画信息
     * @shelfName 入口书架的名字
     * 
     */
    ArrayList<HashMap<String, Object>> queryShelfEntries(String shelfName) {
    	// Each map holds comic_id, bookshelf_newid and bookshelf_position, the three keys
    	// syncShelfComic reads back.
    	ArrayList<HashMap<String, Object>> entries = new ArrayList<HashMap<String,Object>>();
    	HistoryDbHelper dbHelperShelf = new HistoryDbHelper(this, "shelf.db", "shelf");
    	Cursor shelfCursor = dbHelperShelf.queryShelf("shelf", shelfName);
    	// A null cursor gives an empty list rather than an error.
    	if(shelfCursor != null) {
        	while(shelfCursor.moveToNext()) {
        		String comicId = shelfCursor.getString(shelfCursor.getColumnIndex("comic_id"));
        		String newId = shelfCursor.getString(shelfCursor.getColumnIndex("bookshelf_newid"));
        		int position = shelfCursor.getInt(shelfCursor.getColumnIndex("bookshelf_position"));
        		HashMap<String, Object> item = new HashMap<String, Object>();
        		item.put("comic_id", comicId);
        		item.put("bookshelf_newid", newId);
        		item.put("bookshelf_position", position);
        		entries.add(item);
        	}
    	}
    	if(shelfCursor != null) {
    		shelfCursor.close();
    	}
    	// Opens and closes its own helper, so callers get a detached list that needs no cleanup.
    	dbHelperShelf.close();
    	return entries;
    }
    /*
     * 获取本地无入口书架上的漫画信息
     * @dbHelper 无入口书架的数据库
     * 
     */
    private ArrayList<HashMap<String, Object>> queryNoEnterShelf(HistoryDbHelper dbHelper) {
    	// Builds the same three-key maps as queryShelfEntries, but over every row of
    	// shelf_noenter.
    	ArrayList<HashMap<String, Object>> entries = new ArrayList<HashMap<String,Object>>();
    	Cursor shelfCursor = dbHelper.queryAll("shelf_noenter");
    	if(shelfCursor != null) {
    		while(shelfCursor.moveToNext()) {
        		String comicId = shelfCursor.getString(shelfCursor.getColumnIndex("comic_id"));
        		String newId = shelfCursor.getString(shelfCursor.getColumnIndex("bookshelf_newid"));
        		int position = shelfCursor.getInt(shelfCursor.getColumnIndex("bookshelf_position"));
        		HashMap<String, Object> item = new HashMap<String, Object>();
        		item.put("comic_id", comicId);
        		item.put("bookshelf_newid", newId);
        		item.put("bookshelf_position", position);
        		entries.add(item);
        	}
    	}
    	if(shelfCursor != null) {
    		shelfCursor.close();
    	}
    	// The helper belongs to the caller and is left open here; only the cursor is closed.
    	return entries;
    }
    /*
     * 获取本地入口书架上的漫画id
     * @shelfName 入口书架的名字
     * 
     */
    private ArrayList queryShelfComicIds(String shelfName) {
    	// Returns only the comic ids of one named shelf, in cursor order; it is empty when the
    	// cursor is null.
    	ArrayList<String> ids = new ArrayList<String>();
    	HistoryDbHelper dbHelperShelf = new HistoryDbHelper(this, "shelf.db", "shelf");
    	Cursor shelfCursor = dbHelperShelf.queryShelf("shelf", shelfName);
    	if(shelfCursor != null) {
    		while(shelfCursor.moveToNext()) {
        		ids.add(shelfCursor.getString(shelfCursor.getColumnIndex("comic_id")));
        	}
    	}
    	if(shelfCursor != null) {
    		shelfCursor.close();
    	}
    	dbHelperShelf.close();
    	return ids;
    }

    /**
     * 根据点击类型确定要显示的Tab
     * 
     * @param clickType
     */
    private void applyClickType(final int clickType) {
        // Click type 6 opens the shelf tab, 7 the figure tab, 8 the more tab, and 9 to 13 the
        // comic tab; any other value keeps the current tabMode.
        if (clickType == 6) {
            tabMode = 0;
        } else if (clickType == 7) {
            tabMode = 2;
        } else if (clickType == 8) {
            tabMode = 3;
        } else if (clickType == 9
                || clickType == 10
                || clickType == 11
                || clickType == 12
                || clickType == 13) {
            tabMode = 1;
        }
    }

    /**
     * 当前不是第一个Tab时发起请求
     */
    private void showPromptIfNotFirstTab() {
        // Reads the TabHost's current page, so it must run after initTabs has added and selected
        // the tabs.
        if (tabHost.getCurrentTab() != 0) {
            // The results of the shelf request go to ApiCallback, which is given this activity.
            ApiRequest mRequest = new ApiRequest(this,
                    new ApiCallback(this));
            mRequest.requestShelf();
        }
    }

    @Override
    protected void initViews() {
        // Runs after initTabs in onCreate, so tabHost is already set.
        super.initViews();
        tabHost.setBackgroundResource(R.drawable.tabhost_background);
        // Forced reselect of the already current tab, so the label styling is applied even though
        // currentTab equals tabId.
        selectTab(true, currentTab);
    }

    /**
     * 切换到相应Tab，切换到漫画Tab时传递分类信息
     * 
     * @param forceSwitch
     * @param tabId
     * @param categoryIntent
     */
    public void switchToTab(boolean forceSwitch, int tabId, ClickAction categoryIntent) {
        // The forceSwitch argument does not take part in this switch; each case logs an analytics
        // event and then calls showTab, which never forces.
        switch (tabId) {
            case 0:
                EventTracker.INSTANCE.onEvent(this, "Open_ShelvesTab");
                // 切换书籍Tab
                showTab(0);
                // The bottom bar is hidden when the shelf tab is shown, matching updateBottomBar,
                // which also hides it while tab 0 is current.
                hideBottomBar();
                break;
            case 1:
                EventTracker.INSTANCE.onEvent(this, "Open_ComicTab");
                // 切换分类Tab
                final Activity a = this.getLocalActivityManager().getActivity("tab2");
                if (a != null) {
                    // The category action is put on the child's intent before the switch, so the
                    // comic tab can read it from intent_extra when it shows.
                    a.getIntent().putExtra("intent_extra", categoryIntent);
                }
                showTab(1);
                break;
            case 2:
                EventTracker.INSTANCE.onEvent(this, "Open_SearchTab");
                // 切换图鉴Tab
                showTab(2);
                break;
            case 3:
                EventTracker.INSTANCE.onEvent(this, "Open_MoreTab");
                showTab(3);
                break;
            default:
                break;
        }

    }

    /**
     * 弹出退出确认对话框
     */
    public void confirmExit(Activity activity) {
        // Shows a two-button confirmation dialog; ExitDialogListener handles the choice, and the
        // activity argument is not used.
        DialogUtils.showConfirmDialog(this, "\u9000\u51fa\u786e\u8ba4",
                "\u786e\u5b9a\u9000\u51fa\u624b\u673a\u5fae\u6f2b\u753b?\ncomics.example", "\u786e\u5b9a",
                "\u53d6\u6d88", new ExitDialogListener(this));
    }

    public void saveComicToCurrentShelf(HistoryDbHelper db, String name, String py_lower, String py_upper, String cid, boolean flag, String coverimg, int isfirst, String authorname, String py_lower_author, String py_upper_author, String bookshelf_newid, boolean bookshelf_flag, int bookshelf_order) {
        // Same fields as saveComicToShelf, plus shelfName so the row goes into the current entry
        // shelf; the helper is left open for the caller.
        db.saveShelfEntry(name, cid, flag, coverimg, isfirst, shelfName, py_lower, py_upper, authorname, py_lower_author, py_upper_author, bookshelf_newid, bookshelf_flag, bookshelf_order);
    }
    
    public void saveComicToShelf(HistoryDbHelper db, String name, String py_lower, String py_upper, String cid, boolean flag, String coverimg, int isfirst, String authorname, String py_lower_author, String py_upper_author, String bookshelf_newid, boolean bookshelf_flag, int bookshelf_order) {
        // Unlike saveComicToCurrentShelf, this closes the helper after the write.
        db.saveNoEnterEntry(name, cid, flag, coverimg, isfirst, py_lower, py_upper, authorname, py_lower_author, py_upper_author, bookshelf_newid, bookshelf_flag, bookshelf_order);
        db.close();
    }
    
    /**
     * The three CacheCallback methods have empty bodies here.
     */
    @Override
    public void onItemDataChanged(ApiRequest apiRequest, Object ci, int id) {

    }

    @Override
    public void onItemRequested(ApiRequest apiRequest, Object result, int type) {

    }

    @Override
    public void onItemStateChanged(ApiRequest apiRequest, int type) {

    }

    private void initTabs() {
        Intent tab1Intent = new Intent(MainActivityGroup.this, BookShelfGroup.class);
        // Each tab shows a child activity; the indicator strings are only labels, because the
        // visible buttons are the custom text views.
        TabHost.TabSpec tab1Spec = tabHost.newTabSpec("tab1").setIndicator("1").setContent(tab1Intent);

        Intent tab2Intent = new Intent(MainActivityGroup.this, ComicActivity.class);
        // The click type is passed on only when the comic tab is the starting tab, so
        // ComicActivity can pick its sub-tab from it.
        if (tabMode == 1) {
            tab2Intent.putExtra("clickType", clickType);
        }
        TabHost.TabSpec tab2Spec = tabHost.newTabSpec("tab2").setIndicator("2").setContent(tab2Intent);

        Intent tab3Intent = new Intent(MainActivityGroup.this, FigureActivity.class);
        TabHost.TabSpec tab3Spec = tabHost.newTabSpec("tab3").setIndicator("3").setContent(tab3Intent);

        Intent tab4Intent = new Intent(MainActivityGroup.this, MoreActivity.class);
        TabHost.TabSpec tab4Spec = tabHost.newTabSpec("tab4").setIndicator("4").setContent(tab4Intent);

        tabHost.setAnimationEnabled(true);

        TabHost.TabSpec[] tabSpecs = { tab1Spec, tab2Spec, tab3Spec, tab4Spec };

        // i and mapped advance together, so tabIndexMap records an identity mapping from 0 to 3.
        for (int i = 0, mapped = 0; i < tabSpecs.length; i++, mapped++) {
            tabHost.addTab(tabSpecs[i]);
            tabIndexMap.put(i, mapped);
        }

        // currentTab is still -1 here, so this non-forced showTab always applies the styling for
        // tabMode.
        showTab(tabMode);
    }

    private String extractUpperKey(String value) {
        // Updates PinyinHelper's first-character set before converting; the set is rebuilt from
        // resources on every call.
        PinyinHelper.setFirstCharSet(getFirstCharSet());
        String[] cnString = PinyinHelper.toPinyin(value);
        StringBuffer sb = new StringBuffer();
        for (int s = 0; s < cnString.length; s++) {
            sb.append(cnString[s]);
        }
        String findLetter = sb.toString();
        char[] letters = findLetter.toCharArray();
        StringBuffer b = new StringBuffer();
        for (int j = 0; j < letters.length; j++) {
            // Keeps only ASCII letters, turning lowercase ones into uppercase; for example, pinyin
            // parts "ab" and "C1" give "ABC".
            if (letters[j] >= 97 && letters[j] <= 122) {
                b.append(String.valueOf(letters[j]).toUpperCase());
            }
            if (letters[j] >= 65 && letters[j] <= 90) {
                b.append(String.valueOf(letters[j]));
            }
        }
        return b.toString();
    }

    final String extractLowerKey(String entryName) {
        PinyinHelper.setFirstCharSet(getFirstCharSet());
        String[] cnString = PinyinHelper.toPinyin(entryName);
        StringBuffer sb = new StringBuffer();
        for (int s = 0; s < cnString.length; s++) {
            sb.append(cnString[s]);
        }
        String findLetter = sb.toString();
        char[] letters = findLetter.toCharArray();
        StringBuffer b = new StringBuffer();
        for (int j = 0; j < letters.length; j++) {
            // Mirror of extractUpperKey in lowercase: the parts "ab" and "C1" give "abc", and
            // digits, spaces and other characters are dropped.
            if (letters[j] >= 97 && letters[j] <= 122) {
                b.append(String.valueOf(letters[j]));
            }
            if (letters[j] >= 65 && letters[j] <= 90) {
                b.append(String.valueOf(letters[j]).toLowerCase());

            }
        }
        return b.toString();
    }

    private Set getFirstCharSet() {
        Set set = new HashSet();
        // Collects the first character of each string in the resource array; empty strings would
        // throw here.
        for (String item : getResources().getStringArray(R.array.chinese_first_word_set)) {
            set.add(item.charAt(0));
        }
        return set;
    }

    private void initAnalytics() {
        // Refreshes the analytics library's online settings, then syncs the default feedback
        // conversation, with NotificationHelper receiving the result.
        MobclickAgent.updateOnlineConfig(this);
        FeedbackAgent agent = new FeedbackAgent(this);
        agent.getDefaultConversation().sync(NotificationHelper.getInstance(this));
    }

    private void findViews() {
        // The root view is inflated by hand and kept in rootView before being set as the content
        // view.
        rootView = this.getLayoutInflater().inflate(R.layout.activity_main_group, null);
        setContentView(rootView);
        tab1Text = (TextView) findViewById(R.id.tab_layout1_text1);
        bottomBar = findViewById(R.id.tab_layout1_bottom);
        tab2Text = (TextView) findViewById(R.id.tab_layout1_text2);
        tab3Text = (TextView) findViewById(R.id.tab_layout1_text3);
        tab4Text = (TextView) findViewById(R.id.tab_layout1_text4);

        // One listener serves all four labels.
        TabClickListener listener = new TabClickListener(this);
        tab1Text.setOnClickListener(listener);
        tab2Text.setOnClickListener(listener);
        tab3Text.setOnClickListener(listener);
        tab4Text.setOnClickListener(listener);
        // tabHost must be found here before initTabs or initViews use it.
        tabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);
    }

    public void updateBottomBar(String num) {
        // Visibility depends only on currentTab: hidden on the shelf tab, visible on any other
        // tab.
        if (currentTab == 0) {
            hideBottomBar();
        } else {
            showBottomBar();
        }
    }

    public void selectTab(boolean forceSelect, int tabId) {
        Resources res = getResources();
        switch (tabId) {
            case 0:
                // Selecting the shelf tab while it is already current refreshes the shelf list
                // instead of redrawing the labels.
                if (!forceSelect && currentTab == tabId) {
                    final Activity a = getCurrentActivity();
                    if (a != null && a instanceof BookShelfGroup) {
                        ((BookShelfGroup) a).refreshList();
                    }
                    break;
                }
                tab1Text.setCompoundDrawablesWithIntrinsicBounds(null,
                        res.getDrawable(R.drawable.tab_ic_shelf), null, null);
                tab2Text.setCompoundDrawablesWithIntrinsicBounds(null,
                        res.getDrawable(R.drawable.tab_ic_form), null, null);
                tab3Text.setCompoundDrawablesWithIntrinsicBounds(null,
                        res.getDrawable(R.drawable.tab_ic_play), null, null);
                tab4Text.setCompoundDrawablesWithIntrinsicBounds(null,
                        res.getDrawable(R.drawable.tab_ic_more), null, null);

                tab1Text.setTextColor(res
                        .getColor(R.color.tab_title_text_highlight));
                tab2Text.setTextColor(res
                        .getColorStateList(R.color.tab_title_text__normal));
                tab3Text.setTextColor(res
                        .getColorStateList(R.color.tab_title_text__normal));
                tab4Text.setTextColor(res
                        .getColorStateList(R.color.tab_title_text__normal));

                // tabIndexMap.get returns 0 for an unmapped key, so an out-of-range tabId inside a
                // case would fall back to the first tab.
                tabHost.setCurrentTab(tabIndexMap.get(tabId));
                // Opening the shelf while the bottom bar is visible marks the update as seen in
                // the application object.
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    ((VcomicApplication) getApplication()).setUpdateSeen(true);
                }
                break;
            case 1:
                // Reselecting tabs 1 to 3 without force does nothing but the currentTab assignment
                // at the end.
                if (!forceSelect && currentTab == tabId) {
                    break;
                }
                tab1Text.setCompoundDrawablesWithIntrinsicBounds(null,
                        res.getDrawable(R.drawable.tab_ic_shelf_dis), null,
                        null);
                tab2Text.setCompoundDrawablesWithIntrinsicBounds(null,
                        res.getDrawable(R.drawable.tab_ic_form_dis), null,
                        null);
                tab3Text.setCompoundDrawablesWithIntrinsicBounds(null,
                        res.getDrawable(R.drawable.tab_ic_play), null,
                        null);
                tab4Text.setCompoundDrawablesWithIntrinsicBounds(null,
                        res.getDrawable(R.drawable.tab_ic_more), null,
                        null);

                tab1Text.setTextColor(res
                        .getColorStateList(R.color.tab_title_text__normal));
                tab2Text.setTextColor(res
                        .getColor(R.color.tab_title_text_highlight));
                tab3Text.setTextColor(res
                        .getColorStateList(R.color.tab_title_text__normal));
                tab4Text.setTextColor(res
                        .getColorStateList(R.color.tab_title_text__normal));

                tabHost.setCurrentTab(tabIndexMap.get(tabId));
                break;
            case 2:
                if (!forceSelect && currentTab == tabId) {
                    break;
                }
                tab1Text.setCompoundDrawablesWithIntrinsicBounds(null,
                        res.getDrawable(R.drawable.tab_ic_shelf_dis), null,
                        null);
                tab2Text.setCompoundDrawablesWithIntrinsicBounds(null,
                        res.getDrawable(R.drawable.tab_ic_form), null,
                        null);
                tab3Text.setCompoundDrawablesWithIntrinsicBounds(null,
                        res.getDrawable(R.drawable.tab_ic_play_dis), null,
                        null);
                tab4Text.setCompoundDrawablesWithIntrinsicBounds(null,
                        res.getDrawable(R.drawable.tab_ic_more), null,
                        null);

                tab1Text.setTextColor(res
                        .getColorStateList(R.color.tab_title_text__normal));
                tab2Text.setTextColor(res
                        .getColorStateList(R.color.tab_title_text__normal));
                tab3Text.setTextColor(res
                        .getColor(R.color.tab_title_text_highlight));
                tab4Text.setTextColor(res
                        .getColorStateList(R.color.tab_title_text__normal));

                tabHost.setCurrentTab(tabIndexMap.get(tabId));
                break;
            case 3:
                if (!forceSelect && currentTab == tabId) {
                    break;
                }
                tab1Text.setCompoundDrawablesWithIntrinsicBounds(null,
                        res.getDrawable(R.drawable.tab_ic_shelf_dis), null,
                        null);
                tab2Text.setCompoundDrawablesWithIntrinsicBounds(null,
                        res.getDrawable(R.drawable.tab_ic_form), null,
                        null);
                tab3Text.setCompoundDrawablesWithIntrinsicBounds(null,
                        res.getDrawable(R.drawable.tab_ic_play), null,
                        null);
                tab4Text.setCompoundDrawablesWithIntrinsicBounds(null,
                        res.getDrawable(R.drawable.tab_ic_more_dis), null,
                        null);

                tab1Text.setTextColor(res
                        .getColorStateList(R.color.tab_title_text__normal));
                tab2Text.setTextColor(res
                        .getColorStateList(R.color.tab_title_text__normal));
                tab3Text.setTextColor(res
                        .getColorStateList(R.color.tab_title_text__normal));
                tab4Text.setTextColor(res
                        .getColor(R.color.tab_title_text_highlight));

                tabHost.setCurrentTab(tabIndexMap.get(tabId));
                break;
            default:
                break;
        }
        
        // Set even in the default branch, so an unknown tabId such as -1 is still stored.
        currentTab = tabId;
    }

    /**
     * 切换tab，并传递分类信息
     * 
     * @param forceSwitch
     * @param tab
     * @param message
     */
    public void switchTabAndRefresh(final boolean forceSwitch, final int tab, final ClickAction message) {
        // Forwards the arguments unchanged to switchToTab.
        switchToTab(forceSwitch, tab, message);
    }

    public void switchTab(final int index) {
        // Like every wrapper below, this passes forceSwitch false.
        switchToTab(false, index, null);
    }

    public void switchTabWithData(final int tab, final ClickAction message) {
        switchTabAndRefresh(false, tab, message);
    }

    public void switchTabSilently(final int index) {
        switchTabAndRefresh(false, index, null);
    }

    public void showTab(final int type) {
        // Never forces, so showing the tab that is already current only triggers the reselect
        // handling in selectTab.
        selectTab(false, type);
    }

    public Activity getCurrentShelfActivity() {
        Activity tabActivity = getCurrentActivity();
        if (tabActivity instanceof BookShelfGroup) {
            // Returns the shelf group's own current child, or null when another tab is in front.
            return ((BookShelfGroup) tabActivity).getCurrentActivity();
        } else {
            return null;
        }
    }

    public boolean isBookShelfOnTop() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only the top running task is asked for.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            String packageName = topActivity.getPackageName();
            String className = topActivity.getClassName();
            boolean isOnTop = false;
            // True only when the top activity is in the app's package, its class name ends with
            // this class's simple name, the current tab is the shelf group, and that group's
            // current child is BookShelfActivity.
            if (packageName != null && "com.sina.vcomic".equals(packageName)) {
                if (className != null && className.endsWith("" + this.getClass().getSimpleName())) {
                    final Activity tabActivity = getCurrentActivity();
                    if (tabActivity != null && tabActivity instanceof BookShelfGroup) {
                        final Activity shelfChild = ((BookShelfGroup) tabActivity).getCurrentActivity();
                        if (shelfChild != null && shelfChild instanceof BookShelfActivity) {
                            isOnTop = true;
                        }
                    }
                }
            }
            return isOnTop;
        } else {
            return false;
        }
    }

    public void refreshUpdateBadge() {
        // The book_update preference drives the badge on the fourth tab label.
        boolean hasMoreUpdate=SharedPrefs.getBoolean(this,"book_update");
        if (hasMoreUpdate){
            // The hint is created when missing or hidden. Later calls while it is shown do nothing.
            if (updateHint==null || !updateHint.shown){
                updateHint=BookUpdateUtils.showUpdateBadge(this, tab4Text);
            }
        }else{
            // A shown badge is hidden and marked not shown, so the next true preference creates a
            // new one.
            if (!hasMoreUpdate && updateHint!=null && updateHint.shown){
                updateHint.shown=false;
                updateHint.badge.hide();
            }
        }
    }

    public boolean isShelfTabActive() {
        return currentTab == 0;
    }

    /** Opens the search home (categories, ranking, newest). */
    public void showSearch(boolean animate, int page, Object extra) {
        // Only starts SearchHomeActivity; the three arguments do not affect this call.
        SearchHomeActivity.start(this);
    }

    public void showBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
    }

    public void hideBottomBar() {
        // INVISIBLE keeps the bar's layout space while it is hidden.
        bottomBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra falls back to 9, the comic tab.
        clickType = intent.getIntExtra("clickType", 9);
        // Must run before initTabs, which reads tabMode and clickType.
        applyClickType(clickType);
        initAnalytics();

        findViews();
        // Uses tab4Text as the badge anchor, so it has to follow findViews.
        refreshUpdateBadge();
        // Adds the tabs and shows tabMode; findViews must already have set tabHost.
        initTabs();

        // Runs after initTabs, so the check sees the starting tab.
        showPromptIfNotFirstTab();

        initViews();
        // Sends message 46 to UpdateHandler after 120000 ms, that is, two minutes after creation.
        new UpdateHandler(this).sendEmptyMessageDelayed(46, 120000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (event.getKeyCode()) {
            // Back never falls through to the default handling; it always opens the exit
            // confirmation and consumes the key.
            case KeyEvent.KEYCODE_BACK:
                confirmExit(this);
                return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // A missing extra reads as 0 and keeps the earlier clickType, so the tab chosen on the
        // last launch is shown again.
        int thisClickType = intent.getIntExtra("clickType", 0);
        if (thisClickType != 0) {
            clickType = thisClickType;
        }
        // The tab is re-chosen from clickType, but the comic tab's sub-tab below uses
        // thisClickType, which is 0 when the extra was missing.
        applyClickType(clickType);
        showTab(tabMode);
        if (tabMode == 1) {
            Activity actCategory = getCurrentActivity();
            if (actCategory instanceof ComicActivity) {

                ((ComicActivity) actCategory).selectTabByType(thisClickType);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
    	// MenuHelper handles the item first, then the superclass result is returned.
    	MenuHelper.getInstance(this).onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
    	// -1 is passed through to MenuHelper as its second argument.
    	MenuHelper.getInstance(this).onPrepareOptionsMenu(menu, -1);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 恢复上次选中的Tab
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // Restores the tab saved under main_tab_ui_index; if it equals currentTab, this non-forced
        // showTab only takes the reselect path.
        showTab(savedInstanceState.getInt("main_tab_ui_index"));

    }

    @Override
    protected void onResume() {

        super.onResume();
        // The application may hold a shelf activity; when it does, its update badge is refreshed
        // on every resume.
        Activity act = ((VcomicApplication) getApplication()).getBookShelfActivity();
        if (act != null) {
            ((BookShelfActivity) act).showUpdateBadge();
        }
    }

    /*
     * 保存当前选中的Tab
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selected tab index, which may be -1 if nothing was selected yet.
        outState.putInt("main_tab_ui_index", currentTab);
    }
}
