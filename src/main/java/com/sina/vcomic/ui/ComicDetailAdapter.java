/*
 * Feeds the old comic detail list from the screen's comic, its display mode and the download
 * manager. In mode 1004, row 0 is a header view that is built once and reused, and every later row
 * maps through chapterIndex to a chapter. Any other mode collapses the list to one status row
 * drawn by CateDetailAdapter. The header buttons share the screen's click listener, while chapter
 * rows open the reader and route their download taps through the screen's queueAction.
 */
package com.sina.vcomic.ui;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vcomic.R;
import com.torsavel.vcomic.download.ComicInfo;
import com.torsavel.vcomic.download.DownloadManager;
import com.torsavel.vcomic.model.ChapterItem;
import com.torsavel.vcomic.model.ComicDetail;
import com.torsavel.vcomic.view.CateDetailAdapter;

/**
 * The old comic detail's rows: the summary with its buttons (their clicks go to the screen), then
 * the chapters, newest last (display mode 1) or first (2), each with its download state. A chapter
 * opens in the reader; its download button downloads it. While the mode is not 1004 (loaded) one
 * status row instead.
 */
public class ComicDetailAdapter extends BaseAdapter {
	private final ComicDetailActivity activity;
	private final View.OnClickListener clickListener;
	private final DownloadManager manager;
	private ComicDetail comic;
	/**
	 * Starts at 1004, so a new adapter lists the chapters; setMode with any other value switches
	 * to the single status row.
	 */
	private int mode = 1004;
	/**
	 * Inflated once and kept, so the summary's expand tag and the button wiring survive redraws;
	 * convertView is never used for row 0.
	 */
	private View header;

	public ComicDetailAdapter(ComicDetailActivity activity, View.OnClickListener clickListener, ComicDetail comic,
			DownloadManager manager) {
		this.activity = activity;
		this.clickListener = clickListener;
		this.comic = comic;
		this.manager = manager;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void setComic(ComicDetail comic) {
		this.comic = comic;
	}

	/** Downloads the chapter at that index. */
	public void setCurrentChapter(int index) {
		if (comic != null && index >= 0 && index < comic.chapters.size()) {
			// A null from queue picks the download_chapter_exists message, and anything else picks
			// the download_queued message for one chapter.
			boolean queued = manager.queue(comic, index, false) != null;
			activity.onDownloadMessage(queued ? activity.getString(R.string.download_queued, 1)
					: activity.getString(R.string.download_chapter_exists), false);
			// The redraw makes each chapter row read its state from the manager again.
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if (mode != 1004) {
			return 1;
		}
		// One header row plus one row per chapter: 12 chapters give 13 rows, and a null comic
		// gives none.
		return comic == null ? 0 : 1 + comic.chapters.size();
	}

	/** The chapter's index in the comic, by its row. */
	private int chapterIndex(int position) {
		// Row 0 is the header. With 12 chapters in mode 2, row 1 maps to index 11 and row 12 to
		// index 0; in any other mode, row 1 maps to 0 and row 12 to 11.
		return activity.displayMode == 2 ? comic.chapters.size() - position : position - 1;
	}

	@Override
	public Object getItem(int position) {
		// Both the header row and the status row return the comic itself; only chapter rows return
		// a ChapterItem.
		return mode != 1004 || position == 0 ? comic : comic.chapters.get(chapterIndex(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the header, 1 a chapter and 2 the status row, so recycled views never cross
		// kinds.
		return mode != 1004 ? 2 : position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mode != 1004) {
			// Only 1003 is passed on as it is; every other mode except 1004 is drawn as 1002.
			return CateDetailAdapter.statusView(activity, mode == 1003 ? 1003 : 1002, convertView, parent);
		}
		return position == 0 ? headerView(parent) : chapterView(chapterIndex(position), convertView, parent);
	}

	private View headerView(ViewGroup parent) {
		if (header == null) {
			header = activity.getLayoutInflater().inflate(R.layout.comic_detail_header, parent, false);
			int[] buttons = {R.id.btn_start_read, R.id.btn_add_shelf, R.id.btn_download_all, R.id.btn_download_manage,
					R.id.btn_vote_other_ways, R.id.tvTicketRank, R.id.to_comment_chapter_item, R.id.btn_download_chapter,
					R.id.comic_detail_bookmark, R.id.btn_display_mode, R.id.btn_show_more_summary};
			for (int id : buttons) {
				header.findViewById(id).setOnClickListener(clickListener);
			}
			header.findViewById(R.id.btn_show_more_summary).setTag("expand");
		}
		ImageLoader.getInstance().displayImage(comic.cover, (ImageView) header.findViewById(R.id.detail_cover));
		((TextView) header.findViewById(R.id.detail_title)).setText(Html.fromHtml(comic.title == null ? "" : comic.title));
		((TextView) header.findViewById(R.id.detail_author)).setText(comic.author);
		TextView summary = (TextView) header.findViewById(R.id.btn_show_more_summary);
		summary.setText(comic.source);
		// The tag unexpand shows the whole summary; any other tag, such as expand set at
		// inflation, clips it to three lines.
		summary.setMaxLines("unexpand".equals(summary.getTag()) ? Integer.MAX_VALUE : 3);
		((Button) header.findViewById(R.id.btn_start_read)).setText(activity.updateVersionCode()
				? activity.getString(R.string.detail_continue_read, comic.bookmark.chapterName)
				: activity.getString(R.string.detail_start_read));
		Button shelf = (Button) header.findViewById(R.id.btn_add_shelf);
		shelf.setText(comic.onShelf ? R.string.detail_remove_shelf : R.string.detail_add_shelf);
		// While requestIdle is false, the shelf button is disabled.
		shelf.setEnabled(activity.requestIdle);
		TextView bookmark = (TextView) header.findViewById(R.id.comic_detail_bookmark);
		bookmark.setVisibility(activity.updateVersionCode() ? View.VISIBLE : View.GONE);
		// The text is set even when the line is hidden, so comic.bookmark must not be null here.
		bookmark.setText(activity.getString(R.string.detail_download_bookmark, comic.bookmark.chapterName));
		((Button) header.findViewById(R.id.btn_display_mode)).setText(activity.displayMode == 2
				? R.string.detail_order_old_first : R.string.detail_order_new_first);
		return header;
	}

	private View chapterView(final int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.comic_detail_chapter_item, parent, false);
		}
		// index is already a chapter index, not a row; it is final so the listeners below capture
		// this row's chapter.
		final ChapterItem chapter = (ChapterItem) comic.chapters.get(index);
		((TextView) convertView.findViewById(R.id.detail_chapter_title)).setText(Html.fromHtml(chapter.title));
		String state = "";
		// Every download is scanned, and the last one whose chapterId matches wins. Its state
		// indexes dlman_states directly, and no match leaves the text blank.
		for (ComicInfo download : manager.getChapters()) {
			if (download.chapterId.equals(chapter.id)) {
				state = activity.getResources().getStringArray(R.array.dlman_states)[download.state];
			}
		}
		((TextView) convertView.findViewById(R.id.detail_chapter_state)).setText(state);
		// Listeners are set again on every bind, since a recycled view would otherwise act on the
		// previous chapter.
		convertView.findViewById(R.id.detail_chapter_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.queueAction(DetailAction.CHAPTER, index);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.openPlayer(chapter.id, chapter.title,
						"http://api.comic.example/client/comic/play?chapter_id=" + chapter.id, "0", 0, false);
			}
		});
		return convertView;
	}
}
