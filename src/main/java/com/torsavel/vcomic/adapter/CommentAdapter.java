/*
 * Shows a comic's comments as list rows built from raw HashMaps (floor, sina_nickname, content,
 * replies), or one shared status row whenever the status is not 1004. The screen drives it through
 * setStatus and addComments. A tap records the comment in selected and hands it, with the row's
 * screen rectangle, to the screen's menu.
 */
package com.torsavel.vcomic.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.CommentListActivity;
import com.torsavel.vcomic.model.CommentResponse;
import com.torsavel.vcomic.view.CateDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A comic's comments, page after page, each with its replies under it. Tapping one opens the
 * screen's menu for it (reply, copy, report) over the row. While the status is not 1004 (loaded) one
 * status row instead.
 */
public class CommentAdapter extends BaseAdapter {
	private final CommentListActivity activity;
	private final List comments = new ArrayList();
	/**
	 * Starts at 1004, so a new adapter shows its comments at once. setStatus and addComments do
	 * not notify, so changes show only after notifyDataSetChanged.
	 */
	private int status = 1004;
	private HashMap selected;

	public CommentAdapter(CommentListActivity activity, CommentResponse response) {
		this.activity = activity;
		if (response != null) {
			comments.addAll(response.comments);
		}
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void addComments(List more) {
		comments.addAll(more);
	}

	/** The comment last tapped, or null. */
	public HashMap getSelectedComment() {
		return selected;
	}

	@Override
	public int getCount() {
		return status != 1004 ? 1 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return status != 1004 ? null : comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Two view types keep recycling apart: a status view is never handed back as convertView for a
	 * comment row, and a comment row never for a status view.
	 */
	@Override
	public int getItemViewType(int position) {
		return status == 1004 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (status != 1004) {
			return CateDetailAdapter.statusView(activity, status, convertView, parent);
		}
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.comment_list_item, parent, false);
		}
		// The header is the floor, then 楼, then the nickname; floor 3 by name gives "3楼 name".
		final HashMap comment = (HashMap) comments.get(position);
		((TextView) convertView.findViewById(R.id.comment_nick)).setText(comment.get("floor") + "楼 " + comment.get("sina_nickname"));
		((TextView) convertView.findViewById(R.id.comment_content)).setText((String) comment.get("content"));
		// Replies are joined one per line as nickname：content, with no newline before the first;
		// replies a/hi and b/ok give a：hi, a newline, then b：ok.
		StringBuilder replies = new StringBuilder();
		for (Object item : (List) comment.get("replies")) {
			HashMap reply = (HashMap) item;
			replies.append(replies.length() == 0 ? "" : "\n").append(reply.get("sina_nickname")).append("：").append(reply.get("content"));
		}
		TextView replyView = (TextView) convertView.findViewById(R.id.comment_replies);
		replyView.setText(replies);
		replyView.setVisibility(replies.length() == 0 ? View.GONE : View.VISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selected = comment;
				// The row's visible rectangle in screen coordinates lets the screen place its menu
				// over the tapped row.
				Rect rect = new Rect();
				v.getGlobalVisibleRect(rect);
				activity.showCommentMenu(comment, rect);
			}
		});
		return convertView;
	}
}
