/*
 * Lists the comments of one post, 20 per page, for the id passed in the intent. A load request
 * from the list (1001 to refresh, 1002 to load more) calls the comments API with the stored access
 * token. The response body is parsed with code 44, and the parsed object is posted as message 31
 * so that handleMessage builds or extends the adapter and sets the footer. The list's tag object
 * holds the next page number. Errors are posted to runnables through runOnUiThread, and a
 * successful write in WriteCommentActivity refreshes the list from page 1.
 */
package com.torsavel.vcomic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.vcomic.R;
import com.sina.vcomic.account.LoginStore;
import com.torsavel.vcomic.adapter.WeiboCommentAdapter;
import com.torsavel.vcomic.config.AppConfig;
import com.torsavel.vcomic.model.WeiboCommentPage;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.ResponseParser;
import com.torsavel.vcomic.utils.TaskCallback;
import com.torsavel.vcomic.utils.ViewAnimUtils;
import com.torsavel.vcomic.view.xlview.PlaXListView;
import com.torsavel.vcomic.view.xlview.OnLoadListener;

public class WeiboCommentActivity extends AbsListViewBaseActivity implements
		View.OnClickListener, RequestListener, TaskCallback,
		OnLoadListener {

	private View titleBar;
	private ImageView backButton;
	private View sendButton;
	private ImageView emptyIcon;

	TextView writeButton;

	private PlaXListView commentList;
	private WeiboCommentAdapter commentAdapter;

	private String commentId;
	private boolean hintShown;
	private long nextPage;

	private final int REQUEST_WRITE_COMMENT = 2001;

	private void loadExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			commentId = intent.getStringExtra("id");
		}
	}

	/**
	 * Results come back to this activity's onComplete or onWeiboException.
	 */
	private void requestComments(String id, int count, int page) {
		WeiboParameters param = new WeiboParameters();
		param.put("id", id);
		param.put("count", count);
		param.put("page", page);
		String token = LoginStore.getAccessToken(this);
		param.put("access_token", token);

		AsyncWeiboRunner.request("https://api.weibo.com/2/comments/show.json", param,
				"GET", this);
	}

	/**
	 * Called for an empty or unusable page, and it touches the adapter only while refreshing. With
	 * no adapter it installs an empty one with paging off. Otherwise it switches the page state
	 * only for 1002 or 1003, and only if the adapter is not already at 1004. The list's reset task
	 * is posted in every case.
	 */
	final void updateList(int Type) {
		if (commentList.refreshing) {
			if (commentAdapter == null) {
				commentAdapter = new WeiboCommentAdapter(this, null);
				commentAdapter.setPageState(Type);
				commentList.setAdapterWithPaging(commentAdapter, false);
			} else {
				if (commentAdapter.getPageState() != 1004
						&& (Type == 1002 || Type == 1003))
					commentAdapter.setPageState(Type);
				commentAdapter.notifyDataSetInvalidated();
			}
		}
		commentList.postResetTask();
	}

	@Override
	public void onParseFailed(int msgCode) {
		if (!this.isFinishing()) {
			this.runOnUiThread(new LoadErrorRunnable(this));
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 31: {
			if (msg.obj != null && msg.obj instanceof WeiboCommentPage) {
				WeiboCommentPage mcCommentForPages = (WeiboCommentPage) msg.obj;
				if (mcCommentForPages != null
						&& mcCommentForPages.comments.size() != 0) {
					// A refresh discards the current adapter and resets the page tag to 1, so the
					// new page replaces the list instead of being appended to it.
					if (commentList.refreshing) {
						commentAdapter = null;
						commentList.setTagObject(1);
					}

					commentList.tryCompleteRefresh();

					// The tag advances once per non-empty page: after the first page it reads 2,
					// which is the page the next load-more request asks for.
					int next = (Integer) this.commentList.getTagObject();
					next++;
					commentList.setTagObject(next);
					// nextPage is totalNumber and is compared with the loaded count. E.g.
					// total 45 with 20 loaded gives 45 > 20, so load-more stays on; with 45
					// loaded, 45 > 45 fails and it turns off.
					nextPage = mcCommentForPages.totalNumber;
					// A new adapter turns paging on only if the total exceeds the new adapter's
					// count.
					if (commentAdapter == null) {
						commentAdapter = new WeiboCommentAdapter(
								this, mcCommentForPages.comments);
						commentAdapter.setPageState(1004);
						if (nextPage > commentAdapter.getCount())
							commentList.setAdapterWithPaging(commentAdapter, true);
						else
							commentList.setAdapterWithPaging(commentAdapter, false);
					} else {
						commentAdapter
								.setPageState(1004);
						// Otherwise the page is appended to the existing adapter.
						commentAdapter.addData(mcCommentForPages.comments);
					}

					// The footer is decided after both branches, by comparing the total with every
					// row loaded so far.
					int count = commentAdapter.getCount();
					if (nextPage > count)
						commentList.setFooterLoading(true);
					else
						commentList.setFooterLoading(false);
				} else
					updateList(1002);
			} else
				updateList(1002);

			// Runs for every message 31, whether or not the page had comments, and schedules
			// message 33 through ViewAnimUtils.
			ViewAnimUtils.scheduleMessage(handler, writeButton,
					33);

			break;
		}

		case 33: {
			// hintShown makes the write-button animation run only once per activity.
			if (!hintShown) {
				hintShown = true;
				ViewAnimUtils.animateOut(writeButton);
			}

			break;
		}
		}

	}

	@Override
	public void onWeiboException(WeiboException e) {
		if (!isFinishing()) {
			runOnUiThread(new WeiboErrorRunnable(this));
		}
	}

	@Override
	public void onItemStateChanged(ApiRequest task, int requestMsgCode) {

	}

	@Override
	public void onItemRequested(ApiRequest task, Object data, int requestMsgCode) {

	}

	@Override
	public void onParsed(Object obj, int requestMsgCode) {
		// Turning the parsed result into a message makes the list updates run in handleMessage on
		// the handler's thread.
		Message msg = new Message();
		msg.what = 31;
		msg.obj = obj;

		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(String responseBody) {
		// A null or empty body is dropped: nothing is parsed and no message 31 is sent.
		if (responseBody != null && responseBody.length() != 0)
			new ResponseParser(responseBody,
					44, this).parse();
	}

	@Override
	public void onLoadRequest(int requestMsgCode) {
		// Codes other than 1001 and 1002 are ignored.
		if (requestMsgCode == 1001) {
			requestComments(commentId, 20, 1);
		}
		else if (requestMsgCode == 1002) {
			int loadpages = (Integer) commentList.getTagObject();
			requestComments(commentId, 20, loadpages);
		}
	}

	@Override
	protected void initData() {
		writeButton.setText("我要评论");
		titleText.setText("评论");
		commentList.startLoad(this, false);
	}

	@Override
	public void onItemDataChanged(ApiRequest task, Object data, int requestMsgCode) {

	}

	@Override
	protected void applyTheme() {
		if (this.themeId != themeConfig.getThemeId()) {
			themeId = themeConfig.getThemeId();
			super.applyTheme();
			backButton.setImageResource(themeConfig.titleBackIcon);
			writeButton.setBackgroundResource(themeConfig.writeCommentBackground);
			commentList.refreshTheme();
			AppConfig.setListSelector(this, commentList, themeConfig.listStyle);
		}
	}

	@Override
	protected void findViews() {
		titleLayout = findViewById(R.id.title_bar_layout);
		titleText = (TextView) titleLayout
				.findViewById(R.id.title_bar_text);
		titleBar = titleLayout.findViewById(R.id.title_bar_back_layout);
		backButton = (ImageView) titleLayout
				.findViewById(R.id.title_bar_back_icon);
		sendButton = titleLayout.findViewById(R.id.title_bar_send_btn);
		// On this screen the send button stays disabled and the empty icon stays hidden.
		sendButton.setEnabled(false);
		emptyIcon = (ImageView) titleLayout
				.findViewById(R.id.title_bar_empty);
		emptyIcon.setVisibility(View.GONE);

		writeButton = (TextView) titleLayout
				.findViewById(R.id.write_comment_button);

		commentList = (PlaXListView) findViewById(R.id.weibo_comment_list);
		// The page tag starts at 1 before any load, which matches the first page that a refresh
		// requests.
		commentList.setTagObject(Integer.valueOf(1));
	}

	@Override
	protected void setListeners() {
		titleBar.setOnClickListener(this);
		writeButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
		
		// Only a successful write triggers a refresh, which requests page 1 again through code
		// 1001.
		if (requestCode == REQUEST_WRITE_COMMENT && resultCode == RESULT_OK) {
			commentList.requestLoad(this, 1001, true);
		} 
	}	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_back_layout: {
			finish();
			break;
		}
		case R.id.write_comment_button: {
			Intent intent = new Intent();
			intent.setClass(this, WriteCommentActivity.class);
			intent.putExtra("id", commentId);
			intent.putExtra("type", 0);
			startActivityForResult(intent, REQUEST_WRITE_COMMENT);
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.activity_write_comment_weibo,
				null);
		setContentView(rootView);
		loadExtras();

		findViews();
		initData();
		setListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		applyTheme();	
	}
}
