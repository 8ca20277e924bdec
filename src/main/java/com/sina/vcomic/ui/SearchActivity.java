/*
 * Runs the search screen: a hot-word section filled from the network and a search-history section
 * read from a local table, both shown as flow-layout buttons. onCreate fixes the order: views are
 * found, then the hot-word request is submitted and history is loaded, then listeners are wired
 * and colours applied. The hot-word reply body is parsed and handed to a KeywordTask, which
 * reports back through sendResult; that posts message 22 so handleMessage adds the buttons.
 * Submitting typed text or tapping a button stores the keyword, adds a history button and opens
 * SearchResultActivity.
 */
package com.sina.vcomic.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.analytics.EventTracker;
import com.sina.vcomic.pageinfo.HotWordPageInfo;
import com.sina.vcomic.pageinfo.HotWordPageInfo.HotWord;
import com.sina.vcomic.ui.util.AppLogger;
import com.torsavel.vcomic.db.DbConfig;
import com.torsavel.vcomic.db.DbTables;
import com.torsavel.vcomic.db.HistoryDbHelper;
import com.torsavel.vcomic.listener.SearchKeywordListener;
import com.torsavel.vcomic.model.HttpRequest;
import com.torsavel.vcomic.net.HttpResponse;
import com.torsavel.vcomic.net.TaskManager;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.DataCallback;
import com.torsavel.vcomic.utils.HtmlUtils;
import com.sina.vcomic.util.KeyboardUtil;
import com.torsavel.vcomic.utils.KeywordTask;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.view.FlowLayout;

import java.util.List;

public class SearchActivity extends BaseActivity implements
		android.view.View.OnClickListener, android.view.View.OnTouchListener,
		SearchKeywordListener, DataCallback {

	EditText searchInput;
	Button searchButton;
	private ScrollView hotScroll;// 热词+历史记录布局

	private View hotHeader; // 热词的标题
	private View historyHeader; // 搜索历史的标题

	private FlowLayout hotWordLayout;
	private FlowLayout historyLayout;
	private TextView clearButton;
	private HistoryDbHelper historyDb;

	private final String logTag = getClass().getSimpleName();

	/** 构造HotWord的对象 */
	private HotWord buildHotWord(String str) {
		// Click type 7 and a link with the word, page 1 and 10 rows; onClick only reads the title
		// back out.
		HotWord hotword = new HotWord();
		hotword.title = str;
		hotword.clickType = 7;
		hotword.linkUrl = String.format(
				"http://api.comics.example/client/home/search?word=%s&page_num=%d&row_num=%d",
				 hotword.title, 1, 10);
		return hotword;
	}

	/** 添加热词的view */
	private void addHotWordView(FlowLayout layout, HotWord hotword, int index,
			boolean registerClickListener) {
		TextView textview = (TextView) layoutInflater.inflate(
				R.layout.min_flow_button, null);
		textview.setTextColor(resources.getColorStateList(R.color.gray_mideum));
		textview.setText(hotword.title);
		if (registerClickListener) {
			textview.setOnClickListener(this);
		}
		// Hot-word buttons carry the whole HotWord under a keyed tag, which onClick reads first.
		textview.setTag(R.id.view_tag, hotword);
		layout.addView(textview, index);
	}

	/** 添加历史记录的view */
	private void addHistoryView(FlowLayout layout, String key, int index,
			boolean registerClickListener) {
		TextView textview = (TextView) layoutInflater.inflate(
				R.layout.min_flow_button, null);
		textview.setTextColor(resources.getColorStateList(R.color.gray_mideum));
		textview.setText(key);

		if (registerClickListener) {
			textview.setOnClickListener(this);
		}
		// History buttons carry only the plain string, so onClick's keyed lookup returns null for
		// them and it rebuilds a HotWord from this string.
		textview.setTag(key);
		layout.addView(textview, index);
	}

	private void setHotVisible(boolean flag) {
		if (flag) {
			hotHeader.setVisibility(View.VISIBLE);
			hotWordLayout.setVisibility(View.VISIBLE);
		} else {
			hotHeader.setVisibility(View.GONE);
			hotWordLayout.setVisibility(View.GONE);
		}
	}

	/** 进行搜索操作 */
	private void doSearch(String searchKey) {
		// The keyboard is hidden before the result screen opens.
		KeyboardUtil.hideKeyboard(searchInput);
		SearchResultActivity.start(this, searchKey);
	}

	private void init() {
		SearchWatcher watcher = new SearchWatcher(this);
		searchInput.addTextChangedListener(watcher);
		SearchTouchListener listener = new SearchTouchListener(this);
		searchInput.setOnTouchListener(listener);
	}

	/** 将搜索记录存到数据库中 */
	private void recordKeyword(String key) {
		// Return values -2 and -3 add no new button; any other value puts the keyword at the front
		// of the history row.
		long flag = historyDb.insertKeyword(key);
		if (flag != -2 && flag != -3) {
			addHistoryView(historyLayout, key, 0, true);
		}

		// 先判断历史记录时候需要隐藏或者显示
		HistoryDbHelper dbHelper = new HistoryDbHelper(SearchActivity.this,
				DbConfig.DB_NAME, DbTables.HISTORY_TABLE);
		Cursor cursor = dbHelper.queryAll(DbTables.HISTORY_TABLE);
		if (cursor.getCount() != 0) {
			historyLayout.setVisibility(View.VISIBLE);
			historyHeader.setVisibility(View.VISIBLE);
		} else {
			historyLayout.setVisibility(View.GONE);
			historyHeader.setVisibility(View.GONE);
		}
		cursor.close();
		dbHelper.close();

		doSearch(key);
	}

	@Override
	public void onError(int error) {
		setHotVisible(false);
	}

	@Override
	public void onLoadStart() {

	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 22:
			// Only a HotWordPageInfo is handled; an empty or null word list hides the hot section.
			if (msg.obj != null && msg.obj instanceof HotWordPageInfo) {
				HotWordPageInfo info = (HotWordPageInfo) msg.obj;
				AppLogger.log(logTag, "handleComicMessage:" + info);
				List<HotWord> items = info.words;
				if (items != null && items.size() > 0) {
					setHotVisible(true);
					for (HotWord word : items) {
						// Index -1 appends, so hot words keep the order the server sent them in.
						addHotWordView(hotWordLayout, word, -1, true);
					}
				} else {
					setHotVisible(false);
				}
			}
			break;
		}
	}

	@Override
	public void onResponse(HttpRequest request, Object result) {
		// Only an HttpResponse body is used: it is parsed and, if not null, fed to a KeywordTask
		// that reports to this activity.
		if (result != null && result instanceof HttpResponse) {
			String data = ((HttpResponse) result).getBody();
			data = HtmlUtils.parseHtml(data);
			AppLogger.log(logTag, "data:" + data);
			if (data != null) {
				KeywordTask task = new KeywordTask(data, 4, this);
				task.execute();
			}
		}
	}

	@Override
	public void onData(Object result) {

	}

	@Override
	public void sendResult(Object result, int type) {
		// The result goes through the handler as message 22 with its type in arg1, so
		// handleMessage does the view work.
		Message msg = new Message();
		msg.what = 22;
		msg.obj = result;
		msg.arg1 = type;
		handler.sendMessage(msg);
	}

	@Override
	protected void onFirstResume() {
		// The hot-word request is cached and submitted under the key "search_hot".
		HttpRequest request = new HttpRequest(
				"http://api.comics.example/client/home/hot_words", new ApiRequest(this, null)
						.withCache(true), this,
				4, 0, true);
		TaskManager.get(this).submit(request, "search_hot", true);
		// This helper stays open for the activity's lifetime and is used by the clear button;
		// onDestroy closes it.
		historyDb = new HistoryDbHelper(SearchActivity.this, DbConfig.DB_NAME,
				DbTables.HISTORY_TABLE);
		Cursor cursor = historyDb.queryAll(DbTables.HISTORY_TABLE);
		if (cursor.getCount() != 0) {
			// Each row is inserted at index 0, so rows read as A, B, C appear as C, B, A.
			while (cursor.moveToNext()) {
				String keys = cursor.getString(cursor
						.getColumnIndexOrThrow("keys"));
				addHistoryView(historyLayout, keys, 0, true);
			}
			historyLayout.setVisibility(View.VISIBLE);
			historyHeader.setVisibility(View.VISIBLE);
		} else {
			historyLayout.setVisibility(View.GONE);
			historyHeader.setVisibility(View.GONE);
		}
		cursor.close();

	}

	@Override
	public void onProgress(Object result, int progress) {

	}

	@Override
	protected void applyBackground() {
		super.applyBackground();
		clearButton.setTextColor(resources
				.getColorStateList(R.color.green_medium));
	}

	@Override
	public void onCancel() {

	}

	@Override
	protected void onLoadData() {
		headerView = findViewById(R.id.nav_bar);
		hotScroll = (ScrollView) findViewById(R.id.hot_scroll);

		searchInput = (EditText) findViewById(R.id.search_input);
		searchButton = (Button) findViewById(R.id.search_button);

		hotHeader = findViewById(R.id.hotword_header); // 热词的标题
		hotWordLayout = (FlowLayout) findViewById(R.id.hotword_layout);
		historyHeader = findViewById(R.id.history_header); // 搜索历史的标题

		historyLayout = (FlowLayout) findViewById(R.id.history_layout);
		clearButton = (TextView) findViewById(R.id.clear);

		// The hot section starts hidden and only appears once words arrive.
		setHotVisible(false);
	}

	@Override
	protected void onRefresh() {
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		hotScroll.setOnTouchListener(this);

		init();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 clears the input and removes its side drawables.
		if (requestCode == 1) {
			searchInput.setText("");
			searchInput.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_button:
			// Empty text closes the screen. Text of only spaces gives a toast and clears the
			// field. A lone "." or ".." is rejected. Otherwise "  abc " is searched as "abc".
			String searchKey = searchInput.getText().toString();
			if (TextUtils.isEmpty(searchKey)) {
				finish();
				return;
			}
			String keyWord = searchKey.trim();
			if (keyWord.length() == 0) {
				ToastHelper.INSTANCE.show("亲，输入的全是空字符，俺是搜不到东西的哟");
				searchInput.setText("");
				return;
			}
			if (".".equals(keyWord) || "..".equals(keyWord)) {
				ToastHelper.INSTANCE.show("亲，只输入该字符搜不到东西的哟，换一个吧");
				return;
			}
			recordKeyword(buildHotWord(keyWord).title);
			break;
		case R.id.clear: // 清除搜索历史的记录
			// Clearing removes both the table rows and the buttons, then hides the section.
			historyDb.clearTable(DbTables.HISTORY_TABLE);
			historyLayout.removeAllViews();
			historyLayout.setVisibility(View.GONE);
			historyHeader.setVisibility(View.GONE);
			break;

		case R.id.hotword_item_button: // 搜索历史的itemview
			
			EventTracker.INSTANCE.onEvent(this, "Search_HotWord");

			// A null keyed tag means a history button, so the word comes from its plain tag.
			HotWord hotWord = (HotWord) v.getTag(R.id.view_tag);
			if (hotWord == null) {
				hotWord = buildHotWord((String) v.getTag());
			}
			if (hotWord != null) {
				recordKeyword(hotWord.title);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.min_search);
		// onLoadData must come first because onFirstResume and onRefresh use the views it finds.
		onLoadData();
		onFirstResume();
		onRefresh();
		applyBackground();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (historyDb != null) {
			historyDb.close();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 触摸搜索界面，隐藏键盘 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!KeyboardUtil.isInputView(v)) {
			KeyboardUtil.hideKeyboard(searchInput);
		}
		// Returning false lets the scroll view still handle the touch after the keyboard is
		// hidden.
		return false;
	}
}
