/*
 * Shows a comic's ticket leaderboard. onCreate reads the comic id and name from the launching
 * intent, inflates the layout, finds the toolbar and list, then asks the list to refresh. The list
 * calls back onLoadRequest, which starts the leaderboard API request. Its results return through
 * onItemRequested, onItemStateChanged and onItemDataChanged, which either install a fresh adapter
 * holding the loaded page or update the existing adapter's state through refreshList. The comment
 * button asks for the current user and then opens the vote screen for a result; an OK result from
 * that screen triggers another refresh.
 */
package com.sina.vcomic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.account.ActivityResultListener;
import com.sina.vcomic.account.CommentCallback;
import com.sina.vcomic.account.CurrentUser;
import com.sina.vcomic.pageinfo.LeaderboardPage;
import com.sina.vcomic.ui.adapter.LeaderboardAdapter;
import com.torsavel.vcomic.AbsListViewBaseActivity;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.NetworkUtils;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.view.xlview.OnLoadListener;
import com.torsavel.vcomic.view.xlview.XListView;

public class LeaderboardActivity extends AbsListViewBaseActivity implements View.OnClickListener,
        CommentCallback, OnLoadListener {

    private TextView countText;
    public String comicId;
    public String comicName;
    private XListView listView;
    private LeaderboardAdapter adapter;

    /**
     * Either extra may be null if the launcher omitted it; comicName is later shown as the toolbar
     * title unchanged.
     */
    private void loadComicExtras(Intent intent) {
        this.comicId = intent.getStringExtra("comicId");
        this.comicName = intent.getStringExtra("comicName");
    }

    /**
     * The whole if/else runs only while the list is refreshing, but postResetTask runs in every
     * case. With no adapter yet, an empty adapter carrying the given state is installed. Otherwise
     * the state is kept when data was already loaded, so a late failure does not hide loaded rows.
     */
    private void refreshList(int state) {
        if (this.listView.refreshing)
            if (this.adapter == null) {
                this.adapter = new LeaderboardAdapter(this, null);
                this.adapter.setState(state);
                this.listView.setAdapterWithPaging(this.adapter, false);
            }else{
                // 1004: data loaded; 1002/1003: failed or no data
                if((this.adapter.getState() != 1004) && 
                      (state == 1002
                              || state == 1003)) {
                    adapter.setState(state);
                }
                this.adapter.notifyDataSetInvalidated();
            }
        this.listView.postResetTask();
    }
    
    /**
     * Counts below 10000 are printed as they are. Larger ones are divided by 10000 and scaled with
     * Chinese units, truncating each time. For example, 1234567 becomes 123, falls in the 100 to
     * 999 band, and gives 123/100, that is "1百万"; 50000 gives "5万".
     */
    private String formatCount(int count) {
        String value = null;
        if (count >= 10000) {
            count /= 10000;
            if(count < 100)
                value = (count) + "万";
            else if(count < 1000)
                value = (count / 100) + "百万";
            else if(count < 10000)
                value = (count / 1000) + "千万";
            else
                value = (count / 10000) + "亿";
        } else {
            value = "" + count;
        }
        
        return value;
    }

    @Override
    public void onLoadRequest(int action) {
        // Only action 1001 starts a request; any other action is ignored. The request is given the
        // list view, and its results come back through this activity's callback methods.
        if(action == 1001) {
            new ApiRequest(this, this.listView).loadLeaderboard(this.comicId);
        }
    }

    @Override
    public void onUserInfo(CurrentUser user) {
        // Reached after requestUser in onClick. Request code 11102 is the value onActivityResult
        // checks before refreshing the list.
        Intent intent = new Intent();
        intent.setClass(this, VoteTicketsActivity.class);
        intent.putExtra("comicId", comicId);
        startActivityForResult(intent, 11102);
    }

    @Override
    public void onItemStateChanged(ApiRequest request, int state) {
        // The toast only explains offline failures; the list is moved to state 1002 either way.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastHelper.getInstance(this).show(resources.getString(R.string.neterror), false);
        }
        refreshList(1002);
    }

    @Override
    public void onItemDataChanged(ApiRequest request, Object object, int typeChangeTo) {
        refreshList(1003);
    }

    @Override
    public void onItemRequested(ApiRequest request, Object obj, int type) {
        // ticketCount stays 0 unless a leaderboard page arrives, which keeps the count label
        // hidden.
        int ticketCount = 0;
        if (obj instanceof LeaderboardPage) {
            LeaderboardPage page = (LeaderboardPage) obj;
            // A non-empty page replaces the adapter outright and ends both the refresh and
            // load-more indicators. An empty page is reported as state 1002, but its ticket count
            // is still read and may be shown.
            if (page.items.size() != 0) {
                this.listView.tryCompleteRefresh();
                this.listView.tryCompleteLoadMore();
                this.adapter = new LeaderboardAdapter(this, page);
                this.adapter.setState(1004);
                this.listView.setAdapterWithPaging(this.adapter, false);
                this.listView.setFooterLoading(false);
            } else
                refreshList(1002);
            ticketCount = page.ticketCount;
        } else
            refreshList(1002);

        if (ticketCount > 0) {
            String countFormat = String.format(getString(R.string.leaderboard_ticket_list_count_format),
                    formatCount(ticketCount));
            this.countText.setText(countFormat);
            this.countText.setVisibility(View.VISIBLE);
        } else
            this.countText.setVisibility(View.GONE);
    }

    @Override
    public void showErrorToast(String commentText) {

    }

    /**
     * 查找界面控件并显示漫画标题
     */
    @Override
    protected void onLoadData() {
        this.headerView = (ViewGroup) findViewById(R.id.top_toolbar);
        this.titleView = (TextView) this.headerView.findViewById(R.id.toolbar_title);
        this.titleView.setText(this.comicName);
        this.countText = (TextView) this.headerView.findViewById(R.id.total_ticket_list_count);
        this.countText.setVisibility(View.GONE);
        this.listView = (XListView) findViewById(R.id.dragList);
        this.listView.setTagObject(0);
    }

    /**
     * 绑定控件点击事件
     */
    @Override
    protected void onRefresh() {
        this.headerView.findViewById(R.id.toolbar_back).setOnClickListener(this);
        this.headerView.findViewById(R.id.comic_comment_button).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is the value of Activity.RESULT_OK, so only a successful return from the vote screen
        // reloads the leaderboard.
        if (requestCode == 11102 && resultCode == -1)
            this.listView.requestRefresh(this, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.toolbar_back:
            finish();
            break;
        case R.id.comic_comment_button:
            if (this.activityResultListener == null)
                this.activityResultListener = new ActivityResultListener(this);
            // This activity is passed as the callback, which leads to onUserInfo once the user is
            // available.
            this.activityResultListener.requestUser(this, 2, null, null, this);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Order matters: the extras must be read before onLoadData sets the title, and onLoadData
        // must assign headerView and listView before onRefresh and requestRefresh use them.
        loadComicExtras(getIntent());

        this.rootView = this.layoutInflater.inflate(R.layout.activity_leaderboard, null);
        setContentView(this.rootView);

        onLoadData();

        onRefresh();

        this.listView.requestRefresh(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The background is reapplied on every resume, not only when the activity is created.
        applyBackground();
    }
    
}
