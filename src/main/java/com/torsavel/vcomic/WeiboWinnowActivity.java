package com.torsavel.vcomic;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.torsavel.vcomic.adapter.WeiboListAdapter;
import com.torsavel.vcomic.config.AppConfig;
import com.torsavel.vcomic.model.DataEvent;
import com.torsavel.vcomic.model.WeiboItem;
import com.torsavel.vcomic.model.WeiboPageResult;
import com.torsavel.vcomic.utils.BroadcastHelper;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.NetworkUtils;
import com.torsavel.vcomic.utils.CacheCallback;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.view.xlview.XListView;
import com.torsavel.vcomic.view.xlview.OnLoadListener;

import java.util.Vector;

public class WeiboWinnowActivity extends AbsListViewBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, CacheCallback, OnLoadListener {

    private XListView listView;
    private WeiboListAdapter adapter;
    private View emptyView;
    private ImageButton scrollDownButton, scrollUpButton;
    private Animation loadingAnimation;
    private ImageView loadingIcon;
    private TextView unreadBadge;

    @Override
    protected void applyTheme() {
        if (themeId == ThemeConfig.currentTheme())
            return;
        themeId = ThemeConfig.currentTheme();
        super.applyTheme();
        this.listView.updateTheme();
        AppConfig.setListSelector(this, listView, ThemeConfig.listStyle);
        this.loadingIcon.setImageResource(ThemeConfig.titleLoadingIcon);
        this.scrollUpButton.setImageResource(ThemeConfig.scrollUpIcon);
        this.scrollDownButton.setImageResource(ThemeConfig.scrollDownIcon);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews() {
        titleBar = (ViewGroup) findViewById(R.id.title_bar);
        RelativeLayout back = (RelativeLayout) titleBar
                .findViewById(R.id.back_btn);
        loadingIcon = (ImageView) titleBar
                .findViewById(R.id.iv_title_bar_loading);
        unreadBadge = (TextView) titleBar
                .findViewById(R.id.iv_title_bar_unread_badge);
        ImageView more = (ImageView) titleBar.findViewById(R.id.more_btn);
        back.setOnClickListener(this);
        more.setVisibility(View.GONE);
        titleView = (TextView) titleBar.findViewById(R.id.title_bar_tv);
        titleView.setText("微博精选");

        listView = (XListView) findViewById(R.id.content_lv);
        listView.setTagObject(0);
        emptyView = findViewById(R.id.empty_view_ll);
        scrollUpButton = (ImageButton) findViewById(R.id.imb_scroll_up);
        scrollDownButton = (ImageButton) findViewById(R.id.imb_scroll_down);
    }

    @Override
    protected void initListeners() {
        scrollUpButton.setOnClickListener(this);
        scrollDownButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = inflater.inflate(R.layout.weibo_winnow, null);
        setContentView(contentView);
        initViews();
        initData();
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTheme();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 45:// 延迟刷新
            listView.requestRefresh(this, false);
            break;
        case 32:
            this.requestUnreadCount();
            this.handler.sendEmptyMessageDelayed(
                    32,
                    1 * 60 * 1000);
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {

    }

    private void updateAdapter(int requestCode) {
        if (listView.refreshing) {
            if (adapter == null) {
                adapter = new WeiboListAdapter(this, null);
                adapter.setLoadState(requestCode);
                listView.setAdapterWithPaging(adapter, false);
            } else {
                int action = adapter.getLoadState();
                if (action != 1004
                        && (requestCode == 1002
                        || requestCode == 1003)) {
                    adapter.setLoadState(requestCode);
                }

                adapter.notifyDataSetInvalidated();
            }
        }
        listView.postResetTask();
    }

    // 检查更新
    private void requestUnreadCount() {
        ApiRequest userFriendsTimelineRequest = new ApiRequest(
                this, listView);
        userFriendsTimelineRequest.setRequestCode(46);
        userFriendsTimelineRequest
                .setUrl("http://api.comic.example/client/home/wx/is_mind_new");
        String lastWeiboId = getFirstItemId();
        if (lastWeiboId == null || lastWeiboId.length() == 0
                || "null".equals(lastWeiboId)) {
            lastWeiboId = "0";
        }
        userFriendsTimelineRequest.addParam("id", lastWeiboId);
        userFriendsTimelineRequest.send(true);
    }

    private void startLoadingAnimation() {
        loadingIcon.startAnimation(createLoadingAnimation());
    }

    private Animation createLoadingAnimation() {
        if (loadingAnimation == null) {
            LinearInterpolator lin = new LinearInterpolator();
            loadingAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.rodar);
            loadingAnimation.setInterpolator(lin);
        }
        return loadingAnimation;
    }

    // 获取列表中首条数据id
    private String getFirstItemId() {
        String id = null;
        if (adapter != null) {
            WeiboPageResult result = adapter.getPageResult();
            if (result != null) {
                Vector<WeiboItem> weiboList = result.items;
                WeiboItem weiboItem = weiboList.firstElement();
                if (weiboItem != null) {
                    try {
                        id = (String) weiboItem.data.get("id");
                    } catch (Exception e) {
                    }
                }
            }
        }
        return id;
    }

    // 获取列表中最后一条数据id
    private String getLastItemId() {
        String lastId = null;
        if (adapter != null) {
            WeiboPageResult pageResult = adapter.getPageResult();
            if (pageResult != null) {
                Vector<WeiboItem> weiboList = pageResult.items;
                WeiboItem weiboItem = weiboList.lastElement();
                if (weiboItem != null) {
                    try {
                        lastId = (String) weiboItem.data.get("id");
                    } catch (Exception e) {
                    }
                }
            }
        }
        return lastId;
    }

    @Override
    public void onLoadRequest(int action) {
        if (action == 1001) {// 下拉刷新
            startLoadingAnimation();
            ApiRequest comicRequest = new ApiRequest(this,
                    listView);
            comicRequest.loadWinnowList(20, 0, null);
        } else if (action == 1002) {// 加载更多
            int offset = (Integer) listView
                    .getTagObject();// 获取上次取到的位置
            String lastId = getLastItemId();
            ApiRequest qRequest = new ApiRequest(this,
                    listView, 1002);
            qRequest.loadWinnowList(20, offset, lastId);
        }
    }

    @Override
    public void onItemRequested(ApiRequest request, Object obj,
                                int requestCode) {
        switch (requestCode) {
        case 26: {
            loadingIcon.clearAnimation();
            if (obj != null && obj instanceof WeiboPageResult) {
                WeiboPageResult pageResult = (WeiboPageResult) obj;
                if (pageResult == null || pageResult.totalCount == 0
                        || pageResult.items.size() == 0) {
                    updateAdapter(1002);
                    break;
                }
                if (listView.tryCompleteRefresh()) {//刷新数据
                    unreadBadge.setVisibility(View.INVISIBLE);
                    adapter = null;
                    listView.setTagObject(0);
                }
                listView.tryCompleteLoadMore();
                int offset = (Integer) listView
                        .getTagObject();
                // 累加偏移量
                offset += 20;
                listView.setTagObject(offset);
                int totalCount = pageResult.totalCount;
                if (adapter == null) {
                    adapter = new WeiboListAdapter(this, pageResult);
                    adapter.setLoadState(1004);
                    if (totalCount > pageResult.items.size()) {
                        listView.setAdapterWithPaging(adapter, true);
                    } else {
                        listView.setAdapterWithPaging(adapter, false);
                    }
                    if (!handler.hasMessages(32)) {
                        handler.sendEmptyMessage(32);
                    }
                } else {
                    adapter.setLoadState(1004);
                    adapter.addItems(pageResult.items);
                    adapter.notifyDataSetChanged();
                }
                // 设置load more按钮是否可见
                if (totalCount > adapter.getCount()) {
                    listView.setFooterLoading(true);// 显示
                } else {
                    listView.setFooterLoading(false);// 不显示
                }
                emptyView.setVisibility(View.VISIBLE);
                break;
            } else {
                updateAdapter(1002);
                break;
            }
        }
        case 46: {
            if (listView.refreshing || listView.loadingMore) {// 正在执行下拉刷新或加载更多，不执行后续操作
                break;
            }
            if (obj != null && obj instanceof Integer) {
                int unreadCount = (Integer) obj;
                String strCount = String.valueOf(unreadCount);
                if (unreadCount > 99) {
                    unreadBadge.setText("99+");
                } else {
                    unreadBadge.setText(strCount);
                }
                if (unreadCount == 0) {
                    unreadBadge.setVisibility(View.INVISIBLE);
                } else {
                    unreadBadge.setVisibility(View.VISIBLE);
                }
            } else {
                unreadBadge.setVisibility(View.INVISIBLE);
            }
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void onItemDataChanged(ApiRequest request, Object obj,
                                 int requestCode) {
        loadingIcon.clearAnimation();
        if (NetworkUtils.isNetworkAvailable(this)) {
            ToastHelper.getInstance(this).showError(obj, requestCode);
        }
        updateAdapter(1003);
    }

    @Override
    public void onItemStateChanged(ApiRequest request, int requestCode) {
        loadingIcon.clearAnimation();
        if (NetworkUtils.isNetworkAvailable(this)) {
            ToastHelper.getInstance(this).show(
                    resources.getString(R.string.load_failed), false);
        }
        updateAdapter(1002);
    }

    @Override
    protected void initData() {
        emptyView.setVisibility(View.INVISIBLE);
        // 延迟执行下拉刷新
        handler.sendEmptyMessageDelayed(45,
                1 * 1000);
    }

    @Override
    public void onDataEvent(DataEvent event) {
        if (adapter != null) {
            adapter.refreshData();
        }
    }

    public void scrollToTop() {
        this.listView.scrollToTop(this);
    }


    @Override
    public void onClick(View v) {
        final int index = listView.getFirstVisiblePosition();
        switch (v.getId()) {
        case R.id.back_btn: {
            scrollToTop();
            break;
        }
            case R.id.imb_scroll_up: {
                if (index != AdapterView.INVALID_POSITION) {
                    if (index == 1 || index == 0) {
                        scrollToTop();
                    } else {
                        listView.setSelection(index - 1);
                    }
                }
                break;
            }
            case R.id.imb_scroll_down: {
                if (index != AdapterView.INVALID_POSITION) {
                    if(adapter!=null){
                        final int count = adapter.getCount();
                        int listposition = listView.getLastVisiblePosition();
                        boolean isLoadmoreExist = listView.hasLoadMore();
                        if ((isLoadmoreExist&&listposition==count+1)||(!isLoadmoreExist&&listposition==count)) {
                            listView.startLoadingMore(true);
                        }
                    }
                    if(index == 0 ){
                        listView.setSelection(1+1);
                    }else{
                        listView.setSelection(index + 1);
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return getParent() != null ? getParent().onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastHelper.getInstance(this).register(null, this);
    }

}
