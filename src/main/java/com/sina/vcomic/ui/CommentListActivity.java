/*
 * Shows a paged list of comments for one comic and lets the user write, share, reply to, report or
 * copy comments. The launch helpers pack the comic details into extras, onCreate reads them and
 * asks the list for its first refresh. Each load request goes through onLoadRequest to an
 * ApiRequest, whose answer comes back through onItemRequested into handleCommentResult; the list's
 * tag object carries the next page number between these calls. A comment's action menu is built in
 * two steps: showCommentMenu stores the comment and its on-screen rectangle and asks for the
 * current user, and onUserInfo then opens the popup with author-specific items. Leaving through
 * the back button or back key returns the loaded total as the activity result.
 */
package com.sina.vcomic.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.account.ActivityResultListener;
import com.sina.vcomic.account.CommentCallback;
import com.sina.vcomic.account.CurrentUser;
import com.sina.vcomic.analytics.EventTracker;
import com.torsavel.vcomic.action.CommentPoster;
import com.torsavel.vcomic.share.ShareTask;
import com.torsavel.vcomic.adapter.CommentAdapter;
import com.torsavel.vcomic.model.CommentResponse;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.NetworkUtils;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.view.xlview.OnLoadListener;
import com.torsavel.vcomic.view.xlview.XListView;

import java.util.HashMap;

public class CommentListActivity extends BaseActivity implements OnLoadListener, View.OnClickListener, AdapterView.OnItemClickListener, CommentCallback {

    private PopupWindow popupWindow;
    private View popupContentView;

    private XListView listView;
    private CommentAdapter adapter;
    /**
     * Page size sent with every comment request; a reload sets it back to 10 before requesting
     * page 1.
     */
    private int pageSize = 10;

    private boolean immediatelyShowWriteEdit;

    private String authorId;
    private String comicId;
    private String chapterId;
    private String comicName;
    private String coverUrl;
    private String description;
    /**
     * Total reported by the latest non-empty response, or zero after an empty one; totalCount
     * mirrors it and is the value handed back on exit.
     */
    private long totalComments;
    private View backLayout;
    private View writeCommentView;
    /**
     * Raw map for the comment whose menu is open; showCommentMenu replaces it, and the popup
     * handlers read keys such as comment_id, parent_id, content and noreply from it.
     */
    private HashMap commentInfo;
    private boolean isAuthor = false;
    private String currentUserId;

    private View shareView;
    private long totalCount;
    /**
     * Screen rectangle of the tapped comment, set in showCommentMenu, from which showPopup derives
     * both popup coordinates.
     */
    private Rect anchorRect;

    public View emptyView;
    public ImageView backIcon;

    /**
     * Stores the same extras as launch but starts for a result, so the caller receives the comment
     * total that updateVersionCode puts under "total_all".
     */
    public static void launchForResult(Activity activity, String comicId, String comicName,
            String chapterId, String authorId, String coverUrl, String description,
            boolean showWriteEdit, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, CommentListActivity.class);
        intent.putExtra("comicId", comicId);
        intent.putExtra("comicName", comicName);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("authorId", authorId);
        intent.putExtra("coverUrl", coverUrl);
        intent.putExtra("description", description);
        intent.putExtra("immediatelyShowWriteEditView", showWriteEdit);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launch(Context context, String comicId, String comicName, String chapterId,
            String authorId, String coverUrl, String description, boolean showWriteEdit) {
        Intent intent = new Intent();
        intent.setClass(context, CommentListActivity.class);
        intent.putExtra("comicId", comicId);
        intent.putExtra("comicName", comicName);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("authorId", authorId);
        intent.putExtra("coverUrl", coverUrl);
        intent.putExtra("description", description);
        intent.putExtra("immediatelyShowWriteEditView", showWriteEdit);
        context.startActivity(intent);
    }

    /**
     * Does nothing unless a comicId extra is present, so an intent without it leaves every comic
     * field null. With the write flag set, the comment editor opens straight away while onCreate
     * is still running.
     */
    private void readIntentExtras(Intent intent) {
        if (intent != null && intent.hasExtra("comicId")) {
            comicId = intent.getStringExtra("comicId");
            comicName = intent.getStringExtra("comicName");
            chapterId = intent.getStringExtra("chapterId");
            authorId = intent.getStringExtra("authorId");
            coverUrl = intent.getStringExtra("coverUrl");
            description = intent.getStringExtra("description");
            if (comicName != null) {
                titleView.setText(comicName);
            }
            immediatelyShowWriteEdit = intent.getBooleanExtra("immediatelyShowWriteEditView",
                    false);
            if (immediatelyShowWriteEdit) {
                writeComment();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initViews must run before readIntentExtras because the latter writes
        // into titleView, and onRefresh attaches the click listeners before requestRefresh starts
        // the first page load with this activity as listener.
        super.onCreate(savedInstanceState);
        rootView = layoutInflater.inflate(R.layout.activity_comment_list, null);
        setContentView(rootView);
        initViews(rootView);
        readIntentExtras(getIntent());
        onRefresh();
        listView.requestRefresh(this, false);
    }

    private void initViews(View rootView) {
        headerView = (View) findViewById(R.id.title_bar_layout);
        titleView = (TextView) headerView.findViewById(R.id.title);

        backLayout = (View) findViewById(R.id.back_layout);
        backIcon = (ImageView) backLayout.findViewById(R.id.back_icon);
        View settingLayout = (View) findViewById(R.id.setting_layout);
        // The shared title bar's right-hand slot is switched off here: it takes no clicks and its
        // icon is hidden.
        settingLayout.setClickable(false);
        ImageView settingIcon = (ImageView) settingLayout.findViewById(R.id.setting_icon);
        settingIcon.setVisibility(View.GONE);

        listView = (XListView) findViewById(R.id.list_view);
        // the list's tag holds the next page number to load
        listView.setTagObject(Integer.valueOf(1));

        emptyView = (View) findViewById(R.id.empty_view);

        writeCommentView = (View) findViewById(R.id.bottom_write_on_click_layer);
        shareView = (View) findViewById(R.id.bottom_share_on_click_layer);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRefresh() {
        // Listeners are attached here rather than in initViews, so each call to onRefresh rebinds
        // the back, write and share areas to this activity.
        backLayout.setOnClickListener(this);
        writeCommentView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    @Override
    protected void applyBackground() {
    };

    public void init() {
        listView.startLoad(this);
    }

    @Override
    public void onItemRequested(ApiRequest request, Object result, int page) {
        if (result != null) {
            switch (page) {
                case 22: {
                    if (isFinishing())
                        return;
                    handleCommentResult(result);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * A result of the wrong type or with no comments shows status 1002 and leaves the page counter
     * alone, so a later load-more asks for the same page again.
     */
    private void handleCommentResult(Object result) {
        if (result == null || !(result instanceof CommentResponse)) {
            showStatusView(1002);
            return;
        }
        CommentResponse response = (CommentResponse) result;
        if (response == null || response.comments.size() == 0) {
            totalComments = 0;
            totalCount = 0;
            showStatusView(1002);
            return;
        }

        // After a reload, the old adapter is dropped and the page counter goes back to 1 before it
        // is advanced. Example: a refresh resets the tag to 1, it is then read as 1 and stored as
        // 2, so the next load-more requests page 2.
        boolean refreshed = listView.tryCompleteRefresh();
        if (refreshed) {
            adapter = null;
            listView.setTagObject(Integer.valueOf(1));
        }
        listView.tryCompleteLoadMore();
        int page = (Integer) listView.getTagObject();
        listView.setTagObject(Integer.valueOf(page + 1));
        totalComments = response.total;
        totalCount = totalComments;
        if (adapter == null) {
            adapter = new CommentAdapter(this, response);
            adapter.setStatus(1004);
            // Paging is enabled on the new adapter only when the server total is larger than this
            // first batch; for example, a total of 25 with 10 comments enables it, while a total
            // of 8 with 8 comments does not.
            if (totalComments > response.comments.size()) {
                listView.setAdapterWithPaging(adapter, true);
            } else {
                listView.setAdapterWithPaging(adapter, false);
            }
        } else {
            adapter.setStatus(1004);
            adapter.addComments(response.comments);
            adapter.notifyDataSetChanged();
        }

        int count = adapter.getCount();
        // The footer keeps loading while the adapter holds fewer rows than the total; for example,
        // a total of 25 with 20 rows keeps it loading, and 25 rows stops it.
        if (totalComments > count) {
            listView.setFooterLoading(true);
        } else {
            listView.setFooterLoading(false);
        }
    }

    @Override
    public void onItemStateChanged(ApiRequest request, int page) {
        if (isFinishing())
            return;
        ToastHelper.getInstance(this).show(resources.getString(R.string.toast_net_bad), false);
        showStatusView(1002);
    }

    @Override
    public void onItemDataChanged(ApiRequest request, Object result, int page) {
        if (isFinishing())
            return;
        showStatusView(1003);
    }

    /**
     * The adapter's status changes only while the list is refreshing: a placeholder adapter with
     * no data is created if none exists yet, otherwise the existing one is invalidated. The list's
     * reset task is posted in every case, so the refresh or load-more state ends either way.
     */
    private void showStatusView(int status) {
        if (listView.refreshing) {
            if (adapter == null) {
                adapter = new CommentAdapter(this, null);
                adapter.setStatus(status);
                listView.setAdapterWithPaging(adapter, false);
            } else {
                adapter.setStatus(status);
                adapter.notifyDataSetInvalidated();
            }
        }
        listView.postResetTask();
    }

    public void showPopup(View anchor, HashMap commentInfo, boolean isAuthor) {
        if (popupContentView == null) {
            popupContentView = layoutInflater.inflate(R.layout.layout_comment_display, null);
        }

        int location[] = new int[2];
        float screenWidth = getResources().getDimension(R.dimen.comic_review_layout_width);
        float screenHeight = getResources().getDimension(
                R.dimen.comment_display_layout_height_with_edge);

        int offsetY;
        // not enough room above the comment: show the popup below it
        if ((anchorRect.top - screenHeight) < screenWidth) {
            // The popup overlaps the comment's bottom edge by 20 pixels, and the background
            // switches to the variant whose arrow points up.
            offsetY = anchorRect.bottom - 20;
            popupContentView.setBackgroundResource(R.drawable.ic_comment_display_top_arrow);
        } else {
            offsetY = (int) (anchorRect.top - screenHeight);
            popupContentView.setBackgroundResource(R.drawable.ic_comment_display_bottom_arrow);
        }
        location[1] = offsetY;

        TextView reply = (TextView) popupContentView.findViewById(R.id.comment_display_reply);
        TextView report = (TextView) popupContentView.findViewById(R.id.comment_display_report);
        TextView copy = (TextView) popupContentView.findViewById(R.id.comment_display_copy);
        View line01 = popupContentView.findViewById(R.id.comment_display_line01);
        View line02 = popupContentView.findViewById(R.id.comment_display_line02);
        reply.setOnClickListener(this);
        report.setOnClickListener(this);
        copy.setOnClickListener(this);

        float itemWidth = getResources().getDimension(R.dimen.comment_display_item_width);
        float popupWidth;
        // The width follows the visible items. With an item width of 100, anyone else sees 300 with
        // reply or 200 without, and an author sees 200 or 100. The report item appears only when
        // isAuthor is false.
        if (!isAuthor) {
            report.setVisibility(View.VISIBLE);
            line02.setVisibility(View.VISIBLE);
            popupWidth = itemWidth * 3;

            // Only the exact string "yes" hides reply; a missing key or any other value keeps it
            // visible.
            String noreply = (String) commentInfo.get("noreply");
            if (null != noreply && "yes".equals(noreply)) {
                reply.setVisibility(View.GONE);
                line01.setVisibility(View.GONE);
                popupWidth = itemWidth * 2;
            } else {
                reply.setVisibility(View.VISIBLE);
                line01.setVisibility(View.VISIBLE);
            }
        } else {
            report.setVisibility(View.GONE);
            line02.setVisibility(View.GONE);
            popupWidth = itemWidth * 2;
            String noreply = (String) commentInfo.get("noreply");
            if (null != noreply && "yes".equals(noreply)) {
                reply.setVisibility(View.GONE);
                line01.setVisibility(View.GONE);
                popupWidth = 1 * itemWidth;
            } else {
                reply.setVisibility(View.VISIBLE);
                line01.setVisibility(View.VISIBLE);
            }
        }

        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels;
        // A popup wider than the comment is pinned to the right screen edge. Otherwise it is
        // centred on the comment: left 40, width 400 and popup 300 give x = 40 + 50 = 90.
        if (popupWidth > anchorRect.width()) {
            location[0] = (int) (width - popupWidth);
        } else {
            location[0] = (int) (anchorRect.left
                    + (anchorRect.width() - popupWidth) / 2);
        }

        // The window is created once and reused. The -2 sizes are WRAP_CONTENT, and the non-null
        // background drawable lets the window be dismissed by touches outside it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupContentView, -2, -2);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.ComicReviewMenu);
        }

        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, location[0],
                location[1]);
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        // Every click, including one on a popup item, first closes an open menu before acting.
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        @SuppressWarnings("deprecation")
        ClipboardManager cm;
        switch (v.getId()) {
            case R.id.back_layout: {
                // The back area ends the activity with the comment total as its result, the same
                // way the back key does.
                updateVersionCode();
                break;
            }

            case R.id.bottom_write_on_click_layer: {
                writeComment();
                break;
            }

            case R.id.bottom_share_on_click_layer: {
                new ShareTask(this, comicId, comicName, chapterId, description, authorId, coverUrl,
                        "comic").show();
                break;
            }

            case R.id.comment_display_reply: {
                EventTracker.INSTANCE.onEvent(this, "Comment_Reply");
                String commentId = (String) commentInfo.get("comment_id");
                String parentId = (String) commentInfo.get("parent_id");
                String replyToCommentId = commentId;
                // Replies to a reply are attached to the top-level comment. For example, parent_id
                // "57" sends the reply to 57, while "0" or a missing parent_id keeps the tapped
                // comment's own id.
                if (null != parentId && !parentId.equals("0")) {
                    replyToCommentId = parentId;
                }

                // mode 2: reply to a comment
                CommentPoster poster = new CommentPoster(this, rootView, comicId, chapterId,
                        2, true, new ReplyPostListener(this));
                poster.setCommentId(replyToCommentId);
                poster.setComicInfo(comicName, authorId, coverUrl);
                poster.show();
                break;
            }

            case R.id.comment_display_copy: {
                String comment = (String) commentInfo.get("content");
                // Below API 11 only the older android.text clipboard service exists; from 11 on,
                // the android.content class is used for the same plain-text copy.
                if (Build.VERSION.SDK_INT < 11) {
                    cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cm.setText(comment);
                } else {
                    android.content.ClipboardManager clp = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clp.setText(comment);
                }
                break;
            }

            case R.id.comment_display_report: {
                String reportId = (String) commentInfo.get("comment_id");
                // mode 3: report a comment
                CommentPoster poster = new CommentPoster(this, rootView, comicId, chapterId,
                        3, true, null);
                poster.setCommentId(reportId);
                poster.show();
                break;
            }

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is consumed (it returns true) and finishes through updateVersionCode, so
        // the total is returned. Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            updateVersionCode();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    };

    private void updateVersionCode() {
        Intent intent = getIntent();
        // The total is stored as a string on the launching intent itself and returned with
        // RESULT_OK (-1), and then the activity finishes.
        intent.putExtra("total_all", String.valueOf(totalCount));
        setResult(-1, intent);
        finish();
    }

    private void writeComment() {
        EventTracker.INSTANCE.onEvent(this, "Comment_Write");
        // mode 1: write a new comment
        CommentPoster poster = new CommentPoster(this, rootView, comicId, chapterId, 1, true, null);
        poster.show();
    }

    public void showCommentMenu(HashMap commentInfo, Rect anchorRect) {
        // Both values must be stored before the user request goes out, because onUserInfo and
        // showPopup read them when the answer arrives.
        this.commentInfo = commentInfo;
        this.anchorRect = anchorRect;
        uploadReadHistory();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch anywhere in the window closes the comment menu before normal dispatch
        // continues, so it never stays open across a scroll or tap.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The menu flow starts only when the adapter reports a selected comment, which it reads
        // from the adapter field.
        if (adapter.getSelectedComment() != null) {
            uploadReadHistory();
        }
    }

    // asks for the current user; the answer arrives in onUserInfo or showErrorToast
    private void uploadReadHistory() {
        if (null == activityResultListener) {
            activityResultListener = new ActivityResultListener(this);
        }
        // The request is tagged 3 and carries a status message from resources; this activity
        // receives the result as the CommentCallback.
        String info = resources.getString(R.string.read_comment_status);
        activityResultListener.requestUser(this, 3, null, info, this);
    }

    @Override
    public void handleMessage(Message message) {
        int msgType = message.what;
    }

    // 1001: reload from the first page, 1002: load the next page
    @Override
    public void onLoadRequest(int page) {
        // Any other value is ignored. A reload always asks for page 1, and a load-more asks for
        // the page in the list tag, which handleCommentResult advances after each successful
        // batch.
        if (page == 1001) {
            pageSize = 10;
            new ApiRequest(this, listView).loadComments(comicId, "0", 1, pageSize, "default");
        } else if (page == 1002) {
            int startPage = (Integer) listView.getTagObject();
            new ApiRequest(this, listView, 1002).loadComments(comicId, "0",
                    startPage, pageSize, "default");
        }
    }

    @Override
    public void onUserInfo(CurrentUser user) {
        // The user id is kept even when no menu is opened. A deleted comment (is_delete "1") or a
        // missing comment map produces no popup.
        currentUserId = user.getUserId();
        if (null == commentInfo || "1".equals(NetworkUtils.getValue(commentInfo, "is_delete"))) {
            return;
        }
        String authorId = (String) commentInfo.get("sina_user_id");
        // The author view is chosen when the comment's sina_user_id equals the current user's id;
        // a missing id or any mismatch gives the non-author menu with the report item.
        if (null != authorId && authorId.equals(currentUserId)) {
            isAuthor = true;
        } else {
            isAuthor = false;
        }
        showPopup(rootView, commentInfo, isAuthor);
    }

    @Override
    public void showErrorToast(String message) {
        // The passed message is not shown; the toast always uses the fixed thank-you string
        // resource.
        ToastHelper.getInstance(this).show(R.string.toast_thank_to_report, true);
    }
}
