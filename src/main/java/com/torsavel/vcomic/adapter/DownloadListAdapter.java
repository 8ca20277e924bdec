/*
 * Groups the download manager's chapters by comic id into an expandable list. refresh rebuilds the
 * groups from manager.getChapters(); a group row shows the comic with its chapter count and
 * finished count, and each child row shows one chapter's state. The mode decides what a tap does.
 * In NORMAL mode a group with exactly one finished chapter plays it through the activity, which
 * must implement DownloadCallback. In DELETE mode a child tap toggles the chapter's selected flag.
 */
package com.torsavel.vcomic.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vcomic.R;
import com.torsavel.vcomic.download.ComicInfo;
import com.torsavel.vcomic.download.DownloadCallback;
import com.torsavel.vcomic.download.DownloadManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A tab of the download manager: the downloaded comics (tab 1001: all; 1002: those downloaded whole),
 * each with its chapters and how far they got. In DELETE mode a tap ticks a chapter for deletion.
 * A comic of one chapter opens it at once.
 */
public class DownloadListAdapter extends BaseExpandableListAdapter implements
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupCollapseListener {
	private final Activity activity;
	private final DownloadManager manager;
	private final int tabId;
	/**
	 * One list per comic, and none is ever empty, because a list is created only when its first
	 * chapter is added; the group views rely on this when they read element 0.
	 */
	private final List<List<ComicInfo>> groups = new ArrayList<List<ComicInfo>>();
	private AdapterMode mode = AdapterMode.NORMAL;

	public DownloadListAdapter(Activity activity, DownloadManager manager, ExpandableListView list, int tabId) {
		this.activity = activity;
		this.manager = manager;
		this.tabId = tabId;
		refresh("创建");
	}

	public void setMode(AdapterMode mode) {
		this.mode = mode;
		notifyDataSetChanged();
	}

	/** Reads the chapters again; tag says why (for the log). */
	public void refresh(String tag) {
		// A LinkedHashMap keeps comics in the order in which their first chapter appears: chapters
		// A1, B1, A2 give the groups [A1, A2] and [B1].
		Map<String, List<ComicInfo>> byComic = new LinkedHashMap<String, List<ComicInfo>>();
		for (ComicInfo chapter : manager.getChapters()) {
			// Tab 1001 keeps every chapter; any other tab keeps only chapters whose subscribed
			// flag is set.
			if (tabId == 1001 || chapter.subscribed) {
				if (!byComic.containsKey(chapter.comicId)) {
					byComic.put(chapter.comicId, new ArrayList<ComicInfo>());
				}
				byComic.get(chapter.comicId).add(chapter);
			}
		}
		groups.clear();
		groups.addAll(byComic.values());
		notifyDataSetChanged();
	}

	/** 0 opens the chapter, 1 is a tick for deletion. */
	public int getClickType(View view, int childPosition) {
		return mode == AdapterMode.DELETE ? 1 : 0;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift when refresh regroups the chapters, so they are not
		// stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.old_comic_list_item, parent, false);
		}
		List<ComicInfo> chapters = groups.get(groupPosition);
		// Counts finished chapters for the subtitle: three chapters with two of them DONE format
		// the string with 3 and 2.
		int done = 0;
		for (ComicInfo chapter : chapters) {
			done += chapter.state == ComicInfo.DONE ? 1 : 0;
		}
		((TextView) convertView.findViewById(R.id.list_item_title)).setText(chapters.get(0).comicName);
		((TextView) convertView.findViewById(R.id.list_item_subtitle)).setText(
				activity.getString(R.string.dlman_group_count, chapters.size(), done));
		ImageLoader.getInstance().displayImage(chapters.get(0).coverUrl, (ImageView) convertView.findViewById(R.id.list_item_cover));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.dlman_chapter_item, parent, false);
		}
		final ComicInfo chapter = groups.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.dlman_chapter_name)).setText(chapter.chapterName);
		// The state value is an index into the dlman_states array. A LOADING chapter also shows
		// its progress, as the state text followed by " 45%".
		String state = activity.getResources().getStringArray(R.array.dlman_states)[chapter.state];
		((TextView) convertView.findViewById(R.id.dlman_chapter_state)).setText(
				chapter.state == ComicInfo.LOADING ? state + " " + chapter.progress + "%" : state);
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.dlman_chapter_check);
		check.setVisibility(mode == AdapterMode.DELETE ? View.VISIBLE : View.GONE);
		check.setChecked(chapter.selected);
		// The listener is set on every bind, and is null in NORMAL mode, so a recycled row never
		// keeps a DELETE-mode listener. With the row also made not clickable, the tap is left to
		// the list's own child click handling.
		convertView.setOnClickListener(mode == AdapterMode.DELETE ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chapter.selected = !chapter.selected;
				check.setChecked(chapter.selected);
			}
		} : null);
		convertView.setClickable(mode == AdapterMode.DELETE);
		return convertView;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		List<ComicInfo> chapters = groups.get(groupPosition);
		// Returning true consumes the click, so the group does not expand; false lets the list
		// expand or collapse it as usual.
		if (mode == AdapterMode.NORMAL && chapters.size() == 1 && chapters.get(0).state == ComicInfo.DONE) {
			((DownloadCallback) activity).playComic(chapters.get(0));
			return true;
		}
		return false;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
	}
}
