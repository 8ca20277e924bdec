/*
 * Lists further comments on one Weibo post in a pull-to-refresh list. The static start method
 * passes the post id as the "weiboId" extra. onCreate binds the views. Only when that id and a
 * stored access token are both present does it create the adapter and ask WeiboCommentApi for a
 * page of ten comments bounded by firstCommentId and lastCommentId. Each request opens a progress
 * dialog, which updateVersionCode dismisses. Pulling up moves lastCommentId to the last listed
 * comment and requests again.
 */
package com.sina.vcomic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.vcomic.bean.preview.PreviewCommentItemBean;
import com.sina.vcomic.ui.BaseActivity;
import com.sina.vcomic.ui.newplayer.PullRefreshCallback;
import com.sina.vcomic.ui.newplayer.PullToRefreshLayout;
import com.sina.vcomic.util.WeiboCommentApi;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.torsavel.vcomic.utils.DialogUtils;

public class FigureDetailMoreCommentsActivity extends BaseActivity implements
		View.OnClickListener, PullRefreshCallback {

	private View backButton;
	private TextView titleView2;
	PullToRefreshLayout refreshLayout;
	private ListView commentList;
	final String tag = getClass().getSimpleName();
	private final int pageSize = 10;
	Dialog loadingDialog = null;
	private WeiboCommentApi commentLoader;
	MoreCommentsAdapter commentAdapter;
	private long weiboId;
	/**
	 * Both cursors start at 0 and change only in the pull callbacks. Otherwise each request
	 * receives them unchanged.
	 */
	private long firstCommentId = 0;
	private long lastCommentId = 0;
	private Oauth2AccessToken weiboAuth;

	public static void start(Context context, long weiboId) {
		Intent starter = new Intent(context, FigureDetailMoreCommentsActivity.class);
		starter.putExtra("weiboId", weiboId);
		context.startActivity(starter);
	}

	private void init() {

		loadingDialog = DialogUtils.showProgress(null, this, "正在加载...");

	}

	final void updateVersionCode() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void uploadReadHistory() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_layout);
		refreshLayout.setRefreshCallback(this);
		commentList = (ListView) findViewById(R.id.more_comments_list);
		titleView2 = (TextView)
		findViewById(R.id.header2_title);
		backButton = findViewById(R.id.header2_back_button_container);
		backButton.setOnClickListener(this);
		titleView2.setText("更多评论");
		Intent intent = getIntent();
		weiboId = intent.getLongExtra("weiboId", -1);
		weiboAuth = AccessTokenKeeper.readAccessToken(this);
		// With no id (default -1) or no token the adapter stays null, so the list stays empty and
		// both pull callbacks return at once.
		if (weiboId != -1 && weiboAuth != null) {
			commentAdapter = new MoreCommentsAdapter(this);
			commentList.setAdapter(commentAdapter);
			loadComments();
		}
	}

	private void loadComments() {
		init();
		commentLoader = WeiboCommentApi.getInstance();
		commentLoader.loadComments(this, weiboId, firstCommentId, lastCommentId, pageSize, 1,
				new CommentsLoadCallback(this));
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public void onTopRefresh(PullToRefreshLayout view) {
		// Only records the first comment's id; no request is sent from this callback.
		if (commentAdapter == null) {
			return;
		}
		PreviewCommentItemBean firstCmt = (PreviewCommentItemBean) commentAdapter
				.getItem(0);
		if (firstCmt != null) {
			firstCommentId = firstCmt.id;
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout view) {
		if (commentAdapter == null) {
			return;
		}
		PreviewCommentItemBean lastCmt = (PreviewCommentItemBean) commentAdapter
				.getItem(commentAdapter.getCount() - 1);
		if (lastCmt != null) {
			lastCommentId = lastCmt.id;
		}
		loadComments();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.header2_back_button_container:
			finish();
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_comments_activity);
		this.uploadReadHistory();
	}

}
