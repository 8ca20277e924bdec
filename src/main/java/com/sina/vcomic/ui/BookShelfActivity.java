/*
 * Shows a comic bookshelf grid backed by one of two local SQLite stores: "shelf.db" rows tagged
 * with the signed-in user's shelfId, or "shelf_noenter.db" when shelfId is null. A shelf request
 * through requestManager answers in onItemRequested with a ComicList, which is merged into the
 * matching store by deleting, rewriting or inserting rows before the adapter is rebuilt. The
 * shelfId field is the shared state that decides which store, adapter load path and message flow
 * apply; updateLoginView and onUserInfo set it from LoginStore. Handler messages order the work:
 * 35 requests the shelf and re-posts itself every 600000 ms, while 36 and 39 rebuild the adapter
 * afterwards.
 */
package com.sina.vcomic.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.account.ActivityResultListener;
import com.sina.vcomic.account.CommentCallback;
import com.sina.vcomic.account.CurrentUser;
import com.sina.vcomic.account.LoginStore;
import com.torsavel.vcomic.PinyinHelper;
import com.torsavel.vcomic.adapter.BookShelfAdapter;
import com.torsavel.vcomic.config.AppConfig;
import com.torsavel.vcomic.app.AppConfig2;
import com.torsavel.vcomic.db.HistoryDbHelper;
import com.torsavel.vcomic.model.ComicList;
import com.torsavel.vcomic.model.ResponseResult;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheCallback;
import com.torsavel.vcomic.utils.CacheUtil;
import com.sina.vcomic.util.KeyboardUtil;
import com.torsavel.vcomic.utils.NotificationHelper;
import com.torsavel.vcomic.utils.ReadHistoryUtil;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.view.BookGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class BookShelfActivity extends BaseActivity
        implements View.OnClickListener, TextView.OnEditorActionListener, CommentCallback,
        CacheCallback {

    /**
     * Grid that displays the current adapter; each rebuild in refreshAdapter or reloadNoEnterData
     * attaches a fresh adapter to it.
     */
    public BookGridView bookshelfGrid;

    private RelativeLayout noDataLayout;
    private ImageView emptyImage;

    public com.torsavel.vcomic.utils.ApiRequest requestManager;
    public com.torsavel.vcomic.adapter.BookShelfAdapter adapter;
    public ListView searchResultList;
    public com.torsavel.vcomic.adapter.ComicAdapter comicAdapter;
    public LinearLayout headerLayout;
    public Button searchButton;
    LinearLayout searchBar;
    EditText searchInput;
    TextView searchHint;
    Button cancelButton;
    TextView titleText;
    /**
     * Comic id that request 121 deletes from "shelf.db" when the server answers with code 2 or 5;
     * nothing happens for it while it is null.
     */
    public String pendingComicId;
    /**
     * Set in onFirstResume to 80 density-independent pixels; with a density of 2.0 it becomes 160.
     */
    public int itemHeight;
    /**
     * Null means no user is signed in, so the "shelf_noenter" store is used; a non-null value
     * selects and tags rows in "shelf.db".
     */
    private String shelfId = null;
    Animation refreshAnimation;
    ArrayList items;
    /**
     * Reused by loadShelfComicIds, which clears and refills it, so the list it returns is this
     * same object and changes on the next call.
     */
    ArrayList comicIds = new ArrayList();
    /**
     * True from the moment syncShelf sends a request until resetLoadState runs in a request
     * callback; while it is true, further sync clicks are ignored.
     */
    private boolean isLoading = false;

    Button loginButton;
    private Button buttonSecond;
    private Button buttonThird;

    View shelfContainer;
    GridView gridView;

    /**
     * Removed from searchInput in resetSearchState. This method creates it but does not attach it.
     */
    SearchWatcher searchWatcher;

    @SuppressLint({
        "NewApi"
    })
    private void initSearch() {
        // The input starts empty and disabled. The touch and click listeners installed below are
        // the only ways into the search UI that this code sets up.
        searchInput.setText("");
        searchInput.setEnabled(false);
        searchInput.setOnEditorActionListener(this);
        searchWatcher = new SearchWatcher(this);
        SearchTouchListener searchTouchListener = new SearchTouchListener(this);
        searchInput.setOnTouchListener(searchTouchListener);
        searchHint.setOnClickListener(new SearchClickListener(this));
        searchBar.setOnTouchListener(new ShelfTouchListener(this));
    }

    private Set getIndexLetters() {
        // Holds boxed Characters, so duplicate first letters in the resource array collapse into
        // one entry. Each entry must be non-empty, because charAt(0) throws on an empty string.
        Set set = new HashSet();
        String[] indexLetters = getResources().getStringArray(
                R.array.bookshelf_index_letters);
        for (String letter : indexLetters) {
            set.add(letter.charAt(0));
        }
        return set;
    }

    private ArrayList loadShelfComicIds(HistoryDbHelper helper) {
        // Recreates the list if it was nulled, then clears it, so ids from an earlier call never
        // leak into this result.
        if (comicIds == null) {
            comicIds = new ArrayList();
        }
        comicIds.clear();
        // Selects only the rows of the current shelfId. The caller owns the helper and closes it;
        // only the cursor is closed here.
        Cursor cursor = helper.queryShelf("shelf", shelfId);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String comicId = cursor.getString(cursor
                        .getColumnIndex("comic_id"));
                comicIds.add(comicId);
            }
        }
        cursor.close();
        return comicIds;
    }

    private void updateComicFlag(Context context, HistoryDbHelper dbHelper,
            String comicId, String shelfId) {
        // A signed-in row is keyed by comic and shelf and goes through setUpdate. A signed-out row
        // (shelfId null) goes through setNoEnterUpdate with the comic id alone. Each flag is
        // written only when hasUpdate reports it set, and a null comicId does nothing.
        if (comicId != null && shelfId != null) {
            if (dbHelper.hasUpdate(comicId, shelfId)) {
                dbHelper.setUpdate(comicId, shelfId, false);
            }
        } else if (comicId != null && shelfId == null) {
            if (dbHelper.hasUpdate(comicId, shelfId)) {
                dbHelper.setNoEnterUpdate(comicId, false);
            }
        }
    }

    private void refreshAdapter(boolean init, String tag) {
        // With init true, the old adapter is dropped and a new one built with the tag and
        // attached, then edit mode is reset. With init false, the existing adapter reloads in
        // place, so adapter must already be non-null.
        if (init) {
            if (adapter != null) {
                adapter = null;
            }

            adapter = createAdapter(tag);
            bookshelfGrid.setAdapter(adapter);
            refreshShelfState();
        } else {
            adapter.loadData("BookShelfActivity getNewData");
            adapter.notifyDataSetChanged();
        }
    }

    private boolean syncShelfEntry(HistoryDbHelper dbHelper, ComicList data,
            ArrayList storedShelf, int i) {
        String comicId = data.getValue(i, "comic_id");
        String newId = data.getValue(i, "new_id");
        for (int j = 0; j < storedShelf.size(); j++) {
            String storedComicId = (String) ((HashMap) storedShelf.get(j))
                    .get("comic_id");
            if (comicId.equals(storedComicId)) {
                boolean updated;
                String bookShelfNewId = (String) ((HashMap) storedShelf.get(j))
                        .get("bookshelf_newid");
                int position = (Integer) ((HashMap) storedShelf.get(j))
                        .get("bookshelf_position");
                // An equal new_id leaves the row untouched and the bottom bar unchanged; the
                // method still returns true.
                updated = !bookShelfNewId.equals(newId);
                if (updated) {
                    String name = data.getValue(i, "name");
                    String cover = data.getValue(i, "cover");
                    String sinaNickname = data.getValue(i, "sina_nickname");
                    String newTime = data.getValue(i, "new_time");
                    String nameLetter = extractLowerLetters(name);
                    String nickLetter = extractLowerLetters(sinaNickname);
                    String upperletter = extractUpperLetters(name);
                    String nickUpper = extractUpperLetters(sinaNickname);
                    int newTimeValue = com.torsavel.vcomic.utils.NumberUtils
                            .parseInt(newTime, 0);
                    insertShelfEntry(dbHelper, name, nameLetter, upperletter,
                            comicId, false, cover, position, sinaNickname,
                            nickLetter, nickUpper, newId, true, newTimeValue);
                }

                if (updated) {
                    // Reaches the bottom bar through two parent hops; inside this branch the
                    // argument passed is always "1".
                    MainActivityGroup parent = (MainActivityGroup) (getShelfGroup()
                            .getParent());
                    parent.updateBottomBar(updated ? "1" : "0");
                }
                return true;
            }
        }
        return false;
    }

    private boolean syncNoEnterEntry(ComicList data, ArrayList storedShelf, int i) {
        // Opens its own "shelf_noenter" helper, so the caller's helper on the same store stays
        // open alongside it; both return paths close this one.
        String comicId = data.getValue(i, "comic_id");
        String newId = data.getValue(i, "new_id");
        HistoryDbHelper dbHelper = new HistoryDbHelper(this,
                "shelf_noenter.db", "shelf_noenter");

        for (int j = 0; j < storedShelf.size(); j++) {
            String storedComicId = (String) ((HashMap) storedShelf.get(j))
                    .get("comic_id");
            // A null comic id never matches, so such a server row falls through to the caller's
            // insert path.
            if (comicId == null || !comicId.equals(storedComicId)) {
                continue;
            }
            String bookShelfNewId = (String) ((HashMap) storedShelf.get(j))
                    .get("bookshelf_newid");
            int position = (Integer) ((HashMap) storedShelf.get(j))
                    .get("bookshelf_position");
            if (!bookShelfNewId.equals(newId)) {
                String name = data.getValue(i, "name");
                String cover = data.getValue(i, "cover");
                String sinaNickname = data.getValue(i, "sina_nickname");
                String newTime = data.getValue(i, "new_time");
                String nameLetter = extractLowerLetters(name);
                String nickLetter = extractLowerLetters(sinaNickname);
                String upperletter = extractUpperLetters(name);
                String nickUpper = extractUpperLetters(sinaNickname);
                int newTimeValue = com.torsavel.vcomic.utils.NumberUtils
                        .parseInt(newTime, 0);
                // Writes to the signed-out store without a shelfId, keeping the stored position
                // and setting newSign true.
                updateShelfEntry(dbHelper, name, nameLetter, upperletter,
                        comicId, false, cover, position, sinaNickname,
                        nickLetter, nickUpper, newId, true, newTimeValue);
            }
            // close
            dbHelper.close();
            return true;
        }
        // close
        dbHelper.close();
        return false;
    }

    /**
     * Linear scan by comic_id. The caller runs it once per stored id, so the cost is stored rows
     * times server rows; comicId must be non-null.
     */
    private boolean containsComicId(String comicId, ComicList data) {
        boolean contains = false;
        for (int i = 0; i < data.size(); i++) {
            if (comicId.equals(data.getValue(i, "comic_id"))) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Builds the same map shape as loadShelfEntries (comic_id, bookshelf_newid, boxed
     * bookshelf_position) but across the whole signed-out table, and leaves the helper open for
     * the caller.
     */
    private ArrayList loadNoEnterShelf(HistoryDbHelper dbHelper) {
        ArrayList list = new ArrayList();
        Cursor cursor = dbHelper.queryAll("shelf_noenter");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String comicId = cursor.getString(cursor
                        .getColumnIndex("comic_id"));
                String newId = cursor.getString(cursor
                        .getColumnIndex("bookshelf_newid"));
                int position = cursor.getInt(cursor
                        .getColumnIndex("bookshelf_position"));
                HashMap map = new HashMap();
                map.put("comic_id", comicId);
                map.put("bookshelf_newid", newId);
                map.put("bookshelf_position", position);
                list.add(map);
            }
        }
        cursor.close();
        return list;
    }

    private void insertShelfEntry(HistoryDbHelper dbHelper, String name,
            String nameLetter, String upperLetter, String comicId,
            boolean isUpdate, String cover, int position, String sinaNickname,
            String nickLetter, String nickUpper, String newId, boolean newSign,
            int newTime) {
        // The field shelfId is passed, so the row belongs to whichever user is current at call
        // time.
        dbHelper.saveShelfEntry(name, comicId, isUpdate, cover, position, shelfId,
                nameLetter, upperLetter, sinaNickname, nickLetter, nickUpper,
                newId, newSign, newTime);
    }

    private BookShelfAdapter createAdapter(String tag) {
        // A null tag selects the one-argument constructor. Select mode always starts off.
        BookShelfAdapter adapter;
        if (tag == null) {
            adapter = new BookShelfAdapter(this);
        } else {
            adapter = new BookShelfAdapter(this, tag);
        }
        adapter.setSelectMode(false);

        // Each call looks up the three buttons again in the decor view and replaces their
        // listeners, so rebuilding the adapter also rebinds these buttons.
        loginButton = (Button) findViewSafe(getWindow().getDecorView(),
                R.id.btnLoginLinear);
        loginButton.setOnClickListener(new LoginClickListener(this));
        buttonSecond = (Button) findViewSafe(getWindow().getDecorView(),
                R.id.btnQuickBook);
        buttonSecond.setOnClickListener(new QuickBookClickListener(this));
        buttonThird = (Button) findViewSafe(getWindow().getDecorView(),
                R.id.button3);
        buttonThird.setOnClickListener(new ThirdButtonClickListener(this));
        return adapter;
    }

    private void clearComicUpdate(String comicId) {
        // Removes the cache file "comic_<id>"; with id "-1" (the default from request 121) it
        // targets "comic_-1".
        String filePath = CacheUtil.getPath("comic_" + comicId, false);
        CacheUtil.delete(filePath);
    }

    final String extractLowerLetters(String str) {
        // The index letters are reloaded from resources on every call before conversion.
        PinyinHelper.setIndexLetters(getIndexLetters());
        String pinyin[] = PinyinHelper.toPinyin(str);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < pinyin.length; i++) {
            buffer.append(pinyin[i]);
        }
        // The pinyin pieces are joined first and then filtered to ASCII letters. If toPinyin
        // returned {"Ab", "3c"}, the joined text "Ab3c" becomes "abc"; digits, spaces and other
        // characters are dropped.
        char[] chars = buffer.toString().toCharArray();
        StringBuffer letters = new StringBuffer();
        // keep only Latin letters, in lower case
        for (int j = 0; j < chars.length; j++) {
            if (chars[j] >= 'a' && chars[j] <= 'z') {
                letters.append(String.valueOf(chars[j]));
            }
            if (chars[j] >= 'A' && chars[j] <= 'Z') {
                letters.append(String.valueOf(chars[j]).toLowerCase());
            }
        }
        return letters.toString();
    }

    final String extractUpperLetters(String str) {
        // Same pipeline as extractLowerLetters, but letters are upper-cased: {"Ab", "3c"} gives
        // "ABC". The two keys are stored side by side for each name and nickname.
        PinyinHelper.setIndexLetters(getIndexLetters());
        String pinyin[] = PinyinHelper.toPinyin(str);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < pinyin.length; i++) {
            buffer.append(pinyin[i]);
        }
        char[] chars = buffer.toString().toCharArray();
        StringBuffer letters = new StringBuffer();
        // keep only Latin letters, in upper case
        for (int j = 0; j < chars.length; j++) {
            if (chars[j] >= 'a' && chars[j] <= 'z') {
                letters.append(String.valueOf(chars[j]).toUpperCase());
            }
            if (chars[j] >= 'A' && chars[j] <= 'Z') {
                letters.append(String.valueOf(chars[j]));
            }
        }
        return letters.toString();
    }

    private void updateLoginView() {
        // Besides toggling the login button against the shelf container, this overwrites shelfId,
        // so a sign-out seen here switches later calls to the "shelf_noenter" store.
        CurrentUser user = LoginStore.getCurrentUser(this);
        if (user != null) {
            setShelfId(user.getShelfId());
            loginButton.setVisibility(View.GONE);
            shelfContainer.setVisibility(View.VISIBLE);
        } else {
            setShelfId(null);
            loginButton.setVisibility(View.VISIBLE);
            shelfContainer.setVisibility(View.GONE);
        }
    }

    private void refreshShelfState() {
        // Puts the group into mode 1001 and leaves edit mode; called after every adapter rebuild
        // so a new adapter never starts in edit mode.
        getShelfGroup().setShelfMode(1001);
        if (adapter != null && adapter.isEditMode()) {
            adapter.setEditMode(false);
        }
    }

    private BookShelfAdapter createNoEnterAdapter() {
        // Passes a null tag, so the adapter is built with the one-argument constructor.
        return createAdapter(null);
    }

    private ArrayList loadShelfEntries() {
        // Opens and closes its own "shelf.db" helper. onItemRequested calls it after the
        // deletions, so the entries it returns no longer hold removed comics.
        ArrayList list = new ArrayList();
        HistoryDbHelper shelf = new HistoryDbHelper(this, "shelf.db", "shelf");
        Cursor cursor = shelf.queryShelf("shelf", shelfId);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String comicId = cursor.getString(cursor
                        .getColumnIndex("comic_id"));
                String newId = cursor.getString(cursor
                        .getColumnIndex("bookshelf_newid"));
                int position = cursor.getInt(cursor
                        .getColumnIndex("bookshelf_position"));
                HashMap map = new HashMap();
                map.put("comic_id", comicId);
                map.put("bookshelf_newid", newId);
                map.put("bookshelf_position", position);
                list.add(map);
            }
        }
        cursor.close();
        shelf.close();
        return list;
    }

    private void reloadNoEnterData() {
        // adapter data update
        if (adapter != null) {
            adapter = null;
        }
        adapter = createNoEnterAdapter();
        if (adapter != null) {
            adapter.loadNoEnterData("BookShelfActivity getNoEnterNewData");
        }
        bookshelfGrid.setAdapter(adapter);
        refreshShelfState();
    }

    public void setEmptyVisibility(int visibility) {
        // Toggles the no-data layout only; emptyImage is handled separately by message 38.
        noDataLayout.setVisibility(visibility);
    }

    public void updateItemState(Context context, String shelfId, String comicId,
            int position, boolean loadAll) {
        HistoryDbHelper historyDbHelper = null;

        if (adapter != null) {
            ArrayList bookshelfData = adapter.getData();
            if (loadAll) {
                try {
                    int length = bookshelfData.size();
                    if (shelfId != null) {
                        historyDbHelper = new HistoryDbHelper(context,
                                "shelf.db", "shelf");
                    } else {
                        historyDbHelper = new HistoryDbHelper(context,
                                "shelf_noenter.db", "shelf_noenter");
                    }
                    for (int j = 0; j < length; j++) {
                        HashMap map = (HashMap) bookshelfData.get(j);
                        String comicIdInFor = (String) map.get("comic_id");
                        // Only the string "true" (case-insensitive) counts as set; a missing key
                        // or any other value leaves the item alone.
                        if ((map != null) && (map.containsKey("isupdate"))
                                && (Boolean.parseBoolean((String) map
                                        .get("isupdate")))) {
                            map.put("isupdate", "false");
                            updateComicFlag(context, historyDbHelper,
                                    comicIdInFor, shelfId);
                        }
                    }
                    // Posted after the loop even when no item was flagged.
                    runOnUiThread(new AllUpdatesClearedTask(this));
                } catch (Exception e) {
                } finally {
                    if (historyDbHelper != null)
                        historyDbHelper.close();
                }
            } else {
                if (position != -1) {
                    try {
                        if (shelfId != null) {
                            historyDbHelper = new HistoryDbHelper(context,
                                    "shelf.db", "shelf");
                        } else {
                            historyDbHelper = new HistoryDbHelper(context,
                                    "shelf_noenter.db", "shelf_noenter");
                        }
                        // An out-of-range position throws here and is swallowed by the catch
                        // below, leaving the data unchanged.
                        HashMap map = (HashMap) bookshelfData.get(position);
                        if ((map != null)
                                && (Boolean.parseBoolean((String) map
                                        .get("isupdate")))) {
                            map.put("isupdate", "false");
                            bookshelfData.set(position, map);
                            updateComicFlag(context, historyDbHelper, comicId,
                                    shelfId);
                            runOnUiThread(new AllUpdatesClearedTask(this));
                        }
                    } catch (Exception e) {
                    } finally {
                        if (historyDbHelper != null)
                            historyDbHelper.close();
                    }
                } else {
                    // With no position and no usable id there is nothing to look up, so the method
                    // returns before opening any store.
                    if (comicId == null || comicId.length() == 0)
                        return;
                    try {
                        int j = bookshelfData.size();
                        for (int i = 0; i < j; i++) {
                            HashMap map = (HashMap) bookshelfData.get(i);
                            if ((map != null)
                                    && (map.containsKey("comic_id"))) {
                                String id = (String) map.get("comic_id");
                                if (id != null
                                        && (id.equals(comicId))
                                        && (Boolean.parseBoolean((String) map
                                                .get("isupdate")))) {
                                    map.put("isupdate", "false");
                                    // The helper is opened only on a match, so when no item
                                    // matches, the finally block finds it null and closes nothing.
                                    if (shelfId != null) {
                                        historyDbHelper = new HistoryDbHelper(
                                                context, "shelf.db", "shelf");
                                    } else {
                                        historyDbHelper = new HistoryDbHelper(
                                                context, "shelf_noenter.db",
                                                "shelf_noenter");
                                    }
                                    updateComicFlag(context, historyDbHelper,
                                            comicId, shelfId);
                                    break;
                                }
                            }
                        }
                        runOnUiThread(new AllUpdatesClearedTask(this));
                        // find first that have update
                    } catch (Exception e) {
                    } finally {
                        if (historyDbHelper != null)
                            historyDbHelper.close();
                    }
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 35 re-posts itself after 600000 ms, so once started it requests the shelf every
        // ten minutes until removeMessages(35) runs. Messages 36 and 39 rebuild the adapter for
        // the signed-out and signed-in paths, and 37 invalidates the adapter's views.
        switch (msg.what) {
        case 36:
            reloadNoEnterData();
            break;
        case 39:
            refreshAdapter(true, "handleComicMessage SHELF_LOADDATA");
            break;
        case 37:
            notifyDataInvalid();
            break;
        case 38:
            // Only shows emptyImage and never hides it; adapter must be non-null here.
            if (adapter.items.size() == 0) {
                emptyImage.setVisibility(View.VISIBLE);
            }
            break;
        case 35:
            requestManager.requestShelf();
            handler.sendEmptyMessageDelayed(35,
                    600000L);
            break;
        default:
            break;
        }
    }

    @Override
    public void onUserInfo(CurrentUser user) {
        if (getShelfGroup().pendingRecentRead) {
            getShelfGroup().showRecentRead();
            getShelfGroup().pendingRecentRead = false;
        } else {
            resetLoadState();
            CurrentUser currentUser = LoginStore.getCurrentUser(this);
            if (currentUser != null) {
                this.shelfId = currentUser.getShelfId();
            }
            handler.sendEmptyMessage(39);
            Thread syncThread = new Thread(new ShelfSyncTask(this));
            syncThread.start();
        }
    }

    public void updateShelfEntry(HistoryDbHelper dbHelper, String name,
            String nameLetter, String upperLetter, String comicId,
            boolean isUpdate, String cover, int position, String sinaNickname,
            String nickLetter, String nickUpper, String newId, boolean newSign,
            int newTime) {
        // Signed-out counterpart of insertShelfEntry: the row carries no shelfId.
        dbHelper.saveNoEnterEntry(name, comicId, isUpdate, cover, position, nameLetter,
                upperLetter, sinaNickname, nickLetter, nickUpper, newId,
                newSign, newTime);
    }

    @Override
    public void onItemStateChanged(ApiRequest requestManager, int requestId) {
        // A request failed, so the sync UI is re-enabled first; the network error toast appears
        // only while the shelf tab is the active one.
        resetLoadState();
        if (((MainActivityGroup) getShelfGroup().getParent()).isShelfTabActive()) {
            ToastHelper.getInstance(this).show(R.string.network_error, false);
        }
    }

    @Override
    public void onItemDataChanged(ApiRequest requestManager, Object data,
            int requestId) {
        // Same as onItemStateChanged, but shows the server-busy message.
        resetLoadState();
        if (((MainActivityGroup) getShelfGroup().getParent()).isShelfTabActive()) {
            ToastHelper.getInstance(this).show(R.string.server_busy, false);
        }
    }

    public void setShelfId(String shelfId) {
        this.shelfId = shelfId;
    }

    public void refreshBookShelf(boolean shouldRefresh) {
        // Signed in, shouldRefresh picks a full rebuild or an in-place reload; signed out, the
        // adapter is always rebuilt from the "shelf_noenter" store.
        if (shelfId != null) {
            refreshAdapter(shouldRefresh, "refreshBookShelf 2");
        } else {
            reloadNoEnterData();
        }
    }

    @Override
    public void onFirstResume() {
        refreshAnimation = AnimationUtils.loadAnimation(this,
                R.anim.bookshelf_refresh_rotate);
        requestManager = new ApiRequest(this, this);
        adapter = createNoEnterAdapter();
        bookshelfGrid.setAdapter(adapter);
        itemHeight = (int) (AppConfig2.density * 80.0F);
        items = new ArrayList();
        bookshelfGrid.setOnItemClickListener(new ShelfItemClickListener(this));
    }

    @Override
    public void onItemRequested(ApiRequest requestManager, Object data,
            int requestId) {
        // Runs for every request id, so any success re-enables the sync button and clears
        // isLoading.
        resetLoadState();

        switch (requestId) {
        case 121:
            // Request 121: with result code 2 or 5, pendingComicId is removed from "shelf.db" and
            // the adapter reloads in place. Either way, the comic_id request parameter is then
            // marked read and its cache file deleted; the default "-1" is used when the parameter
            // is absent.
            if (data != null && data instanceof ResponseResult) {
                ResponseResult jSTringResult = (ResponseResult) data;
                if (jSTringResult != null
                        && (jSTringResult.code == 2 || jSTringResult.code == 5)) {
                    HistoryDbHelper dbHelper = new HistoryDbHelper(this,
                            "shelf.db", "shelf");
                    if (pendingComicId != null) {
                        dbHelper.deleteShelf("shelf", pendingComicId, shelfId);
                    }
                    dbHelper.close();
                    refreshAdapter(false, "JAddShelf onSuccess");
                }
                String tempComicId = requestManager.getParam("comic_id", "-1");
                ReadHistoryUtil.markRead(this, tempComicId);
                clearComicUpdate(tempComicId);
                adapter.notifyDataSetChanged();
            }
            break;
        case 3:
            // Request 3 carries the server shelf. The merge runs only when shelfId and the login
            // state agree, that is both signed in or both signed out. Any other combination
            // changes nothing.
            if (data instanceof ComicList) {
                ComicList comicList = (ComicList) data;
                if (shelfId != null && requestManager.isLoggedIn()) {// login status
                    HistoryDbHelper dbHelper = new HistoryDbHelper(this,
                            "shelf.db", "shelf");
                    ArrayList shelf = loadShelfComicIds(dbHelper);
                    int tempIndexCount = shelf.size();

                    // delete entries that are no longer on the server shelf
                    if (tempIndexCount > 0) {
                        for (int i = 0; i < tempIndexCount; i++) {
                            String comicId = (String) shelf.get(i);
                            if (!containsComicId(comicId, comicList)) {
                                dbHelper.deleteShelf("shelf", comicId, shelfId);
                            }
                        }
                    }
                    // update or insert appropritly db column data.
                    ArrayList shelfData = loadShelfEntries();
                    int shelfCount = shelfData.size();

                    int dataLength = comicList.size();
                    if (comicList != null && dataLength > 0) {
                        // Walks the server list from its last item to its first. Matched rows are
                        // handled by syncShelfEntry, and each unmatched one is inserted at
                        // position shelfCount + 1. For example, with 3 local rows and two new
                        // comics, the last new comic in server order gets position 4 and the
                        // earlier one gets 5.
                        for (int i = dataLength - 1; i > -1; i--) {
                            boolean hasNew = syncShelfEntry(dbHelper,
                                    comicList, shelfData, i);
                            if (hasNew) {
                                continue;
                            }
                            String comicId = comicList.getValue(i, "comic_id");
                            String newId = comicList.getValue(i, "new_id");
                            String name = comicList.getValue(i, "name");
                            String cover = comicList.getValue(i, "cover");
                            String sinaNickname = comicList.getValue(i,
                                    "sina_nickname");
                            String newTime = comicList.getValue(i, "new_time");
                            boolean isUpdate = false;
                            String nameLetter = extractLowerLetters(name);
                            String nickLetter = extractLowerLetters(sinaNickname);
                            String nameLetterUpper = extractUpperLetters(name);
                            String nickLetterUpper = extractUpperLetters(sinaNickname);
                            int newTimeValue = com.torsavel.vcomic.utils.NumberUtils
                                    .parseInt(newTime, 0);
                            shelfCount++;

                            insertShelfEntry(dbHelper, name, nameLetter,
                                    nameLetterUpper, comicId, isUpdate, cover,
                                    shelfCount, sinaNickname, nickLetter,
                                    nickLetterUpper, newId, false, newTimeValue);
                        }
                    }

                    // close
                    dbHelper.close();

                    // refresh ui with data modification
                    refreshAdapter(true, "JMyBookshelf onSuccess");
                    // Climbs from the parent of this activity's parent to its current activity,
                    // and shows the sync notification only when that is a BookShelfGroup whose
                    // parent's shelf tab is active.
                    Activity tempActivity = ((MainActivityGroup) getParent()
                            .getParent()).getCurrentActivity();
                    if (tempActivity instanceof BookShelfGroup) {
                        tempActivity = tempActivity.getParent();
                        if (tempActivity != null
                                && tempActivity instanceof MainActivityGroup) {
                            if (((MainActivityGroup) tempActivity).isShelfTabActive()) {
                                NotificationHelper
                                        .showSyncSuccessNotification(
                                                getApplicationContext(),
                                                R.drawable.notify_icon,
                                                R.id.bookshelf_sync_notification);
                            }
                        }
                    }
                } else if (shelfId == null && !requestManager.isLoggedIn()) {// logout status
                    HistoryDbHelper dbHelper = new HistoryDbHelper(this,
                            "shelf_noenter.db", "shelf_noenter");
                    ArrayList shelf = loadNoEnterShelf(dbHelper);
                    int size = shelf.size();

                    // update or insert appropritly db column data.
                    int dataLength = comicList.size();
                    if (comicList != null && dataLength > 0) {
                        // Walks forward. Unmatched comics are inserted starting at the current row
                        // count, not count + 1: with 3 stored rows, two new comics get positions 3
                        // and 4.
                        for (int i = 0; i < comicList.size(); i++) {
                            boolean hasNew = syncNoEnterEntry(comicList, shelf,
                                    i);
                            if (hasNew) {
                                continue;
                            }
                            // insert
                            String comicId = comicList.getValue(i, "comic_id");
                            String newId = comicList.getValue(i, "new_id");
                            String name = comicList.getValue(i, "name");
                            String cover = comicList.getValue(i, "cover");
                            String sinaNickname = comicList.getValue(i,
                                    "sina_nickname");
                            String newTime = comicList.getValue(i, "new_time");
                            boolean isUpdate = false;
                            String nameLetter = extractLowerLetters(name);
                            String nickLetter = extractLowerLetters(sinaNickname);
                            String nameLetterUpper = extractUpperLetters(name);
                            String nickLetterUpper = extractUpperLetters(sinaNickname);
                            int newTimeValue = com.torsavel.vcomic.utils.NumberUtils
                                    .parseInt(newTime, 0);

                            updateShelfEntry(dbHelper, name, nameLetter,
                                    nameLetterUpper, comicId, isUpdate, cover,
                                    size, sinaNickname, nickLetter,
                                    nickLetterUpper, newId, false, newTimeValue);
                            size++;
                        }
                    }

                    // close
                    dbHelper.close();
                    // Rebuilds the signed-out adapter through the handler, after the helper above
                    // is closed.
                    handler.sendEmptyMessage(36);
                }
            }
            break;
        default:
            break;
        }
    }

    public void sendRequestOrRefresh(String tag) {
        // Reads the login state first, so the branch below uses the current shelfId. Requires
        // adapter to be non-null, which onFirstResume ensures before onCreate calls this.
        updateLoginView();

        getShelfGroup().setShelfMode(1001);
        if (getShelfGroup().popupWindow.isShowing()) {
            getShelfGroup().popupWindow.dismiss();
        }
        if (shelfId != null) {
            int dataVersion = adapter.getData().size();
            // Keeps a single periodic request. If one is already queued it stays unless the
            // adapter is empty, in which case it is restarted to fetch at once rather than after
            // the delay.
            if (!handler.hasMessages(35)) {
                handler.sendEmptyMessage(35);
            } else if (dataVersion == 0) {
                handler.removeMessages(35);
                handler.sendEmptyMessage(35);
            }
            refreshAdapter(true, "sendRequestOrRefreshCurr " + tag);
        } else {
            // Removing first makes the hasMessages check below always false, so signed out a fresh
            // request is always posted immediately.
            handler.removeMessages(35);
            reloadNoEnterData();
            if (!handler.hasMessages(35)) {
                handler.sendEmptyMessage(35);
            }
        }
        adapter.setEditMode(false);
    }

    @Override
    protected void applyBackground() {
        // Runs after the superclass so these shelf drawables are applied on top of its defaults;
        // the adapter then redraws so item views pick up the change.
        super.applyBackground();
        headerLayout.setBackgroundResource(R.drawable.bookshelf_header_bg);
        searchInput.setBackgroundResource(R.drawable.bookshelf_search_bg);
        searchHint.setBackgroundResource(R.drawable.bookshelf_search_bg);
        cancelButton.setTextColor(getResources().getColorStateList(
                R.color.bookshelf_tab_text_selected));
        cancelButton
                .setBackgroundResource(R.drawable.bookshelf_cancel_bg);
        AppConfig.setViewBackground(this, bookshelfGrid, R.drawable.bookshelf_grid_bg);
        AppConfig.setViewBackground(this, searchResultList, R.drawable.bookshelf_grid_bg);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public BookGridView init() {
        // Returns the grid without initializing anything.
        return bookshelfGrid;
    }

    @Override
    public void showErrorToast(String message) {
        // Shows no toast; it only re-enables sync and drops a pending recent-read request so a
        // later onUserInfo does not open it.
        resetLoadState();
        if (getShelfGroup().pendingRecentRead) {
            getShelfGroup().pendingRecentRead = false;
        }
    }

    public String updateVersionCode() {
        // Returns the current shelfId, or null when signed out.
        return shelfId;
    }

    public void uploadReadHistory() {
        // Refreshes the login view, leaves edit mode and stops the periodic request, then always
        // rebuilds from the signed-out store whatever shelfId now holds.
        updateLoginView();
        getShelfGroup().setShelfMode(1001);
        if (adapter.isEditMode()) {
            adapter.setEditMode(false);
        }
        handler.removeMessages(35);
        reloadNoEnterData();
    }

    public void computeBarState() {
        // Safe to call before onFirstResume; it simply does nothing while adapter is null.
        if (adapter == null)
            return;
        adapter.computeBarState(" Shlef Activity computeBarState");
    }

    public void refreshShelf() {
        // Same as refreshBookShelf(true).
        if (shelfId != null) {
            refreshAdapter(true, "refreshBookShelf 1");
        } else {
            reloadNoEnterData();
        }
    }

    @Override
    public void onLoadData() {
        // Views must be found before initSearch runs, because it uses searchInput, searchHint and
        // searchBar; cancelButton is not used there and is looked up afterwards.
        bookshelfGrid = (BookGridView) findViewById(R.id.bookshelf_gridview);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
        searchButton = (Button) findViewById(R.id.bookshelf_search_button);
        searchButton.setOnClickListener(this);
        searchResultList = (ListView) findViewById(R.id.bookshelf_search_result_list);
        titleText = (TextView) findViewById(R.id.top_window_title);

        searchBar = (LinearLayout) findViewById(R.id.bookshelf_search_lay);
        headerLayout = (LinearLayout) findViewById(R.id.mybookshelf_title2);
        searchInput = (EditText) findViewById(R.id.search_input_text);
        searchHint = (TextView) findViewById(R.id.search_hint);
        initSearch();
        cancelButton = (Button) findViewById(R.id.search_cancel_button);
        cancelButton.setOnClickListener(this);
        emptyImage = (ImageView) findViewById(R.id.mybookshelf_shelf_img);

        shelfContainer = findViewById(R.id.shelf_container);
        gridView = (GridView) findContentViewById(R.id.gridview);
    }

    public BookShelfGroup getShelfGroup() {
        // Assumes the parent activity is a BookShelfGroup; the cast throws for any other parent.
        return (BookShelfGroup) getParent();
    }

    public CurrentUser getCurrentUser() {
        return LoginStore.getCurrentUser(this);
    }

    public BookShelfAdapter getAdapter() {
        return adapter;
    }

    public boolean isSyncing() {
        return isLoading;
    }

    public void syncShelf() {
        // Signed in, a sync starts only when none is in flight and the group is not in delete
        // mode. The sync button is disabled and isLoading set before the request, and
        // resetLoadState undoes both in the callback. Signed out, a tap asks the user to log in
        // instead.
        if (shelfId != null) {
            // when isloading cannot response button click event.
            if (!isLoading && getShelfGroup().isNotInDeleteMode()) {
                getShelfGroup().setSyncClickable(false, "async shelf data");
                isLoading = true;
                getShelfGroup().onSyncStart(null);
                requestManager.requestShelf();
            }

        } else {
            requestLogin();
        }
    }

    public void requestLogin() {
        // Skipped while the network helper reports busy; the listener is created once and reused,
        // with the parent activity as host and request code 2.
        if (!com.torsavel.vcomic.utils.NetworkUtils.isBusy()) {
            if (activityResultListener == null)
                activityResultListener = new ActivityResultListener(this);
            Activity activity = getParent();
            activityResultListener.requestUser(activity, 2, null, null, BookShelfActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Search is reset for every result. Request 65282 with RESULT_OK does a full rebuild, and
        // 65281 with RESULT_OK reloads the signed-in adapter in place.
        resetSearchState();
        if (requestCode == 65282) {
            if (resultCode == Activity.RESULT_OK) {
                refreshShelf();
            }
        }

        if (requestCode == 65281) {
            if (resultCode == Activity.RESULT_OK) {
                refreshBookShelf(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // Opens search through the main activity group rather than this activity's own search bar.
        case R.id.bookshelf_search_button:
            ((MainActivityGroup) getShelfGroup().getParent()).showSearch(true,
                    1, null);
            break;
        case R.id.search_cancel_button:
            KeyboardUtil.hideKeyboard(view);
            resetSearchState();
            break;
        default:
            // nothing;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The call order matters: views are found, then the adapter is created, then login state
        // sets shelfId, and only then can sendRequestOrRefresh pick a branch and schedule message
        // 35.
        rootView = View.inflate(this, R.layout.activity_bookshelf, null);
        setContentView(rootView);
        onLoadData();
        onFirstResume();
        updateLoginView();
        sendRequestOrRefresh("onCreate");
        applyBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(final TextView target, int actionId,
            KeyEvent event) {
        // Returning false leaves the default editor action handling in place after the keyboard is
        // hidden.
        KeyboardUtil.hideKeyboard(target);
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back closes edit mode first, then visible search results, and only then passes to the
        // parent activity. The return value comes from the parent only in that last case and is
        // true otherwise.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adapter.isEditMode()) {
                adapter.setEditMode(false);
                BookShelfGroup group = getShelfGroup();
                if (group != null) {
                    group.setShelfMode(1001);
                }
            } else if (searchResultList.getVisibility() == View.VISIBLE) {
                searchResultList.setVisibility(View.GONE);
                if (searchInput != null
                        && searchInput.getVisibility() == View.VISIBLE) {
                    KeyboardUtil.hideKeyboard(searchInput);
                    resetSearchState();
                }
            } else {
                flag = getParent().onKeyDown(keyCode, event);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the adapter before the login view may change shelfId; then search and edit
        // mode are reset and the bar state recomputed. Read history loads last through
        // ReadHistoryCallback.
        if (adapter != null) {
            adapter.refresh();
        }
        updateLoginView();
        resetSearchState();
        refreshShelfState();
        computeBarState();
        ReadHistoryUtil.loadHistory(this, new ReadHistoryCallback(this));
    }

    public void resetSearchState() {
        // Emptying the text before removing the watcher also reports the cleared text to
        // searchWatcher if it is attached at that point.
        searchInput.setText("");
        searchInput.setEnabled(false);
        searchInput.removeTextChangedListener(searchWatcher);
        searchInput.setVisibility(View.GONE);
        searchHint.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.GONE);
        getShelfGroup().getTitleBar().setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        searchResultList.setVisibility(View.GONE);
    }

    public boolean isSearchVisible() {
        return searchBar.getVisibility() == View.VISIBLE;
    }

    public void notifyDataInvalid() {
        // Called from message 37; does nothing before an adapter exists.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetInvalidated();
    }

    public void resetLoadState() {
        // Runs at the start of every request callback, so the sync button is re-enabled whether
        // the request succeeded or failed; the group check allows it without a parent.
        isLoading = false;
        if (getShelfGroup() != null) {
            getShelfGroup().resetSyncText();
            getShelfGroup().setSyncClickable(true, "sync done");
        }
        computeBarState();
    }

    public void refreshShelfData() {
        // Same as syncShelf, so signed out it also leads to the login request.
        syncShelf();
    }

    public void showUpdateBadge() {
        if (adapter != null) {
            // Starts true and becomes false at the first item whose "isupdate" is "true"; the
            // bottom bar is hidden only when no item is flagged, and nothing happens while adapter
            // is null.
            boolean emptyShelf = true;
            ArrayList bookshelfData = adapter.getData();
            int size = bookshelfData.size();
            for (int j = 0; j < size; j++) {
                HashMap map = (HashMap) bookshelfData.get(j);
                if (map != null && map.containsKey("isupdate")
                        && Boolean.parseBoolean((String) map.get("isupdate"))) {
                    emptyShelf = false;
                    break;
                }
            }
            if (emptyShelf) {
                ((MainActivityGroup) getShelfGroup().getParent()).hideBottomBar();
            }
        }
    }
}
