package com.torsavel.vcomic.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sina.vcomic.account.CurrentUser;
import com.sina.vcomic.account.LoginStore;
import com.sina.vcomic.pageinfo.AuthorInfo;
import com.sina.vcomic.pageinfo.CategoryComicPage;
import com.sina.vcomic.pageinfo.ComicListPage;
import com.sina.vcomic.pageinfo.FigurePageInfo;
import com.sina.vcomic.pageinfo.HomeInfo;
import com.sina.vcomic.pageinfo.HotWordPageInfo;
import com.sina.vcomic.pageinfo.LeaderboardPage;
import com.sina.vcomic.pageinfo.RankPage;
import com.sina.vcomic.pageinfo.SearchPageInfo;
import com.torsavel.vcomic.e.UserInfo;
import com.torsavel.vcomic.entity.CollectionResult;
import com.torsavel.vcomic.entity.ShareResult;
import com.torsavel.vcomic.entity.VoteResult;
import com.torsavel.vcomic.model.ComicDetail;
import com.torsavel.vcomic.model.ComicList;
import com.torsavel.vcomic.model.CommentResponse;
import com.torsavel.vcomic.model.ResponseResult;
import com.torsavel.vcomic.model.WeiboPageResult;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import sources.retrofit2.ApiHost;

/**
 * The old version's request to the API server. Every URL goes through {@link ApiHost#rewrite}.
 * A request with parameters is a form POST, one without a GET; a logged-in user's uid and token
 * go along. The {code, message, data} envelope is parsed into the bean of the request code and
 * handed to the {@link CacheCallback} on the main thread.
 */
public class ApiRequest {
	static final String BASE = "http://api.comics.example/client/";
	private static final OkHttpClient CLIENT = new OkHttpClient();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final Context context;
	private final CacheCallback callback;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private int loadType;
	private int requestCode;
	private String url;
	private Object tag;
	private Object data;
	private boolean cancelable;
	private boolean loggedIn;
	private boolean post;
	private long updateTime;

	public ApiRequest(Context context, CacheCallback callback) {
		this(context, callback, 1001);
	}

	/** loadType: 1001 for a first load or refresh, 1002 for the next page. */
	public ApiRequest(Context context, CacheCallback callback, int loadType) {
		this.context = context;
		this.callback = callback;
		this.loadType = loadType;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	public String getParam(String key, String defaultValue) {
		String value = params.get(key);
		return value == null ? defaultValue : value;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setLoadType(int loadType) {
		this.loadType = loadType;
	}

	public int getLoadType() {
		return loadType;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	/** {@link #send} never answers from a cache, so a refresh asks the server as every request does. */
	public void setRefresh(boolean refresh) {
	}

	/** 1001 sends the request as a POST even without parameters. */
	public void setMethod(int method) {
		post = method == 1001;
	}

	/** The request may be answered from the cache; see {@link com.torsavel.vcomic.net.TaskManager}. */
	public ApiRequest withCache(boolean cache) {
		return this;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	/** When the answer came, in seconds. */
	public long getUpdateTime() {
		return updateTime;
	}

	public void request(String url, int requestCode) {
		setUrl(url);
		setRequestCode(requestCode);
		send(false);
	}

	/** Comic detail: the given link, or comic/show for the id. */
	public void request(String comicId, String linkUrl, int requestCode, int page) {
		request(linkUrl != null ? linkUrl : BASE + "comic/show?comic_id=" + comicId, requestCode);
	}

	public void request(String comicId, String linkUrl, int requestCode, int page, boolean refresh) {
		setRefresh(refresh);
		request(comicId, linkUrl, requestCode, page);
	}

	/** The account's shelf (request code 3). */
	public void requestShelf() {
		request(BASE + "comic/fav_list", 3);
	}

	/** The account's read history, size rows from offset (request code 7). */
	public void load(int size, int offset) {
		request(BASE + "comic/read_history?offset=" + offset + "&row_num=" + size, 7);
	}

	/** One page of a comic's comments (request code 22). */
	public void loadComments(String comicId, String chapterId, int page, int size, String order) {
		request(BASE + "comic/comment_list?comic_id=" + comicId + "&chapter_id=" + chapterId
				+ "&page_num=" + page + "&row_num=" + size + "&order_type=" + order, 22);
	}

	/** A comic's vote ranking (request code 24). */
	public void loadLeaderboard(String comicId) {
		request(BASE + "comic/credit_ticket_rank?comic_id=" + comicId, 24);
	}

	/** One page of search results, 20 rows (request code 5). */
	public void setSearch(String word, int page) {
		request(BASE + "home/search?word=" + UrlUtils.encode(word) + "&page_num=" + page
				+ "&row_num=20", 5);
	}

	/** One page of the account's favourites (request code 55). */
	public void requestPage(int page, int size) {
		request(BASE + "comic/fav_page?page_num=" + page + "&row_num=" + size, 55);
	}

	/** Removes a comic from the account's read history (request code 49); the tag keeps its id. */
	public void deleteHistory(String comicId) {
		setTag(comicId);
		addParam("comic_id", comicId);
		request(BASE + "comic/del_read_history", 49);
	}

	/** The curated Weibo feed (request code 26). */
	public void loadWinnowList(int count, int offset, String lastId) {
		request(BASE + "home/wx/winnow_list?count=" + count + "&offset=" + offset
				+ "&last_id=" + (lastId == null ? "" : lastId), 26);
	}

	/**
	 * Sends the request; loggedIn tells that the call needs the user (the uid goes along anyway,
	 * and {@link #isLoggedIn()} then holds too).
	 */
	public void send(boolean loggedIn) {
		Request.Builder builder = new Request.Builder().url(ApiHost.rewrite(url));
		CurrentUser user = LoginStore.getCurrentUser(context);
		this.loggedIn = loggedIn || user != null;
		if (user != null) {
			if (!params.containsKey("uid")) {
				params.put("uid", user.getUserId());
			}
			if (!params.containsKey("token")) {
				params.put("token", user.getAccessToken());
			}
		}
		if (post || !params.isEmpty()) {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
			builder.post(form.build());
		}
		CLIENT.newCall(builder.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				deliver(1, null);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					updateTime = System.currentTimeMillis() / 1000;
					if (!response.isSuccessful()) {
						deliver(1, Integer.valueOf(response.code()));
						return;
					}
					Object entity = null;
					String body = response.body().string();
					try {
						entity = parse(requestCode, JSON.parseObject(body));
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					// A comic's detail is kept, so its screen shows it at once next time.
					if (entity instanceof ComicDetail && ((ComicDetail) entity).isValid()) {
						CacheUtil.writeCache("comic_" + ((ComicDetail) entity).id, body.getBytes("UTF-8"), false);
					}
					deliver(entity == null ? 2 : 0, entity);
				} catch (IOException e) {
					onFailure(call, e);
				} finally {
					response.close();
				}
			}
		});
	}

	/** kind 0: parsed answer, 1: HTTP error or no connection, 2: no usable answer. */
	private void deliver(final int kind, final Object entity) {
		if (callback == null) {
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (kind == 0) {
					callback.onItemRequested(ApiRequest.this, entity, requestCode);
				} else if (kind == 1) {
					callback.onItemDataChanged(ApiRequest.this, entity, requestCode);
				} else {
					callback.onItemStateChanged(ApiRequest.this, requestCode);
				}
			}
		});
	}

	/** The bean of a request code, built from the whole envelope; other codes get the plain result. */
	static Object parse(int requestCode, JSONObject envelope) {
		if (envelope == null) {
			return null;
		}
		switch (requestCode) {
		case 3:
		case 7:
			return new ComicList(envelope);
		case 4:
			return new HotWordPageInfo(envelope);
		case 5:
			return new SearchPageInfo(envelope);
		case 11:
			return envelope.getJSONObject("data");
		case 22:
			return new CommentResponse(envelope);
		case 24:
			return new LeaderboardPage(envelope);
		case 26:
			return new WeiboPageResult(envelope);
		case 30:
			return new UserInfo(envelope);
		case 31:
			return envelope.getIntValue("code") == 1 ? envelope.getJSONObject("data") : null;
		case 46:
			return envelope.getJSONObject("data") == null ? null : envelope.getJSONObject("data").getInteger("count");
		case 53:
			return new PushPayload(envelope);
		case 55:
			return new CollectionResult(envelope);
		case 59:
		case 62:
			return new FigurePageInfo(envelope);
		case 60:
			return AuthorInfo.parseList(envelope);
		case 101:
		case 102:
		case 103:
			return new HomeInfo(envelope);
		case 106:
			return new CategoryComicPage(envelope);
		case 107:
			return new RankPage(envelope);
		case 108:
		case 110:
			return new ComicListPage(envelope);
		case 112:
			return new ComicDetail(envelope);
		case 125:
		case 126:
			return new ShareResult(envelope);
		case 128:
			return new VoteResult(envelope);
		default:
			return new ResponseResult(envelope);
		}
	}
}
