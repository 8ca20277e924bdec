/*
 * Runs one popup per mode. The constructor inflates comment_poster, sets the mode's title and
 * wires send and cancel to onClick. show queues the popup's display on root. Send checks the
 * trimmed text and fires an ApiRequest, whose answer comes back through the three CacheCallback
 * methods. Only a result with code 1 closes the popup and notifies the listener; other results and
 * error callbacks only toast, so the popup and the typed text stay for another try.
 */
package com.torsavel.vcomic.action;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.ReplyPostListener;
import com.torsavel.vcomic.model.ResponseResult;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheCallback;
import com.torsavel.vcomic.utils.ToastHelper;

/**
 * The box at the bottom of the comments where a comment is written (mode 1), a reply to one
 * (mode 2) or a report of one (mode 3), and sent to the server. A sent reply is told to the
 * listener.
 */
public class CommentPoster implements View.OnClickListener, CacheCallback {
	/**
	 * All three tables are indexed by mode - 1, so mode must be 1, 2 or 3; for mode 2 each lookup
	 * takes the reply entry, e.g. TITLES[1] is poster_reply.
	 */
	private static final int[] TITLES = {R.string.poster_write, R.string.poster_reply, R.string.poster_report};
	private static final String[] URLS = {"comic/send_comment", "comic/send_reply", "comic/report_comment"};
	private static final int[] DONE = {R.string.poster_write_done, R.string.poster_reply_done, R.string.toast_thank_to_report};

	private final Activity activity;
	private final View root;
	private final String comicId;
	private final String chapterId;
	private final int mode;
	private final ReplyPostListener listener;
	private final PopupWindow popup;
	private final EditText edit;
	/**
	 * Target of a reply or report; while it is null the request names no comment.
	 */
	private String commentId;

	public CommentPoster(Activity activity, View root, String comicId, String chapterId, int mode,
			boolean focusable, ReplyPostListener listener) {
		this.activity = activity;
		this.root = root;
		this.comicId = comicId;
		this.chapterId = chapterId;
		this.mode = mode;
		this.listener = listener;
		View content = activity.getLayoutInflater().inflate(R.layout.comment_poster, null);
		((TextView) content.findViewById(R.id.comment_poster_title)).setText(TITLES[mode - 1]);
		edit = (EditText) content.findViewById(R.id.comment_poster_edit);
		content.findViewById(R.id.comment_poster_send).setOnClickListener(this);
		content.findViewById(R.id.comment_poster_cancel).setOnClickListener(this);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; focusable decides whether the
		// popup takes focus, which the EditText needs to receive typing.
		popup = new PopupWindow(content, -1, -2, focusable);
		popup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	/** The comic a comment belongs to (kept by the server from its id). */
	public void setComicInfo(String comicName, String authorId, String coverUrl) {
	}

	/** Shown at the bottom of root once root is on screen. */
	public void show() {
		root.post(new Runnable() {
			@Override
			public void run() {
				// The queued show can run after the activity began closing, so it is skipped then.
				if (!activity.isFinishing()) {
					popup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.comment_poster_cancel) {
			popup.dismiss();
			return;
		}
		// Whitespace-only input trims to empty and is refused with a toast, and nothing is sent.
		String text = edit.getText().toString().trim();
		if (text.length() == 0) {
			ToastHelper.INSTANCE.show(activity.getString(R.string.poster_empty));
			return;
		}
		ApiRequest request = new ApiRequest(activity, this);
		request.setUrl("http://api.comic.example/client/" + URLS[mode - 1]);
		request.addParam("object_id", comicId);
		request.addParam("chapter_id", chapterId);
		if (commentId != null) {
			// The same id goes out as parent_id in mode 2 and as comment_id in the other modes.
			request.addParam(mode == 2 ? "parent_id" : "comment_id", commentId);
		}
		request.addParam("content", text);
		request.send(true);
	}

	@Override
	public void onItemRequested(ApiRequest req, Object entity, int code) {
		ResponseResult result = (ResponseResult) entity;
		// Any code other than 1 shows the server's message and leaves the popup open.
		if (result.code != 1) {
			ToastHelper.INSTANCE.show(result.message);
			return;
		}
		popup.dismiss();
		// The done message follows the mode, e.g. toast_thank_to_report for mode 3; the listener
		// is optional.
		ToastHelper.INSTANCE.show(activity.getString(DONE[mode - 1]));
		if (listener != null) {
			listener.onPosted();
		}
	}

	@Override
	public void onItemDataChanged(ApiRequest req, Object entity, int code) {
		// Failures only toast through showError; the popup stays open so the user can send again.
		ToastHelper.INSTANCE.showError(entity, code);
	}

	@Override
	public void onItemStateChanged(ApiRequest req, int code) {
		ToastHelper.INSTANCE.showError(null, code);
	}
}
