package com.torsavel.vcomic.download;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sina.vcomic.account.CurrentUser;
import com.sina.vcomic.account.LoginStore;
import com.sina.vcomic.ui.DownloadAllCallback;
import com.torsavel.vcomic.model.ChapterItem;
import com.torsavel.vcomic.model.ComicDetail;
import com.torsavel.vcomic.utils.CacheUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import sources.retrofit2.ApiHost;

/**
 * The old version's chapter downloads: chapters queued from a comic's detail are fetched one at a
 * time (comic/play, then each page image) into the app's files, and the list is kept in
 * downloads.json there. The screen in front is its listener.
 */
public class DownloadManager {
	private static DownloadManager instance;
	private static final OkHttpClient CLIENT = new OkHttpClient();
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final File root;
	private final List<ComicInfo> chapters = new ArrayList<ComicInfo>();
	private final Context application;
	private Context context;
	private DownloadStateListener listener;

	private DownloadManager(Context context) {
		application = context.getApplicationContext();
		this.context = application;
		root = CacheUtil.getCacheFile("download", true);
		byte[] saved = CacheUtil.readCache("download/downloads.json", true);
		if (saved != null) {
			chapters.addAll(JSON.parseArray(new String(saved), ComicInfo.class));
		}
		for (ComicInfo chapter : chapters) {
			if (chapter.state == ComicInfo.LOADING || chapter.state == ComicInfo.WAITING) {
				chapter.state = ComicInfo.FAILED;
			}
		}
	}

	/** The application's manager; the listener, when given, becomes its listener. */
	public static synchronized DownloadManager getInstance(Context context, DownloadStateListener listener) {
		if (instance == null || instance.application != context.getApplicationContext()) {
			instance = new DownloadManager(context);
		}
		if (listener != null) {
			instance.listener = listener;
		}
		return instance;
	}

	public void setStateListener(DownloadStateListener listener) {
		this.listener = listener;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/** A copy of the chapters, in the order they were queued. */
	public synchronized List<ComicInfo> getChapters() {
		return new ArrayList<ComicInfo>(chapters);
	}

	/** Queues every chapter of the comic not yet queued; the callback hears how many. */
	public void startDownload(ComicDetail comic, DownloadAllCallback callback) {
		int queued = 0;
		for (int i = 0; i < comic.chapters.size(); i++) {
			if (queue(comic, i, true) != null) {
				queued++;
			}
		}
		callback.onQueued(queued);
	}

	/** Queues one chapter of the comic; null when it is queued already. */
	public synchronized ComicInfo queue(ComicDetail comic, int index, boolean subscribed) {
		ChapterItem item = (ChapterItem) comic.chapters.get(index);
		for (ComicInfo chapter : chapters) {
			if (chapter.chapterId.equals(item.id)) {
				chapter.subscribed |= subscribed;
				return null;
			}
		}
		ComicInfo chapter = new ComicInfo();
		chapter.comicId = comic.id;
		chapter.chapterId = item.id;
		chapter.chapterNo = String.valueOf(index + 1);
		chapter.comicName = comic.title;
		chapter.chapterName = item.title;
		chapter.coverUrl = comic.cover;
		chapter.source = comic.source;
		chapter.subscribed = subscribed;
		chapter.localPath = new File(new File(root, comic.id), item.id).getPath();
		chapters.add(chapter);
		save();
		submit(chapter);
		return chapter;
	}

	/** Queues again every chapter not yet downloaded; the callback is told once they are queued. */
	public void startAll(OperationCallback callback) {
		for (ComicInfo chapter : getChapters()) {
			if (chapter.state == ComicInfo.FAILED) {
				chapter.state = ComicInfo.WAITING;
				submit(chapter);
			}
		}
		callback.callback();
	}

	/** Drops the chapters marked in edit mode, with their pages. */
	public void deleteSelected() {
		for (ComicInfo chapter : getChapters()) {
			if (chapter.selected) {
				remove(chapter);
			}
		}
	}

	/** Drops every download (the account was left). */
	public void clear() {
		for (ComicInfo chapter : getChapters()) {
			remove(chapter);
		}
	}

	private synchronized void remove(ComicInfo chapter) {
		chapters.remove(chapter);
		CacheUtil.delete(chapter.localPath);
		save();
	}

	private synchronized void save() {
		CacheUtil.writeCache("download/downloads.json", JSON.toJSONString(chapters).getBytes(), true);
	}

	private void submit(final ComicInfo chapter) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				if (!chapters.contains(chapter)) {
					return;
				}
				chapter.state = ComicInfo.LOADING;
				notifyUpdated(chapter);
				chapter.state = download(chapter) ? ComicInfo.DONE : ComicInfo.FAILED;
				save();
				notifyUpdated(chapter);
			}
		});
	}

	/** The comic's detail is kept for reading offline, then each page of the chapter is fetched. */
	private boolean download(ComicInfo chapter) {
		CurrentUser user = LoginStore.getCurrentUser(context);
		try {
			CacheUtil.writeCache("comic" + chapter.comicId,
					get("http://api.comic.example/client/comic/show?comic_id=" + chapter.comicId, user), true);
			String play = new String(get("http://api.comic.example/client/comic/play?chapter_id=" + chapter.chapterId, user), "UTF-8");
			JSONObject data = JSON.parseObject(play).getJSONObject("data");
			JSONArray pages = data == null || data.getJSONObject("json_content") == null ? null
					: data.getJSONObject("json_content").getJSONArray("page");
			if (pages == null || pages.isEmpty()) {
				return false;
			}
			File folder = new File(chapter.localPath);
			folder.mkdirs();
			for (int i = 0; i < pages.size(); i++) {
				byte[] image = get(pages.getJSONObject(i).getString("mobileImgUrl"), null);
				OutputStream out = new FileOutputStream(new File(folder, String.format("%03d.jpg", i + 1)));
				try {
					out.write(image);
				} finally {
					out.close();
				}
				chapter.progress = (i + 1) * 100 / pages.size();
				notifyUpdated(chapter);
			}
			return true;
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The bytes at the server's URL, for the user (or nobody); an HTTP error throws. */
	public static byte[] get(String url, CurrentUser user) throws IOException {
		HttpUrl.Builder builder = HttpUrl.get(ApiHost.rewrite(url)).newBuilder();
		if (user != null) {
			builder.addQueryParameter("uid", user.getUserId()).addQueryParameter("token", user.getAccessToken());
		}
		Response response = CLIENT.newCall(new Request.Builder().url(builder.build()).build()).execute();
		try {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code());
			}
			return response.body().bytes();
		} finally {
			response.close();
		}
	}

	private void notifyUpdated(ComicInfo chapter) {
		DownloadStateListener current = listener;
		if (current != null) {
			current.onComicUpdated(chapter);
		}
	}
}
